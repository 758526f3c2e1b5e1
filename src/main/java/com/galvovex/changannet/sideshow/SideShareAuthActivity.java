/*
 * Provides a side page where the user links Sina Weibo and Tencent Weibo accounts through
 * ShareSDK, starts an offline news download and clears caches. onCreate wires the two
 * CheckedTextViews to this activity's onClick, which routes through performClick to auth by view
 * id. auth first stores a main-thread Handler in handlerAuth, then registers a platform listener
 * whose callbacks post a Message with arg1 set to 0 (error), 1 (complete) or 2 (cancel) and the
 * platform in obj. The Handler turns these messages into toasts, and on success it checks the
 * matching box and shows the nickname.
 */
package com.galvovex.changannet.sideshow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.service.OfflineDownloadService;
import com.galvovex.changannet.thread.CacheDeleteThread;
import com.galvovex.mobile.common.DialogUtils;
import com.galvovex.mobile.common.DialogUtils.DialogCallBack;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SideShareAuthActivity extends BaseActivity implements OnClickListener{
	private TextView textTitle;
	private View backBtn;
	private View pageView;	

	private SharedPreferences sharedPreferences = null;
	private ReaderApplication readApp = null;
	private ArrayList<HashMap<String, String>> itemsList = null;
	/**
	 * Reassigned on each auth call; the Handler reads the platform from msg.obj instead, through a
	 * local variable of the same name.
	 */
	Platform plat = null;
	/**
	 * Replaced on every auth call, and the listener reads this field only when a callback fires,
	 * so a callback from an earlier tap is delivered through the newest Handler.
	 */
	Handler handlerAuth = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.side_page_auth, R.layout.title_back_progress);

		CheckedTextView ctvSW = (CheckedTextView) this.findViewById(R.id.ctvSw);
		ctvSW.setOnClickListener(this);
		CheckedTextView ctvTC = (CheckedTextView) this.findViewById(R.id.ctvTc);
		ctvTC.setOnClickListener(this);
		
		//找到返回按钮的id
		backBtn = findViewById(R.id.title_btn_back);
		backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}		
		});		

		// This same "readerMsg" file is emptied completely when the user confirms the clear-cache
		// dialog.
		sharedPreferences  = getSharedPreferences("readerMsg",Context.MODE_PRIVATE);		
		readApp = (ReaderApplication) this.getApplication();

		//离线阅读
		TextView offlineView =  (TextView)findViewById(R.id.offlineread);
		if(offlineView != null){			
			offlineView.setOnClickListener(new OnClickListener(){			
				@Override
				public void onClick(View v) {				
					if(InfoHelper.checkNetWork(getApplicationContext())){
						// A progress value in [0, 100) means a download is already running: 42
						// only shows a toast, while 100 or any negative value starts the service
						// again.
						if(ReaderApplication.OfflineDownProgress >= 0 && ReaderApplication.OfflineDownProgress <100){						
							Toast.makeText(SideShareAuthActivity.this, "离线新闻已经在下载中", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(SideShareAuthActivity.this, "正在下载离线新闻", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(SideShareAuthActivity.this, OfflineDownloadService.class);
							startService(intent);//开启下载服务
						}
					}else{
						Toast.makeText(SideShareAuthActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();					
					}				
				}}
			);
		}
		
		//清除缓存
		TextView cleanCacheView =  (TextView)findViewById(R.id.cleancache);
		if(cleanCacheView != null){
			cleanCacheView.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					
					DialogUtils.dialogBuilder(SideShareAuthActivity.this, "提示", "您需要清除缓存吗？", new DialogCallBack() {						
						@Override
						public void callBack() {
							// Dropping the cached column files and resetting the current column id
							// to 0 makes later screens start without a remembered column.
							readApp.attColumnFilesCacheMap.clear();
							readApp.thisColumnID = 0;
							
							if(sharedPreferences != null){
								// commit writes synchronously and removes every key in
								// "readerMsg", not just cached entries.
								sharedPreferences.edit().clear().commit();
							}
							
							//新闻缓存也要删除
							CookieSyncManager.createInstance(SideShareAuthActivity.this.getApplicationContext());
							CookieManager.getInstance().removeAllCookie();
							
							// The Handler is created here on the UI thread, so the toast from the
							// delete thread's message is shown on the main thread; any message it
							// gets shows "done".
							Handler cleanHandler = new Handler(){
								public void handleMessage(Message msg) {
									Toast.makeText(getApplicationContext(), "清理完成", 500).show();
								}
							};
							
							CacheDeleteThread cdt = new CacheDeleteThread(SideShareAuthActivity.this, 
																						ReaderApplication.appID,//当前集团站id
																						cleanHandler);
							(new Thread(cdt)).start();	
						}
					});
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// A null view is ignored instead of failing on getId.
		if (v != null)
			performClick(v.getId());
	}

	/**
	 * Ids other than the two weibo boxes do nothing.
	 */
	private void performClick(int id) {
		if (R.id.ctvSw == id) {
			auth(SinaWeibo.NAME);
		} else if (R.id.ctvTc == id) {
			auth(TencentWeibo.NAME);
		}
	}
	
	void auth(String name) {
		// Assigned before the listener is registered and authorize is called, so handlerAuth is
		// already set when a callback arrives.
		handlerAuth = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Platform plat = (Platform) msg.obj;
				if (plat != null) {
					// 操作完成后显示的消息
					String text = "";
					// These codes match the arg1 values set in the listener below; any other value
					// shows nothing.
					switch (msg.arg1) {
					case 0: { // 授权失败
						text = plat.getName() + " 授权失败!";
						Toast.makeText(SideShareAuthActivity.this, text,
								Toast.LENGTH_SHORT).show();
					}
						break;
					case 1: { // 授权成功
						text = plat.getName() + " 授权成功!";
						Toast.makeText(SideShareAuthActivity.this, text,
								Toast.LENGTH_SHORT).show();
						// If the platform name matches neither weibo, id stays 0.
						int id = 0;
						if (plat.getName().equals(TencentWeibo.NAME)) {
							id = R.id.ctvTc;
						} else if (plat.getName().equals(SinaWeibo.NAME)) {
							id = R.id.ctvSw;
						}
						CheckedTextView ctvSW = (CheckedTextView) SideShareAuthActivity.this.findViewById(id);
						if (ctvSW != null) {
							ctvSW.setChecked(true);
							String userName = plat.getDb().get("nickname");
							// A nickname that is missing, empty or the literal text "null" leaves
							// the label as it is.
							if (userName != null && userName.length() > 0 && !"null".equals(userName)) {
								ctvSW.setText(userName);
							}
						}
					}
						break;
					case 2: { // 取消授权
						text = plat.getName() + "授权已经被取消!";
						Toast.makeText(SideShareAuthActivity.this, text,
								Toast.LENGTH_SHORT).show();
					}
						break;
					}
				}
			};
		};
		
		// If no platform is found for the name, nothing further happens and no message is sent.
		plat = ShareSDK.getPlatform(this.getApplicationContext(), name);
		if (plat != null) {
			plat.setPlatformActionListener(new PlatformActionListener() {
								
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					// Posting through handlerAuth moves the UI work onto the thread that created
					// the Handler, whatever thread the SDK calls back on.
					Message msg = new Message();
					msg.arg1 = 0;
					msg.obj = platform;
					handlerAuth.sendMessage(msg);
				}
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = platform;
					handlerAuth.sendMessage(msg);
				}
				@Override
				public void onCancel(Platform platform, int action) {
					Message msg = new Message();
					msg.arg1 = 2;
					msg.obj = platform;
					handlerAuth.sendMessage(msg);
				}				
			});
			// Starts the authorisation flow; its result arrives later through one of the three
			// listener callbacks.
			plat.authorize();			
		}
	}	
}
