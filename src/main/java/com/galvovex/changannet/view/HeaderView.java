package com.galvovex.changannet.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻列表头部的图片轮播：the headline pictures in a looping pager with the title and "n/N" of the
 * one shown, a dot per headline, and an advance every five seconds. A tap on a picture that has no
 * click listener of its own opens its article; topArticleListIndex maps headline i to its row in
 * the data list. The adapters build the header before they have its pictures and hand them over
 * through updateDataSet; until then the slider is hidden.
 */
public class HeaderView extends LinearLayout {
	private static final String TAG = "HeaderView";
	private static final int ROTATE_DELAY = 5000;

	private View sliderView;
	private ViewPager viewPager;
	private TextView pagetitle;
	private TextView pageCount;
	private UnderlinePageIndicator indicator;
	private LinearLayout headerDots;
	private NewsPagerAdapter adapter;
	private ArrayList<View> dots = new ArrayList<View>();
	private String[] pagetitles = new String[0];
	private int currentCounter = 0;
	private float ratio = 1.5f;

	protected ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	protected int thisParentColumnId = 0;
	protected String thisParentColumnName = "";
	protected String columnId = "";
	protected HomeSideShowView myMoveView;
	protected List topArticleListIndex;
	protected Column column;

	private final Handler handler = new Handler();
	private final Runnable rotateRunnable = new Runnable() {
		@Override
		public void run() {
			if (currentCounter > 1 && isShown()) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
			}
			handler.postDelayed(this, ROTATE_DELAY);
		}
	};

	public HeaderView(Context context) {
		super(context);
		initHeaderInfo(context);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderInfo(context);
	}

	/**
	 * @param imageViews  headline pictures, may still be null
	 * @param pagetitles  their titles, may still be null
	 * @param columnId    "&columnId=N", passed on to the article screen
	 */
	public HeaderView(Context context, List<ImageView> imageViews, String[] pagetitles,
			ArrayList<HashMap<String, String>> dataList, int iParentId, String iParentName, String columnId,
			int topArticleNum, HomeSideShowView myMoveView, List topArticleListIndex, Column column) {
		super(context);
		initHeaderInfo(context);
		if (dataList != null) {
			this.dataList = dataList;
		}
		this.thisParentColumnId = iParentId;
		this.thisParentColumnName = iParentName;
		this.columnId = columnId;
		this.myMoveView = myMoveView;
		this.topArticleListIndex = topArticleListIndex;
		this.column = column;
		Log.i(TAG, "topArticleNum===" + topArticleNum);
		if (imageViews != null && pagetitles != null) {
			updateDataSet(imageViews, pagetitles);
		}
	}

	private void initHeaderInfo(Context context) {
		setOrientation(VERTICAL);
		sliderView = LayoutInflater.from(context).inflate(R.layout.news_headerview_mian, this, false);
		addView(sliderView);
		sliderView.setVisibility(GONE);
		viewPager = (ViewPager) sliderView.findViewById(R.id.viewpager);
		pagetitle = (TextView) sliderView.findViewById(R.id.title);
		pageCount = (TextView) sliderView.findViewById(R.id.page_count_tv);
		headerDots = (LinearLayout) sliderView.findViewById(R.id.header_ll_dots);
		adapter = new NewsPagerAdapter();
		viewPager.setAdapter(adapter);
		indicator = (UnderlinePageIndicator) sliderView.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setFades(false);
		try {
			ratio = Float.valueOf(getResources().getString(R.string.thumbnailAspectRatio));
		} catch (Exception e) {
			Log.i(TAG, "当前配置的默认宽高比不正确，无法转换为浮点数");
		}
	}

	/**
	 * Shows new headline pictures and titles from the first one. Empty titles leave the slider as
	 * it is.
	 */
	public void updateDataSet(List<ImageView> views, String[] pagetitles) {
		if (pagetitles.length == 0) {
			return;
		}
		this.pagetitles = pagetitles;
		currentCounter = views.size();
		for (int i = 0; i < views.size(); i++) {
			final int index = i;
			ImageView view = views.get(i);
			if (!view.hasOnClickListeners()) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(index);
					}
				});
			}
		}
		adapter.setViews(views);
		initDot();
		indicator.setViewPagerData(dots, currentCounter);
		indicator.setCurrentItem(0);
		showPage(0);
		indicator.notifyDataSetChanged();
		sliderView.setVisibility(currentCounter > 0 ? VISIBLE : GONE);
	}

	private void initDot() {
		dots = new ArrayList<View>();
		headerDots.removeAllViews();
		int dotSize = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < currentCounter; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(dotSize, dotSize);
			params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			dot.setBackgroundResource(i == 0 ? R.drawable.focused : R.drawable.normal);
			headerDots.addView(dot, params);
			dots.add(dot);
		}
		// A single headline needs no dots.
		headerDots.setVisibility(currentCounter > 1 ? VISIBLE : INVISIBLE);
	}

	private void showPage(int position) {
		if (currentCounter == 0) {
			return;
		}
		int index = position % currentCounter;
		if (index < pagetitles.length) {
			pagetitle.setText(pagetitles[index]);
		}
		pageCount.setText((index + 1) + "/" + currentCounter);
	}

	/** Opens headline index (0 = first picture). */
	protected void openItem(int index) {
		int row = index;
		if (topArticleListIndex != null && index < topArticleListIndex.size()) {
			row = ((Integer) topArticleListIndex.get(index)).intValue();
		}
		if (row < dataList.size()) {
			HeaderArticleOpener.open(getContext(), dataList.get(row), row, dataList, thisParentColumnId,
					thisParentColumnName, columnId, column, myMoveView);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(rotateRunnable);
		handler.postDelayed(rotateRunnable, ROTATE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(rotateRunnable);
		super.onDetachedFromWindow();
	}

	/** The pictures are as high as the width divided by the configured thumbnail ratio. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		viewPager.getLayoutParams().height = (int) (width / ratio);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
			showPage(position);
		}
	}

	/**
	 * With three or more pictures there are 200 pages, so swiping seems endless; page p shows picture
	 * p % count.
	 */
	private class NewsPagerAdapter extends PagerAdapter {
		private List<ImageView> views = new ArrayList<ImageView>();

		public void setViews(List<ImageView> views) {
			this.views = views;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (views.size() == 0) {
				return 0;
			}
			return views.size() <= 2 ? views.size() : 200;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = views.get(position % views.size());
			ViewParent parent = view.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// One picture serves several pages; instantiateItem moves it where it is needed.
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
