/*
 * Provides the shared base for the app's activities: onCreate links each activity to the
 * ReaderApplication, builds a night-mode mask view and applies it when the application is in night
 * mode, and onStart and onStop report visibility to the application in pairs. Screens with a
 * custom title call setContentView(contentId, titleId) first and then one of the initTitleView
 * overloads to bind the title bar views. Helpers resolve media URIs to file paths, load
 * thumbnails, show toasts and confirm dialogs, and look up resource IDs by name.
 * OneKeyShareCallback passes share results from the sharing SDK to a message handler, and
 * taskSubmit posts task events to the server in the background.
 */
package com.galvovex.changannet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.util.TaskSubmitUtil;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.DialogUtils;
import com.galvovex.mobile.system.MediaStore;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity基类
 * 
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Log tag used by loadImgThumbnail.
	 */
	private String TAG = "BaseActivity";
	protected final int per = 4;

	protected SharedPreferences readerMsg;

	/**
	 * Set to this in onCreate and set back to null in onDestroy.
	 */
	protected Activity instance;

	protected Context mContext;

	/** 顶部栏布局 */
	protected View titleView;
	protected TextView titleNameView;
	protected View titleBackBtn;
	protected Button titleRefreshBtn; 
	protected ImageButton titleSubmitBtn;
	protected View titleProgressView;

	/** 夜间模式相关 */
	protected View maskView;
	/**
	 * Set once in onCreate. onStart, onStop, the share callback and taskSubmit all dereference it,
	 * so subclasses must call super.onCreate before any of those run.
	 */
	protected ReaderApplication readApp = null;

	/** 最外层布局 */
	protected LinearLayout layout = null;

	protected ArrayList<HashMap<String, String>> mainColumnData = new ArrayList<HashMap<String, String>>();

	/** 每个栏目的宽度 */
	protected int itemWidth = 0;

	/** 标签的个数 */
	protected int titleCount = 0;
	
	protected int leftLastX = 0;
	
	protected int touchLastX = 0;
	
	protected TabBarView mTabBarView = null;
	
	protected HorizontalScrollView horizontalview;
	
	protected ImageButton webnav_left;
	
	protected ImageButton webnav_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		// Application context, not the activity; taskSubmit uses it for the toast shown after its
		// background request finishes.
		mContext = getApplicationContext();
		instance = this;
		if (readApp == null) {
			readApp = (ReaderApplication) getApplication();
		}
		
		// The mask is built on every create, even in day mode. Integer.MIN_VALUE is 0x80000000 as
		// ARGB, which is black with alpha 0x80, a half-transparent dark overlay.
		maskView = new View(this);
		maskView.setId(R.id.view_nightmode_mask);
		maskView.setBackgroundColor(Integer.MIN_VALUE);
		if (readApp.isNight) {
			readApp.nightModeOn(BaseActivity.this, maskView);
		}
		
		//设置页面切换显示特效 
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	/**
	 * Subclasses overriding onStart or onStop must call super so the application keeps getting
	 * appActivityResume and appActivityStop in pairs.
	 */
	protected void onStart() {
		super.onStart();
		readApp.appActivityResume();
	}

	protected void onStop() {
		super.onStop();
		readApp.appActivityStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	protected void setContentView(int contentId, int titleId) {
		// Android requires window features to be requested before content is added, so this call
		// must come first; setFeatureInt can only bind the title layout once the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(contentId);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleId);
	}

	/**
	 * Call only after the content view is set: findViewById returns null before that, and the
	 * setOnClickListener call would then throw. The back button finishes the activity.
	 */
	protected void initTitleView(String title) {
		titleView = findViewById(R.id.title_bar_view);
		titleNameView = (TextView) findViewById(R.id.title_view_title);
		titleBackBtn = findViewById(R.id.title_btn_back);
		titleSubmitBtn = (ImageButton) findViewById(R.id.title_btn_submit);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleProgressView = findViewById(R.id.title_bar_progress_view);
		titleNameView.setText(title);
	}

	/**
	 * Variant for screens where back needs custom handling: the back button runs callBack instead
	 * of finish. It does not set the title text or bind titleSubmitBtn.
	 */
	protected void initTitleView(final DialogUtils.DialogCallBack callBack) {
		titleView = findViewById(R.id.title_bar_view);
		titleNameView = (TextView) findViewById(R.id.title_view_title);
		titleBackBtn = findViewById(R.id.title_btn_back);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.callBack();

			}
		});
		titleProgressView = findViewById(R.id.title_bar_progress_view);
	}

	/**
	 * 显示一个long的toast文字提示
	 * 
	 * @param text
	 */
	protected void makeLongText(Context mContext, String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示一个Short的toast文字提示
	 * 
	 * @param text
	 */
	protected void makeShortText(Context mContext, String text) {
		// 解决在子线程中调用Toast的异常情况处理
		Looper looper = Looper.myLooper();
		// Looper.myLooper() is null on a plain worker thread, where Toast.makeText would throw; in
		// that case the toast is skipped without any message.
		if (looper != null) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取图片路径
	 */

	protected String getAbsoluteImagePath(Uri uri) {
		// Returns an empty string when the query gives no cursor or no rows. getColumnIndexOrThrow
		// throws IllegalArgumentException if the result has no "_data" column.
		String imagePath = "";
		String[] proj = { "_data" };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow("_data");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
		}
		if (cursor != null)
			cursor.close();
		return imagePath;
	}

	/**
	 * Works the same way as getAbsoluteImagePath: an empty string when nothing is found.
	 */
	protected String getAbsoluteVideoPath(Uri uri) {
		String videoPath = "";
		String[] proj = { "_data" };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow("_data");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				videoPath = cursor.getString(column_index);
			}
		}
		if (cursor != null)
			cursor.close();

		return videoPath;
	}

	/**
	 * Finds the image by exact display name and uses the first row if several images share that
	 * name. Returns null when nothing matches or when any exception occurs; the exception is
	 * logged.
	 */
	protected Bitmap loadImgThumbnail(Activity act, Context context,
			String imgName, int kind) {
		Bitmap bitmap = null;

		// 获取原始图片的ID
		Cursor cursor = null;
		try {
			String[] proj = { "_id",
					"_display_name" };
			ContentResolver crThumb = act.getContentResolver();
			cursor = crThumb.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					proj, "_display_name=?", new String[] { imgName }, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				// 获取原始图片ID
				int mImageId = cursor.getInt(0);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 1 means the thumbnail is decoded without downsampling.
				options.inSampleSize = 1;
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb,
						mImageId, kind, options);
			}
		} catch (Exception e) {
			Log.i(TAG, "loadImgThumbnail", e);
		} finally {
			try {
				// The cursor is closed here on every API level.
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			} catch (Exception e) {
				Log.i(TAG, "loadImgThumbnail", e);
			}
		}
		return bitmap;
	}

	/**
	 * 抽出重复的对话框逻辑
	 */
	protected void dialogBuilder(Activity instance, String title,
			String message, final DialogUtils.DialogCallBack callBack) {
		// The instance parameter hides the field of the same name. Confirm dismisses the dialog
		// and then runs callBack; cancel only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callBack.callBack();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public int getID(Context context, String name) {
		Resources localResources = context.getResources();

		// Uses the full "package:type/name" form, so the type and package arguments can be null.
		// Returns 0 when no such resource exists.
		int id = localResources.getIdentifier(context.getPackageName() + ":id/" + name,
				null, null);
		return id;
	}

	public int getIDByLayout(Context context, String layoutName) {
		Resources localResources = context.getResources();

		int id = localResources.getIdentifier(context.getPackageName() + ":layout/"
				+ layoutName, null, null);
		return id;
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager.getDeviceId gives; the platform requires the
		// READ_PHONE_STATE permission for this call.
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * Maps the sharing SDK's action codes to names. Codes without a case, such as 3 or 4, give
	 * "UNKNOWN".
	 */
	public static String actionToString(int action) {
		String actionName = "UNKNOWN";
		switch (action) {
		case 1:
			actionName = "ACTION_AUTHORIZING";
			break;

		case 2:
			actionName = "ACTION_GETTING_FRIEND_LIST";
			break;
		case 6:
			actionName = "ACTION_FOLLOWING_USER";
			break;
		case 5:
			actionName = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 7:
			actionName = "ACTION_TIMELINE";
			break;
		case 8:
			actionName = "ACTION_USER_INFOR";
			break;
		case 9:
			actionName = "ACTION_SHARE";
			break;
		}
		return actionName;
	}

	/**
	 * Each SDK callback packs arg1 as the outcome (1 complete, 2 error, 3 cancel), arg2 as the
	 * action and obj as the platform, then hands the message to UIHandler with this object as the
	 * callback, so handleMessage shows the toast.
	 */
	public class OneKeyShareCallback implements PlatformActionListener,
			Handler.Callback {
		private String fileId ;
		
		private String fullNodeName ;
		
		public OneKeyShareCallback(String fileId,String columnName) {
			this.fileId = fileId;
			this.fullNodeName = columnName;
		}

		@Override
		public boolean handleMessage(Message msg) {

			Platform palt = (Platform) msg.obj;
			@SuppressWarnings("unused")
			String text = actionToString(msg.arg2);
			// Example: a completed share on Wechat while logged in submits the share event, shows
			// "分享成功" and submits a SHARE task. When not logged in, only the event and the toast
			// happen.
			switch (msg.arg1) {
			case 1: {
				// 提交文章分享事件
				readApp.eventSubmitUtil.submitArticleShareEvent(fileId, fullNodeName);
				// 成功
				text = "分享成功";
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT)
						.show();
				String plafName = palt.getName();
				if (readApp.isLogin
						&& (Wechat.NAME.equals(plafName)
								|| WechatMoments.NAME.equals(plafName)
								|| SinaWeibo.NAME.equals(plafName)
								|| QQ.NAME.equals(plafName) || QZone.NAME
									.equals(plafName))) {
					readApp.taskSubmitUtil.submitTask(mContext,TaskSubmitUtil.TaskType.SHARE);
				}
			}
				break;
			case 2:
				// 失败
				text = "分享失败";
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				// 取消
				text = "取消分享";
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			return false;
		}

		@Override
		public void onCancel(Platform palt, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = palt;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onError(Platform palt, int action, Throwable t) {
			// The stack trace is printed before the error is passed on as outcome 2.
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = palt;
			UIHandler.sendMessage(msg, this);
		}
	}

	public void taskSubmit(int eType) {
		taskSubmit(eType, true);
	}

	/**
	 * Sends a request only when Account.checkAccountInfo returns an account. It posts userId,
	 * eType and customerId as a form to registServer + "event".
	 */
	public void taskSubmit(int eType, boolean isDisplayResult) {
		Account account = Account.checkAccountInfo();
		if (account != null) {
			String taskEventUrl = readApp.registServer + "event";
			ArrayList<NameValuePair> taskEventInfo = new ArrayList<NameValuePair>();
			String userId = account.getUserId();
			taskEventInfo.add(new BasicNameValuePair("userId", userId));
			String eTypeStr = String.valueOf(eType);// 0:登录 2:分享
			taskEventInfo.add(new BasicNameValuePair("eType", eTypeStr));
			String customerId = readApp.CustomerId;
			taskEventInfo.add(new BasicNameValuePair("customerId", customerId));
			// The anonymous task reads the captured locals taskEventUrl, taskEventInfo, eType and
			// isDisplayResult, so these must stay effectively final.
			AsyncTask<Void, Void, HashMap> task = new AsyncTask<Void, Void, HashMap>() {
				private final String SHARE_SUCCESS = "分享成功！";
				private final String LOGIN_SUCCESS = "登录成功！";
				private final String COMMENT_SUCCESS = "评论成功！";

				@Override
				protected HashMap doInBackground(Void... params) {
					HttpUtils httpUtils = new HttpUtils();
					HashMap<String, String> result = httpUtils.httpPostForm(
							taskEventUrl, taskEventInfo);
					return result;
				}

				@Override
				protected void onPostExecute(HashMap result) {
					String successStr = null;
					// Only eType 0 (login) and 2 (share) map to a message.
					if (eType == 0) {
						successStr = LOGIN_SUCCESS;
					} else if (eType == 2) {
						successStr = SHARE_SUCCESS;
					}
					String moreInfo = "";
					// Example: eType 2 with the response success "true" and score "5" gives
					// "分享成功！+5积分". A missing or zero score adds no suffix.
					if (result.get("success").equals("true")) {
						String scoreStr = (String) result.get("score");
						if (scoreStr != null) {
							int score = Integer.valueOf(scoreStr);
							if (score > 0) {
								moreInfo = "+" + score + "积分";
							}
						}
					}

					if (isDisplayResult) {
						Toast.makeText(mContext, successStr + moreInfo,
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			task.execute();
		} else {
			// Without an account, no request is sent; only a share (eType 2) still shows its
			// success toast.
			if (eType == 2) {
				if (isDisplayResult) {
					Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Single-method callback that receives an int index.
	 */
	public interface ColumnCallBack {
		public void callBack(int index);
	}
}
