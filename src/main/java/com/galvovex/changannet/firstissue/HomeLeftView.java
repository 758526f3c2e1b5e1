/*
 * Builds the left menu of the home shell as a ListView with one row per column in readApp.columns.
 * The row whose column ID equals the static thisAttID gets the selected text color. A tapped row
 * either clicks the matching bottom tab of HomeMainView or tells HomeMainView directly to show
 * that column and set the title. Either way, the shell then slides back to the main view.
 */
package com.galvovex.changannet.firstissue;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;

/**
 * 首页左侧菜单：列出一级栏目(readApp.columns)，当前显示的栏目高亮；点击后主界面切换到该栏目。
 */
public class HomeLeftView extends LinearLayout {

	private static final String TAG = "HomeLeftView";

	/** 主界面当前显示的栏目ID，-1为还没有显示栏目 (HomeMainView.showHomeView写入) */
	public static int thisAttID = -1;

	/** The first five columns are the bottom tabs of HomeMainView, in this order. */
	private static final int[] TAB_IDS = { R.id.bottom_news, R.id.bottom_digital, R.id.bottom_service,
			R.id.bottom_politicalsituation, R.id.bottom_disclose };

	private ReaderApplication readApp;
	/**
	 * mainView and moveView are used only by showColumn, while the adapter reads readApp.columns
	 * live on every bind.
	 */
	private HomeMainView mainView;
	private HomeSideShowView moveView;
	private ColumnAdapter adapter;

	public HomeLeftView(Context context, ReaderApplication readApp, HomeMainView mainView, HomeSideShowView moveView) {
		super(context);
		this.readApp = readApp;
		this.mainView = mainView;
		this.moveView = moveView;
		// Inflates home_left_view into this LinearLayout and attaches it, so the findViewById
		// below searches the inflated children.
		LayoutInflater.from(context).inflate(R.layout.home_left_view, this, true);
		ListView listView = (ListView) findViewById(R.id.home_left_list);
		adapter = new ColumnAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter maps rows one-to-one onto readApp.columns, so position indexes that
				// list directly.
				showColumn(position);
			}
		});
	}

	/**
	 * 重新绑定列表，使高亮跟随当前栏目
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	private void showColumn(int position) {
		Column column = readApp.columns.get(position);
		Log.i(TAG, "showColumn===" + column.getColumnName());
		// A bottom tab column goes through its tab, so the tab icons and the title follow.
		View tab = position < TAB_IDS.length ? mainView.getView().findViewById(TAB_IDS[position]) : null;
		if (tab != null) {
			// The tab's own click listener switches the page, so this branch does not call
			// showHomeView itself.
			tab.performClick();
		} else {
			mainView.setCurrentIndex(position);
			mainView.showHomeView(column);
			HomeMainView.setHomeTitle(column.getColumnName());
		}
		// Runs after either branch, so a tap always closes the menu with animation.
		moveView.moveToMain(true);
	}

	private class ColumnAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return readApp.columns.size();
		}

		@Override
		public Object getItem(int position) {
			return readApp.columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_item, parent, false);
			}
			Column column = readApp.columns.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.menu_item_name);
			name.setText(column.getColumnName());
			// Compares IDs rather than positions, so the highlight stays correct whichever path
			// showed the column.
			boolean selected = column.getColumnID() == thisAttID;
			name.setTextColor(getResources().getColor(selected ? R.color.menu_item_text_selected : R.color.menu_item_text));
			return convertView;
		}
	}
}
