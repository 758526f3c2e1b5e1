/*
 * Shows the detail screen for one live item: a header built from the SeeLiving passed in the
 * fragment arguments under "seeLiving", above a pull-to-refresh list of SeeLiving entries.
 * initData first looks in a per-item SharedPreferences cache. It posts handler messages to show
 * the cached list and header image only when both exist; otherwise it requests the "liveView"
 * endpoint. getDataFromNet pages with start, countPerPage and lastFileId. It replaces the list on
 * refresh, appends on load-more, and writes refreshed results back to the cache. onRefresh and
 * onLoadMore reset or advance those paging fields after a two-second delay.
 */
package com.galvovex.changannet.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.ImageGalleryActivity;
import com.galvovex.changannet.adapter.SeeDetailLivingListAdapter;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.bean.SeeLivingAttachment;
import com.galvovex.changannet.bean.SeeLivingGroup;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.helper.SeeHelper;
import com.galvovex.changannet.util.NetworkUtils;
import com.galvovex.changannet.view.markmao.pulltorefresh.widget.XListView;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SeeDetailLivingFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Replaced in initData by the argument object; initListHeader reads its content and
	 * attachments, so initData must run first.
	 */
	private SeeLiving mCurrentLiving = new SeeLiving();
	private Bundle intentBundle;

	private View parentView;
	private LayoutInflater mInflater;
	private Context mContext;
	
	private XListView vListView;
	private SeeDetailLivingListAdapter mAdapter;
	private ArrayList<SeeLiving> mDataList = new ArrayList<SeeLiving>();
	
	/**
	 * Per-item cache name, used both as the SharedPreferences file name and as the suffix of the
	 * header URL entry; for fileId "42" it is cacheSPKey2 + "_42", and the URL is stored under
	 * "headImageUrl" + that key.
	 */
	private String key;
	private SharedPreferences sp_cache;
	private SharedPreferences sp_time_cache;
	
	private String headImageUrl;

	private ReaderApplication readApp;
	private String server;
	private TextView vTitle;
	private ImageView vBgImage;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * What 0 does: rebinds a fresh adapter over mDataList. What 1 does: rewrites the title and
	 * loads headImageUrl into the header background. Both touch views, so they run on the looper
	 * of the thread that created the fragment.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0:
				mAdapter = new SeeDetailLivingListAdapter(mContext, mDataList);
				vListView.setAdapter(mAdapter);
				break;
			
			case 1:

				vTitle.setText(mCurrentLiving.content);
				
				// The application context ties this image request to the application's lifecycle
				// rather than to the fragment's.
				Glide.with(mContext.getApplicationContext())
				.load(headImageUrl)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.nflogo)
				.into(vBgImage);
				break;
			}
		}
	};
	
	/**
	 * lastRefreshTime 0 means no refresh was ever stored, which initView shows as the "never
	 * updated" label. start is the page offset, moved by countPerPage. lastFileId is the fileId of
	 * the last item of the latest full page ("0" after a reset). hasMoreData decides whether
	 * onLoadMore requests another page.
	 */
	private long lastRefreshTime;
	private int start = 0;
	private int countPerPage = 10;
	private boolean hasMoreData = false;
	private String lastFileId = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		
		// 初始化全局变量
        readApp = (ReaderApplication) getActivity().getApplication();
        server = readApp.getString(R.string.app_global_address);
		
		// The same preference file is written by onLoad, so the time read here is the one from the
		// last successful pull on any earlier visit.
		sp_time_cache = mContext.getSharedPreferences("seeLastRefreshTime", mContext.MODE_PRIVATE);
		lastRefreshTime = SeeHelper.getLastRefreshTime(sp_time_cache, 1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mInflater = inflater;
		parentView = inflater.inflate(R.layout.see_detail_living_list, container, false);
		return parentView;
	}
	
	/**
	 * initData reads mCurrentLiving before the header is built from it (title, and the picture or
	 * video its attachments open). initData runs before initView, but its handler messages and
	 * network callback run later on the main thread, after vListView and mAdapter exist.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initData();
		View header = initListHeader();
		initView(parentView, header);
	}

	private void initData() {
		intentBundle = getArguments();
		// The arguments must hold a Serializable SeeLiving under "seeLiving"; missing arguments or
		// a missing entry throws a NullPointerException on the next lines.
		mCurrentLiving = (SeeLiving) intentBundle.getSerializable("seeLiving");
		
		// Shared through SeeHelper: the cache save after a refresh rebuilds its key from this
		// value rather than from key.
		SeeHelper.currentId = mCurrentLiving.fileId;
		
		key = SeeHelper.cacheSPKey2 + "_" + SeeHelper.currentId;
		sp_cache = mContext.getSharedPreferences(key, mContext.MODE_PRIVATE);
		
		ArrayList<SeeLiving> list = (ArrayList<SeeLiving>) SeeHelper.getSeeCache(sp_cache, key);
		headImageUrl = sp_cache.getString("headImageUrl" + key, "");
				
		// The cache counts as a hit only when a list was stored and a non-blank header URL was
		// saved alongside it; either missing triggers a full network load that replaces the list.
		if(list != null && !StringUtils.isBlank(headImageUrl)){
			mDataList = list;
			mHandler.sendEmptyMessage(0);
			mHandler.sendEmptyMessage(1);
		}else{
			getDataFromNet(true);
		}
		
	}

	private void initView(View view, View header) {
		vListView = (XListView) view.findViewById(R.id.see_detail_living_list);
		
		vListView.setPullRefreshEnable(true);
		vListView.setPullLoadEnable(true);
		vListView.setXListViewListener(this);
		
		mAdapter = new SeeDetailLivingListAdapter(mContext, mDataList);
		
		vListView.addHeaderView(header);
		vListView.setAdapter(mAdapter);
		
		// Ten or more items (one full page of countPerPage) means another page may exist; for
		// example, 10 cached items show the load-more footer, while 9 hide it.
		if(mDataList.size() > 9){
			hasMoreData = true;
			vListView.setFooterVisible(View.VISIBLE);
		}else{
			hasMoreData = false;
			vListView.setFooterVisible(View.GONE);
		}
		
		if(lastRefreshTime == 0){
			vListView.setRefreshTime("从未更新");
		}else{
			vListView.setRefreshTime(DateUtils.transRelativeTime(DateUtils.transLongToString(lastRefreshTime, "yyyy-MM-dd HH:mm:ss")));
		}
	}
	
	private View initListHeader(){
		// Inflated without a parent because the list itself attaches it through addHeaderView.
		View view = mInflater.inflate(R.layout.see_detail_living_list_header, null, false);
		vTitle = (TextView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_title);
		vBgImage = (ImageView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_bg);
		ImageView icon_video = (ImageView) view.findViewById(R.id.icon_video);
		vTitle.setText(mCurrentLiving.content);
		
		if(mCurrentLiving.attachments != null && mCurrentLiving.attachments.size() == 1){
			SeeLivingAttachment attachment1 = mCurrentLiving.attachments.get(0);
			
		}
		
		if(mCurrentLiving.attachments != null && mCurrentLiving.attachments.size() > 1){
			final SeeLivingAttachment attachment1 = mCurrentLiving.attachments.get(0);
			final SeeLivingAttachment attachment2 = mCurrentLiving.attachments.get(1);
			
			if("1".equals(attachment1.type) && !"2".equals(attachment2.type)){
				imageLoader.displayImage(attachment1.url + ".1", vBgImage);
				
				vBgImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, ImageGalleryActivity.class);
		                i.putStringArrayListExtra("urls", getAttachmentsUrl2());
		                i.putExtra("position", 0);
		                startActivity(i);
					}
				});
				
			}else if("1".equals(attachment1.type) && "2".equals(attachment2.type)){
				icon_video.setVisibility(View.VISIBLE);
				imageLoader.displayImage(attachment1.url + ".1", vBgImage);
				ArrayList<String> videoThumbnail = new ArrayList<String>();
				videoThumbnail.add(attachment1.url);
				ArrayList<String> videoPath = new ArrayList<String>();
				videoPath.add(attachment2.url);
				
				icon_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = attachment1.url;
	                    Intent intent = new Intent(Intent.ACTION_VIEW);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    intent.setDataAndType(Uri.parse(attachment2.url), "video/*");
	                    startActivity(intent);
					}
				});
				
				vBgImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = attachment1.url;
						Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                intent.setDataAndType(Uri.parse(attachment2.url), "video/*");
		                startActivity(intent);
					}
				});

			}
		}
		
		
		return view;
	}
	
	/**
	 * Returns the attachment URLs in their stored order; attachments must be non-null.
	 */
	public ArrayList<String>getAttachmentsUrl(){
        ArrayList<String> urls = new ArrayList<String>();
        for (int i=0; i<mCurrentLiving.attachments.size(); i++){
            urls.add(i, mCurrentLiving.attachments.get(i).url);
        }
        return urls;
	}
	
	/**
	 * Same as getAttachmentsUrl with ".2" appended to each, so a URL "a" becomes "a.2"; this is
	 * the list the header gallery opens.
	 */
	public ArrayList<String>getAttachmentsUrl2(){
        ArrayList<String> urls = new ArrayList<String>();
        for (int i=0; i<mCurrentLiving.attachments.size(); i++){
            urls.add(i, mCurrentLiving.attachments.get(i).url + ".2");
        }
        return urls;
	}
	
	private void initListHeaderListener() {
	}
	
	/**
	 * Without a network only a toast is shown and no paging state changes. Otherwise it sends one
	 * GET to server + "liveView" with the item's fileId, the current start, countPerPage, the
	 * device location and lastFileId. Failures are only logged.
	 */
	private void getDataFromNet(final boolean isRefreshData) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "请检查您的网络设置", 1000)
					.show();
		} else {
			FinalHttp finalHttp = new FinalHttp();
			
			double la = readApp.locationUtil.getLatitude();
			double lo = readApp.locationUtil.getLongitude();
			
			AjaxParams params = SeeHelper.getSeeListParams("0", mCurrentLiving.fileId, start, countPerPage, la, lo, lastFileId);
			
			Log.d("INTERFACE", "GET URL = " + FinalHttp.getUrlWithQueryString(server + "liveView", params));

			finalHttp.get(server + "liveView",
					params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d("INTERFACE", "liveView failer: " + strMsg);
					}

					@Override
					public void onSuccess(String result) {
						Log.d("INTERFACE", result == null ? "null" : "liveView result: " + result);
	
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = (JSONObject) JSONObject.parse(result);
							
		
							if (jsonObject == null) {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), 1000).show();
							} else {
								
								// The header picture comes from main.attachments[0].url. Saving it
								// under "headImageUrl" + key is what lets initData's cache check
								// succeed next time.
								if(jsonObject.getJSONObject("main")!=null
										&& jsonObject.getJSONObject("main").getJSONArray("attachments")!=null
										&& jsonObject.getJSONObject("main").getJSONArray("attachments").size()>0){
									Map<String, String> map = (Map<String, String>) jsonObject.getJSONObject("main").getJSONArray("attachments").get(0);
									headImageUrl = map.get("url");
									mHandler.sendEmptyMessage(1);
									sp_cache.edit().putString("headImageUrl" + key, headImageUrl).commit();
								}
								
								// The whole response is parsed again as a SeeLivingGroup; a null
								// list ends paging and leaves the shown list as it was.
								SeeLivingGroup data = JSONObject.parseObject(jsonObject.toJSONString(), SeeLivingGroup.class);
								Log.d("INTERFACE", "get data : " + (data == null ? "data null" : data.toString()));
								
								if(data.list == null){
									hasMoreData = false;
									vListView.setFooterVisible(View.GONE);
								}else{
									// A full page keeps paging open and records its last fileId as
									// the cursor. For example, 10 items ending in fileId "87" give
									// lastFileId "87", and the next load sends start 10 with "87".
									// A shorter page hides the footer.
									if(data.list.size() >= countPerPage){
										lastFileId = data.list.get(data.list.size()-1).fileId;
										hasMoreData = true;
										vListView.setFooterVisible(View.VISIBLE);
									}else if(data.list.size() < countPerPage){
										hasMoreData = false;
										vListView.setFooterVisible(View.GONE);
									}
									
									// Refresh replaces the entries and load-more appends them,
									// always in place. The adapter holds this same list object, so
									// reassigning mDataList would detach it.
									if(isRefreshData){
										mDataList.clear();
										mDataList.addAll(data.list);
									}else{
										mDataList.addAll(data.list);
									}
		
									mAdapter.notifyDataSetChanged();
									
									// Only refreshed results are cached, so the stored list never
									// includes pages appended by load-more.
									if (isRefreshData) {
										SeeHelper.saveSeeCache(sp_cache, SeeHelper.cacheSPKey2 + "_" + SeeHelper.currentId , mDataList);
									}
								}
							}
						}else{
							Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), 1000).show();
						}
					}
				});
		}
	}
	
	/**
	 * Stops both list indicators, shows "now" as the refresh label, and stores the time that
	 * onCreate reads on the next visit.
	 */
	private void onLoad() {
		vListView.stopRefresh();
		vListView.stopLoadMore();
		vListView.setRefreshTime(DateUtils.transRelativeTime(DateUtils.transLongToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
		SeeHelper.setLastRefreshTime(sp_time_cache, System.currentTimeMillis(), 1);
	}

	@Override
	public void onRefresh() {
		// After two seconds it either just stops the indicators when offline, or resets start to 0
		// and lastFileId to "0" so the request asks for the first page again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "请检查您的网络设置", 1000).show();
					vListView.stopRefresh();
					vListView.stopLoadMore();
				} else {
					start = 0;
					lastFileId = "0";
					getDataFromNet(true);
					onLoad();
				}
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		// When more data is expected, start moves forward by one page (0 to 10, then 20) and the
		// results are appended. Otherwise the footer state is changed and nothing is requested.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "请检查您的网络设置", 1000).show();
					vListView.stopRefresh();
					vListView.stopLoadMore();
				} else {
					if(hasMoreData){
						start += countPerPage;
						getDataFromNet(false);
						vListView.stopRefresh();
						vListView.stopLoadMore();
					}else{
						vListView.setFootersState(3);
					}
				}
			}
		}, 2000);
	}

}
