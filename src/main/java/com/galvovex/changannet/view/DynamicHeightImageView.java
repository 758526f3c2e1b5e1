package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Height follows width at the ratio given by setHeightRatio (height = width * ratio). For example,
 * 0.4531 on a 1080px width gives 489px. With no ratio set it measures as ImageView does.
 */
public class DynamicHeightImageView extends ImageView {

	private double mHeightRatio = 0;

	public DynamicHeightImageView(Context context) {
		super(context);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeightRatio(double ratio) {
		if (ratio != mHeightRatio) {
			mHeightRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mHeightRatio > 0.0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * mHeightRatio);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
