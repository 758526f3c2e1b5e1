/*
 * Pages a list of picture addresses: each page gets a new ImageView that Glide fills, added to the
 * container and returned as the page key, so isViewFromObject compares the view itself and
 * destroyItem removes that view.
 */
package com.galvovex.changannet.view.ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.R;

import java.util.List;

/**
 * One page per picture address: the picture fitted into the page on a black background, with the
 * default image while it loads.
 */
public class UrlPagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<String> mResources;

	public UrlPagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		this.mResources = resources;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of failing.
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(0xFF000000);
		// The placeholder shows until the load finishes; fitCenter scales the picture so all of it
		// fits inside the page.
		Glide.with(mContext).load(mResources.get(position)).fitCenter()
				.placeholder(R.drawable.list_image_default).into(imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
