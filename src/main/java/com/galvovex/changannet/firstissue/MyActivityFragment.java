/*
 * Shows the signed-in user's activities, split into ones still running and ones already ended.
 * Data is fetched from the activity server into a per-user cache file, then read back from that
 * file, parsed with Gson and split by end time into two static lists that the adapter displays
 * with one divider row between them. onCreate builds the request URL, onCreateView starts
 * MyActiveTask, and that task's onPostExecute calls showData. The static update and updateData
 * methods refresh the list through static fields set by the most recent instance, so they depend
 * on onCreate and initView having run first. Tapping a row opens NewsContentViewActivity with that
 * activity's details.
 */
package com.galvovex.changannet.firstissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.MyActivityActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.MyActivity;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.mobile.common.StringUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 我的活动Fragment
 * */
public class MyActivityFragment extends BaseFragment {
	private static String TAG = "MyActivityFragment";
	private View view;
	private Activity activity;

	private LinearLayout myactivity_prepare_ll;
	private LinearLayout myactivity_data_ll;

	private RelativeLayout to_active_page;
	/**
	 * Static so the static updateData can reach the list from the most recently inflated view.
	 */
	private static ListViewOfNews activeList;
	
	/**
	 * Set in onCreate and read by the static methods, the background tasks and the adapter.
	 */
	private static Context mContext;

	private SharedPreferences user_info;
	private SharedPreferences sp;
	
	public static String jsonData;
	/**
	 * These two lists are filled only by sortByEndTime; the adapter holds these same list objects,
	 * so refilling them and notifying the adapter is what refreshes the rows.
	 */
	private static List<MyActivity.Active> endActivities = new ArrayList<MyActivity.Active>();
	private static List<MyActivity.Active> startActivities = new ArrayList<MyActivity.Active>();
	
	/**
	 * Falls back to "0" without an account; it appears both in the request URL and in the cache
	 * file name, so each user id gets its own cache file.
	 */
	private static String userId = "0";// 用户的ID
	/**
	 * Static, so it survives view recreation and picks which panel onCreateView shows before
	 * loading finishes.
	 */
	private static boolean hasData = false;

	/**
	 * Built once in onCreate from the paging values at that moment; every request in this class
	 * uses this same string.
	 */
	private static String myActiveUrl;
	public static ActiveAdapter activeAdapter;
	
	private TextView toActivity;

	private ReaderApplication readApp = null;
	private HomeMainView main_show_view;

	private int theNewsID;

	/**
	 * Single-element arrays so the handler inside getNextData can write the paging position back
	 * through its final parameters.
	 */
	private int[] thisLastdocID = {0};
	private int[] thisRowNumber = {0};
	private String activityName;
	private String entity;

	private FooterView footerView = null;
	private boolean hasMore;

	private boolean isOutTime;

	private String articleType = "";

	private String theTitle = "";

	private String theShareUrl;
	
	private int startCounter;
	/**
	 * Unsorted list of everything received: showData sets it to the parsed list and getNextData
	 * appends later pages to it.
	 */
	private List<MyActivity.Active> allActivities = new ArrayList<MyActivity.Active>();
	
	/**
	 * Created on the thread that constructs the fragment, so its messages are handled on that
	 * thread's looper.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by showData when the cached JSON parses to null.
			case -1:
				Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		
		// A null account means no signed-in user, so the guest id "0" is used.
		Account account=Account.checkAccountInfo();
		if(account!=null){
			userId=account.getUserId();
		}else{
			userId="0";
		}
		
		// On the first build both paging arrays hold 0, so for user id 12 the query ends in
		// userId=12&count=50&lastActivityId=0&rowNumber=0.
		myActiveUrl = readApp.activityServer + "getActivitiesByUserId?userId="+ userId+ "&count=50" +
						"&lastActivityId="+thisLastdocID[0]+"&rowNumber="+thisRowNumber[0];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.member_center_myactivity, container,false);
		initView(view);
		
		// Shows the panel matching the last known state right away, before the new fetch
		// completes.
		if (hasData) {
			myactivity_prepare_ll.setVisibility(View.GONE);
			myactivity_data_ll.setVisibility(View.VISIBLE);
		} else {
			myactivity_prepare_ll.setVisibility(View.VISIBLE);
			myactivity_data_ll.setVisibility(View.GONE);
		}
		
		// A fresh fetch is started every time the view is created.
		loadingData();
		return view;
	}

	private void initView(View view) {
		// The footer is prepared here but only attached to the list by getNextData.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		
		myactivity_prepare_ll=(LinearLayout) view.findViewById(R.id.myactivity_prepare_ll);
		toActivity=(TextView) view.findViewById(R.id.toactivity);
		myactivity_data_ll=(LinearLayout) view.findViewById(R.id.myactivity_data_ll);
		to_active_page=(RelativeLayout) view.findViewById(R.id.to_active_page);
		activeList=(ListViewOfNews) view.findViewById(R.id.lv_member_center_active);
		
		toActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MyActivityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("theParentColumnName", "活动");
				bundle.putInt("thisAttID", 23746);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		// Both clickable views open the same screen with the same extras.
		to_active_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MyActivityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("theParentColumnName", "活动");
				bundle.putInt("thisAttID", 23746);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		activeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemId returns the row position, so doSomeThing receives a raw position
					// that still counts the divider row.
					doSomeThing((int)parent.getAdapter().getItemId(position));
				}
			});
	}

	private void loadingData(){
		MyActiveTask activityTask=new MyActiveTask(myActiveUrl);
		activityTask.execute();
	}

	/**获取网络数据，并更新*/
	public static void getMyActivityDataFromWeb() {
		// Fetch and file write run in doInBackground; onPostExecute runs updateData on the UI
		// thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Log.i(TAG, "myActiveUrl===" + myActiveUrl);
				
				jsonData = YxyUtils.getData(myActiveUrl);
				String folderName = "FounderReader" + File.separator + "MyActivityData";
				String fileName = userId + "_myactivity.txt";
				// A null response leaves the previous cache file untouched, so updateData then
				// shows the older cached data again.
				if (jsonData != null) {
					FileUtils.writeFile(mContext, folderName, fileName,jsonData.getBytes(), FileUtils.STORE_PLACE_PHONE);
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				updateData();

			};

		}.execute();
	}

	private String theContentUrl = "";
	/**
	 * Positions map onto the adapter layout: positions below the ongoing count are ongoing items,
	 * the position equal to it is the divider and is ignored, later ones map to endActivities at
	 * position minus the ongoing count minus one. With 3 ongoing items, position 5 selects ended
	 * item 1.
	 */
	protected void doSomeThing(int position) {
		String endTime;
		String stratTime;
		String address;
		if(position<startActivities.size()){
			theNewsID = startActivities.get(position).getArticleId();
			theContentUrl = readApp.columnServer + "getArticleContent?articleId="+ theNewsID + "&version=0";
			theTitle=startActivities.get(position).getArticleTitle();
			articleType="64";
			endTime=startActivities.get(position).getEndTime();
			stratTime=startActivities.get(position).getStratTime();
			address=startActivities.get(position).getAddress();
			theShareUrl=startActivities.get(position).getArticleUrl();
			isOutTime=false;//未结束活动
		}else if(position==startActivities.size()){
			return;
		}else{
			int temp=position-startActivities.size()-1;
			theNewsID = endActivities.get(temp).getArticleId();
			theContentUrl = readApp.columnServer + "getArticleContent?articleId="+ theNewsID + "&version=0";
			theTitle=endActivities.get(temp).getArticleTitle();
			articleType="64";
			endTime=endActivities.get(temp).getEndTime();
			stratTime=endActivities.get(temp).getStratTime();
			address=endActivities.get(temp).getAddress();
			theShareUrl=endActivities.get(temp).getArticleUrl();
			isOutTime=true;//结束活动
		}
		
		// These extras are read by NewsContentViewActivity; isMyActivity, isOutTime, the times and
		// address come only from this screen.
		Bundle bundle=new Bundle();
		bundle.putInt("theNewsID", theNewsID);							// int, 						-- 	当前新闻内容的ID
		bundle.putString("imageUrl", "");						// String, 					-- 	当前新闻内容頭图
		bundle.putString("columnId", "0");						// String, 					-- 	所属栏目ID
		bundle.putInt("totalCounter", 1);							// int, 						-- 	当前栏目中列表中的所有新闻数量
		bundle.putInt("currentID", 0);							// int, 						-- 	当前新闻内容在列表中的位置ID
		bundle.putInt("thisParentColumnId", 0);					// int, 						-- 	当前新闻内容所属栏目ID
		bundle.putString("thisParentColumnName", "");			// String, 					-- 	当前新闻内容所属栏目名称
		bundle.putString("theTitle", theTitle);							// String, 					-- 	当前新闻内容标题
		bundle.putString("theAbstract", theTitle);						// String, 					-- 	当前新闻内容摘要
		
		bundle.putString("theShareUrl", theShareUrl);			// String, 					-- 	当前新闻内容分享链接
		bundle.putString("theContentUrl", theContentUrl);		// String, 					-- 	当前新闻内容URL链接

		bundle.putString("articleType", articleType);				// String, 					-- 	当前新闻内容的正文类型
		bundle.putBoolean("isCollect", false);					// Boolean,					-- 	是否为收藏
		bundle.putBoolean("isTuiS", false);						// Boolean,					-- 	是否为热点推送或推送
		bundle.putBoolean("isMyActivity", true);				// Boolean,					-- 	是否为我的活動
		bundle.putBoolean("isOutTime", isOutTime);
		bundle.putString("endTime", endTime);
		bundle.putString("stratTime", stratTime);
		bundle.putString("address", address);
				
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, NewsContentViewActivity.class);
		startActivity(intent);
	}

	/*更新ListView数据*/
	public static void updateData() {
		// Reads the cache file instead of the response itself, so it shows whatever content was
		// last written there.
		Gson gson=new Gson();
		String folderName = "FounderReader" + File.separator + "MyActivityData";
		String fileName = userId + "_myactivity.txt";
		File file=FileUtils.getFile(mContext, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
		if(file != null && file.exists()){
			jsonData=FileUtils.readJS(file);// 读取本地最新的数据
			if(jsonData!=null && !StringUtils.isBlank(jsonData)){
				MyActivity activity=gson.fromJson(jsonData, MyActivity.class);
				sortByEndTime(activity.getActivities());
				// The first successful refresh installs the adapter and swaps the panels by
				// looking them up from the list's root view, since this static method has no
				// instance view fields.
				if(activeAdapter==null || !hasData){
					activeAdapter=new ActiveAdapter(mContext, startActivities, endActivities);
					activeList.setAdapter(activeAdapter);
					View root=activeList.getRootView();
					root.findViewById(R.id.myactivity_prepare_ll).setVisibility(View.GONE);
					root.findViewById(R.id.myactivity_data_ll).setVisibility(View.VISIBLE);
					hasData=true;
				}
				// Passes the same list objects the adapter already holds, then asks the list to
				// redraw.
				activeAdapter.setData(startActivities,endActivities);
				activeAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads the cache file written by MyActiveTask, sets up the paging position and installs a new
	 * adapter; a missing or blank file shows the empty panel.
	 */
	public void showData() {
		Gson gson=new Gson();
		String folderName = "FounderReader" + File.separator + "MyActivityData";
		String fileName = userId + "_myactivity.txt";
		File file=FileUtils.getFile(mContext, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
		if(file != null && file.exists()){
			jsonData=FileUtils.readJS(file);// 读取本地最新的数据
			if(jsonData!=null && !StringUtils.isBlank(jsonData)){
				hasData=true;
				myactivity_prepare_ll.setVisibility(View.GONE);
				myactivity_data_ll.setVisibility(View.VISIBLE);
				
				MyActivity activity=gson.fromJson(jsonData, MyActivity.class);
				if(activity!=null){
					if(activity.getActivities()!=null && !activity.getActivities().isEmpty()){
						// Paging position comes from the last item in server order before sorting:
						// with 50 items, thisRowNumber becomes 49 and thisLastdocID the id of item
						// 49.
						thisRowNumber[0]=activity.getActivities().size()-1;
						thisLastdocID[0]=activity.getActivities().get(thisRowNumber[0]).getActivityId();
					}

					// Keeps the parsed list itself; sortByEndTime only copies its items into the
					// two static lists and leaves this list in server order.
					allActivities=activity.getActivities();
					
					//对数据进行排序
					sortByEndTime(activity.getActivities());
				
					activeAdapter=new ActiveAdapter(mContext, startActivities, endActivities);
					activeList.setAdapter(activeAdapter);
				}else{
					// Parsed result was null, so the error toast is posted through handle.
					Message msg=Message.obtain();
					msg.what=-1;
					handle.sendMessage(msg);
				}
			}else{
				hasData=false;
				myactivity_prepare_ll.setVisibility(View.VISIBLE);
				myactivity_data_ll.setVisibility(View.GONE);
			}
		}else{
			hasData=false;
			myactivity_prepare_ll.setVisibility(View.VISIBLE);
			myactivity_data_ll.setVisibility(View.GONE);
		}
	}

	/*下载更多数据*/
	private void getNextData(final int[] thisLastdocID, final int[] thisRowNumber) {
		// The footer shows loading text and a spinner until the handler below receives a result.
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				// Restores the footer for both the failure and the success message.
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				switch (message.what) {
				case -1:
					Toast.makeText(mContext, "下载数据失败", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					MyActivity thisActivity = (MyActivity) message.obj;
					if(thisActivity!=null){
						hasMore= thisActivity.isHasMore();
						// Checking the footer count keeps the footer from being added twice.
						if (activeList.getFooterViewsCount() != 1) {
							activeList.addFooterView(footerView);
						}
						// The new page is appended to the merged list, and the paging position is
						// taken from that merged list: 50 existing plus 20 new gives thisRowNumber
						// 69.
						allActivities.addAll(thisActivity.getActivities());
						thisActivity.setActivities(allActivities);//合并已有数据
						thisRowNumber[0]=thisActivity.getActivities().size()-1;
						thisLastdocID[0]=thisActivity.getActivities().get(thisRowNumber[0]).getActivityId();
						if (hasMore) {
							if (activeList.getFooterViewsCount() != 1) {
								activeList.addFooterView(footerView);
							}
						}else{
							// Without more pages the footer is removed from the list.
							activeList.removeFooterView(footerView);
						}
						// The whole merged list is split again, so both sections are rebuilt from
						// scratch.
						sortByEndTime(thisActivity.getActivities());
						activeAdapter.setData(startActivities,endActivities);
						activeAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(mContext, "加载更多数据失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}

		};
		// The request runs on a plain thread, and its result reaches the UI only through the
		// handler created on the calling thread.
		new Thread() {

			@Override
			public void run() {

				String url_more_active = myActiveUrl;// 请求数据的接口
				String json_active = YxyUtils.getData(url_more_active);// 请求得到的数据
				if (json_active != null && !StringUtils.isBlank(json_active)) {
					Gson mGson = new Gson();
					// fromJson may return null here; the handler's case 1 shows a toast for that.
					MyActivity thisActivity = mGson.fromJson(json_active, MyActivity.class);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = thisActivity;
					handler.sendMessage(message);
				} else {
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}

		}.start();
	}
		
	public void setHomeMainView(HomeMainView main_show_view) {
			this.main_show_view=main_show_view;
	}

	/*按活动结束时间对活动列表进行排序*/
	public static void sortByEndTime(List<MyActivity.Active> allActivities2) {
		// Clears the lists the adapter shares before refilling them, so items are never duplicated
		// across calls.
		endActivities.clear();
		startActivities.clear();
		Date nowDate=new Date();
		// End times must match year-month-day hour:minute text to be compared with the current
		// time.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(allActivities2!=null){
			for(int i=0;i<allActivities2.size();i++){
				// Items with a null or blank end time go to the ended list, as do ones whose text
				// fails to parse.
				if(allActivities2.get(i).getEndTime()!=null&&!StringUtils.isBlank(allActivities2.get(i).getEndTime())){
					try {
						Date date=sdf.parse(allActivities2.get(i).getEndTime());
						// Only an end strictly before now counts as ended; an end at or after now
						// stays ongoing. Each list keeps the input order.
						if(date.before(nowDate)){
							endActivities.add(allActivities2.get(i));
						}else{
							startActivities.add(allActivities2.get(i));
						}
					} catch (ParseException e) {
						endActivities.add(allActivities2.get(i));
						e.printStackTrace();
					}
				}else{
					endActivities.add(allActivities2.get(i));
				}
			}
		}
	}
	
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		private TextView time;
		private TextView location;
		private TextView articleTitle;
		private ImageView diver;
	}
	
	class MyActiveTask extends AsyncTask<Void, Void, Void>{
		
		/**
		 * These fields hide the outer jsonData and myActiveUrl; the URL is fixed when the task is
		 * constructed.
		 */
		String jsonData;
		String myActiveUrl;
		public MyActiveTask(String myActiveUrl) {
			this.myActiveUrl=myActiveUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			jsonData = YxyUtils.getData(myActiveUrl);
			String folderName = "FounderReader" + File.separator + "MyActivityData";
			String fileName = userId + "_myactivity.txt";
			if (jsonData != null) {
				FileUtils.writeFile(mContext, folderName, fileName,jsonData.getBytes(), FileUtils.STORE_PLACE_PHONE);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// showData reads the file back, so after a failed fetch it still shows the previously
			// cached data.
			showData();
		}
	}

	/**
	 * 更新数据
	 * */
	public static void update() {
		// Static entry point for refreshing without an instance; it relies on static fields set by
		// an earlier onCreate and initView.
		getMyActivityDataFromWeb();
	}
	
	/**
	 * Rows are laid out as all ongoing items, then one divider row, then all ended items.
	 */
	static class ActiveAdapter extends BaseAdapter{

		private String time;
		private String location;
		private String articleTitle;
		private Context context;
		private List<MyActivity.Active> startList;
		private List<MyActivity.Active> endList;
		
		public ActiveAdapter(Context mContext,List<MyActivity.Active> startList,List<MyActivity.Active> endList) {
			this.context=mContext;
			this.startList=startList;
			this.endList=endList;
		}
		
		public void setData(List<MyActivity.Active> startList2,List<MyActivity.Active> endList2) {
			this.startList=startList2;
			this.endList=endList2;
		}

		@Override
		public int getCount() {
			// The divider row exists only when there are ended items: 3 ongoing and 2 ended give 6
			// rows, 3 ongoing and none ended give 3.
			if(endList.size()==0){
				return startList.size();
			}
			return startList.size()+endList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			Object obj;
			if(position<startList.size()){
				obj=startList.get(position);
			}else if(position==startList.size()){
				// The divider row has no backing item, so getItem returns null for it.
				obj=null;
			}else{
				int temp=position-startList.size()-1;
				obj=endList.get(temp);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position<startList.size()){
				// These adapter fields are scratch values overwritten on each getView call.
				articleTitle=startList.get(position).getArticleTitle();
				time=startList.get(position).getEndTime();
				location=startList.get(position).getAddress();
			}else if(position == startList.size()) {
				// 已结束活动的分隔栏
				return View.inflate(context, R.layout.member_center_active_end, null);
			}else{
				int temp=position-startList.size()-1;
				articleTitle=endList.get(temp).getArticleTitle();
				time=endList.get(temp).getEndTime();
				location=endList.get(temp).getAddress();
			}
			
			ViewHolder viewHolder;
			
			// A recycled view is reused only if it is a RelativeLayout; anything else is replaced
			// by a newly inflated item row carrying a ViewHolder tag.
			if(convertView == null || !(convertView instanceof RelativeLayout)){
				
				convertView=View.inflate(context, R.layout.member_center_active_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.time=(TextView) convertView.findViewById(R.id.tv_member_center_active_time);
				viewHolder.articleTitle=(TextView) convertView.findViewById(R.id.tv_member_center_item_title);
				viewHolder.location=(TextView) convertView.findViewById(R.id.tv_member_center_active_location);
				viewHolder.diver = (ImageView) convertView.findViewById(R.id.myActivity_diver);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.articleTitle.setText(articleTitle);
			// The time line shows the activity's end time, not its start time.
			viewHolder.time.setText("时间："+time);
			viewHolder.location.setText("地点："+location);
			return convertView;
			
		}
		
	}
}
