package com.galvovex.changannet.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.SwitchLocationActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.Weather;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.weather.WeatherDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地栏目(205)的头部：a weather bar (icon, city, temperature and weather) with a "切换城市" button
 * above the headline slider of HeaderView. Tapping the weather opens the weather detail of the
 * city; the button opens the city picker. The views of the newest instance are kept in static
 * fields, so setWeatherData can refresh the weather from the column screens.
 */
public class LocHeaderView extends HeaderView {

	/** Context of the newest instance; null until one has been built. */
	public static Context mContext = null;
	private static ImageView weatherIcon;
	private static TextView weatherCity;
	private static TextView weatherText;

	public LocHeaderView(Context context) {
		super(context);
		initWeatherBar(context, 0);
	}

	public LocHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWeatherBar(context, 0);
	}

	public LocHeaderView(Context context, int iParentId, String iParentName, String columnId, Column column,
			ReaderApplication readApp, boolean isDay, Weather weather) {
		super(context, null, null, new ArrayList<HashMap<String, String>>(), iParentId, iParentName, columnId, 0,
				null, null, column);
		initWeatherBar(context, iParentId);
		if (weather != null) {
			setWeatherData(isDay, weather);
		} else {
			weatherCity.setText(readApp.savedLocName);
			weatherText.setText(R.string.loc_header_unknown_weather);
		}
	}

	private void initWeatherBar(final Context context, final int parentColumnId) {
		mContext = context;
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density + 0.5f);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(padding, padding, padding, padding);
		addView(bar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		weatherIcon = new ImageView(context);
		int iconSize = (int) (32 * density + 0.5f);
		bar.addView(weatherIcon, new LayoutParams(iconSize, iconSize));

		weatherCity = new TextView(context);
		weatherCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		weatherCity.setPadding(padding, 0, padding, 0);
		bar.addView(weatherCity);

		weatherText = new TextView(context);
		weatherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		bar.addView(weatherText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView switchCity = new TextView(context);
		switchCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		switchCity.setTextColor(getResources().getColor(R.color.theme_color));
		switchCity.setText(R.string.loc_header_switch_city);
		bar.addView(switchCity);

		switchCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SwitchLocationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("parentColumnId", parentColumnId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		final TextView city = weatherCity;
		bar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WeatherDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("city", city.getText().toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Shows the weather in the newest header. Does nothing before a header exists or without a
	 * weather.
	 */
	public static void setWeatherData(boolean isDay, Weather weather) {
		if (mContext == null || weather == null) {
			return;
		}
		weatherCity.setText(weather.getCityName());
		weatherText.setText(weather.getTemperature() + "℃ " + weather.getWeather());
		String iconUrl = YxyUtils.getWeatherIcon(mContext, isDay, weather.getIcon());
		if (iconUrl != null && iconUrl.length() > 0) {
			Glide.with(mContext.getApplicationContext()).load(iconUrl).into(weatherIcon);
		}
	}
}
