/*
 * Lets the user search for subcolumns under the parent column named in the launching intent, and
 * lists the matches. A search starts from the search button, from the keyboard's search action, or
 * at once when the intent carries a keyword. Each route copies the edit text through initData and,
 * if the text is non-empty, shows the loading mask and calls submitSearch. submitSearch builds a
 * query string and fetches rows on a background AsyncTask, turning each row into a Column. On the
 * UI thread it then refills the shared columns list that the adapter shows, and the adapter is
 * created on the first non-empty result and reused after that.
 */
package com.galvovex.changannet.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.SearchColumnAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.RegexStringUtils;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.mobile.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 子栏目搜索 Activity
 */
public class SearchColumnActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	/**
	 * Split from the query on every search, but handed to the adapter only when the adapter is
	 * first created.
	 */
	private List<String> mKeyWords;// 搜索关键字集合

	/**
	 * Raw text last copied from the edit box by initData; each search route reads it right after
	 * that copy.
	 */
	private String mKeyWordsStr;// 搜索关键字字符串
	private View mSearchBtn;
	private View mClearBtn;
	private EditText mKeyWord;
	private ListViewOfNews mSearchListView;
	private SearchColumnAdapter adapter;
    private View loadingMask;
    private View noResultMask;
	/**
	 * Parent column id from the intent, or -1 when the extra is absent; it is sent as colID in
	 * every request.
	 */
	private int theParentColumnId;
    private TextView title_view_title;
	private String TAG = SearchColumnActivity.class.getSimpleName();
/**
 * Backing list shared with the adapter; onPostExecute clears and refills this same instance, so
 * the adapter sees the new rows after a notify.
 */
private	ArrayList<Column> columns=new ArrayList<Column>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		setContentView(R.layout.activity_search_column);

		// getExtras() is dereferenced directly, so the activity expects to be started with an
		// extras bundle.
		theParentColumnId= getIntent().getExtras().getInt("theParentColumnId", -1);
		initView();
	}

	private void initView() {
        title_view_title = (TextView) findViewById(R.id.title_view_title);
		mSearchBtn = findViewById(R.id.bt_searchcolumn_searchbt);
		mSearchBtn.setOnClickListener(this);
		mClearBtn = findViewById(R.id.bt_searchcolumn_clearbt);
		mClearBtn.setOnClickListener(this);
		mKeyWord = (EditText) findViewById(R.id.et_searchcolumn_keyword);

        loadingMask = findViewById(R.id.ll_searchcolumn_loading_mask);
		mSearchListView = (ListViewOfNews) findViewById(R.id.lv_searchcolumn_searchresult);
		// Optional keyword from the launching intent; when it is present, the search runs during
		// setup without a tap.
		CharSequence intentKeyWord = getIntent().getCharSequenceExtra("mKeyWordsStr");

		 initTitleView(getString(R.string.newssearch));

		noResultMask = findViewById(R.id.ll_searchcolumn_no_result);
		/** 设置监听输入法软键盘搜索button */
		mKeyWord.setOnEditorActionListener(new OnEditorActionListener() {
			// Returns true only for the search action, so that key event is consumed; other
			// actions fall through to default handling.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					initData();
					if (mKeyWordsStr != null && mKeyWordsStr.length() > 0) {
                        loadingMask.setVisibility(View.VISIBLE);
						submitSearch(mKeyWordsStr);
					} else {
						Toast.makeText(mContext, "请输入关键词", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
		/** 根据搜索框是否有关键词soso搜索 */
		if (intentKeyWord != null) {
			mKeyWord.setText(intentKeyWord);
			initData();
			if (mKeyWordsStr != null && mKeyWordsStr.length() > 0) {
                loadingMask.setVisibility(View.VISIBLE);
				submitSearch(mKeyWordsStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_searchcolumn_searchbt:
			initData();
			if (mKeyWordsStr != null && mKeyWordsStr.length() > 0) {
                loadingMask.setVisibility(View.VISIBLE);
				submitSearch(mKeyWordsStr);
			} else {
				Toast.makeText(mContext, "请输入关键词", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_searchcolumn_clearbt:
			// Clearing only empties the box; the results on screen stay until the next search.
			mKeyWord.setText(null);
			break;
		}

	}

	private void initData() {
		mKeyWordsStr = mKeyWord.getText().toString();

	}

	private void submitSearch(final String keyWords) {
		{
			// The split keywords are kept for setSearchKeyWords on the adapter.
			mKeyWords = RegexStringUtils.splitKeyWordsStr(keyWords);
			// Parameters are added in this order, and createRequestStr keeps that order in the
			// query string.
			final ArrayList<NameValuePair> searchInfo = new ArrayList<NameValuePair>();
			searchInfo.add(new BasicNameValuePair("siteID", "" + ReaderApplication.siteid));
			searchInfo.add(new BasicNameValuePair("colID", "" + theParentColumnId));
			searchInfo.add(new BasicNameValuePair("key", keyWords));
			new AsyncTask<Void, Void, ArrayList<Column>>() {

				@Override
				protected void onPreExecute() {

				}



				@Override
				protected ArrayList<Column>doInBackground(Void... params) {
					// Both the network call and the row conversion run here, off the UI thread, so
					// onPostExecute only has to update views.
					String searchUrl = readApp.columnServer + "getSubcribeCols?";
					String requestUrl = createRequestStr(searchUrl, searchInfo);// 组装
                    HttpUtils httpUtils = new HttpUtils();
                    ArrayList<HashMap<String, String>> result = httpUtils.doRequestGet3(requestUrl);
					// convertReslut returns an empty list rather than null, so onPostExecute can
					// size the result without a null check.
					ArrayList<Column> datas= convertReslut(result);
					Log.i(TAG, "搜索栏目doInBackground: requestUrl:" + requestUrl);
					Log.i(TAG, "搜索栏目doInBackground: result:" + result);

					return datas;
				}

				@Override
				protected void onPostExecute(ArrayList<Column>  result) {
					/*--隐藏输入法键盘--started--*/
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					/*--隐藏输入法键盘--ended--*/
					loadingMask.setVisibility(View.GONE);
						// Each search replaces the earlier results. The first non-empty one
						// creates the adapter.
						columns.clear();
						// For example, a search returning 3 rows after one returning 5 leaves
						// columns with 3. An empty result leaves it empty, and an existing adapter
						// is notified so the old rows disappear.
						if (result.size() > 0) {
							columns.addAll(result);
							if (adapter == null) {
								initAdapter2();
							} else {
								adapter.setColumns(columns);
								noResultMask.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						} else if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						if (columns.size() == 0) {
							noResultMask.setVisibility(View.VISIBLE);
						}  else {
							noResultMask.setVisibility(View.GONE);
						}
					}



			}.execute();


		}

	}

	/**
	 * Maps each non-null row to a Column; a null or empty input yields an empty list. columnId and
	 * topCount go through Integer.parseInt unguarded, so each row must carry them as integers or a
	 * NumberFormatException escapes. columnType and columnStyle are set only when not blank, and
	 * isForbidden is true only for the text "true" in any letter case.
	 */
	private ArrayList<Column> convertReslut(ArrayList<HashMap<String, String>> result)
	{
		ArrayList<Column> datas=new ArrayList<Column>();
		if (result != null && result.size() > 0) {
			int size = result.size();
			for (int i = 0; i < size; i++) {
				Column column = new Column();
				HashMap<String, String> map = result.get(i);
				if (map != null) {
					column.setColumnID(Integer.parseInt(map.get("columnId")));
					column.setColumnName(map.get("columnName"));
					column.setColumnImgUrl(map.get("phoneIcon"));
					column.setHighColumnImgUrl(map.get("padIcon"));
					column.setLinkUrl(map.get("linkUrl"));
					column.setColumnTopNum(Integer.parseInt(map.get("topCount")));
					if (!StringUtils.isBlank(map.get("columnType"))) {
						column.setColumnType(Integer.parseInt(map.get("columnType")));
					}
					if (!StringUtils.isBlank(map.get("columnStyle"))) {
						column.setColumnStyle(Integer.parseInt(map.get("columnStyle")));
					}
					column.setForbidden(Boolean.parseBoolean(map.get("isForbidden")));
					column.setDescription(map.get("description"));
					datas.add(column);
				}
			}

		}
		return datas;
	}

	/**
	 * Appends each pair as name=value, with the value URL-encoded as UTF-8, joined by "&" and with
	 * none after the last. For example, "base?" with siteID=1, colID=5 and key "a b" gives
	 * "base?siteID=1&colID=5&key=a+b". If the encoding is rejected, it returns an empty string.
	 */
	private String createRequestStr(String url, ArrayList<NameValuePair> searchInfo) {
		StringBuffer requestUrl = new StringBuffer(url);
		String result = "";
		int size = searchInfo.size();
		try {
			for (int i = 0; i < size; i++) {
				requestUrl.append(searchInfo.get(i).getName());
				requestUrl.append("=");
				requestUrl.append(URLEncoder.encode(searchInfo.get(i).getValue(), "utf-8"));
				if (i < searchInfo.size() - 1) {
					requestUrl.append("&");
				}
			}
			result = requestUrl.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Binds the adapter to the shared columns list, so later refills only need
	 * notifyDataSetChanged.
	 */
	protected void initAdapter2() {
		adapter = new SearchColumnAdapter(readApp, mContext, columns);
		adapter.setSearchKeyWords(mKeyWords);
		mSearchListView.setAdapter(adapter);
	}
}
