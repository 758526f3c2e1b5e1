package com.galvovex.changannet.multistyle;

import android.util.Log;

/**
 * 多样式全局标识：记录客户端的展示模式（R.string.model），各界面据此决定行为.
 * Model "0" is the home shell with bottom tabs (HomeSideShowActivity), model "1" the side-menu
 * shell (SideShowActivity). SplashActivity sets the model once at start.
 */
public class GlobalLabel {
	private static final String TAG = "GlobalLabel";

	/** 底部导航模式，启动后进入HomeSideShowActivity */
	private static final int MODEL_HOME_SIDE_SHOW = 0;
	/** 左右侧栏模式，启动后进入SideShowActivity */
	private static final int MODEL_SIDE_SHOW = 1;

	private static int model = MODEL_HOME_SIDE_SHOW;

	/**
	 * 设置展示模式. A value that is not a number keeps the home shell model.
	 */
	public static void SetModel(String modelStr) {
		try {
			model = Integer.parseInt(modelStr.trim());
		} catch (Exception e) {
			Log.e(TAG, "SetModel: not a model number: " + modelStr);
			model = MODEL_HOME_SIDE_SHOW;
		}
		Log.i(TAG, "model===" + model);
	}

	/**
	 * 启动页之后打开的界面：0 HomeSideShowActivity，1 SideShowActivity（即展示模式本身）
	 */
	public static int GetSplashNextActivity() {
		return model;
	}

	/**
	 * 是否在主界面检测新版本. Only the side-menu shell checks (VerCheckThread); the tab shell
	 * checks through its news page.
	 */
	public static boolean IsCheckNewVersion() {
		return model == MODEL_SIDE_SHOW;
	}

	/**
	 * 推送打开时是否直接进入推送的稿件
	 */
	public static boolean IsStartTuisongActivity() {
		return true;
	}

	/**
	 * Both shells hold the image grid inside a page, so its back key never asks to leave the app.
	 */
	public static boolean IsForbidenImageGridActivityOnKeyDown() {
		return true;
	}

	/**
	 * "更多" is a root page only in the side-menu shell, where its back key asks to leave the app.
	 */
	public static boolean IsForbidenMoreActivityOnKeyDown() {
		return model == MODEL_SIDE_SHOW;
	}
}
