/*
 * Builds a title-to-image map for a headline carousel from a list of news item maps. The
 * constructor stores the context, the list, the column id and the server path from the
 * application, and builds the size and resolution query suffix. initHeadline then walks the list
 * in order, builds each item's full image URL and asks the async loader for its drawable. It keeps
 * at most five entries whose drawable comes back right away and records their list indexes in
 * removeList.
 */
package com.galvovex.changannet.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.AsyncImageLoader;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewPagerUtil {

	private static final String TAG = "ViewPagerUtil";

	private ArrayList<HashMap<String, String>> dataList = null;
	Context mContext;
	private LayoutInflater inflater = null; // 视图容器
	private String imageTopSize = "&size="; // 新闻列表图片尺寸参数
	private AsyncImageLoader asyncImageLoader = null; // 异步缓存下载图片
	private String pubServer = null; // 服务器路径
	private int thisParentColumnId = 0; // 栏目id
	private String thisParentColumnName = ""; // 栏目名称
	private ReaderApplication readApp = null;
	/**
	 * Indexes into dataList of items placed in the carousel map; it is never cleared, so repeated
	 * initHeadline calls keep adding to it.
	 */
	public ArrayList<Integer> removeList = new ArrayList<Integer>();

	private Resources res = null;

	Activity activity;

	public ViewPagerUtil(Activity act,
			ArrayList<HashMap<String, String>> holdDdataList, int iParentId,
			String iParentName) {

		// When act is hosted inside a parent activity, the parent supplies the application object.
		this.activity = act.getParent() == null ? act : act.getParent();
		mContext = act;
		inflater = LayoutInflater.from(mContext);

		dataList = holdDdataList;
		asyncImageLoader = new AsyncImageLoader(mContext);
		readApp = (ReaderApplication) activity.getApplication();
		pubServer = readApp.pubServer;

		thisParentColumnId = iParentId;
		thisParentColumnName = iParentName;

		imageTopSize += mContext.getString(R.string.NewsListTopImageSize)
				+ "&resolution=" + readApp.screenResolution;

		res = mContext.getResources();

	}

	public Map<String, Drawable> initHeadline() {

		Map<String, Drawable> titleImage = new HashMap<>();
		
		HashMap<String, String> thisMap = null;
		String imageName = null;
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				
				//只取5条轮播
				if(titleImage.size() >= 5) {
					break;
				}

				thisMap = dataList.get(i);
				final int fileID = MapUtils.getInteger(thisMap,
						"fileId");
				imageName = MapUtils.getString(thisMap,
						"imageUrl");
				if (StringUtils.isBlank(imageName)) {

					continue;
					
				} else {

					String title = MapUtils.getString(
							thisMap, "title");
					
					// 添加图片路径最前面字符串
					String imageUrl = imageName;
					// Names without "http" anywhere are treated as relative, so "a.jpg" becomes
					// pubServer + "a.jpg" + imageTopSize.
					if (imageName.indexOf("http") < 0) {
						imageUrl = pubServer + imageName;
					}
					if (!StringUtils.isBlank(imageUrl)) {
						imageUrl += imageTopSize;
					}
					Log.i(TAG, "imageUrl--->" + imageUrl);
					
					Drawable cacheDrawable = asyncImageLoader.loadDrawable(thisParentColumnId,
							fileID, imageUrl, imageUrl,
							new AsyncImageLoader.ImageCallback() {
								
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									
									// A drawable fetched after loadDrawable returns is saved to
									// the cache under this column id, file id and URL.
									if (imageDrawable != null) {
										
										CacheUtils.saveDrawable(mContext, res, thisParentColumnId,
												fileID, imageUrl, imageDrawable);
									}
								}
							});
					
					Log.i(TAG, "cacheDrawable---"+cacheDrawable+"---title---"+title);
					// Items with no drawable returned now or no title are skipped, and their
					// indexes are not recorded.
					if(cacheDrawable!=null && title!=null){
						
						titleImage.put(title, cacheDrawable);
						
						//把添加过的数据放到集合中，方便后面移除
						removeList.add(i);
					}
				}
			}
		}

		return titleImage;
	}

}
