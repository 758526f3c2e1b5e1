package com.galvovex.changannet.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 头条图片的ViewPager. A tap on a page that does not handle clicks itself opens that page's
 * article. Page p shows entry p % topNum of the data list (entry p when topNum is 0), so the
 * looping adapters of the headers map back onto the headlines.
 */
public class NewsViewPager extends ViewPager {

	protected Context mContext;
	protected ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	protected int parentColumnId = 0;
	protected String parentColumnName = "";
	protected String columnId = "";
	protected int topNum = 0;
	protected int currentPosition = 0;
	protected Column column;
	protected HomeSideShowView myMoveView;
	private GestureDetector tapDetector;

	public NewsViewPager(Context context) {
		super(context);
		init(context);
	}

	public NewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				openCurrent();
				return true;
			}
		});
	}

	public void setDataList(Context context, ArrayList<HashMap<String, String>> dataList, int parentColumnId,
			String parentColumnName, String columnId, int topNum) {
		mContext = context;
		this.topNum = topNum;
		this.currentPosition = getCurrentItem();
		setDate(currentPosition, dataList, parentColumnId, parentColumnName, columnId);
	}

	/** Called on every page change with the page now shown. */
	public void setDate(int position, ArrayList<HashMap<String, String>> dataList, int parentColumnId,
			String parentColumnName, String columnId) {
		this.currentPosition = position;
		this.dataList = dataList;
		this.parentColumnId = parentColumnId;
		this.parentColumnName = parentColumnName;
		this.columnId = columnId;
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	/** Index in dataList of the entry shown on page position, or -1. */
	protected int dataIndex(int position) {
		return topNum > 0 ? position % topNum : position;
	}

	private void openCurrent() {
		if (dataList == null) {
			return;
		}
		int index = dataIndex(currentPosition);
		if (index >= 0 && index < dataList.size()) {
			HeaderArticleOpener.open(mContext, dataList.get(index), index, dataList, parentColumnId,
					parentColumnName, columnId, column, myMoveView);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		tapDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
