/*
 * Pager adapter over a fixed list of prebuilt page views. It adds a page to the container when the
 * pager asks for that position and removes it when the pager releases it, using the page view
 * itself as the key object. A static flag holds an edit mode shared by all instances.
 */
package com.galvovex.dpsstore.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 书架的翻页适配器，每页一个View；编辑模式下（删除期刊）暂停排队的下载
 */
public class ShelfViewPagerAdapter extends PagerAdapter {
	private static final String TAG = "ShelfViewPagerAdapter";

	/**
	 * Static, so there is one flag for the whole process, and it is read and set without any
	 * adapter instance.
	 */
	private static boolean editModel = false;

	private List<View> pages;

	public ShelfViewPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	/**
	 * 书架是否处于编辑模式
	 */
	public static boolean IsEditModel() {
		return editModel;
	}

	public static void setEditModel(boolean isEdit) {
		editModel = isEdit;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works only because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// The list owns the views, so a page must not already have a parent when the pager asks
		// for it again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
