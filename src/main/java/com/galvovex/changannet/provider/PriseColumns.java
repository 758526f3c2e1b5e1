package com.galvovex.changannet.provider;

import android.provider.BaseColumns;

/**
 * @note 点赞过的新闻 的配置
 * 
 */
public class PriseColumns implements BaseColumns {
	// 点赞的新闻Id
	public static final String PRISED_NEWSID = "PRISED_NEWSID";
}
