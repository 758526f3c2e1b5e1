/*
 * Loads the child columns of the top column that is active at creation on a background task and
 * shows them in a grid. A progress bar shows while loading, and an empty text appears when no
 * columns come back. The task refills the same list instance the grid adapter was built on, so a
 * notify is enough to redraw. A tap hands the column to openColumn, which either embeds the target
 * list in the reader's ActivityGroup or starts it as a normal activity.
 */
package com.galvovex.changannet.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.HolderAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.ReaderHelper;

import java.util.ArrayList;

/**
 * 二级栏目 (three-level column mode): the sub-columns of the current top column
 * (readApp.thisColumnID) as a grid. A tap opens the column's list - ImageGridActivity for an image
 * column, NewsListActivity otherwise - with "parentColumnId" and "parentColumnName", inside the
 * reader's ActivityGroup when there is one.
 */
public class NewsColumnSecondActivity extends BaseActivity {

	private static final String TAG = "NewsColumnSecondActivity";

	private int parentColumnId;
	private GridView gridView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private ArrayList<Column> columns = new ArrayList<Column>();
	private ColumnGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_column_second_activity);
		// mContext and readApp are set here, before the adapter is built, because the adapter's
		// constructor passes mContext on.
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		// Read only once, so a later change to thisColumnID doesn't affect this grid.
		parentColumnId = readApp.thisColumnID;

		gridView = (GridView) findViewById(R.id.column_second_grid);
		progressBar = (ProgressBar) findViewById(R.id.column_second_progress);
		emptyView = (TextView) findViewById(R.id.column_second_empty);
		adapter = new ColumnGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openColumn(columns.get(position));
			}
		});
		new LoadTask().execute();
	}

	private void openColumn(Column column) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("parentColumnId", column.getColumnID());
		bundle.putString("parentColumnName", column.getColumnName());
		intent.putExtras(bundle);
		// Image columns are recognised by name, not by id.
		if (ReaderHelper.isImageColumn(this, column.getColumnName())) {
			intent.setClass(this, ImageGridActivity.class);
		} else {
			intent.setClass(this, NewsListActivity.class);
		}
		// Set before the list starts, so the opened screen can read the column name from the
		// application.
		readApp.thisAttName = column.getColumnName();
		if (readApp.mActivityGroup != null) {
			// 在栏目容器内打开第三级页面
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AndroidReader.setColumnSecond(column.getColumnName());
			// The embedded activity is keyed by "Column_" plus the column id, for example
			// "Column_12", which gives each column its own slot in the local activity manager.
			View view = readApp.mActivityGroup.getLocalActivityManager()
					.startActivity("Column_" + column.getColumnID(), intent).getDecorView();
			readApp.mActivityGroup.setContentView(view);
		} else {
			startActivity(intent);
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, ArrayList<Column>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			// The network fetch runs off the main thread, and its result may be null.
			return ReaderHelper.columnsFetched(mContext, readApp.columnServer, ReaderApplication.siteid, parentColumnId);
		}

		@Override
		protected void onPostExecute(ArrayList<Column> result) {
			progressBar.setVisibility(View.GONE);
			// Cleared and refilled rather than replaced, because the adapter keeps a reference to
			// this list; a null result leaves it empty.
			columns.clear();
			if (result != null) {
				columns.addAll(result);
			}
			Log.i(TAG, "parentColumnId===" + parentColumnId + ",columns===" + columns.size());
			emptyView.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	class ColumnGridAdapter extends HolderAdapter<Column, View> {
		ColumnGridAdapter() {
			// columns is already non-null here, because field initializers run before onCreate.
			super(mContext, columns, R.layout.column_second_item);
		}

		@Override
		protected void bind(View convertView, Column column, int position) {
			((TextView) convertView.findViewById(R.id.column_second_item_name)).setText(column.getColumnName());
		}
	}
}
