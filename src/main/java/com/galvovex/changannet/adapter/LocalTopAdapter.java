package com.galvovex.changannet.adapter;

import android.app.Activity;

import com.galvovex.changannet.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Article list shown above the local-services grid: the articles of the parent's first child
 * column, with its top articles in the slider. Rows are drawn and opened as in NewsAdapter.
 */
public class LocalTopAdapter extends NewsAdapter {

	/**
	 * No top articles.
	 */
	public LocalTopAdapter(Activity activity, ArrayList<HashMap<String, String>> list,
			int theParentColumnId, String theParentColumnName, int columnId) {
		this(activity, list, theParentColumnId, theParentColumnName, columnId, 0);
	}

	/**
	 * topNum of the first articles go into the slider.
	 */
	public LocalTopAdapter(Activity activity, ArrayList<HashMap<String, String>> list,
			int theParentColumnId, String theParentColumnName, int columnId, int topNum) {
		super(activity, list, theParentColumnId, theParentColumnName, topNum, columnId,
				topColumn(columnId, theParentColumnName, topNum));
	}

	/**
	 * NewsAdapter reads the column's style and node name while drawing the slider and opening
	 * rows, so the shown column is passed as a Column built from its id.
	 */
	private static Column topColumn(int columnId, String theParentColumnName, int topNum) {
		Column column = new Column();
		column.setColumnID(columnId);
		column.setColumnTopNum(topNum);
		column.setFullNodeName(theParentColumnName);
		return column;
	}
}
