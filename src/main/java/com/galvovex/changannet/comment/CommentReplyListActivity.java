/*
 * Lists the replies to one comment, identified by the "parentId" extra, 20 at a time. ReplyTask
 * loads the first page when the activity is created. Scrolling to the footer while idle calls
 * getNextData, which requests the next page on a worker thread and handles the result on the UI
 * thread through a Handler. Each round first requests the page with readCommentReplyYX5, passing
 * start, the page size and lastFileId. It then obtains the same start/size page from
 * getCommentReplyXY5. The fields start, lastFileId, isHashMore and isRefresh carry the paging
 * state between rounds.
 */
package com.galvovex.changannet.comment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.adapter.ReplyAdapter;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentReplyListActivity extends BaseActivity{
	private ListView listView;
	private ReplyAdapter adapter;
	private ArrayList<Comment> dataList=new ArrayList<Comment>();
	private Context context;
	private Activity activity;
	private int parentId;
	private ImageView backBtn;

	private int start = 0;
	private NfProgressBar progressBar;
	private FooterView footerView = null;
	private boolean isHashMore = true;
	protected String lastFileId ="";
	private boolean isRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContext = this;
		context = getApplicationContext();
		activity = this;
		setContentView(R.layout.comment_reply_list_activity);		
		
		// Extras must be present, otherwise getExtras returns null. A missing "parentId" key reads
		// as 0.
		parentId=getIntent().getExtras().getInt("parentId");
		
		initView();
		initListView();
		
		ReplyTask RT=new ReplyTask();
		RT.execute();
	}


	private void initView() {
		progressBar=(NfProgressBar) this.findViewById(R.id.progressinner);
		listView=(ListView) this.findViewById(R.id.reply_lv);
		this.findViewById(R.id.view_btn_comment).setVisibility(View.GONE);
		backBtn=(ImageView) this.findViewById(R.id.backtoback);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	private class ReplyTask extends AsyncTask<Void, Void, Void>{

		/**
		 * Resets the offset, so this task always loads the first page.
		 */
		@Override
		protected void onPreExecute() {
			start=0;

			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if (InfoHelper.checkNetWork(activity)) {
				ReaderHelper.readCommentReplyYX5(activity, readApp.commentServer, ReaderApplication.siteid, parentId, start, 20,lastFileId);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			progressBar.setVisibility(View.GONE);
			// This runs on the UI thread after the request finished, and it asks for the same
			// start/size page that was just requested.
			HashMap<String, Object> map=ReaderHelper.getCommentReplyXY5(activity, ReaderApplication.siteid, parentId, start, 20);
			if(map!=null&&map.containsKey("comments")){
				dataList=(ArrayList<Comment>) map.get("comments");
			}
			// A full page of 20 means more may follow. For example, 13 items sets isHashMore to
			// false and removes the footer.
			if(dataList!=null&&dataList.size()>19){
    			isHashMore=true;
    		}else{
    			isHashMore=false;
    		}
			//如果没有更多数据则让更多按钮消失
    		if(!isHashMore){
    			listView.removeFooterView(footerView);
    		}
			// lastFileId takes the id of the last item, and start moves to 20 for the next
			// request. An empty result leaves the list empty and the footer hidden.
			if(dataList!=null&&dataList.size()>0){
				lastFileId=""+dataList.get(dataList.size()-1).getId();
				adapter=new ReplyAdapter(activity, dataList);
				listView.setAdapter(adapter);
				footerView.setVisibility(View.VISIBLE);
				start+=20;
			}
		}
		
	}
	/**
	 * The footer is added here, before any adapter is set, and stays hidden until the first page
	 * arrives.
	 */
	private void initListView() {
		isRefresh = false;
		footerView = new FooterView(activity);
		footerView.setTextView(activity.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		listView.setHeaderDividersEnabled(false);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {//当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；由于用户的操作，屏幕产生惯性滑动时为2
				// The footer counts as the last position, so reaching the bottom of the list
				// triggers the load. isRefresh blocks a second request while one is running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if(isHashMore && !isRefresh){
						getNextData();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	/**
	 * The footer shows the loading text and a spinner until the Handler restores them, whatever
	 * the result. AndroidReader.progressBarDisplay is called with true here and false in the
	 * Handler.
	 */
	private void getNextData() {
		ReaderApplication.isManualFlush=true;
		isRefresh = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);

		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				
				footerView
						.setTextView(activity.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				isRefresh = false;
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				
				// what is -1 only when there was no network. Any other return value of
				// readCommentReplyYX5 goes on to read the page at the current start.
				if(msg.what!=-1){
					HashMap<String, Object> map=ReaderHelper.getCommentReplyXY5(activity, ReaderApplication.siteid, parentId, start, 20);
					ArrayList<Comment> tempList=null;
					if(map!=null&&map.containsKey("comments")){
						tempList=(ArrayList<Comment>) map.get("comments");
					}
					if(tempList!=null&&tempList.size()>0){
						
						lastFileId=""+tempList.get(tempList.size()-1).getId();
						dataList.addAll(tempList);
						adapter.setList(dataList);
						adapter.notifyDataSetChanged();
						
						// start advances only after new items arrive. A request that returns
						// nothing asks for the same offset next time.
						start+=20;
					}
					// If the previous page was exactly 20 and this one is empty, isHashMore
					// becomes false and the footer is removed.
					if(tempList!=null&&tempList.size()>19){
						isHashMore=true;
					}else{
						isHashMore=false;
					}
					//如果没有更多数据则让更多按钮消失
					if(!isHashMore){
						listView.removeFooterView(footerView);
					}
				}
				
			}
		};

				new Thread() {
					@Override
					public void run() {
						
					Message msg = handler.obtainMessage();

					if (InfoHelper.checkNetWork(activity)) {
						// start and lastFileId are read here on the worker thread. They change
						// only in the Handler, and isRefresh keeps a new request from starting
						// before that.
						msg.what=ReaderHelper.readCommentReplyYX5(activity, readApp.commentServer, ReaderApplication.siteid, parentId, start, 20,lastFileId);
					}else{
						msg.what=-1;
					}

					handler.sendMessage(msg);

				}
			}.start();
		
	}
	

}
