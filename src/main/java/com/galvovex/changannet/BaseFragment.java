/*
 * Base fragment for the app; onDestroy only calls the framework's onDestroy.
 */
package com.galvovex.changannet;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 * 
 */
public class BaseFragment extends Fragment {
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
