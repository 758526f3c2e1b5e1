/*
 * Lets the user pick which sub-columns of one parent column to follow, saves that choice, and then
 * leaves the guide. onCreate reads the extras, builds the grid and starts LoadColumnsTask, which
 * fills the index-aligned lists columns and chosen. Grid taps flip entries in chosen, and the
 * start button runs saveChosenColumns and then done. done writes the install time and showHelp
 * into the helpMsg preferences, then either starts the home screen or, when opened from the news
 * page, just finishes.
 */
package com.galvovex.changannet.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.HolderAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.multistyle.GlobalLabel;
import com.galvovex.changannet.sideshow.SideShowActivity;
import com.galvovex.changannet.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 首次安装(或升级)后的快速定制引导：选出关注的新闻栏目，写入该父栏目的CustomColumn
 * (chosenColumn / unChosenColumn)，在helpMsg中记下last_installed_time和showHelp，然后按
 * GlobalLabel.GetSplashNextActivity()进入首页，并把启动页的参数(推送、广告稿件)带过去。
 * Opened from the news page with "theParentColumnId", it customizes that parent and returns.
 */
public class FirstQuickCustomizeActivity extends BaseActivity {

	private static final String TAG = "FirstQuickCustomizeActivity";

	/**
	 * Never null after onCreate: done() reads last_installed_time from it and passes it on to the
	 * home screen.
	 */
	private Bundle extras;
	/**
	 * True only when the intent carried the theParentColumnId key at all; in that case done()
	 * finishes without starting a home screen.
	 */
	private boolean fromNewsPage;
	private int theParentColumnId;
	/**
	 * columns and chosen always have the same length and are rebuilt together in onPostExecute;
	 * the adapter and saveChosenColumns read chosen by column position.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();
	private ArrayList<Boolean> chosen = new ArrayList<Boolean>();
	private ColumnGridAdapter adapter;
	private TextView hintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_quick_customize);
		readApp.addActivity(this);

		extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		fromNewsPage = extras.containsKey("theParentColumnId");
		// Falls back to the id of the app's first column, or to 0 when readApp.columns is empty.
		int defaultParentId = readApp.columns.size() > 0 ? readApp.columns.get(0).getColumnID() : 0;
		theParentColumnId = extras.getInt("theParentColumnId", defaultParentId);

		hintView = (TextView) findViewById(R.id.quick_customize_hint);
		GridView gridView = (GridView) findViewById(R.id.quick_customize_grid);
		adapter = new ColumnGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid is empty until the task has filled both lists, so a tap always has a
				// matching chosen entry.
				chosen.set(position, !chosen.get(position));
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.quick_customize_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks only a non-empty list with nothing chosen; with no columns at all the
				// guide still closes, and saveChosenColumns writes nothing.
				if (columns.size() > 0 && !chosen.contains(Boolean.TRUE)) {
					Toast.makeText(mContext, getString(R.string.quick_customize_none), Toast.LENGTH_SHORT).show();
					return;
				}
				saveChosenColumns();
				done();
			}
		});

		new LoadColumnsTask().execute();
	}

	/**
	 * 读取父栏目下的栏目，本地没有时先从服务器下载
	 */
	private class LoadColumnsTask extends AsyncTask<Void, Void, ArrayList<Column>> {

		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			// Reads the stored columns first; only when that gives null or nothing does it
			// download the column document and read again, so the result may still be null.
			ArrayList<Column> list = ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, theParentColumnId);
			if (list == null || list.size() == 0) {
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, ReaderApplication.siteid, theParentColumnId, 0);
				list = ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, theParentColumnId);
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Column> result) {
			columns.clear();
			if (result != null) {
				columns.addAll(result);
			}
			// Columns chosen before stay chosen; on a first install every column starts chosen.
			ArrayList<Column> localChosen = ReaderHelper.getCustomChosenColumns(mContext, theParentColumnId);
			chosen.clear();
			for (Column column : columns) {
				// When no choice has been saved before, every column starts chosen; otherwise a
				// column is chosen only if its id is in the saved list.
				boolean isChosen = localChosen == null || localChosen.size() == 0;
				if (!isChosen) {
					for (Column local : localChosen) {
						if (local.getColumnID() == column.getColumnID()) {
							isChosen = true;
							break;
						}
					}
				}
				chosen.add(isChosen);
			}
			if (columns.size() == 0) {
				hintView.setText(R.string.quick_customize_empty);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选中的栏目写入chosenColumn，其余写入unChosenColumn
	 */
	private void saveChosenColumns() {
		// With no columns, the earlier chosenColumn and unChosenColumn files are left as they are.
		if (columns.size() == 0) {
			return;
		}
		ArrayList<Column> above = new ArrayList<Column>();
		ArrayList<Column> under = new ArrayList<Column>();
		for (int i = 0; i < columns.size(); i++) {
			if (chosen.get(i)) {
				above.add(columns.get(i));
			} else {
				under.add(columns.get(i));
			}
		}
		// For parent 12 this gives the folder "12/CustomColumn".
		String folder = theParentColumnId + File.separator + "CustomColumn";
		FileUtils.writeFile(mContext, folder, "chosenColumn", GsonUtils.arrayList2String(above).getBytes(),
				FileUtils.STORE_PLACE_PHONE);
		FileUtils.writeFile(mContext, folder, "unChosenColumn", GsonUtils.arrayList2String(under).getBytes(),
				FileUtils.STORE_PLACE_PHONE);
		Log.i(TAG, "chosen===" + above.size() + ",unChosen===" + under.size());
	}

	/**
	 * 记下本次安装时间，不再显示引导，然后进入首页
	 */
	private void done() {
		// A value of 0 means the caller passed no install time; the APK file's modification time
		// is used instead, and 0 is stored if the package lookup fails.
		long lastInstalledTime = extras.getLong("last_installed_time", 0);
		if (lastInstalledTime == 0) {
			try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
				lastInstalledTime = new File(appInfo.sourceDir).lastModified();
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, e.toString());
			}
		}
		SharedPreferences helpMsg = getSharedPreferences("helpMsg", MODE_PRIVATE);
		// commit() writes synchronously, so the flags are saved before the next screen reads them.
		helpMsg.edit().putLong("last_installed_time", lastInstalledTime).putInt("showHelp", 1).commit();

		if (!fromNewsPage) {
			Intent intent = new Intent();
			// With value 1, SideShowActivity gets only isTuiS; otherwise HomeSideShowActivity gets
			// every extra of the launch, such as push or ad data.
			if (GlobalLabel.GetSplashNextActivity() == 1) {
				intent.setClass(this, SideShowActivity.class);
				intent.putExtra("isTuiS", extras.getBoolean("isTuiS", false));
			} else {
				intent.setClass(this, HomeSideShowActivity.class);
				intent.putExtras(extras);
			}
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the guide: the columns stay as they are and the home screen opens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back runs done() without saveChosenColumns, so the helpMsg flags are still written
			// and the guide still closes.
			done();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class ColumnGridAdapter extends HolderAdapter<Column, View> {
		ColumnGridAdapter() {
			// The adapter shares the columns list itself, so refilling columns shows up after
			// notifyDataSetChanged.
			super(FirstQuickCustomizeActivity.this, columns, R.layout.quick_customize_item);
		}

		@Override
		protected void bind(View convertView, Column column, int position) {
			// The row view itself is cast to TextView, so the quick_customize_item layout must
			// have a TextView as its root.
			TextView name = (TextView) convertView;
			name.setText(column.getColumnName());
			boolean isChosen = chosen.get(position);
			name.setBackgroundResource(isChosen ? R.drawable.shell_button_bg : R.drawable.shell_button_gray_bg);
			// A chosen column shows white text on the button background; an unchosen one shows
			// black text on the gray background.
			name.setTextColor(getResources().getColor(isChosen ? R.color.white : R.color.black));
		}
	}
}
