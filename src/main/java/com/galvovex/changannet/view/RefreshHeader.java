package com.galvovex.changannet.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The pull-to-refresh header shared by ListViewOfNews, PullToRefreshBase and XListView. Its owner
 * gives it layout params with height 0 and changes the visible height while the user pulls; the
 * content (spinner, tip, last update time) stays one fixed height and slides in from the top.
 */
public class RefreshHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	/** The header opens half as far as the finger moves. */
	public static final float PULL_RATIO = 2.0f;

	private ProgressBar progressBar;
	private TextView tipView;
	private TextView timeView;
	private int state = STATE_NORMAL;
	private int contentHeight;
	/** Last raw y of a touch on the owning list, -1 between gestures. */
	private float lastY = -1;

	/** Key prefix of each column's last refresh time in the given preferences. */
	private static final String KEY_REFRESH_TIME = "columnRefreshTime_";

	public RefreshHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		float density = getResources().getDisplayMetrics().density;
		contentHeight = (int) (60 * density + 0.5f);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(GONE);
		int progressSize = (int) (20 * density + 0.5f);
		LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
		progressParams.rightMargin = (int) (10 * density + 0.5f);
		content.addView(progressBar, progressParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		content.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		tipView = new TextView(context);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tipView.setText(R.string.refresh_pull_down);
		texts.addView(tipView);

		timeView = new TextView(context);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		timeView.setVisibility(GONE);
		texts.addView(timeView);
	}

	/** Height of the content; pulling past it and letting go starts a refresh. */
	public int getContentHeight() {
		return contentHeight;
	}

	public int getVisibleHeight() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	public void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = Math.max(0, height);
		setLayoutParams(lp);
	}

	public int getState() {
		return state;
	}

	public void setState(int newState) {
		state = newState;
		switch (newState) {
		case STATE_READY:
			progressBar.setVisibility(GONE);
			tipView.setText(R.string.refresh_release);
			break;
		case STATE_REFRESHING:
			progressBar.setVisibility(VISIBLE);
			tipView.setText(R.string.refresh_loading);
			break;
		default:
			progressBar.setVisibility(GONE);
			tipView.setText(R.string.refresh_pull_down);
			break;
		}
	}

	/** Sets the state and opens the header to its content height when refreshing, else closes it. */
	public void show(int newState) {
		setState(newState);
		setVisibleHeight(newState == STATE_REFRESHING ? contentHeight : 0);
	}

	/**
	 * Touch handling of a list (ListViewOfNews, XListView) whose position 0 is this header: pulling
	 * down at the list's top opens it when pullEnabled; letting go past the content height starts
	 * refreshing when canRefresh, else the header closes. Answers true when the owner is to call its
	 * refresh listener.
	 */
	public boolean onListTouch(ListView list, MotionEvent ev, boolean pullEnabled, boolean canRefresh) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			return false;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			boolean atTop = list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
			if (pullEnabled && state != STATE_REFRESHING && atTop && (getVisibleHeight() > 0 || deltaY > 0)) {
				int height = (int) (getVisibleHeight() + deltaY / PULL_RATIO);
				setVisibleHeight(height);
				setState(height >= contentHeight ? STATE_READY : STATE_NORMAL);
				list.setSelection(0);
			}
			return false;
		default:
			lastY = -1;
			if (state == STATE_REFRESHING || getVisibleHeight() <= 0) {
				return false;
			}
			boolean refresh = state == STATE_READY && canRefresh;
			show(refresh ? STATE_REFRESHING : STATE_NORMAL);
			return refresh;
		}
	}

	/** Shows the time line under the tip, e.g. "最后更新：05-12 08:30". */
	public void setTime(String text) {
		timeView.setText(text);
		timeView.setVisibility(VISIBLE);
	}

	/**
	 * Shows the column's stored last refresh time, or "从未更新". Safe to call from a worker thread:
	 * the text is set on the UI thread.
	 */
	public void showColumnTime(SharedPreferences sp, int columnId) {
		String time = sp == null ? null : sp.getString(KEY_REFRESH_TIME + columnId, null);
		final String text = time == null ? getResources().getString(R.string.refresh_never)
				: getResources().getString(R.string.refresh_last_time, time);
		post(new Runnable() {
			@Override
			public void run() {
				setTime(text);
			}
		});
	}

	/** Stores now as the column's last refresh time and shows it. */
	public void saveColumnTime(SharedPreferences sp, int columnId) {
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
		if (sp != null) {
			sp.edit().putString(KEY_REFRESH_TIME + columnId, time).commit();
		}
		setTime(getResources().getString(R.string.refresh_last_time, time));
	}
}
