/*
 * Builds a scrolling news header by inflating one layout into itself: an image pager with dots and
 * an underline indicator, title, read-count, time and tag labels, a location button and a
 * broadcast marquee. The long constructor hands the data to the pager, builds one dot per
 * top-article page and, when there is at least one, jumps to page 0 and starts a shared scheduled
 * executor. Every five seconds that executor posts a message to a main-thread Handler, which moves
 * the pager one page on. Each page selection refreshes the labels from pageData by index modulo
 * the top-article count, saves the index in shared preferences and passes it to the pager.
 * initHeaderInfo must run before any other member touches the child views.
 */
package com.galvovex.changannet.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.SwitchLocationActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 首页滑动图片头部控件
 *
 */
public class NewHeaderView extends LinearLayout {
	LayoutInflater inflater;
	private static final String TAG = "NewHeaderView";
	/** 自身实例，作为布局填充的根视图 */
	private NewHeaderView instance = null;
	/** 上下文 */
	private Context mContext = null;
	/**
	 * Set by casting the context in initHeaderInfo, so every constructor needs an Activity;
	 * MyRunnable reads a string resource through it.
	 */
	public Activity mActivity = null;
	/** 滑动图片头部布局文件 */
	private View singlePage;
	/** View pager坐标下的点，位于new_headerview布局文件中 */
	private LinearLayout header_dots;
	/** ViewPager适配器实例 */
	private NewsPagerAdapter adapter;
	/** 视图项列表(imageView) */
	public List<ImageView> imageViews;
	/** 数据数组{title,countClick,time,tag} */
	public ArrayList<HashMap<String, String>> pageData;
	/**
	 * Column shown in the broadcast strip; set by setBroadcastInfo and handed to the marquee
	 * adapter together with currentColumn's id.
	 */
	private Column broadcastColumn;
	/** View Pager滚动事件处理器 */
	public NewHeaderViewPager viewPager;
	/** Viewpager页标签<br />设置标题、阅读数、时间，便于开发人员操作 */
	private TextView pagetitle, pageCountClick, pageTime, pageTag;
	/** 图片下标类 */
	private UnderlinePageIndicator indicator;
	/** viewpager数据列表 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	/**
	 * Passed to the pager on each page selection and sent to SwitchLocationActivity as
	 * "parentColumnId".
	 */
	private int thisParentColumnId = 0;
	private String thisParentColumnName = "";
	private String columnId = "";

	/**
	 * One view per top-article page, built by initDot and given to the indicator along with
	 * currentCounter.
	 */
	private ArrayList<View> dots_top = null;

	/**
	 * Number of top-article pages. It is the modulus for pageData lookups and the wrap limit in
	 * MyRunnable, and the constructor starts auto-play only when it is above 0.
	 */
	private int currentCounter = 0;
	/**
	 * Page the handler advances from. onPageSelected overwrites it, so auto-play carries on from
	 * wherever the user swiped to.
	 */
	private int currentViewPagerItem = 0;

	/** 竖版图片此view黑色渐变效果 */
	private DynamicHeightImageView vignetting;
	/**
	 * Written only by setMyMoveView; the constructor passes its own argument straight to the pager
	 * instead.
	 */
	private HomeSideShowView myMoveView;

	/**
	 * Holds at most three broadcast entries; it is cleared and refilled on each setBroadcastInfo
	 * call.
	 */
	private ArrayList<HashMap<String, String>> broadcastDataList = new ArrayList<HashMap<String, String>>();
	private int currentItem = 0;
	/**
	 * Made visible by setBroadcastInfo once it gets non-empty data.
	 */
	public View broadcastView;
	private TextView broadcastColumnName;

	/**
	 * Looked up only in the pageData version of initHeaderInfo, so the String[] constructor leaves
	 * it null.
	 */
	private View loaclBtn;

	private Column currentColumn;

	/**
	 * 在主控制界面布局文件，此方法是构造ViewPager视图项
	 *
	 * @param context
	 *            用户活动界面
	 * @param imageViews
	 *            视图项列表 <li>其中每一项为List集合内嵌了ImageView，例如： <li>ImageView imageView = new ImageView(this);<br />
	 *            <li>imageView.setBackgroundResource(R.drawable.WHPT);<br />
	 *            <li>views.add(imageView);
	 * @param pageData
	 *            页卡标题、阅读数、时间、标签数据
	 * @param dataList
	 *            数据对象，其中主要的内容为图片耿下角文本以及图片点击事件所跳转页面的URL
	 * @param topArticleNum
	 *            头条数量
	 * @param column
	 *            当前栏目数据
	 */
	public NewHeaderView(Context context, List<ImageView> imageViews, ArrayList<HashMap<String, String>> pageData,
						 ArrayList<HashMap<String, String>> dataList, int iParentId, String iParentName, String columnId,
						 int topArticleNum, HomeSideShowView myMoveView, List topArticleListIndex, Column column) {
		super(context);
		// Must come first: every line below uses viewPager, indicator or loaclBtn, which are found
		// during inflation here.
		initHeaderInfo(context, imageViews, pageData);
		this.dataList = dataList;
		this.thisParentColumnId = iParentId;
		this.thisParentColumnName = iParentName;
		this.columnId = columnId;
		// Caps the page count at the available data, e.g. topArticleNum 5 with 3 entries in
		// dataList gives 3; dataList must not be null.
		this.currentCounter = Math.min(topArticleNum,dataList.size());
		this.currentColumn = column;

		viewPager.setDataList(mContext, dataList, iParentId, iParentName, columnId, topArticleListIndex,currentColumn,this);
		// Must follow the currentCounter assignment, because initDot creates one dot per counted
		// page.
		initDot();

		indicator.setViewPagerData(dots_top, this.currentCounter);

		// arg1 0 makes the handler reset to page 0 before the timer's first tick, five seconds
		// later; with no top articles there is no auto-play.
		if (this.currentCounter > 0) {
			Message msg = handler.obtainMessage();
			msg.arg1 = 0;
			msg.sendToTarget();
			startTimer();
		}

		//本地列表切换
		if( 205 == currentColumn.getColumnStyle()){
			loaclBtn.setVisibility(VISIBLE);
			loaclBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the location switcher and passes the parent column id as the bundle's
					// "parentColumnId" int.
					Intent intent = new Intent(context, SwitchLocationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("parentColumnId", thisParentColumnId);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			loaclBtn.setVisibility(GONE);
		}
		viewPager.setMyMoveView(myMoveView);
	}

	/**
	 * Only inflates and wires the views: it stores no data, builds no dots, starts no timer and
	 * leaves pageData, loaclBtn and the broadcast views null.
	 */
	public NewHeaderView(Context context, List<ImageView> imageViews, String[] pagetitles) {
		super(context);
		initHeaderInfo(context, imageViews, pagetitles);
	}

	public List<ImageView> getImageViews() {
		return imageViews;
	}

	public void setImageViews(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	/**
	 * Changes only the modulus used for labels and wrapping; the dots and indicator built earlier
	 * keep the old count.
	 */
	public void setHeaderCounter(int topArticleNum) {
		this.currentCounter = topArticleNum;
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	/**
	 * 在主控制界面布局文件，此方法是构造ViewPager视图项
	 *
	 * @param iContext
	 *            用户活动界面
	 * @param views
	 *            视图项列表 <li>其中每一项为List集合内嵌了ImageView，例如： <li>ImageView imageView = new ImageView(this);<br />
	 *            <li>imageView.setBackgroundResource(R.drawable.WHPT);<br />
	 *            <li>views.add(imageView);
	 * @param pageData
	 *            页卡标题、阅读数、时间、标签数据
	 * @param dataList
	 *            数据对象，其中主要的内容为图片耿下角文本以及图片点击事件所跳转页面的URL
	 * @param topArticleNum
	 *            头条数量
	 * @param column
	 *            当前栏目数据
	 */
	public NewHeaderView(Context iContext, List<ImageView> views, ArrayList<HashMap<String, String>> pageData, ArrayList<HashMap<String, String>> dataList,
						 int iParentId, String iParentName, String columnId, int topArticleNum, HomeSideShowView myMoveView, Column column) {
		// Same as the main constructor, with no top-article index list.
		this(iContext, views, pageData, dataList, iParentId, iParentName, columnId, topArticleNum, myMoveView, null,column);
	}

	/**
	 * 设置头条中滚动播放的信息
	 * @param dataList
	 */
	public void setBroadcastInfo(ArrayList<HashMap<String, String>> dataList, Column column){
		// Null or empty input returns early, so an earlier broadcast stays on screen.
		if(dataList == null || dataList.size() ==0 ){
			return;
		}
		broadcastView.setVisibility(View.VISIBLE);
		broadcastColumn = column;
		// column must not be null once there is data.
		broadcastColumnName.setText(column.getColumnName());
		if(broadcastDataList != null){
			broadcastDataList.clear();
		}
		// At most the first three entries are shown. When there are three or fewer, they are
		// all copied into the stored list.
		if(dataList.size() > 3){
			for (int i = 0; i < 3; i++) {
				broadcastDataList.add(dataList.get(i));
			}
		}else{
			broadcastDataList.addAll(dataList);
		}
		showBroadcastNews();
	}

	/**
	 * Called after each setBroadcastInfo. It finds the marquee, gives it a horizontal layout
	 * manager and builds a new adapter over broadcastDataList. It reads currentColumn, so the long
	 * constructor must have run first.
	 */
	public void showBroadcastNews(){
		final MarqueeView mMarqueeView = (MarqueeView) findViewById(R.id.broadcast_line);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager( mContext );
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向滚动,默认为VERTICAL
		mMarqueeView.setLayoutManager( mLinearLayoutManager );
		MarqueeView.InnerAdapter mInnerAdapter = new MarqueeView.InnerAdapter(
				currentColumn.columnID, broadcastColumn, broadcastDataList, mContext);
		mMarqueeView.setAdapter( mInnerAdapter);
	}

	/**
	 * Runs on the executor thread and touches no views: it only sends an arg1 1 message to the
	 * handler, which changes the page on the main thread.
	 */
	private class MyRunnable implements Runnable {
		@Override
		public void run() {
			if(currentCounter>0){
				// Keeps the index within the top-article pages, e.g. 7 with 3 pages becomes 1.
				currentViewPagerItem = currentViewPagerItem % currentCounter;
			}

			String strTopNewsCircleplayTimeSpace = mActivity.getApplicationContext()
					.getString(R.string.newslist_header_circleplay_time_space);
			if (strTopNewsCircleplayTimeSpace != null) {
				try {
					Integer.parseInt(strTopNewsCircleplayTimeSpace);
				} catch (Exception iE) {
					iE.printStackTrace();
				}
			}
			// While HomeSideShowActivity.isRunning holds, it retries in 10 ms steps until
			// viewPager exists and then sends one message. If the flag is false, this tick sends
			// nothing.
			while (HomeSideShowActivity.isRunning) {
				if(viewPager!=null){
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					msg.sendToTarget();
					break;
				}
				SystemClock.sleep(10);
			}
		}
	}

	/**
	 * 根据currentViewPagerItem切换页卡
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An arg1 of 0 resets to the first page. Any other value advances one page, wrapping to
			// page 0 after the adapter's last page.
			if (msg.arg1 == 0) {
				currentViewPagerItem = 0;
				viewPager.setCurrentItem(currentViewPagerItem);
			} else if (adapter.getCount() > 0) {
				// Wraps at the adapter's page count, e.g. from 199 of 200 pages back to 0, or with
				// two images from 1 to 0.
				currentViewPagerItem = (currentViewPagerItem + 1) % adapter.getCount();
				viewPager.setCurrentItem(currentViewPagerItem);
			}
		}
	};

	/**
	 * The executor is a static field on HomeSideShowActivity. Shutting down the previous one means
	 * a new header replaces any older auto-play loop. With a fixed delay, each tick starts five
	 * seconds after the previous one ends.
	 */
	public void startTimer() {
		if (HomeSideShowActivity.scheduledExecutor != null) {
			HomeSideShowActivity.scheduledExecutor.shutdown();
		}
		HomeSideShowActivity.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		HomeSideShowActivity.scheduledExecutor.scheduleWithFixedDelay(new MyRunnable(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * Expects startTimer to have set the shared executor first.
	 */
	public void stopTimer() {
		HomeSideShowActivity.scheduledExecutor.shutdown();
	}

	/**
	 * 设置头布局。
	 *
	 * @param iContext
	 * @param views
	 * @param pagetitles
	 */
	private void initHeaderInfo(Context iContext, List<ImageView> views, String[] pagetitles) {
		instance = this;
		mContext = iContext;
		mActivity = (Activity) iContext;
		inflater = LayoutInflater.from(mContext);
		// Passing this view as the root attaches the layout as its children, so lookups through
		// this and through singlePage find the same views.
		singlePage = inflater.inflate(R.layout.new_headerview, instance);

		if (singlePage != null) {
		}
		viewPager = (NewHeaderViewPager) singlePage.findViewById(R.id.viewpager);

		pagetitle = (TextView) singlePage.findViewById(R.id.title);
		pageCountClick = (TextView) singlePage.findViewById(R.id.read_count);
		pageTime = (TextView) singlePage.findViewById(R.id.time);
		pageTag = (TextView) singlePage.findViewById(R.id.header_tag);
		adapter = new NewsPagerAdapter(views);
		viewPager.setAdapter(adapter);
		indicator = (UnderlinePageIndicator) singlePage.findViewById(R.id.indicator); //headerView 底部小圆点的显示
		indicator.setViewPager(viewPager);
		// The listener is registered through the indicator, which follows the pager, so each
		// selection also moves the underline.
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setFades(false);
		vignetting = (DynamicHeightImageView) singlePage.findViewById(R.id.vignetting);
		// The vignette's height ratio is the inverse of the pager's ratio, e.g. a pager ratio of
		// 2.0 gives 0.5.
		vignetting.setHeightRatio(1.0 / viewPager.getRatio());
	}
	private void initHeaderInfo(Context iContext, List<ImageView> views, ArrayList<HashMap<String, String>> pageData) {
		instance = this;
		mContext = iContext;
		mActivity = (Activity) iContext;
		this.pageData = pageData;
		inflater = LayoutInflater.from(mContext);
		singlePage = inflater.inflate(R.layout.new_headerview, instance);

		if (singlePage != null) {
		}
		viewPager = (NewHeaderViewPager) singlePage.findViewById(R.id.viewpager);

		// Searched from this view; loaclBtn is null if the layout lacks this id, and the
		// constructor's visibility calls rely on it.
		loaclBtn = findViewById(R.id.header_local_btn);

		pagetitle = (TextView) singlePage.findViewById(R.id.title);
		pageCountClick = (TextView) singlePage.findViewById(R.id.read_count);
		pageTime = (TextView) singlePage.findViewById(R.id.time);
		pageTag = (TextView) singlePage.findViewById(R.id.header_tag);
		adapter = new NewsPagerAdapter(views);
		viewPager.setAdapter(adapter);
		indicator = (UnderlinePageIndicator) singlePage.findViewById(R.id.indicator); //headerView 底部小圆点的显示
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setFades(false);
		vignetting = (DynamicHeightImageView) singlePage.findViewById(R.id.vignetting);
		vignetting.setHeightRatio(1.0 / viewPager.getRatio());

		// These lookups appear only in this version of initHeaderInfo, which is what
		// setBroadcastInfo depends on.
		broadcastView = findViewById(R.id.broadcast_view);
		broadcastColumnName = (TextView) findViewById(R.id.broadcast_column_name);
	}

	/**
	 * 设置图片比例
	 *
	 * @param ratio
	 *            宽高比
	 */
	public void setRatio(double ratio) {
		// Updates the vignette as well, keeping it at the inverse of the pager's ratio.
		viewPager.setRatio(ratio);
		vignetting.setHeightRatio(1.0 / ratio);
	}

	/**
	 * 设置图片此view黑色渐变效果 是否显示
	 *
	 * @param visibility
	 *            可见性
	 */
	public void setVignetting(int visibility) {
		vignetting.setVisibility(visibility);
	}

	/**
	 * 设置图片此view黑色渐变效果
	 *
	 * @param id
	 *            背景资源id
	 */
	public void setVignetResource(int id) {
		vignetting.setBackgroundResource(id);
	}

	/**
	 * 初始化ViewPager页下标，此坐标显示在布局文件new_headerview的header_ll_dots控件中
	 *
	 */
	private void initDot() {
		// The first dot is drawn focused. A single dot hides the row; with no top articles the row
		// is left empty but visible.
		dots_top = new ArrayList<View>();
		header_dots = (LinearLayout) singlePage.findViewById(R.id.header_ll_dots);
		for (int i = 0; i < Math.min(currentCounter, dataList.size()); i++) {

			createDot(i, dots_top, header_dots, R.drawable.focused, R.drawable.normal);
		}
		//如果只有一个ViewPager项，则隐藏dot
		if (dots_top.size() == 1) {
			header_dots.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 创建dot点，此坐标显示在布局文件new_headerview的header_ll_dots控件中
	 *
	 * @param dotId
	 *            下标，为0时显示选中图片
	 * @param dots
	 *            dot列表
	 * @param dotsLayout
	 *            布局文件
	 * @param focusedId
	 *            选中图片id
	 * @param normalId
	 *            非选中图片id
	 */
	private void createDot(int dotId, ArrayList<View> dots, LinearLayout dotsLayout, int focusedId, int normalId) {
		View dot = new View(mContext);
		// The dot size is 5 dp converted to pixels, while the margins below are raw pixels.
		int dotSize = YxyUtils.dip2px(mContext,5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
		params.setMargins(4, 4, 4, 4);
		if (dotId == 0) {
			dot.setBackgroundResource(focusedId);
		} else {
			dot.setBackgroundResource(normalId);
		}
		dotsLayout.addView(dot, params);
		dots.add(dot);
	}

	/**
	 * 依据不同参数更新视图项列表，并更新页面视图
	 *
	 * @param views
	 *            视图项列表 <li>其中每一项为List集合内嵌了ImageView
	 * @param pagetitles
	 *            图片下标标题<br />建议标题长度不超过8个字，否则显示效果不佳
	 */
	public void updateDataSet(List<ImageView> views, String[] pagetitles) {
		// An empty title array returns before the adapter is touched, so the old images stay.
		if (pagetitles.length == 0) {
			return;
		}
		adapter.setViews(views);
		// Removes any saved "HeaderItem" index, so the header goes back to page 0 and shows that
		// page's title.
		SharedPreferences sp = mContext.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		sp.getInt("HeaderItem", 0);
		SharedPreferences.Editor e = sp.edit();
		e.remove("HeaderItem");
		e.commit();
		int tmp = 0;
		if (tmp < pagetitles.length) {
			indicator.setCurrentItem(tmp);
			pagetitle.setText(pagetitles[tmp]);
		}
		// The adapter returns POSITION_NONE, so these calls make the pager rebuild its visible
		// pages with the new views.
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		singlePage.postInvalidate();
	}

	/**
	 *  依据不同参数更新视图项列表，并更新页面视图
	 * @param views  视图项列表
	 * @param pagetitles     图片下标标题
	 */
	public void updateDataSet(List<ImageView> views, ArrayList<HashMap<String, String>> pagetitles){
		if (pagetitles == null || pagetitles.size() == 0) {
			return;
		}
		adapter.setViews(views);
		// Replacing pageData changes where onPageSelected reads its labels from.
		this.pageData = pagetitles;
		SharedPreferences sp = mContext.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		sp.getInt("HeaderItem", 0);
		SharedPreferences.Editor e = sp.edit();
		e.remove("HeaderItem");
		e.commit();
		int tmp = 0;
		if (tmp < pagetitles.size()) {
			indicator.setCurrentItem(tmp);
			pagetitle.setText(pagetitles.get(tmp).get("title"));
			// The read count is shown with the "人阅读" suffix after the map's "countClick" value.
			pageCountClick.setText(pagetitles.get(tmp).get("countClick") + "人阅读");
			pageTime.setText(pagetitles.get(tmp).get("time"));
			String tag = pagetitles.get(tmp).get("tag");
			// A blank or missing tag hides the tag label instead of showing empty text.
			if(StringUtils.isBlank(tag)){
				pageTag.setVisibility(View.GONE);
			}else{
				pageTag.setVisibility(View.VISIBLE);
				pageTag.setText(tag);
			}
		}
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		singlePage.postInvalidate();
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int iState) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int iIndex) {
			// Saves the selected page under "HeaderItem" in the "readerMsg" preferences; the
			// updateDataSet methods clear this key.
			Log.i(TAG, "onPageSelected:position:-->" + iIndex);
			SharedPreferences sp = mContext.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.remove("HeaderItem");
			e.commit();
			e.putInt("HeaderItem", iIndex);
			e.commit();
			// Syncing this field lets the handler's next tick continue from a manual swipe.
			currentViewPagerItem = iIndex;

			if (pageData != null && currentCounter>0) {
				// Maps the endless page index onto the top-article entries, e.g. page 7 with 3 top
				// articles reads entry 1. pageData needs at least currentCounter entries.
				pagetitle.setText(pageData.get(iIndex % currentCounter).get("title"));
				pageCountClick.setText(pageData.get(iIndex % currentCounter).get("countClick") + "人阅读");
				pageTime.setText(pageData.get(iIndex % currentCounter).get("time"));
				String tag = pageData.get(iIndex % currentCounter).get("tag");
				if(StringUtils.isBlank(tag)){
					pageTag.setVisibility(View.GONE);
				}else{
					pageTag.setVisibility(View.VISIBLE);
					pageTag.setText(tag);
				}
			}

			if (viewPager != null) {
				// Passes the raw page index, not the wrapped one, along with the column ids the
				// pager uses for its data.
				viewPager.setDate(iIndex, dataList, thisParentColumnId, thisParentColumnName, columnId);
			}

		}
	}

	/**
	 * ViewPager的适配器。
	 */
	private class NewsPagerAdapter extends PagerAdapter {
		public List<ImageView> getViews() {
			return imageViews;
		}

		public void setViews(List<ImageView> views) {
			this.imageViews = views;
		}

		List<ImageView> imageViews;

		public NewsPagerAdapter(List<ImageView> views) {
			this.imageViews = views;
		}

		@Override
		public int getCount() {
			if (imageViews == null || imageViews.size() == 0) {
				return 0;
			}
			// With three or more images, 200 fake pages let the pager appear endless. One or two
			// images get one page each, so a single image cannot be swiped.
			return imageViews.size() <= 2 ? imageViews.size() : 200;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			int size = imageViews.size();
			int tmp = position % size;
			// Turns the position into an image index, e.g. position 7 with 3 images gives 1; a
			// negative remainder is shifted back into range.
			int pos = (tmp < 0) ? (tmp + size) : tmp;
			ImageView view = imageViews.get(pos);
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			((ViewGroup) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// you can control it update
			// or not
			return POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Keeps no adapter state across configuration changes.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Chooses between the main pager background color and a transparent one.
	 */
	public void isDarkBackGround(boolean isDark) {
		if (isDark) {
			viewPager.setBackgroundColor(mContext.getResources().getColor(R.color.main_view_pager_bg));
		} else {
			viewPager.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
	}
}
