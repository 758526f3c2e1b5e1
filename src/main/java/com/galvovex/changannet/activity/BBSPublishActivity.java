/*
 * Screen for composing a forum post: a title, a body, and either up to nine pictures or a video,
 * taken from the launching intent, an album or the camera. mDataList (paths shown in the grid) and
 * mDataListName (their file names) are kept index-aligned. While fewer than nine items are
 * present, a "camera_default" placeholder is kept as the last cell of both lists. Tapping the
 * placeholder opens MyPopupWindw; tapping any other cell opens ImageDelActivity. Those screens
 * report back through onActivityResult with request codes 100 (camera), 200 (album) and 300
 * (removal). submit validates the form, strips the placeholder and starts SubmitTask, whose upload
 * progress UpateHandle writes onto submitBtn.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.util.TaskSubmitUtil;
import com.galvovex.changannet.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.changannet.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.changannet.util.multiplechoicealbun.adpter.GridImageAdapter;
import com.galvovex.changannet.util.multiplechoicealbun.util.FileUtils;
import com.galvovex.changannet.util.multiplechoicealbun.util.ImageUtils;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BBSPublishActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "SeeLiveSubmitActivity";
	/**
	 * Compared against the "mediaType" extra returned by the album and delete screens; it decides
	 * which grid adapter and preview path are used.
	 */
	private static final String TYPE_VIDEO = "video";
	private static final String TYPE_PICTURE = "picture";
	private String mDataFrom; 
	private RelativeLayout vBack;  
	private GridView vGridView; 
	private GridImageAdapter mAdapter; 
	private EditText topicView, contentView;
	private EditText nameView, phoneView; 
	private CheckBox agreement;
	private Uri cameraUri; 
	private String mediaType;  
	private TextView title_text;
	/**
	 * Static so the static UpateHandle can set its text directly, without going through the
	 * activity reference.
	 */
	private static Button submitBtn;
	/**
	 * Backing list of the grid adapter; edits made in place become visible after
	 * notifyDataSetChanged. Index i here always describes the same item as index i in
	 * mDataListName.
	 */
	public ArrayList<String> mDataList = new ArrayList<String>();
	private ArrayList<String> videoUrlList;
	private ArrayList<String> imgUrlList;
	/**
	 * Filled only by an album result in video mode; it is read at the same index as mDataList to
	 * give ImageDelActivity a preview path.
	 */
	public ArrayList<String> videoThumbnails = new ArrayList<String>();
	public ArrayList<String> mDataListName = new ArrayList<String>();
	public ArrayList<String> inComingDataList = new ArrayList<String>();

	private String contentStr,nameStr, phoneStr, phoneIMEIStr, userId, tag;
	private String topicStr;
	private Account accountInfo; 
	private View parentView;
	/**
	 * True from dispatching SubmitTask until onPostExecute; while set, both back paths only show a
	 * toast instead of leaving.
	 */
	private boolean isupload = false;
	private UpateHandle upateHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.bbs_submit);
		mContext = this;
		instance = this;
		readApp=(ReaderApplication)getApplication();
		// Created before any upload can start, because SubmitTask passes it to the uploader for
		// progress messages.
		upateHandle = new UpateHandle(this);
		// initView must run before initData, because initData calls notifyDataSetChanged on the
		// adapter that initView creates.
		initView();
		initData(); 
	}
	
	@Override
	protected void onResume() { 
		super.onResume(); 
		// Re-read on every resume so a login made in LoginActivity is picked up when the user
		// returns.
		getAccountInfo();	
	}

	private void getAccountInfo() {
		accountInfo = Account.checkAccountInfo();
		if (accountInfo != null) {
			userId = accountInfo.getUserId();
			nameStr = accountInfo.getNickName();
		} 
	}

	private void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		parentView = findViewById(R.id.baoliao_layout); 
		topicView = (EditText) findViewById(R.id.BL_ET_topic);  
		contentView = (EditText) findViewById(R.id.BL_ET_content);
		nameView = (EditText) findViewById(R.id.BL_ET_name); 
		title_text.setText("创建话题"); 
		// getAccountInfo runs only from onResume, which comes after onCreate, so on first creation
		// nameStr has not been read from the account yet.
		if(!StringUtils.isBlank(nameStr)){
			nameView.setText(nameStr);
		}
		phoneView = (EditText) findViewById(R.id.BL_ET_tel);
		if(!StringUtils.isBlank(phoneStr)){
			phoneView.setText(phoneStr);
		}
		agreement = (CheckBox) findViewById(R.id.agreement_cb);
		vBack = (RelativeLayout) findViewById(R.id.backBtn);
		vBack.setVisibility(View.VISIBLE);
		
		submitBtn = (Button) findViewById(R.id.BL_btn_sub);
		vGridView = (GridView) findViewById(R.id.see_live_submit_gridview);

		vGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter is given the same mDataList instance, so adding or removing entries only
		// needs a notifyDataSetChanged call.
		mAdapter = new GridImageAdapter(mContext, mDataList,ImageLoader.getInstance(),ImageLoaderHelper.getInstance(mContext).getDisplayOptions(true));
		vGridView.setAdapter(mAdapter);
		initListener();
	}

	private void initListener() {
		vGridView.setOnItemClickListener(new OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HideInput(vGridView);
				// Only the trailing placeholder opens the source picker, and only when fewer than
				// nine real items exist. Example: three pictures plus the placeholder gives size
				// 4, so position 3 opens the popup and positions 0–2 open the preview.
				if (mDataList.get(position).contains("default") && position == mDataList.size() - 1 && mDataList.size() - 1 != 9) {
					// The constructor shows the popup itself, so no separate show call follows.
					MyPopupWindw myPopupWindw = new MyPopupWindw(mContext, parentView);
					myPopupWindw.setOutsideTouchable(true);

				} else {
					Intent i = new Intent(mContext, ImageDelActivity.class);
					i.putExtra("position", position); 
					i.putExtra("mediaType", mediaType);
					// If mediaType was never set (items came only from the launching intent), no
					// "path" extra is added.
					if (TYPE_PICTURE.equals(mediaType)) { 
						i.putExtra("path", mDataList.get(position)); //要显示大图的路径 
					}else if(TYPE_VIDEO.equals(mediaType)){
						i.putExtra("path", videoThumbnails.get(position)); //要显示大图的路径 
					}
					// The removal result comes back as request code 300 with the position and
					// media type echoed.
					startActivityForResult(i, 300); 
				}
			}
		});
		
		vBack.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				if(!isupload){
					String topic = topicView.getText().toString().trim();
					String content = contentView.getText().toString().trim(); 
					// Leaves at once only when title and body are blank and the first cell is the
					// placeholder, meaning nothing is attached; otherwise the user is asked to
					// confirm.
					if (StringUtils.isBlank(topic) && StringUtils.isBlank(content) && mDataList.get(0).equals("camera_default")) {
						finish();
					}else{
						cancelAction();
					}
				}else{
					Toast.makeText(mContext, "正在提交报料", Toast.LENGTH_SHORT).show(); 
				}
			}
		});  
		
		submitBtn.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				// A user who is not logged in is sent to LoginActivity; on return, onResume
				// reloads the account.
				if(!ReaderApplication.isLogin){
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}else{
					submit();
				}
			}
		});  
		
		// The button starts clickable whatever the checkbox state; clickability only follows the
		// checkbox after its first toggle.
		submitBtn.setClickable(true);
		
		agreement.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				submitBtn.setClickable(isChecked);
				if(isChecked){
					submitBtn.setBackgroundResource(R.drawable.solid_long_btn_bg);
				}else{
					submitBtn.setBackgroundResource(R.drawable.solid_long_btn_unclickable_bg);
				}
			}
		});
		
	}  
	 
	private void submit() {
		HideInput(vGridView); 
		topicStr = topicView.getText().toString().trim();
		contentStr = contentView.getText().toString().trim();
		// The device IMEI is sent as userOtherID and is also passed to the uploader.
		phoneIMEIStr = this.getIMEI(mContext);
		if (submitCheck()) {
			// remove(Object) drops the first match. Because the placeholder sits only at the end
			// of both lists, they stay aligned and only real paths are uploaded.
			mDataList.remove("camera_default");
			mDataListName.remove("camera_default");
			ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
		    String siteId=String.valueOf(ReaderApplication.siteid);
			dataList.add(new BasicNameValuePair("siteID", siteId)); 
			dataList.add(new BasicNameValuePair("rootID", "0")); 
			dataList.add(new BasicNameValuePair("topic", topicStr));//用户标题字段
			dataList.add(new BasicNameValuePair("content", contentStr));
			dataList.add(new BasicNameValuePair("tag", tag)); 
			dataList.add(new BasicNameValuePair("type", "")); 
			dataList.add(new BasicNameValuePair("userID", userId)); 
			dataList.add(new BasicNameValuePair("userName", nameStr)); 
			dataList.add(new BasicNameValuePair("userOtherID", phoneIMEIStr)); 
			
			//防止多次请求
			if(accountInfo!=null){ 
				// Both guards are set before the task is queued, so a second tap cannot start
				// another upload.
				isupload = true;
				submitBtn.setClickable(false);
				new SubmitTask().execute(dataList); 
			}else{
				Context mContext=this.mContext;
				// The placeholder was stripped above, so it has to be put back before leaving for
				// login; otherwise the grid would lose its add cell.
				restorePlaceholder();
				Intent intent = new Intent(mContext,LoginActivity.class);
				startActivity(intent);
			}

		}
	}

	/**
	 * 隐藏输入法
	 */
	private void HideInput(View v){
		InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(v.getWindowToken(),0);
		
	}

	private void restorePlaceholder() {
		// Adds the placeholder only when it is absent and fewer than nine items exist, so repeated
		// calls are harmless. Example: with nine pictures, nothing is added.
		if (mDataList.size() < 9 && !mDataList.contains("camera_default")) {
			mDataList.add("camera_default");
			mDataListName.add("camera_default");
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private boolean submitCheck() {
		boolean isCanSubmit = false;
		// Topic is checked before content, so at most one toast is shown per attempt.
		if (StringUtils.isBlank(topicStr)) { 
			Toast.makeText(mContext, "请输入帖子标题", Toast.LENGTH_LONG).show();
		} else if (StringUtils.isBlank(contentStr)) {  
			Toast.makeText(mContext, "请输入帖子内容", Toast.LENGTH_LONG).show(); 
		} else { 
			isCanSubmit = true;
		}
		return isCanSubmit;
	} 
	private void initData() {
		Bundle extras = getIntent().getExtras();
		tag=extras.getString("tag");
		String path=extras.getString("path");
		inComingDataList=(ArrayList<String>) extras.getSerializable("dataList");
		// The single "path" extra goes first, then the "dataList" entries. Example: one path plus
		// eight list items gives nine entries, so no placeholder is added.
		if(path!=null){
            mDataList.add(path);
            mDataListName.add(new File(path).getName());
		}
		if(inComingDataList!=null){
			for(int i=0;i<inComingDataList.size();i++) {
				String src = inComingDataList.get(i);
				mDataList.add(src);
				mDataListName.add(new File(src).getName());
			}
		}
		if(mDataList.size()<9) {
			mDataList.add("camera_default");
			mDataListName.add("camera_default");
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result skips the switch but still reaches the final notifyDataSetChanged.
		if (resultCode == RESULT_OK) {   
			switch (requestCode) {
			case 100: //拍照 
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// The captured file at cameraUri, set by the popup's camera button, is decoded
					// at a 400×400 bound and saved to a new timestamp-named JPEG.
					Bitmap bitmap = ImageUtils.getUriBitmap(this,cameraUri, 400, 400);
					String vCameraImagePath = FileUtils.saveBitToSD(bitmap, System.currentTimeMillis() + ".jpg");
					// The placeholder is always last, so removing the last element of each list
					// drops it from both; the new photo is then appended in its place.
					for(int i =0 ;i<mDataList.size();i++) {
						if (mDataList.get(i).contains("camera_default")) {
							mDataList.remove(mDataList.size() - 1);
							mDataListName.remove(mDataListName.size() - 1);
						} 
					}
					mDataList.add(vCameraImagePath);
					mDataListName.add(new File(vCameraImagePath).getName());
				  
					// The placeholder is added back after the photo only while there is still
					// room. Example: eight photos plus the new one makes nine, so no placeholder.
					if(mDataList.size() < 9){
						mDataList.add("camera_default");
						mDataListName.add("camera_default");
					}  
					mAdapter.notifyDataSetChanged();
					System.out.println("notifyDataSetChanged 2");
					break;
				}else{
					// Without mounted external storage, the method returns before the trailing
					// notifyDataSetChanged.
					return;
				}
			case 200:
						Bundle extras = data.getExtras();
						mediaType = extras.getString("mediaType");
						if(TYPE_PICTURE.equals(mediaType)){
						// An album result replaces the whole selection rather than appending to
						// it, so both lists are cleared and rebuilt.
						inComingDataList=(ArrayList<String>) extras.getSerializable("dataList");
						if(inComingDataList!=null){
							mDataList.clear();
							mDataListName.clear();
							for(int i=0;i<inComingDataList.size();i++) {
								String src = inComingDataList.get(i);
								mDataList.add(src);
								mDataListName.add(new File(src).getName());
							}
							if(mDataList.size() < 9) {
								mDataList.add("camera_default");
								mDataListName.add("camera_default");
								}
						// A fresh adapter is attached because the previous one may be a video-mode
						// or plain adapter.
						mAdapter = new GridImageAdapter(mContext, mDataList,ImageLoader.getInstance(),ImageLoaderHelper.getInstance(mContext).getDisplayOptions(true));
						vGridView.setAdapter(mAdapter);
						}
					}else if(TYPE_VIDEO.equals(mediaType)){
						videoThumbnails = (ArrayList<String>) extras.getSerializable("videoThumbnails");
						inComingDataList = (ArrayList<String>) extras.getSerializable("dataList");
						if(inComingDataList!=null){
							mDataList.clear();
							mDataListName.clear();
							for(int i=0;i<inComingDataList.size();i++) {
								String src = inComingDataList.get(i);
								mDataList.add(src);
								mDataListName.add(new File(src).getName());
							}
						    // Video mode adds no placeholder, so the grid shows only the selected
						    // entries with their thumbnails.
						    mAdapter = new GridImageAdapter(mContext, mDataList, videoThumbnails);
	     					vGridView.setAdapter(mAdapter);
						}
					}
				break;
			case 300:
				 // The position is the index ImageDelActivity received in its launch intent.
				 int position  = data.getIntExtra("position", -1);
				 String type = data.getStringExtra("mediaType"); 
				if (type.equals(TYPE_PICTURE)) {
					// Removing by int index from both lists keeps them aligned. Example: nine
					// pictures with no placeholder, delete index 2, leaves eight plus a new
					// trailing placeholder.
					mDataList.remove(position);
					mDataListName.remove(position);
					if (mDataList.size() < 9 && !mDataList.contains("camera_default")) {
						mDataList.add(mDataList.size(), "camera_default");
						mDataListName.add("camera_default");
					} 
				}else if(type.equals(TYPE_VIDEO)){
					// Removing a video drops the whole selection, leaving only the placeholder.
					mDataList.clear();
					mDataList.add("camera_default");
					mDataListName.clear();
					mDataListName.add("camera_default");
				}
				mAdapter = new GridImageAdapter(mContext, mDataList);
				vGridView.setAdapter(mAdapter);
				break;
			} 
		} 
		// Runs for every result, including cancelled ones.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		// Same decision as the title bar back button: blank form leaves, anything entered asks
		// first, an upload in progress blocks.
		if(!isupload){ 
			String topic = topicView.getText().toString().trim();
			String content = contentView.getText().toString().trim(); 
			if (StringUtils.isBlank(topic) && StringUtils.isBlank(content) && mDataList.get(0).equals("camera_default")) {
				finish();
			}else{
				cancelAction();
			}
		}else{
			Toast.makeText(mContext, "正在提交", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void cancelAction(){
		@SuppressLint("InflateParams")
		LinearLayout promptView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.baoliao_cancel_alert, null);
		// The custom layout is set on the dialog window after show(), replacing the default alert
		// content.
		final android.app.Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(promptView);
		Button btn_ok = (Button) promptView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) promptView.findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Pending progress messages (what = 1) are removed so they do not update the
				// button after the user has chosen to leave.
				upateHandle.removeMessages(1);
				finish();
				mDataList=null;
				inComingDataList=null;
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	} 
	/*
	 * 去除文件名带“default”的项*/
	 private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) { 
		 // Keeps every entry whose path does not contain "default", so the album receives only
		 // real file paths.
		 ArrayList<String> tDataList = new ArrayList<String>(); 
	     for(String src:dataList){
	    	 if(!src.contains("default")){
	    		 tDataList.add(src);
	    	 }
	     }
		 return tDataList;
	 }
	 
	 /*选择手机系统 中的照片和 相机
	 * */
	public class MyPopupWindw extends PopupWindow {
		
		@SuppressWarnings("deprecation")
		public MyPopupWindw(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.see_select_images_popupwindow, null);
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.see_select_images_popupwindow_ll);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(false);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_1);
			Button bt2 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_2);
			bt2.setVisibility(View.GONE);
			Button bt3 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_3);
			Button bt4 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_4);
			bt4.setVisibility(View.GONE);
			Button bt5 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_5);
			if (mediaType != null && !mediaType.equals("")) { 
				if(TYPE_PICTURE.equals(mediaType) && mDataList.size() >1 ){
					bt2.setVisibility(View.GONE);
				}
			} 
			// 从相册中选取
			bt1.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BBSPublishActivity.this, AlbumActivity.class);
					Bundle extras = new Bundle(); 
					// The current real selection is sent along with the "picture" caller tag; the
					// album's answer arrives as request code 200.
					extras.putStringArrayList("dataList",getIntentArrayList(mDataList));
					extras.putString("activityType", "BaoLiaoActivity"); 
					extras.putString("whoCalled", "picture"); 
					intent.putExtras(extras);
					startActivityForResult(intent, 200);
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {								
						if (mDataList.size() > 0) {
							Intent intent = new Intent(BBSPublishActivity.this, AlbumActivity.class);
							Bundle extras = new Bundle();
							extras.putString("activityType", "BaoLiaoActivity"); 
							extras.putString("whoCalled", "video"); 
							intent.putExtras(extras);
							startActivityForResult(intent, 200);
							dismiss();
						}					
				}
			});
			
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Uses one fixed temp.jpg path under external storage; an existing file is
					// deleted, and a missing parent directory is created, before the camera writes
					// to it.
					File vFile = new File(Environment.getExternalStorageDirectory() + "/southerndaily/images/" + "temp.jpg");
					if (!vFile.exists()) {
						File vDirPath = vFile.getParentFile();
						vDirPath.mkdirs();
					} else {
						if (vFile.exists()) {
							vFile.delete();
						}
					}
					// Kept in a field because onActivityResult reads this URI back under request
					// code 100.
					cameraUri = Uri.fromFile(vFile);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(openCameraIntent, 100);
					dismiss();
				}
			});
			bt4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			bt5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	 
	/**
	 * Runs the upload off the UI thread, disabling most inputs in onPreExecute and re-enabling
	 * them in onPostExecute.
	 */
	private class SubmitTask extends AsyncTask<ArrayList<NameValuePair>, Integer, Boolean> {
		@Override
		protected void onPreExecute() { 
			submitBtn.setClickable(false);
			contentView.setEnabled(false);
			vGridView.setEnabled(false);
			nameView.setEnabled(false);
			phoneView.setEnabled(false);
			agreement.setEnabled(false);
			submitBtn.setText("准备提交...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(ArrayList<NameValuePair>... params) { 
				// Both parallel lists are handed over together, so they must still be
				// index-aligned with the placeholder removed. upateHandle receives the progress
				// messages.
				boolean result = ReaderHelper.subBLInfo3(mediaType, upateHandle, readApp.disclosureServer,readApp.uploadServer, params[0], mDataList, mDataListName, phoneIMEIStr,
						ReaderApplication.siteid + "","forum"); 
				return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the user is told, a post-topic task is reported when logged in, and the
			// screen closes. On failure the placeholder is restored so the user can add more and
			// retry.
			if (result) {
				isupload = false;
				Toast.makeText(mContext, R.string.ask_submint_success, Toast.LENGTH_LONG).show();
				if(ReaderApplication.isLogin){
					readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.COMMETN);//发布话题任务
				}
				finish();
			} else {
				Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG).show();
				restorePlaceholder();
			}
			// Controls are re-enabled in both branches, so a failed attempt leaves the form
			// editable.
			isupload = false;
			submitBtn.setClickable(true);
			submitBtn.setClickable(true);
			contentView.setEnabled(true);
			vGridView.setEnabled(true);
			nameView.setEnabled(true);
			phoneView.setEnabled(true);
			agreement.setEnabled(true);
			submitBtn.setText("提交");
		}
	}

	/**
	 * Static with a weak reference to the activity, so queued messages do not hold the activity
	 * itself.
	 */
	static class UpateHandle extends Handler {
		WeakReference<BBSPublishActivity> mActivity;
		UpateHandle(BBSPublishActivity activity){
			mActivity= new WeakReference<BBSPublishActivity>(activity);
		}
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Expects an int under "uploadProgress". Example: 45 sets the button text to
				// "45%".
				int uploadProgress = msg.getData().getInt("uploadProgress");
				submitBtn.setText(uploadProgress + "%");
				break;
			} 
		}
	}

}
