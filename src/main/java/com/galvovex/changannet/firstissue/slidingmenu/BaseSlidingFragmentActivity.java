package com.galvovex.changannet.firstissue.slidingmenu;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;

/**
 * 带侧滑菜单的FragmentActivity基类。页面(Fragment)通过getSlidingMenu()设置菜单的触摸方式，
 * 如setTouchModeAbove(0)：只在屏幕边缘拖动时滑出菜单。
 */
public abstract class BaseSlidingFragmentActivity extends BaseFragmentActivity {

	private static final String TAG = "BaseSlidingFragmentActivity";

	private HomeSideShowView slidingMenu;

	/**
	 * The sliding container, created on first use so fragments attached before the subclass has
	 * built its views can already set the touch mode.
	 */
	public HomeSideShowView getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new HomeSideShowView(this);
		}
		return slidingMenu;
	}

	/**
	 * Sets the sliding container as the content view of the activity.
	 */
	protected void setSlidingContentView(HomeSideShowView menu) {
		this.slidingMenu = menu;
		setContentView(menu);
	}
}
