package com.galvovex.changannet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.adapter.CustomAboveColumnAdapter;
import com.galvovex.changannet.adapter.CustomUnderColumnAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.view.CustomGridView;
import com.galvovex.changannet.view.DragGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 栏目定制页：上方为已选栏目（可拖动排序、删除），下方为未选栏目（点击加入）。
 * Started from TabBarView with "custom_above_columns" and "theParentColumnId". Both lists are
 * written to "<theParentColumnId>/CustomColumn" after every change; when the chosen columns
 * differ on leaving, isEnterCustom tells the column screens to rebuild their pages.
 */
public class CustomColumn extends BaseActivity {
	private static final String TAG = "CustomColumn";

	/** 用户修改过栏目时为true，栏目页在onResume中重建栏目后复位 */
	public static boolean isEnterCustom = false;

	private int theParentColumnId = 0;
	/** 已选栏目 */
	private ArrayList<Column> custom_above_columns;
	/** 未选栏目 */
	private ArrayList<Column> custom_under_columns;
	/** 进入时已选栏目的ID顺序，离开时比较 */
	private ArrayList<Integer> enterColumnIds = new ArrayList<Integer>();

	private DragGridView custom_gridview_above;
	private CustomGridView custom_gridview_under;
	private CustomAboveColumnAdapter aboveAdapter;
	private CustomUnderColumnAdapter underColumnAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_column);
		getIntentData();
		initView();
	}

	/**
	 * The stored lists win; the columns handed in by the tab bar are used when nothing is stored
	 * yet for the parent column.
	 */
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		ArrayList<Column> passedColumns = null;
		if (bundle != null) {
			theParentColumnId = bundle.getInt("theParentColumnId", 0);
			passedColumns = (ArrayList<Column>) bundle.getSerializable("custom_above_columns");
		}
		custom_above_columns = ReaderHelper.getCustomChosenColumns(mContext, theParentColumnId);
		if (custom_above_columns == null || custom_above_columns.size() == 0) {
			custom_above_columns = passedColumns != null ? passedColumns : new ArrayList<Column>();
		}
		custom_under_columns = ReaderHelper.getCustomUnChosenColumns(mContext, theParentColumnId);
		if (custom_under_columns == null) {
			custom_under_columns = new ArrayList<Column>();
		}
		for (Column column : custom_above_columns) {
			enterColumnIds.add(column.getColumnID());
		}
		Log.i(TAG, "theParentColumnId===" + theParentColumnId + ",above==="
				+ custom_above_columns.size() + ",under===" + custom_under_columns.size());
	}

	private void initView() {
		TextView titleView = (TextView) findViewById(R.id.custom_column_title);
		titleView.setText(R.string.custom_column_title);
		findViewById(R.id.custom_column_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		custom_gridview_under = (CustomGridView) findViewById(R.id.custom_gridview_under);
		custom_gridview_above = (DragGridView) findViewById(R.id.custom_gridview_above);
		custom_gridview_above.setOverScrollMode(View.OVER_SCROLL_NEVER);
		custom_gridview_under.setOverScrollMode(View.OVER_SCROLL_NEVER);

		aboveAdapter = new CustomAboveColumnAdapter(this, theParentColumnId);
		underColumnAdapter = new CustomUnderColumnAdapter(this);
		aboveAdapter.setAdboveAdapterData(custom_above_columns, custom_under_columns);
		custom_gridview_above.setGridViewAdapter(aboveAdapter, underColumnAdapter);
		aboveAdapter.setUnderAdapter(underColumnAdapter);
		aboveAdapter.setUnderGridView(custom_gridview_under);
		custom_gridview_above.setAdapter(aboveAdapter);
		custom_gridview_above.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// Moves the dragged column from "from" to "to"; the columns between shift by one.
				Column temp = custom_above_columns.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(custom_above_columns, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(custom_above_columns, i, i - 1);
					}
				}
				custom_above_columns.set(to, temp);
				aboveAdapter.setItemHide(to);
				saveColumns();
			}
		});

		underColumnAdapter.setUnderAdapterData(custom_under_columns);
		custom_gridview_under.setAdapter(underColumnAdapter);
		custom_gridview_under.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 首项为占位栏目时跳过
				if (custom_under_columns.size() > 1 && custom_under_columns.get(0).getColumnID() == -1) {
					position++;
				}
				Column tempColumn = custom_under_columns.get(position);
				// Chosen columns are matched by name, as in the home page editor.
				boolean isAdd = false;
				for (Column column : custom_above_columns) {
					if (column.getColumnName().equals(tempColumn.getColumnName())) {
						isAdd = true;
					}
				}
				if (!isAdd) {
					custom_above_columns.add(tempColumn);
				}
				custom_under_columns.remove(position);

				aboveAdapter.notifyDataSetChanged();
				underColumnAdapter.notifyDataSetChanged();
				saveColumns();
			}
		});
	}

	/**
	 * 保存已选和未选栏目
	 */
	private void saveColumns() {
		String above = GsonUtils.arrayList2String(custom_above_columns);
		FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "chosenColumn", above.getBytes(),
				FileUtils.STORE_PLACE_PHONE);
		String under = GsonUtils.arrayList2String(custom_under_columns);
		FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "unChosenColumn", under.getBytes(),
				FileUtils.STORE_PLACE_PHONE);
		Log.i(TAG, "above===" + above);
	}

	/**
	 * Deleting in the chosen grid is done by CustomAboveColumnAdapter itself, so the change is
	 * found by comparing the chosen ids with those on entry.
	 */
	@Override
	public void finish() {
		ArrayList<Integer> leaveColumnIds = new ArrayList<Integer>();
		for (Column column : custom_above_columns) {
			leaveColumnIds.add(column.getColumnID());
		}
		if (!leaveColumnIds.equals(enterColumnIds)) {
			isEnterCustom = true;
		}
		// isLong is static and would otherwise carry the edit mode into the next editor.
		CustomAboveColumnAdapter.isLong = false;
		super.finish();
	}
}
