package com.galvovex.changannet.view.arcbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.changannet.R;

/**
 * 弧形菜单：a round "+" button in the bottom-right corner of the view. A tap fans the items out on
 * a quarter circle to the upper left (flattened to fit when the view is smaller; wrap_content
 * gives it room for the whole circle) and shows the mask view behind them; a tap on an item runs
 * its listener and folds the menu, as does a tap on the button or the mask.
 */
public class ArcMenu extends ViewGroup {

	private TextView controlButton;
	private View maskView;
	private boolean expanded = false;
	private int radius;
	private int buttonSize;

	public ArcMenu(Context context) {
		super(context);
		init(context);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		radius = (int) (110 * density + 0.5f);
		buttonSize = (int) (48 * density + 0.5f);
		controlButton = new TextView(context);
		controlButton.setText("+");
		controlButton.setTextColor(Color.WHITE);
		controlButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		controlButton.setGravity(Gravity.CENTER);
		controlButton.setBackgroundResource(R.drawable.arc_menu_button);
		controlButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		addView(controlButton);
	}

	/** The view shown behind the open menu; a tap on it folds the menu. */
	public void setMaskView(View maskView) {
		this.maskView = maskView;
		maskView.setVisibility(expanded ? VISIBLE : GONE);
		maskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(false);
			}
		});
	}

	public void addItem(View item, final OnClickListener listener) {
		item.setVisibility(expanded ? VISIBLE : INVISIBLE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				setExpanded(false);
			}
		});
		// Items go before the button, which stays the last child and so is drawn on top.
		addView(item, getChildCount() - 1);
	}

	/** Removes every item; the button stays. */
	public void removeAllButton() {
		while (getChildCount() > 1) {
			removeViewAt(0);
		}
	}

	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
		for (int i = 0; i < getChildCount() - 1; i++) {
			getChildAt(i).setVisibility(expanded ? VISIBLE : INVISIBLE);
		}
		controlButton.setRotation(expanded ? 45 : 0);
		if (maskView != null) {
			maskView.setVisibility(expanded ? VISIBLE : GONE);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemMax = 0;
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.AT_MOST));
			itemMax = Math.max(itemMax, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		controlButton.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY));
		int size = radius + buttonSize / 2 + Math.max(itemMax, buttonSize) / 2 + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = getWidth() - getPaddingRight() - buttonSize / 2;
		int centerY = getHeight() - getPaddingBottom() - buttonSize / 2;
		controlButton.layout(centerX - buttonSize / 2, centerY - buttonSize / 2, centerX + buttonSize / 2,
				centerY + buttonSize / 2);
		int itemCount = getChildCount() - 1;
		int itemMax = 0;
		for (int i = 0; i < itemCount; i++) {
			itemMax = Math.max(itemMax, getChildAt(i).getMeasuredHeight());
		}
		// In a view smaller than the arc the items follow an ellipse that fits inside it.
		int radiusX = Math.max(0, Math.min(radius, centerX - getPaddingLeft() - itemMax / 2));
		int radiusY = Math.max(0, Math.min(radius, centerY - getPaddingTop() - itemMax / 2));
		for (int i = 0; i < itemCount; i++) {
			View child = getChildAt(i);
			int x = centerX;
			int y = centerY;
			if (expanded) {
				// Spread evenly from straight left (180°) to straight up (270°).
				double angle = Math.toRadians(itemCount == 1 ? 225 : 180 + 90.0 * i / (itemCount - 1));
				x = centerX + (int) (radiusX * Math.cos(angle));
				y = centerY + (int) (radiusY * Math.sin(angle));
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		}
	}
}
