/*
 * Holds one article of a list document; updateColumnId copies colID into columnId, so the article
 * records the column it came from.
 */
package com.galvovex.changannet.store;

import java.io.Serializable;

/**
 * 稿件列表文档中的一篇稿件（Articles.articles的元素）
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 稿件所在的栏目（合并的列表中各稿件来自不同栏目） */
	private int colID;
	/** 稿件所属栏目ID */
	private int columnId;

	/**
	 * 把colID记为稿件的栏目ID
	 */
	public void updateColumnId() {
		columnId = colID;
	}

}
