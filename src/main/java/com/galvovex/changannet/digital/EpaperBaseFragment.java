package com.galvovex.changannet.digital;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.digital.epaperhistory.ui.PerEpaperFragment;

import java.util.ArrayList;

/**
 * 数字报Fragment基类. Subclasses inflate their layout into mainView; showError swaps the page
 * content for the error view (R.id.layout_error, added from epaper_error_view when the layout has
 * none) and showContent swaps it back.
 */
public class EpaperBaseFragment extends BaseFragment {

	private static final String TAG = "EpaperBaseFragment";

	/** 页面根布局 */
	protected View mainView;
	/** 加载失败时显示的布局 */
	protected View errorView;
	/** 选择日期的回调, set by subclasses from their host */
	protected PerEpaperFragment.SelectDateCallBackListener mListener;

	/** 出错时被隐藏的内容视图 */
	private ArrayList<View> hiddenViews = new ArrayList<View>();

	/**
	 * 显示内容，隐藏错误页
	 */
	public void showContent() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		for (View view : hiddenViews) {
			view.setVisibility(View.VISIBLE);
		}
		hiddenViews.clear();
	}

	/**
	 * 显示错误页. A subclass that is a View.OnClickListener gets the clicks of its btn_refresh.
	 */
	public void showError() {
		if (mainView == null) {
			return;
		}
		if (errorView == null) {
			errorView = mainView.findViewById(R.id.layout_error);
		}
		if (errorView == null && mainView instanceof ViewGroup) {
			errorView = LayoutInflater.from(mainView.getContext()).inflate(
					R.layout.epaper_error_view, (ViewGroup) mainView, false);
			((ViewGroup) mainView).addView(errorView);
		}
		if (errorView == null) {
			return;
		}
		// The other children of the root give way to the error view while it shows.
		if (mainView instanceof ViewGroup && errorView.getParent() == mainView) {
			ViewGroup root = (ViewGroup) mainView;
			for (int i = 0; i < root.getChildCount(); i++) {
				View child = root.getChildAt(i);
				if (child != errorView && child.getVisibility() == View.VISIBLE) {
					child.setVisibility(View.GONE);
					hiddenViews.add(child);
				}
			}
		}
		errorView.setVisibility(View.VISIBLE);
		View refresh = errorView.findViewById(R.id.btn_refresh);
		if (refresh != null && this instanceof View.OnClickListener) {
			refresh.setOnClickListener((View.OnClickListener) this);
		}
	}
}
