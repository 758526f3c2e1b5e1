/*
 * Shows a single blue placeholder TextView, built in code without a layout, whose text says the
 * topic list should appear here.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragment;

public class SideFragment3 extends BaseFragment {

	private Activity activity;

	private Context mContext;

	private String TAG = "Fragment3";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		activity = getActivity();

		// No layout is inflated; this TextView alone is the fragment's root view.
		TextView  view = new TextView(mContext);
		
		view.setText("应该显示专题列表");
		view.setTextColor(Color.BLUE);
		
		return view;
	}

}
