/*
 * Builds a side-menu panel as a LinearLayout around a list inflated from side_right_view, with one
 * row per map in items. Each row shows the "name" text and, if one exists, the drawable named by
 * "icon". Tapping a row reads its "activity" value as a fully qualified class name, starts that
 * activity and then asks the owning SideShowView to slide back to the main panel. The adapter
 * reads the items field directly, so it shares the caller's list object.
 */
package com.galvovex.changannet.sideshow;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.galvovex.changannet.common.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 侧栏模式的右侧菜单：R.xml.right_list 的条目(name、icon、activity)，点击打开对应页面。
 */
public class RightView extends LinearLayout {

	private static final String TAG = "RightView";

	/**
	 * 缓存已清空：为true时SideShowActivity在下次启动时重新放置新闻模版
	 */
	public static boolean isClear = false;

	private SideShowView sideShowView;
	private ArrayList<HashMap<String, String>> items;

	public RightView(Context context, SideShowView sideShowView, ArrayList<HashMap<String, String>> items) {
		super(context);
		this.sideShowView = sideShowView;
		// A null list becomes an empty one, so getCount returns 0 and the menu shows no rows.
		this.items = items != null ? items : new ArrayList<HashMap<String, String>>();
		// Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
		// views, which is why the findViewById below finds the list.
		LayoutInflater.from(context).inflate(R.layout.side_right_view, this, true);
		ListView listView = (ListView) findViewById(R.id.side_right_list);
		listView.setAdapter(new MenuAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes items directly, the same index that getItem and
				// getItemId use.
				openItem(RightView.this.items.get(position));
			}
		});
	}

	private void openItem(HashMap<String, String> item) {
		String activity = MapUtils.getString(item, "activity");
		try {
			Intent intent = new Intent(getContext(), Class.forName(activity));
			getContext().startActivity(intent);
			// The panel slides back only after the start succeeds; an unknown class name is logged
			// and the menu stays open.
			sideShowView.moveToMain(false);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "no activity " + activity);
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and the name, icon and icon visibility are all set again
			// below, so nothing is left over from the row's previous position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_item, parent, false);
			}
			HashMap<String, String> item = items.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.menu_item_name);
			name.setText(MapUtils.getString(item, "name"));
			ImageView icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
			// The icon attribute names a drawable of the app.
			int iconId = getResources().getIdentifier(MapUtils.getString(item, "icon"), "drawable",
					getContext().getPackageName());
			// getIdentifier returns 0 when no drawable has that name, and the icon is then hidden
			// so the row shows text only.
			if (iconId != 0) {
				icon.setImageResource(iconId);
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
