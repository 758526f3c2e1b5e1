package com.galvovex.changannet.firstissue;

import android.content.Intent;
import android.os.Bundle;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.integralmall.GetExchangeCodeActivity;

import java.util.HashMap;

/**
 * 会员中心 "我的百宝库": the gifts the user took from the points mall (commitIntegral), each with
 * its exchange code, from columnServer "myIntegral". A row shows its code again.
 */
public class MyHundredFragment extends MemberCenterListFragment {

	@Override
	protected String getDataUrl() {
		return readApp.columnServer + "myIntegral?userId=" + userId + "&customerId="
				+ ReaderApplication.CustomerId + "&siteID=" + ReaderApplication.siteid;
	}

	@Override
	protected int getEmptyText() {
		return R.string.member_center_no_gift;
	}

	@Override
	protected String[] getRowKeys() {
		return new String[] { "articleTitle", "uuId", "created" };
	}

	@Override
	protected void onRowClick(HashMap<String, String> row) {
		Intent intent = new Intent(mContext, GetExchangeCodeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("exchangeCode", MapUtils.getString(row, "uuId"));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
