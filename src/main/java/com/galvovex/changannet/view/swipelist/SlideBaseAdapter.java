package com.galvovex.changannet.view.swipelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter for SlideListView. Subclasses name the front layout and the right back layout (e.g. a
 * delete button) of each row, and build new rows with createConvertView.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

	protected Activity mActivity;
	private LayoutInflater inflater;

	public SlideBaseAdapter(Activity activity) {
		this.mActivity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/** Layout shown in the row. */
	public abstract int getFrontViewId(int position);

	/** Layout revealed when the row is swiped left. */
	public abstract int getRightBackViewId(int position);

	/** A new row holding both layouts; findViewById on it finds views of either. */
	protected View createConvertView(int position) {
		SlideItemView item = new SlideItemView(mActivity);
		item.setViews(inflater.inflate(getFrontViewId(position), item, false),
				inflater.inflate(getRightBackViewId(position), item, false));
		return item;
	}
}
