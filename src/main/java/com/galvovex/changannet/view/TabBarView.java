/*
 * Builds a horizontally scrolling row of column-title tabs with a slider image that animates under
 * the selected tab, and reports the selected index through a callback. A setTabBar overload stores
 * the context, the starting index and the column list, then runs initView, initData and setLayout
 * in that order. initView inflates the layout and creates the animation listener, initData copies
 * the titles, and setLayout inflates one tab per title and places the slider. Tab clicks and
 * freshAnimalScroll both go through setSlideSizeLocation, which rescales the slider bitmap,
 * animates it from SlideFromX and scrolls the row. The new index reaches the callback only when
 * that animation ends.
 */
package com.galvovex.changannet.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.CustomColumn;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

public class TabBarView extends LinearLayout {

    /**
     * Fallback bitmap width for setNewImageView when the source bitmap reports zero size; static,
     * so it is shared by every TabBarView.
     */
    private static int w;// imageView的初始宽度

    private static int h;// imageView的初始高度

    /**
     * This class only ever clears this flag, in setNewImageView after recording w and h, so
     * setting it true is left to callers.
     */
    public static boolean isFirst;

    protected String TAG = "TabBarView";// 调试ID

    protected Context mContext = null;// Context值

    private View tabsview = null; // tabbarview

    private FrameLayout mFrameLayout = null;// tab滚动FrameLayout

    private HorizontalScrollView mHorizontalScrollView = null;// tab滚动条

    protected ImageButton arrow_left;// 左边箭头

    protected ImageButton arrow_right;// 右边箭头

    protected ImageView mImageView = null;// imageView

    protected OnColumnTitleSwitchListener SwitchListener;// 切换监听器

    /**
     * Each map holds a single "ItemText" entry with one column name; the list size is the PageNum
     * passed to the switch listener.
     */
    protected ArrayList<HashMap<String, String>> ColumnTitleList = new ArrayList<HashMap<String, String>>();// 切栏名的集合

    /**
     * Starting tab position; setLayout uses it only to place the slider before any click.
     */
    private int mCurrentIndex = 0;// 当前tab

    private int ScreenWidth = 0;// 屏幕宽度

    private float clumnWidth = 0;// 分栏宽度

    private float WordSize = 0;// 字体大小

    /**
     * Running character count across all titles; it grows on every setLayout call and only
     * clearTabBarView resets it.
     */
    public int WordsNum = 0;// 字体长度

    private float WordsWidths = 0;// 字占宽度

    private int SpaceWidth = 0;// 字与字间空格

    private int SpaceWidths = 0;// 空格总宽度

    private int SlideHeight = 0;// imageview高度

    private int FirstSlideWidth = 0;// 起始imageview宽度

    private int FirstSlideToX = 0;// 起始imageviewX

    /**
     * X where the next slide animation starts; after each slide it is set to that slide's target,
     * so the next one continues from there.
     */
    private int SlideFromX = 0;// 起始imageviewX

    private int SlideTime = 250;// 滑动时间

    /**
     * Screen width minus the estimated title width and two arrow widths; non-negative means the
     * tabs fit and are centred.
     */
    private float OtherSpace = 0;// 左右间空余宽度

    /**
     * Previously selected tab; tab ids equal their position because setLayout calls setId(i), so
     * this also works as a child index.
     */
    private int lastTabViewID = 0;// 上一栏目id

    private int notCome = -1;

    private TranslateAnimation animation;// 移动动画

    private Bitmap newbm;// SCALE图片

    private TextView animationTextView;// 动画方式的TextView

    private TextView lastTextView;// 上一个TextView

    private TextView lastTextViewOther;// 非当前一个TextView

    /**
     * Index reported to the listener when a slide ends; a negative value suppresses the report.
     */
    private int animationCurrentIndex = 0;// 动画当前位置

    private int index;

    private boolean start;

    private View[] tabviews;

    private HomeSideShowView myMoveView;// 上下切换的视图

    private LinearLayout tabLinearLayout;

    private RelativeLayout rl_updown;

    /**
     * Handed to CustomColumn; the four-argument setTabBar leaves whatever value was already here,
     * 0 by default.
     */
    private int theParentColumnId = 0;// 当前栏目的父栏目ID

    /**
     * The same list object setTabBar received, used by CustomColumn and refreshColumnName.
     */
    private ArrayList<Column> custom_above_columns;// 已选栏目

    public void SetMyMoveView(HomeSideShowView moveview) {
        this.myMoveView = moveview;
    }

    public TabBarView(Context context) {
        super(context);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabBar(Context context, ArrayList<Column> columntitlelist, int CurrentIndex, int parentColumnId, HomeSideShowView myMoveView, final BaseActivity.ColumnCallBack columnCallBack) {
        this.mContext = context;
        this.mCurrentIndex = CurrentIndex;
        this.lastTabViewID = CurrentIndex;
        this.theParentColumnId = parentColumnId;
        this.custom_above_columns = columntitlelist;

        // The callback receives the starting index at once, before any view exists; later indexes
        // come through the listener below, after a slide animation finishes.
        columnCallBack.callBack(CurrentIndex);
        setOnColumnTitleSwitchListener(new OnColumnTitleSwitchListener() {
            @Override
            public void onSubTitleSwitchListener(int PageID, int PageNum) {
                columnCallBack.callBack(PageID);
            }
        });

        // Sized from the same list that initData copies, so its length matches the number of tabs
        // setLayout creates.
        tabviews = new View[columntitlelist.size()];
        initView();
        initData(columntitlelist);
        setLayout();
    }

    public void setTabBar(Context context, ArrayList<Column> columntitlelist, int CurrentIndex, int parentColumnId, final BaseActivity.ColumnCallBack columnCallBack) {
        this.mContext = context;
        this.mCurrentIndex = CurrentIndex;
        this.lastTabViewID = CurrentIndex;
        this.theParentColumnId = parentColumnId;
        this.custom_above_columns = columntitlelist;

        columnCallBack.callBack(CurrentIndex);
        setOnColumnTitleSwitchListener(new OnColumnTitleSwitchListener() {
            @Override
            public void onSubTitleSwitchListener(int PageID, int PageNum) {
                columnCallBack.callBack(PageID);
            }
        });

        tabviews = new View[columntitlelist.size()];
        initView();
        initData(columntitlelist);
        setLayout();
    }

    /**
     * Unlike the other overloads, this one does not touch theParentColumnId.
     */
    public void setTabBar(Context context, ArrayList<Column> columntitlelist, int CurrentIndex, final BaseActivity.ColumnCallBack columnCallBack) {
        this.mContext = context;
        this.mCurrentIndex = CurrentIndex;
        this.lastTabViewID = CurrentIndex;
        this.custom_above_columns = columntitlelist;

        columnCallBack.callBack(CurrentIndex);
        setOnColumnTitleSwitchListener(new OnColumnTitleSwitchListener() {
            @Override
            public void onSubTitleSwitchListener(int PageID, int PageNum) {
                columnCallBack.callBack(PageID);
            }
        });

        tabviews = new View[columntitlelist.size()];
        initView();
        initData(columntitlelist);
        setLayout();
    }

    /**
     * 初始化 TabBar
     */
    private void initView() {
        // Inflated without a parent and then appended to this layout; repeated setTabBar calls add
        // further copies unless clearTabBarView removed the earlier one.
        tabsview = LayoutInflater.from(mContext).inflate(
                R.layout.main_column_list, null);
        this.addView(tabsview);
        arrow_left = (ImageButton) tabsview.findViewById(R.id.arrow_left);
        arrow_right = (ImageButton) tabsview.findViewById(R.id.arrow_right);
        mHorizontalScrollView = (HorizontalScrollView) tabsview
                .findViewById(R.id.horizontalview);
        mFrameLayout = (FrameLayout) tabsview.findViewById(R.id.frame_column_list);
        mImageView = (ImageView) tabsview.findViewById(R.id.column_slide_bar_dif);
        mImageView.setVisibility(View.VISIBLE);
        tabLinearLayout = (LinearLayout) tabsview.findViewById(R.id.layout_webnav);
        rl_updown = (RelativeLayout) tabsview.findViewById(R.id.rl_imageView_up);
        rl_updown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myMoveView must have been set through SetMyMoveView before a click. States 1 and
                // 2 return to the main view; any other state opens CustomColumn with the selected
                // columns and the parent id.
                int now_state = myMoveView.getNowState();
                if (now_state == 1
                        || now_state == 2) {
                    myMoveView.moveToMain(true);
                } else {
                    Intent intent = new Intent(mContext, CustomColumn.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("custom_above_columns", custom_above_columns);
                    mBundle.putInt("theParentColumnId", theParentColumnId);

                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            }
        });
        // Attached to every slide animation in setSlideSizeLocation. Tab text turns white and the
        // page switch is reported only when the slide finishes, 250 ms after it starts.
        imageViewAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationTextView != null) {
                    animationTextView.setTextColor(getResources().getColor(R.color.white));
                }
                if (animationCurrentIndex >= 0) {
                    // SwitchListener is always set by setTabBar before initView runs.
                    SwitchListener.onSubTitleSwitchListener(animationCurrentIndex, ColumnTitleList.size());
                }
            }

        };
    }

    /**
     * @param columntitlelist HashMap --> List 初始化数据源
     */
    private void initData(ArrayList<Column> columntitlelist) {
        // An empty list clears the previous titles, matching tabviews sized to 0 by the caller.
        ColumnTitleList.clear();
        if (columntitlelist != null && columntitlelist.size() != 0) {
            for (int i = 0; i < columntitlelist.size(); i++) {
                String columnname = columntitlelist.get(i).getColumnName();
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("ItemText", columnname);
                ColumnTitleList.add(item);
            }
        }
        // Pixel width read here, used by setLayout to compute OtherSpace.
        ScreenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 刷新本地频道切换名称
     *
     * @param cityname
     */
    public void refreshColumnName(String cityname) {
        // Renames only the first column whose style equals 205. Index i into tabviews relies on
        // setLayout having built the tabs from this same list, in the same order.
        for (int i = 0; i < custom_above_columns.size(); i++) {
            if (custom_above_columns.get(i).getColumnStyle() == 205) {
                ((TextView) tabviews[i].findViewById(R.id.text_c_title_item_name)).setText(cityname);
                break;
            }
        }
    }

    /**
     * 设置 TabBar 内容【需要时调用】
     */
    public void setLayout() {
        // Text size, padding and slide height are read from the first tab only; the zero checks
        // keep later tabs from overwriting them.
        for (int i = 0; i < ColumnTitleList.size(); i++) {
            final int columnSize = ColumnTitleList.size();
            // Copied into a final local so each click handler keeps its own tab position.
            final int currentIndex = i;
            String StrName = ColumnTitleList.get(i).get("ItemText").toString();

            final View tabview = LayoutInflater.from(mContext)
                    .inflate(R.layout.column_title_view_item, null);
            tabview.setId(i);
            TextView textNameView = (TextView) tabview.findViewById(R.id.text_c_title_item_name);

            textNameView.setText(StrName);
            WordsNum = WordsNum + StrName.length();

            if (WordSize == 0) {
                WordSize = textNameView.getTextSize();
            }

            if (SpaceWidth == 0) {
                SpaceWidth = textNameView.getPaddingLeft() * 2;
            }

            // Example: text size 42 px and top padding 6 give 42 + 12 + 30 = 84 px.
            if (SlideHeight == 0) {
                SlideHeight = (int) (textNameView.getTextSize()
                        + textNameView.getPaddingTop() * 2 + 30);
            }


            tabviews[i] = tabview;
            tabview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {

                    Log.i(TAG, "点击了" + "tabview");
                    // Clicking resets the previous tab's colour and slides to the clicked tab.
                    // Passing -1 skips the invalidation step in setSlideSizeLocation. The fields
                    // set afterwards are read by onAnimationEnd.
                    View cuNow = tabLinearLayout.getChildAt(currentIndex);
                    TextView cuNowTextView = (TextView) cuNow.findViewById(R.id.text_c_title_item_name);

                    View c = tabLinearLayout.getChildAt(lastTabViewID);
                    TextView cTextView = (TextView) c.findViewById(R.id.text_c_title_item_name);
                    cTextView.setTextColor(mContext.getResources().getColor(R.color.white));

                    for (int i = 0; i < columnSize; i++) {
                        if (i != lastTabViewID) {
                            View v = tabLinearLayout.getChildAt(lastTabViewID);
                            TextView t = (TextView) v.findViewById(R.id.text_c_title_item_name);
                            t.setTextColor(mContext.getResources().getColor(R.color.white));
                        }
                    }
                    // Width and left come from the clicked tab's real layout, in tabLinearLayout
                    // coordinates.
                    setSlideSizeLocation(itemView.getWidth(),
                            itemView.getLeft(), -1);
                    Log.i(TAG, "itemView.getLeft()===" + itemView.getLeft());
                    animationTextView = cuNowTextView;
                    animationCurrentIndex = currentIndex;
                    index = currentIndex;
                    // Equals currentIndex because the id was set to the tab's position.
                    lastTabViewID = itemView.getId();
                }
            });
            tabLinearLayout.addView(tabview);
        }
        // Lets the first animation end report the starting tab.
        animationCurrentIndex = mCurrentIndex;
        // With no titles, the slider is not sized or moved and the gravity is left unchanged.
        if (ColumnTitleList.size() == 0) {
            return;
        }
        lastTextView = (TextView) (tabLinearLayout.getChildAt(mCurrentIndex)).findViewById(R.id.text_c_title_item_name);
        // A raw 100 has zero mode bits, so it acts as an UNSPECIFIED MeasureSpec and the text
        // measures to its natural width.
        lastTextView.measure(100, 100);
        animationTextView = lastTextView;
        start = true;
        int sildToX = 0;
        Log.i(TAG, "mCurrentIndex: " + mCurrentIndex);
        // The target x is the sum of the measured widths of all tabs before the current one. For
        // example, current index 2 with tabs 120 and 90 wide slides from 0 to 210.
        if (mCurrentIndex > 0) {
            for (int i = 1; i <= mCurrentIndex; i++) {
                lastTextViewOther = (TextView) (tabLinearLayout.getChildAt(
                        mCurrentIndex - i)).findViewById(R.id.text_c_title_item_name);
                lastTextViewOther.measure(100, 100);
                sildToX = sildToX + lastTextViewOther.getMeasuredWidth();
            }
            setSlideSizeLocation(lastTextView.getMeasuredWidth(), sildToX, -1);
        } else {
            // For index 0, the slider is only resized to the first tab and stays at x 0, with no
            // animation.
            setNewImageView(mImageView, lastTextView.getMeasuredWidth(),
                    SlideHeight);
            lastTextView.setTextColor(getResources().getColor(R.color.white));
            this.SlideFromX = 0;
        }
        // Estimated row width is text size × total characters + 2 × left padding × tab count. For
        // example, 40 px × 10 chars + 30 × 4 tabs = 520, so OtherSpace = 1080 − 520 − 2 × arrow
        // width.
        WordsWidths = WordSize * WordsNum;
        SpaceWidths = SpaceWidth * ColumnTitleList.size();
        clumnWidth = WordsWidths + SpaceWidths;
        Log.i(TAG, "WordSize:" + WordSize + ",SpaceWidth: "
                + SpaceWidth + ",clumnWidth:" + clumnWidth);
        OtherSpace = ScreenWidth - clumnWidth
                - getImageViewWidth(arrow_left) * 2;
        if (OtherSpace >= 0) {
            tabLinearLayout.setGravity(Gravity.CENTER);
        } else {
            tabLinearLayout.setGravity(Gravity.LEFT);
        }
    }

    /**
     * setSlideSizeLocation 设置Slide重置 尺寸与位置
     */
    public void setSlideSizeLocation(int toWidth, int SlideToX,
                                     final int currentIndex) {
        // Resizes the slider bitmap to the target width, then animates it horizontally. fillAfter
        // keeps the image drawn at the end point while its layout position stays put.
        setNewImageView(mImageView, toWidth, SlideHeight);
        tabsview.invalidate();
        animation = new TranslateAnimation(SlideFromX, SlideToX, 0, 0);
        animation.setDuration(SlideTime);
        animation.setFillAfter(true);
        mImageView.startAnimation(animation);
        // Updated as soon as the animation starts, not when it ends, so a quick second tap starts
        // from the new target.
        SlideFromX = SlideToX;

        animation.setAnimationListener(imageViewAnimationListener);
        // Scrolls so the selected tab sits about two tab widths from the left edge. For example,
        // target 600 with width 120 scrolls to 360; negative results clamp to 0.
        int scrollX = SlideToX - toWidth * 2;
        if (scrollX <= 0) {
            scrollX = 0;
        }
        mHorizontalScrollView.scrollTo(scrollX, mHorizontalScrollView.getScrollY());
        // The -1 passed by the click handler and setLayout skips this step.
        if (currentIndex >= 0 && currentIndex < tabviews.length) {
            tabviews[currentIndex].invalidate();
        }
    }

    private Animation.AnimationListener imageViewAnimationListener;

    /**
     * @param imageView 按新尺寸缩放其图片
     */
    public void setNewImageView(ImageView imageView, int newWidth, int newHeight) {

        // A zero width becomes 1 so the horizontal scale factor stays positive.
        if (newWidth == 0) {
            newWidth = 1;
        }
        // The drawable must be a BitmapDrawable. After the first call it is the previously scaled
        // bitmap, but the scales are computed from its current size, so the result still reaches
        // the requested size.
        Bitmap oldbm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        float widthScale = (float) newWidth / oldbm.getWidth();
        float heightScale = (float) newHeight / oldbm.getHeight();
        Log.i(TAG, "newWidth===" + newWidth + "newHeight===" + newHeight
                + "widthScale===" + widthScale + "heightScale===" + heightScale);
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        matrix.reset();
        // 设置缩放比例
        matrix.postScale(widthScale, heightScale);
        int imageW = oldbm.getWidth();
        int imageH = oldbm.getHeight();
        Log.i(TAG, "imageW===" + imageW + ",imageH===" + imageH);
        // If the source reports zero size, the static size recorded on a first call is used
        // instead.
        if (imageW == 0 || imageH == 0) {
            imageW = w;
            imageH = h;
        }
        if (isFirst) {
            h = oldbm.getHeight();
            w = oldbm.getWidth();
            Log.i(TAG, "h===" + h + ",w===" + w);
            isFirst = false;
        }
        // Example: a 100×10 bitmap with target 120×84 gives scales 1.2 and 8.4, producing a
        // filtered 120×84 bitmap.
        newbm = Bitmap.createBitmap(oldbm, 0, 0, imageW, imageH, matrix, true);
        imageView.setImageBitmap(newbm);
    }

    /**
     * @param context
     * @param imageView 设置ImageView return ImageView
     */
    public ImageView getNewImageView(Context context, ImageView imageView,
                                     int newWidth, int newHeight) {
        // Same scaling as setNewImageView, but the result goes into a new ImageView and the given
        // one keeps its drawable.
        Bitmap oldbm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        float widthScale = (float) newWidth / oldbm.getWidth();
        float heightScale = (float) newHeight / oldbm.getHeight();
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        // 设置缩放比例
        matrix.postScale(widthScale, heightScale);
        // 建立新的bitmap，其内容是对原bitmap的缩放后的图

        Bitmap newbm = Bitmap.createBitmap(oldbm, 0, 0, oldbm.getWidth(),
                oldbm.getHeight(), matrix, true);
        ImageView newImageView = new ImageView(context);
        newImageView.setImageBitmap(newbm);
        return newImageView;
    }

    /**
     * @param imageView return 获取ImageView宽度
     */
    public int getImageViewWidth(ImageView imageView) {
        // Returns the drawable bitmap's own pixel width, not the laid-out width. It returns 0 when
        // the drawable is absent or not a BitmapDrawable, because the exception is caught.
        int iViewWidth = 0;
        try {
            Drawable drawImage = imageView.getDrawable();
            BitmapDrawable bd = (BitmapDrawable) drawImage;
            Bitmap bitmapOrg = bd.getBitmap();
            iViewWidth = bitmapOrg.getWidth();
        } catch (Exception MException) {
            MException.getMessage();
        }
        return iViewWidth;
    }

    /**
     * @param imageView return 获取ImageView高度
     */
    public int getImageViewHeight(ImageView imageView) {
        // Bitmap pixel height, with the same 0 fallback as getImageViewWidth.
        int iViewWidth = 0;
        try {
            Drawable drawImage = imageView.getDrawable();
            BitmapDrawable bd = (BitmapDrawable) drawImage;
            Bitmap bitmapOrg = bd.getBitmap();
            iViewWidth = bitmapOrg.getHeight();
        } catch (Exception MException) {
            MException.getMessage();
        }
        return iViewWidth;
    }

    /**
     * setOnColumnTitleSwitchListener 设置字栏切换监听器
     */
    public void setOnColumnTitleSwitchListener(
            OnColumnTitleSwitchListener listen) {
        this.SwitchListener = listen;
    }

    /**
     * @ClassName: OnColumnTitleSwitchListener 静态内部类 切换监听器
     */
    public static interface OnColumnTitleSwitchListener {
        /**
         * PageID is the selected tab position; PageNum is the number of titles.
         */
        void onSubTitleSwitchListener(int PageID, int PageNum);
    }

    /**
     * clearTabBarView 清空 TabBar
     */
    public void clearTabBarView() {
        // Measured values such as WordSize, SpaceWidth, SlideHeight and SlideFromX keep their old
        // values after clearing.
        WordsNum = 0;
        this.removeAllViews();
    }

    /**
     * Selects a tab from code, using the same steps as a click but invalidating that tab. Tabs
     * must already be laid out, since their width and left are read, and the index must lie within
     * 0 to tab count − 1.
     */
    public void freshAnimalScroll(int currentIndex) {
        View cuNow = tabLinearLayout.getChildAt(currentIndex);
        TextView cuNowTextView = (TextView) cuNow.findViewById(R.id.text_c_title_item_name);
        cuNowTextView.setTextColor(mContext.getResources().getColor(R.color.white));

        View c = tabLinearLayout.getChildAt(lastTabViewID);
        TextView cTextView = (TextView) c.findViewById(R.id.text_c_title_item_name);
        cTextView.setTextColor(mContext.getResources().getColor(R.color
                .white));

        setSlideSizeLocation(tabviews[currentIndex].getWidth(),
                tabviews[currentIndex].getLeft(), currentIndex);
        animationTextView = cuNowTextView;
        animationCurrentIndex = currentIndex;
        index = currentIndex;
        lastTabViewID = tabviews[currentIndex].getId();

    }

    /**
     * Both overrides return the superclass result; onFling also logs.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (OtherSpace >= 0) {

            } else {
            }

            return super.onScroll(e1, e2, distanceX, distanceY);

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            Log.i(TAG, "onFling");
            if (OtherSpace < 0) {
                if (e1.getX() - e2.getX() > 100) {
                } else if (e2.getX() - e1.getX() > 100) {
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
