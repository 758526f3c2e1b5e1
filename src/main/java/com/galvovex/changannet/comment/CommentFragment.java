/*
 * Shows the comments for one news item on two pages. Page 0 is the comment list and page 1 is the
 * follow-up list, each a CommentCommentListFragment inside a ViewPager. onCreate reads the item
 * and column details from the fragment arguments. onCreateView then builds the two pages from
 * those fields, so getColumnInfo must run first. Two tab buttons and the page listener keep the
 * highlighted tab in step with the visible page. Each resume with a network fetches both counts on
 * a worker thread and posts them back through a Handler to relabel the tabs. The comment buttons
 * open CommentCommitActivity with the visible page index as "type".
 */
package com.galvovex.changannet.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.CommentCommitActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommentFragment extends BaseFragment implements View.OnClickListener{

	private String TAG="SideNewsCurrentColumnFragment";
	private int siteID=0; // 站点ID
	private int thisColumnID=0; //用户当前栏目
	private String thisColumnName="";//栏目名称
	public ArrayList<Column> columns = new ArrayList<Column>(); // 栏目数组
	private ColumnHelper columnHelper = null; // 操作栏目表的工具
	protected Column currentColumn = null; // 当前的栏目
	
	//用于离线版本管理
	long columnVersion = 0;

	boolean isHashMore=false; //是否有更多数据
	
	private HorizontalScrollView mHorizontalScrollView;
	private int scrollIndex=0;
	private int oldIndex; //上一次的index
	int thisColumnTopNum;
	private boolean isOnCreate=false;//标志是通过什么方式调用的
	protected Context mContext;
	
	protected Activity activity;

	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();

	protected ReaderApplication readApp = null;
	
	private SharedPreferences readerMsg;
	private ImageLoadingListener animateFirstListener;
	private ImageLoader imageLoader;
	private long oldVersion = 0;
	private long newVersion = -1;
	
	private boolean isCollect;
	private boolean isBollet;	
	private String columnId;
	private int theNewsID;
	private int currentID;
	private int colectID;
	private String theNewsTitle;
	private String theShareUrl;
	private int thecommentCount;
	public boolean isNewsView;
	private boolean isShowCreateButtonColumn;//是否显示提示色块按钮
	private boolean isFromImage=false;//标识是否是非新闻的栏目进来的
	
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private TextView liveButton;
	private TextView chartButton;
	private View commentBackBtn;
	private View comment;
	private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
	/**
	 * Static, so every instance shares these two fields. Each getColumnInfo call overwrites them,
	 * and the top comment click reads whichever values were stored last.
	 */
	private static int theParentColumnId=0; //父栏目ID
	private static String theParentColumnName = "直播";
	private int type;
	private String fullNodeName;//栏目全名
	
	
	
	/**
	 * Runs before onCreateView. getColumnInfo must fill thisColumnID and thisColumnName here
	 * because initViewPage reads them when the pages are built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate");
		

		mContext = this.getActivity();
		activity = this.getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		
		readApp.isAdContiune = true;
		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate=true;
		siteID=ReaderApplication.siteid;
		getColumnInfo();
		
		TabBarView.isFirst=true;
		HomeSideShowActivity.isMainView=false;
		animateFirstListener = new AnimateFirstDisplayListener();
		imageLoader = ImageLoader.getInstance();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		
		mContext = this.getActivity();
		activity = this.getActivity();

		View view = inflater.inflate(R.layout.main_news_comment, container, false);	
		initView(view);
		initViewPage();
		return view;
		
	}






	/**
	 * Counts refresh on every resume, so the tab labels pick up changes after returning from
	 * CommentCommitActivity. With no network the labels keep their previous text.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (InfoHelper.checkNetWork(mContext)) {
			getNewsCommentCount();
		}

	}

	/**
	 * Also creates columnHelper, so getVersionByColumn and updateColumnVersion need the view to
	 * have been built first. The initial liveroom highlight matches the ViewPager starting on page
	 * 0.
	 */
	protected void initView(View view) {
		columnHelper = new ColumnHelper(mContext);
		viewPager = (ViewPager) view.findViewById(R.id.live_vp);
		liveButton = (TextView) view.findViewById(R.id.tv_live_button);
		liveButton.setOnClickListener(this);
		chartButton = (TextView) view.findViewById(R.id.tv_chart_button);
		chartButton.setOnClickListener(this);
		view.findViewById(R.id.view_btn_comment).setOnClickListener(this);
		view.findViewById(R.id.view_bottom_comment).setOnClickListener(this);
		commentBackBtn = view.findViewById(R.id.view_btn_left);
		commentBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();

				
			}
		});
		comment = view.findViewById(R.id.comment);
		// Sends the item fields read in getColumnInfo, including the shared static parent column
		// values, and sets isTopCommentBtn to true. "type" is the visible page index, 0 for
		// comments and 1 for follow-ups.
		comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
            	bundle.putBoolean("isBollet", false);
            	bundle.putBoolean("isPdf", getArguments().getBoolean("isPdf", false));
            	bundle.putInt("newsid", theNewsID);
				bundle.putString("newsTitle",theNewsTitle);
				bundle.putString("shareUrl", theShareUrl);
				bundle.putInt("currentID",currentID);
				bundle.putInt("colectID", colectID);
				bundle.putBoolean("isCollect", isCollect);
				bundle.putBoolean("isTopCommentBtn", true);
				bundle.putInt("theParentColumnId", theParentColumnId);
				bundle.putString("columnId", columnId);
				bundle.putString("theParentColumnName", theParentColumnName);
				bundle.putSerializable("column", currentColumn);
				bundle.putInt("type", viewPager.getCurrentItem());
				intent.putExtras(bundle);
				intent.setClass(mContext, CommentCommitActivity.class);
				startActivity(intent);
				
			}
		});
		
		setButtonColor(ButtonType.liveroom);
	}
	

	/**
	 * 根据栏目实体获取缓存的版本号
	 */
	public synchronized void getVersionByColumn(Column column) {
		
		if (column != null) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			
			if(columnInfo != null){
				columnVersion = columnInfo.getColumnVersion();
			}else{
				columnVersion = 0;
			}

			columnHelper.close();
		}
	}

	/**
	 * 更新栏目版本号，便于下次同步栏目调用
	 * 
	 * @param column
	 * @param iVersion
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
	/**
	 * 获取栏目ID，栏目名称
	 */
	private void getColumnInfo(){
		Bundle bundle = getArguments();

		thisColumnID = bundle.containsKey("thisAttID")?bundle.getInt("thisAttID"):0;
		
		thisColumnName = bundle.containsKey("theCurrentColumnName")?bundle.getString("theCurrentColumnName"):"";	
		theNewsID = bundle.getInt("newsid");
		currentColumn = new Column();
		currentColumn.setColumnID(thisColumnID);
		currentColumn.setColumnName(thisColumnName);
		isBollet=bundle.getBoolean("isBollet");
		
		System.out.println("CommentListActivity--"+isBollet);
		columnId = bundle.getString("columnId");
		theNewsID = bundle.getInt("newsid");
		theNewsTitle=bundle.getString("newsTitle");
		theShareUrl=bundle.getString("shareUrl");
		currentID=bundle.getInt("currentID");
		colectID=bundle.getInt("colectID");
		isCollect=bundle.getBoolean("isCollect");
		theParentColumnId=bundle.getInt("theParentColumnId");
		theParentColumnName =bundle.getString("theParentColumnName");
		isFromImage=bundle.getBoolean("isFromImage", false);
		// Replaces the Column built above from thisAttID and the column name with the serialized
		// "column" argument. That argument may be absent, which leaves currentColumn null.
		currentColumn = (Column)bundle.getSerializable("column");
		
		// When no column was passed, the parent column name serves as the full node name.
		if (currentColumn != null){
			 fullNodeName = currentColumn.getFullNodeName();
		}else{
			 fullNodeName = theParentColumnName;
		}
		
	}
	
	private void initViewPage() {
		
			Fragment commentListFragment = new CommentCommentListFragment();
			// This is the fragment's own arguments object, not a copy. The puts below therefore
			// also change what getArguments returns later, for example in the comment click
			// handlers.
			Bundle liveBundle = getArguments();

			liveBundle.putBoolean("isCollect", false);
			liveBundle.putInt("theParentColumnId", thisColumnID);
			liveBundle.putString("columnId", thisColumnID+"");
			liveBundle.putString("theParentColumnName", this.thisColumnName);
			liveBundle.putInt("type", 0);
			
			commentListFragment.setArguments(liveBundle);
		
		
		
			fragmentList = new ArrayList<Fragment>();
			fragmentList.add(commentListFragment);
		
		
		
	
			Fragment chartListFragment = new CommentCommentListFragment();
			// The clone is a separate Bundle, so setting "type" to 1 changes only the follow-up
			// page's arguments. The comment page keeps 0.
			Bundle chartBundle = (Bundle) liveBundle.clone();
			
			chartBundle.putInt("type", 1);

			chartListFragment.setArguments(chartBundle);
			fragmentList.add(chartListFragment);
		
		// The child fragment manager nests both pages inside this fragment. The adapter returns
		// the two prebuilt instances held in fragmentList.
		viewPager.setAdapter(new LiveFragmentPagerAdapter(
				getChildFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}


	/**
	 * The selected tab gets column_tab_color text and the selected background. The other tab gets
	 * black text and the normal background.
	 */
	private void setButtonColor(ButtonType type){
		switch (type) {
		case chartroom:
			liveButton.setTextColor(activity.getResources().getColor(R.color.black));
			liveButton.setBackgroundResource(R.drawable.comment_left_border_nomal_bg);
			chartButton.setTextColor(activity.getResources().getColor(R.color.column_tab_color));
			chartButton.setBackgroundResource(R.drawable.comment_right_border_selected_bg);
			break;
		case liveroom:
			liveButton.setTextColor(activity.getResources().getColor(R.color.column_tab_color));
			liveButton.setBackgroundResource(R.drawable.comment_left_border_selected_bg);
			chartButton.setTextColor(activity.getResources().getColor(R.color.black));
			chartButton.setBackgroundResource(R.drawable.comment_right_border_nomal_bg);
			break;
		default:
			break;
		}
	}
	

	

	public enum ButtonType{
		liveroom,chartroom
	}
	

	/**
	 * The two requests differ only in the list selector, 0 for the comment count and 1 for the
	 * follow-up count. Both counts come back in one Message, comments in arg1 and follow-ups in
	 * arg2.
	 */
	public void getNewsCommentCount(){
		// The Handler binds to the calling thread's looper. Called from onResume, that is the main
		// thread, so handleMessage can touch the tab views.
		Handler inithandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				setNewsCommentCount(msg.arg1, msg.arg2);
			}
		};
		new Thread() {
			@Override
			public void run() {
				int liveNum = 0;
				int chartNum = 0;
				// The network is checked again on the worker thread. If it has dropped, both
				// counts stay 0 and the tabs are relabelled with 0.
				if (InfoHelper.checkNetWork(mContext)) {
					// The third argument selects the list: 0 for comments, 1 for follow-ups,
					// matching the page types.
					// source: 0 for an article, 3 for an e-paper article, as the comment list asks.
					int source = getArguments().getBoolean("isPdf", false) ? 3 : 0;
					liveNum = ReaderHelper.getCommentCountOfNewsYX5(readApp.commentServer,theNewsID, 0, source);
					chartNum = ReaderHelper.getCommentCountOfNewsYX5(readApp.commentServer,theNewsID, 1, source);
				}

				Message msg = new Message();
				msg.arg1 = liveNum;
				msg.arg2 = chartNum;
				inithandler.sendMessage(msg);
			}

		}.start();
	}
	
	/**
	 * Only the comment count is kept in thecommentCount. Both numbers are appended to the tab
	 * labels, comments on the live tab and follow-ups on the chart tab.
	 */
	public void setNewsCommentCount(int liveNum,int chartNum){
		thecommentCount=liveNum;
		liveButton.setText("评论"+liveNum);
		chartButton.setText("追问"+chartNum);
	}
	
	
	class LiveFragmentPagerAdapter extends FragmentPagerAdapter {

		public LiveFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {

			return fragmentList.get(position);

		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	/**
	 * Tab clicks only change the page. The colour change happens here, so swiping and clicking
	 * highlight the tabs the same way.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			
			// Index 0 selects the comment tab, and any other index selects the follow-up tab.
			if(index==0)
				setButtonColor(ButtonType.liveroom);
			else
				setButtonColor(ButtonType.chartroom);
		}

	}

	/**
	 * The chart tab and the bottom comment area both jump to the follow-up page. The live tab
	 * returns to the comment page.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_chart_button:
		case R.id.view_bottom_comment:
		case R.id.view_bottom_comment_num:
			viewPager.setCurrentItem(1);
			
			break;
		case R.id.view_btn_comment:	
			 Intent intent2 = new Intent(); 
			 // A new Bundle copied from the arguments, so these puts do not alter this fragment's
			 // own arguments. "type" carries the visible page index.
			 Bundle bundle=new Bundle(getArguments());
             bundle.putBoolean("isCollect", false);
             bundle.putInt("theParentColumnId", thisColumnID);
             bundle.putString("columnId", thisColumnID+"");
             bundle.putString("theParentColumnName", this.thisColumnName);
             bundle.putInt("type", viewPager.getCurrentItem());
             intent2.putExtras(bundle);
             intent2.setClass(mContext, CommentCommitActivity.class);
             startActivity(intent2);
			
			break;
		case R.id.back_bt:
			getActivity().finish();
			break;
		case R.id.tv_live_button:
			viewPager.setCurrentItem(0);
			break;
			
		default:
			break;
		}
		
	}


	/**
	 * Each successful load fades the image in over 2000 ms and records its URI. The URI list is
	 * static and synchronized, so all instances and loader threads share it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			if (loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(imageUri);
			}
		}
	}


}
