/*
 * Shows the news columns under one parent column as horizontal pages and keeps them in step with
 * the shared tab bar in HomeMainView. onCreate reads the parent column ID and the move view from
 * the arguments. onCreateView builds the ViewPager, starts GetColumnsTask to regenerate the column
 * files in the background, and at once builds one child fragment per locally chosen column,
 * choosing the fragment class by column style. If no columns were found, the task's completion
 * runs that build again. Page swipes, tab taps and the static helpers changCityName and reResume
 * all act on the same static columns list and viewPager, and a pending index left in onClickIndex
 * is applied on resume.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.FirstQuickCustomizeActivity;
import com.galvovex.changannet.adapter.CustomAboveColumnAdapter;
import com.galvovex.changannet.adapter.DMXAFragmentPagerAdapter;
import com.galvovex.changannet.adapter.MyGridViewAdapter;
import com.galvovex.changannet.adapter.SideNewsMorePageFragmentPagerAdapter;
import com.galvovex.changannet.bean.ChannelItem;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.Weather;
import com.galvovex.changannet.bean.dao.ChannelManage;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.SharedPreferencesUtils;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.view.DataColumnHeaderView;
import com.galvovex.changannet.view.LocHeaderView;
import com.galvovex.changannet.view.MyGridView;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.StringUtils;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Much of the column state is static (columns, viewPager, thisColumnIndex, onClickIndex,
 * titleName) so that static methods and other classes can reach it; each instance's onCreateView
 * overwrites it.
 */
public class SideNewsMorePageFragment extends BaseFragment {
    private static String TAG = "SideNewsMorePageFragment";
    /**
     * Set in onCreate from the host activity and shared with the static helpers and background
     * tasks.
     */
    private static Context mContext;
    private static ReaderApplication readApp = null;
    /**
     * Public and static; filled from the "thisAttID" argument (0 when absent) and used as the key
     * for this fragment's column files and tab bar.
     */
    public static int theParentColumnId = 0;
    private String theParentColumnName = "";

    public static ArrayList<Column> columns = new ArrayList<Column>();
    private ArrayList<Column> subscribeColumns = new ArrayList<Column>();
    public static ViewPager viewPager;
    private ArrayList<Fragment> fragmentList;
    private List<Fragment> subscribeFragmentList;
    private FragmentActivity fragmentActivity;
    private SideNewsMorePageFragmentPagerAdapter pagerAdapter;
    private DMXAFragmentPagerAdapter pagerAdapterold;
    private int currentPosition = 0;
    private int lastColumnID = 0;
    private int lastColumnIndex = 0;
    private int subscribeColumId = 0;
    private int thisColumnID = 0;
    private int currentColumnId;
    public static int thisColumnIndex = 0;
    /**
     * -1 means no pending selection; onResume and reResume switch to this index and then reset it
     * to -1.
     */
    public static int onClickIndex = -1;
    public static int chosePosition = -1;

    private Column currentColumn = null;
    private Column subscribeColumn;
    public static String titleName;
    public static int currentIndex;

    private TabBarView tabBarView;

    private MyGridViewAdapter gridViewAapter;
    private MyGridView mGridView;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout show_left_bn;
    private View show_right;

    private int coverFlowParentColumnId = 0;
    private int subscribeColumnId = -1;

    private SharedPreferences settings;

    private boolean isShowCustomizeActivity = false;

    private boolean isHasData = false;

    private Activity activity;

    public static boolean isFirstComeIn = false;

    private HomeSideShowView myMoveView;


    /**
     * Must run before onCreateView: GetColumnsTask reads helpMsg, firstCustomizeColumns reads
     * settings, and myMoveView is passed to child fragments and tab callbacks. getArguments() must
     * be non-null here, because both the move view and getParentColumnInfo read from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        activity = getActivity();
        fragmentActivity = getActivity();
        readApp = (ReaderApplication) activity.getApplication();
        readApp.addActivity(activity);

        myMoveView =getArguments().getParcelable("myMoveView");

        getParentColumnInfo();
        HomeSideShowActivity.isMainView=true;
        isFirstComeIn = true;
        isHasData = false;
        settings = mContext.getSharedPreferences("subscribeColumnId",
                Context.MODE_PRIVATE);
        this.helpMsg = mContext.getSharedPreferences("helpMsg",
                Context.MODE_PRIVATE);
        // Runs the Umeng update agent each time this fragment is created.
        UmengUpdateAgent.update(activity);

    }

    /**
     * Missing keys fall back to 0 and "". A key that is present but holds a null string stays
     * null, which is why the trim is guarded.
     */
    private void getParentColumnInfo() {
        Bundle bundle = getArguments();

        theParentColumnId = bundle.containsKey("thisAttID") ? bundle
                .getInt("thisAttID") : 0;
        theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle
                .getString("theParentColumnName") : "";
        if (theParentColumnName != null) {
            theParentColumnName = theParentColumnName.trim();
        }
    }

    /**
     * The layout must contain newsmorepage_vp, which initView looks up before anything else
     * touches the pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_newsmorepage, container,
                false);
        // initView must come before initData, because initData adds to fragmentList and sets the
        // adapter on viewPager, both created in initView.
        initView(view);
        // The task runs alongside the initData call below. initData reads whatever chosen-column
        // data is already stored, so on a first run it may find none and leave the build to the
        // task's onPostExecute.
        GetColumnsTask task = new GetColumnsTask();
        task.execute();
        initData();
        return view;
    }

    /**
     * Loads the chosen columns for theParentColumnId, renames the local-news column, then creates
     * one fragment per column and installs a new pager adapter. When nothing is found, isHasData
     * stays false, so GetColumnsTask calls this method again once it finishes.
     */
    private void initData() {

        columns = ReaderHelper.getCustomChosenColumns(mContext,
                theParentColumnId);
        if (columns != null) {
            Log.i(TAG, "initData:columns.size===" + columns.size());
            for (int i = 0; i < columns.size(); i++) {
                Log.i(TAG, "AAA---getColumnsByAttId->"
                        + columns.get(i).getColumnName());
            }
            Column tempC;
            for (int k = 0; k < columns.size(); k++) {
                tempC = columns.get(k);

                if (tempC != null) {

                    // Renames the column titled "本地" to the saved location name, dropping a
                    // trailing "市". A 3-character name ending in "市" keeps its first 2 characters,
                    // and a blank saved name gives the fixed name "济南".
                    if (tempC.getColumnName().equals("本地")) {
                        if (!StringUtils.isBlank(readApp.savedLocName)) {
                            if (readApp.savedLocName.endsWith("市")) {
                                tempC.setColumnName(readApp.savedLocName
                                        .substring(0,
                                                readApp.savedLocName
                                                        .length() - 1));
                            } else {
                                tempC.setColumnName(readApp.savedLocName);
                            }
                        } else {
                            tempC.setColumnName("济南");
                        }

                        // The break means only the first matching column is renamed.
                        columns.set(k, tempC);
                        break;
                    }
                }
            }

            if (columns != null && columns.size() > 0) {
                isHasData = true;
                for (int i = 0; i < columns.size(); i++) {
                    // Fragments are added in column order, so pager page i always corresponds to
                    // columns.get(i); the page listener and the tab callbacks rely on this.
                    fragmentList.add(getColumnFragmentOfPosition(i));
                }

                // The adapter uses the activity's support FragmentManager, not this fragment's
                // child manager.
                pagerAdapter = new SideNewsMorePageFragmentPagerAdapter(
                        fragmentActivity.getSupportFragmentManager(),
                        fragmentList);
                viewPager.setAdapter(pagerAdapter);

                // Page 0 is shown first, so the title and the submitted click event are taken from
                // the first column.
                titleName = columns.get(0).getColumnName();
                initColumnTab();
                ReaderApplication.getInstace().eventSubmitUtil
                        .submitColumnClickEvent(columns.get(0).getFullNodeName());
            } else {
                isHasData = false;
                // The toast only reports that loading is still in progress; the retry comes from
                // GetColumnsTask.onPostExecute.
                Toast.makeText(mContext, "正在加载数据", Toast.LENGTH_SHORT).show();
            }



        }

    }

    /**
     * Applies a pending onClickIndex that differs from the current page. Unlike reResume, it does
     * not check the index against columns.size(), so the pending index must be a valid page.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "SideNewsMorePageFragment==onResume");
        Log.i(TAG, "thisColumnIndex==" + thisColumnIndex);

        if (onClickIndex != -1 && onClickIndex != thisColumnIndex) {
            Log.i(TAG, "从自定义栏目出来，应该显示的index===" + onClickIndex);
            thisColumnIndex = onClickIndex;
            viewPager.setCurrentItem(onClickIndex);
            readApp.thisColumnID = columns.get(onClickIndex).getColumnID();
            onClickIndex = -1;
        }
    }

    /**
     * The offscreen limit of 3 keeps up to three pages on each side of the current one alive
     * instead of recreating them on every swipe.
     */
    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.newsmorepage_vp);
         viewPager.setOffscreenPageLimit(3);
        fragmentList = new ArrayList<Fragment>();
        subscribeFragmentList = new ArrayList<Fragment>();

        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Returns the stored page index for a column ID, or -1 when the map is empty or has no entry
     * for that ID.
     */
    public static int getIndexs(int columnID) {
        if (indexs != null && indexs.size() > 0) {
            if (indexs.containsKey(columnID)) {
                return indexs.get(columnID);
            }
        }
        return -1;
    }

    /**
     * Only replaces an index for a column ID that is already present; it never adds a new key.
     */
    public static void setIndexs(int columnID, int index) {
        if (indexs != null && indexs.size() > 0) {
            if (indexs.containsKey(columnID)) {
                indexs.put(columnID, index);
            }
        }
    }

    private SharedPreferences helpMsg;

    /**
     * Returns true only when the stored "isGetNewColumn" value is 1, and in that case also saves
     * showHelp = 0 to the same preferences. Any other value returns false with no write. helpMsg
     * must already be set by onCreate.
     */
    private boolean isShowHelp() {
        boolean bolean = false;
        HashMap<String, Object> mMap = new HashMap<String, Object>();
        int isGetNewColumn = helpMsg.getInt("isGetNewColumn", 0);
        if (isGetNewColumn == 1) {
            bolean = true;
            // 服务器有新增
            mMap.put("showHelp", 0);
            SharedPreferencesUtils.sharedPreferencesSave(helpMsg, mMap);
        }
        return bolean;
    }

    /**
     * True unless the string resource isFirstQuickCustomize is exactly "no"; a missing or any
     * other value counts as true.
     */
    private boolean isShowFirstQuickCustomize() {
        boolean isFirstQuickCustomize = true;
        String isFirst = getString(R.string.isFirstQuickCustomize);
        if (isFirst != null && "no".equals(isFirst))
            isFirstQuickCustomize = false;
        return isFirstQuickCustomize;
    }

    /**
     * Splits the server's columns for this parent into the chosen and unchosen lists and saves
     * both. Example: local chosen IDs [3, 1] and server IDs [1, 2, 3] give chosen [3, 1], taken as
     * the server's objects in local order, and unchosen [2]. Runs on the GetColumnsTask background
     * thread.
     */
    private void compareLocalAndService() {
        ArrayList<Column> servceColumns = ReaderHelper.getServiceColumns(
                mContext, readApp.siteid, theParentColumnId);
        ArrayList<Column> localChosen = ReaderHelper.getCustomChosenColumns(
                mContext, theParentColumnId);
        ArrayList<Column> newcolumns = new ArrayList<Column>();
        // The outer loop runs over the local list, so the chosen list follows the user's order but
        // holds the server's copies, with their current names and styles. A server ID that matches
        // twice is added twice.
        for (Column localColumn : localChosen) {
            for (Column servceColumn : servceColumns) {
                if (localColumn.getColumnID() == servceColumn.getColumnID()) {
                    newcolumns.add(servceColumn);
                }
            }
        }
        if (localChosen == null || localChosen.size() == 0) {
            if (newcolumns.size() > 0) {
                // 服务器栏目中去掉重复的栏目
                for (Column column : newcolumns) {
                    if (column.getColumnType() != 4004)
                        servceColumns.remove(column);
                }
            } else {
                // localChosen和newcolumns都为0;
                // 用服务器的栏目做显示栏目
                for (Column column : servceColumns) {
                    // With nothing chosen locally, every server column except type 4004 becomes
                    // chosen. Type-4004 columns are left only in the unchosen list.
                    if (column.getColumnType() != 4004)
                        newcolumns.add(column);
                }
                for (Column column : newcolumns) {
                    if (column.getColumnType() != 4004)
                        servceColumns.remove(column);
                }
            }
        } else {
            // With local choices present, there is no 4004 filter. If none of the local IDs exist
            // on the server, every server column becomes chosen and the unchosen list ends up
            // empty.
            if (newcolumns.size() > 0) {
                for (Column column : newcolumns) {
                    servceColumns.remove(column);
                }
            } else {
                for (Column column : servceColumns) {
                    newcolumns.add(column);
                }
                for (Column column : newcolumns) {
                    servceColumns.remove(column);
                }
            }

        }
        Log.i(TAG, "servceColumns.size: " + servceColumns.size());
        Log.i(TAG, "newcolumns.size: " + newcolumns.size());
        // Both lists are serialised with GsonUtils and written under
        // "<theParentColumnId>/CustomColumn" on phone storage. The write results are only logged,
        // so a failed write does not stop the task.
        String columns_str = GsonUtils.arrayList2String(newcolumns);
        boolean results_add = FileUtils.writeFile(
                mContext,
                theParentColumnId + File.separator + "CustomColumn",
                "chosenColumn", columns_str.getBytes(),
                FileUtils.STORE_PLACE_PHONE);
        Log.i(TAG, "AAA--side-more--results-chosen:" + results_add);

        String unchosenColumn = GsonUtils.arrayList2String(servceColumns);
        boolean unResults_cancel = FileUtils.writeFile(mContext,
                theParentColumnId + File.separator + "CustomColumn",
                "unChosenColumn",
                unchosenColumn.getBytes(), FileUtils.STORE_PLACE_PHONE);
        Log.i(TAG, "AAA--side-more--results-unchosen:" + unResults_cancel);
    }

    /**
     * Rebuilds the pages and the tab bar from the stored chosen columns, for use after the user
     * has changed them. The existing adapter is reused instead of replaced, and the page to show
     * comes from CustomAboveColumnAdapter.currentIndex.
     */
    public void resetViewPage() {
        columns.clear();
        columns = ReaderHelper.getCustomChosenColumns(mContext,
                theParentColumnId);
        Column tempC;
        for (int k = 0; k < columns.size(); k++) {
            tempC = columns.get(k);

            Log.i(TAG, "columns[" + k + "]===" + tempC.toString());
            if (tempC != null) {
                // Here the location column is found by style 205, whereas initData finds it by the
                // name "本地"; the renaming rule is the same.
                if (tempC.getColumnStyle() == 205) {
                    if (!StringUtils.isBlank(readApp.savedLocName)) {
                        if (readApp.savedLocName.endsWith("市")) {
                            tempC.setColumnName(readApp.savedLocName.substring(
                                    0,
                                    readApp.savedLocName
                                            .length() - 1));
                        } else {
                            tempC.setColumnName(readApp.savedLocName);
                        }
                    } else {
                        tempC.setColumnName("济南");
                    }

                    columns.set(k, tempC);
                    break;
                }
            }
        }
        if (columns.size() > 0) {
            fragmentList.clear();
            for (int i = 0; i < columns.size(); i++) {
                fragmentList.add(getColumnFragmentOfPosition(i));
            }
            Log.i("BBB", "BBB---viewpage fragmentList--" + fragmentList.size());
            int selectedIndex = 0;
            if (viewPager != null && pagerAdapter != null) {
                // The new list is handed to the existing adapter before notifyDataSetChanged, so
                // the pager re-reads its count. An index larger than the list size falls back to
                // page 0.
                pagerAdapter.setFragments(fragmentList);
                selectedIndex = CustomAboveColumnAdapter.currentIndex;
                if (selectedIndex > fragmentList.size()) {
                    selectedIndex = 0;
                }
                viewPager.setCurrentItem(selectedIndex);
                pagerAdapter.notifyDataSetChanged();
                Log.i("BBB", "BBB---viewpage fragments--" + pagerAdapter.getCount());
            }
            Log.i(TAG, "BBB-resetViewPage()" + onClickIndex);
            // The tab bar is cleared and rebuilt with the new column list and the chosen index, so
            // its tabs match the pages.
            HomeMainView.mTabBarView.clearTabBarView();

            HomeMainView.mTabBarView.setTabBar(mContext, columns, selectedIndex,theParentColumnId,myMoveView,new BaseActivity.ColumnCallBack() {
                // When the move view's state is 1 or 2, a tap only calls moveToMain and returns
                // without changing page, so a second tap is needed to switch. Otherwise the page
                // switches without animation and readApp.thisColumnID is updated.
                @Override
                public void callBack(int index) {
                    // 切换栏目，以及主界面切换到对应栏目
                    int now_state=myMoveView.getNowState();
                    if(now_state==1 || now_state==2){
                        //如果屏幕处于全屏/最小化状态，滑动切换屏幕至主界面
                        myMoveView.moveToMain(true);
                        return;
                    }
                    Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
                    thisColumnIndex = index;
                    viewPager.setCurrentItem(index, false);
                    readApp.thisColumnID = columns.get(index).getColumnID();
                }
            });
        }

    }

    /**
     * Clears the support library's private mChildFragmentManager field by reflection, so a child
     * manager from an earlier attachment is not reused. If the field is absent or cannot be set,
     * the exception is printed and ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field mChildFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");

            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets subscribeColumId to the ID of the last column named "订阅"; if there is none, the
     * previous value (initially 0) is kept.
     */
    private void getSubscribeColumId() {
        for (Column column : columns) {
            if (column.getColumnName().equals("订阅")) {
                subscribeColumId = column.columnID;
            }
        }
    }

    /**
     * Reads a Java-serialised ArrayList<Column> from a "_subscribe" file in a folder named after
     * subscribeColumId, so getSubscribeColumId must run first. Any read or class error is printed
     * and an empty list is returned.
     */
    private ArrayList<Column> deserializeLocalColumns() {
        ArrayList<Column> subscribeColumns = null;
        String fileName = ReaderHelper.getColumnFileName("getColumns",
                readApp.siteid, subscribeColumId) + "_subscribe";
        String folderName = "FounderReader" + File.separator + subscribeColumId;

        File file = FileUtils.getFile(mContext, folderName, fileName,
                FileUtils.getStorePlace());
        subscribeColumns = new ArrayList<Column>();
        ObjectInputStream ois = null;
        try {
            try {
                ois = new ObjectInputStream(new FileInputStream(file));
                subscribeColumns = (ArrayList<Column>) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // The return sits inside the inner try, and the finally block still closes the stream
            // after it.
            return subscribeColumns;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Selects the starting tab and installs the tab bar with a callback that switches pages. It
     * returns early when there are no columns.
     */
    private void initColumnTab() {
        // Because lastColumnIndex is reset to 0 here, the index check below always takes the else
        // branch once the list is non-empty. Tab 0 is therefore always selected, and lastColumnID
        // ends up holding column 0's ID.
        lastColumnIndex = 0;
        if (columns == null || columns.size() == 0)
            return;
        else {
            // thisColumnID keeps the column ID from an earlier call when one was recorded;
            // otherwise it uses the first column.
            if (lastColumnID != 0)
                thisColumnID = lastColumnID;
            else {
                currentColumn = columns.get(0);
                thisColumnID = currentColumn.getColumnID();
            }
            if (lastColumnIndex >= columns.size()) {
                thisColumnIndex = columns.size() - 1;
                currentColumn = columns.get(thisColumnIndex);
                lastColumnID = currentColumn.getColumnID();
            } else {
                thisColumnIndex = lastColumnIndex;
                currentColumn = columns.get(thisColumnIndex);
                lastColumnID = currentColumn.getColumnID();
            }

            HomeMainView.mTabBarView.setTabBar(mContext, columns, thisColumnIndex,theParentColumnId,myMoveView,
                    new BaseActivity.ColumnCallBack() {
                        @Override
                        public void callBack(int index) {
                            // 切换栏目，以及主界面切换到对应栏目
                            int now_state=myMoveView.getNowState();
                            if(now_state==1 || now_state==2){
                                //如果屏幕处于全屏/最小化状态，滑动切换屏幕至主界面
                                myMoveView.moveToMain(true);
                                return;
                            }
                            Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
                            thisColumnIndex = index;
                            viewPager.setCurrentItem(index, false);
                            readApp.thisColumnID = columns.get(index).getColumnID();
                        }
                    });
        }
    }

    /**
     * Opens FirstQuickCustomizeActivity once per install or update, judged by the APK file's
     * modification time against the time stored under "last_installed_time".
     */
    private void firstCustomizeColumns() {
        if (null == columns || 0 == columns.size())
            return;
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
            String appFile = appInfo.sourceDir;
            long last_installed_time = new File(appFile).lastModified();
            long last_installed_time_temp = settings.getLong("last_installed_time",
                    0);
            // On a fresh install the stored value is 0, so any positive modification time shows
            // the screen and stores that time. An unchanged APK gives equal times, and the screen
            // is not shown.
            if (last_installed_time > last_installed_time_temp) {
                isShowCustomizeActivity = true;
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("last_installed_time", last_installed_time);
                editor.commit();
            } else {
                isShowCustomizeActivity = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the flag keeps its previous value, which is false unless an
            // earlier call set it.
            e.printStackTrace();
        }
        if (isShowCustomizeActivity) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("theParentColumnId", theParentColumnId);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), FirstQuickCustomizeActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Picks the child fragment class from the column style and packs its arguments. Styles 202 and
     * the fallback both use SideNewsCurrentColumnFragment but with different arguments.
     */
    public Fragment getDMXAFragment(Column column) {

        Fragment fragment = null;
        Bundle mBundle = null;
        if (column.getColumnStyle() == 202) {
            fragment = new SideNewsCurrentColumnFragment();
            mBundle = new Bundle();
            mBundle.putInt("theParentColumnID", theParentColumnId);
            mBundle.putSerializable("column", column);
            mBundle.putInt("thisAttID", column.getColumnID());
            mBundle.putString("theParentColumnName", column.getColumnName());
            mBundle.putParcelable("myMoveView", myMoveView);
            mBundle.putBoolean("isShowTitleBar", true);
            mBundle.putBoolean("needIndecator", true);
            fragment.setArguments(mBundle);

        } else if (column.getColumnStyle() == 215) {
            fragment = new SideSubscribeFragment();
            mBundle = new Bundle();
            mBundle.putSerializable("column", column);
            mBundle.putInt("thisAttID", column.getColumnID());
            mBundle.putParcelable("myMoveView", myMoveView);
            fragment.setArguments(mBundle);
        } else if (column.getColumnStyle() == 209) {
            fragment = new SideChannelFragment();
            mBundle = new Bundle();
            mBundle.putInt("theParentColumnID", theParentColumnId);
            // 控制是否显示标题
            mBundle.putBoolean("isShowTitleBar", true);
            mBundle.putInt("thisAttID", column.getColumnID());
            mBundle.putString("theParentColumnName", column.getColumnName());
            mBundle.putParcelable("myMoveView", myMoveView);
            // 控制是否需要显示上面的indecator
            mBundle.putBoolean("needIndecator", true);

            mBundle.putSerializable("column", column);

            fragment.setArguments(mBundle);
        } else if (column.getColumnStyle() == 205) {
            fragment = new SideXHNewsLocCurrentColumnFragment();
            mBundle = new Bundle();
            mBundle.putInt("theParentColumnID", column.getColumnID());
            mBundle.putString("theParentColumnName", column.getColumnName());

            mBundle.putSerializable("column", column);
            mBundle.putBoolean("isShowTitleBar", true);
            mBundle.putBoolean("needIndecator", false);
            fragment.setArguments(mBundle);
        } else {
            fragment = new SideNewsCurrentColumnFragment();
            mBundle = new Bundle();

            mBundle.putInt("theParentColumnID", theParentColumnId);

            mBundle.putBoolean("isShowTitleBar", true);
            mBundle.putBoolean("needIndecator", true);
            mBundle.putString("theParentColumnName", theParentColumnName);
            mBundle.putSerializable("column", column);
            fragment.setArguments(mBundle);
        }
        return fragment;
    }

    /**
     * Updated only by onPageSelected, so it is 0 until the first page change.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    private SharedPreferences.Editor localEditor;
    protected boolean isLoadingDigital;

    /**
     * 将服务器返回的column转换为本地的ChannelItem
     */
    public ChannelItem columnToChannelItem(Column temp, int position) {
        // The position is passed as a decimal string; position 4 becomes "4".
        ChannelItem tempItem = ChannelManage.getInstance().columnToChannel(temp,
                position + "", "0");

        return tempItem;
    }

    /**
     * Sorts ChannelItems by numeric orderId in ascending order. Example: "2" against "10" compares
     * 2 < 10 and returns -1, where string order would put "10" first. A missing orderId counts as
     * 0, and non-numeric text makes parseInt throw NumberFormatException.
     */
    @SuppressWarnings("unchecked")
    class ComparatorChannel implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            ChannelItem item1 = (ChannelItem) lhs;
            ChannelItem item2 = (ChannelItem) rhs;
            int orderFirst = 0;
            int orderSecond = 0;
            if (checkValue(item1.getOrderId())) {
                orderFirst = Integer.parseInt(item1.getOrderId());
            }
            if (checkValue(item2.getOrderId())) {
                orderSecond = Integer.parseInt(item2.getOrderId());
            }
            return orderFirst < orderSecond ? -1
                    : orderFirst == orderSecond ? 0 : 1;
        }
    }

    /**
     * Rejects null, empty and "null" in any case. Whitespace such as " " passes and then fails in
     * parseInt.
     */
    public boolean checkValue(String value) {
        return value != null && !"null".equalsIgnoreCase(value)
                && !"".equals(value);
    }

    /**
     * Does nothing when the pager has not been created yet.
     */
    public void setPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * Acts only on page 0, and only when that fragment is a SideNewsMainColumnFragment.
     */
    public void refreashMainView() {
        if (fragmentList != null && fragmentList.size() > 0) {
            if (fragmentList.get(0) instanceof SideNewsMainColumnFragment) {
                ((SideNewsMainColumnFragment) fragmentList.get(0)).refreash();
            }
        }
    }

    /*
     * 按位置创建对应栏目的fragment
     */
    public Fragment getColumnFragmentOfPosition(int position) {
        // Returns null for an index past the end; with 3 columns, position 3 fails the check 3 <=
        // 2.
        if (columns != null && position <= columns.size() - 1) {
            return getDMXAFragment(columns.get(position));
        }
        return null;
    }

    /**
     * Static, so it works on the last built columns list and viewPager and needs onCreateView to
     * have run. Renames the first style-205 column with the same "市"-trimming rule as initData and
     * switches to that page without animation.
     */
    public static void changCityName(String cityName) {
        HomeMainView.mTabBarView.refreshColumnName(cityName);
        int tempIndex = 0;
        if (!StringUtils.isBlank(cityName)) {
            for (int k = 0; k < columns.size(); k++) {
                Column tempC = columns.get(k);
                if (tempC != null) {
                    if (tempC.getColumnStyle() == 205) {
                        if (!StringUtils.isBlank(cityName)) {
                            if (cityName.endsWith("市")) {
                                tempC.setColumnName(cityName.substring(
                                        0,
                                        cityName.length() - 1));
                            } else {
                                tempC.setColumnName(cityName);
                            }
                        } else {
                            tempC.setColumnName("济南");
                        }
                        columns.set(k, tempC);
                        tempIndex = k;
                        break;
                    }
                }
            }
        }
        // A blank city name or a missing style-205 column leaves tempIndex at 0, so the title and
        // page fall back to the first column.
        titleName = columns.get(tempIndex).getColumnName();
        HomeMainView.setHomeTitle(titleName);
        viewPager.setCurrentItem(tempIndex, false);
    }

    /**
     * Static form of onResume that also checks the index against the columns size. An out-of-range
     * index stays pending in onClickIndex. It also syncs CustomAboveColumnAdapter.currentIndex,
     * which resetViewPage later reads.
     */
    public static void reResume() {
        if (onClickIndex != -1 && onClickIndex != thisColumnIndex) {
            Log.i(TAG, "从自定义栏目出来，应该显示的index===" + onClickIndex);
            HomeMainView.mTabBarView.freshAnimalScroll(onClickIndex);
            if (onClickIndex < columns.size()) {
                thisColumnIndex = onClickIndex;
                viewPager.setCurrentItem(onClickIndex);
                CustomAboveColumnAdapter.currentIndex = onClickIndex;
                readApp.thisColumnID = columns.get(onClickIndex).getColumnID();
                onClickIndex = -1;
                Log.i(TAG, "BBB-reResume()" + onClickIndex);
            }

        }
    }

    /**
     * Refreshes the column files from the column server off the UI thread, then retries initData
     * if the first build found nothing.
     */
    private class GetColumnsTask extends
            android.os.AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both branches do the same regeneration and comparison. With the resource set to "no"
            // it always runs; otherwise it is skipped when isShowHelp returns true, and that call
            // has already saved showHelp = 0.
            if (!isShowFirstQuickCustomize()) {
                Log.i(TAG,
                        "isShowFirstQuickCustomize: "
                                + !isShowFirstQuickCustomize());
                int result = ReaderHelper.columnsDocGenerate(mContext,
                        readApp.columnServer, readApp.siteid,
                        theParentColumnId, 0);
                Log.i(TAG, "result: " + result);
                compareLocalAndService();
            } else {
                if (!isShowHelp()) {
                    ReaderHelper.columnsDocGenerate(mContext,
                            readApp.columnServer, readApp.siteid,
                            theParentColumnId, 0);
                    compareLocalAndService();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The retry happens only when the earlier initData found no columns, so the adapter is
            // not rebuilt twice.
            if (!isHasData) {
                Log.i(TAG, "重新加载数据");
                initData();
            }
        }

    }

    /**
     * Keeps the title, tab bar, header data and analytics in step with the visible page; it relies
     * on pages lining up with the columns list.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // titleName is static, so other classes see the title of the page selected last.
            titleName = columns.get(position).getColumnName();

            HomeMainView.mTabBarView.freshAnimalScroll(position);

            // A new task is started on every selection of a style-205 page (weather) or a
            // style-212 page (data header).
            if (columns.get(position).getColumnStyle() == 205) {
                MyGetWeatherAsyncTask loc_task = new MyGetWeatherAsyncTask();
                loc_task.execute();
            }

            if (columns.get(position).getColumnStyle() == 212) {
                GetDataColumnTopTask mTask = new GetDataColumnTopTask();
                mTask.execute();
            }

            readApp.eventSubmitUtil.submitColumnClickEvent(columns.get(position)
                    .getFullNodeName());
            // The title style is reset on every page change.
            HomeMainView.setTitleStyle(HomeMainView.TitleStyle.MainPageWithTitle);
        }

        @Override
        public void onPageScrollStateChanged(int State) {
            Log.i(TAG, "onPageScrollStateChanged:State==>" + State);
        }
    }


    /**
     * Static map from column ID to page index, read by getIndexs and updated by setIndexs.
     */
    private static HashMap<Integer, Integer> indexs = new HashMap<Integer, Integer>();

    /**
     * Fetches weather for the saved location. isDay and the result are set on the background
     * thread and then used in onPostExecute on the UI thread.
     */
    private class MyGetWeatherAsyncTask extends
            android.os.AsyncTask<Void, Void, Weather> {
        boolean isDay;
        Weather weatherResult;

        @Override
        protected Weather doInBackground(Void... params) {
            isDay = ReaderHelper.getCurrentIsDay(activity);

            weatherResult = ReaderHelper.getLocalWeather(readApp.weatherServer,
                    ReaderHelper.getWeatherCode(readApp.savedLocName));
            Log.i(TAG, "result===" + weatherResult);
            return weatherResult;
        }

        @Override
        protected void onPostExecute(Weather result) {
            // Skipped when the fetch returned null or LocHeaderView has no static context yet, so
            // the header keeps its earlier data.
            if (result != null && LocHeaderView.mContext != null)
                LocHeaderView.setWeatherData(isDay, weatherResult);
        }

    }

    /**
     * 数据栏目的数据
     */
    private ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();
    /**
     * dataStr and shareList are written by GetDataColumnTopTask in the background and pushed to
     * DataColumnHeaderView on the UI thread; they keep their previous values when a request
     * returns nothing.
     */
    private String dataStr = "";

    /**
     * Uses the afinal AsyncTask, not the platform one. It sends a GET request to the app's global
     * address plus "individuation_if/getSharesData" and reads "date" and a "shares" array.
     */
    private class GetDataColumnTopTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            String strUrl = mContext.getString(R.string.app_global_address) + "individuation_if/getSharesData";
            HttpUtils httpUtils = new HttpUtils();
            Map<String, Object> httpMap = httpUtils.doRequestGet(strUrl);

            // A null or empty response skips parsing, so the previous date and share list are
            // pushed again.
            if (httpMap != null && httpMap.size() > 0) {

                dataStr = (String) httpMap.get("date");

                try {
                    JSONArray array = (JSONArray) httpMap.get("shares");
                    // The list is cleared before refilling. If an exception occurs partway
                    // through, it holds only the shares parsed before the failure.
                    shareList.clear();
                    for (int i = 0; i < array.length(); i++) {

                        HashMap<String, Object> mMap = new HashMap<String, Object>();

                        JSONObject mJson = (JSONObject) array.get(i);
                        // Each share object is copied one level deep; nested objects or arrays are
                        // stored as they are.
                        Iterator iterator = mJson.keys();

                        while (iterator.hasNext()) {

                            String mKey = iterator.next().toString();
                            Object value = mJson.get(mKey);

                            mMap.put(mKey, value);

                        }

                        shareList.add(mMap);

                    }

                } catch (Exception ex) {
                    Log.i(TAG, "doInBackground: 进入异常处理");
                    ex.printStackTrace();
                }

            }

            return null;
        }

        /**
         * Always pushes the current values to the header, even when the request failed.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            DataColumnHeaderView.setDataTimeText(dataStr);
            DataColumnHeaderView.setShareData(shareList);
        }
    }
}
