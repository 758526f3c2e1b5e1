/*
 * Binds the favorites list. Each row is a string map from dataList and shows a title, an optional
 * abstract and an optional icon loaded through Universal Image Loader. The icon fades in only the
 * first time its URI is shown in the process. Tapping a row opens one of three screens, chosen by
 * the map's datatype, and passes row fields plus isCollect=true in a Bundle. A long press builds a
 * one-item context menu and stores the row's colectID in CollectDataAdapter.collectID. getIcon and
 * getDrawable are separate ways to get a row's image: from the drawable cache, or from a saved
 * article .js file under the app's files directory.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AppraisalAndAskAnswerContent;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.common.AsyncImageLoader;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏夹列表的Adapter，控制收藏列表各条目的显示和点击
 */
public class CollectAdapterV1 extends BaseAdapter {

    private Context mContext;
    private Activity activity;
    private ListView listView = null;
    private ArrayList<HashMap<String, String>> dataList = null;
    private AsyncImageLoader asyncImageLoader = null;
    private String pubServer = null;
    /**
     * The constructor completes this suffix. getIcon then appends it to the row's theIcon URL to
     * form the first cache lookup key.
     */
    private String theIconSize = "&size="; /* 列表图像规格的字符串 */
    /**
     * This is the headline-size counterpart of theIconSize, and getIcon tries it only when the
     * list-size lookup returns null.
     */
    private String theIconTopSize = "&size="; /* 新闻列表中头条图像规格的字符串 */
    private String TAG = "CollectAdapter";

    /**
     * This is read once in the constructor, and it defaults to 0 when the preference has never
     * been stored.
     */
    public int fontStyle;// 加载字体的大小
    private SharedPreferences fontStyleMsg;
    private ReaderApplication readApp;
    private ImageLoader imageLoader;

    /**
     * There is one listener per adapter, but the set of URIs it has already faded in is static, so
     * that set is shared by every adapter instance.
     */
    private ImageLoadingListener animateFirstListener;

    /**
     * 构造器
     *
     * @param activity
     * @param dataList 新闻stream数据
     * @param listView 新闻stream容器(一个ListView)
     */
    public CollectAdapterV1(Activity activity, ArrayList<HashMap<String, String>> dataList,
                            ListView listView) {
        this.activity = activity;
        this.mContext = activity.getApplicationContext();
        this.listView = listView;
        this.dataList = dataList;
        this.asyncImageLoader = new AsyncImageLoader(mContext);

        // The preference file and key names are spelled "fontSytleMsg" and "fontSytle", so other
        // code must use exactly these spellings to share the value.
        fontStyleMsg = activity.getSharedPreferences("fontSytleMsg", Context.MODE_PRIVATE);
        fontStyle = fontStyleMsg.getInt("fontSytle", 0);

        readApp = (ReaderApplication) this.activity.getApplication();
        pubServer = readApp.pubServer;
        // The suffix becomes "&size=" + the NewsListImageSize string resource + "&resolution=" +
        // the application's screenResolution.
        theIconSize = theIconSize + mContext.getString(R.string.NewsListImageSize)
                + "&resolution=" + readApp.screenResolution;
        theIconTopSize = theIconTopSize + mContext.getString(R.string.NewsListTopImageSize)
                + "&resolution=" + readApp.screenResolution;

        imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
        // The online check runs once, at construction. When the device is offline, the loader is
        // told to deny network downloads, so only already cached images can appear until a new
        // adapter is built.
        boolean onLine = HTTPUtils.isOnline(mContext);
        imageLoader.denyNetworkDownloads(onLine ? false : true);
    }

    /**
     * View Get
     *
     * @param position
     * @param convertView
     * @param parent
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list size and this row's position are captured now and go into the click Bundle as
        // totalCounter and currentID.
        final int counter = dataList.size();
        final HashMap<String, String> map = dataList.get(position);
        Log.i(TAG, "收藏中位置为" + position + "的map===" + map);
        final int currentID = position;
        ViewCache viewCache = null;
        View itemView = convertView;
        int imageFlag = 0;
        Drawable cacheDrawable = null;


        // Every row uses this one layout, so any convertView can be reused, and its ViewCache is
        // taken back from the tag.
        int idItem = R.layout.newslistview_item_isread_v1; //默认
        if (itemView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the row to the list; the ListView attaches it itself.
            itemView = inflater.inflate(idItem, parent, false);
            viewCache = new ViewCache(itemView);
            itemView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) itemView.getTag();
        }

        final ImageView imageView = viewCache.getImageView();

        // 设置资源
        TextView titleView = viewCache.getTitleView();
        if (titleView != null) {
            // Visibility is set again on every bind because a recycled row keeps whatever state
            // its previous data left behind.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(MapUtils.getString(map, "theTitle"));
        }
        TextView abstractView = viewCache.getAbstractView();
        String abstractStr = MapUtils.getString(map, "theAbstract");
        if (abstractView != null) {
            // A blank abstract hides the view with GONE, so the row collapses; the VISIBLE branch
            // restores rows that were hidden before being recycled.
            if (!StringUtils.isBlank(abstractStr)) {
                abstractView.setText(abstractStr);
                abstractView.setVisibility(View.VISIBLE);
            } else {
                abstractView.setVisibility(View.GONE);
            }
        }
        if (imageFlag != 0) {// 具有图片
            Log.i(TAG, "稿件中有图片");
            imageView.setVisibility(View.VISIBLE);
            ImageView image = viewCache.getImageView();
            image.setTag(viewCache);
            image.setImageDrawable(cacheDrawable);
        } else {

            String imageUrl = MapUtils.getString(map, "theIcon");

            // A non-blank theIcon URL is handed to the image loader with null options and the
            // fade-in listener; a blank one removes the image view from the layout.
            if (!StringUtils.isBlank(imageUrl)) {

                imageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(imageUrl, imageView, null, animateFirstListener);

            } else {
                Log.i(TAG, "稿件中没有图片");
                imageView.setVisibility(View.GONE);
            }
        }


        Log.d(TAG, map.toString());
        //添加一个点击事件监听器
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String datatype = MapUtils.getString(map, "datatype");

                // datatype "1" opens ImageViewActivity, "75" opens AppraisalAndAskAnswerContent,
                // and any other value opens NewsContentViewActivity.
                if (datatype.equals("1")) {


                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    Log.i(TAG, "点击查看某一个图片");
                    bundle.putString("shareUrl", map.get("theShareUrl"));
                    bundle.putString("theContentUrl", MapUtils.getString(map, "theUrl"));
                    bundle.putString("fileId", MapUtils.getString(map, "theNewsID"));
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


                } else if (datatype.equals("75")) {
                    Intent intent = new Intent(mContext, AppraisalAndAskAnswerContent.class);
                    Bundle bundle = new Bundle();// 传递数据
                    bundle.putSerializable("thisMap", map);
                    bundle.putBoolean("isCollect", true);//true 表示由收藏夹进入
                    // theParentColumnId and columnId must hold integer strings here, because
                    // Integer.parseInt throws NumberFormatException on a missing or non-numeric
                    // value.
                    bundle.putInt("theParentColumnId", Integer.parseInt(map.get("theParentColumnId")));
                    bundle.putString("theParentColumnName", map.get("theParentColumnName"));
                    bundle.putInt("columnId", Integer.parseInt(map.get("columnId")));
                    bundle.putString("theIcon", map.get("theIcon"));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();


                    bundle.putString("theUrl", map.get("theUrl"));
                    bundle.putString("theTitle", map.get("theTitle"));
                    bundle.putString("theAbstract", map.get("theAbstract"));
                    bundle.putString("theIcon", map.get("theIcon"));
                    bundle.putString("middlePicPath", map.get("middlePicPath"));
                    // For example, tapping the third of ten favorites sends totalCounter 10 and
                    // currentID 2.
                    bundle.putInt("totalCounter", counter);
                    bundle.putInt("currentID", currentID);
                    // colectID and theNewsID must be integer strings, or parseInt throws before
                    // the activity starts.
                    bundle.putInt("colectID", Integer.parseInt(map.get("colectID")));
                    bundle.putInt("theNewsID", Integer.parseInt(map.get("theNewsID")));
                    bundle.putString("theShareUrl", map.get("theShareUrl"));
                    bundle.putString("theParentColumnId", map.get("theParentColumnId"));
                    bundle.putBoolean("isCollect", true);//true 表示由收藏夹进入
                    bundle.putString("columnId", map.get("columnId"));
                    // The whole favorites list travels as a Serializable extra, together with
                    // currentID and totalCounter.
                    bundle.putSerializable("dataList", dataList);
                    intent.putExtras(bundle);
                    intent.setClass(activity, NewsContentViewActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        //添加一个长按按钮的事件监听器
        itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("收藏夹操作");
                menu.add(0, 1, 0, "移除");

                // The menu itself carries no row data. The row's colectID is therefore stored in
                // this static field when the menu is built, so that whatever handles item id 1 can
                // read which entry was chosen.
                CollectDataAdapter.collectID = Integer.parseInt(map.get("colectID"));
            }

        });

        return itemView;
    }

    /**
     * 更新stream
     *
     * @param data 新闻stream数据
     */
    public void setData(ArrayList<HashMap<String, String>> data) {
        // Only the reference is replaced; the ListView redraws only after notifyDataSetChanged is
        // called.
        this.dataList = data;
    }

    /**
     * 获取新闻stream的尺寸
     */
    public int getCount() {
        return dataList.size();
    }

    /**
     * 获取新闻单条的ID
     */
    public long getItemId(int location) {
        return location;
    }

    /**
     * 返回条目的位置
     */
    public Object getItem(int position) {
        // This returns the boxed position, not the row map; row data is read from dataList
        // directly.
        return position;
    }

    /**
     * 取HashMap中对应的数据
     *
     * @param map 数据源
     * @param key 键
     */
    public String getString(HashMap<String, String> map, String key) {
        // When the key is absent, the result is an empty string.
        String value = "";
        if (map.containsKey(key)) {
            value = map.get(key).toString();
        }
        return value;
    }

    /**
     * 返回稿件图片的icon, 优先查找列表规格的图片，其次查找头条规格的图片
     *
     * @param data 数据源
     */
    public Drawable getIcon(HashMap<String, String> data) {
        // The cache is looked up by parent column id, news id and the icon URL plus a size suffix.
        // The list-size suffix is tried first, then the headline-size suffix; a blank theIcon
        // gives null without any lookup.
        Drawable drawable = null;
        String imageUrl = MapUtils.getString(data, "theIcon");
        Log.i(TAG, "收藏中的稿件的图片的Url===" + imageUrl);
        if (!StringUtils.isBlank(MapUtils.getString(data, "theIcon"))) {
            String strTheIconSize = MapUtils.getString(data, "theIcon") + theIconSize;
            drawable = CacheUtils.getDrawable(mContext, MapUtils
                    .getInteger(data, "theParentColumnId"), MapUtils.getInteger(data, "theNewsID"),
                    strTheIconSize);
            if (drawable == null) {
                Log.i(TAG, "drawable为null");
                String strTheIconTopSize = MapUtils.getString(data, "theIcon") + theIconTopSize;
                drawable = CacheUtils.getDrawable(mContext, MapUtils
                                .getInteger(data, "theParentColumnId"),
                        MapUtils.getInteger(data, "theNewsID"), strTheIconTopSize);
            }
        }
        return drawable;
    }

    /**
     * 从本地保存的稿件.js文件中读取缩略图路径，生成图片的Drawable
     *
     * @param data 数据源
     */
    public Drawable getDrawable(HashMap<String, String> data) {
        Drawable drawable = null;
        int theParentColumnId = MapUtils.getInteger(data, "theParentColumnId");
        int theNewsID = MapUtils.getInteger(data, "theNewsID");
        Log.i(TAG, "在收藏中生成图片的Drawable,heParentColumnId===" + theParentColumnId + ",theNewsID===" + theNewsID);
        // For example, column 12 and news 345 give <filesDir>/FounderReader/12/345.
        String folderName = "FounderReader" + File.separator + theParentColumnId
                + File.separator + theNewsID;
        String absolutePath = mContext.getFilesDir() + File.separator
                + folderName;
        Log.i(TAG, "absolutePath====" + absolutePath);
        File f = new File(absolutePath);
        Log.i(TAG, absolutePath + "是否是一个目录：" + f.isDirectory());
        if (f.isDirectory()) {
            Log.i(TAG, "有图片");
            File[] files = f.listFiles();
            // Every .js file in the folder is examined, and a later file holding
            // localPath_Thumbnail replaces the drawable set by an earlier one.
            for (File file : files) {
                String filename = file.getName();
                if (filename.endsWith(".js")) {
                    String fileContent = FileUtils.readJS(file);
                    if (fileContent == null || fileContent.length() == 0) {
                        continue;
                    }

                    // The text after the first "=" is taken, then the part between its first "["
                    // and last "]" is parsed as one JSON object. For example, "x = [{...}]" yields
                    // "{...}", so the array must hold a single object.
                    String strcontent = fileContent.substring(fileContent.indexOf("=") + 1);
                    String content = strcontent.substring(
                            strcontent.indexOf("[") + 1,
                            strcontent.lastIndexOf("]"));
                    try {
                        JSONObject contentObj = new JSONObject(content);
                        if (contentObj != null) {
                            if (contentObj.has("localPath_Thumbnail")) {
                                Log.i(TAG, "contentObj====" + contentObj);
                                String path = contentObj.getString("localPath_Thumbnail");
                                String imagePath = path.substring(path.indexOf("/") + 2);
                                Log.i(TAG, "getDrawable=====imagePath====" + imagePath);
                                drawable = Drawable.createFromPath(imagePath);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i(TAG, "内部转换json出错");
                        drawable = null;
                    }

                }
            }
        } else {
            Log.i(TAG, "没有图片");
            drawable = null;
        }
        return drawable;
    }

    /**
     * View缓存class
     *
     */
    private class ViewCache {
        private View baseView = null;
        private TextView titleView = null;
        private TextView abstractView = null;
        private TextView activeTimeView = null;
        private ImageView imageView = null;

        /**
         * 构造器
         *
         * @param baseView 组件集合view
         */
        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        /**
         * 稿件标题view
         */
        public TextView getTitleView() {
            if (titleView == null) {
                titleView = (TextView) baseView.findViewById(R.id.news_item_title);
            }
            return titleView;
        }

        /**
         * 稿件摘要view
         */
        public TextView getAbstractView() {
            if (abstractView == null) {
                abstractView = (TextView) baseView.findViewById(R.id.news_item_abstract);
            }
            return abstractView;
        }

        /**
         * 稿件图片view
         */
        public ImageView getImageView() {
            if (imageView == null) {
                imageView = (ImageView) baseView.findViewById(R.id.news_item_image);
            }
            return imageView;
        }

        /**
         * 稿件创建时间view
         */
        public TextView getActiveTimeView() {
            if (activeTimeView == null) {
                activeTimeView = (TextView) baseView.findViewById(R.id.active_time);
            }
            return activeTimeView;
        }

        /**
         * 稿件创建时间view
         */
        public void setActiveTimeView(TextView activeTimeView) {
            this.activeTimeView = activeTimeView;
        }


    }

    /**
     * On each successful load, the image fades in over 100 ms, but only the first time its URI
     * appears; repeat displays show without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * This list is static and synchronized, so it is shared by all listeners and safe to touch
         * from loader threads. Nothing here removes entries from it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            if (loadedImage != null) {
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}
