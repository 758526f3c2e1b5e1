/*
 * Shows a two-pane picker for subscribing to columns: the left list holds the columns under the
 * parent id passed in the intent, and the right list holds the child columns of the selected left
 * item, each row with add and cancel buttons. onCreate reads that parent id, the logged-in account
 * and the IMEI, builds the views, then starts the left task, which loads the left list and
 * preloads the first item's children into allRightColumn. Tapping a left item starts the right
 * task for that item. Whether a right row shows add or cancel is worked out on every getView from
 * readApp.subscribeColumn. The submit and cancel tasks change that shared list only when the
 * server answers success "true", then refresh the right adapter.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.sideshow.SideNewsListActivity;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.TypefaceTextView;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订阅频道
 */
public class AddSubscribeColumnActivity extends BaseActivity {
    private String TAG = "AddSubscribeColumnActivity";

    private Context mContext;
    private ListView leftLV, rightLV;

    private LinearLayout searchLayout;

    private LinearLayout showData;
    private NfProgressBar progressBar;
    private NfProgressBar rightProgressBar;

    /**
     * Replaced as a whole by the left task's background thread. The left item click handler reads
     * it by position, so positions match the rows the left adapter shows.
     */
    private ArrayList<Column> leftColumns = new ArrayList<Column>();

    /**
     * Child column lists keyed by parent column id. Both tasks put into it, and the left task's
     * onPostExecute reads the first left item's entry to fill the right list on first display.
     */
    private HashMap<Integer, ArrayList<Column>> allRightColumn = new HashMap<Integer, ArrayList<Column>>();

    private MyLeftAdapter leftAdapter;
    private MyRightAdapter rightAdapter;

    private LinearLayout leftBack;

    // 默认初始选择
    private int leftClickId = 0;
    //这次获取的栏目集合的父id
    private int theParentColumnId;
    /**
     * Stays -1 when the left list is null or empty. Then allRightColumn.get(-1) returns null and
     * no right adapter is created at startup.
     */
    private int leftFirstItemColumnId = -1;

    /**
     * Stays "-1" and "" when no account is found; these values go into the subscribe form as
     * userID and userName.
     */
    private String userId = "-1";
    private String userName = "";
    private String phoneIMEI = "";

    /**
     * The account, IMEI and parent id are read before any task starts, because the form builders
     * and the left task read these fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addsubscribecolumn_activity);

        mContext = getApplicationContext();
        readApp = (ReaderApplication) getApplication();
        readApp.addActivity(this);

        Bundle bundleGet = getIntent().getExtras();
        // Falls back to 0 when the extras lack the key; the same id is forwarded to the search
        // screen.
        theParentColumnId = bundleGet.getInt("theParentColumnId", 0);

        // 判断用户是否登录
        Account account = Account.checkAccountInfo();
        if (account != null) {
            userId = account.getUserId();
            userName = account.getLoginName();
        }
        phoneIMEI = YxyUtils.getIMEI(mContext);

        // Must run before the left task starts, because its onPreExecute touches progressBar and
        // showData.
        initView();
        // 获取第一级栏目
        new GetSubsribeLeftColumnAsyncTask().execute();
    }

    /**
     * Right rows recompute their add/cancel state from readApp.subscribeColumn on every getView.
     * Notifying here picks up any change made to that list while this screen was paused.
     */
    protected void onResume() {
        super.onResume();
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        leftBack = (LinearLayout) findViewById(R.id.addsubscribe_btn_left);
        leftBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        showData = (LinearLayout) findViewById(R.id.addsubscribe_data);

        leftLV = (ListView) findViewById(R.id.addsubscribe_newslist1);
        rightLV = (ListView) findViewById(R.id.addsubscribe_newslist2);
        progressBar = (NfProgressBar) findViewById(R.id.addsubscribe_progressbar);
        rightProgressBar = (NfProgressBar) findViewById(R.id.addsubscribe_right_progressbar);

        leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the position before notifying makes the left adapter redraw, so the new
                // row is highlighted and the old one is drawn plain.
                leftClickId = position;
                leftAdapter.notifyDataSetChanged();

                Column column = leftColumns.get(position);
                if (column != null) {
                    int columnId = column.getColumnID();
                    String columnName = column.getColumnName();
                    Log.i(TAG, "onItemClick: columnId:" + columnId + ",ColumnName:" + columnName);

                    // 根据获取到columnID获取栏目
                    new GetSubscribeRightColumnAsyncTask().execute(columnId);
                }
            }
        });

        searchLayout = (LinearLayout) findViewById(R.id.addsubscribe_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the same parent id this screen was opened with.
                Intent intent = new Intent(mContext, SearchColumnActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("theParentColumnId", theParentColumnId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the left list and the first left item's children in one background pass. The progress
     * bar stays up and the data area stays hidden until both are done.
     */
    private class GetSubsribeLeftColumnAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            showData.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // 获取第一级栏目
            ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, readApp.siteid,
                    theParentColumnId, 0);
            leftColumns = ReaderHelper.getColumnsByAttId(mContext, readApp.siteid, theParentColumnId);
            // With a null or empty result, only the left list is set up, and it shows zero rows
            // because getCount treats null as empty.
            if (leftColumns != null && leftColumns.size() > 0) {
                Column column = leftColumns.get(0);
                if (column != null) {
                    leftFirstItemColumnId = column.getColumnID();
                    ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, readApp.siteid,
                            leftFirstItemColumnId, 0);
                    ArrayList<Column> rightColumns = ReaderHelper.getColumnsByAttId(mContext, readApp.siteid,
                            leftFirstItemColumnId);

                    // The preloaded children are cached under the first item's id, so
                    // onPostExecute can find them with the same key.
                    allRightColumn.put(leftFirstItemColumnId, rightColumns);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // leftClickId is still 0 here, so the first row is drawn highlighted, matching the
            // children preloaded for it.
            leftAdapter = new MyLeftAdapter(leftColumns);
            leftLV.setAdapter(leftAdapter);

            ArrayList<Column> rightfirstColumns = allRightColumn.get(leftFirstItemColumnId);
            // When the first item has no children, rightAdapter stays null. The right task creates
            // it on the first left click.
            if (rightfirstColumns != null && rightfirstColumns.size() > 0) {
                rightAdapter = new MyRightAdapter(rightfirstColumns);
                rightAdapter.notifyDataSetChanged();
                rightLV.setAdapter(rightAdapter);
            }
            progressBar.setVisibility(View.GONE);
            showData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the children of one column id in the background and swaps them into the right list,
     * hiding the list while loading.
     */
    private class GetSubscribeRightColumnAsyncTask extends AsyncTask<Integer, ArrayList<Column>, ArrayList<Column>> {
        @Override
        protected void onPreExecute() {
            rightProgressBar.setVisibility(View.VISIBLE);
            rightLV.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Column> doInBackground(Integer... integers) {
            // Exactly one column id is passed, by the left item click handler.
            int columnId = integers[0];
            ArrayList<Column> columns = null;
            // 获取第二级栏目
            ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, readApp.siteid,
                    columnId, 0);
            columns = ReaderHelper.getColumnsByAttId(mContext, readApp.siteid,
                    columnId);

            // The result is cached even when it is null or empty.
            allRightColumn.put(columnId, columns);

            return columns;
        }

        @Override
        protected void onPostExecute(ArrayList<Column> columns) {
            // The adapter is reused when it already exists. Otherwise it is created and attached
            // here, which covers an empty first-item result at startup.
            if (rightAdapter != null) {
                rightAdapter.setColumns(columns);
                rightAdapter.notifyDataSetChanged();
            } else {
                rightAdapter = new MyRightAdapter(columns);
                rightAdapter.notifyDataSetChanged();
                rightLV.setAdapter(rightAdapter);
            }

            // An empty or null result still replaces the list, so the right pane shows no rows
            // along with the notice.
            if (columns == null || columns.size() <= 0) {
                ToastUtils.toastShow(mContext, "此栏目下没有数据");
            }

            rightProgressBar.setVisibility(View.GONE);
            rightLV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the left column names and highlights the row whose position equals leftClickId.
     */
    private class MyLeftAdapter extends BaseAdapter {
        private ArrayList<Column> columns = new ArrayList<Column>();

        public MyLeftAdapter(ArrayList<Column> columns) {
            this.columns = columns;
        }

        public void setColumns(ArrayList<Column> columns) {
            this.columns = columns;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            return columns == null ? 0 : columns.size();
        }

        @Override
        public Object getItem(int position) {
            return columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew and convertView is ignored, so a highlight from an earlier
            // selection never carries over to a reused row.
            View view = View.inflate(mContext, R.layout.addsubscribe_left, null);
            TypefaceTextView text = (TypefaceTextView) view.findViewById(R.id.addsubscribe_left_text);

            Column column = columns.get(position);
            if (column != null) {
                String leftName = column.getColumnName();
                text.setText(leftName);
            }

            // Only the selected row gets the red color and size 18; other rows keep the layout's
            // own styling.
            if (leftClickId == position) {
                text.setTextColor(getResources().getColor(R.color.red_cst));
                text.setTextSize(18);
            }

            return view;
        }
    }

    /**
     * Draws child columns with an image, name and subscriber count, and wires row, add and cancel
     * taps for each one.
     */
    private class MyRightAdapter extends BaseAdapter {

        private ArrayList<Column> columns = new ArrayList<Column>();

        public MyRightAdapter(ArrayList<Column> columns) {
            this.columns = columns;
        }

        public void setColumns(ArrayList<Column> columns) {
            this.columns = columns;
        }

        @Override
        public int getCount() {
            return columns == null ? 0 : columns.size();
        }

        @Override
        public Object getItem(int position) {
            return columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.addsubscribe_right, null);

            LinearLayout data = (LinearLayout) view.findViewById(R.id.addsubscribe_right_column);
            ImageView image = (ImageView) view.findViewById(R.id.addsubscribe_right_column_image);
            final TypefaceTextView name = (TypefaceTextView) view.findViewById(R.id.addsubscribe_right_column_name);
            TypefaceTextView count = (TypefaceTextView) view.findViewById(R.id.addsubscribe_right_column_count);
            final ImageView add = (ImageView) view.findViewById(R.id.addsubscribe_right_add);
            final ImageView cancel = (ImageView) view.findViewById(R.id.addsubscribe_right_cancel);

            // Declared final so the click listeners below can act on this row's column. Those
            // listeners dereference it, so the list is expected to hold no null entries.
            final Column column = columns.get(position);
            if (column != null) {
                String columnName = column.getColumnName();
                int rssCount = column.getRssCount();
                // The add button shows unless the shared list is non-null, non-empty and contains
                // this column; in that case the cancel button shows instead.
                if (readApp.subscribeColumn != null
                        && readApp.subscribeColumn.size() > 0
                        && readApp.subscribeColumn.contains(column)) {
                    add.setVisibility(View.GONE);
                    cancel.setVisibility(View.VISIBLE);
                } else {
                    add.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                }

                name.setText(columnName);
                // For example, a rssCount of 12 displays as "12订阅".
                count.setText(rssCount + "订阅");

                // The high-resolution image URL is preferred; the normal one is used only when it
                // is blank.
                String columnUrl = column.getHighColumnImgUrl();
                if (StringUtils.isBlank(columnUrl)) {
                    columnUrl = column.getColumnImgUrl();
                }
                // Loads the image with center-crop into the row, caching it on disk and showing
                // the app logo until it arrives.
                Glide.with(mContext)
                        .load(columnUrl)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.nflogo)
                        .into(image);

            }

            // Opens the side news list for this column and passes its id as a string. The
            // "notAgainShowTitleBar" and "isFromSubscribe" flags are passed too.
            data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    Bundle bdl = new Bundle();
                    bdl.putString("thisAttID", column.getColumnID() + "");
                    bdl.putString("notAgainShowTitleBar", "true");
                    bdl.putBoolean("isFromSubscribe", true);
                    bdl.putSerializable("columnSubscribe", column);
                    it.putExtras(bdl);
                    it.setClass(getBaseContext(), SideNewsListActivity.class);

                    // The column name is stored on the application object before the next activity
                    // starts.
                    readApp.thisAttName = column.getColumnName();

                    startActivity(it);
                }
            });

            // Sets readApp.isSubscribe and then submits. The icons are not toggled here; they
            // change only after a successful response refreshes the adapter.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readApp.isSubscribe = true;
                    int columnId = column.getColumnID();
                    String columnName = column.getColumnName();
                    Log.i(TAG, "onClick: position:" + position
                            + ",columnId:" + columnId + ",columnName:" + columnName);
                    // A new task is created per click, because an AsyncTask instance can execute
                    // only once.
                    new submitSubscribeColumn(add, cancel).execute(column);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readApp.isSubscribe = true;
                    int columnId = column.getColumnID();
                    String columnName = column.getColumnName();
                    Log.i(TAG, "onClick: position:" + position
                            + ",columnId:" + columnId + ",columnName:" + columnName);
                    new cancelSubscribeColumn(add, cancel).execute(column);
                }
            });

            return view;
        }
    }

    /**
     * 提交订阅栏目
     */
    private class submitSubscribeColumn extends AsyncTask<Column, HashMap<String, String>, HashMap<String, String>> {
        /**
         * Saved in doInBackground so that onPostExecute knows which column to add to the shared
         * list.
         */
        Column tempColumn;
        ImageView add;
        ImageView cancel;

        public submitSubscribeColumn(ImageView add, ImageView cancel) {
            this.add = add;
            this.cancel = cancel;
        }

        @Override
        protected HashMap<String, String> doInBackground(Column... columns) {
            tempColumn = columns[0];
            // The endpoint is the column server base with "topicSub" appended.
            String submitServer = readApp.columnServer + "topicSub";
            // 提交线上的
            HttpUtils mHttpUtils = new HttpUtils();
            // The map returned by HttpUtils is handed to onPostExecute unchanged; null or empty
            // counts as failure.
            HashMap<String, String> resultMap = mHttpUtils.httpPostForm(submitServer,
                    getSumbitSubscribeMap(columns[0].getColumnID()));
            Log.i(TAG, "doInBackground: submitServer:" + submitServer + ",订阅map:" + getSumbitSubscribeMap(columns[0].getColumnID()));
            Log.i(TAG, "doInBackground: result:" + resultMap);
            return resultMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // Only a non-blank success value equal to "true" counts as success. A non-empty map
            // without that value shows no toast and changes nothing.
            if (result != null && result.size() > 0) {
                if (result.containsKey("success")) {
                    String resultValue = result.get("success");
                    if (!StringUtils.isBlank(resultValue)) {
                        if ("true".equals(resultValue)) {
                            ToastUtils.toastShow(mContext, "订阅成功");
                            Log.i(TAG, "onPostExecute: tempColumn:" + tempColumn);
                            // The shared list is changed first, so the refresh that follows
                            // redraws this column's row with the cancel icon.
                            readApp.subscribeColumn.add(tempColumn);
                            Log.i(TAG, "onPostExecute: readApp.subscribeColumn:" + readApp.subscribeColumn);
                            rightAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                ToastUtils.toastShow(mContext, "订阅失败");
            }
        }
    }

    /**
     * Mirrors the submit task against the cancel endpoint. On success it removes the column from
     * the shared list instead of adding it.
     */
    private class cancelSubscribeColumn extends AsyncTask<Column, HashMap<String, String>, HashMap<String, String>> {
        Column tempColumn;
        ImageView add;
        ImageView cancel;

        public cancelSubscribeColumn(ImageView add, ImageView cancel) {
            this.add = add;
            this.cancel = cancel;
        }

        @Override
        protected HashMap<String, String> doInBackground(Column... columns) {
            tempColumn = columns[0];
            // The endpoint is the column server base with "topicSubCancel" appended.
            String submitServer = readApp.columnServer + "topicSubCancel";
            // 提交线上的
            HttpUtils mHttpUtils = new HttpUtils();
            HashMap<String, String> resultMap = mHttpUtils.httpPostForm(submitServer,
                    getCancelSubscribeMap(columns[0].getColumnID()));
            Log.i(TAG, "doInBackground: submitServer:" + submitServer + ",map:" + getCancelSubscribeMap(columns[0].getColumnID()));
            Log.i(TAG, "doInBackground: result:" + resultMap);
            return resultMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            if (result != null && result.size() > 0) {
                if (result.containsKey("success")) {
                    String resultValue = result.get("success");
                    if (!StringUtils.isBlank(resultValue)) {
                        if ("true".equals(resultValue)) {
                            ToastUtils.toastShow(mContext, "取消订阅成功");
                            Log.i(TAG, "onPostExecute: tempColumn:" + tempColumn);
                            // Removal depends on how Column matches the stored entry. After it,
                            // the refresh redraws the row with the add icon.
                            readApp.subscribeColumn.remove(tempColumn);
                            Log.i(TAG, "onPostExecute: readApp.subscribeColumn:" + readApp.subscribeColumn);
                            rightAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                ToastUtils.toastShow(mContext, "取消订阅失败");
            }
        }
    }


    /**
     * Builds the subscribe form from the site id, the column id, a fixed type of "1", the device
     * location from readApp.locationUtil, the user fields and the IMEI. For example, site 3 and
     * column 42 give siteID=3, id=42, type=1.
     */
    private ArrayList<NameValuePair> getSumbitSubscribeMap(int columnId) {
        ArrayList<NameValuePair> subsscribeInfo = new ArrayList<NameValuePair>();
        String siteid = "" + readApp.siteid;
        subsscribeInfo.add(new BasicNameValuePair("siteID", siteid));
        String appColumnId = "" + columnId;
        subsscribeInfo.add(new BasicNameValuePair("id", appColumnId));
        String type = "" + "1";
        subsscribeInfo.add(new BasicNameValuePair("type", type));
        // The location values are turned into strings by concatenation, so whatever locationUtil
        // returns is sent as text.
        String longitude = "" + readApp.locationUtil.getLongitude();
        subsscribeInfo.add(new BasicNameValuePair("longitude", longitude));
        String latitude = "" + readApp.locationUtil.getLatitude();
        subsscribeInfo.add(new BasicNameValuePair("latitude", latitude));
        String location = "" + readApp.locationUtil.getLocationStr();
        subsscribeInfo.add(new BasicNameValuePair("location", location));
        subsscribeInfo.add(new BasicNameValuePair("userID", userId));
        subsscribeInfo.add(new BasicNameValuePair("userName", userName));
        subsscribeInfo.add(new BasicNameValuePair("device", phoneIMEI));
        return subsscribeInfo;
    }

    /**
     * Builds the cancel form from the same site, column, type and device fields as the subscribe
     * form. It leaves out the location and user fields.
     */
    private ArrayList<NameValuePair> getCancelSubscribeMap(int columnId) {
        ArrayList<NameValuePair> subsscribeInfo = new ArrayList<NameValuePair>();
        String siteid = "" + readApp.siteid;
        subsscribeInfo.add(new BasicNameValuePair("siteID", siteid));
        String appColumnId = "" + columnId;
        subsscribeInfo.add(new BasicNameValuePair("id", appColumnId));
        String type = "" + "1";
        subsscribeInfo.add(new BasicNameValuePair("type", type));
        subsscribeInfo.add(new BasicNameValuePair("device", phoneIMEI));
        return subsscribeInfo;
    }
}
