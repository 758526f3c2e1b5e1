package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.galvovex.changannet.R;

/**
 * Height follows width at a width-to-height ratio (height = width / ratio). The ratio starts as the
 * configured thumbnailAspectRatio (1.5 if that is not a number); setRatio(3) makes a banner,
 * setRatio(1.0f) a square.
 */
public class SelfadaptionImageView extends ImageView {
	private static final String TAG = "SelfadaptionImageView";

	private float ratio = 1.5f;

	public SelfadaptionImageView(Context context) {
		super(context);
		initRatio();
	}

	public SelfadaptionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRatio();
	}

	private void initRatio() {
		try {
			ratio = Float.valueOf(getResources().getString(R.string.thumbnailAspectRatio));
		} catch (Exception e) {
			Log.i(TAG, "当前配置的默认宽高比不正确，无法转换为浮点数");
		}
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (width / ratio);
		setMeasuredDimension(width, height);
	}
}
