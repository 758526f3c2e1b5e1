package com.galvovex.changannet.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the store's square button panel; each page is one prepared LinearLayout.
 */
public class NineSquareScrollAdapter extends PagerAdapter {

	private List<LinearLayout> views = new ArrayList<LinearLayout>();

	/**
	 * Call before the adapter is set on the pager, or call notifyDataSetChanged afterwards.
	 */
	public void setViews(List<LinearLayout> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = views.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
