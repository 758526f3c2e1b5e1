/*
 * Searches news within one column and shows the results in a list that loads more pages as the
 * user scrolls to the bottom. A new search from the button or the keyboard resets start to 0 and,
 * through initData, replaces mData and drops the adapter. Reaching the bottom advances start by
 * mFilenum and calls submitSearch without initData, so the next page is appended. Each request
 * runs on an AsyncTask, and its result is applied only if mData is still the list it was started
 * for, which discards answers to searches that were superseded. mHasMore, set from each page's
 * size, controls both the footer and whether scrolling fetches more.
 */
package com.galvovex.changannet.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.RegexStringUtils;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.mobile.common.InfoHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新闻搜索 Activity
 */
public class SearchNewsActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = SearchNewsActivity.class.getSimpleName();
	private List<String> mKeyWords;// 搜索关键字集合
    /**
     * Offset of the page being requested; it moves in steps of mFilenum and is rolled back when a
     * later page comes back empty.
     */
    protected int start = 0;
    private DateFormat df;

    private String mKeyWordsStr;// 搜索关键字字符串
	private View mSearchBtn;
	private View mClearBtn;
	private EditText mKeyWord;
	private ListViewOfNews mSearchListView;
	private NewsAdapter mAdapter;
    private View loadingMask;
    private View noResultMask;
    /**
     * Rows gathered for the current search; initData replaces this list rather than clearing it,
     * and that new identity is what marks older tasks as stale.
     */
    public ArrayList<HashMap<String, String>> mData;
	private TextView title_view_title;


	/**
	 * True when the last page was full or the network check failed; only then does reaching the
	 * bottom request another page.
	 */
	private boolean mHasMore;
    private int mRowNumber;
    private int mLastfileid;
    /**
     * Page size sent as count; the full-page test in onPostExecute compares against a literal 20,
     * so the two must stay equal.
     */
    private int mFilenum = 20;

    private FooterView footerView;

	/**
	 * String extra sent as the columnId parameter.
	 */
	private String columnId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		setContentView(R.layout.activity_search);

		columnId= getIntent().getStringExtra("columnId");
		initView();
	}

	private void initView() {
        title_view_title = (TextView) findViewById(R.id.title_view_title);
		mSearchBtn = findViewById(R.id.bt_search_searchbt);
		mSearchBtn.setOnClickListener(this);
		mClearBtn = findViewById(R.id.bt_search_clearbt);
		mClearBtn.setOnClickListener(this);
		mKeyWord = (EditText) findViewById(R.id.et_search_keyword);

        loadingMask = findViewById(R.id.ll_search_loading_mask);
        mSearchListView = (ListViewOfNews) findViewById(R.id.lv_search_searchresult);
        mSearchListView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
            @Override
            public void onGetBottom() {
                // Does not call initData, so the same mData and adapter keep growing. Example: the
                // first page uses start=0, the first bottom reach asks for start=20, and the next
                // for 40.
                if (mHasMore) {
                    start+=mFilenum;
                    submitSearch(mKeyWordsStr);
                }
            }
        });
		CharSequence intentKeyWord = getIntent().getCharSequenceExtra("mKeyWordsStr");

		 initTitleView(getString(R.string.newssearch));

        footerView = new FooterView(mContext);
        footerView.setTextView(mContext.getString(R.string.newslist_more_text));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		noResultMask = findViewById(R.id.ll_search_no_result);
		/** 设置监听输入法软键盘搜索button */
		mKeyWord.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					initData();
					if (mKeyWordsStr != null && mKeyWordsStr.length() > 0) {
                        loadingMask.setVisibility(View.VISIBLE);
						start=0;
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
		case R.id.bt_search_searchbt:
			initData();
			start=0;
			if (mKeyWordsStr != null && mKeyWordsStr.length() > 0) {
                loadingMask.setVisibility(View.VISIBLE);
				submitSearch(mKeyWordsStr);
			} else {
				Toast.makeText(mContext, "请输入关键词", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_search_clearbt:
			// Clearing only empties the box; the loaded results stay on screen.
			mKeyWord.setText(null);
			break;
		}

	}

	/**
	 * Resets the state for one search; setting mAdapter to null makes the next non-empty result
	 * build a fresh adapter over the new list.
	 */
	private void initData() {
		mKeyWordsStr = mKeyWord.getText().toString();
        mData = new ArrayList<HashMap<String, String>>();
        mLastfileid = 0;
        mRowNumber = 0;
        mAdapter = null;
	}

	private void submitSearch(String keyWords) {
        // The footer shows its loading text and progress while the request is out.
        footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
        footerView.setProgressVisibility(View.VISIBLE);

		mKeyWords = RegexStringUtils.splitKeyWordsStr(keyWords);
		final ArrayList<NameValuePair> searchInfo = new ArrayList<NameValuePair>();
		searchInfo.add(new BasicNameValuePair("siteID", "" + ReaderApplication.siteid));
		searchInfo.add(new BasicNameValuePair("columnId", columnId));
		searchInfo.add(new BasicNameValuePair("key", keyWords));
		searchInfo.add(new BasicNameValuePair("start", "" + start));
		searchInfo.add(new BasicNameValuePair("count", ""+mFilenum));
		// Snapshots of the offset and the list for this request, so onPostExecute can tell its own
		// answer from one belonging to a newer search.
		final int requestStart = start;
		final ArrayList<HashMap<String, String>> requestData = mData;
		new AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
				String searchUrl = readApp.columnServer + "searchAll?";
				String requestUrl = createRequestStr(searchUrl, searchInfo);// 组装
				Log.i(TAG, "doInBackground: requestUrl:" + requestUrl);
                HttpUtils httpUtils = new HttpUtils();
                ArrayList<HashMap<String, String>> result = httpUtils.doRequestGet3(requestUrl);
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
				// A new search replaced mData after this request started, so this late result is
				// dropped.
				if (requestData != mData) {
					return;
				}
				mSearchListView.loadingStop();
				// An empty later page undoes the advance: a request at start=40 that returns
				// nothing sets start back to 20, so the next bottom reach asks for 40 again.
				if ((result == null || result.size() == 0) && requestStart > 0) {
					start = requestStart - mFilenum;
				}
				/*--隐藏输入法键盘--started--*/
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				/*--隐藏输入法键盘--ended--*/
                loadingMask.setVisibility(View.GONE);
                // A full page of 20 means more rows may exist. When InfoHelper.checkNetWork
                // reports no network, the flag also stays true so a later scroll can retry.
                if ((result != null && result.size() == 20) || !InfoHelper.checkNetWork(mContext)) {
                    mHasMore = true;
                } else {
                    mHasMore = false;
                }
                if (!mHasMore) {
                    mSearchListView.removeFooterView(footerView);
                } else {
                    // The footer is added only when none is attached, so repeated full pages never
                    // stack footers.
                    if (mSearchListView.getFooterViewsCount() == 0)
                        mSearchListView.addFooterView(footerView);
                }
					if (result != null && result.size() > 0) {
                        mData.addAll(result);
						// The whole accumulated list, not just this page, is handed to
						// DataAdapterFactory after each page.
						DataAdapterFactory.setSearchList(SearchNewsActivity.this, mData);
						if (mAdapter == null) {
							initAdapter();
						} else {
							mAdapter.setData(mData);
							noResultMask.setVisibility(View.GONE);
							mAdapter.notifyDataSetChanged();
						}
					}

				// If no rows have been loaded for this search, the no-result mask is shown.
				if (mData.size() == 0) {
					noResultMask.setVisibility(View.VISIBLE);
				}  else {
					noResultMask.setVisibility(View.GONE);
				}
			}

		}.execute();

	}

	/**
	 * Builds name=value pairs joined by "&", with values URL-encoded as UTF-8. For example,
	 * "searchAll?" with siteID=1, columnId=7, key "a b", start=0 and count=20 gives
	 * "searchAll?siteID=1&columnId=7&key=a+b&start=0&count=20". It returns an empty string if the
	 * encoding fails.
	 */
	private String createRequestStr(String url, ArrayList<NameValuePair> searchInfo) {
		StringBuffer requestUrl = new StringBuffer(url);
		String result = "";
		try {
			for (int i = 0; i < searchInfo.size(); i++) {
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

	protected void initAdapter() {
		// The adapter is built over mData itself, so appended pages appear after
		// notifyDataSetChanged; the search flag and keywords are set before it is attached.
		mAdapter = new NewsAdapter(this, mData, 0, "", 0,null);
		mAdapter.setFromSearch(true);
		mAdapter.setSearchKeyWords(mKeyWords);
		mSearchListView.setAdapter(mAdapter);
	}
}
