package com.galvovex.changannet.firstissue;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;

/**
 * 会员中心 "我的报料": the news tips sent by this user or from this device (the tipoff form sends
 * both userID and userOtherID, the device id as BaseActivity.getIMEI reads it), from
 * disclosureServer "myTipoff".
 */
public class MyDiscloseFragment extends MemberCenterListFragment {

	@Override
	protected String getDataUrl() {
		return readApp.disclosureServer + "myTipoff?userID=" + userId + "&userOtherID="
				+ BaseActivity.getIMEI(mContext) + "&siteID=" + ReaderApplication.siteid + "&start=0&count=50";
	}

	@Override
	protected int getEmptyText() {
		return R.string.member_center_no_disclose;
	}

	@Override
	protected String[] getRowKeys() {
		return new String[] { "topic", "content", "created" };
	}
}
