/*
 * Holds the video data set and its total count in static fields shared across the app.
 */
package com.galvovex.changannet.adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDataAdapter extends DataAdapter{
	/*
	 * 视频的数据集
	 */
	public static ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	
	//数据总量
	public static int totalCounter = 0;
	
}
