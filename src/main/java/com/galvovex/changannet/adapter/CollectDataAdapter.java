/*
 * Holds favorites state in static fields shared process-wide: entry count, entry list and the
 * colectID last picked from CollectAdapterV1's context menu.
 */
package com.galvovex.changannet.adapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏夹数据源Adapter
 */
public class CollectDataAdapter extends DataAdapter{
	/**
	 * 稿件总量
	 */
	public static int totalCounter = 0;

	public static ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
	//选中的collect的ID
	public static int collectID=0;

}
