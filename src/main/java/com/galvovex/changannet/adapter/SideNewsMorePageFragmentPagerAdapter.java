package com.galvovex.changannet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Column pages of the home news pager, one fragment per chosen column. setFragments swaps in a
 * new set after the columns are edited: the old fragments are removed from the manager so that
 * every page is built again from the new list.
 */
public class SideNewsMorePageFragmentPagerAdapter extends FragmentPagerAdapter {
	private static final String TAG = "SideNewsMorePageFragmentPagerAdapter";

	private FragmentManager fm;
	/** A copy, because callers refill the same list object before handing it in again. */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public SideNewsMorePageFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments.addAll(fragments);
	}

	/**
	 * Call notifyDataSetChanged afterwards so the pager rebuilds its pages.
	 */
	public void setFragments(List<Fragment> newFragments) {
		// Every old fragment goes, even one handed in again: a kept fragment would still carry the
		// tag of its old position.
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			ft.remove(fragment);
		}
		ft.commitNowAllowingStateLoss();
		fragments.clear();
		fragments.addAll(newFragments);
		Log.i(TAG, "fragments===" + fragments.size());
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Pages are tagged by position, so a page whose fragment was replaced must be dropped and
	 * built again.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
