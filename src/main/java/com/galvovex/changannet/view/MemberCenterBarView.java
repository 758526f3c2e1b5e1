package com.galvovex.changannet.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;

import java.util.ArrayList;

/**
 * 会员中心的标签条：the labels share the width equally; the selected one is in the theme colour and
 * underlined. Tapping another label selects it and calls back with its index.
 */
public class MemberCenterBarView extends LinearLayout {

	private final ArrayList<TextView> labels = new ArrayList<TextView>();
	private final ArrayList<View> lines = new ArrayList<View>();
	private int currentIndex = 0;

	public MemberCenterBarView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MemberCenterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Shows the labels with currentIndex selected; the call back is not called for it. */
	public void setTabBar(Context context, ArrayList<String> titles, int currentIndex,
			final BaseActivity.ColumnCallBack columnCallBack) {
		removeAllViews();
		labels.clear();
		lines.clear();
		int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		int lineHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView label = new TextView(context);
			label.setText(titles.get(i));
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			label.setGravity(Gravity.CENTER);
			label.setPadding(0, padding, 0, padding);
			tab.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			View line = new View(context);
			line.setBackgroundResource(R.color.theme_color);
			tab.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));

			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index != MemberCenterBarView.this.currentIndex) {
						select(index);
						columnCallBack.callBack(index);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			labels.add(label);
			lines.add(line);
		}
		select(currentIndex);
	}

	private void select(int index) {
		currentIndex = index;
		int themeColor = getResources().getColor(R.color.theme_color);
		for (int i = 0; i < labels.size(); i++) {
			labels.get(i).setTextColor(i == index ? themeColor : Color.DKGRAY);
			lines.get(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
		}
	}
}
