/*
 * Shows the location columns held in SideNewsLocCurrentColumnFragment.columns as a grid of names
 * and lets the user pick one. A tap stores the name in readApp.savedLocName, records selectedPos,
 * updates the home screen label and finishes; onPause, which runs as the activity finishes, then
 * marks the fragment's column as changed, sets its current column and saves the name under
 * "savedCity".
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.sideshow.SideNewsLocCurrentColumnFragment;

import java.util.List;

public class SwitchLocationActivity extends BaseActivity {
	private GridView gridView;
	private List<Column> columns;
	private String[] columnNanes;
	private TextView titleTextView;
	/**
	 * -1 means nothing was picked, so onPause leaves the saved city untouched when the user only
	 * goes back.
	 */
	private int selectedPos = -1;
	private ImageView backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_location);
		mContext = this;
		readApp = ((ReaderApplication) this.getApplication());
		readApp.addActivity(this);
		readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		// initData must run first because initView sizes columnNanes from columns.
		initData();
		initView();
	}

	private void initData() {
		// Takes the fragment's static list by reference, so selectedPos indexes both lists the
		// same way in onPause.
		columns = SideNewsLocCurrentColumnFragment.columns;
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
		gridView.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.screen_item, columnNanes));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				titleTextView.setText(columnNanes[pos]);
				readApp.savedLocName = columnNanes[pos];
				selectedPos = pos;
				HomeMainView.text_bottom_service.setText(readApp.savedLocName);
				 Toast.makeText(SwitchLocationActivity.this, "城市已经切换为" +
				 readApp.savedLocName, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back reports the city already saved, without changing it.
				HomeMainView.text_bottom_service.setText(readApp.savedLocName);
				 Toast.makeText(SwitchLocationActivity.this, "城市已经切换为" +
				 readApp.savedLocName, Toast.LENGTH_SHORT).show();
				finish();
			}

		});

	}

	 @Override
	protected void onPause() {
		super.onPause();
		// 选中了城市时，保存并设置当前城市
		if (selectedPos >= 0) {
			SideNewsLocCurrentColumnFragment.isColumnChange = true;
			SideNewsLocCurrentColumnFragment.currentColumn = SideNewsLocCurrentColumnFragment.columns
					.get(selectedPos);
			readerMsg.edit()
					.putString("savedCity", columns.get(selectedPos).getColumnName())
					.commit();
			readApp.savedLocName = columns.get(selectedPos).getColumnName();
			HomeMainView.text_bottom_service.setText(readApp.savedLocName);
		}
	}
}
