/*
 * Lists departments. onCreate starts LoadTask, which fetches the sub-columns of parentColumnId off
 * the main thread, sorts them by Chinese collation into allColumns and calls filter(""). filter
 * copies the matching entries into shownColumns, which the adapter displays, so every search
 * keystroke rebuilds that list. A tap hands the shown entry to onDepClick, which either returns it
 * to the caller or opens its question list.
 */
package com.galvovex.changannet.sortlistview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.HolderAdapter;
import com.galvovex.changannet.activity.MshdDepActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.ReaderHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 部门列表: the sub-columns of "parentColumnId" (one per department), sorted by name in Chinese
 * order and filtered by the search box. With "selectable" a tap returns the department as "dep"
 * (name) and "depid" (column id); otherwise it opens the department's question list.
 */
public class SortListActivity extends BaseActivity {

	private static final String TAG = "SortListActivity";

	private boolean selectable;
	private int siteId;
	private int parentColumnId;

	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private SortAdapter adapter;
	private ArrayList<Column> allColumns = new ArrayList<Column>();
	private ArrayList<Column> shownColumns = new ArrayList<Column>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sort_list_activity);
		mContext = this;
		Bundle extras = getIntent().getExtras();
		// selectable defaults to false, siteid to ReaderApplication.siteid and parentColumnId to
		// 0.
		selectable = extras.getBoolean("selectable", false);
		siteId = extras.getInt("siteid", ReaderApplication.siteid);
		parentColumnId = extras.getInt("parentColumnId", 0);

		((TextView) findViewById(R.id.sort_list_title)).setText(selectable ? R.string.sort_list_select : R.string.sort_list_title);
		findViewById(R.id.sort_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.sort_list_progress);
		emptyView = (TextView) findViewById(R.id.sort_list_empty);
		listView = (ListView) findViewById(R.id.sort_list_lv);
		adapter = new SortAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes shownColumns, the filtered list, not allColumns.
				onDepClick(shownColumns.get(position));
			}
		});
		EditText searchEdit = (EditText) findViewById(R.id.sort_list_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change with trimmed text, so "  tax " searches for "tax".
				filter(s.toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The list stays empty until onPostExecute delivers results on the main thread.
		new LoadTask().execute();
	}

	private void onDepClick(Column column) {
		if (selectable) {
			Intent data = new Intent();
			data.putExtra("dep", column.getColumnName());
			data.putExtra("depid", column.getColumnID());
			setResult(RESULT_OK, data);
			finish();
		} else {
			Intent intent = new Intent(mContext, MshdDepActivity.class);
			Bundle bundle = new Bundle();
			// The question list gets this screen's parent as theParentColumnId and the tapped
			// department as thisColumnId.
			bundle.putInt("theParentColumnId", parentColumnId);
			bundle.putInt("thisColumnId", column.getColumnID());
			bundle.putString("theParentColumnName", column.getColumnName());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * A plain case-sensitive substring match. An empty key keeps every column, and a column with a
	 * null name is kept only when the key is empty.
	 */
	private void filter(String key) {
		shownColumns.clear();
		for (Column column : allColumns) {
			if (key.length() == 0 || (column.getColumnName() != null && column.getColumnName().contains(key))) {
				shownColumns.add(column);
			}
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(shownColumns.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class LoadTask extends AsyncTask<Void, Void, ArrayList<Column>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			// Runs off the main thread; a null result is treated as an empty list in
			// onPostExecute.
			return ReaderHelper.columnsFetched(mContext, readApp.columnServer, siteId, parentColumnId);
		}

		@Override
		protected void onPostExecute(ArrayList<Column> result) {
			progressBar.setVisibility(View.GONE);
			allColumns.clear();
			if (result != null) {
				allColumns.addAll(result);
			}
			// 按名称排序(中文按拼音顺序)
			final Collator collator = Collator.getInstance(Locale.CHINA);
			Collections.sort(allColumns, new Comparator<Column>() {
				@Override
				public int compare(Column lhs, Column rhs) {
					String l = lhs.getColumnName() == null ? "" : lhs.getColumnName();
					String r = rhs.getColumnName() == null ? "" : rhs.getColumnName();
					return collator.compare(l, r);
				}
			});
			// An empty key shows the whole sorted list, even if text was typed into the search box
			// while loading.
			filter("");
		}
	}

	class SortAdapter extends HolderAdapter<Column, View> {
		SortAdapter() {
			// Built over shownColumns; filter refills that list and then calls
			// notifyDataSetChanged.
			super(mContext, shownColumns, R.layout.sort_list_item);
		}

		@Override
		protected void bind(View convertView, Column column, int position) {
			((TextView) convertView.findViewById(R.id.sort_list_item_name)).setText(column.getColumnName());
		}
	}
}
