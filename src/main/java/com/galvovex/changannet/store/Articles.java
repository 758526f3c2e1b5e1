package com.galvovex.changannet.store;

import java.util.ArrayList;

/**
 * 栏目的一页稿件，即稿件列表文档 {version, hasMore, articles:[...]}，由 JsonUtils.fromJson 读入.
 */
public class Articles {
	private String version;
	private boolean hasMore;
	private ArrayList<Article> articles = new ArrayList<Article>();

	/**
	 * 稿件所属栏目：把每篇稿件的 colID 记为它的栏目ID. A merged list (sub-columns, subscriptions)
	 * holds articles of several columns, and colID names the column each came from.
	 */
	public void updateArticlesColumnId() {
		if (articles == null) {
			return;
		}
		for (Article article : articles) {
			article.updateColumnId();
		}
	}
}
