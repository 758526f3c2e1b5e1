/*
 * Shows a two-pane picker: cities in the left list and the child columns of the chosen city in the
 * right one. onCreate reads the saved position, takes the city list shared with
 * SideNewsLocCurrentColumnFragment and builds the views. It also sends a LoadColumnThread to a
 * three-thread pool for the starting city. Each left click sends another load. The Handler applies
 * a result to the right list only if its id still matches cityColumnId. The confirm button writes
 * the chosen city back to the fragment's static fields, the preferences and ReaderApplication.
 */
package com.galvovex.changannet.firstissue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.LocalPsBean;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.sideshow.SideNewsLocCurrentColumnFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class SwitchDZLocationActivity extends BaseActivity {
	private String TAG = "LocalPoliticalSituationActivity";
	private LinearLayout back;
	private ListView locPSListViewLeft;
	private MyLeftLocPSAdapter leftLocPSAdapter;
	private ListView locPSListViewRight;
	private MyRightLocPSAdapter rightLocPSAdapter;
	private ArrayList<LocalPsBean> localPsBean = new ArrayList<LocalPsBean>();
	private ArrayList<Column> columns;
	private HashMap<Integer, ArrayList<Column>> rightColumns = new HashMap<Integer, ArrayList<Column>>();
	private int theParentColumnId;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private HashMap<Integer, ArrayList<HashMap<String, String>>> datas = new HashMap<Integer, ArrayList<HashMap<String, String>>>();
	private View backBtn;// 返回
	private View okBtn;// 确认
	private int currentColumnId;
	private int leftFirstColumnId;
	private int cityColumnId;
	private int rightParentColumnId;
	/**
	 * Static, so the highlighted city name outlives this activity and is kept between openings;
	 * the left adapter compares each row's name against it.
	 */
	private static String leftCcurrentName = "";
	private static String rightCcurrentName = "";
	private int selectedPos;
	private ExecutorService fixedThreadPool;
	/**
	 * Index of the city picked in the left list; it is read from preferences in onCreate and
	 * indexes both columns and the fragment's list on confirm.
	 */
	private int currentPosition = -1;
	private int siteID =ReaderApplication.siteid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    mContext=this;
	    instance=this;
	    readApp = (ReaderApplication) this.getApplication();
	    readApp.addActivity(instance);
	    readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);
	    // Read before getParentColumnInfo, which uses selectedPos to choose the first highlighted
	    // name; with no saved value the first city (0) is used.
	    selectedPos=readerMsg.getInt("citySelectedPos", 0);
	    getParentColumnInfo();
		setContentView(R.layout.localpolitialsituation_activity);
		fixedThreadPool = Executors.newFixedThreadPool(3);
		// The load for the starting city is sent before initView, so the Handler may answer later;
		// the right adapter exists by then because handleMessage runs on the main thread after
		// onCreate returns.
		fixedThreadPool.execute(new LoadColumnThread(cityColumnId));
		initView();
	}

	/**
	 * Runs on the main thread. Each load posts its column id as msg.what, so only the result for
	 * the city now selected is shown. For example, clicking id 5 then id 7 sets cityColumnId to 7,
	 * and a late result with what 5 is dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 只显示当前选中城市的子栏目
			if (msg.what == cityColumnId) {
				rightLocPSAdapter.setData((ArrayList<Column>) msg.obj);
				rightLocPSAdapter.notifyDataSetChanged();
			}
		}

	};

	private void initView() {
		backBtn = findViewById(R.id.btn_left);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okBtn = findViewById(R.id.button_ok);
		// 确认
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bound check skips saving when the position is outside the list, for example
				// a saved position of 4 with only 3 cities; the screen still closes.
				if (selectedPos < columns.size()) {
					SideNewsLocCurrentColumnFragment.isColumnChange=true;
					// Takes the item from the fragment's list, which is the same list that
					// getParentColumnInfo stored in columns, so both calls read the same city.
					SideNewsLocCurrentColumnFragment.currentColumn=SideNewsLocCurrentColumnFragment.columns.get(selectedPos);
		            // commit() writes the name and position before finish(), so the next onCreate
		            // restores this choice through citySelectedPos.
		            readerMsg.edit().putString("savedCity",columns.get(selectedPos).getColumnName()).putInt("citySelectedPos", selectedPos).commit();
		            ReaderApplication.savedLocName=columns.get(selectedPos).getColumnName();
				}
				finish();
			}
		});
		locPSListViewLeft = (ListView) findViewById(R.id.locps_newslist1);
		leftLocPSAdapter = new MyLeftLocPSAdapter();
		leftLocPSAdapter.setData(columns);
		locPSListViewLeft.setAdapter(leftLocPSAdapter);

		locPSListViewRight = (ListView) findViewById(R.id.locps_newslist2);
		rightLocPSAdapter = new MyRightLocPSAdapter();
		locPSListViewRight.setAdapter(rightLocPSAdapter);

		locPSListViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// cityColumnId is updated before the load starts, so the Handler accepts this
				// city's result and rejects results from earlier clicks.
				cityColumnId=columns.get(position).columnID;
				fixedThreadPool.execute(new LoadColumnThread(cityColumnId));
				selectedPos=position;
				leftCcurrentName = columns.get(selectedPos)
						.getColumnName();
				// Redraws the left list so that getView moves the highlight to the row whose name
				// now equals leftCcurrentName.
				leftLocPSAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 获取栏目信息
	 */
	private void getParentColumnInfo() {
		// Shares the fragment's list rather than a copy, so the left adapter and the confirm
		// handler index the same items.
		columns = SideNewsLocCurrentColumnFragment.columns;// 得到副栏目
		// 获取初始化栏目信息
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras(); // 获取父级数据
			if (bundle != null) {
				// With extras present but no key, the id is -1; with no extras, cityColumnId keeps
				// its default of 0.
				cityColumnId = bundle.getInt("theParentColumnId", -1);
				// If the saved position is out of range, the static name from an earlier visit
				// stays as the highlight.
				if (selectedPos < columns.size())
					leftCcurrentName = columns.get(selectedPos)
							.getColumnName();
			}
		}
	}

	/**
	 * 左边城市列表Adapter
	 */
	private class MyLeftLocPSAdapter extends BaseAdapter {
		private ArrayList<Column> columns = new ArrayList<Column>();

		private void setData(ArrayList<Column> tempC) {
			columns = tempC;
		}

		@Override
		public int getCount() {
			return columns == null ? 0 : columns.size();
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.locps_list_item2, parent, false);
				holder = new ViewHolder();
				holder.line=convertView.findViewById(R.id.line);
				holder.locName = (TextView) convertView
						.findViewById(R.id.locps_listitem_text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Column c = columns.get(position);
			if (c != null)
				holder.locName.setText(c.getColumnName());
			String columnName = c.getColumnName();
			Log.i(TAG, "getView-getView===");
			// Highlight is decided by name, not position, so rows with the same name are all
			// styled as selected.
			if (leftCcurrentName.equals(columnName)) {
				Log.i(TAG, "getView-leftCcurrentName===" + leftCcurrentName);
				holder.locName.setTextColor(getResources().getColor(R.color.theme_color));
				convertView.setBackgroundResource(R.drawable.left_selected);
				holder.line.setBackgroundColor(getResources().getColor(R.color.theme_color));

			} else {
				// Recycled rows keep the last style set on them, so this branch resets text
				// colour, background and line for rows that are not selected.
				holder.locName.setTextColor(Color.BLACK);
				convertView.setBackgroundResource(0);
				holder.line.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		private class ViewHolder {
			View line;
			TextView locName;
		}


	}

	/**
	 * 右边子栏目列表Adapter
	 */
	private class MyRightLocPSAdapter extends BaseAdapter {
		private ArrayList<Column> columns = new ArrayList<Column>();

		private void setData(ArrayList<Column> tempC) {
			// Swaps in the list sent from LoadColumnThread through the Handler; the caller must
			// still call notifyDataSetChanged.
			columns = tempC;
		}

		private void clearData() {
			columns.clear();
		}

		@Override
		public int getCount() {
			return columns == null ? 0 : columns.size();
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.locps_list_item, parent, false);
				holder = new ViewHolder();
				holder.locName = (TextView) convertView
						.findViewById(R.id.locps_listitem_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Column c = columns.get(position);
			if (c != null)
				holder.locName.setText(c.getColumnName());
			holder.locName.setTextColor(Color.parseColor("#000000"));
			return convertView;
		}

		private class ViewHolder {
			TextView locName;
		}
	}

	class LoadColumnThread implements Runnable {
		private int leftColumnId;

		public LoadColumnThread(int leftColumnId) {
			this.leftColumnId = leftColumnId;

		}

		@Override
		public void run() {
			// Reads the stored version for this column id first, then columnsDocGenerate is passed
			// that old version before the server version is read.
			int oldVersion = (int) ReaderHelper.getColumnVersionByType(mContext,
					siteID, leftColumnId);
			ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
					siteID, leftColumnId, oldVersion);
			int newVersion = (int) ReaderHelper.getServiceColumnVer(mContext,
					siteID, leftColumnId);
			ArrayList<Column> columns;
			// If the two versions differ, the list comes from getServiceColumns; if they match, it
			// comes from getColumns.
			if (oldVersion != newVersion) {
				columns = ReaderHelper.getServiceColumns(mContext,
						siteID, leftColumnId);
			} else {
				columns = ReaderHelper.getColumns(mContext,
						siteID, leftColumnId);
			}
			Message msg = handler.obtainMessage();
			// Tags the message with the id this task was built for, which the Handler compares
			// with the current cityColumnId.
			msg.what = leftColumnId;
			msg.obj = columns;
			handler.sendMessage(msg);
		}
	}

}
