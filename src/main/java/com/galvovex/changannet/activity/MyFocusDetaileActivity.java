/*
 * Shows the profile of one followed author passed in the launching intent, lists that author's
 * articles in pages, and lets the signed-in user follow or unfollow them. onCreate reads the
 * FocusData extra and wires views and listeners, and onResume repaints the header and starts a
 * first-page fetch each time the screen comes back. GetMyFocusDetailAsyntask loads counts and
 * article pages on a worker thread and merges them into mData, with start, hasMore and
 * isPullRefresh deciding whether a load replaces or appends. Follow and unfollow run through
 * separate async tasks whose callbacks update the button label, a shared-preferences flag and the
 * counts, and onBackPressed hands the final follow state back to the caller.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.FocusData;
import com.galvovex.changannet.common.AddFocusAuthorAsyncTask;
import com.galvovex.changannet.common.CancelFocusAuthorAsyncTask;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NewUIRoundImageView;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint for newer API calls such as executeOnExecutor and setOverScrollMode, each of which
 * is guarded by an SDK_INT check below.
 */
@SuppressLint("NewApi")
public class MyFocusDetaileActivity extends BaseActivity implements
		AddFocusAuthorAsyncTask.AddFocusAuthorListener, CancelFocusAuthorAsyncTask.CancelFocusAuthorListener {

	private Context mContext;
	private ReaderApplication readapp;

	private ListViewOfNews authorListview;

	private NfProgressBar myfocus_detaile_progress;
	private FooterView footerView;

	private View btn_left;
	private TextView title_view_title;

	/**
	 * One map per loaded article: replaced by a load that runs with start at 0, appended to by
	 * later pages, and handed to both NewsAdapter and DataAdapterFactory.
	 */
	public ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
	private TextView text_focus_detaile_name;
	private TextView text_focus_detaile_duty;
	private TextView text_focus_detaile_info;
	private TextView img_focus_detaile_cancel;

	private TextView text_focus_detaile_noresult;

	private View mHeaderView;

	private String my_userId;
	private String author_userId;
	private Account accountInfo;

	private NewsAdapter myFocusNewsAdapter;

	private TextView text_focus_articles;
	private TextView text_focus_fans;
	/**
	 * Header counts stay "0" until a count request returns; doInBackground writes them on the
	 * worker thread and onPostExecute reads them on the UI thread.
	 */
	private String countArticle = "0";
	private String countFan = "0";

	/**
	 * Offset of the next page, equal to the number of items loaded since the last reset; after two
	 * pages of 20 it is 40.
	 */
	private int start = 0;
	private int mFilenum = 20;
	/**
	 * hasMore turns true once a load returns items, which switches fetches to the last-fileId
	 * query and skips reloading counts; isPullRefresh keeps the full-screen progress bar hidden
	 * during pull-to-refresh.
	 */
	private boolean hasMore = false;
	private boolean isPullRefresh = false;

	/**
	 * Mirrors the follow state shown on the button and is the value returned to the caller in
	 * onBackPressed.
	 */
	private boolean isSubAuthor;

	private FocusData current_focus_data;
	protected ImageLoader imageLoader;
	private NewUIRoundImageView mNewUIRoundImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_focus_detaile_activity);
		mContext = this;
		// The extra must be present: the log call below dereferences it, so a launch without it
		// fails here.
		current_focus_data = (FocusData) getIntent().getExtras()
				.getSerializable("current_focus_data");
		Log.i("AAA", "current_focus_data--" + current_focus_data.getId());

		initView();
		initListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		btn_left = findViewById(R.id.btn_left);
		title_view_title = (TextView) this.findViewById(R.id.textView1);
		myfocus_detaile_progress = (NfProgressBar) this
				.findViewById(R.id.myfocus_detaile_progress);

		text_focus_detaile_noresult = (TextView) this
				.findViewById(R.id.text_focus_detaile_noresult);

		authorListview = (ListViewOfNews) this
				.findViewById(R.id.my_focus_detaile_listview);

		// Inflated with no parent and added as a list header before any adapter is set, which
		// older platform list views require, so the profile scrolls together with the articles.
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.my_focus_detaile_listview_header, null);
		mNewUIRoundImageView = (NewUIRoundImageView) mHeaderView
				.findViewById(R.id.img_focus_detaile_photo);
		text_focus_detaile_name = (TextView) mHeaderView
				.findViewById(R.id.text_focus_detaile_name);
		text_focus_detaile_duty = (TextView) mHeaderView
				.findViewById(R.id.text_focus_detaile_duty);
		text_focus_detaile_info = (TextView) mHeaderView
				.findViewById(R.id.text_focus_detaile_info);
		text_focus_articles = (TextView) mHeaderView
				.findViewById(R.id.text_focus_articles);
		text_focus_fans = (TextView) mHeaderView
				.findViewById(R.id.text_focus_fans);
		img_focus_detaile_cancel = (TextView) mHeaderView
				.findViewById(R.id.img_focus_detaile_cancel);

		authorListview.addHeaderView(mHeaderView);

		imageLoader = ImageLoader.getInstance();

		// Created here but attached only from onScroll, once more pages are expected.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView
				.setBackgroundResource(R.drawable.list_footer_view_bg);

		readapp = (ReaderApplication) this.getApplication();

		title_view_title.setText("记者空间");
		// setOverScrollMode exists only from API 9, hence the guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			authorListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Runs on every onResume, so the account is re-read and a login made in LoginActivity is
	 * picked up; hasMore and isPullRefresh are cleared so the fetch takes the first-page path and
	 * also reloads counts.
	 */
	private void initData() {

		getAccountInfo();
		if (current_focus_data != null) {
			// An empty URL shows the bundled default image instead of a network load.
			if (!current_focus_data.getUrl().equals("")) {

				Glide.with(mContext).load(current_focus_data.getUrl()).asBitmap()
						.centerCrop().placeholder(R.drawable.me_icon_head)
						.into(mNewUIRoundImageView);
			} else {
				Glide.with(mContext).load(R.drawable.user)
						.asBitmap().centerCrop().into(mNewUIRoundImageView);
			}
			text_focus_detaile_name.setText(current_focus_data.getName());
			text_focus_detaile_duty.setText(current_focus_data.getDuty());
			text_focus_detaile_info.setText(current_focus_data.getDescription());
			// Appending "" turns the id into a string whatever its type, so the null test below
			// never fails and only the empty check matters.
			author_userId = current_focus_data.getId() + "";

			text_focus_articles.setText(countArticle);
			text_focus_fans.setText(countFan);

			if (author_userId != null && !author_userId.equals("")) {
				isPullRefresh = false;
				hasMore = false;
				getAuthorArticlesList(author_userId);
			}
		}

		// Sits outside the null check, so it relies on current_focus_data being set, which
		// onCreate already required.
		setFocusAddOrCancel(current_focus_data.getIsSubAuthor());

	}

	private void initListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyFocusDetaileActivity.this.onBackPressed();
			}
		});

		// The current button label decides between unfollow and follow; nothing happens offline,
		// and a logged-out user gets a toast and is sent to LoginActivity.
		img_focus_detaile_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InfoHelper.checkNetWork(mContext)) {
					if (ReaderApplication.isLogin) {

						if (img_focus_detaile_cancel.getText().equals("取消关注")) {
							// From API 11 plain execute runs tasks one at a time on a single
							// background thread, so newer versions use the thread pool to let this
							// run alongside other tasks.
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
								new CancelFocusAuthorAsyncTask(
										MyFocusDetaileActivity.this,
										MyFocusDetaileActivity.this,
										readapp.siteid, my_userId, author_userId)
										.execute();
							} else {
								new CancelFocusAuthorAsyncTask(
										MyFocusDetaileActivity.this,
										MyFocusDetaileActivity.this,
										readapp.siteid, my_userId, author_userId)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						} else {
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
								// accountInfo is assumed non-null whenever isLogin is true, since
								// its nick name is read directly.
								new AddFocusAuthorAsyncTask(
										MyFocusDetaileActivity.this,
										MyFocusDetaileActivity.this,
										readapp.siteid, my_userId,
										accountInfo.getNickName(),
										author_userId,
										current_focus_data.getName()).execute();
							} else {
								new AddFocusAuthorAsyncTask(
										MyFocusDetaileActivity.this,
										MyFocusDetaileActivity.this,
										readapp.siteid, my_userId,
										accountInfo.getNickName(),
										author_userId,
										current_focus_data.getName()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}

						}

					} else {
						Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();

						Intent intent = new Intent();
						intent.setClass(MyFocusDetaileActivity.this,
								LoginActivity.class);
						MyFocusDetaileActivity.this.startActivity(intent);
					}
				}
			}
		});

		// Pull-to-refresh resets start to 0 so onPostExecute replaces mData, and clears hasMore so
		// counts reload and the offset query is used.
		authorListview.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

			@Override
			public void onRefresh() {
				Log.e("AAAA", "AAAAA--onRefresh");
				start = 0; // refresh,start should equals 0
				hasMore = false;
				isPullRefresh = true;
				getAuthorArticlesList(author_userId);
			}

		});
		authorListview.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

			@Override
			public void onGetBottom() {
				// Only pages further when the previous load returned items; hasMore stays true, so
				// the task continues after the last fileId.
				if (hasMore) {
					isPullRefresh = false;
					getAuthorArticlesList(author_userId);
				}
			}

		});

		authorListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer is added once the first row scrolls away and more pages are expected;
				// the count check keeps it from being added twice.
				if (firstVisibleItem > 0) {
					Log.i("AAA", "AAA--onScroll--0");
					if (hasMore
							&& authorListview.getFooterViewsCount() != 1) {
						authorListview.addFooterView(footerView);

					}
				} else {
					Log.i("AAA", "AAA--onScroll--1");
				}

			}
		});
	}

	/**
	 * Without network no task starts, so flags already set by the caller stay as they were.
	 */
	private void getAuthorArticlesList(String author_userId) {
		if (InfoHelper.checkNetWork(mContext)) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
				new GetMyFocusDetailAsyntask().execute(author_userId);
			} else {
				new GetMyFocusDetailAsyntask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						author_userId);
			}
		}
	}

	protected void initAdapter() {
		myFocusNewsAdapter = new NewsAdapter(this, mData, 0, "", 0, null);
		myFocusNewsAdapter.setIsMyFocus(true);
		myFocusNewsAdapter.setFocusDataInfo(current_focus_data);
		authorListview.setAdapter(myFocusNewsAdapter); // 添加适配
	}

	private void getAccountInfo() {
		accountInfo = Account.checkAccountInfo();
		if (accountInfo != null) {
			my_userId = accountInfo.getUserId();
		}
	}

	private class GetMyFocusDetailAsyntask extends
			AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			// The full-screen progress bar appears only for an initial load, not for
			// pull-to-refresh or paging.
			if (!hasMore && !isPullRefresh) {
				myfocus_detaile_progress.setVisibility(View.VISIBLE);
			}

			footerView.setTextView(mContext
					.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... params) {

			// Counts are fetched only for non-paging loads; a JSONException is caught, leaving the
			// previous counts in place.
			if (!hasMore) {
				String strAuthorCount = ReaderHelper.getAuthorCount(
						MyFocusDetaileActivity.this, params[0]);
				JSONObject js;
				try {
					js = new JSONObject(strAuthorCount);
					countArticle = js.optString("countArticle");
					countFan = js.optString("countFan");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			ArrayList<HashMap<String, String>> data = null;

			// First loads query by offset; paging also passes the fileId of the last item in mData
			// as a cursor, falling back to the offset query when mData is empty.
			if (!hasMore) {
				data = ReaderHelper.getAuthorArticles(
						MyFocusDetaileActivity.this, params[0], start);
			} else {
				// continue after the fileId of the last loaded item
				if (mData != null && mData.size() > 0) {
					data = ReaderHelper.getAuthorArticlesForLastFileId(
									MyFocusDetaileActivity.this, params[0],
									start, MapUtils.getInteger(
											mData.get(mData.size() - 1),
											"fileId"));
				} else {
					data = ReaderHelper.getAuthorArticles(
							MyFocusDetaileActivity.this, params[0], start);

				}
			}

			return data;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

			myfocus_detaile_progress.setVisibility(View.GONE);
			text_focus_articles.setText(countArticle);
			text_focus_fans.setText(countFan);

			// A non-empty result either replaces the list and ends the refresh animation (start 0)
			// or appends; start then advances by the result size, for example 0 to 20 to 40.
			if (result != null && result.size() > 0) {

				// 设定文章列表
				authorListview.setVisibility(View.VISIBLE);
				text_focus_detaile_noresult.setVisibility(View.GONE);

				if (start == 0) {
					authorListview.onRefreshComplete();
					mData = result;
				} else {
					mData.addAll(result);
				}
				start = start + result.size(); // page add
				hasMore = true;

				DataAdapterFactory.setAuthorList(MyFocusDetaileActivity.this.instance,
						mData, author_userId);
			} else {

				// An empty or null result ends paging and removes the footer; the refresh
				// animation is stopped only for a first-page load, and the no-result text stays
				// hidden in both branches.
				hasMore = false;
				authorListview.removeFooterView(footerView);

				if (start == 0) {
					authorListview.onRefreshComplete();
				}
				text_focus_detaile_noresult.setVisibility(View.GONE);
			}

			// The adapter is created on the first result, after the header was added; later loads
			// push the merged mData into it and refresh.
			if (myFocusNewsAdapter == null) {
				initAdapter();
			} else {
				Log.i("AAA", "AAA---data-id--mData--" + mData.toString());
				myFocusNewsAdapter.setData(mData);
				myFocusNewsAdapter.setIsMyFocus(true);
				myFocusNewsAdapter.setFocusDataInfo(current_focus_data);
				myFocusNewsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Disabling the button while the request is in flight prevents a second tap from starting
	 * another task.
	 */
	@Override
	public void startAddFocusAuthor() {
		img_focus_detaile_cancel.setEnabled(false);

	}

	@Override
	public void endAddFocusAuthor(HashMap<String, String> result) {
		img_focus_detaile_cancel.setEnabled(true);
		// A result without a "success" key leaves the label unchanged, and isSubAuthor keeps its
		// previous value before being written back to current_focus_data.
		if (result.containsKey("success")) {
			if (result.get("success").equals("true")) {
				Toast.makeText(mContext, "添加关注成功", Toast.LENGTH_SHORT).show();
				img_focus_detaile_cancel.setText("取消关注");
				// After a successful follow the flag stored under "isRefresh" in "helpMsg" is
				// false and after a successful unfollow it is true; a failure stores the value
				// matching the unchanged state, and commit writes it synchronously.
				saveIsRefresh(false);
				isSubAuthor = true;
				// The fan count changes after following, so counts are reloaded.
				getAuthorCount();
			} else {
				Toast.makeText(mContext, "添加关注失败,请稍后再试", Toast.LENGTH_SHORT)
						.show();
				img_focus_detaile_cancel.setText("添加关注");
				saveIsRefresh(true);
				isSubAuthor = false;
			}
		}
		current_focus_data.setIsSubAuthor(isSubAuthor);
	}

	/**
	 * 取消订阅、或者订阅后，将isRefresh值保存下来。
	 */
	private void saveIsRefresh(Boolean isRefresh) {
		SharedPreferences sp = getSharedPreferences("helpMsg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isRefresh", isRefresh);
		editor.commit();
	}

	@Override
	public void startCancelFocusAuthor() {
		img_focus_detaile_cancel.setEnabled(false);

	}

	@Override
	public void endCancelFocusAuthor(HashMap<String, String> result) {
		img_focus_detaile_cancel.setEnabled(true);
		if (result.containsKey("success")) {
			if (result.get("success").equals("true")) {
				Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
				img_focus_detaile_cancel.setText("添加关注");
				saveIsRefresh(true);
				isSubAuthor = false;
				getAuthorCount();
			} else {
				Toast.makeText(mContext, "取消失败,请稍后再试", Toast.LENGTH_SHORT).show();
				img_focus_detaile_cancel.setText("取消关注");
				saveIsRefresh(false);
				isSubAuthor = true;
			}
		}
		current_focus_data.setIsSubAuthor(isSubAuthor);
	}

	/**
	 * true means the user already follows the author, so the button offers unfollow.
	 */
	private void setFocusAddOrCancel(boolean isAdd) {
		img_focus_detaile_cancel.setText(isAdd ? "取消关注" : "添加关注");
		isSubAuthor = isAdd;
	}

	/**
	 * Uses the same version split as the other tasks: plain execute up to API 12, the thread pool
	 * after.
	 */
	private void getAuthorCount() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			new getAuthorCount().execute(author_userId);
		} else {
			new getAuthorCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					author_userId);
		}
	}

	/**
	 * Fetches the count JSON off the UI thread and parses it in onPostExecute; a parse failure
	 * keeps the old counts on screen.
	 */
	private class getAuthorCount extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String strAuthorCount = ReaderHelper.getAuthorCount(
					MyFocusDetaileActivity.this, params[0]);
			return strAuthorCount;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject js;
			try {
				js = new JSONObject(result);
				countArticle = js.optString("countArticle");
				countFan = js.optString("countFan");
				text_focus_articles.setText(countArticle);
				text_focus_fans.setText(countFan);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The title-bar back button also ends here; the caller receives result code 1005 with the
		// boolean "isSubAuthorInt" carrying the latest follow state.
		current_focus_data.setIsSubAuthor(isSubAuthor);
		Log.i("onBackPressed", "onBackPressed");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		Log.i("AAA", "AAA---onBackPressed---" + isSubAuthor);
		bundle.putBoolean("isSubAuthorInt", isSubAuthor);
		intent.putExtras(bundle);
		setResult(1005, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 201 with result 10086 replaces current_focus_data; onResume runs after this
		// callback, so initData repaints the header from the new data.
		if (requestCode == 201 && resultCode == 10086) {
			current_focus_data = (FocusData) data.getExtras().getSerializable(
					"contentToFocusDetaile");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is cleared when the activity is destroyed.
		if (mData != null){
			mData.clear();
		}
	}
}
