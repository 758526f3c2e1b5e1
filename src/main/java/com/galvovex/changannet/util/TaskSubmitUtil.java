/*
 * Reports user activity tasks to the member centre and shows any reward the server returns.
 * submitTask needs a signed-in user, maps the TaskType to a label in makeTaskInfo, and posts the
 * source, label and member id in a TaskSubmitTask. On a background thread, the task stores the raw
 * response in reCode and turns its result array into a list of string maps. onPostExecute then
 * shows a toast for each entry with a usable score, using the context saved by the latest
 * submitTask call. The Handler applies the same toast logic to a list sent in a message.
 */
package com.galvovex.changannet.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.mobile.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户活跃度事件提交.
 */
public class TaskSubmitUtil {
	private static final String TAG = "TaskSubmitUtil";
	/**
	 * Static and created by the first task that runs, then shared by every instance.
	 */
	private static HttpUtils httpUtils;

	private static ReaderApplication app;
	private TelephonyManager tm;

	/**
	 * Set by each submitTask call and read later in onPostExecute and the Handler, so a task that
	 * finishes after a newer call shows its toast with the newer context.
	 */
	private Context mContext;

	private String mTypeName;

	private double latitude = 0;
	private double longitude = 0;

	/**
	 * Holds the last raw response from any task; it is written on a background thread and read
	 * through getReCode.
	 */
	private String reCode = "";

	/**
	 * makeTaskInfo maps each of these seven constants to the label sent as eType.
	 */
	public enum TaskType {
		APP_START, BROWSE_NEWS_TIME, BROWSE_NEWS_CONTENT, COMMETN, SHARE, QUICK, REGIST;
	}

	/**
	 * 用户行为任务提交
	 */
	public void submitTask(Context context, TaskType type) {
		mContext = context;
		String source = "油立方APP";
		String userId = null;
		Account account = Account.checkAccountInfo();
		if (account != null) {
			userId = account.getUserId();
		}
		// No account, or a blank id, ends the call before any request is made.
		if (StringUtils.isBlank(userId)) {
			return;
		}
		ReaderApplication readApp = null;
		if (context instanceof Activity) {
			readApp = (ReaderApplication) ((Activity) context).getApplication();
		} else if (context instanceof ReaderApplication) {
			readApp = (ReaderApplication) context;
		}

		String info = makeTaskInfo(type);
		try {
			URLEncoder.encode(source, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = readApp.memberCenterServer + "amuc/api/event/event1";
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("source", source));
		data.add(new BasicNameValuePair("eType", info));
		data.add(new BasicNameValuePair("member", userId));
		submit(url, data);
	}

	/**
	 * Also stores the label in mTypeName; for example SHARE yields "分享", and that same string is
	 * sent as eType.
	 */
	private String makeTaskInfo(TaskType type) {
		String typeName = null;
		Date newsDate = new Date();
		DateUtils.transLongToString(newsDate.getTime(),
				"yyyy/MM/dd HH:mm:ss");
		switch (type) {
		case APP_START:
			typeName = "启动";
			break;
		case BROWSE_NEWS_TIME:
			typeName = "使用";
			break;
		case BROWSE_NEWS_CONTENT:
			typeName = "浏览";
			break;
		case COMMETN:
			typeName = "评论";
			break;
		case SHARE:
			typeName = "分享";
			break;
		case QUICK:
			typeName = "定制";
			break;
		case REGIST:
			typeName = "安装注册";
			break;
		default:
			break;
		}
		mTypeName = typeName;

		return typeName;
	}

	/**
	 * Empty until a task has stored its response.
	 */
	public String getReCode() {
		return reCode;
	}
	private void submit(String url, ArrayList<NameValuePair> para) {
		TaskSubmitTask task = new TaskSubmitTask(para, url);
		task.execute();
	}

	class TaskSubmitTask extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		private ArrayList<NameValuePair> para;
		private String url;

		TaskSubmitTask(ArrayList<NameValuePair> para, String url) {
			this.para = para;
			this.url = url;
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... params) {
			if (httpUtils == null) {
				httpUtils = new HttpUtils();
			}
			String resultCode = httpUtils.httpPostList(url, para);
			reCode = resultCode;
			Log.i(TAG, "TaskSubmitTask===resultCode===" + resultCode);
			ArrayList<HashMap<String, String>> columnList = new ArrayList<HashMap<String, String>>();
			try {
				// A blank response or the literal text "null" gives an empty list.
				if (!StringUtils.isBlank(reCode) && !reCode.equals("null")) {
					JSONObject jsonObj = new JSONObject(reCode);
					HashMap<String, String> columnsMap = new HashMap<String, String>();
					// Each top-level member is turned into its string form, so the nested result
					// array arrives as JSON text and is parsed again below.
					for (Iterator iter = jsonObj.keys(); iter.hasNext();) {
						String key = iter.next().toString();
						String value = jsonObj.get(key).toString();
						columnsMap.put(key, value);
					}
					if (columnsMap != null && columnsMap.size() > 0) {
						String result = columnsMap.get("result");
						if (result != null) {
							// Expected shape is {"result":[{"score":"5","srname":"..."}]}; each
							// array element becomes one map, and empty objects are dropped.
							JSONArray docsList = new JSONArray(result);
							if (docsList != null && docsList.length() > 0) {
								int listSize = docsList.length();
								for (int i = 0; i < listSize; i++) {
									JSONObject jsonObj1 = new JSONObject(
											docsList.get(i).toString());
									HashMap<String, String> columnsMap1 = new HashMap<String, String>();
									for (Iterator iter1 = jsonObj1.keys(); iter1
											.hasNext();) {
										String key = iter1.next().toString();
										String value = jsonObj1.get(key)
												.toString();
										columnsMap1.put(key, value);
									}
									if (columnsMap1.size() > 0) {
										columnList.add(columnsMap1);
									}
								}
							}
						}						
					}
				}
			} catch (JSONException e) {
				// A malformed response stops parsing but keeps the maps built so far.
				e.printStackTrace();
			}


			return columnList;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> columnList) {

			// Runs on the main thread: logs each entry's score and srname and shows the reward.
			if (columnList != null && columnList.size() > 0) {
				int size = columnList.size();
				for (int i = 0; i < size; i++) {
					HashMap<String, String> thisMap = (HashMap<String, String>) columnList.get(i);
					if (thisMap != null && thisMap.size() > 0) {
						String code = MapUtils.getString(thisMap, "score");
						String srname = MapUtils.getString(thisMap, "srname");
						Log.i(TAG, "code===" + code + ",srname===" + srname);
						// A toast appears only when score is not blank, "null" or "-1"; for
						// example score "5" with srname "X" shows X followed by the reward text
						// and 5, while "-1" is only logged.
						if (!StringUtils.isBlank(code) && !code.equals("null") && !code.equals("-1")) {
							Toast.makeText(mContext, srname + "成功!奖励" + code + "交子", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that constructs
	 * this TaskSubmitUtil; messages must carry the list of maps in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "Handler===reCode===" + reCode);
			// Applies the same score check and toast as onPostExecute to the list in msg.obj.
			if (msg != null) {
				ArrayList<HashMap<String, String>> columnList = (ArrayList<HashMap<String, String>>) msg.obj;
				if (columnList != null && columnList.size() > 0) {
					int size = columnList.size();
					for (int i = 0; i < size; i++) {
						HashMap<String, String> thisMap = (HashMap<String, String>) columnList.get(i);
						if (thisMap != null && thisMap.size() > 0) {
							String code = MapUtils.getString(thisMap, "score");
							String srname = MapUtils.getString(thisMap, "srname");
							Log.i(TAG, "code===" + code + ",srname===" + srname);
							if (!StringUtils.isBlank(code) && !code.equals("null") && !code.equals("-1")) {
								Toast.makeText(mContext, srname + "成功!奖励" + code + "交子", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		};
	};

	private String getDeviceType() {
		return Build.MODEL;
	}

	private String getUserId() {
		// Unlike the EventSubmitUtil version, this falls back to an empty string when no id can be
		// read.
		String userID = "";
		Account account = Account.checkAccountInfo();
		if (account != null) {
			try {
				userID = account.getUserId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userID;
	}
}
