/*
 * Shows the table of contents of one e-paper issue as a single list that mixes layout header rows
 * with their articles, built from the layout response EpaperService returns for a "layoutId:date"
 * key. Each resume reloads through loadList, and if no paper list is cached yet, loadList fetches
 * it first and then calls itself again. setData flattens the layouts into rows and records in
 * layoutRows where each header sits, which setListViewCurrentIndex uses to scroll to a layout.
 * Tapping an article row opens it in NewsContentViewActivity, and a failure shows the shared error
 * view, which retries the same load when clicked.
 */
package com.galvovex.changannet.digital.epaper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.digital.EpaperBaseFragment;
import com.galvovex.changannet.digital.epaper.bean.EPaperLayoutResponse;
import com.galvovex.changannet.digital.epaper.bean.EPaperPerResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.changannet.digital.model.CallBackListener;
import com.galvovex.changannet.digital.model.EpaperService;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

/**
 * 数字报目录：当期各版面的稿件列表。Each layout starts with a header row ("01版 要闻"), followed by
 * its articles; a tap opens the article like a hot zone on the page view does.
 */
public class PaperListFragment extends EpaperBaseFragment {

	private static final String TAG = "PaperListFragment";

	/**
	 * Holds "layoutId:date", as in PaperLayoutFragment. When empty, the first cached paper is
	 * loaded with no date (the newest issue).
	 */
	public String curLayoutIdAndDate = "";

	private Activity activity;
	private ListView listView;
	private ProgressBar progressBar;
	private PaperListAdapter adapter;
	/** 列表的行：String 为版面标题，EPaperPerResponse 为稿件 */
	private ArrayList<Object> rows = new ArrayList<Object>();
	/** 每个版面标题所在的行 */
	private ArrayList<Integer> layoutRows = new ArrayList<Integer>();
	/**
	 * Layout index last asked for through setListViewCurrentIndex, kept so setData can apply it
	 * again after each rebuild.
	 */
	private int currentIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		mainView = inflater.inflate(R.layout.fragment_paperlist, container, false);
		listView = (ListView) mainView.findViewById(R.id.paper_list_view);
		progressBar = (ProgressBar) mainView.findViewById(R.id.paper_list_progress);
		adapter = new PaperListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's isEnabled already disables header rows, but the type check still
				// keeps a header String from reaching openArticle.
				Object row = rows.get(position);
				if (row instanceof EPaperPerResponse) {
					openArticle((EPaperPerResponse) row);
				}
			}
		});
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads with the last requested key on every resume, so coming back to the fragment
		// refreshes the list.
		loadList(curLayoutIdAndDate);
	}

	/**
	 * 跳到第index个版面(从0开始). Kept until the list is built when called earlier.
	 */
	public void setListViewCurrentIndex(int index) {
		currentIndex = index;
		// layoutRows stays empty until setData has run, so an early call only stores the index.
		// Once built, index 1 with headers at rows 0 and 4 scrolls to row 4.
		if (listView != null && index >= 0 && index < layoutRows.size()) {
			listView.setSelection(layoutRows.get(index));
		}
	}

	@Override
	public void showError() {
		// The base call finds or inflates the error view and hides the other children. The
		// listener added here makes a click anywhere on that view retry the last load.
		super.showError();
		if (errorView != null) {
			errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadList(curLayoutIdAndDate);
				}
			});
		}
	}

	private void setLoading(boolean isLoading) {
		if (progressBar != null) {
			progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 读取版面数据. Needs the cached paper list; without it the list is fetched first.
	 */
	public void loadList(String strdate) {
		// Stored first so that the retry paths (the error view click and the paper-list success
		// callback) reuse this key.
		curLayoutIdAndDate = strdate;
		// Clears any error view left from an earlier failure before the new attempt.
		showContent();
		EPaperResponse ePaperResponse = EpaperService.getInstance().getLoaclEpaperList();
		if (ePaperResponse != null && ePaperResponse.papers != null && ePaperResponse.papers.size() > 0) {
			// Defaults to the first cached paper's id with an empty date, which is used when
			// strdate is empty or has no colon. For example, "12:X" splits into layoutId "12" and
			// date "X", and any further colon-separated parts are ignored.
			String layoutId = "" + ePaperResponse.papers.get(0).id;
			String date = "";
			if (!TextUtils.isEmpty(strdate)) {
				String[] strs = strdate.split(":");
				if (strs.length >= 2) {
					layoutId = strs[0];
					date = strs[1];
				}
			}
			EpaperService.getInstance().getPerPaperLayout(layoutId, date, new CallBackListener<EPaperLayoutResponse>() {
				@Override
				public void onStart() {
					setLoading(true);
				}

				@Override
				public void onSuccess(EPaperLayoutResponse result) {
					setLoading(false);
					setData(result);
				}

				@Override
				public void onFail(EPaperLayoutResponse result) {
					setLoading(false);
					showError();
				}
			});
		} else {
			EpaperService.getInstance().getEpaperList(new CallBackListener<EPaperResponse>() {
				@Override
				public void onStart() {
					setLoading(true);
				}

				@Override
				public void onSuccess(EPaperResponse result) {
					if (result != null && result.papers != null && result.papers.size() > 0) {
						// Re-enters loadList, which reads getLoaclEpaperList again. The progress
						// bar is left on for that second request, which turns it off when it ends.
						loadList(curLayoutIdAndDate);
					} else {
						setLoading(false);
						showError();
					}
				}

				@Override
				public void onFail(EPaperResponse result) {
					setLoading(false);
					showError();
				}
			});
		}
	}

	private void setData(EPaperLayoutResponse result) {
		rows.clear();
		layoutRows.clear();
		if (result != null && result.layouts != null) {
			for (int i = 0; i < result.layouts.size(); i++) {
				EPaperLayoutResponse.EpaperLayout layout = result.layouts.get(i);
				// The header's index is recorded before the header is added, so it equals the
				// current row count. With two layouts of 3 and 2 articles, the headers land at
				// rows 0 and 4.
				layoutRows.add(rows.size());
				// Layout numbers are 1-based and zero-padded to two digits: i = 0 gives "01版" and
				// i = 11 gives "12版".
				String num = (i + 1) < 10 ? "0" + (i + 1) : "" + (i + 1);
				rows.add(num + "版 " + (layout.name == null ? "" : layout.name));
				if (layout.list != null) {
					rows.addAll(layout.list);
				}
			}
		}
		Log.i(TAG, "setData: rows:" + rows.size());
		adapter.notifyDataSetChanged();
		// Applies the stored index again now that layoutRows is filled.
		setListViewCurrentIndex(currentIndex);
	}

	private void openArticle(EPaperPerResponse article) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("theNewsID", Integer.parseInt(article.fileId));// 文章id
		bundle.putString("theContentUrl", article.contentUrl);
		bundle.putString("theShareUrl", article.shareUrl);
		bundle.putString("articleType", article.articleType);
		bundle.putBoolean("isPdf", true);
		bundle.putString("imageUrl", article.pic0);
		intent.putExtras(bundle);
		intent.setClass(activity, NewsContentViewActivity.class);
		activity.startActivity(intent);
	}

	class PaperListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With two view types, recycling hands header views only to headers and article views
			// only to articles. getView relies on this when it reuses convertView without checking
			// which layout it holds.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position) instanceof String ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows (type 0) can't be clicked or selected.
			return getItemViewType(position) == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = rows.get(position);
			if (row instanceof String) {
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.paper_list_layout_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.paper_list_layout_name)).setText((String) row);
				return convertView;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.paper_list_article_item, parent, false);
			}
			EPaperPerResponse article = (EPaperPerResponse) row;
			((TextView) convertView.findViewById(R.id.paper_list_article_title)).setText(article.title);
			TextView abstractView = (TextView) convertView.findViewById(R.id.paper_list_article_abstract);
			// A blank abstract hides the view. The else branch must show it again, because a
			// recycled article view may have had it hidden.
			if (StringUtils.isBlank(article.attAbstract)) {
				abstractView.setVisibility(View.GONE);
			} else {
				abstractView.setVisibility(View.VISIBLE);
				abstractView.setText(article.attAbstract);
			}
			return convertView;
		}
	}
}
