// Stand-in for SMSSDK (cn.smssdk), which no package registry serves.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 短信验证码. The stand-in sends no SMS: it makes a six-digit code for the number, keeps it and
 * writes it to the log (tag "SMSSDK"), then checks the code submitted for that number against it.
 * Results go to every registered EventHandler on a background thread.
 */
public class SMSSDK {
	private static final String TAG = "SMSSDK";

	/** 获取验证码 */
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	/** 提交验证码 */
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	/** 已发出的验证码，键为国家代码加手机号 */
	private static final HashMap<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static void initSDK(Context context, String appkey, String appSecret, boolean warnOnReadContact) {
		Log.i(TAG, "initSDK appkey=" + appkey);
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/**
	 * 发送验证码. A new request replaces the number's earlier code. The event's data is
	 * Boolean.FALSE: the number was not verified without a code.
	 */
	public static void getVerificationCode(String country, String phone) {
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		synchronized (codes) {
			codes.put(country + phone, code);
		}
		Log.i(TAG, "verification code " + code + " sent to " + country + " " + phone);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	/**
	 * 提交验证码. A right code is used up; a wrong one, or one for a number that was sent none,
	 * gives RESULT_ERROR with a Throwable.
	 */
	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (codes) {
			sent = codes.get(country + phone);
			if (sent != null && sent.equals(code)) {
				codes.remove(country + phone);
			}
		}
		if (sent == null) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("no verification code was sent to " + country + " " + phone));
		} else if (!sent.equals(code)) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("wrong verification code for " + country + " " + phone));
		} else {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		}
	}

	private static void afterEvent(final int event, final int result, final Object data) {
		final ArrayList<EventHandler> targets;
		synchronized (handlers) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : targets) {
					handler.afterEvent(event, result, data);
				}
			}
		}, TAG).start();
	}

}
