/*
 * Downloads news for offline reading on a worker thread and reports progress in a notification and
 * by broadcast. onStart runs offlineDownload on one thread. For each top-level column listed in
 * R.xml.list_toolbar it regenerates the column file, then, for each sub-column, downloads a list
 * of up to 20 articles with their thumbnails, content JSON and content images. Every progress
 * change goes through setProgress, which updates mProgress and
 * ReaderApplication.OfflineDownProgress, sends a broadcast and posts to offlineDownloadHandler,
 * and the handler redraws the notification. The flags interruptted (a failed download or no
 * network) and cancelled (set in onDestroy) stop the loops at their next check.
 */
package com.galvovex.changannet.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.OfflineDownloadActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.AsyncImageLoader;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineDownloadService extends Service {
	// 日志类名
	private static final String TAG = "OfflineDownloadService";
	
	private static final int DOWN_COLUMN_NUM=4;
	
	/**
	 * When mProgress reaches this value, the handler shows the finished notification and stops the
	 * service.
	 */
	private static final int DOWN_COLUMN_PROGRESS=100;
	
	/**
	 * Static, so every instance in the process shares it; the download thread writes it and the
	 * handler reads it.
	 */
	private static int mProgress=0;
	
	private ReaderApplication readApp=null;
	private AsyncImageLoader asyncImageLoader=null;
	private NotificationManager mNotificationManager;
	
	private Notification notification;
	//正常情况的通知栏进度条
	private RemoteViews mRemoteViews;
	//下载完成的通知栏的栏的View
	private RemoteViews mRemoteViews2;
	//下载失败的通知栏的View
	private RemoteViews mErrorRemoteViews;
	
	private PendingIntent mPendingIntent;
	//重置网络的Intent
	private PendingIntent mErrorPendingIntent;
	
	/**
	 * onCreate completes this as "&size=" plus ShowBigImageSize plus "&resolution=" plus the
	 * screen resolution, and the result is appended to each content-image URL.
	 */
	private String imgSize="&size=";
	
	//标志变量，下载过程中取消下载
	private boolean cancelled=false;
	//标志变量，下载过程中，下载失败了，可能是网络问题或者其他
	private boolean interruptted=false;
	
	/**
	 * Kept so that onStart can tell whether a download is already running.
	 */
	Thread mDownThread;
	
	/**
	 * Cleared on cancel and in onDestroy so the finished thread does not report 100.
	 */
	private boolean mThreadAlive=true;

	@Override
	public void onCreate() {
		super.onCreate();

		//获取ReaderApplication的实例，来获取配置值等
		this.readApp=(ReaderApplication)this.getApplication();
		//获取通知栏
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//开始的通知
        notification = new Notification(R.drawable.more_5_item_down,
        		"正在下载离线新闻", System.currentTimeMillis());
         
        // The ongoing flag keeps the notification in place while downloading; the handler clears
        // it on completion or error.
        notification.flags = Notification.FLAG_ONGOING_EVENT;        
        
		//显示下载图片的
		this.asyncImageLoader = new AsyncImageLoader(this.readApp.getApplicationContext());
		
		//图片大小，现在配置里面
		imgSize +=this.readApp.getString(R.string.ShowBigImageSize)+"&resolution="+this.readApp.screenResolution;
        
		mRemoteViews = new RemoteViews(getPackageName(),R.layout.notifyoffdown);
		mRemoteViews2 = new RemoteViews(getPackageName(),R.layout.notifyfinish);
        //点击通知进入OfflineDownloadActivity
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,OfflineDownloadActivity.class), 0);
		
		//下载错误的View
		mErrorRemoteViews = new RemoteViews(getPackageName(),R.layout.notifyerror);		
		
		//重新设置网络
		Intent wifiSettingsIntent = new Intent("/");
        // This points the intent at the system wireless settings screen, which the error
        // notification opens when tapped.
        ComponentName cm = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");      
        wifiSettingsIntent.setComponent(cm);
        wifiSettingsIntent.setAction("android.intent.action.VIEW");         
        mErrorPendingIntent=PendingIntent.getActivity(this,0,wifiSettingsIntent, 0);    
	}	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A start request that arrives while the thread is running is ignored.
		if(mDownThread!=null && mDownThread.isAlive())
			return;
		//重新下载
		mDownThread=new Thread(new Runnable(){
			@Override
			public void run() {
				if(mThreadAlive){
					offlineDownload();
					//下载完成，发送下载完成的通知，此处是不太严谨的代码
					if(mProgress>90){
						if(checkNetWork(OfflineDownloadService.this))
							if(mThreadAlive){
								setProgress(100);
							}
					}
				}
			}
		});
		mDownThread.start();		

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	 /**
     * 下载进度条和下载完成、网络异常的通知栏控制
     */
    private void setProgress(int curProgress) {
    	//控制最大为100
    	if(curProgress>100)
    		curProgress=100;

        //正常情况逻辑
      	if(!cancelled && !interruptted){    		    		
    		ReaderApplication.OfflineDownProgress=curProgress;
            mProgress = curProgress;
            
            //发送消息实现进度条的刷新
            offlineDownloadHandler.sendMessage(new Message());  
            
            //发送百分比进度的广播
            Intent local = new Intent();  
        	local.setAction("android.intent.action.DownloadProgressReceiver");  
	        local.putExtra("progress", mProgress);    
	        OfflineDownloadService.this.sendBroadcast(local);
    	}
    	//网络异常的下载控制
    	else if(interruptted){
    		ReaderApplication.OfflineDownProgress=-1;
    		mProgress = 0;     		
    		//网络异常的错误通知栏 
    		Message msg=new Message();
    		// The handler looks for the obj "Error" to choose the failure notification.
    		msg.what=-1;
    		msg.obj="Error";
    		offlineDownloadHandler.sendMessage(msg);
	        
            //停止服务
	        this.stopSelf();
		}
    	//取消下载
    	else if (cancelled){
    		ReaderApplication.OfflineDownProgress=-1;
    		mProgress = 0;
    		//线程停止标志
    		mThreadAlive=false;
    	}
    }
	 
	/**
	 * 1.先生成栏目结构文件
	 * 2.离线文件下载。
	 *   遍历二级栏目，下载栏目文件-》
	 *   遍历新闻，下载新闻图片和新闻内容
	 *   多图栏目的列表图片使用多图的尺寸
	 */
	private void offlineDownload(){
		//进入开始下载的逻辑以后，发送进度消息
		this.setProgress(0);
		
		//获取一级栏目列表
		ArrayList<HashMap<String, String>> listItems=XmlParseUtils.getList(this,R.xml.list_toolbar,"item");
		
		//新闻的当前进度
		int newsCurrentProgress=0;		
		
		//每个一级栏目占25的进度
		int oneColumnProgress=25;
		
		//1.遍历所有栏目，生成文件		
		for(int i=0;!cancelled && !interruptted &&i<listItems.size()-1;i++){
			int currentAttID=Integer.parseInt(listItems.get(i).get("id"));
			if(currentAttID>0){
				
				//先判断网络
				if(!checkNetWork(this)){
					interruptted=true;
					setProgress(0);
					return;
				}
				
				//1.生成当前一级栏目文件
				String columnServer = this.readApp.columnServer;

				int ret=ReaderHelper.columnsDocGenerate(this, columnServer, ReaderApplication.siteid, currentAttID,0L);
				// A result of -1 ends the whole download as a failure, and a result of 0 clears
				// the failure flag.
				if(ret==-1){
					interruptted=true;
					setProgress(0);
					return;
				}else{
					//下载异常状态重置
					if(ret==0)
						interruptted=false;
				}
				
				//取某一个一级栏目的二级栏目
				ArrayList<Column> ColumnsDemo= ReaderHelper.getColumnsByAttId(this,ReaderApplication.siteid,currentAttID);
				
				// Reports the start of this column's range before its sub-columns are fetched.
				setProgress(i*oneColumnProgress);
				
				//因为二级栏目下面的新闻需要分，所以根据二级栏目来算进度
				if(ColumnsDemo==null || ColumnsDemo.size()<=0){
					//没有二级栏目时，进度直接加
					setProgress(i*oneColumnProgress+oneColumnProgress);
				}else{
					//遍历所有子栏目
					int columnSize=ColumnsDemo.size();
					for(int j=0;!cancelled && !interruptted && j<columnSize;j++){
						Column column=ColumnsDemo.get(j);
						
						String columnId = "&columnId=" + column.getColumnID();
						
						Log.d("getColumnTopNum",column.getColumnTopNum()+"");
						
						//如果没网络则不往下执行,因为上面更新了栏目文件
						if(!checkNetWork(this)){
							interruptted=true;
							setProgress(0);
							return;
						}
						
						//下载此栏目的文件，取20条
						int result=ReaderHelper.columnTextFilesDocGenerate(this, this.readApp.columnServer, column.getColumnID(), column.getColumnVersion(), 0, 0, 20,currentAttID);
						// The network is checked again after the list file download, so a
						// connection lost during the call also ends the run.
						if(result==-1 || !checkNetWork(this)){
							interruptted=true;
							setProgress(0);
							return;
						}else{
							//下载异常状态重置
							if(result==0)
								interruptted=false;
						}
						
						//读取栏目的新闻列表
						HashMap<String, Object> tmpListmap=ReaderHelper.getColumnAtricalsMap(this, column.getColumnID(),0,20,FileUtils.getStorePlace(),currentAttID);					
						JSONArray newsList=MapUtils.getJSONArray(tmpListmap, "articles");
						
						//遍历此栏目的新闻列表
						for(int x = 0;!cancelled && !interruptted && newsList!=null && x < newsList.length(); ++x)
						{
							try
							{
								//在循环内判断一次
								if(!checkNetWork(this)){
									interruptted=true;
									setProgress(0);
									return;
								}
								
								JSONObject newsSummary = (JSONObject) newsList.get(x);
								//新闻的id列表
								int theNewsID=Integer.parseInt(newsSummary.getInt("fileId")+"");
								String imageUrl = newsSummary.getString("imageUrl");
								String theContentUrl=newsSummary.getString("contentUrl");
								
								//添加图片高度宽度来控制尺寸, 处理列表的缩略图 -- 缓存在小图的目录						
								//判断是否为多图栏目
								if(ReaderHelper.isImageColumn(this.readApp.getApplicationContext() , column.getColumnName())){
									imageUrl = imageUrl + "&size="+getString(R.string.ImgGridImageSize)+"&resolution="+this.readApp.screenResolution;
								}else{
									if(x<column.getColumnTopNum()){
										//置顶新闻的图片尺寸
										imageUrl = imageUrl + "&size="+getString(R.string.NewsListTopImageSize)+"&resolution="+this.readApp.screenResolution;
									}else{
										imageUrl = imageUrl + "&size="+getString(R.string.NewsListImageSize)+"&resolution="+this.readApp.screenResolution;
									}
								}
								
								ArrayList<String> imageUrls=new ArrayList<String>();
								//1.内容图片的下载，缩略图 -- 缓存在小图的目录
								try{
									// A failed thumbnail download is logged and skipped; it does
									// not set interruptted.
									ReaderHelper.downLoadThumbnailImage(this,currentAttID,theNewsID,imageUrl,columnId);
								}catch(Exception e){
									Log.i(TAG, "downLoadThumbnailImage: "+imageUrl);
								}
								
								try{
									ReaderHelper.downLoadThumbnailImageOld(this,currentAttID,theNewsID,imageUrl,columnId);
								}catch(Exception e){
									Log.i(TAG, "downLoadThumbnailImageOld: "+imageUrl);
								}
								
								//下载新闻内容，接口返回是JSON字符串，而位置是文件 
								//是视频就不下载，需要流量
								int newscontentresult = 0;
								if(!StringUtils.isBlank(theContentUrl) && !isVideo(theContentUrl))
									newscontentresult = ReaderHelper.downLoadNewsContent(this, currentAttID,theNewsID,theContentUrl,null);
								if(newscontentresult ==-1 ){
									interruptted=true; //网络异常
									setProgress(0);
									return;
								}else{
									//下载异常状态重置
									if(newscontentresult==0)
										interruptted=false;
								}
								
								//解析content里面存在的imageUrl，保存图片URL到缓存文件
								if(newscontentresult == 0){
									String sourceJson=ReaderHelper.getNewsContentJson(currentAttID,theNewsID,FileUtils.getStorePlace());
									imageUrls.addAll(ReaderHelper.parseImageUrls(sourceJson));
								}
								
								Log.d("imageUrls = ", imageUrls.toString());
								
								// The mapping file is written even when no content images were
								// found.
								ReaderHelper.createFileMappingJs(imageUrls, this,currentAttID,theNewsID,columnId);
								
								//下载新闻内容中的图片, 并保存到缓存
								
								for (String url : imageUrls)
								{
									// Each content-image URL becomes url + "&columnId=<id>" +
									// imgSize before it is loaded and cached.
									String imgBigUrl = url + columnId + imgSize;
									Drawable drawable = asyncImageLoader.loadImage(imgBigUrl);
									CacheUtils.saveDrawable(this.getBaseContext(), this.getResources(), currentAttID,theNewsID,imgBigUrl,drawable);						
								}
							}catch(Exception e){
								// An exception in one article is logged and the loop goes on to
								// the next article.
								Log.i(TAG, e.toString());
							}
						}
						
						//控制各级别栏目进度
						newsCurrentProgress=(int)(oneColumnProgress*((j+1)*1.0f/columnSize));
						
						setProgress(i*oneColumnProgress+newsCurrentProgress);
					}
				}
			}
		}
			
	}
	
	/**
	 * Created without an explicit Looper while the service is constructed, so messages sent from
	 * the download thread are handled on the thread that built the service.
	 */
	Handler offlineDownloadHandler = new Handler( )  
    {  
        @Override  
        public void handleMessage(Message msg)  
        {
    		//显示下载完成的逻辑
        	if(mProgress==DOWN_COLUMN_PROGRESS){
        		notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        		notification.flags |= Notification.FLAG_AUTO_CANCEL;
        		stopSelf();
            	notification.contentView=mRemoteViews2; 
            	notification.tickerText = "已经成功下载离线新闻";  
        	}
        	else{
        		//网络异常
        		if(interruptted && msg.obj!=null && "Error".equalsIgnoreCase(msg.obj.toString())){
		    		notification.tickerText="离线新闻下载失败";	//错误提醒
		    		notification.contentView = mErrorRemoteViews;
		    		//点击网络设置
		    		notification.contentIntent = mErrorPendingIntent;  
		    		notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
		            //点击后自动清除
		    		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		    		mNotificationManager.notify(0, notification);
		    		super.handleMessage(msg); 
		    		return;
        		}
	            mRemoteViews.setProgressBar(R.id.progressBar, 100,  
	            		mProgress, false);
	            mRemoteViews.setTextViewText(R.id.progresstip, mProgress + "%");  
	            notification.contentView = mRemoteViews;
	            notification.tickerText = "正在下载离线新闻"; 
	        }

            notification.contentIntent = mPendingIntent;  
            // Every post uses notification id 0, so each update replaces the previous one.
            mNotificationManager.notify(0, notification);  
            
        	
            super.handleMessage(msg);           
        }  
    };
    
	private static boolean isVideo(String strURL)
	{
		// The check ignores case, so "A.MP4" counts as video, but a URL with text after the
		// extension, such as "clip.mp4?x=1", does not.
		return strURL.toLowerCase().endsWith(".mp4") || strURL.toLowerCase().endsWith(".3gp");
	}
    
	 //关闭线程
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The flags stop the loops at their next check; the thread itself is not interrupted.
    	this.cancelled=true;
    	this.mThreadAlive=false;
    	// The notification is removed only when the run neither failed nor finished, so the error
    	// and completion notifications stay visible.
    	if(!interruptted && mProgress!=DOWN_COLUMN_PROGRESS){
    		offlineDownloadHandler.removeCallbacksAndMessages(null);
    		mNotificationManager.cancel(0);
    	}
    }
    
	/**
	 * 强制检查网络状态
	 * @param context 
	 * @return 没网络返回false否则返回true
	 */
	public static boolean checkNetWork(Context context)
	{
		boolean mRet = false;
		ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online means an active network exists and reports itself available.
		if (connectManager.getActiveNetworkInfo() != null && connectManager.getActiveNetworkInfo().isAvailable()){
			mRet = true;
		}
		if (!mRet){
			Log.i(TAG, "The network is not to force!");
		}
		return mRet;
	}
	
}
