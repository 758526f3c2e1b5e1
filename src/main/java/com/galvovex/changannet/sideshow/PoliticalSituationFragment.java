/*
 * Shows a style-108 column as one list. onCreate reads thisAttID, the parent column name and the
 * HomeSideShowView from the arguments and resolves the Column. onCreateView starts a LoadTask,
 * which fetches the sub-columns and the first 20 articles off the UI thread. On the UI thread it
 * then refills dataList and builds a new NewsAdapter, passing it the first sub-column and the move
 * view. A tap on the empty view runs the whole load again.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 政情 tab (column style 108). The column's articles are shown through NewsAdapter, whose style-108
 * header (PoliticalSituationHeaderView) links to the first sub-column, the list of officials.
 */
public class PoliticalSituationFragment extends BaseFragment {

	private static final String TAG = "PoliticalSituationFragment";

	private Context mContext;
	private Activity activity;
	private ReaderApplication readApp;
	private HomeSideShowView myMoveView;

	private int thisAttID;
	private String theParentColumnName;
	private Column currentColumn;
	/** 政情人物列表栏目(第一个子栏目) */
	private Column psListColumn;

	private ListView listView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private NewsAdapter adapter;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		Bundle bundle = getArguments();
		thisAttID = bundle.getInt("thisAttID");
		theParentColumnName = bundle.getString("theParentColumnName");
		myMoveView = (HomeSideShowView) bundle.getParcelable("myMoveView");
		// This must follow the read of theParentColumnName, since findColumn's fallback column
		// takes its name from it.
		currentColumn = findColumn(thisAttID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_political_situation, container, false);
		listView = (ListView) view.findViewById(R.id.political_situation_lv);
		progressBar = (ProgressBar) view.findViewById(R.id.political_situation_progress);
		emptyView = (TextView) view.findViewById(R.id.political_situation_empty);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a fresh LoadTask, whose onPreExecute hides this view and shows
				// the progress bar.
				new LoadTask().execute();
			}
		});
		new LoadTask().execute();
		return view;
	}

	/**
	 * The column as the home shell knows it (with its style 108), or a plain one when absent.
	 */
	private Column findColumn(int columnId) {
		// readApp.columns may be null or may lack this id. The fallback column then still carries
		// style 108, so NewsAdapter builds the political situation header.
		if (readApp.columns != null) {
			for (Column column : readApp.columns) {
				if (column.getColumnID() == columnId) {
					return column;
				}
			}
		}
		Column column = new Column();
		column.setColumnID(columnId);
		column.setColumnName(theParentColumnName);
		column.setColumnStyle(108);
		return column;
	}

	private class LoadTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			// 子栏目
			ArrayList<Column> columns = ReaderHelper.columnsFetched(mContext, readApp.columnServer,
					ReaderApplication.siteid, thisAttID);
			// When no sub-columns come back, psListColumn keeps its earlier value, which is null
			// on the first load.
			if (columns != null && columns.size() > 0) {
				psListColumn = columns.get(0);
			}
			// 稿件
			return ReaderHelper.columnFirstPage(mContext, readApp.columnServer, thisAttID, 20, thisAttID);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			progressBar.setVisibility(View.GONE);
			// The same list object is refilled in place and handed to DataAdapterFactory and to
			// the new adapter. A null result leaves it empty and shows the tap-to-retry view.
			dataList.clear();
			if (result != null) {
				dataList.addAll(result);
			}
			Log.i(TAG, "thisAttID===" + thisAttID + ",articles===" + dataList.size());
			DataAdapterFactory.setDataList(activity, dataList, thisAttID);
			if (dataList.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			}
			// One top article, so row 0 is the political situation header.
			adapter = new NewsAdapter(activity, dataList, thisAttID, theParentColumnName,
					1, thisAttID, 108, currentColumn);
			adapter.setPSListColumn(psListColumn);
			adapter.setMyMoveView(myMoveView);
			// Every completed load replaces the list's adapter with a newly built one.
			listView.setAdapter(adapter);
		}
	}
}
