/*
 * Builds a store page for one parent column: a top image carousel, pages of four sub-column
 * buttons and a grid of the remaining article images. onCreate reads the fragment arguments, and
 * onCreateView inflates the layout and starts MyAsyncTask. That task refreshes the stored article
 * and column data in the background, then on the UI thread fills dataList and columns and builds
 * every view from them. Most state lives in shared fields (dataList, columns, images, the dot
 * lists), so the build steps must run in the order onPostExecute uses. Taps first ask myMoveView
 * for its state and only open another screen when the side view is not in state 1 or 2.
 */
package com.galvovex.changannet.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.InnerWebView;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NineSquareScrollAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.view.NewsViewPagerSimple;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Every field below is filled either in onCreate or in MyAsyncTask.onPostExecute, so views and
 * listeners built before the task finishes see only the initial empty values.
 */
public class SideStoreFragment extends BaseFragment{
	private String TAG="SideStoreFragment";
	private ReaderApplication readApp=null;

	private View view;
	/** 广告图片上拦 */
	private NewsViewPager viewPager;
	/** 广告图片列表 */
	private ArrayList<ImageView> images;
	
	/**
	 * Indicator dots for the top carousel, one per entry in images and in the same order;
	 * getTopImage appends to this list and MyOnPageChangeListener switches their backgrounds.
	 */
	private ArrayList<View> dots_top = new ArrayList<View>();
	private LinearLayout ll_dosts_top;
	/**
	 * Starts at 0 to match createDot, which shows the dot at index 0 as focused.
	 */
	private int oldPosition = 0;// 记录上一次点的位置
	
	
	/**四宫格下方圆点的容器*/
	private LinearLayout up_ll_dosts=null;  
	
	
	private Context mContext;
	private Activity activity;
	/** 被选中的图片在数组中的位置 */
	private int currentItem;
	/**记录当前的父栏目的columnId*/
	private int theParentColumnId=0;
	private boolean isHashMore = false;
	private Column currentColumn = null;
	/** 当前栏目资源的ArrayList */
	private ArrayList<Article> articles = new ArrayList<Article>();
	
	/*左右滑动的集合以及对象*/
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Replaced by onSingleTouch with the row that was last tapped.
	 */
	private HashMap<String, String> data = new HashMap<String, String>();
	
	/** 当前下面三层栏目入口Column对象List */
	private ArrayList<Column> columns = new ArrayList<Column>();
	
	/**
	 * Copied from ReaderApplication.siteid in onCreate and used both for the column download and
	 * for the StoreUtils lookup.
	 */
	private int siteID=0;

	/**
	 * 这是这个站点的最上面的那个滚动图片显示的数量
	 * **/
	private int thisColumnTopNum=0;
	
	
	/**
	 * 备用的图片列表，日常不使用
	 * */
	private ArrayList<ImageView> downImages= new ArrayList<ImageView>();
	
	/** 扩展:左侧栏目延伸菜单ArrayList的对象集合**/
	private ArrayList<HashMap<String, String>> itemsListr_serverbased = null;
	
	/**
	 * Received as a Parcelable argument; each tap handler checks its getNowState first, and it is
	 * passed on to StoreNewsListActivity.
	 */
	private HomeSideShowView myMoveView=null;
	
	/**当前所在的栏目的index值*/
	private int currentIndex=0;
	
	private int[] imageIds;
	
	private ImageLoader imageLoader;
	/**
	 * One listener is shared by every image this fragment loads, so its imageLoader field is set
	 * again before each displayImage call.
	 */
	private AnimateFirstDisplayListener animateFirstListener;
	
	private ImageLoadingListener imageLoadingTop;
	
	
	/**
	 * Container that createLinear appends the article image blocks to.
	 */
	private LinearLayout storeLL;
	
	private LinearLayout store_fenlei;
	private LinearLayout store_tuijian;
	
	
	/**
	 * Requires arguments carrying thisAttID, currentIndex, thisColumnTopNum and myMoveView; a
	 * missing int key reads as 0, and currentIndex must be a valid index into readApp.columns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext=this.getActivity();
		this.activity=getActivity();
		
		readApp=(ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		siteID=ReaderApplication.siteid;
		
		animateFirstListener = new AnimateFirstDisplayListener();
		
		theParentColumnId=this.getArguments().getInt("thisAttID");
		currentIndex=this.getArguments().getInt("currentIndex");
		thisColumnTopNum=this.getArguments().getInt("thisColumnTopNum");
		/**这个特殊handle就是用来接收移动的视图的*/
		myMoveView=(HomeSideShowView)this.getArguments().getParcelable("myMoveView");
		Log.i(TAG,"thisColumnTopNum==="+thisColumnTopNum);
		/**找到当前的Column在Column数组中的Column对象*/
		currentColumn=readApp.columns.get(currentIndex);
		
		
		imageLoader = ImageLoader.getInstance();
		imageLoadingTop=new AnimateFirstDisplayListenerTop();
		// Decided once per fragment: when the device is offline, the image loader is told not to
		// download, so images can only come from its caches.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
		
		/**说明切换了当前最下面的任何一个视图*/
		HomeSideShowActivity.isMainView=false;
	}
	
	/**
	 * initView must run before prepareForData, because onPostExecute uses the view fields it sets;
	 * every new view creation starts a fresh download task.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.side_store, container, false);
		initView();
		prepareForData();
		
		return view;
	}
	

	/**
	 * Only looks up views; nothing is filled until the task completes.
	 */
	private void initView() {
		viewPager = (NewsViewPager) view.findViewById(R.id.store_topViewPager);//最上面的那张想移动的图片
		ll_dosts_top = (LinearLayout) view.findViewById(R.id.store_ll_dots);//最上面的移动图片上面圆点
		
		storeLL=(LinearLayout)view.findViewById(R.id.storeLL);
		
		store_fenlei=(LinearLayout)view.findViewById(R.id.store_ll_fenlei);//分类下面的指示线，固定图片
		store_tuijian=(LinearLayout)view.findViewById(R.id.store_ll_tuijian);//推荐下面的指示线，固定图片
	}
	
	private void prepareForData(){
		MyAsyncTask task=new MyAsyncTask();
		task.execute();
	}
	
	/**
	 * The two result ints default to 0 and only -1 is treated as failure, so when checkNetWork
	 * fails neither call runs and onPostExecute goes on with whatever data is already stored on
	 * the device.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void>{

		private int resultColumnArticle;
		private int resultColumn;
		public MyAsyncTask(){
			
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			//网络连接正常则进行数据生成操作
			if (InfoHelper.checkNetWork(mContext)) {
				//登录模式则使用带有验证的方法
				if (LoginActivity.isLogin) {
					// Logged-in users send their credentials and the current column version;
					// anonymous requests pass 0L as the version. The count 21 matches the one used
					// in the read in onPostExecute.
					resultColumnArticle = ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, theParentColumnId,
							ReaderApplication.columnVersion, 0, 0, 21,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord, ReaderApplication.appID,
							ReaderApplication.CustomerId);
				} else {
					resultColumnArticle = ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, theParentColumnId, 0L, 0, 0,
							21, theParentColumnId);
				}

				/**获取栏目数据 */
				resultColumn = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
						siteID, theParentColumnId, 0L);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// On -1 dataList keeps its previous value (an empty list on first use), so getTopImage
			// and createLinear then show their own failure toasts too.
			if (resultColumnArticle == -1) {//获取娴事内容失败
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
			}else{
			     HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,theParentColumnId,0, 21, FileUtils.getStorePlace(),theParentColumnId);
			     DataAdapterFactory.setDataList(activity, ReaderHelper.getColumnArticalsList(map), theParentColumnId);
			     // dataList becomes the list that DataAdapterFactory holds for this column, built
			     // from the stored file under FileUtils.getStorePlace().
			     dataList=DataAdapterFactory.getDataList(activity, theParentColumnId);
			}
			
			if (resultColumn == -1) {// 获取栏目失败
				Toast.makeText(mContext, "分类数据获取失败", Toast.LENGTH_SHORT).show();
			}else{
			     /**获取栏目*/
			    columns = StoreUtils.getColumnsByAttId(mContext,siteID,theParentColumnId);
			    // An empty result only shows a toast; initMenuPageScroll then builds no button
			    // pages.
			    if(columns==null||columns.size()==0){
			    	 Toast.makeText(mContext, "分类数据获取失败", Toast.LENGTH_SHORT).show();
			    }
			}
			
			// getTopImage must come before fillData, because the carousel adapter reads
			// images.size(). createLinear comes last and begins at index thisColumnTopNum, just
			// after the carousel entries.
			getTopImage();
			
			store_fenlei.setVisibility(View.VISIBLE);
			store_tuijian.setVisibility(View.VISIBLE);
			
			fillData();
			
			initMenuPageScroll();
			
			createLinear(storeLL);
		}
	}
	
	/**
	 * 把图片添加到linearlayout中
	 * */
	private void createLinear(LinearLayout storeLL){
		// The first thisColumnTopNum rows belong to the carousel; the rest are laid out three per
		// block (one wide image over two half-width images), and any remainder is handled after
		// the loop.
		if(dataList!=null&&dataList.size()>0){
			int index = thisColumnTopNum;
			int counter = dataList.size()-thisColumnTopNum;
			
			// With a carousel count of 0, counter equals the list size and neither branch runs, so
			// no blocks are added. With a count at or above the size, counter is not positive and
			// nothing is added either.
			if (counter > 0 && counter < dataList.size()){
				// Example: 9 rows and 3 carousel entries give counter 6 and 2 full blocks, using
				// indices 3 to 8.
				int unmber=counter/3;
				for(int i=0;i<unmber;i++){
					LinearLayout ll=createLinearLayoutImages();
					ll.addView(createTopImageInLinear(index));
					index++;
					Log.i(TAG, "index===" + index);
					LinearLayout linearUnder=createUnderLinearLayout();
					linearUnder.addView(createUnderLeftImageInLinear(index));
					index++;
					Log.i(TAG, "index===" + index);
					linearUnder.addView(createUnderRightImageInLinear(index));index++;
					Log.i(TAG, "index===" + index);
					ll.addView(linearUnder);
					storeLL.addView(ll);
				}
				Log.i(TAG, "index===" + index);
				// From here on counter holds the next unused index rather than the number of
				// remaining rows; in the 9-row example it becomes 9, which equals the size, so the
				// remainder branch is skipped.
				counter=index;
			}
			
			if (counter > 0 && counter < dataList.size()){
				// len is the remainder of the earlier counter divided by 3, so only 1 or 2 can
				// occur. Example: 10 rows and 3 carousel entries leave index 9 alone, shown as a
				// single wide image.
				int len=dataList.size()-counter;
				Log.i(TAG, "len===" + len);
				if(len==1){
					LinearLayout ll=createLinearLayoutImages();
					ll.addView(createTopImageInLinear(counter));
					storeLL.addView(ll);
				}
				
				// A remainder of two builds a full block with consecutive indices: wide image,
				// then left, then right.
				if(len==2){
					LinearLayout ll=createLinearLayoutImages();
					ll.addView(createTopImageInLinear(counter));
					counter++;
					Log.i(TAG, "counter===" + counter);
					LinearLayout linearUnder=createUnderLinearLayout();
					linearUnder.addView(createUnderLeftImageInLinear(counter));
					counter++;
					linearUnder.addView(createUnderRightImageInLinear(counter));
					ll.addView(linearUnder);
					storeLL.addView(ll);
				}
			}
			Log.i(TAG, "counter===" + counter);
		}else{
			Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sizes here are raw pixels. The block is vertical, on a white background, with weight 17 and
	 * a 50-pixel top margin, and its first child is a 5-pixel divider line. Callers then add the
	 * wide image and the row below it.
	 */
	private LinearLayout createLinearLayoutImages(){
		LinearLayout linear = new LinearLayout(mContext);
		LayoutParams lp1= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17);
		lp1.topMargin=50;
		linear.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(lp1);
		
		ImageView imageLine = new ImageView(mContext);
		LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, 5, 48);
		imageLine.setScaleType(ScaleType.FIT_XY);
		imageLine.setBackgroundResource(R.drawable.devide_line);
		imageLine.setLayoutParams(lineParam);
		linear.addView(imageLine);
		return linear;
	}
	
	/**
	 * The image loads only when 0 < index < size; a blank imageUrl shows the image1 drawable
	 * instead. The click listener is attached in every case, and onSingleTouch checks the range
	 * again.
	 */
	private ImageView createTopImageInLinear(final int index){
		ImageView imageTop = new ImageView(mContext);
		LayoutParams lineParamTop = new LayoutParams(LayoutParams.MATCH_PARENT, 340);
		lineParamTop.leftMargin=45;
		lineParamTop.rightMargin=45;
		lineParamTop.topMargin=30;
		imageTop.setScaleType(ScaleType.FIT_XY);
		imageTop.setLayoutParams(lineParamTop);
		if(index>0&&index < dataList.size()){
			HashMap<String, String> tempdata=dataList.get(index);
			String imageUrl=MapUtils.getString(tempdata, "imageUrl");
			if (StringUtils.isBlank(imageUrl)) {
				imageTop.setBackgroundResource(R.drawable.image1);
			} else {
				animateFirstListener.imageLoader=imageLoader;
				imageLoader.displayImage(imageUrl, imageTop,null, animateFirstListener);
			}
		}
		
		imageTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onSingleTouch(index);
			}
			
		});
		
		return imageTop;
	}
	
	/**
	 * A horizontal row 200 pixels high whose two children split the width through their weights.
	 */
	private LinearLayout createUnderLinearLayout(){
		LinearLayout linearUnder = new LinearLayout(mContext);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 200);
		lp1.leftMargin=45;
		lp1.rightMargin=45;
		lp1.topMargin=20;
		linearUnder.setOrientation(LinearLayout.HORIZONTAL);
		linearUnder.setLayoutParams(lp1);
		
		return linearUnder;
	}
	
	private ImageView createUnderLeftImageInLinear(final int index){
		ImageView imageUnderLeft = new ImageView (mContext);
		// Width 0 with weight 1 lets this image and the right one share the row equally, with a
		// 5-pixel gap on each side of the split.
		LayoutParams lineParamUnderLeft = new LayoutParams(0,180);
		lineParamUnderLeft.rightMargin=5;
		lineParamUnderLeft.weight = 1;
		
		imageUnderLeft.setScaleType(ScaleType.FIT_XY);
		imageUnderLeft.setLayoutParams(lineParamUnderLeft);
		if(index>0&&index < dataList.size()){
			HashMap<String, String> tempdata=dataList.get(index);
			String imageUrl=MapUtils.getString(tempdata, "imageUrl");
			if (StringUtils.isBlank(imageUrl)) {
				imageUnderLeft.setBackgroundResource(R.drawable.image1);
			} else {
				animateFirstListener.imageLoader=imageLoader;
				imageLoader.displayImage(imageUrl, imageUnderLeft,null, animateFirstListener);
			}
		}
		
		imageUnderLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onSingleTouch(index);
			}
			
		});
		
		return imageUnderLeft;
	}
	
	/**
	 * Mirrors createUnderLeftImageInLinear, but puts its 5-pixel margin on the left.
	 */
	private ImageView createUnderRightImageInLinear(final int index ){
		ImageView imageUnderRight = new ImageView (mContext);
		LayoutParams lineParamUnderLeft = new LayoutParams(0,180);
		lineParamUnderLeft.leftMargin=5;
		lineParamUnderLeft.weight = 1;
		
		imageUnderRight.setScaleType(ScaleType.FIT_XY);
		imageUnderRight.setLayoutParams(lineParamUnderLeft);
		if(index>0&&index < dataList.size()){
			HashMap<String, String> tempdata=dataList.get(index);
			String imageUrl=MapUtils.getString(tempdata, "imageUrl");
			if (StringUtils.isBlank(imageUrl)) {
				imageUnderRight.setBackgroundResource(R.drawable.image1);
			} else {
				animateFirstListener.imageLoader=imageLoader;
				imageLoader.displayImage(imageUrl, imageUnderRight,null, animateFirstListener);
			}
		}
		
		imageUnderRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onSingleTouch(index);
			}
			
		});
		
		return imageUnderRight;
	}
	
	
	/**
	 * 获取到相应的上面的图片ELEMENT
	 * **/

	private void getTopImage() {
		// Takes the first thisColumnTopNum rows of dataList and makes one ImageView and one dot
		// for each. It needs strictly more rows than that count: a list exactly as long as the
		// count also falls into the failure toast and leaves images empty.
		images = new ArrayList<ImageView>();
		if (dataList != null && thisColumnTopNum < dataList.size()) {
			for (int i = 0; i < thisColumnTopNum; i++) {
				HashMap<String, String> tempdata = dataList.get(i);
				ImageView imageView = new ImageView(mContext);
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				
				imageView.setLayoutParams(lp1);
				String imageUrl = MapUtils.getString(tempdata, "imageUrl");
				/**获取到图片*/
				if (StringUtils.isBlank(imageUrl)) {
					// Blank URLs get list_image_default here, while the grid below uses image1.
					imageView.setBackgroundResource(R.drawable.list_image_default);
					
				} else {
					animateFirstListener.imageLoader=imageLoader;
					imageLoader.displayImage(imageUrl, imageView, null,animateFirstListener);
					
				}
				imageView.setScaleType(ScaleType.FIT_XY);
				images.add(imageView);
				createDot(i, dots_top, ll_dosts_top, R.drawable.focused,
						R.drawable.normal);
			}

		}else{
			
			Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Splits columns into pages of up to four buttons. Example: 10 columns give pages of 4, 4 and
	 * 2, so nCount is 3 and three dots are made. Buttons on a short last page keep whatever the
	 * store_foursquare layout gives them.
	 */
	private boolean initMenuPageScroll() {
		/**先解析配置文件里的listtool_bar_server_base.xml的内容
		 * 进行匹配xml内容
		 * */
		if (itemsListr_serverbased == null) {
			// Parsed once per fragment instance. Button listeners are attached only after this
			// point, which guarantees performClickForScrollModel sees a non-null list.
			itemsListr_serverbased = XmlParseUtils.getList(mContext,R.xml.listtool_bar_server_base, "item");
		}
		LinearLayout relativeLayoutRightBottomRightParent=(LinearLayout)view.findViewById(R.id.store_scrollmenupage);
		relativeLayoutRightBottomRightParent.setVisibility(View.VISIBLE);
		
		/**从columns数组中获取数据的个数*/
		int nLen=columns.size();
		
		Log.i(TAG, "nLen===" + nLen);
		
		int nStartIndexId = 0;
		/** 用于存放将要显示在*四宫格*屏里的页面**/
		List<LinearLayout> listViewPager = new ArrayList<LinearLayout>();
		int nCount = 0;
		for (int i = 0; i < nLen;) {
			LinearLayout lItem = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.store_foursquare, null);
			// Reset for each page, so the buttons on every page are found by the names id0 to id3.
			nStartIndexId = 0;
			
			for (int j = 0; j < 4 && i < nLen; j++, i++) {
				if (nStartIndexId > 3) {
					Toast.makeText(activity.getBaseContext(),
							"nStartIndexId sixsquare > 3", 5000);
					
					return false;
				}
				// Looks up the button's resource id by its name, built from the slot number,
				// inside the given package.
				int nId = this.getResources().getIdentifier(
						"id" + nStartIndexId, "id",
						"com.galvovex.changannet");
				
				/**获取相关的button的对象*/
				ImageButton btn = (ImageButton) lItem.findViewById(nId);
				
				/**设置按钮的id和图片*/
				if (false == setButtonIdAndImg(i, btn)) {
					return false;
				}
				nStartIndexId++;
			}
			listViewPager.add(lItem);
			nCount++;
		}

		// One dot per page; this must run before the listener below, which is handed the updots
		// list that initDotNineSquare creates.
		initDotNineSquare(nCount);
		Log.i(TAG, "nCount===" + nCount);
		
		NewsViewPagerSimple hsc = (NewsViewPagerSimple) view.findViewById(R.id.store_UpViewPager);
		
		
		NineSquareScrollAdapter nssa = new NineSquareScrollAdapter();
		nssa.setViews(listViewPager);
		hsc.setAdapter(nssa);
		hsc.setOnPageChangeListener(new MyOnPageChangeListenerNineSquare(updots));
		return true;
	}

	/**
	 * 功能描述：九宫类的点的初始化
	 */
	private ArrayList<View> updots = null;

	/**
	 * Replaces updots with a new list and makes the first dot focused.
	 */
	private void initDotNineSquare(int nCount) {
		updots = new ArrayList<View>();
		up_ll_dosts = (LinearLayout) view.findViewById(R.id.store_up_ll_dots);
		for (int i = 0; i < nCount; i++) {
			createDot(i, updots, up_ll_dosts, R.drawable.focusedninesquaredot, R.drawable.normal);
		}
	}

	/**
	 * Sets the button's view id to the column id, so the click handler can read v.getId() as the
	 * column id. The image is fetched through DownloadImageHandler. Always returns true.
	 */
	private boolean setButtonIdAndImg(int nIndex, ImageButton btn) {
		int id = columns.get(nIndex).getColumnID();
		btn.setId(id);
		String btnName = "";
		String btnimageUrl = "";
		/**填入图片的数据名字，以及相关的image的URL*/
		btnimageUrl = columns.get(nIndex).getColumnImgUrl();
		btnName = columns.get(nIndex).getColumnName();
		
		Log.i(TAG,"btnimageUrl===" + btnimageUrl);
		if (btnimageUrl != null && btnimageUrl.length() > 0) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			animateFirstListener.imageLoader=imageLoader;
			new DownloadImageHandler(mContext, btn, btnimageUrl).down();
		}
		final String btnNameFinal = btnName;

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i(TAG, "v.getId()===" + v.getId());
				// While the side view is in state 1 or 2, a tap only moves it back to the main
				// view and does not navigate.
				int now_state =myMoveView.getNowState();
				if(now_state==1 || now_state==2){
					myMoveView.moveToMain(true);	
				}  else {
					performClickForScrollModel(v.getId(), btnNameFinal);
				}
			}
		});

		return true;
	}

	/**
	 * 四宫格按钮的单击事件处理
	 * 
	 */
	private void performClickForScrollModel(int nIdPar, String btnName) {
		// Looks up the ColumnType for this column id in readApp.map_map_Id_Url. An empty type
		// opens StoreNewsListActivity with the id and name as strings.
		String activitytype = PListTypeXmlParser.GetValueById("" + nIdPar, "ColumnType", activity.getApplicationContext(), readApp.map_map_Id_Url);
		//非自定义节目跳转到StoreNewsListActivity页面
		if(activitytype.equals("")){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("thisAttID", "" + nIdPar);
			bundle.putString("columnName", btnName);
			bundle.putParcelable("myMoveView", myMoveView);
			intent.putExtras(bundle);
			intent.setClass(mContext, StoreNewsListActivity.class);
			activity.startActivity(intent);
		}
		// Each entry from listtool_bar_server_base whose name matches the type is tried in turn.
		// directactivity takes priority over activity as the class to open. The loop stops after
		// the first successful start, and an exception such as an unknown class name is printed
		// before the next entry is tried.
		for(int i=0;i<itemsListr_serverbased.size();i++){
			HashMap<String, String> hp= itemsListr_serverbased.get(i);
			if(activitytype.equals(hp.get("name"))){
				try {
					Intent intent = new Intent();
					Bundle data = new Bundle();
					// The id is sent both as an int and as a string; columnindex is the matching
					// entry's position in the parsed list.
					data.putInt("id", nIdPar);
					data.putString("thisAttID", "" + nIdPar);
					data.putInt("columnindex", i);
					data.putInt("currentTab", 0);
					data.putString("activity", hp.get("activity"));
					intent.putExtras(data);
					String classstr;
					//直接跳转的Activity不为空时，覆盖跳转
					if ((hp.get("directactivity") != null)) {
							classstr = hp.get("directactivity");
					} else {
						classstr = hp.get("activity");
					}
					
					intent.setClass(activity.getApplication().getApplicationContext(), Class.forName(classstr));
					
					startActivity(intent);
					break;
				} catch (Exception e) {
					e.printStackTrace();	
				}
			}
		}
	}
	
	 /** 动态创建"虚拟圆点" */
	private void createDot(int index,ArrayList<View> dots,LinearLayout ll_dosts,int FocusedId,int NormalId) {
		// Makes a 13-pixel square dot with 4-pixel side margins and adds it both to the layout and
		// to the given list, so dot indices match page positions.
		View view = new View(mContext);
		LayoutParams params = new LayoutParams(13, 13);
		params.setMargins(4,0,4 ,0);
		// 初始化的时候默认第一个图片为焦点
		if (index == 0) {
			view.setBackgroundResource(FocusedId);
		} else {
			view.setBackgroundResource(NormalId);
		}
		ll_dosts.addView(view, params);
		dots.add(view);
	}

	/** 填充布局的数据 */
	private void fillData() {
		// Called only after getTopImage, so images is never null when the adapter asks for its
		// count.
		MyPagerAdapter viewPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setDataList(mContext, dataList, theParentColumnId,"", ""+theParentColumnId);  
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/** ViewPager监听器 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions map straight onto dots_top, because each carousel page came with one dot.
			// The new page's dot is focused and the old one cleared before oldPosition moves on.
			currentItem = position;
			viewPager.setDate(position, dataList, theParentColumnId,"", ""+theParentColumnId);
			dots_top.get(position).setBackgroundResource(R.drawable.focused);
			dots_top.get(oldPosition).setBackgroundResource(R.drawable.normal);
			oldPosition = position;
		}
	}

	/** ViewPager监听器 */
	private class MyOnPageChangeListenerNineSquare implements ViewPager.OnPageChangeListener {
		/**
		 * The list is shared with initDotNineSquare, not copied, so it always refers to the dots
		 * currently in the layout.
		 */
		private ArrayList<View> m_dots_top = null;
		private int m_oldPosition = 0;// 记录上一次点的位置

		public MyOnPageChangeListenerNineSquare(ArrayList<View> dots_top) {
			this.m_dots_top = dots_top;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The modulo keeps the index inside the dot list; for example, with 3 dots, position 4
			// would light dot 1.
			m_dots_top.get(position % m_dots_top.size()).setBackgroundResource(R.drawable.focusedninesquaredot);
			m_dots_top.get(m_oldPosition % m_dots_top.size()).setBackgroundResource(R.drawable.normal);
			m_oldPosition = position;
		}
	}

	/** 填充广告内容的ViewPager的适配器 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count is the number of carousel images built by getTopImage.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 销毁条目.
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same cached ImageView is removed here and added back in instantiateItem, so the
			// views are reused rather than rebuilt.
			container.removeView(images.get(position));
		}

		// 每当创建条目的时候调用
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}
	}
	
	/**
	 * The static list is shared by all instances in the process, so each URI fades in over 100 ms
	 * only the first time a bitmap for it loads.
	 */
	private final static class AnimateFirstDisplayListenerTop extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;

			if (loadedImage != null) {

				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}

		}
	}
	private final static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		/**
		 * Holds URIs that have already been retried once; onLoadingComplete clears a URI so that a
		 * later failure can retry it again.
		 */
		private static final List<String> retriedImages = Collections.synchronizedList(new LinkedList<String>());

		/**
		 * Set by callers just before displayImage; while it is null, failures are not retried.
		 */
		public ImageLoader imageLoader=null;
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failure starts another displayImage for the same URI and view with this same
				// listener once; a second failure in a row does not request it again. Nothing
				// happens while imageLoader is null.
				if(imageLoader!=null && !retriedImages.remove(imageUri)){
				retriedImages.add(imageUri);
				imageLoader.displayImage(imageUri, (ImageView) view,null, this);
				
			}
			super.onLoadingFailed(imageUri, view, failReason);
		}
		
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A success resets the retry state for this URI.
			retriedImages.remove(imageUri);
			ImageView imageView = (ImageView) view;

			if (loadedImage != null) {

				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}

		}
	}
	
	

	/**点击调用，直接发到相关的点击处理函数*/
	public void onSingleTouch(int position) {
		int now_state =myMoveView.getNowState();
		if(now_state==1 || now_state==2){
			myMoveView.moveToMain(true);	
		}  else {
			Log.i(TAG, "position===" + position);
			if(dataList!=null&&dataList.size()>0&&position < dataList.size()){
				data = dataList.get(position);
				Log.i(TAG, "data====" + dataList.get(position));
				String url=MapUtils.getString(data, "imageUrl");
				if (MapUtils.getString(data, "articleType").equalsIgnoreCase("61")) {
					dealImageItemClick(null, null, data, position);
				} else if (MapUtils.getString(data,	"contentUrl").contains("getArticleContent")) {
					dealItemClick(null, null, data, position,url);
	
				} else {
					dealAdItemClick(null, null, data, position);
				}
			}else{
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 栏目资源列表的点击事件
	 */
	private void dealItemClick(TextView textView,TextView abstractView,HashMap<String, String> thisMap,int currentID,String imageUrl) {//此方法没有消息数，点赞数，点踩数，评论数
		String videoUrl = MapUtils.getString(thisMap, "videoUrl");// 视频地址
		Log.i(TAG, "要播放的url====" + videoUrl);
		if (videoUrl != null && !videoUrl.equals("")) {//有视频
			Log.i(TAG, "此新闻稿件由视频信息，优先播放视频");
			if (InfoHelper.checkNetWork(mContext)) {// 判断网络状态
				Log.i(TAG, "开始播放视频了");
				Uri uri = Uri.parse(videoUrl);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				/* 调用系统自带的播放器 */
				intent.setType("video/*");
				intent.setDataAndType(uri, "video/*");
				try {
					activity.startActivityForResult(intent, 202);
				} catch (ActivityNotFoundException anfe) {
					// 提示用户无法播放的界面
					Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT)
					.show();

				}
			}else {
				Toast toast = Toast.makeText(mContext,
				mContext.getString(R.string.network_error), Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		} else {
			Log.i(TAG, "此新闻稿件中没有视频信息");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Log.i(TAG,"点击查看新闻详情页");
			// The bundle carries the whole row as dataMap, the tapped position as currentID and
			// the list size as totalCounter. theNewsID is the fileId read as an Integer.
			bundle.putBoolean("isTop", true);
			/**为了获取相关的数据**/
			bundle.putSerializable("dataMap", thisMap);
			bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
			bundle.putString("imageUrl", MapUtils.getString(thisMap, "imageUrl"));
			
			bundle.putString("columnId", ""+theParentColumnId);
			bundle.putInt("totalCounter", dataList.size());
			bundle.putInt("currentID", currentID);
			bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
			bundle.putInt("thisParentColumnId", theParentColumnId);
			bundle.putString("thisParentColumnName","");
			bundle.putString("theTitle",MapUtils.getString(thisMap,"title"));
			bundle.putString("theAbstract",MapUtils.getString(thisMap, "attAbstract"));
			bundle.putString("theShareUrl", MapUtils.getString(thisMap, "shareUrl"));
			bundle.putString("theContentUrl", MapUtils.getString(thisMap, "contentUrl"));
			//判断是否是收藏，如果是收藏则将isCollect------true
			bundle.putBoolean("isCollect", false);
			intent.putExtras(bundle);
			intent.setClass(activity, NewsContentViewActivity.class);
			activity.startActivityForResult(intent, 201);
		}

	}
	
	/** 图片的点击事件 */

	private void dealImageItemClick(TextView textView,TextView abstractView,HashMap<String, String> thisMap,int currentID) {//此方法没有消息数，点赞数，点踩数，评论数
		// Opens ImageViewActivity with the row's fileId and shareUrl plus this column's id; no
		// result is requested.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		Log.i(TAG,"点击查看某一个图片");
		/**分享时使用**/
		bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
		// 判断是否是收藏，如果是收藏则将isCollect------true
		bundle.putBoolean("isCollect", false);
		bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
		bundle.putString("columnId", ""+theParentColumnId);
		bundle.putInt("theParentColumnId", theParentColumnId);
		bundle.putString("theParentColumnName","");
		intent.putExtras(bundle);
		intent.setClass(mContext, ImageViewActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Uses the same video handling as dealItemClick; without a video, contentUrl is opened in
	 * InnerWebView.
	 */
	private void dealAdItemClick(TextView textView,TextView abstractView,HashMap<String, String> thisMap,int currentID) {

		String url=MapUtils.getString(thisMap, "contentUrl");
		String videoUrl =MapUtils.getString(thisMap, "videoUrl");// 视频地址
		Log.i(TAG, "要播放的url====" + videoUrl);
		if ( videoUrl != null && !videoUrl.equals("")) {//有视频
			Log.i(TAG, "广告稿件中有视频资源");
			if (InfoHelper.checkNetWork(mContext)) {// 判断网络状态
				Log.i(TAG, "开始播放视频了");
				Uri uri = Uri.parse(videoUrl);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				/* 调用系统自带的播放器 */
				intent.setType("video/*");
				intent.setDataAndType(uri, "video/*");
				try {
					activity.startActivityForResult(intent, 202);
				} catch (ActivityNotFoundException anfe) {
					// 提示用户无法播放的界面
					Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT)
					.show();

				}
			}else {
				Toast toast = Toast.makeText(mContext,
				mContext.getString(R.string.network_error), Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		} else {
			Log.i(TAG, "广告稿件中没有视频资源");
		
			if (url.startsWith("HTTP://")) {
				url=  "http" + url.substring(4);
			}else if ( url.startsWith("HTTPS://")){
				url=  "https" + url.substring(5);
			}
			
			 Intent i = new Intent(activity, InnerWebView.class);
			 i.putExtra("URL", url); 
			 /**同一URL下，如果已经打开了activity,在销毁前不在重复创建*/
			 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			 try {
				 activity.startActivity(i);
				 // The slide animation runs only when startActivity did not throw.
				 activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			 } catch (ActivityNotFoundException ex) {
				 Log.w(TAG, "Nothing available to handle " + i);
			 }
		}
	}

}
