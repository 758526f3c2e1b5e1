package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.R;

/**
 * 列表底部的“更多”条：a small spinner beside a text. The spinner starts hidden; lists show it
 * while the next page loads.
 */
public class FooterView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView textView;

	public FooterView(Context context) {
		super(context);
		init(context);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = dip(12);
		setPadding(padding, padding, padding, padding);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(GONE);
		LayoutParams progressParams = new LayoutParams(dip(20), dip(20));
		progressParams.rightMargin = dip(8);
		addView(progressBar, progressParams);

		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setGravity(Gravity.CENTER);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private int dip(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTextView(String text) {
		textView.setText(text);
	}

	public void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	/** Shows "加载中" with the spinner while a page loads, else "更多" without it. */
	public void setLoading(boolean loading) {
		setTextView(getContext().getString(loading ? R.string.newslist_more_loading_text : R.string.newslist_more_text));
		setProgressVisibility(loading ? VISIBLE : GONE);
	}

	/** The "更多" footer of a paged list, hidden until a page says there is more; a tap runs onMore. */
	public static FooterView addMoreFooter(Context context, ListView list, OnClickListener onMore) {
		FooterView footer = new FooterView(context);
		footer.setLoading(false);
		footer.setBackgroundResource(R.drawable.list_footer_view_bg);
		footer.setVisibility(GONE);
		footer.setOnClickListener(onMore);
		list.addFooterView(footer);
		return footer;
	}
}
