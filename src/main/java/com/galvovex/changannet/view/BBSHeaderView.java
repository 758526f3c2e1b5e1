/*
 * Changes only what a tap on a slide does; myMoveView, topArticleListIndex and dataList come from
 * HeaderView's constructor. The fragment is kept so the post screen's result returns to it rather
 * than to the activity.
 */
package com.galvovex.changannet.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvovex.changannet.activity.PostContentActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 论坛列表头部的帖子轮播. Slides like HeaderView; a tap opens the post, and the post screen answers
 * (request 1) to the fragment that shows the list, as a tap on a post row does.
 */
public class BBSHeaderView extends HeaderView {

	private Fragment fragment;

	public BBSHeaderView(Context context) {
		super(context);
	}

	public BBSHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BBSHeaderView(Context context, Fragment fragment, List<ImageView> imageViews, String[] pagetitles,
			ArrayList<HashMap<String, String>> dataList, int iParentId, String iParentName, String columnId,
			int topArticleNum, HomeSideShowView myMoveView, List topArticleListIndex, Column column) {
		super(context, imageViews, pagetitles, dataList, iParentId, iParentName, columnId, topArticleNum,
				myMoveView, topArticleListIndex, column);
		this.fragment = fragment;
	}

	@Override
	protected void openItem(int index) {
		// Side menu states 1 and 2: the tap only slides back to the main view.
		if (myMoveView != null && (myMoveView.getNowState() == 1 || myMoveView.getNowState() == 2)) {
			myMoveView.moveToMain(true);
			return;
		}
		int row = index;
		// topArticleListIndex maps a slide to its row in dataList, so slide 0 with a map of [3,
		// ...] opens row 3. Slides past the map's end use their own index.
		if (topArticleListIndex != null && index < topArticleListIndex.size()) {
			row = ((Integer) topArticleListIndex.get(index)).intValue();
		}
		// A row outside dataList is ignored rather than opened.
		if (row >= dataList.size()) {
			return;
		}
		Intent intent = new Intent(getContext(), PostContentActivity.class);
		Bundle bundle = new Bundle();
		// The row's "fileId" becomes the post id, and currentId carries the row itself.
		bundle.putInt("id", HeaderArticleOpener.number(dataList.get(row), "fileId"));
		bundle.putInt("currentId", row);
		intent.putExtras(bundle);
		if (fragment != null) {
			fragment.startActivityForResult(intent, 1);
		} else {
			getContext().startActivity(intent);
		}
	}
}
