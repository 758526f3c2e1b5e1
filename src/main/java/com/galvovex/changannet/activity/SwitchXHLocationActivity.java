/*
 * Lets the user pick one location column from a grid and hands the pick back to
 * SideXHNewsLocCurrentColumnFragment. The grid shows the fragment's own static columns list. The
 * chosen index is kept in the readerMsg preferences under "citySelectedPos" and in the static
 * selectedPos. A tap stores the index and finishes the activity. onPause then copies the column at
 * that index into the fragment's currentColumn, raises its isColumnChange flag, and saves the
 * column name as "savedCity" and in readApp.savedLocName.
 */
package com.galvovex.changannet.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.sideshow.SideXHNewsLocCurrentColumnFragment;

import java.util.List;

public class SwitchXHLocationActivity extends BaseActivity {
	private GridView gridView;
	private String[] columnNanes;
	private List<Column> columns;
	private String TAG = "SwitchXHLocationActivity";
	private LinearLayout back;
	private TextView titleTextView, mTextView;
	/**
	 * Static, so it outlives the activity; getView overwrites it from preferences each time a cell
	 * is drawn, and onPause reads it.
	 */
	private static int selectedPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_xh_location);
		mContext = this;

		// readApp and readerMsg must be set before initView, since the title reads
		// readApp.savedLocName and getView reads readerMsg.
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(this);

		readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);

		initData();
		initView();
	}

	private void initData() {
		// Shares the fragment's list object rather than copying it, so onPause's index refers to
		// the same list; initView calls columns.size() and needs it non-null.
		columns = SideXHNewsLocCurrentColumnFragment.columns;
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gv_location);
		titleTextView = (TextView) findViewById(R.id.tv_title_location);
		titleTextView.setText(readApp.savedLocName);

		columnNanes = new String[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			Column c = columns.get(i);
			columnNanes[i] = c.getColumnName();
		}
		final SwitchLocationAdapter switchLocationAdapter = new SwitchLocationAdapter();
		gridView.setAdapter(switchLocationAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is committed synchronously before finish(), so onPause and any later
				// getView see the new pick.
				selectedPos = position;
				SharedPreferences.Editor editor = readerMsg.edit();
				editor.putInt("citySelectedPos", selectedPos);
				editor.commit();
				Log.i(TAG, "selectedPos===" + selectedPos);
				if (switchLocationAdapter != null) {
					switchLocationAdapter.notifyDataSetChanged();
				}
				finish();
			}
		});

		back = (LinearLayout) findViewById(R.id.switch_local_back2);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public class SwitchLocationAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(SwitchXHLocationActivity.this).inflate(R.layout.switchloc_gridview_item, null);
			mTextView = (TextView) v.findViewById(R.id.custom_item_text);
			ImageView mImageView = (ImageView) v.findViewById(R.id.custom_item_image);
			mTextView.setText(columns.get(position).getColumnName());

			// Reading the preference per cell keeps the highlight on the stored pick; e.g. with
			// citySelectedPos 2, only cell 2 gets the corner2 border and theme text colour, and
			// every other cell gets the plain border and black text.
			selectedPos = readerMsg.getInt("citySelectedPos", 0);
			Log.i(TAG, "selectedPos===" + selectedPos + ",position===" + position);
			if (selectedPos == position) {
				mTextView.setBackgroundResource(R.drawable.border_bg_textview_cornner2);
				mTextView.setTextColor(getResources().getColor(R.color.theme_color));
			} else {
				mTextView.setBackgroundResource(R.drawable.border_bg_textview_cornner);
				mTextView.setTextColor(Color.parseColor("#000000"));
			}

			return v;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Positions and the default are never negative, so this runs on every pause whose index is
		// in range, including the back button. The stored index must be valid for both lists.
		if (selectedPos >= 0 && selectedPos < columns.size()) {
			SideXHNewsLocCurrentColumnFragment.isColumnChange = true;
			SideXHNewsLocCurrentColumnFragment.currentColumn = SideXHNewsLocCurrentColumnFragment.columns
					.get(selectedPos);
			// The name stored here is what initView shows as the title the next time this screen
			// opens.
			readerMsg.edit().putString("savedCity", columns.get(selectedPos).getColumnName()).commit();
			readApp.savedLocName = columns.get(selectedPos).getColumnName();
			Log.i(TAG, "readApp.savedLocName===" + readApp.savedLocName);
		}
	}
}
