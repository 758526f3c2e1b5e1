package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.bean.SSOLoginStatus;
import com.galvovex.mobile.common.StringUtils;

/**
 * The web tab of the home shell (column style 206), the fragment form of
 * SideFuliOutWebViewActivity: it opens the column's link with the SSO token appended, and turns
 * "pnapp://login" into the login screen. HomeMainView calls refreshView when the tab is shown and
 * louOut when the user logs out.
 */
public class SideFuliOutWebViewFragment extends BaseFragment {

	private static final String TAG = "SideFuliOutWebViewFragment";

	/** 最近创建的实例，供静态的refreshView使用 */
	private static SideFuliOutWebViewFragment current;

	private Activity activity;
	private String theParentColumnName;
	private String m_url = "";
	private boolean isMainWeb;
	private boolean showTopDivider;
	/** 当前页面所用的token，用来判断登录状态是否变化 */
	private String loadedToken;
	/** 退出登录后，新页面加载完成时清除历史记录 */
	private boolean clearHistoryOnFinish;

	private View backBtn;
	private TextView titleView;
	private ProgressBar loading;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		Bundle bundle = getArguments();
		theParentColumnName = bundle.getString("theParentColumnName");
		m_url = bundle.getString("url");
		isMainWeb = bundle.getBoolean("isMainWeb", false);
		showTopDivider = bundle.getBoolean("showTopDivider", false);
		// A newer instance replaces the static reference. onDestroy clears it only if it still
		// points at itself, so destroying an older fragment does not drop the newer one.
		current = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_side_fuli_web, container, false);
		backBtn = view.findViewById(R.id.side_fuli_web_back);
		titleView = (TextView) view.findViewById(R.id.side_fuli_web_title);
		loading = (ProgressBar) view.findViewById(R.id.side_fuli_web_progress);
		webView = (WebView) view.findViewById(R.id.side_fuli_web_view);
		view.findViewById(R.id.side_fuli_web_divider).setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
		titleView.setText(theParentColumnName);

		// 作为首页栏目时没有可以关闭的页面，回退只在网页内后退
		backBtn.setVisibility(isMainWeb ? View.INVISIBLE : View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Web history comes first; the activity is closed only for a page that is not the
				// main web tab and has nothing to go back to.
				if (webView.canGoBack()) {
					webView.goBack();
				} else if (!isMainWeb) {
					activity.finish();
				}
			}
		});
		view.findViewById(R.id.side_fuli_web_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});
		view.findViewById(R.id.side_fuli_web_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		view.findViewById(R.id.side_fuli_web_forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every link means the WebView never navigates on its own; each
				// link is either loaded here or turned into the login screen.
				if (url.contains("pnapp://login")) {
					startActivity(new Intent(activity, LoginActivity.class));
				} else {
					view.loadUrl(isSameHost(url) ? addToken(url, getAccessToken()) : url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
				// Once a navigation starts, the main tab may have history, so back shows for now;
				// onPageFinished then sets it from canGoBack.
				if (isMainWeb) {
					backBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.INVISIBLE);
				// The flag is set by louOut. History is cleared again here, once the bare url has
				// finished loading, because the page that was current during logout is only pushed
				// into history after that call.
				if (clearHistoryOnFinish) {
					clearHistoryOnFinish = false;
					view.clearHistory();
				}
				if (isMainWeb) {
					backBtn.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!StringUtils.isBlank(title)) {
					titleView.setText(title);
				}
			}
		});
		loadPage();
		return view;
	}

	/**
	 * 登录状态改变后重新加载. Static because HomeMainView calls it on every switch to the tab,
	 * whether the fragment exists or not.
	 */
	public static void refreshView() {
		if (current != null && current.webView != null) {
			String token = current.getAccessToken();
			// A null token counts as unchanged only if the page was also loaded with no token. For
			// example, loaded with null and now "abc" reloads, while loaded with "abc" and now
			// "abc" does nothing.
			boolean changed = token == null ? current.loadedToken != null : !token.equals(current.loadedToken);
			if (changed) {
				current.loadPage();
			}
		}
	}

	/**
	 * 退出登录：清除网页的登录状态，不带token重新打开栏目地址
	 */
	public void louOut() {
		Log.i(TAG, "louOut");
		// Removing all cookies also ends any web-side login session, on top of dropping the token
		// from the url.
		CookieManager.getInstance().removeAllCookie();
		if (webView != null) {
			webView.clearHistory();
			clearHistoryOnFinish = true;
			// With loadedToken null, a later refreshView that finds no token sees no change and
			// does not reload again.
			loadedToken = null;
			webView.loadUrl(m_url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	private void loadPage() {
		// A blank url loads nothing and leaves loadedToken unchanged.
		if (StringUtils.isBlank(m_url)) {
			return;
		}
		loadedToken = getAccessToken();
		webView.loadUrl(addToken(m_url, loadedToken));
	}

	private String getAccessToken() {
		SSOLoginStatus ssoLoginStatus = SSOLoginStatus.getSSOLoginStatus();
		return ssoLoginStatus == null ? null : ssoLoginStatus.getAccessToken();
	}

	private String addToken(String url, String token) {
		if (StringUtils.isBlank(token) || url.contains("token")) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "token=" + token;
	}

	// 判断url与栏目页面是否同一主机
	private boolean isSameHost(String url) {
		if (url == null || m_url == null) {
			return false;
		}
		// Hosts are compared ignoring case; a url with no host that Uri can parse never matches.
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(m_url).getHost());
	}
}
