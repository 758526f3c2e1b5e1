/*
 * Opens the right screen when a row of a video list is tapped, reusing the news list behaviour of
 * its parent adapter. dealItemClick first checks the side view: if it is open or moving it only
 * slides back. Otherwise a row with a video URL opens the player, and a row with a usable content
 * URL opens the in-app web view. Any other row opens the news detail screen with its position and
 * ids.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.InnerWebView;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.VideoPlayerActivity;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoAdapter extends NewsAdapter {
    private ArrayList<HashMap<String, String>> dataList;
    private int theParentColumnId=0;
	private String theParentColumnName;
	private int columnId = 0;
	private String TAG = "VideoAdapter";
	public VideoAdapter(Activity thisActivity,ArrayList<HashMap<String, String>> thisList, ListView thisListView,
			int theParentColumnId,String theParentColumnName, int columnId, Column theColumn) {
		super(thisActivity, thisList, theParentColumnId, theParentColumnName, columnId, theColumn);
		this.theParentColumnId = theParentColumnId;
		this.theParentColumnName = theParentColumnName;
		this.columnId = columnId;
		this.dataList = thisList;
	}
	private HomeSideShowView myMoveView;
	
	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}
	
	protected void dealItemClick(TextView view,TextView tv,HashMap<String, String> thisMap, int currentID, String imageUrlFromNews){

		// The row is handed to the player through a static field set before any branch, so the
		// player reads whichever row was tapped last.
		VideoPlayerActivity.thisMap=thisMap;
		
		int now_state = myMoveView == null ? 0 : myMoveView.getNowState();
		// states 1 and 2: the side view is open or moving, so just slide back to main
		if(now_state == 1 || now_state == 2){
			myMoveView.moveToMain(true);
		}else{
			String url = MapUtils.getString(thisMap, "contentUrl");
			if (!StringUtils.isBlank(MapUtils.getString(thisMap, "videoUrl"))) {
				// A row with a video plays it in the player, which reads the row handed over above.
				activity.startActivity(new Intent(activity, VideoPlayerActivity.class));
			} else if(url != null && url.length() > 5 && !url.contains("getArticleContent")){
				if (url.startsWith("HTTP://")) {
					url = "http" + url.substring(4);
				} else if (url.startsWith("HTTPS://")) {
					url = "https" + url.substring(5);
				}

				Intent intent = new Intent(activity, InnerWebView.class);
				intent.putExtra("URL", url);
				
				Bundle bundle = new Bundle(); 
				bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));
				bundle.putString("imageUrl", MapUtils.getString(thisMap, "imageUrl"));
				bundle.putString("title", MapUtils.getString(thisMap, "title"));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtras(bundle);
				try {
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "Nothing available to handle " + intent);
				}
			}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle(); 
					Log.i(TAG, "点击查看新闻详情页");
					bundle.putString("imageUrl", imageUrlFromNews); 
					Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl===="+imageUrlFromNews);
					// Passed as a ready query fragment, so column 12 gives "&columnId=12";
					// totalCounter and currentID give the detail screen the list size and the
					// tapped index.
					bundle.putString("columnId", "&columnId="+columnId);
					bundle.putInt("totalCounter", dataList.size());
					bundle.putInt("currentID", currentID);//当前点击的新闻的编号
					bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
					bundle.putInt("thisParentColumnId", theParentColumnId);
					bundle.putString("thisParentColumnName", theParentColumnName);
					
					intent.putExtras(bundle);
					intent.setClass(activity, NewsContentViewActivity.class);
					
					// Request code 201 identifies this launch when its result returns to the
					// activity.
					activity.startActivityForResult(intent,201);
			}
		}
	}
}
