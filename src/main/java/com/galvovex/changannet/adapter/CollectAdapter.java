/*
 * Shows the user's saved articles in a swipeable list, one row per map in the shared dataList,
 * using the layouts this adapter supplies for the front and the right-hand back view. getView
 * binds the title and a thumbnail. The thumbnail is read from a JSON script saved on disk for that
 * article, found through getDrawable. A tap opens a viewer chosen by the "datatype" value. The
 * delete button removes the record through the collect content provider, then drops the map from
 * dataList and refreshes the list. Row widgets are looked up once and kept in a ViewCache stored
 * as the row view's tag.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AppraisalAndAskAnswerContent;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.common.AsyncImageLoader;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.view.swipelist.SlideBaseAdapter;
import com.galvovex.changannet.view.swipelist.SlideListView;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏数据的Adapter
 * 
 */
public class CollectAdapter extends SlideBaseAdapter {
	
    /**
     * Hosting activity; used to start the viewers and to reach the content resolver for deletes.
     */
    private Activity activity;
    private Context mContext;
    /**
     * The constructor casts the ListView it is given to SlideListView, so callers must pass that
     * subclass or construction throws ClassCastException.
     */
    private SlideListView listView = null;

    /**
     * Backing data shared with the caller; deletes remove maps from this list in place.
     */
    private ArrayList<HashMap<String, String>> dataList = null;
    private AsyncImageLoader asyncImageLoader = null;

    private String pubServer = null;
    /**
     * Completed in the constructor to "&size=<list image size>&resolution=<screen resolution>" and
     * appended to icon URLs by getIcon.
     */
    private String theIconSize = "&size=";
    /**
     * Same form as theIconSize but with the top-image size, used as getIcon's second attempt.
     */
    private String theIconTopSize = "&size=";
    private  String TAG = "CollectAdapter";
    public CollectAdapter(Activity activity,ArrayList<HashMap<String, String>> dataList,
    		ListView listView) {
    	super(activity);
    	this.activity = activity;
        this.mContext = activity.getApplicationContext();
        this.listView = (SlideListView) listView;
        this.dataList = dataList;
        this.asyncImageLoader = new AsyncImageLoader(mContext);

        ReaderApplication readApp = ((ReaderApplication)this.activity.getApplication());
        this.pubServer = readApp.pubServer;
        // Both size suffixes are built once here from string resources and the application's
        // screen resolution.
        this.theIconSize = this.theIconSize + mContext.getString(R.string.NewsListImageSize) + "&resolution=" + readApp.screenResolution;
        this.theIconTopSize = this.theIconTopSize + mContext.getString(R.string.NewsListTopImageSize) + "&resolution=" + readApp.screenResolution;
    }
    
    @Override
    public int getFrontViewId(int position) {
    	return R.layout.newslistview_item_collect;
    }
    
    @Override
    public int getRightBackViewId(int position) {
    	return R.layout.row_right_back_view;
    }
    /**
     * Binds one row: the title, a thumbnail if one is found on disk, and the click and delete
     * listeners for the map at this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Counter and position are captured at bind time and passed to the article viewer as
    	// totalCounter and currentID.
    	final int counter = dataList.size();
        final HashMap<String, String> map = dataList.get(position);
        //加载列表的图片
        Log.i(TAG, "收藏中位置为"+position+"的map==="+map);
        final int currentID = position;
        View newsView = convertView;
        // Reads the thumbnail from internal storage each time a row is bound, whether or not the
        // row view is recycled.
        Drawable cacheDrawable = getDrawable(map);
        ViewCache viewCache = null;
        // A new row gets a fresh ViewCache kept as its tag; a recycled row reuses the cache so
        // findViewById runs only once per widget.
        if (newsView == null) {
            newsView = createConvertView(position);
            viewCache = new ViewCache(newsView);
            newsView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) newsView.getTag();
        }
        TextView timeView = viewCache.getTimeView();
        ImageView imageView = viewCache.getImageView();
        Button btnDelete = viewCache.getDeleteButton();
        TextView titleView = viewCache.getTitleView();
        
        
        if(titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(MapUtils.getString(map, "theTitle"));
        }
        // In the else branch the image is cleared, so a recycled row never keeps the picture of
        // the item it showed before.
        if(cacheDrawable!= null){
        	Log.i(TAG, "稿件中有图片");
        	imageView.setVisibility(View.VISIBLE);
        	imageView = viewCache.getImageView();
        	imageView.setTag(viewCache);
        	imageView.setImageDrawable(cacheDrawable);
        }else{
        	Log.i(TAG, "稿件中没有图片");
        	imageView.setImageDrawable(null);
        }
        //设置当前行的背景色
        newsView.setBackgroundResource(R.drawable.list_selector_background);
        Log.d(TAG,map.toString());
        newsView.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		String datatype = MapUtils.getString(map,"datatype");
        		Log.i(TAG,"AAAA=====:"+datatype);
        		// Datatype "1" opens the image viewer with string ids, "75" opens the
        		// appraisal/Q&A screen with the whole map, and anything else opens the article
        		// viewer.
        		if(datatype.equals("1")){
        			Intent intent = new Intent();
        			Bundle bundle = new Bundle();
        			Log.i(TAG,"点击查看某一个图片");
        			
        			bundle.putString("shareUrl", map.get("theShareUrl"));
        			bundle.putString("theContentUrl", MapUtils.getString(map, "theUrl"));
        			bundle.putString("fileId",MapUtils.getString(map, "theNewsID"));
        			bundle.putBoolean("isSearchResult", false);
        			bundle.putString("columnId", map.get("columnId"));
        			bundle.putString("theParentColumnId", map.get("theParentColumnId"));
        			bundle.putString("theParentColumnName", map.get("theParentColumnName"));
        			bundle.putString("version", MapUtils.getString(map, "version"));
        			bundle.putString("title", MapUtils.getString(map, "theTitle"));
        			bundle.putString("articleType", MapUtils.getString(map, "datatype"));
        			bundle.putBoolean("isCollect", true);
        			intent.putExtras(bundle);
        			intent.setClass(mContext, ImageViewActivity.class);
        			activity.startActivity(intent);
                }else if(datatype.equals("75")){
                	Intent intent = new Intent(mContext,AppraisalAndAskAnswerContent.class);
                	Bundle bundle = new Bundle();
                	bundle.putSerializable("thisMap", map);
                	bundle.putBoolean("isCollect", true);
                	// On this path theParentColumnId and columnId must hold decimal integers, or
                	// parseInt throws NumberFormatException inside the click handler.
                	bundle.putInt("theParentColumnId", Integer.parseInt(map.get("theParentColumnId")));
                	bundle.putString("theParentColumnName", map.get("theParentColumnName"));
                	bundle.putInt("columnId", Integer.parseInt(map.get("columnId")));
                	bundle.putString("theIcon", map.get("theIcon"));
					intent.putExtras(bundle);
					activity.startActivity(intent);
                }else{
                	Intent intent = new Intent();
        	        Bundle bundle = new Bundle();
                    bundle.putString("theUrl", map.get("theUrl"));
                    bundle.putString("theTitle", map.get("theTitle"));
                    bundle.putString("theAbstract", map.get("theAbstract"));
                    bundle.putString("theIcon", map.get("theIcon"));
                    bundle.putString("middlePicPath", map.get("middlePicPath"));
                    // On this path colectID and theNewsID must also parse as integers. The full
                    // dataList goes along with the current index, so the viewer receives the whole
                    // collection together with this item's place in it.
                    bundle.putInt("totalCounter", counter);
                    bundle.putInt("currentID", currentID);
                    bundle.putInt("colectID", Integer.parseInt(map.get("colectID")));
                    bundle.putInt("theNewsID", Integer.parseInt(map.get("theNewsID")));
                    bundle.putString("theShareUrl", map.get("theShareUrl"));
                    bundle.putString("theParentColumnId", map.get("theParentColumnId"));
                    bundle.putBoolean("isCollect", true);
                    bundle.putString("columnId", map.get("columnId"));
                    
	                bundle.putSerializable("dataList", dataList);
	                Log.i(TAG,"AAAA=====:"+Integer.parseInt(map.get("theNewsID")));
		        	        	
	                intent.putExtras(bundle);
	                intent.setClass(activity, NewsContentViewActivity.class);
					activity.startActivity(intent);
                }
            }
        });
        Log.i("AAA", "AAA----"+btnDelete);
        if(btnDelete!=null)
        {
        	
        	btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id is stored in a static field of CollectDataAdapter, so that class sees
					// the id of the last item deleted here.
					CollectDataAdapter.collectID = Integer.parseInt(map.get("colectID"));
					String uriStr = "content://com.galvovex.changannet.provider.collectprovider/collectlib";
					Uri uri = Uri.parse(uriStr); 
					// Appends the record id to the provider URI; for colectID "42" the result ends
					// in "/collectlib/42".
					Uri theUri = ContentUris.withAppendedId(uri, CollectDataAdapter.collectID);
		            int ret = activity.getContentResolver().delete(theUri, null, null);
		            // The map is removed only when the provider reports at least one deleted row.
		            // notifyDataSetChanged then rebinds the rows, so the position captured by each
		            // listener matches the shortened list.
		            if(ret>0){
		            	dataList.remove(position);
		            	Toast.makeText(mContext, "已从我的收藏中移除", Toast.LENGTH_SHORT).show();
		            	CollectAdapter.this.notifyDataSetChanged();
		            }else{
		            	Toast.makeText(mContext, "没有移除", Toast.LENGTH_SHORT).show();
		            }
				}
			});
        }
        
              
        return newsView;
    }
    
    /**
     * Swaps the backing list without refreshing; the caller has to call notifyDataSetChanged
     * afterwards.
     */
    public void setData(ArrayList<HashMap<String, String>> dataList){
    	this.dataList = dataList;
    }
    
    public int getCount() {
        return this.dataList.size();
    }


    public long getItemId(int location) {
        return location;
    }


    /**
     * Returns the position itself as an Integer, not the map at that position.
     */
    public Object getItem(int position) {
        return position;
    }


    /**
     * Per-row holder that resolves each child view lazily on first request and then returns the
     * same instance.
     */
    private class ViewCache{

        private View baseView = null;
        private TextView titleView = null;
        private TextView abstractView = null;
        private TextView activeTimeView = null;
        private TextView timeView;
        private Button btnDelete;
        private ImageView imageView = null;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getTimeView() {
            if (timeView == null) {
                timeView = (TextView) baseView.findViewById(R.id.time);
            }
            return timeView;
        }
        
        public Button getDeleteButton(){
        	if (btnDelete == null) {
        		btnDelete = (Button) baseView.findViewById(R.id.delete);
            }
            return btnDelete;
        }
        

        public TextView getTitleView() {
            if (titleView == null) {
                titleView = (TextView) baseView.findViewById(R.id.news_item_title);
            }
            return titleView;
        }

        public TextView getAbstractView() {
            if (abstractView == null) {
                abstractView = (TextView) baseView.findViewById(R.id.news_item_abstract);
            }
            return abstractView;
        }

        public ImageView getImageView() {
            if (imageView == null) {
                imageView = (ImageView) baseView.findViewById(R.id.news_item_image);
            }
            return imageView;
        }
 
        public TextView getActiveTimeView() {
            if (activeTimeView == null) {
                activeTimeView = (TextView) baseView.findViewById(R.id.active_time);
            }
            return activeTimeView;
        }

        public void setActiveTimeView(TextView activeTimeView) {
            this.activeTimeView = activeTimeView;
        }

    }

    /**
     * Returns "" when the key is absent, otherwise the stored value as a string.
     */
    public String getString(HashMap<String, String> map, String key) {
        String value = "";
        if (map.containsKey(key)) {
            value = map.get(key).toString();
        }
        return value;
    }

    /**
     * 新闻列表图片的获取
     * @param data
     * @return
     */
    public Drawable getIcon(final HashMap<String, String> data) {
        // Looks up a cached icon for the item's column and news id, keyed by the icon URL plus the
        // list-size suffix. Only if that misses does it retry with the top-size suffix; a blank
        // theIcon yields null without any lookup.
        Drawable drawable = null;
        String imageUrl = MapUtils.getString(data, "theIcon");
        Log.i(TAG, "收藏中的稿件的图片的Url==="+imageUrl);
        if (!StringUtils.isBlank(MapUtils.getString(data, "theIcon"))) {
            String strTheIconSize = MapUtils.getString(data, "theIcon") + theIconSize;
            drawable = CacheUtils.getDrawable(mContext,MapUtils.getInteger(data, "theParentColumnId"),MapUtils.getInteger(data, "theNewsID"), strTheIconSize);
            if (drawable == null) {
            	Log.i(TAG, "drawable为null");
                String strTheIconTopSize = MapUtils.getString(data, "theIcon") + theIconTopSize;
                drawable = CacheUtils.getDrawable(mContext,MapUtils.getInteger(data, "theParentColumnId"), MapUtils.getInteger(data, "theNewsID"), strTheIconTopSize);
            }
        }
        return drawable;
    }

    /**
     * 生成listView中显示某一个条目的图片的Drawable
     * @param data
     * @return
     */
    public Drawable getDrawable(final HashMap<String, String> data){
    	// Looks in filesDir/<fixed folder>/<theParentColumnId>/<theNewsID> for saved .js files and
    	// turns the thumbnail path recorded in them into a Drawable. The result is null when the
    	// folder does not exist.
    	Drawable drawable = null;
    	int theParentColumnId = MapUtils.getInteger(data, "theParentColumnId");
    	int theNewsID = MapUtils.getInteger(data, "theNewsID");
    	
    	Log.i(TAG, "在收藏中生成图片的Drawable,heParentColumnId==="+theParentColumnId+",theNewsID==="+theNewsID);
    	
    	String folderName = "FounderReader"
				+ File.separator
				+ theParentColumnId + File.separator
				+ theNewsID;
		
		String absolutePath = mContext.getFilesDir() 
				+ File.separator + folderName;
		Log.i(TAG, "absolutePath===="+absolutePath);
		File f = new File(absolutePath);
		Log.i(TAG, absolutePath+"是否是一个目录："+f.isDirectory());
		if(f.isDirectory()){
			Log.i(TAG, "有图片");
			File[] files = f.listFiles();
			// Each .js file that parses as JSON and has a thumbnail path, or that fails to parse,
			// overwrites the result, so the last such file in listing order decides the returned
			// drawable.
			for (File file : files) {
				String filename = file.getName();
				if(filename.endsWith(".js")){
					String fileContent = FileUtils.readJS(file);
	        		if(fileContent!=null&&fileContent.length()!=0){
	        			// 取等号之后、方括号之内的JSON对象
	        			String strcontent = fileContent.substring(fileContent
     							.indexOf("=") + 1);
     					// Takes the text after the first "=" and keeps what lies between the first
     					// "[" and the last "]". For example, "var x=[{...}]" yields "{...}", which
     					// is then parsed as a JSON object.
     					String content = strcontent.substring(
     							strcontent.indexOf("[") + 1,
     							strcontent.lastIndexOf("]"));
     					 try {
							JSONObject jo = new JSONObject(content);
							if(jo != null && jo.has("localPath_Thumbnail")){
								Log.i(TAG, "contentObj===="+jo);
								String path = jo.getString("localPath_Thumbnail");
								String imagePath = path.substring(path.indexOf("/")+2);
								Log.i(TAG, "getDrawable=====imagePath===="+imagePath);
								drawable = Drawable.createFromPath(imagePath);
							}
						} catch (JSONException e) {
								e.printStackTrace();
								Log.i(TAG, "内部转换json出错");
								// A JSON error resets the result to null, even if an earlier file
								// had already produced a drawable.
								drawable = null;
						}
	        		}
				}
			}
			
		}else{
			Log.i(TAG, "没有图片");
			drawable = null;
		}

    	return drawable;
    }

}
