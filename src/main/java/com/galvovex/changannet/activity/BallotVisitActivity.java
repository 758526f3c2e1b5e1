package com.galvovex.changannet.activity;

import android.util.Log;

import com.galvovex.changannet.ReaderApplication;

/**
 * Back-key controller of the vote tab that InteractionActivity embeds (ImageBallotActivity).
 * isFlagOfBackDown tells InteractionActivity which page the tab shows: 0 the tip-off form, 1 the
 * list of votes, 2 the options of one vote, 3 its result. The embedded page registers itself so
 * that a back press on pages 2 and 3 returns it to the list.
 */
public class BallotVisitActivity {

	private static final String TAG = "BallotVisitActivity";

	/** 0 报料, 1 投票列表, 2 投票选项, 3 投票结果 */
	public static int isFlagOfBackDown = 0;

	/** 当前嵌入的投票页面 */
	private static ImageBallotActivity ballotPage;

	private ReaderApplication readApp;

	public BallotVisitActivity(ReaderApplication readApp) {
		this.readApp = readApp;
	}

	static void setBallotPage(ImageBallotActivity page) {
		ballotPage = page;
	}

	/**
	 * 从投票选项返回投票列表
	 */
	public void showBallotListViewByBack() {
		Log.i(TAG, "showBallotListViewByBack");
		if (ballotPage != null) {
			ballotPage.showBallotList();
		}
		isFlagOfBackDown = 1;
	}

	/**
	 * 从投票结果返回投票列表
	 */
	public void setBackListenerEvent() {
		Log.i(TAG, "setBackListenerEvent");
		if (ballotPage != null) {
			ballotPage.showBallotList();
		}
		isFlagOfBackDown = 1;
	}
}
