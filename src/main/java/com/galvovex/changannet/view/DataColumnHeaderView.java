/*
 * Builds a header strip showing a market time label and four rows of name, price, change text and
 * an up/down arrow, all filled from a remote shares feed. Construction inflates the layout, binds
 * the row views into four static lists and starts a background task that fetches the feed. When
 * the task finishes, it writes the rows by list position. Because the view lists and time label
 * are static, the static setters let other code push fresh data into whichever header was built
 * most recently.
 */
package com.galvovex.changannet.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row i of the display is the ith element of each static list, so every update walks its data by
 * index and writes into the same positions.
 */
public class DataColumnHeaderView extends LinearLayout {
    private static final String TAG = "DataColumnHeaderView";

    /**
     * Set to this view so it can be passed as the root that the inflated layout attaches to.
     */
    private DataColumnHeaderView instance = null;
    private Context mContext = null;
    public Activity mActivity = null;

    LayoutInflater inflater;
    private View singlePage;  //页面

    /**
     * Static, so it refers to the time label of the last header built; setDataTimeText relies on
     * it being non-null once any header exists.
     */
    private static TextView timeText;

    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    /**
     * Each new header clears and refills this list and the other three row lists, so they only
     * hold the newest header's views, in row order 1 to 4.
     */
    private static ArrayList<TextView> titles = new ArrayList<TextView>();

    private TextView price1;
    private TextView price2;
    private TextView price3;
    private TextView price4;
    private static ArrayList<TextView> prices = new ArrayList<TextView>();

    private TextView change1;
    private TextView change2;
    private TextView change3;
    private TextView change4;
    private static ArrayList<TextView> changes = new ArrayList<TextView>();

    private ImageView changeimage1;
    private ImageView changeimage2;
    private ImageView changeimage3;
    private ImageView changeimage4;
    private static ArrayList<ImageView> changeImages = new ArrayList<ImageView>();



    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    //文章列表的栏目ID/Name(同时每次判断的父栏目ID/Name)
    private int thisParentColumnId = 0;
    private String thisParentColumnName = "";
    private String columnId = "";

    //大盘数据Str
    private String dataStr = "";

    //大盘数据
    private ArrayList<HashMap<String,Object>> resList = new ArrayList<HashMap<String, Object>>();

    /**
     * The context must be an Activity, because initHeaderInfo casts it.
     */
    public DataColumnHeaderView(Context context) {
        super(context);
        initHeaderInfo(context);
    }

    /**
     * initHeaderInfo has already run and started the fetch before these arguments are stored, so
     * the task never depends on them.
     */
    public DataColumnHeaderView(Context context, ArrayList<HashMap<String, String>> dataList, int iParentId, String iParentName, String columnId) {
        super(context);
        initHeaderInfo(context);

        this.dataList = dataList;
        this.thisParentColumnId = iParentId;
        this.thisParentColumnName = iParentName;
        this.columnId = columnId;

    }

    /**
     * Order matters: the layout must be inflated and the views bound before the task starts, since
     * onPostExecute writes into the bound views.
     */
    private void initHeaderInfo(Context context) {
        instance = this;
        mContext = context;
        mActivity = (Activity) mContext;
        inflater = LayoutInflater.from(mContext);
        singlePage = inflater.inflate(R.layout.datacolumn_headerview, instance);
        initView(singlePage);

        GetDataColumnTopTask task = new GetDataColumnTopTask();
        task.execute();
    }

    private void initView(View singlePage) {
        timeText = (TextView) singlePage.findViewById(R.id.datacolumn_header_time);

        title1 = (TextView) singlePage.findViewById(R.id.datacolumn_header_title1);
        title2 = (TextView) singlePage.findViewById(R.id.datacolumn_header_title2);
        title3 = (TextView) singlePage.findViewById(R.id.datacolumn_header_title3);
        title4 = (TextView) singlePage.findViewById(R.id.datacolumn_header_title4);

        price1 = (TextView) singlePage.findViewById(R.id.datacolumn_header_price1);
        price2 = (TextView) singlePage.findViewById(R.id.datacolumn_header_price2);
        price3 = (TextView) singlePage.findViewById(R.id.datacolumn_header_price3);
        price4 = (TextView) singlePage.findViewById(R.id.datacolumn_header_price4);

        change1 = (TextView) singlePage.findViewById(R.id.datacolumn_header_changetext1);
        change2 = (TextView) singlePage.findViewById(R.id.datacolumn_header_changetext2);
        change3 = (TextView) singlePage.findViewById(R.id.datacolumn_header_changetext3);
        change4 = (TextView) singlePage.findViewById(R.id.datacolumn_header_changetext4);

        changeimage1 = (ImageView) singlePage.findViewById(R.id.datacolumn_header_changeimage1);
        changeimage2 = (ImageView) singlePage.findViewById(R.id.datacolumn_header_changeimage2);
        changeimage3 = (ImageView) singlePage.findViewById(R.id.datacolumn_header_changeimage3);
        changeimage4 = (ImageView) singlePage.findViewById(R.id.datacolumn_header_changeimage4);

        titles.clear();
        titles.add(title1);
        titles.add(title2);
        titles.add(title3);
        titles.add(title4);

        prices.clear();
        prices.add(price1);
        prices.add(price2);
        prices.add(price3);
        prices.add(price4);

        changes.clear();
        changes.add(change1);
        changes.add(change2);
        changes.add(change3);
        changes.add(change4);

        changeImages.clear();
        changeImages.add(changeimage1);
        changeImages.add(changeimage2);
        changeImages.add(changeimage3);
        changeImages.add(changeimage4);

    }

    /**
     * Does nothing before any header has been built (label still null) or when the text is blank,
     * so an empty time never overwrites a shown one.
     */
    public static void setDataTimeText(String time) {
        if (timeText!=null && !StringUtils.isBlank(time)) {
            timeText.setText(time);
        }
    }

    public static void setShareData(ArrayList<HashMap<String,Object>> shareDataList){
       updateShareData(shareDataList);
    }


    /**
     * Each map must carry String values under name, price and change and an Integer under chg; a
     * chg of 3 picks the rise arrow, -1 picks the down arrow and 0 hides the arrow. Unlike
     * onPostExecute, this path does not trim the strings.
     */
    private static void updateShareData(ArrayList<HashMap<String,Object>> resList){
        if(resList!=null&&resList.size()>0){
            int sizeList = resList.size();
            for (int i=0;i<sizeList;i++){
                HashMap<String,Object> thisMap  = resList.get(i);
                if (thisMap!=null&&thisMap.size()>0){
                    String title = (String) thisMap.get("name");
                    String price = (String) thisMap.get("price");
                    String change = (String) thisMap.get("change");
                    int chg = (Integer) thisMap.get("chg");

                    if (chg == 0) {
                        changeImages.get(i).setVisibility(View.GONE);
                    } else if (chg > 0) {
                        changeImages.get(i).setImageResource(R.drawable.rise);
                    } else {
                        changeImages.get(i).setImageResource(R.drawable.down);
                    }
                    titles.get(i).setText(title);
                    prices.get(i).setText(price);
                    changes.get(i).setText(change);
                }
            }
        }
    }

    /**
     * Fetches the feed off the calling step and stores it in dataStr and resList, which
     * onPostExecute then reads to fill the header.
     */
    private class GetDataColumnTopTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // The endpoint is the app's global address string resource followed by this fixed
            // path.
            String strUrl = mContext.getString(R.string.app_global_address) + "individuation_if/getSharesData";
            HttpUtils httpUtils = new HttpUtils();
            Map<String, Object> httpMap = httpUtils.doRequestGet(strUrl);
            if (httpMap != null && httpMap.size() > 0) {
                // The response map is expected to hold the time text under date and a JSONArray
                // under shares.
                dataStr = (String) httpMap.get("date");
                JSONArray jsonArray;

                try {
                    jsonArray = (JSONArray) httpMap.get("shares");
                    // Cleared only after a non-empty response arrives, so an empty or null
                    // response leaves the previous rows in place.
                    resList.clear();

                    // Every key of each share object is copied as-is, so chg keeps whatever type
                    // the JSON parser produced and is later cast to Integer.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        Iterator<String> iter = object.keys();
                        while (iter.hasNext()) {
                            String key = iter.next().toString();
                            Object value = object.get(key);
                            map.put(key, value);
                        }
                        resList.add(map);
                    }
                } catch (Exception ex) {
                    // Any failure during parsing lands here; maps added before the failing entry
                    // stay in resList and are still shown.
                    Log.i(TAG, "doInBackground: 进入异常处理");
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A blank or missing date leaves the label's current text unchanged.
            if (!StringUtils.isBlank(dataStr)) {
                timeText.setText(dataStr);
            }

            if(resList!=null&&resList.size()>0){
                int sizeList = resList.size();
                for (int i=0;i<sizeList;i++){
                    HashMap<String,Object> thisMap  = resList.get(i);
                    if (thisMap!=null&&thisMap.size()>0){
                        String title = (String) thisMap.get("name");
                        String price = (String) thisMap.get("price");
                        String change = (String) thisMap.get("change");
                        int chg = (Integer) thisMap.get("chg");

                        // Same arrow rule as updateShareData: positive chg shows rise, negative
                        // shows down, zero hides the image.
                        if (chg == 0) {
                            changeImages.get(i).setVisibility(View.GONE);
                        } else if (chg > 0) {
                            changeImages.get(i).setImageResource(R.drawable.rise);
                        } else {
                            changeImages.get(i).setImageResource(R.drawable.down);
                        }
                        // Trimming strips surrounding whitespace from the feed values before they
                        // are displayed.
                        titles.get(i).setText(title.trim());
                        prices.get(i).setText(price.trim());
                        changes.get(i).setText(change.trim());
                    }

                }
            }
        }

    }
}
