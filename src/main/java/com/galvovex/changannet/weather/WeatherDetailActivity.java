/*
 * Shows a local HTML weather page in a WebView under a header naming the current city, and lets
 * the user switch city or go back. The city comes from the launching intent's "city" extra, is
 * shown, and is saved to the "weather_info" preferences; if it is blank, the saved name or a
 * default string is shown instead. The change-city button opens CityChangeActivity for a result. A
 * returned result code of 400 starts a two-second background wait, after which the page reloads
 * and the chosen city is checked against DataService. The back button and the back key both return
 * tipcity to the caller with RESULT_OK.
 */
package com.galvovex.changannet.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.util.WebViewUtil;
import com.galvovex.mobile.common.StringUtils;

public class WeatherDetailActivity extends BaseActivity {

	private WebView weatherInfo;
	private TextView tip;
	private Button back;
	private Button chgcity;
	private String tipcity;
	private Context mContext;
	/**
	 * Local page the WebView loads; refreshWeatherInfo reloads whatever this file currently
	 * contains.
	 */
	private String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_big.html";

	private static final String TAG = "WeatherDetailActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather_detail);
		Log.i(TAG, "onCreate");

		mContext = WeatherDetailActivity.this;
		initTip();
		initBack();
		initChgCity();
		initWebView();
	}

	void initTip() {
		this.tip = (TextView) findViewById(R.id.tip);
		// The launching intent must carry an extras bundle, since getString is called on it
		// directly.
		Bundle bundle = this.getIntent().getExtras();
		tipcity = bundle.getString("city");
		if (!StringUtils.isBlank(tipcity)) {
			updateTip(tipcity);
		} else {
			// tipcity keeps the blank value here, so returning from this screen hands the blank
			// city back even though a saved or default name is displayed.
			updateTip(null);
			Toast.makeText(this, "网络状态不佳，不适合切换城市天气", Toast.LENGTH_LONG).show();
		}
	}

	void initBack() {
		this.back = (Button) findViewById(R.id.back_to_reader);
		this.back.setOnClickListener(new OnClickListener() {// 返回阅读页，带回当前城市
					@Override
					public void onClick(View v) {
						Intent result = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("city", tipcity);
						result.putExtras(bundle);
						setResult(RESULT_OK, result);
						finish();
					}
				});
	}

	/**
	 * A non-blank name becomes tipcity, is displayed, and is written synchronously with commit. A
	 * blank one leaves tipcity untouched and shows the stored "city" or cityNameDefault.
	 */
	private void updateTip(String str) {
		if (!StringUtils.isBlank(str)) {
			tipcity = str;
			tip.setText(tipcity);
			SharedPreferences sp;
			sp = getSharedPreferences("weather_info", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("city", tipcity);
			editor.commit();
		} else {
			SharedPreferences sp;
			sp = getSharedPreferences("weather_info", Context.MODE_PRIVATE);
			tip.setText(sp.getString("city", mContext.getString(R.string.cityNameDefault)));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Gives the caller the same result as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent result = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("city", tipcity);

			result.putExtras(bundle);
			setResult(RESULT_OK, result);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initChgCity() {
		this.chgcity = (Button) findViewById(R.id.chg_city);
		this.chgcity.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(WeatherDetailActivity.this, CityChangeActivity.class);
						// The request code is 200, but onActivityResult branches on resultCode
						// only.
						startActivityForResult(intent, 200);
					}
				});
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		weatherInfo = (WebView) findViewById(R.id.weatherInfo);
		
	    int dpi = getResources().getDisplayMetrics().densityDpi;
	    // WebViewUtil picks the zoom density that setDefaultZoom applies below.
	    WebSettings.ZoomDensity zoomDensity = WebViewUtil.getWebViewZoomDensity(this);
		WebSettings settings = weatherInfo.getSettings();
		settings.setDefaultZoom(zoomDensity);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		// Overview mode together with a wide viewport scales the page to fit the screen width.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// 支持Js
		settings.setJavaScriptEnabled(true);
		// 设置背景透明
		weatherInfo.setBackgroundColor(0);
		weatherInfo.setHorizontalScrollBarEnabled(false);
		weatherInfo.setVerticalScrollBarEnabled(false);
		// 初始缩放比例100%
		weatherInfo.setInitialScale(100);
		weatherInfo.loadUrl(strWeatherHtml);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult， resultCode：--->" + resultCode);
		// Only result code 400 is handled; any other code, such as a cancel, is ignored.
		switch (resultCode) {
		case 400:// 从切换城市页返回
			Bundle bundle = data.getExtras();
			final String str = bundle.getString("city");
			Log.i(TAG, "改变城市后str===" + str);

			// The sleep runs off the UI thread so the screen stays responsive. The refresh is then
			// posted back because the WebView and Toast must be used on the main thread.
			new Thread() {
				@Override
				public void run() {
					try {// 在后台线程等待两秒后再刷新
						Thread.currentThread().sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshWeatherInfo(str);
						}
					});
				}
			}.start();
			break;
		}
	}

	/**
	 * 切换城市后刷新天气页面
	 * */
	private void refreshWeatherInfo(String str) {
		DataService ds = new DataService();
		String res = ds.getLocalWeatherInfo();
		weatherInfo.reload();
		// The refresh counts as a success only when DataService's value equals the chosen city.
		// For example, choosing X with the service returning X updates the tip and shows success;
		// any other value, or null, leaves the tip as it was. The page reloads in both cases.
		if (res != null && res.equals(str)) {
			updateTip(str);
			Toast.makeText(WeatherDetailActivity.this, "当前已是最新天气", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(WeatherDetailActivity.this, "获取<" + str + ">最新天气失败，请稍后重试!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
}
