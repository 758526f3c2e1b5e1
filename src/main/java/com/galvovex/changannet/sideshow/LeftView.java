/*
 * Builds the left menu of the side-menu shell: a weather bar filled from the "weatherSp"
 * preferences, above a list of section names given through setItems. Tapping a name passes its
 * position to SideShowView.showPage, and setSelected chooses which row draws in the selected
 * colour. The most recently constructed LeftView is held in a static field, so refreshWeatherInfo
 * can redraw its weather bar without an instance. Tapping the bar opens WeatherDetailActivity with
 * the city on display.
 */
package com.galvovex.changannet.sideshow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.weather.WeatherDetailActivity;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 侧栏模式的左侧菜单：上方天气栏，下方版块列表(R.xml.list_toolbar 或服务端栏目)。
 * 点击版块由SideShowView切换主界面。
 */
public class LeftView extends LinearLayout {

	private static final String TAG = "LeftView";

	/** The left menu on screen, for the static weather refresh. */
	private static LeftView current;

	private SideShowView sideShowView;
	private ArrayList<String> names = new ArrayList<String>();
	/**
	 * Starts at 0, so the first section is drawn as selected before any setSelected call.
	 */
	private int selectedIndex = 0;
	private MenuAdapter adapter;
	private ImageView weatherIcon;
	private TextView weatherCity;
	private TextView weatherText;

	public LeftView(Context context, SideShowView sideShowView) {
		super(context);
		this.sideShowView = sideShowView;
		LayoutInflater.from(context).inflate(R.layout.side_left_view, this, true);
		weatherIcon = (ImageView) findViewById(R.id.side_left_weather_icon);
		weatherCity = (TextView) findViewById(R.id.side_left_weather_city);
		weatherText = (TextView) findViewById(R.id.side_left_weather_text);
		findViewById(R.id.side_left_weather).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// WeatherDetailActivity needs extras; "city" is the city shown in the bar.
				Intent intent = new Intent(getContext(), WeatherDetailActivity.class);
				intent.putExtra("city", weatherCity.getText().toString());
				getContext().startActivity(intent);
			}
		});
		ListView listView = (ListView) findViewById(R.id.side_left_list);
		adapter = new MenuAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position goes straight to showPage, so the order of names must match
				// the order of SideShowView's pages.
				LeftView.this.sideShowView.showPage(position);
			}
		});
		current = this;
		showWeather();
	}

	/**
	 * 设置版块名称
	 */
	public void setItems(ArrayList<String> names) {
		// The caller's list is kept as given, not copied, and the rows are redrawn from it at
		// once.
		this.names = names;
		adapter.notifyDataSetChanged();
	}

	public void setSelected(int index) {
		// Redrawing every row also removes the selected colour from the row marked before.
		selectedIndex = index;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新左侧天气栏信息(天气由启动页存入weatherSp)
	 */
	public static void refreshWeatherInfo() {
		if (current != null) {
			current.showWeather();
		}
	}

	private void showWeather() {
		SharedPreferences weatherSp = getContext().getSharedPreferences("weatherSp", Context.MODE_PRIVATE);
		String city = weatherSp.getString("city", "");
		// A blank city means no weather has been saved. The bar then shows savedLocName and
		// weather_unknown; otherwise temperature "25" and weather "Sunny" read "25℃ Sunny".
		if (!StringUtils.isBlank(city)) {
			weatherCity.setText(city);
			weatherText.setText(weatherSp.getString("temperature", "") + "℃ " + weatherSp.getString("weather", ""));
			String iconUrl = YxyUtils.getWeatherIcon(getContext(), weatherSp.getBoolean("isDay", true), weatherSp.getString("icon", ""));
			// The icon is set only for a non-blank URL; otherwise whatever the icon view already
			// shows stays.
			if (!StringUtils.isBlank(iconUrl)) {
				ImageLoader.getInstance().displayImage(iconUrl, weatherIcon);
			}
		} else {
			weatherCity.setText(ReaderApplication.savedLocName);
			weatherText.setText(getResources().getString(R.string.weather_unknown));
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.menu_item_name);
			name.setText(names.get(position));
			// The colour is set for every row because convertView is reused, and a recycled row
			// would otherwise keep the colour of its previous position.
			name.setTextColor(getResources().getColor(
					position == selectedIndex ? R.color.menu_item_text_selected : R.color.menu_item_text));
			return convertView;
		}
	}
}
