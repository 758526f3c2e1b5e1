/*
 * Lets the user pick a city from a fixed string-array list or type one, then looks up its weather
 * code and downloads its weather on a worker thread, and returns the resulting name to the caller
 * from the UI thread before finishing. The list click and the OK button both go through
 * changeCity, whose isChanging flag drops repeat taps while a lookup runs. The progress bar is
 * shown before the thread starts and hidden in the UI-thread callback.
 */
package com.galvovex.changannet.weather;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;

/**
 * 切换城市: pick a city from the list or type one. The weather of the chosen city is fetched
 * first, so the local weather files hold it, then the screen returns result code 400 with
 * "city" (the weather server's name for it, or the name given when the server has no such city),
 * which WeatherDetailActivity waits for.
 */
public class CityChangeActivity extends BaseActivity {

	private static final String TAG = "CityChangeActivity";
	/** WeatherDetailActivity 识别的返回码 */
	public static final int RESULT_CITY_CHANGED = 400;

	private EditText cityEdit;
	private ProgressBar progressBar;
	/**
	 * Set when a change starts and not reset, because every started change ends in finish(); this
	 * keeps a second tap from starting another thread.
	 */
	private boolean isChanging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_change_activity);
		// mContext comes from BaseActivity and is used by the toasts and the network check below.
		mContext = this;

		((TextView) findViewById(R.id.city_change_title)).setText(R.string.city_change_title);
		findViewById(R.id.city_change_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.city_change_progress);
		cityEdit = (EditText) findViewById(R.id.city_change_edit);
		Button okBtn = (Button) findViewById(R.id.city_change_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming drops outer spaces, so input made only of whitespace counts as blank
				// and gets the toast.
				String city = cityEdit.getText().toString().trim();
				if (StringUtils.isBlank(city)) {
					Toast.makeText(mContext, R.string.city_change_empty, Toast.LENGTH_SHORT).show();
				} else {
					changeCity(city);
				}
			}
		});

		// The click handler indexes this same array by position, which matches because the adapter
		// was given this array in this order.
		final String[] cities = getResources().getStringArray(R.array.city_change_names);
		ListView listView = (ListView) findViewById(R.id.city_change_lv);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.city_change_item, R.id.city_change_item_name, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				changeCity(cities[position]);
			}
		});
	}

	/**
	 * 切换到city: 取城市代码，下载该城市天气，然后返回
	 */
	private void changeCity(final String city) {
		if (isChanging) {
			return;
		}
		// Checked before isChanging is set, so a failed check leaves the screen free for another
		// try.
		if (!InfoHelper.checkNetWork(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		isChanging = true;
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// The code lookup and the weather fetch run on this worker thread, not on the UI
				// thread.
				String cityCode = ReaderHelper.getWeatherCode(city);
				Log.i(TAG, "city===" + city + ",cityCode===" + cityCode);
				String name = null;
				// With a blank code no weather is fetched and ReaderApplication.cityCode keeps its
				// old value; name stays null, so the picked or typed name is returned.
				if (!StringUtils.isBlank(cityCode)) {
					ReaderApplication.cityCode = cityCode;
					name = new DataService().getNetWeatherInfo(cityCode);
				}
				// 带回天气服务器的城市名（"汉中市"为"汉中"），WeatherDetailActivity拿它与本地天气的城市比较
				final String cityName = name == null ? city : name;
				// The progress bar, setResult and finish must run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						Intent data = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("city", cityName);
						data.putExtras(bundle);
						// A custom result code rather than RESULT_OK.
						setResult(RESULT_CITY_CHANGED, data);
						finish();
					}
				});
			}
		}.start();
	}
}
