/*
 * Shows the user's own comments, or their follow-up questions when the "type" argument is 1, in a
 * pull-to-refresh list loaded 20 at a time. onCreateView builds the list and calls loadingData.
 * loadingData starts MyCommentTask, which downloads the first page and writes the raw JSON to a
 * per-user, per-type file; showData then reads that file back through ReaderHelper and fills the
 * adapter. Reaching the list bottom calls getNextData, which fetches the next page on a worker
 * thread starting at dataCount and appends it on the UI thread through a Handler. Tapping a row
 * opens the image viewer or the article viewer, depending on the comment's article type.
 */
package com.galvovex.changannet.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NewUIRoundImageView;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyCommentListFragment extends BaseFragment  {
	
	private static String TAG = "MyCommentFragment";
	private boolean hasMore;// ListView判断是否有更多
	public static String jsonData; // 数据
	private static boolean hasData = false;
	/**
	 * Static, so every instance's onCreate overwrites it with its own activity, and all instances
	 * share the last one.
	 */
	private static Context mContext;
	/**
	 * Static and only overwritten when an account exists, so without an account it keeps the id
	 * from an earlier instance, or "0" if none was ever set.
	 */
	private static String userId = "0"; // 用户id
	
	private ReaderApplication readApp = null;
	private Activity activity;
	private ListViewOfNews listView;
	private MyCommentAdapter adapter;
	private NfProgressBar progress;
	private LinearLayout prepareLL;
    private FooterView footerView = null;
	private ImageLoadingListener animateFirstListener;
	/** ArrayList变量 **/
	private ArrayList<Comment> commentList = new ArrayList<Comment>();
	private ImageLoader imageLoader;
	private boolean isOutTime;
	private String theContentUrl = "";
	private String articleType = "";
	private String theTitle = "";
	private String theShareUrl;
	/**
	 * True only when the last page returned exactly 20 comments; the bottom listener fetches more
	 * only while this is set.
	 */
	private boolean isHashMore = false;
	
	private static final int COMMENT_TYPE_PINGLUN = 0;//评论
	private static final int COMMENT_TYPE_ZHUIWEN = 1;//追问
	private String entity;
	private HomeMainView main_show_view;
	private LinearLayout myactivity_data_ll;
	/**
	 * Offset sent as the "start" parameter: reset to 0 by loadingData and set to the loaded list's
	 * size after each load.
	 */
	private int dataCount;
	
	/**
	 * Goes into both the request URL and the cache file name, so comments and follow-ups are
	 * cached separately.
	 */
	private int commentType = 0;//评论类型，=0表示评论，=1表示需追问
	
	private TextView toActivity;
	private LinearLayout myactivity_prepare_ll;
	private RelativeLayout to_active_page;
	private String activityName;
	private SharedPreferences sp;
	private String myCommentUrl;
	private SharedPreferences user_info;
	
	private View view;
	private int theNewsID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		imageLoader = ImageLoader.getInstance();
	
		// The fragment must be created with an arguments Bundle; a missing "type" key falls back
		// to 0.
		commentType = getArguments().getInt("type", 0);
		animateFirstListener = new AnimateFirstDisplayListener();
		// While offline, the image loader may only show images it already has cached.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
		Account account = Account.checkAccountInfo();
		if(account!=null){
			userId = account.getUserId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.member_center_mycomment, container, false);
        initView(view);
        loadingData();
        
		return view;
	}

	/**
	 * The footer is created here but not attached; MyCommentTask.onPostExecute adds it once the
	 * first page arrives.
	 */
	private void initView(View view) {
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER); 
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		progress=(NfProgressBar)view.findViewById(R.id.member_center_mycomment_progress);
		progress.setVisibility(View.VISIBLE);
		prepareLL = (LinearLayout)view.findViewById(R.id.mycomment_prepare_ll);
		listView = (ListViewOfNews)view.findViewById(R.id.member_center_mycomment_lv);
		listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			public void onRefresh() {
				//下拉刷新事件
				loadingData();
			}
		});
		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				Log.i(TAG, "isHashMore==="+isHashMore);
				// Without this check, every scroll to the bottom would request another page even
				// after a short, final page.
				if(isHashMore){
					getNextData();
				}
			}
		});
	}
	/**
	 * Builds the content and share URLs for one commented article and opens the article viewer;
	 * attr -1 marks a paper (pdf) article.
	 */
	private void doSomeThing(int position, Comment comment, int attr) {
		String theContentUrl = "";
		// For articleId "123", the content URL becomes pubServer + "getPaperArticle?id=123" when
		// attr is -1, and columnServer + "getArticleContent?articleId=123" otherwise.
		if(attr==-1){//pdf
			theContentUrl = readApp.pubServer + "getPaperArticle?id=" + comment.getArticleId();
		}else{//普通
			theContentUrl = readApp.columnServer + "getArticleContent?articleId=" + comment.getArticleId();
		}
		String theShareUrl = readApp.columnServer + "getShareArticle"
				+ File.separator + ReaderApplication.CustomerId + File.separator+ReaderApplication.siteid+File.separator + comment.getArticleId();
		
		Bundle bundle = new Bundle();
		// Integer.parseInt throws NumberFormatException if the article id is not numeric.
		bundle.putInt("theNewsID",Integer.parseInt(comment.getArticleId()));
		bundle.putString("imageUrl", "");
		bundle.putString("columnId", "");
		bundle.putInt("totalCounter", 1);
		bundle.putInt("currentID", position);
		bundle.putInt("thisParentColumnId", 0);
		bundle.putString("thisParentColumnName", "");
		bundle.putString("articleType", comment.getAttr());
		bundle.putString("theTitle", comment.getArticleTitle());
		bundle.putString("theAbstract", comment.getArticleTitle());
		
		bundle.putString("theShareUrl", theShareUrl);
		bundle.putString("theContentUrl", theContentUrl);
		
		bundle.putBoolean("isCollect", false);
		bundle.putBoolean("isTuiS", false);
		// 是否为pdf新闻类型
		if(attr==-1){//pdf
			bundle.putBoolean("isPdf",true);
		}
		bundle.putBoolean("isMyComment", true);
		
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, NewsContentViewActivity.class);
		startActivity(intent);
	}
	/**
	 * Opens ImageViewActivity for an image-type article, passing the article id as "fileId" and
	 * always flagging it as not pdf.
	 */
	private void dealImageItemClick(int position, Comment comment) {
		String theContentUrl = readApp.columnServer + "getArticleContent?articleId=" + comment.getArticleId();
		String theShareUrl = readApp.columnServer + "getShareArticle"
				+ File.separator + ReaderApplication.CustomerId + File.separator+ReaderApplication.siteid+File.separator + comment.getArticleId();
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		Log.i(TAG, "点击查看某一个图片");
		bundle.putString("shareUrl", theShareUrl);
		bundle.putInt("position", position);
		bundle.putBoolean("isCollect", false);
		bundle.putBoolean("isTuiS", false);
		bundle.putBoolean("isPdf", false);
		bundle.putBoolean("isMyComment", true);
		bundle.putString("fileId", comment.getArticleId());
		bundle.putString("columnId","");
		bundle.putInt("theParentColumnId", 0);
		bundle.putString("theParentColumnName", "");
		bundle.putString("theContentUrl", theContentUrl);
		intent.putExtras(bundle);

		intent.setClass(mContext, ImageViewActivity.class);
		activity.startActivity(intent);
	}
	// 加载数据 (数据)
	private void loadingData() {
				dataCount = 0;
				// Always asks for the first 20 items; for userId "42" and type 1 the query is
				// myDiscuss?id=42&type=1&start=0&count=20.
				myCommentUrl=readApp.commentServer+"myDiscuss?id="+userId+"&type="+commentType+"&start="+dataCount+"&count=20";
				MyCommentTask activityTask = new MyCommentTask(myCommentUrl);
				activityTask.execute();
	}

	/**
	 * Reads the page from the cache file rather than from the downloaded string, so after a failed
	 * download the previously cached comments are shown again.
	 */
	public void showData() {
		HashMap<String,Object> mCommentData = ReaderHelper.getmemberCenterMyCommentMap(mContext,userId,commentType, FileUtils.STORE_PLACE_PHONE);
		if(mCommentData!=null && mCommentData.size()>0){
			if (mCommentData.containsKey("comments")) {
				commentList = (ArrayList<Comment>) mCommentData.get("comments");
			}
			// A full page of 20 means more may exist; a page of 13, for example, clears the flag
			// and removes the footer.
			if(commentList.size() == 20){//说明还有更多的评论
				isHashMore = true;
			}else{
				isHashMore = false;
			}
			if (commentList != null && commentList.size() > 0) {
				dataCount = commentList.size();
				if(!isHashMore){
					listView.removeFooterView(footerView);
				}
				// A new adapter is built on each refresh, replacing whatever pages were appended
				// before.
				adapter = new MyCommentAdapter(commentList);
				listView.setAdapter(adapter);
			}else {
				// An empty result hides the list and shows the placeholder layout instead.
				listView.setVisibility(View.GONE);
				prepareLL.setVisibility(View.VISIBLE);
			}
		}else{
			listView.setVisibility(View.GONE);
			prepareLL.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Loads the next page: the Handler is created on the calling UI thread, so handleMessage runs
	 * there, while the network call and parsing run on the new thread.
	 */
	private void getNextData() {
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				switch (message.what) {
				// A blank or null response only restores the footer text and spinner; the list
				// stays unchanged.
				case -1:
					break;
				default:
					HashMap<String,Object> mCommentDataMore = (HashMap<String,Object>) message.obj;
					ArrayList<Comment> moreCommentList = new ArrayList<Comment>();
					if(mCommentDataMore != null && mCommentDataMore.containsKey("comments")){
						moreCommentList = (ArrayList<Comment>) mCommentDataMore.get("comments");
					}
					// Same page-size rule as in showData, applied to the newly fetched page.
					if(moreCommentList.size() == 20){//说明还有更多的评论
						isHashMore = true;
					}else{
						isHashMore = false;
					}
					if (moreCommentList != null && moreCommentList.size() > 0) {
						commentList.addAll(moreCommentList);
					}
					if (commentList != null && commentList.size() > 0) {
						dataCount = commentList.size();
						listView.loadingStop();// 加载结束
						// The adapter already holds commentList, which addAll has just extended,
						// so the refresh shows the combined list.
						adapter.setDatas(commentList);
						adapter.notifyDataSetChanged();
						if(!isHashMore){
							listView.removeFooterView(footerView);
						}else{
							// Adds the footer back only when it is not already attached, so it is
							// never added twice.
							if(listView.getFooterViewsCount() != 1){
								listView.addFooterView(footerView);
							}
						}
					}
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// The offset is read on the worker thread; after one full page it is 20, so the
				// query asks for start=20&count=20.
				myCommentUrl=readApp.commentServer+"myDiscuss?id="+userId+"&type="+commentType+"&start="+dataCount+"&count=20";
				String hotData = YxyUtils.getData(myCommentUrl);
				if(hotData==null || StringUtils.isBlank(hotData)){
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
				}else{
					HashMap<String,Object> mCommentDataMore = ReaderHelper.getmemberCenterMyCommentMapFromString(mContext,hotData);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = mCommentDataMore;
					handler.sendMessage(message);
				}
				
			}

		}.start();

	}
	/**
	 * Fetches the first page off the UI thread, caches it to a file, then updates the views on the
	 * UI thread.
	 */
	class MyCommentTask extends AsyncTask<Void, Void, Void>
    {
        String jsonData;
        String myorderUrl;

        public MyCommentTask(String myActiveUrl)
        {
            this.myorderUrl = myActiveUrl;
        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            jsonData = YxyUtils.getData(myorderUrl);
            String folderName="FounderReader"+File.separator+"MyCommentData";
			// For userId "42" and type 0 the cache file is named 42_type0_mycomment.txt.
			String fileName = userId+"_type"+commentType+"_mycomment.txt";
			// A null download skips the write, so the previous cache file survives.
			if (jsonData != null) {
				FileUtils.writeFile(mContext,folderName,fileName, jsonData.getBytes(), FileUtils.STORE_PLACE_PHONE);
			}
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
			progress.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();
			// The footer is attached before showData, which removes it again when the page is not
			// full.
			if(listView.getFooterViewsCount() != 1){
				listView.addFooterView(footerView);
			}
            showData();

        }
    }

	/**
	 * Binds Comment objects to rows and routes each row's click to the image or article viewer.
	 */
	class MyCommentAdapter extends BaseAdapter {
		private ArrayList<Comment> dataList;
		
		public MyCommentAdapter(ArrayList<Comment> dataList) {
			super();
			this.dataList = dataList;
		}

		/**
		 * Only swaps the list reference; callers must call notifyDataSetChanged afterwards.
		 */
		public void setDatas(ArrayList<Comment> dataList) {
			this.dataList = dataList;
		}

		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the MyCommentHolder stored in a recycled view's tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		public View getView(final int position,  View convertView, ViewGroup parent) {
			MyCommentHolder holder;
			if (convertView != null) {
				holder = (MyCommentHolder) convertView.getTag(); 
			} else {
				holder = new MyCommentHolder();

				convertView = View.inflate(mContext,R.layout.mycomment_listview_item, null);
				holder.author = (TextView) convertView.findViewById(R.id.mycomment_author);
				holder.time = (TextView) convertView.findViewById(R.id.mycomment_time);
				holder.content = (TextView) convertView.findViewById(R.id.mycomment_content);
				holder.diver = (ImageView) convertView.findViewById(R.id.mycomment_divider);
				holder.greatCount = (TextView) convertView.findViewById(R.id.mycomment_great_text);
				holder.imageView = (NewUIRoundImageView) convertView.findViewById(R.id.mycomment_user_photo);
				holder.relateArticle = (TextView) convertView.findViewById(R.id.mycomment_relate_article);
				convertView.setTag(holder);  
			}
			// Every row shows the logged-in user's photo from preferences, not a photo taken from
			// the comment.
			showUserPhoto(holder.imageView);
			//set the value of views
			final Comment comment = dataList.get(position);
			if (comment != null) {
				holder.author.setText(comment.getUserName());
				
				String publishtimeStr = comment.getCreated();
				String displayTime = DateUtils.transRelativeTime(publishtimeStr);
				holder.time.setText(displayTime);
				holder.content.setText(comment.getContent());
				holder.greatCount.setText(comment.getCountPraise()+"");
				// The prefix "原文：" marks the title of the article the comment belongs to.
				holder.relateArticle.setText("原文："+comment.getArticleTitle());
			}
			
			// 设置listview的点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.i(TAG,"点击了position===" + position);
					int type = comment.getArticleType();
					// Article type 1 opens the image viewer; any other value is passed on as attr,
					// where -1 selects the pdf URL.
					if(type == 1){//图片
						dealImageItemClick(position, comment);
					}else{
						doSomeThing(position, comment, type);//评论对应的文章的类型
					}
				}
			});
			return convertView;
		}

	}

	class MyCommentHolder { 
		ImageView diver;
		NewUIRoundImageView imageView;
		TextView time;
		TextView author;
		TextView relateArticle;
		TextView content;
		TextView greatCount;
	}
	
	
	
	/**
	 * Fades an image in over 100 ms the first time its URI finishes loading; the static
	 * synchronized list records URIs already shown, across all instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay && loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}
	/**
	 * Shows a short parse-error toast for messages whose what is -1 and ignores all others.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, "解析数据错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads "userPhoto" from the "user_info" preferences only while logged in; otherwise the photo
	 * view is left as it was, which on a recycled row is the earlier image.
	 */
	public void showUserPhoto( NewUIRoundImageView  photo) {
		if(ReaderApplication.isLogin){
		sp = activity.getSharedPreferences( "user_info", Activity.MODE_PRIVATE);
		if (sp != null) {
				String img = ""; 
				img = sp.getString("userPhoto", "");
				refreshUserPhoto(img,photo);
			}
		}
	}
	/**
	 * A null or blank URL falls back to the default userphoto drawable; either way the image is
	 * center-cropped.
	 */
	public void refreshUserPhoto(String imageUrl, NewUIRoundImageView photo) {
		if(photo!=null){
			ImageLoader imageLoader = ImageLoader.getInstance();
			if(imageUrl!=null&&!StringUtils.isBlank(imageUrl)){
					imageLoader.displayImage(imageUrl, photo, null, null);
			}else{
				photo.setImageResource(R.drawable.userphoto);
			}
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
}
