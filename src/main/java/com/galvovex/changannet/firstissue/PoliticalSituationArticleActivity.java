/*
 * Shows one person from a political-situation list. The extras supply the person's column id, the
 * parent column and the person's row. The header is built from the row and the photo before the
 * list gets an adapter. A background task then fetches the first 20 articles of that column and
 * sets them as the list's adapter. Until that fetch returns, the screen shows only the header and
 * the progress bar.
 */
package com.galvovex.changannet.firstissue;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 政情人物: the person of a political-situation row ("thisMap": title, introtitle, attAbstract,
 * with "imageUrl" as the photo) above the articles of the person's column
 * ("politicalsituationId", the row's specialnodeid).
 */
public class PoliticalSituationArticleActivity extends BaseActivity {

	private static final String TAG = "PoliticalSituationArticleActivity";

	private int politicalsituationId;
	private int parentColumnId;
	private String parentColumnName;
	private HashMap<String, String> thisMap;
	private String imageUrl;

	private ListView listView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.political_situation_article_activity);
		mContext = this;
		instance = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);

		Bundle bundle = getIntent().getExtras();
		// The id arrives as a string extra. After trimming it must be a decimal integer, since
		// Integer.parseInt throws on null or on any other text.
		politicalsituationId = Integer.parseInt(bundle.getString("politicalsituationId").trim());
		// Defaults to 0 when the caller passed no parent column id.
		parentColumnId = bundle.getInt("parentColumnId", 0);
		parentColumnName = bundle.getString("parentColumnName");
		// May be null; initHeader then leaves the name, intro and abstract views as the layout has
		// them.
		thisMap = (HashMap<String, String>) bundle.getSerializable("thisMap");
		imageUrl = bundle.getString("imageUrl");

		((TextView) findViewById(R.id.ps_article_title)).setText(parentColumnName);
		findViewById(R.id.ps_article_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.ps_article_progress);
		emptyView = (TextView) findViewById(R.id.ps_article_empty);
		listView = (ListView) findViewById(R.id.ps_article_lv);
		// On older platform versions a header must be added before setAdapter, and LoadTask sets
		// the adapter only later. Passing false keeps the header from being selectable as a row.
		listView.addHeaderView(initHeader(), null, false);
		new LoadTask().execute();
	}

	private View initHeader() {
		View header = LayoutInflater.from(mContext).inflate(R.layout.political_situation_article_header, null);
		ImageView photo = (ImageView) header.findViewById(R.id.ps_article_photo);
		TextView name = (TextView) header.findViewById(R.id.ps_article_name);
		TextView info = (TextView) header.findViewById(R.id.ps_article_info);
		TextView abstractView = (TextView) header.findViewById(R.id.ps_article_abstract);
		if (thisMap != null) {
			name.setText(MapUtils.getString(thisMap, "title"));
			info.setText(MapUtils.getString(thisMap, "introtitle"));
			abstractView.setText(MapUtils.getString(thisMap, "attAbstract"));
		}
		if (!StringUtils.isBlank(imageUrl)) {
			// A relative picture address is on pubServer, as in the lists.
			String url = imageUrl.indexOf("http") < 0 ? readApp.pubServer + imageUrl : imageUrl;
			ImageLoader.getInstance().displayImage(url, photo, ImageLoaderHelper.getInstance(mContext).getDisplayOptions(true));
		} else {
			// Without a photo the image view is taken out of the layout, so the texts close up.
			photo.setVisibility(View.GONE);
		}
		return header;
	}

	/**
	 * Fetches the person's column off the main thread, then swaps the result into dataList on the
	 * main thread, where the adapter reads it.
	 */
	private class LoadTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			// Asks for 20 articles of the person's column and passes the parent column id along; a
			// null result is treated as empty below.
			return ReaderHelper.columnFirstPage(mContext, readApp.columnServer, politicalsituationId, 20,
					parentColumnId);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			progressBar.setVisibility(View.GONE);
			// Cleared first so the list holds only this fetch's articles.
			dataList.clear();
			if (result != null) {
				dataList.addAll(result);
			}
			Log.i(TAG, "politicalsituationId===" + politicalsituationId + ",articles===" + dataList.size());
			// The empty hint shows both when the fetch returned null and when it returned no rows.
			emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			DataAdapterFactory.setDataList(instance, dataList, politicalsituationId);
			// A new adapter is created on each load and takes the parent column's id and name
			// along with the person's column id.
			listView.setAdapter(new NewsAdapter(instance, dataList, parentColumnId, parentColumnName,
					politicalsituationId, null));
		}
	}
}
