package com.galvovex.changannet.firstissue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 侧滑容器：左侧菜单、主界面、右侧菜单(可选)。主界面平移露出菜单。
 * States: 0 main, 1 left menu shown, 2 right menu shown. Fragments and adapters receive it as the
 * "myMoveView" Parcelable and call getNowState/moveToMain so a tap on the displaced main view only
 * slides it back.
 */
public class HomeSideShowView extends ViewGroup implements Parcelable {

	private static final String TAG = "HomeSideShowView";

	public static final int STATE_MAIN = 0;
	public static final int STATE_LEFT = 1;
	public static final int STATE_RIGHT = 2;

	/** 只在屏幕左边缘拖动时滑出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 主界面任意位置拖动都可滑出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不响应拖动，只能由按钮打开菜单 */
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIM_DURATION = 300;
	/** 菜单占屏幕宽度的比例 */
	private static final float MENU_RATIO = 0.8f;

	/**
	 * The view the Parcelable stands for. A View cannot be written to a Parcel, so unparcelling
	 * hands back the live shell of this process.
	 */
	private static HomeSideShowView current;

	private View leftView;
	private View mainView;
	private View rightView;

	private int nowState = STATE_MAIN;
	private int menuWidth = 0;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int marginWidth;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float downX;
	private float downY;
	private float lastX;
	private boolean isDragging = false;
	private OnStateChangeListener stateChangeListener;

	/**
	 * 菜单打开、关闭时的回调
	 */
	public interface OnStateChangeListener {
		void onStateChange(int state);
	}

	public HomeSideShowView(Context context) {
		super(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		// The drag margin at the left edge is 24dp.
		marginWidth = (int) (24 * context.getResources().getDisplayMetrics().density);
		current = this;
	}

	/**
	 * 设置左侧菜单、主界面和右侧菜单；左右菜单可以为null
	 */
	public void setViews(View leftView, View mainView, View rightView) {
		removeAllViews();
		this.leftView = leftView;
		this.mainView = mainView;
		this.rightView = rightView;
		if (leftView != null) {
			addView(leftView);
		}
		addView(mainView);
		if (rightView != null) {
			addView(rightView);
		}
		nowState = STATE_MAIN;
		scrollTo(0, 0);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.stateChangeListener = listener;
	}

	/**
	 * 菜单宽度；0为屏幕宽度的80%
	 */
	public void setMenuWidth(int menuWidth) {
		this.menuWidth = menuWidth;
		requestLayout();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/**
	 * 0 主界面；1 左侧菜单打开；2 右侧菜单打开
	 */
	public int getNowState() {
		return nowState;
	}

	public void moveToMain(boolean animate) {
		moveTo(STATE_MAIN, animate);
	}

	public void moveToLeft(boolean animate) {
		if (leftView == null) {
			return;
		}
		moveTo(STATE_LEFT, animate);
	}

	public void moveToRight(boolean animate) {
		if (rightView == null) {
			return;
		}
		moveTo(STATE_RIGHT, animate);
	}

	private int getMenuWidth() {
		int width = getWidth();
		if (menuWidth > 0 && (width == 0 || menuWidth < width)) {
			return menuWidth;
		}
		return (int) (width * MENU_RATIO);
	}

	private int targetScrollX(int state) {
		switch (state) {
		case STATE_LEFT:
			return -getMenuWidth();
		case STATE_RIGHT:
			return getMenuWidth();
		default:
			return 0;
		}
	}

	private void moveTo(int state, boolean animate) {
		int oldState = nowState;
		nowState = state;
		int target = targetScrollX(state);
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		if (animate && getWidth() > 0) {
			int dx = target - getScrollX();
			scroller.startScroll(getScrollX(), 0, dx, 0, ANIM_DURATION);
			postInvalidate();
		} else {
			scrollTo(target, 0);
		}
		Log.i(TAG, "moveTo state===" + state);
		if (oldState != state && stateChangeListener != null) {
			stateChangeListener.onStateChange(state);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menu = menuWidth > 0 && menuWidth < width ? menuWidth : (int) (width * MENU_RATIO);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mainView != null) {
			mainView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (leftView != null) {
			leftView.measure(MeasureSpec.makeMeasureSpec(menu, MeasureSpec.EXACTLY), heightSpec);
		}
		if (rightView != null) {
			rightView.measure(MeasureSpec.makeMeasureSpec(menu, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// The menus lie outside the visible area, left of and right of the main view, and come
		// into view as the container scrolls.
		if (leftView != null) {
			leftView.layout(-leftView.getMeasuredWidth(), 0, 0, height);
		}
		if (mainView != null) {
			mainView.layout(0, 0, width, height);
		}
		if (rightView != null) {
			rightView.layout(width, 0, width + rightView.getMeasuredWidth(), height);
		}
		if (changed && scroller.isFinished()) {
			scrollTo(targetScrollX(nowState), 0);
		}
	}

	/**
	 * Whether a touch at x (in view coordinates) lies on the displaced main view.
	 */
	private boolean isOnMainView(float x) {
		float mainLeft = -getScrollX();
		return x >= mainLeft && x <= mainLeft + getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			isDragging = false;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				isDragging = true;
			}
			// With a menu open, a touch on the main view belongs to the container: it slides
			// the main view back instead of reaching the page below.
			if (nowState != STATE_MAIN && isOnMainView(downX)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(dx)) {
				isDragging = true;
				lastX = ev.getX();
			}
			break;
		default:
			break;
		}
		return isDragging;
	}

	private boolean canStartDrag(float dx) {
		if (nowState != STATE_MAIN) {
			return true;
		}
		if (touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (touchModeAbove == TOUCHMODE_MARGIN) {
			// Only a drag to the right that starts at the left edge opens the left menu.
			return dx > 0 && leftView != null && downX <= marginWidth;
		}
		return (dx > 0 && leftView != null) || (dx < 0 && rightView != null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			return nowState != STATE_MAIN || touchModeAbove != TOUCHMODE_NONE;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			if (!isDragging && Math.abs(x - downX) > touchSlop && canStartDrag(x - downX)) {
				isDragging = true;
				lastX = x;
			}
			if (isDragging) {
				int scrollX = (int) (getScrollX() + lastX - x);
				int min = leftView != null ? -getMenuWidth() : 0;
				int max = rightView != null ? getMenuWidth() : 0;
				scrollTo(Math.max(min, Math.min(max, scrollX)), 0);
				lastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				velocityTracker.computeCurrentVelocity(1000);
				settle(velocityTracker.getXVelocity());
			} else if (nowState != STATE_MAIN && isOnMainView(ev.getX())) {
				// A tap on the displaced main view slides it back.
				moveToMain(true);
			}
			isDragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		default:
			return true;
		}
	}

	/**
	 * After a drag, snaps to the nearest state, or to the side a fast fling points at.
	 */
	private void settle(float velocityX) {
		int scrollX = getScrollX();
		int half = getMenuWidth() / 2;
		if (scrollX < 0) {
			if (velocityX > minFlingVelocity || (velocityX > -minFlingVelocity && -scrollX > half)) {
				moveTo(STATE_LEFT, true);
			} else {
				moveTo(STATE_MAIN, true);
			}
		} else if (scrollX > 0) {
			if (velocityX < -minFlingVelocity || (velocityX < minFlingVelocity && scrollX > half)) {
				moveTo(STATE_RIGHT, true);
			} else {
				moveTo(STATE_MAIN, true);
			}
		} else {
			moveTo(STATE_MAIN, false);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nowState);
	}

	public static final Parcelable.Creator<HomeSideShowView> CREATOR = new Parcelable.Creator<HomeSideShowView>() {

		@Override
		public HomeSideShowView createFromParcel(Parcel source) {
			source.readInt();
			return current;
		}

		@Override
		public HomeSideShowView[] newArray(int size) {
			return new HomeSideShowView[size];
		}
	};
}
