/*
 * Shows newspapers as a scrollable column of tabs linked to a ViewPager with one PerEpaperFragment
 * page per paper. onCreate binds views, then initData wires the pager and asks HistoryPresenter to
 * load the list, which calls back setLoading, setView or showError. setView stores the response,
 * inflates one tab per paper and notifies the adapter, which reads that same stored response. Tab
 * clicks and swipes both move the pager. The page listener then recolours the tabs and scrolls the
 * selected one to the middle of the ScrollView. Picking a date in a page returns it to the caller.
 */
package com.galvovex.changannet.digital.epaperhistory.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.digital.epaper.ui.EpaperFragment;
import com.galvovex.changannet.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.changannet.digital.epaperhistory.p.HistoryPresenter;
import com.galvovex.changannet.digital.epaperhistory.p.IHistoryPresenter;
import com.galvovex.changannet.digital.epaperhistory.v.IHistoryEpaperView;
import com.galvovex.changannet.digital.utils.ViewUtil;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.TypefaceTextView;

/**
 * 历史报纸版次
 */
public class HistoryEpaperActivity extends BaseFragmentActivity implements IHistoryEpaperView<EPaperResponse>, PerEpaperFragment.SelectDateCallBackListener{
	
	/**
	 * Last list from the presenter, read by both the tab builder and PerEpaperAdapter; getCount
	 * returns 0 while it is null, so the pager asks for no pages before setView runs.
	 */
	private EPaperResponse ePaperResponse;
	
	private PerEpaperAdapter perAdapter;
	private IHistoryPresenter presenter;
	private ViewPager pager_layout;
	private LinearLayout layout_top;
	private LinearLayout mErrorLayout;
	private NfProgressBar mLoadingView;
	private ScrollView scrollView;
	/**
	 * Parallel arrays indexed by paper position: views[i] is the tab row, textViewList[i] its
	 * label and imageViewsList[i] its left marker icon.
	 */
	private View[] views;
	private TextView[] textViewList;
	private ImageView[] imageViewsList;
	/**
	 * Cached ScrollView height in pixels, despite the name; 0 means not measured yet and causes a
	 * re-read on the next call.
	 */
	private int scrllViewWidth = 0;
	private int scrollViewMiddle = 0;
	/**
	 * Static, so it is shared by every instance and outlives this activity; onItemClick calls it
	 * on each accepted tab click, so it must be set through setEpaperFragment before the user taps
	 * a tab.
	 */
	private static EpaperFragment epaperFragment;
	private String TAG = "HistoryEpaperActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historypaper);
		initUI();
		initData();
	}
	
	public void initUI(){
		mErrorLayout = (LinearLayout) findViewById(R.id.layout_error);
		TypefaceTextView title_view_title = (TypefaceTextView) findViewById(R.id.title_view_title);
		title_view_title.setText("");
		FrameLayout title_btn_back = (FrameLayout) findViewById(R.id.title_btn_back);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingView = (NfProgressBar) findViewById(R.id.progressbar_loding);
		scrollView = (ScrollView) findViewById(R.id.scrlllview);
		pager_layout = (ViewPager) findViewById(R.id.pager_layout);
		layout_top = (LinearLayout) findViewById(R.id.layout_top);
	}

	public void initData(){
		// The adapter is attached before the presenter starts, so the notifyDataSetChanged in
		// setView refreshes a pager that already has its adapter.
		pager_layout.addOnPageChangeListener(onPageChangeListener);
		perAdapter = new PerEpaperAdapter(getSupportFragmentManager());
		pager_layout.setAdapter(perAdapter);
		presenter = new HistoryPresenter();
		presenter.setView(this);
		presenter.start();
	}

	/**
	 * Index of the last page handled by onPageSelected; starts at 0 to match tab 0, which setView
	 * highlights.
	 */
	private int currentItem = 0;
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			if (pager_layout.getCurrentItem() != position) {
				pager_layout.setCurrentItem(position);
			}
			// 改变字体颜色
			if (currentItem != position) {
				// Skipped when the same position is reported again, so reselecting page 2 restyles
				// and scrolls only once.
				changeTextColor(position);
				changeTextLocation(position);
			}
			currentItem = position;
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	public static void setEpaperFragment(EpaperFragment tempEpaperFragment) {
		epaperFragment = tempEpaperFragment;
	}

	@Override
	public void setLoading(boolean isLoading) {
		mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showError(Throwable e) {
		// The error layout becomes a retry button and stays visible until setView hides it after a
		// load.
		mErrorLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshView();
			}
		});
	}

	@Override
	public void refreshView() {
		// Rapid repeat taps are dropped; the presenter is rebuilt only if it is null, then the
		// list is requested again.
		if (!ViewUtil.isFastDoubleClick()) {
			if (presenter == null) {
				presenter = new HistoryPresenter();
				presenter.setView(this);
			}
			presenter.start();
		}
	}

	@Override
	public void setView(EPaperResponse requestBean) {
		// Hidden first, so a successful retry clears the earlier error even when the returned list
		// is empty.
		mErrorLayout.setVisibility(View.GONE);
		ePaperResponse = requestBean;
		
		// A null or empty list leaves the tabs and pager untouched.
		if (requestBean != null && requestBean.papers != null && requestBean.papers.size() > 0)
		{
			textViewList = new TextView[requestBean.papers.size()];
			 imageViewsList = new ImageView[requestBean.papers.size()];
			views = new View[requestBean.papers.size()];
			for(int i = 0; i< requestBean.papers.size();i++)
			{
				final EPaperResponse.Paper paperInfo = requestBean.papers.get(i);
				final View view = LayoutInflater.from(HistoryEpaperActivity.this).inflate(R.layout.item_history_epaper, null);
				// The view id equals the paper index; onItemClick later uses it as the pager
				// position.
				view.setId(i);
				TextView textView = (TextView)view.findViewById(R.id.text);
				ImageView imageViewLeftIcon = (ImageView) view.findViewById(R.id.iv_itemhistory_lefticon);

				textView.setText(paperInfo.name);
				textViewList[i] = textView;

				// Final copy of the loop index, because the anonymous listener can only capture a
				// final variable.
				final int finalI = i;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick(v, finalI);
					}
				});
				imageViewsList[i] = imageViewLeftIcon;
				views[i] = view;
				layout_top.addView(view);
				
			}
			// Tab 0 starts highlighted, matching the pager's first page and currentItem 0.
			imageViewsList[0].setVisibility(View.VISIBLE);
			textViewList[0].setBackgroundResource(R.color.color_histroy_gray);
		    textViewList[0].setTextColor(getResources().getColor(R.color.base_bg_red_new));

			// Makes the pager rebuild its pages now that getCount returns the paper count.
			perAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each page is a new PerEpaperFragment whose arguments carry the paper's id under
	 * PER_EPAPER_ID and its code under PER_EPAPER_CODE.
	 */
	private class PerEpaperAdapter extends FragmentPagerAdapter {
		public PerEpaperAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment pf = new PerEpaperFragment();
			Bundle args = new Bundle();
			long id = ePaperResponse.papers.get(position).id;
			args.putLong("PER_EPAPER_ID", id);
			args.putString("PER_EPAPER_CODE", ePaperResponse.papers.get(position).code);
			pf.setArguments(args);
			return pf;
		}
		
		@Override
		public int getCount() {
			return ePaperResponse != null && ePaperResponse.papers != null ? ePaperResponse.papers.size() : 0;
		}
	}

	@Override
	public void onItemClick(View view, int i) {
		// Tells the shared epaperFragment the index, then moves the pager to the tab's view id,
		// which equals i; the page listener then restyles the tabs.
		if (!ViewUtil.isFastDoubleClick()) {
			EPaperResponse.Paper paper = ePaperResponse.papers.get(i);
			epaperFragment.setDateCheckId(i);
			pager_layout.setCurrentItem(view.getId());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching keeps late presenter callbacks away from this activity's views.
		presenter.detachView();
	}

	@Override
	public void onSelectDateListener(String selectDate) {
		Log.i(TAG, "onSelectDateListener : "+selectDate);
		Intent intent = new Intent();
		intent.putExtra("selectData", selectDate);
		setResult(2001,intent);
		finish();
	}
	/**
	 * Resets every other tab to a transparent background, hidden icon and normal text colour. It
	 * then gives tab id the gray background, visible icon and red text. id must be a valid index
	 * into both arrays.
	 */
	private void changeTextColor(int id) {
		for (int i = 0; i < textViewList.length; i++) {
			if (i != id)
			{
				imageViewsList[i].setVisibility(View.GONE);
				textViewList[i].setBackgroundResource(android.R.color.transparent);
				textViewList[i].setTextColor(getResources().getColor(R.color.color_histroy_text));
			}
		}
		imageViewsList[id].setVisibility(View.VISIBLE);
		textViewList[id].setBackgroundResource(R.color.color_histroy_gray);
	    textViewList[id].setTextColor(getResources().getColor(R.color.base_bg_red_new));
		
	}

	// 让选中项滚动到 ScrollView 的中间
	private void changeTextLocation(int clickPosition) {

		
		// Scroll target that centres the tab: with the tab's top at 600, a ScrollView height of
		// 400 (middle 200) and a tab height of 80, x = 600 - 200 + 40 = 440; a tab near the top
		// yields a negative x.
		int x = views[clickPosition].getTop()
				- getScrollViewMiddle() 
				+ getViewheight(views[clickPosition]) / 2;
		scrollView.smoothScrollTo(0, x);
	}
	
	private int getScrollViewMiddle() {
		// If layout has not happened, the height reads 0, and the cache stays 0, so it is
		// recomputed on the next call.
		if (scrollViewMiddle == 0) {
			scrollViewMiddle = getScrollViewheight() / 2;
		}
		return scrollViewMiddle;
	}
	
	private int getScrollViewheight() {
		if (scrllViewWidth == 0) {
			// Bottom minus top gives the height; a nonzero result is kept for later calls.
			scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
		}
		return scrllViewWidth;
	}
	
	private int getViewheight(View view) {
		// Height in pixels of a view that has been laid out; 0 before layout.
		return view.getBottom() - view.getTop();
	}
	

}
