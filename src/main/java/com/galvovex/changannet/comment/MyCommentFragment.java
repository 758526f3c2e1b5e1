/*
 * Shows the user's comments in a ViewPager with a single page, a MyCommentListFragment built with
 * type 0, plus two tab-style buttons whose colors follow the selected page. onCreate registers the
 * host activity with the application, opens the shared preferences, sets flags on other classes
 * and prepares an image loader. onCreateView inflates the layout and runs initView before
 * initViewPage, because the pager setup and the first button coloring use views that initView
 * looks up. It also offers synchronized methods that read or write a column's stored version
 * through ColumnHelper.
 */
package com.galvovex.changannet.comment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.TabBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyCommentFragment extends BaseFragment implements View.OnClickListener {

    protected Context mContext;
    private String TAG = "SideNewsCurrentColumnFragment";
    // 站点ID
    private int siteID = 0;
    private String columnId;
    protected Activity activity;
    protected ReaderApplication readApp = null;
    private ColumnHelper columnHelper = null;
    long columnVersion = 0L;
    boolean isHashMore;
    private int type;
    public boolean isNewsView;
    private HorizontalScrollView mHorizontalScrollView;
    int thisColumnTopNum;
    private int scrollIndex = 0;
    private boolean isBollet;
    private boolean isOnCreate = false;
    private boolean isCollect;
    private String theShareUrl;
    private boolean isFromImage;
    private String theNewsTitle;
    private String fullNodeName;
    private int theNewsID;
    private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
    private int colectID;
    // 当前栏目ID
    private int currentID;
    private boolean isShowCreateButtonColumn;
    private long oldVersion = 0L;
    private long newVersion = -1L;

    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private TextView liveButton;
    private TextView chartButton;
    private View commentBackBtn;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    private static String theParentColumnName = "直播";
    private static int theParentColumnId = 0;
    private View comment;


    private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
    /**
     * SharPreferences保存的数据类
     */
    private SharedPreferences readerMsg;
    private int oldIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The context and the activity point to the same host; onCreateView assigns both again.
        this.mContext = getActivity();
        // 获取activity对象
        this.activity = getActivity();
        // 获取application对象
        this.readApp = (ReaderApplication) activity.getApplication();
        // Registers the host activity with the application object, not this fragment.
        this.readApp.addActivity(activity);
        // 读取配置文件
        this.readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);

        this.readApp.isAdContiune = true;
        Log.i(TAG, "NewsListActivity===onCreate");
        isOnCreate = true;
        // Copies the application's static site id once; later changes to it are not picked up.
        this.siteID = ReaderApplication.siteid;
        // Sets static flags that other classes read, so creating this fragment changes their
        // state.
        TabBarView.isFirst = true;
        HomeSideShowActivity.isMainView = false;

        // A new listener is made per instance, but the list of displayed images it fills is static
        // and shared.
        animateFirstListener = new AnimateFirstDisplayListener();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // onCreateView can run more than once for one fragment instance, so the host references
        // are refreshed here.
        mContext = getActivity();
        activity = getActivity();

        View view = inflater.inflate(R.layout.my_news_comment, container, false);
        // Must come first: initViewPage uses the viewPager that initView finds.
        initView(view);
        initViewPage();

        return view;
    }

    protected void initView(View view) {

        // columnHelper exists only after the view is created, so the version methods below need
        // onCreateView to have run.
        columnHelper = new ColumnHelper(mContext);
        viewPager = (ViewPager) view.findViewById(R.id.live_vp);
        liveButton = (TextView) view.findViewById(R.id.tv_live_button);
        liveButton.setOnClickListener(this);
        chartButton = (TextView) view.findViewById(R.id.tv_chart_button);
        chartButton.setOnClickListener(this);

        commentBackBtn = view.findViewById(R.id.view_btn_left);
        commentBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                activity.finish();
            }
        });

        comment = view.findViewById(R.id.comment);
        comment.setVisibility(View.GONE);
        // Page 0 is showing at start, so the live button is highlighted at once without waiting
        // for a page-change event.
        setButtonColor(ButtonType.liveroom);
    }

    /**
     * 方法描述：获取栏目的版本号；
     *
     * @param column 栏目
     */
    public synchronized void getVersionByColumn(Column column) {
        // A null column leaves columnVersion as it was. A column with no stored row resets it to
        // 0.
        if (column != null) {
            columnHelper.open();
            Column columnTemp = columnHelper.select(column);
            if (columnTemp != null) {
                columnVersion = columnTemp.getColumnVersion();
            } else {
                columnVersion = 0;
            }
            // The helper is closed after each call. synchronized keeps two calls on this fragment
            // from interleaving their open and close.
            columnHelper.close();
        }
    }

    /**
     * 方法描述：更新栏目的版本号；
     *
     * @param column      栏目
     * @param versionCode 版本号
     */
    public synchronized void updateColumnVersion(Column column, int versionCode) {
        if (column != null) {
            columnHelper.open();
            // Writes versionCode for the column, creating the record if needed.
            columnHelper.updateOrCreate(column, versionCode);
            columnHelper.close();
        }
    }


    private void initViewPage() {

        Fragment fragment = new MyCommentListFragment();
        Bundle bundle = new Bundle();
        // The list fragment receives type 0 through its arguments.
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);


        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(fragment);

        // The child fragment manager keeps the pages nested inside this fragment's lifecycle.
        viewPager.setAdapter(new LiveFragmentPagerAdapter(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * Backed directly by fragmentList. With one entry, getCount is 1 and only position 0 is
     * requested.
     */
    class LiveFragmentPagerAdapter extends FragmentPagerAdapter {

        public LiveFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Position 0 highlights the live button and any other position highlights the chart
            // button. With the single page, only position 0 occurs.
            if (position == 0) {
                setButtonColor(ButtonType.liveroom);
            } else {
                setButtonColor(ButtonType.chartroom);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    public static enum ButtonType {
        liveroom, chartroom
    }

    /**
     * The selected button gets column_tab_color text and its selected border background. The other
     * button gets black text and the normal border.
     */
    private void setButtonColor(ButtonType type) {
        switch (type) {
            case chartroom:
                liveButton.setTextColor(activity.getResources().getColor(R.color.black));
                liveButton.setBackgroundResource(R.drawable.comment_left_border_nomal_bg);
                chartButton.setTextColor(activity.getResources().getColor(R.color.column_tab_color));
                chartButton.setBackgroundResource(R.drawable.comment_right_border_selected_bg);
                break;
            case liveroom:
                liveButton.setTextColor(activity.getResources().getColor(R.color.column_tab_color));
                liveButton.setBackgroundResource(R.drawable.comment_left_border_selected_bg);
                chartButton.setTextColor(activity.getResources().getColor(R.color.black));
                chartButton.setBackgroundResource(R.drawable.comment_right_border_nomal_bg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The chart button also uses this listener but has no case here, so its clicks change
        // nothing.
        switch (v.getId()) {
            case R.id.back_bt:
                getActivity().finish();
                break;
            case R.id.tv_live_button:
                // If the page changes, the pager's page-change listener recolors the buttons.
                viewPager.setCurrentItem(0);
                break;

        }
    }


    private ImageLoadingListener animateFirstListener;
    private ImageLoader imageLoader;

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by every instance and synchronized because load callbacks can arrive from several
         * loads. Entries are added and never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            // The fade and the recording happen only when a bitmap arrived; a null result leaves
            // the view as it was.
            if (loadedImage != null) {

                // Fades the image in over 2000 milliseconds.
                FadeInBitmapDisplayer.animate(imageView, 2000);
                displayedImages.add(imageUri);
            }
        }
    }


}
