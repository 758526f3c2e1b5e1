/*
 * Shows an external page in a WebView: it loads the "URL" extra and keeps every followed link
 * inside the view. The title bar shows the title chosen by initParam, or the page's own title when
 * that is blank. A share button appears only when shareUrl is not blank, and it opens the one-key
 * share dialog. The back key walks the web history before leaving the activity.
 */
package com.galvovex.changannet.sideshow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.mobile.common.StringUtils;

/**
 * 外部网页: opens "URL" in a WebView. The title is
 * "columnName", else "title", else the current column name; when a "shareUrl" is given the page
 * can be shared with its "title" and "imageUrl".
 */
public class SideOutWebViewActivity extends BaseActivity {

	private static final String TAG = "SideOutWebViewActivity";

	private WebView webView;
	private ProgressBar loading;
	private TextView titleView;

	private String url;
	private String shareUrl;
	private String imageUrl;
	private String theTitle;
	private String fullNodeName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.side_out_web_view_activity);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		// initParam has to run before the title and share button are set up, because both read the
		// fields it fills.
		initParam();

		titleView = (TextView) findViewById(R.id.side_out_web_title);
		loading = (ProgressBar) findViewById(R.id.side_out_web_progress);
		webView = (WebView) findViewById(R.id.side_out_web_view);
		titleView.setText(theTitle);
		findViewById(R.id.side_out_web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View shareBtn = findViewById(R.id.side_out_web_share);
		// Without a share link the button is hidden, and no listener is attached.
		if (StringUtils.isBlank(shareUrl)) {
			shareBtn.setVisibility(View.GONE);
		} else {
			shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShare();
				}
			});
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this WebView instead of being handed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The caller's title wins; the page title only fills an empty bar.
				if (StringUtils.isBlank(theTitle) && !StringUtils.isBlank(title)) {
					titleView.setText(title);
				}
			}
		});
		Log.i(TAG, "url===" + url);
		if (!StringUtils.isBlank(url)) {
			webView.loadUrl(url);
		}
	}

	private void initParam() {
		Bundle bundle = getIntent().getExtras();
		// Without extras every field stays null, so no page loads, the title stays empty and the
		// share button is hidden.
		if (bundle == null) {
			return;
		}
		url = bundle.getString("URL");
		shareUrl = bundle.getString("shareUrl");
		imageUrl = bundle.getString("imageUrl");
		theTitle = bundle.getString("columnName");
		if (StringUtils.isBlank(theTitle)) {
			theTitle = bundle.getString("title");
		}
		// The current column name is used only when the caller passed a column id and gave neither
		// a name nor a title.
		if (StringUtils.isBlank(theTitle) && bundle.containsKey("thisAttID")) {
			theTitle = readApp.thisAttName;
		}
		Column column = (Column) bundle.getSerializable("column");
		if (column != null) {
			fullNodeName = column.getFullNodeName();
		}
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// The app name is used when no title was found, so a share always has a title.
		String shareTitle = StringUtils.isBlank(theTitle) ? getString(R.string.app_name) : theTitle;
		oks.setTitle(shareTitle);
		oks.setTitleUrl(shareUrl);
		oks.setText(shareTitle + " " + shareUrl);
		if (!StringUtils.isBlank(imageUrl)) {
			oks.setImageUrl(imageUrl);
		}
		oks.setUrl(shareUrl);
		oks.setCallback(new OneKeyShareCallback("", fullNodeName));
		oks.show(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the page history first; only when none is left does the default
		// handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
