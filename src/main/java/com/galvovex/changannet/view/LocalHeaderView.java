/*
 * Builds a carousel header: it inflates a layout that holds a NewsViewPager, an
 * UnderlinePageIndicator, a title and a page counter, and feeds the pager a list of ImageViews
 * through a looping adapter. The full constructor also gives the article list to the pager, adds
 * one dot per shown article and starts a single-thread scheduler, kept in
 * SideLocalServiceFragment, that every five seconds posts a page advance through a main-thread
 * Handler. Page changes reported by the indicator go to PageChangeListener, which stores the
 * position under "HeaderItem" in the "readerMsg" preferences and refreshes the title and the
 * "n/total" counter. onMeasure sizes the view from its width and a configured aspect ratio.
 */
package com.galvovex.changannet.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.sideshow.SideLocalServiceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 本地服务顶部轮转的headerview
 */
public class LocalHeaderView extends LinearLayout {

	private static final String TAG = "LocalHeaderView";

	/**
	 * Reference to this view, used as the root the header layout is inflated into.
	 */
	private LocalHeaderView instance = null;

	private Context mContext = null;
	public Activity mActivity = null;
	// 底部小白点
	private LinearLayout header_dots;
	public List<ImageView> imageViews;
	public String[] pagetitles;
	private UnderlinePageIndicator indicator;
	private TextView pagetitle;
	private View singlePage;

	private NewsPagerAdapter adapter;

	public NewsViewPager viewPager;
	LayoutInflater inflater;
	/**
	 * Width-to-height ratio used by onMeasure; stays 1.5 when the thumbnailAspectRatio resource
	 * cannot be parsed as a float.
	 */
	private float ratio = 1.5f;

	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private int thisParentColumnId = 0;
	private String thisParentColumnName = "";
	private String columnId = "";

	private TextView pageCount;
	private ArrayList<View> dots_top = null;
	/**
	 * Number of top articles; it is the modulus for titles, for the page counter and for the
	 * auto-advance index, and it caps the number of dots.
	 */
	private int currentCounter = 0;

	public LocalHeaderView(Context context, List<ImageView> views, String[] pagetitles) {

		super(context);
		initHeaderInfo(context, views, pagetitles);
	}

	/**
	 * 本地服务自动轮转
	 * @param context
	 * @param views
	 * @param pagetitles
	 * @param dataList
	 * @param iParentId
	 * @param iParentName
	 * @param columnId
	 * @param topArticleNum
	 */
	public LocalHeaderView(Context context, List<ImageView> views, String[] pagetitles,
	                       ArrayList<HashMap<String, String>> dataList, int iParentId, String iParentName, String columnId, int topArticleNum, HomeSideShowView myMoveView) {

		super(context);
		initHeaderInfo(context, views, pagetitles);
		this.dataList = dataList;
		this.thisParentColumnId = iParentId;
		this.thisParentColumnName = iParentName;
		this.columnId = columnId;
		// Must be set before initDot, which creates min(currentCounter, dataList.size()) dots.
		currentCounter = topArticleNum;
		viewPager.setDataList(mContext, dataList, iParentId, iParentName, columnId, topArticleNum);
		initDot();
		// Shows the first page of the total, e.g. "1/4" for four top articles.
		pageCount.setText("1/" + currentCounter);
		indicator.setViewPagerData(dots_top, currentCounter);
		// The executor lives in a static field of SideLocalServiceFragment rather than on this
		// view.
		SideLocalServiceFragment.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		// The first run comes 5 seconds after construction and then one every 5 seconds; each run
		// posts at most one page advance.
		SideLocalServiceFragment.scheduledExecutor.scheduleAtFixedRate(new MyRunnable(), 5, 5, TimeUnit.SECONDS);

		viewPager.setMyMoveView(myMoveView);
	}

	public String[] getPagetitles() {

		return pagetitles;
	}

	public void setPagetitles(String[] pagetitles) {

		this.pagetitles = pagetitles;
	}

	public List<ImageView> getImageViews() {

		return imageViews;
	}

	public void setImageViews(List<ImageView> imageViews) {

		this.imageViews = imageViews;
	}

	public void setHeaderCounter(int topArticleNum) {

		currentCounter = topArticleNum;
	}

	/**
	 * Shared setup for both constructors; every later use of viewPager, indicator, pagetitle and
	 * pageCount depends on it.
	 */
	private void initHeaderInfo(Context context, List<ImageView> views, String[] pagetitles) {

		instance = this;
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;

		this.pagetitles = pagetitles;

		inflater = LayoutInflater.from(mContext);
		// With a non-null root the layout is attached to this view and the root itself is
		// returned, so singlePage is this view and the background is set on it.
		singlePage = inflater.inflate(R.layout.news_headerview_mian, instance);
		if (singlePage != null) {
			singlePage.setBackgroundResource(R.drawable.list_image_default);
		}

		viewPager = (NewsViewPager) singlePage.findViewById(R.id.viewpager);
		pagetitle = (TextView) singlePage.findViewById(R.id.title);
		pageCount = (TextView) singlePage.findViewById(R.id.page_count_tv);

		adapter = new NewsPagerAdapter(views);
		viewPager.setAdapter(adapter);

		indicator = (UnderlinePageIndicator) singlePage.findViewById(R.id.indicator);
		// The indicator is bound to the pager first, and page changes then reach the listener
		// through the indicator.
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setFades(false);

		// 解析配置的宽高比
		String ratioStr = getResources().getString(R.string.thumbnailAspectRatio);
		try {
			ratio = Float.valueOf(ratioStr);
		} catch (Exception e) {
			Log.i(TAG, "当前配置的默认宽高比不正确，无法转换为浮点数");
		}

	}

	/**
	 * 初始化小白点
	 */
	private void initDot() {

		dots_top = new ArrayList<View>();
		header_dots = (LinearLayout) singlePage.findViewById(R.id.header_ll_dots);
		// One dot per shown article: with currentCounter 5 and three entries in dataList, three
		// dots are made.
		for (int i = 0; i < Math.min(currentCounter, dataList.size()); i++) {
			createDot(i, dots_top, header_dots, R.drawable.focused, R.drawable.normal);
		}
	}

	/**底部小白点设置
	 * @param i
	 * @param dots
	 * @param ll_dosts
	 * @param FocusedId
	 * @param NormalId
	 */
	private void createDot(int i, ArrayList<View> dots, LinearLayout ll_dosts, int FocusedId, int NormalId) {

		View mView = new View(mContext);
		// Each dot is 20 by 20 pixels with 8-pixel side and bottom margins.
		LayoutParams params = new LayoutParams(20, 20);
		params.setMargins(8, 0, 8, 8);
		// Only the first dot starts focused, matching the "1/n" counter.
		if (i == 0) {
			mView.setBackgroundResource(FocusedId);
		} else {
			mView.setBackgroundResource(NormalId);
		}
		ll_dosts.addView(mView, params);
		dots.add(mView);
	}

	public void updateDataSet(List<ImageView> views, String[] pagetitles) {

		// An empty title array leaves views, titles and selection unchanged.
		if (pagetitles.length != 0) {
			adapter.setViews(views);
			this.pagetitles = pagetitles;
			SharedPreferences sp = mContext.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
			// Any stored "HeaderItem" is read and removed, and the selection is then set to the
			// first page.
			int position = sp.getInt("HeaderItem", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("HeaderItem");
			editor.commit();
			position = 0;
			if (position < pagetitles.length) {
				indicator.setCurrentItem(position);
				pagetitle.setText(pagetitles[position]);
			}

			// Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every
			// page with the new views.
			adapter.notifyDataSetChanged();
			indicator.notifyDataSetChanged();
			singlePage.postInvalidate();
		}
	}

	private class NewsPagerAdapter extends PagerAdapter {

		List<ImageView> imageViews;

		public List<ImageView> getViews() {

			return imageViews;
		}

		public void setViews(List<ImageView> views) {

			this.imageViews = views;
		}

		// 重写构造，传入图片数组
		public NewsPagerAdapter(List<ImageView> views) {

			this.imageViews = views;

		}

		@Override
		public int getCount() {

			// No views gives 0 pages, and one or two views give one page each, so a single view
			// does not loop. Otherwise there are 200 pages, so swiping appears endless, and
			// instantiateItem maps each page back onto the list.
			if(imageViews == null || imageViews.size() == 0 )
				return 0;
			if(imageViews.size() > 2 )
				return 200;
			return imageViews.size();

		}

		@Override
		public void startUpdate(View arg0) {

		}

		/**
		 * Several pager positions share one ImageView, so the position is folded back onto the
		 * list and the view is moved into the container.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			// Maps a looping position onto the list, e.g. with 5 views position 7 becomes 2; the
			// next check turns a negative remainder into a valid index.
			position %= imageViews.size();
			if (position < 0) {
				position = imageViews.size() + position;
			}
			ImageView view = imageViews.get(position);
			// The same ImageView may still sit in a container from an earlier position, and
			// ViewGroup.addView throws IllegalStateException for a view that already has a parent,
			// so it is detached first.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			((ViewGroup) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public int getItemPosition(Object object) {

			// 普通获取所有内容方法不改变,这里获取所有每个view内容都改变
			return POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

	}

	/**
	 * Target page of the next auto-advance, written by MyRunnable on the scheduler thread and read
	 * by the Handler.
	 */
	private int currentViewPagerItem = 0;// 主题中活动图片id
	private int currentItem = 0;
	/**
	 * Created on the thread that builds the view, so setCurrentItem runs on that thread rather
	 * than on the scheduler thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			Log.i(TAG, "currentViewPagerItem===" + currentViewPagerItem);
			viewPager.setCurrentItem(currentViewPagerItem);
		}

	};

	private class MyRunnable implements Runnable {

		public void run() {

			// Advances and wraps by the article count, e.g. with 4 articles index 3 becomes 4 and
			// then 0; with a count of 0 it only increments.
			currentViewPagerItem++;
			if (currentCounter > 0) {
				currentViewPagerItem = currentViewPagerItem % currentCounter;
			}
			// Interval read from the topnews_circleplay_time_space resource; 3000 ms is used when
			// it is missing or not an integer.
			String strTopNewsCircleplayTimeSpace = mActivity.getApplicationContext().getString(R.string.topnews_circleplay_time_space);
			int nPlayTime = 3000;
			if (strTopNewsCircleplayTimeSpace != null) {
				try {
					nPlayTime = Integer.parseInt(strTopNewsCircleplayTimeSpace);
				} catch (Exception e) {
					e.printStackTrace();
					nPlayTime = 3000;
				}
			}

			// While the flag is set, this waits in 10 ms steps for a pager, then posts one
			// advance, sleeps the interval and leaves; a fixed-rate task never overlaps itself, so
			// a sleep longer than 5 seconds delays the next run.
			while (SideLocalServiceFragment.isLocalTopRunning) {
				if (viewPager == null) {
					SystemClock.sleep(10);
				} else {
					handler.obtainMessage().sendToTarget();
					try {
						Thread.sleep(nPlayTime);
					} catch (Exception e) {
					}
					break;
				}
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// The raw pager position is stored and passed on, so it can exceed the article count
			// in the looping range of 200.
			Log.i(TAG, "onPageSelected:position:-->" + position);
			SharedPreferences sp = mContext.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("HeaderItem");
			editor.commit();
			editor.putInt("HeaderItem", position);
			editor.commit();
			currentItem = position;
			// Folds the position onto the articles: with 3 articles position 7 shows title 1 and
			// "2/3".
			if (pagetitles != null && currentCounter > 0) {
				pagetitle.setText(pagetitles[position % currentCounter]);
				pageCount.setText((position % currentCounter + 1) + "/" + currentCounter);
			}
			if (viewPager != null) {
				// Hands the raw position and the column data to the pager.
				viewPager.setDate(position, dataList, thisParentColumnId,
						thisParentColumnName, columnId);
			}

		}

	}

	/**
	 * 按配置的宽高比重新测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Height is derived from width alone: a 1080-pixel width with ratio 1.5 gives 720,
		// whatever the height spec says.
		int measuredWidth, measuredHeight;
		String widthStr = MeasureSpec.toString(widthMeasureSpec);
		String heightStr = MeasureSpec.toString(heightMeasureSpec);

		// 计算控件宽度
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// 计算控件高度
		measuredHeight = (int) (measuredWidth / ratio);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		widthStr = MeasureSpec.toString(widthMode);
		heightStr = MeasureSpec.toString(measuredHeight);

		// Children are then measured at exactly this size, so the pager fills the whole header.
		setMeasuredDimension(measuredWidth, measuredHeight);

		// 设置孩子控件(viewpager)合适的宽高
		int childWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
		measureChildren(childWidthSpec, childHeight);
	}
}
