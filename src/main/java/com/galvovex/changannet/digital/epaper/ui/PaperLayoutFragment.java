/*
 * Shows one e-paper issue as a swipeable set of page views with tappable hot areas. loadLayout
 * takes a "layoutId:date" string and makes sure the issue list is cached, fetching it first
 * through loadEpaper if needed; it then requests the page layouts. refreshView builds one
 * MapAreaView per page after a short delay and installs a new adapter. Page changes load each
 * page's image and report the page number to the parent EpaperFragment. Hot-area taps arrive
 * through the handler as article ids and open the matching article. setEpaperFragment must be
 * called before any layout arrives.
 */
package com.galvovex.changannet.digital.epaper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.digital.EpaperBaseFragment;
import com.galvovex.changannet.digital.epaper.bean.EPaperLayoutResponse;
import com.galvovex.changannet.digital.epaper.bean.EPaperPerResponse;
import com.galvovex.changannet.digital.epaper.ui.view.MapAreaView;
import com.galvovex.changannet.digital.epaper.ui.view.NewsViewPager;
import com.galvovex.changannet.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.changannet.digital.model.CallBackListener;
import com.galvovex.changannet.digital.model.EpaperService;
import com.galvovex.changannet.digital.utils.ViewUtil;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.TypefaceTextView;
import com.galvovex.mobile.common.StringUtils;

public class PaperLayoutFragment extends EpaperBaseFragment {
	private String TAG = "PaperLayoutFragment";
	/**
	 * Last layout result. onPageSelected and singleTouch look up pages and articles in it by
	 * position.
	 */
	private EPaperLayoutResponse response;
	private MyViewPagerAdapter pageAdapter;
	/**
	 * One view per page, in the same order as response.layouts. The adapter's count comes from
	 * this array's length, and refreshView replaces the array on every build.
	 */
	private MapAreaView[] iamgeViews;
	private Activity activity;
	private NewsViewPager viewPager;
	private EpaperFragment epaperFragment;
	private NfProgressBar progressBar;
	private LinearLayout dataView;

	// 热区点击消息，obj 为文章 id
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2000:
					singleTouch((String) msg.obj);
					break;
				default:
					break;
			}
		}
	};


	public void setEpaperFragment(EpaperFragment fragment) {
		this.epaperFragment = fragment;
	}

	/**
	 * Format is "layoutId:date". Empty means use the first paper of the cached list with an empty
	 * date. Retry from the error view reloads with this value.
	 */
	public String curLayoutIdAndDate = "";
	/**
	 * Set by singleTouch and cleared at the end of every onResume, so only the first resume after
	 * opening an article skips the reload.
	 */
	private boolean isClickNewsDetail = false;// 打开文章详情后返回时不重新加载版面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.activity = getActivity();
		mainView = inflater.inflate(R.layout.fragment_epaperlayout, container, false);
		// When the view is recreated, dropping the old page views and notifying leaves the
		// existing adapter's count at zero until refreshView builds new ones.
		if (pageAdapter != null) {
			iamgeViews = null;
			pageAdapter.notifyDataSetChanged();
		}
		viewPager = (NewsViewPager) mainView.findViewById(R.id.viewPager_epaperlayout);
		progressBar = (NfProgressBar) mainView.findViewById(R.id.progress_bar);
		dataView = (LinearLayout)mainView.findViewById(R.id.fragment3_fl);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		textViewDate=(TypefaceTextView) mainView.findViewById(R.id.main_date);
		return mainView;
	}
	private TypefaceTextView textViewDate;

	/**
	 * Looks up the progress bar lazily in case this is called before it was found. It does nothing
	 * while mainView is still null.
	 */
	public void setLoading(boolean isLoading) {
		if (progressBar == null && mainView != null) {
			progressBar = (NfProgressBar) mainView.findViewById(R.id.progress_bar);
		}
		if (progressBar != null) {
			progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
	}
	@Override
	public void showError() {
		super.showError();
		// Each call replaces the listener. Retry reuses curLayoutIdAndDate, so it repeats the last
		// requested issue.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewUtil.isFastDoubleClick())
					loadLayout(curLayoutIdAndDate);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including the first, except right after returning from an
		// article.
		if (!isClickNewsDetail) {
			loadLayout(curLayoutIdAndDate);
		}
		isClickNewsDetail = false;
	}

	public void loadLayout(String strdate) {
		// Saved first so that retries and the loadEpaper round trip reuse the same request.
		curLayoutIdAndDate = strdate;
		String lyoutID = "0", date = "";
		showContent();
		//判断一下是否本地已经有数据，没有请求网络服务器
		EPaperResponse ePaperResponse = EpaperService.getInstance().getLoaclEpaperList();
		// The cached list only supplies the default layout id; a string with at least two
		// colon-separated parts overrides it. For example, "5:xyz" requests layout "5" with date
		// "xyz".
		if (ePaperResponse != null && ePaperResponse.papers != null && ePaperResponse.papers.size() > 0) {
			lyoutID ="" + ePaperResponse.papers.get(0).id;
			if (!TextUtils.isEmpty(strdate)) {
				String[] strs = strdate.split(":");
				if (strs != null && strs.length >= 2) {
					lyoutID = strs[0];
					date = strs[1];
				}
			}
			EpaperService.getInstance().getPerPaperLayout(lyoutID, date, new CallBackListener<EPaperLayoutResponse>() {
				@Override
				public void onStart() {
					setLoading(true);
				}

				@Override
				public void onSuccess(EPaperLayoutResponse result) {
					setLoading(false);
					// Made visible again because onFail hides it.
					dataView.setVisibility(View.VISIBLE);
					response=result;
					if(response!=null){
						textViewDate.setText(response.date);
					}

					refreshView(result);
				}

				@Override
				public void onFail(EPaperLayoutResponse container) {
					setLoading(false);
					dataView.setVisibility(View.INVISIBLE);

					showError();
				}
			});
		}else{
			loadEpaper();
		}
	}
		/**
		 * Fetches the issue list. On success the result is not used directly: loadLayout runs
		 * again and reads getLoaclEpaperList. The loading indicator stays on until that second
		 * request reports back.
		 */
		public void loadEpaper (){


		EpaperService.getInstance().getEpaperList(new CallBackListener<EPaperResponse>() {
			@Override
			public void onStart() {
				setLoading(true);
			}

			@Override
			public void onSuccess(EPaperResponse result) {
				loadLayout(curLayoutIdAndDate);

			}

			@Override
			public void onFail(EPaperResponse container) {
				setLoading(false);
				showError();

			}
		});
	}

	/**
	 * Ignores results with no pages. Otherwise it hands the result to the parent fragment and
	 * rebuilds every page view.
	 */
	public void refreshView(final EPaperLayoutResponse result) {
		super.showContent();
		if(result ==null || result.layouts==null || result.layouts.size()<=0){
			//没有版面数据时不继续处理
			return;
		}
		Log.i(TAG, "refreshView: result.layouts.size():" + result.layouts.size());
		// epaperFragment must already be set, or this throws.
		epaperFragment.setEPaperLayoutResponse(result);

		// Captured as a local so the delayed runnable can compare it with the field. Publishing it
		// before the delay makes the old adapter report the new page count at once.
		final MapAreaView[] views = new MapAreaView[result.layouts.size()];
		iamgeViews = views;
		if (pageAdapter != null) {
			pageAdapter.notifyDataSetChanged();
		}
		//延迟300ms创建各版面视图
		viewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A newer load or a detached fragment makes this build obsolete.
				if (views != iamgeViews || getActivity() == null) {
					return;
				}
				for (int j = 0;j<result.layouts.size();j++){
					MapAreaView imageView = new MapAreaView(ReaderApplication.getInstace());
					imageView.viewPager = viewPager;
					EPaperLayoutResponse.EpaperLayout epaperLayout = result.layouts.get(j);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					imageView.setLayoutParams(layoutParams);
					iamgeViews[j] = imageView;
					imageView.getScrollBounds(viewPager);
					// Aspect ratio from the string sizes; for example, width "800" and height
					// "1200" give 0.667. A null value throws NullPointerException and a
					// non-numeric one throws NumberFormatException inside this runnable.
					float pageRate = Float.parseFloat(epaperLayout.width) / Float.parseFloat(epaperLayout.height);
					imageView.pageRate = pageRate;//设置宽高比例
					imageView.initMapArea(epaperLayout);
					imageView.setHandler(handler);//热区，绘制View
				}
				// Only page 0's image is loaded here. Other pages load their images in
				// onPageSelected.
				EPaperLayoutResponse.EpaperLayout epaperLayout = result.layouts.get(0);
				String imageUrl = epaperLayout.picUrl;
				if (StringUtils.isBlank(imageUrl)) {
					iamgeViews[0].setBackgroundResource(R.drawable.list_image_default_logo);
				} else {
					// ".1" is appended to picUrl before loading, and only this first page gets the
					// rounded-corner CircleTransform.
					Glide.with(getActivity()).load(imageUrl + ".1").crossFade().fitCenter()
							.transform(new CircleTransform(activity))
							.placeholder(R.drawable.list_image_default)
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(iamgeViews[0]);
				}
				// A new adapter is created on each build so the pager queries every page again.
				pageAdapter = new MyViewPagerAdapter();
				viewPager.setAdapter(pageAdapter);
				viewPager.setImageView(iamgeViews[0]);
				if(viewPager!=null){
					Log.i(TAG, "onResume: currentIndex:" + currentIndex);
					viewPager.setCurrentItem(currentIndex, false);
					// Read back because ViewPager clamps the item to the valid range; for example,
					// currentIndex 9 with 4 pages selects page 3.
					layoutPosition = viewPager.getCurrentItem();
				}
			}
		},300);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public float dip2px(float dpValue) {
		// The 0.5 only acts as rounding once a caller truncates to int; for example, 10dp at
		// density 1.5 returns 15.5, which becomes 15. The float itself is not rounded.
		final float scale = ReaderApplication.getInstace().getResources().getDisplayMetrics().density;
		return (float) (dpValue * scale + 0.5f);
	}

	/**
	 * Only page selection is handled. It updates layoutPosition, the page number shown by the
	 * parent, and the visible page's image.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			SystemClock.sleep(5);
			layoutPosition = position;
			Log.i(TAG, "onPageSelected: position:" + position);

			//刷新当前版面序号
			epaperFragment.ReflushDigitalNum(position + 1);

			EPaperLayoutResponse.EpaperLayout pageInfo = null;
			if (response != null && response.layouts != null && response.layouts.size() > 0) {
				// position indexes response.layouts directly, which relies on the array and the
				// adapter keeping the same page order.
				pageInfo = response.layouts.get(position);
			}
			if (pageInfo != null) {
				String imageUrl = pageInfo.picUrl;
				// These checks skip pages whose views the delayed build has not created yet.
				if (iamgeViews != null && iamgeViews.length > position && iamgeViews[position] != null) {
					if (StringUtils.isBlank(imageUrl)) {
						// Blank URLs get list_image_default here, while page 0 in refreshView gets
						// list_image_default_logo.
						iamgeViews[position].setBackgroundResource(R.drawable.list_image_default);
					} else {
						Glide.with(getActivity()).load(imageUrl + ".1").crossFade().fitCenter()
								.placeholder(R.drawable.list_image_default)
								.diskCacheStrategy(DiskCacheStrategy.ALL).into(iamgeViews[position]);
					}
					// Tells the pager which view is now current, as refreshView does for page 0.
					viewPager.setImageView(iamgeViews[position]);
				}
				Log.e("imageUrl : ", position+" : "+imageUrl);
			}
		}
	}

	/**
	 * 热区点击响应
	 */
	public void singleTouch(String articleId) {
		//清除当前版面的热区焦点
		if (iamgeViews != null && iamgeViews.length>layoutPosition) {
			iamgeViews[layoutPosition].mFocus.clear();
			iamgeViews[layoutPosition].invalidate();
		}
		// Stops without opening anything if no layout data covers the current page.
		if (response == null || response.layouts == null || response.layouts.size()<=layoutPosition) {
			return;
		}
		EPaperLayoutResponse.EpaperLayout layout = response.layouts.get(layoutPosition);
		if(layout!=null && layout.list !=null && layout.list.size() > 0) {
			for (EPaperPerResponse ePaperPerResponse : layout.list) {
				// Matching on fileId ignores case. The loop does not break, so each matching entry
				// starts its own activity.
				if (ePaperPerResponse != null && articleId.equalsIgnoreCase(ePaperPerResponse.fileId)) {
					// Marks the return so onResume keeps the current pages instead of reloading.
					isClickNewsDetail = true;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					Log.e("singleTouch ",Integer.parseInt(ePaperPerResponse.fileId)+" : "+ePaperPerResponse.contentUrl+" : "+ePaperPerResponse.shareUrl+" : "+ePaperPerResponse.articleType+" : "+ePaperPerResponse.pic0);
					// A non-numeric fileId throws NumberFormatException here, and already in the
					// log line above.
					bundle.putInt("theNewsID",Integer.parseInt(ePaperPerResponse.fileId));//文章id
					bundle.putString("theContentUrl", ePaperPerResponse.contentUrl);
					bundle.putString("theShareUrl", ePaperPerResponse.shareUrl);
					bundle.putString("articleType", ePaperPerResponse.articleType);
					bundle.putBoolean("isPdf",true);
					bundle.putString("imageUrl",ePaperPerResponse.pic0);

					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(activity, NewsContentViewActivity.class);
					activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Serves the prebuilt page views directly. The count follows iamgeViews, so replacing or
	 * clearing that array and then notifying changes the pages.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return iamgeViews == null ? 0 : iamgeViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup viewPage, int position, Object object) {
			// Removes the view but keeps it in iamgeViews, so instantiateItem can add the same
			// instance back later.
			if (iamgeViews != null && iamgeViews.length>position && iamgeViews[position] != null) {
				viewPage.removeView(iamgeViews[position]);
			}
			if (pageAdapter != null) {
				pageAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			try {
				NewsViewPager vp = (NewsViewPager) viewPager;
				// Null entries are not added. The entry itself is returned as the page key, which
				// isViewFromObject matches by identity.
				if (iamgeViews != null && iamgeViews.length>position && iamgeViews[position] != null) {
					vp.addView(iamgeViews[position]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return iamgeViews[position];
		}

	}
	/** 圆角裁剪*/
	public class CircleTransform extends BitmapTransformation {
		/**
		 * Corner radius in pixels, computed as dp times the system display density; for example,
		 * the default 4dp at density 3.0 gives 12px.
		 */
		private float radius = 0f;

		public CircleTransform(Context context) {
			this(context,4);
		}

		public CircleTransform(Context context, int dp) {
			super(context);
			this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
		}

		/**
		 * outWidth and outHeight are ignored; the output keeps the source size.
		 */
		@Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform,int outWidth, int outHeight) {
			return roundCrop(pool, toTransform);
		}

		private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
			if (source == null) return null;
			// Reuses a same-size ARGB_8888 bitmap from Glide's pool when one is available, and
			// otherwise allocates one.
			Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			// The shader paints the source at its own coordinates, so a round rect of the source's
			// size shows the whole image with its corners cut.
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
			canvas.drawRoundRect(rectF, radius, radius, paint);
			return result;
		}

		@Override public String getId() {
			// The key includes the rounded radius so that Glide caches results separately for each
			// corner size; for example, radius 12.0 gives the class name followed by 12.
			return getClass().getName() + Math.round(radius);
		}
	}
	private int layoutPosition = 0,currentIndex = 0;//一个是当前页面的索引 ，一个是选中期数上次看的索引
	/**
	 * Stores the page to restore and jumps there at once if the pager exists. refreshView applies
	 * it again after each build.
	 */
	public void setViewPagerCurrentIndex(int currentIndex){
		this.currentIndex=currentIndex;
		Log.i(TAG, "setViewPagerCurrentIndex: currentIndex:" + currentIndex);
		if(viewPager!=null ) {
			viewPager.setCurrentItem(currentIndex, false);
		}
	}
	/**
	 * Only stores the index; it takes effect at the next refreshView build.
	 */
	public void setCurrentIndex(int currentIndex){
		this.currentIndex = currentIndex;
		Log.i(TAG, "setCurrentIndex: currentIndex:" + currentIndex);
	}
}
