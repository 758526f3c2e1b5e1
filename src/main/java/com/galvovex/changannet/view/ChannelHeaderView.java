/*
 * Builds a horizontal LinearLayout whose only child is a HorizontalScrollView holding an inner
 * row. The full constructor adds one TextView per column, in list order, and a tap on it starts
 * SideNewsColumnListActivity for that column. The two short constructors give an empty bar with a
 * null myMoveView, so with them a tap always opens.
 */
package com.galvovex.changannet.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.sideshow.SideNewsColumnListActivity;

import java.util.ArrayList;

/**
 * 频道栏目(209)的子栏目条：the channel's sub-columns as a row of names that scrolls sideways. A tap
 * opens the sub-column's own articles, as the special topics page opens a column; while the side menu is
 * open a tap only closes it.
 */
public class ChannelHeaderView extends LinearLayout {
	private static final String TAG = "ChannelHeaderView";

	private LinearLayout itemsLayout;
	private HomeSideShowView myMoveView;
	/**
	 * Used only in the log line of openColumn.
	 */
	private int channelParentColumnId = 0;

	public ChannelHeaderView(Context context) {
		super(context);
		init(context);
	}

	public ChannelHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChannelHeaderView(Context context, ArrayList<Column> itemColumns, HomeSideShowView myMoveView,
			int channelParentColumnId) {
		super(context);
		init(context);
		this.myMoveView = myMoveView;
		this.channelParentColumnId = channelParentColumnId;
		// A null list leaves the row empty.
		if (itemColumns != null) {
			for (Column column : itemColumns) {
				addColumn(column);
			}
		}
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		// Items go into itemsLayout inside the scroll view, so the row can grow wider than the bar
		// and be scrolled.
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(HORIZONTAL);
		itemsLayout.setGravity(Gravity.CENTER_VERTICAL);
		scrollView.addView(itemsLayout);
	}

	private void addColumn(final Column column) {
		// 12dp converted to pixels and rounded; at density 3.0 that is 36.5, which gives 36px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
		TextView item = new TextView(getContext());
		item.setText(column.getColumnName());
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		item.setTextColor(getResources().getColor(R.color.theme_color));
		item.setPadding(padding, padding, padding, padding);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openColumn(column);
			}
		});
		itemsLayout.addView(item);
	}

	private void openColumn(Column column) {
		// Side menu states 1 and 2 mean it is open; the tap only closes it.
		if (myMoveView != null && (myMoveView.getNowState() == 1 || myMoveView.getNowState() == 2)) {
			myMoveView.moveToMain(true);
			return;
		}
		Log.i(TAG, "channel " + channelParentColumnId + " opens column " + column.getColumnID());
		Context context = getContext();
		Intent intent = new Intent(context, SideNewsColumnListActivity.class);
		Bundle bundle = new Bundle();
		// The column id goes as a String under "thisAttID", and "notAgainShowTitleBar" is the
		// string "true", not a boolean. The receiving screen has to read both as strings.
		bundle.putString("thisAttID", "" + column.getColumnID());
		bundle.putString("notAgainShowTitleBar", "true");
		bundle.putSerializable("currentColumn", column);
		// myMoveView may be null here, and the bundle carries the null.
		bundle.putParcelable("myMoveView", myMoveView);
		intent.putExtras(bundle);
		// The name is stored in the application-wide field before startActivity, so the field
		// already holds this column's name when the new screen starts.
		if (context.getApplicationContext() instanceof ReaderApplication) {
			((ReaderApplication) context.getApplicationContext()).thisAttName = column.getColumnName();
		}
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
