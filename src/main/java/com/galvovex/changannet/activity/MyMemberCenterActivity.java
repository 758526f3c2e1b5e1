/*
 * Shows one member-center section chosen by the "mctype" extra. The comment and message sections
 * are hosted as fragments in a container, while the collection and followed-author sections share
 * one ListView and an empty-text view. The collection is read from the local CollectProvider on
 * every onResume, and removing an entry through its context menu deletes the row and reloads the
 * list. Followed authors come from the publishing server through FocusListTask. That list reloads
 * after returning from an author's page, or when the "isRefresh" flag in the "helpMsg" preferences
 * is set.
 */
package com.galvovex.changannet.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.CollectAdapterV1;
import com.galvovex.changannet.adapter.CollectDataAdapter;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.FocusData;
import com.galvovex.changannet.comment.MyCommentFragment;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.firstissue.MemberCenterFragment;
import com.galvovex.changannet.provider.CollectColumn;
import com.galvovex.changannet.provider.CollectProvider;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员中心：按mctype显示 1 我的评论(MyCommentFragment)、4 我的收藏(本地收藏夹)、
 * 7 我的消息(MemberCenterFragment)、10 我的关注(关注的作者，点击进入记者空间)。
 */
public class MyMemberCenterActivity extends BaseFragmentActivity {

	private static final String TAG = "MyMemberCenterActivity";

	private static final int TYPE_COMMENT = 1;
	private static final int TYPE_COLLECT = 4;
	private static final int TYPE_MESSAGE = 7;
	private static final int TYPE_FOCUS = 10;

	/** 收藏夹上下文菜单中"移除"的ID(CollectAdapterV1) */
	private static final int MENU_REMOVE = 1;
	/** MyFocusDetaileActivity is opened with the request code the article screen uses. */
	private static final int REQUEST_FOCUS_DETAILE = 10084;

	private int mctype;
	private ListView listView;
	private TextView emptyView;
	/**
	 * One list instance is cleared and refilled in place, and the adapter and DataAdapterFactory
	 * share it, so every holder sees the same rows.
	 */
	private ArrayList<HashMap<String, String>> collectList = new ArrayList<HashMap<String, String>>();
	private CollectAdapterV1 collectAdapter;
	/**
	 * FocusListTask replaces this list as a whole; FocusAdapter reads the field on every call, so
	 * it always follows the current list.
	 */
	private ArrayList<FocusData> focusList = new ArrayList<FocusData>();
	private FocusAdapter focusAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_member_center);
		readApp.addActivity(this);

		// Defaults to the comment section, and any value the switch doesn't match also ends there
		// through its default branch.
		mctype = getIntent().getIntExtra("mctype", TYPE_COMMENT);
		Log.i(TAG, "mctype===" + mctype);
		TextView titleView = (TextView) findViewById(R.id.member_center_title);
		listView = (ListView) findViewById(R.id.member_center_list);
		emptyView = (TextView) findViewById(R.id.member_center_empty);
		findViewById(R.id.member_center_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		switch (mctype) {
		case TYPE_COLLECT:
			titleView.setText(R.string.member_center_collect);
			showList();
			// The adapter starts empty; onResume, which follows onCreate, fills it through
			// loadCollects.
			collectAdapter = new CollectAdapterV1(this, collectList, listView);
			listView.setAdapter(collectAdapter);
			break;
		case TYPE_FOCUS:
			titleView.setText(R.string.member_center_focus);
			showList();
			focusAdapter = new FocusAdapter();
			listView.setAdapter(focusAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(MyMemberCenterActivity.this, MyFocusDetaileActivity.class);
					Bundle bundle = new Bundle();
					// The chosen author is passed as a serializable extra under
					// "current_focus_data".
					bundle.putSerializable("current_focus_data", focusList.get(position));
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_FOCUS_DETAILE);
				}
			});
			new FocusListTask().execute();
			break;
		case TYPE_MESSAGE:
			titleView.setText(R.string.member_center_message);
			// After recreation the fragment manager restores the fragment on its own, so adding
			// another here would stack two copies.
			if (savedInstanceState == null) {
				MemberCenterFragment memberCenter = new MemberCenterFragment();
				memberCenter.setArguments(new Bundle());
				memberCenter.setFragmentManager(getSupportFragmentManager());
				addFragment(memberCenter);
			}
			break;
		default:
			// MyCommentFragment has its own title bar with a back button.
			findViewById(R.id.member_center_title_bar).setVisibility(View.GONE);
			if (savedInstanceState == null) {
				MyCommentFragment comment = new MyCommentFragment();
				comment.setArguments(new Bundle());
				addFragment(comment);
			}
			break;
		}
	}

	private void addFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(R.id.member_center_container, fragment).commit();
	}

	private void showList() {
		// The list and the fragment container share the screen; hiding the container leaves only
		// the list sections visible.
		findViewById(R.id.member_center_container).setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * The text is set in both cases, so the view already holds the message if the list empties
	 * later.
	 */
	private void showEmpty(boolean isEmpty, int textId) {
		listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		emptyView.setText(textId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mctype == TYPE_COLLECT) {
			// An article opened from the list can remove itself from the collection.
			loadCollects();
		} else if (mctype == TYPE_FOCUS) {
			// The flag is cleared before the task starts, so each time the flag is set it causes
			// exactly one reload.
			SharedPreferences helpMsg = getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
			if (helpMsg.getBoolean("isRefresh", false)) {
				helpMsg.edit().putBoolean("isRefresh", false).commit();
				new FocusListTask().execute();
			}
		}
	}

	/**
	 * 读取本地收藏夹。The rows carry the keys both the list and the article screen read.
	 */
	private void loadCollects() {
		// The provider query runs on the main thread; clearing first means reloading never
		// duplicates rows.
		collectList.clear();
		Cursor cursor = getContentResolver().query(CollectProvider.CONTENT_URI, CollectColumn.PROJECTION_COLLECT, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Title, abstract and URL each go in under two keys, because the list adapter and
				// the article screen read different key names.
				map.put("colectID", getString(cursor, CollectColumn._ID));
				map.put("theNewsID", getString(cursor, CollectColumn.COLLECT_NEWSID));
				map.put("theTitle", getString(cursor, CollectColumn.COLLECT_TITLE));
				map.put("title", getString(cursor, CollectColumn.COLLECT_TITLE));
				map.put("theAbstract", getString(cursor, CollectColumn.COLLECT_ABSTRACT));
				map.put("attAbstract", getString(cursor, CollectColumn.COLLECT_ABSTRACT));
				map.put("theIcon", getString(cursor, CollectColumn.COLLECT_ICON));
				map.put("middlePicPath", getString(cursor, CollectColumn.COLLECT_MIDDLE));
				map.put("theUrl", getString(cursor, CollectColumn.COLLECT_URL));
				map.put("theContentUrl", getString(cursor, CollectColumn.COLLECT_URL));
				map.put("theShareUrl", getString(cursor, CollectColumn.COLLECT_SHARE_URL));
				map.put("theParentColumnId", getString(cursor, CollectColumn.COLLECT_ATTID));
				// No column name is stored with a collected item, so this value is always empty.
				map.put("theParentColumnName", "");
				map.put("datatype", getString(cursor, CollectColumn.COLLECT_DATATYPE));
				map.put("columnId", getString(cursor, CollectColumn.COLUMNID));
				map.put("extproperty", getString(cursor, CollectColumn.COLLECT_EXTRADATA));
				collectList.add(map);
			}
			cursor.close();
		}
		// The article screen pages through the collection via the shared collect list.
		DataAdapterFactory.setDataList(this, collectList, DataAdapterFactory.COLLECT_LIST_ID);
		collectAdapter.setData(collectList);
		collectAdapter.notifyDataSetChanged();
		// Example: with no collected rows, the list hides and the empty text shows.
		showEmpty(collectList.size() == 0, R.string.member_center_collect_empty);
	}

	/**
	 * A column missing from the projection (index -1) and a null value both yield "".
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		String value = index >= 0 ? cursor.getString(index) : null;
		return value == null ? "" : value;
	}

	/**
	 * 收藏夹条目长按菜单"移除"
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (mctype == TYPE_COLLECT && item.getItemId() == MENU_REMOVE) {
			// Deletes the row whose id is held in the static CollectDataAdapter.collectID, so that
			// field must hold the pressed entry's id when this menu item fires.
			Uri uri = ContentUris.withAppendedId(CollectProvider.CONTENT_URI, CollectDataAdapter.collectID);
			int ret = getContentResolver().delete(uri, null, null);
			// ret is the number of deleted rows; 0 means no row had that id.
			Toast.makeText(mContext, getString(ret > 0 ? R.string.member_center_collect_removed
					: R.string.member_center_collect_not_removed), Toast.LENGTH_SHORT).show();
			// Reloads so the list, the shared collect list and the empty view all drop the removed
			// row.
			loadCollects();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored, so any return from the author page reloads the list.
		if (mctype == TYPE_FOCUS && requestCode == REQUEST_FOCUS_DETAILE) {
			new FocusListTask().execute();
		}
	}

	/**
	 * 读取关注的作者：pubServer + "getMySubAuthors"，返回 {"authors":[作者, ...]}，作者的字段与
	 * 稿件的author相同
	 */
	private class FocusListTask extends AsyncTask<Void, Void, ArrayList<FocusData>> {

		@Override
		protected ArrayList<FocusData> doInBackground(Void... params) {
			// Without a saved account the task returns an empty list, which shows the empty text.
			ArrayList<FocusData> list = new ArrayList<FocusData>();
			Account account = Account.checkAccountInfo();
			if (account == null) {
				return list;
			}
			String url = readApp.pubServer + "getMySubAuthors?siteID=" + ReaderApplication.siteid + "&userID="
					+ account.getUserId();
			// Only a JSONArray under "authors" is read; a missing key or any other type yields an
			// empty list.
			Object authors = new HttpUtils().doRequestGet(url).get("authors");
			if (authors instanceof JSONArray) {
				Gson gson = new Gson();
				JSONArray array = (JSONArray) authors;
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject returns null for entries that are not objects, and those
					// entries are skipped.
					JSONObject author = array.optJSONObject(i);
					if (author != null) {
						// Gson maps the author's JSON fields onto FocusData by name.
						FocusData focusData = gson.fromJson(author.toString(), FocusData.class);
						// Every entry loaded by this task is marked as a followed author.
						focusData.setIsSubAuthor(true);
						list.add(focusData);
					}
				}
			}
			Log.i(TAG, "focus list===" + list.size());
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<FocusData> result) {
			// Swaps in the new list instead of copying into the old one, which is why FocusAdapter
			// reads the field rather than a captured reference.
			focusList = result;
			focusAdapter.notifyDataSetChanged();
			showEmpty(focusList.size() == 0, R.string.member_center_focus_empty);
		}
	}

	private class FocusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return focusList.size();
		}

		@Override
		public Object getItem(int position) {
			return focusList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered. Every field is rebound each
			// time, so a reused row never shows the previous author.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyMemberCenterActivity.this).inflate(R.layout.member_focus_item, parent,
						false);
			}
			FocusData focusData = focusList.get(position);
			((TextView) convertView.findViewById(R.id.member_focus_name)).setText(focusData.getName());
			((TextView) convertView.findViewById(R.id.member_focus_duty)).setText(focusData.getDuty());
			ImageView photo = (ImageView) convertView.findViewById(R.id.member_focus_photo);
			// Glide shows the default head icon until the photo loads, or in its place if the
			// photo can't be loaded.
			Glide.with(MyMemberCenterActivity.this).load(focusData.getUrl()).centerCrop().placeholder(R.drawable.me_icon_head)
					.into(photo);
			return convertView;
		}
	}
}
