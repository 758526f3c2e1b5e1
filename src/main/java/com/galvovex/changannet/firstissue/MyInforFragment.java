package com.galvovex.changannet.firstissue;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;

/**
 * 会员中心 "我的消息": the messages the member center keeps for the user (title, content,
 * created), from amuc/api/member/getMsgList.
 */
public class MyInforFragment extends MemberCenterListFragment {

	@Override
	protected String getDataUrl() {
		return readApp.memberCenterServer + "amuc/api/member/getMsgList?uid=" + userId
				+ "&siteId=" + ReaderApplication.siteid;
	}

	@Override
	protected int getEmptyText() {
		return R.string.member_center_no_msg;
	}

	@Override
	protected String[] getRowKeys() {
		return new String[] { "title", "content", "created" };
	}
}
