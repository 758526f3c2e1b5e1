/*
 * Builds a three-pane sliding screen, with a column menu on the left, a main pane and a right-hand
 * menu, and shows one column at a time in the main pane. setData and setSideData each refill pages
 * with name, id and type maps, taken either from a local list or from readApp.columns. Each then
 * calls buildViews, which inflates a new main layout and menus from those pages, and then shows a
 * starting page. showPage picks a Fragment by the page's type, adding it once and afterwards only
 * hiding and showing it. When no fragment fits the type, it starts the screen mapped to that type
 * in typeActivities instead. readApp.thisAttID and thisAttName follow whichever column was last
 * shown or had its screen started.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 侧栏模式的主容器：左侧版块菜单(LeftView)、主界面、右侧功能菜单(RightView)，左右滑动切换。
 * 主界面按版块的样式(ColumnType)显示对应的页面：新闻、图片、服务宫格和问答在主界面内以Fragment
 * 显示，其它样式打开R.xml.listtool_bar_server_base中对应的页面。
 */
public class SideShowView extends HomeSideShowView {

	private static final String TAG = "SideShowView";

	/** 当前页面的栏目标签位置(图片页切换标签时写入) */
	public static int startPosition = 0;

	/**
	 * Given to any page whose type is blank, so such a page opens as a news fragment through
	 * createFragment.
	 */
	private static final String DEFAULT_TYPE = "ColumnsNewsPage";

	private Activity activity;
	private FragmentManager fm;
	private ReaderApplication readApp;
	private LeftView leftView;
	private RightView rightView;
	/**
	 * Set to the shown column's name; replaced each time buildViews inflates a new main layout.
	 */
	private TextView titleView;

	/** 版块：name、id、type */
	private ArrayList<HashMap<String, String>> pages = new ArrayList<HashMap<String, String>>();
	/** ColumnType -> 页面类名 */
	private HashMap<String, String> typeActivities = new HashMap<String, String>();
	/**
	 * Fragments already added to the container, keyed by page index; showPage hides every one of
	 * them before showing the chosen one.
	 */
	private HashMap<Integer, Fragment> pageFragments = new HashMap<Integer, Fragment>();

	/**
	 * This manager adds the column fragments into R.id.side_show_container of the main layout.
	 */
	public SideShowView(Activity activity, FragmentManager fm) {
		super(activity);
		this.activity = activity;
		this.fm = fm;
	}

	/**
	 * 本地版块(R.xml.list_toolbar)：thisAttID为开始显示的版块ID，找不到时显示第一个版块
	 */
	public void setData(int thisAttID, ArrayList<HashMap<String, String>> itemsList,
			ArrayList<HashMap<String, String>> rightItemsList, ReaderApplication readApp) {
		// Must be set before showPage, which writes the current column into readApp.
		this.readApp = readApp;
		pages.clear();
		int startIndex = 0;
		for (HashMap<String, String> item : itemsList) {
			HashMap<String, String> page = new HashMap<String, String>();
			page.put("name", MapUtils.getString(item, "name"));
			page.put("id", MapUtils.getString(item, "id"));
			String type = MapUtils.getString(item, "type");
			page.put("type", StringUtils.isBlank(type) ? DEFAULT_TYPE : type);
			// Ids are compared as strings, so thisAttID 12 matches "12". When nothing matches,
			// startIndex stays 0, and with duplicate ids the last match wins.
			if (String.valueOf(thisAttID).equals(page.get("id"))) {
				startIndex = pages.size();
			}
			pages.add(page);
		}
		// The menus and title must exist before showPage, which selects the menu item and sets the
		// title on views created there.
		buildViews(rightItemsList);
		showPage(startIndex);
	}

	/**
	 * 服务端栏目(readApp.columns)：columnIndex为开始显示的栏目位置；activityName不为空时
	 * 直接打开这个页面；serverBasedList给出各ColumnType对应的页面
	 */
	public void setSideData(int columnIndex, int thisAttID, String activityName,
			ArrayList<HashMap<String, String>> serverBasedList, ArrayList<HashMap<String, String>> rightItemsList,
			ReaderApplication readApp) {
		this.readApp = readApp;
		// Only filled here; setData leaves the map as it was, so a type with no fragment can open
		// a screen only from targets loaded by a setSideData call.
		typeActivities.clear();
		for (HashMap<String, String> item : serverBasedList) {
			// directactivity, when set, overrides activity.
			String target = MapUtils.getString(item, "directactivity");
			if (StringUtils.isBlank(target)) {
				target = MapUtils.getString(item, "activity");
			}
			// Keyed by the item's name, which showPage matches against a page's ColumnType; for a
			// duplicate name the last target wins.
			typeActivities.put(MapUtils.getString(item, "name"), target);
		}
		pages.clear();
		for (Column column : readApp.columns) {
			HashMap<String, String> page = new HashMap<String, String>();
			String id = String.valueOf(column.getColumnID());
			page.put("name", column.getColumnName());
			page.put("id", id);
			// The type comes from per-column plist data looked up by the column id.
			String type = PListTypeXmlParser.GetValueById(id, "ColumnType", activity, readApp.map_map_Id_Url);
			page.put("type", StringUtils.isBlank(type) ? DEFAULT_TYPE : type);
			pages.add(page);
		}
		buildViews(rightItemsList);
		// With no columns the menus are still built, but no page is shown.
		if (pages.size() == 0) {
			return;
		}
		// An out-of-range columnIndex falls back to 0; for example, 5 with 3 pages shows page 0.
		int index = columnIndex >= 0 && columnIndex < pages.size() ? columnIndex : 0;
		if (!StringUtils.isBlank(activityName)) {
			// The named screen opens over the first page, for the column given.
			showPage(0);
			// The screen gets the id and name of the page at index, and startPageActivity then
			// sets readApp to that column, even though page 0 is the one shown underneath.
			startPageActivity(activityName, pages.get(index), index);
		} else {
			showPage(index);
		}
	}

	/**
	 * 按屏幕宽度设置左右菜单的宽度(屏幕的五分之四)
	 */
	public void initScreenSize(int width, int height) {
		Log.i(TAG, "initScreenSize===" + width + "x" + height);
		// Each side menu takes four fifths of the width; for example, 1080 px gives 864 px.
		setMenuWidth(width * 4 / 5);
	}

	private void buildViews(ArrayList<HashMap<String, String>> rightItemsList) {
		// A fresh layout is inflated on every call without a parent; setViews hands it to the base
		// view together with both menus.
		View mainView = LayoutInflater.from(activity).inflate(R.layout.side_show_main, null);
		titleView = (TextView) mainView.findViewById(R.id.side_show_title);
		mainView.findViewById(R.id.side_show_left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the left menu: closes it when it is open, otherwise opens it. The right
				// button does the same for the right menu.
				if (getNowState() == STATE_LEFT) {
					moveToMain(true);
				} else {
					moveToLeft(true);
				}
			}
		});
		mainView.findViewById(R.id.side_show_right_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getNowState() == STATE_RIGHT) {
					moveToMain(true);
				} else {
					moveToRight(true);
				}
			}
		});
		// Names are added in pages order, so a menu position equals the pages index.
		leftView = new LeftView(activity, this);
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, String> page : pages) {
			names.add(page.get("name"));
		}
		leftView.setItems(names);
		rightView = new RightView(activity, this, rightItemsList);
		setViews(leftView, mainView, rightView);
	}

	/**
	 * 显示第index个版块
	 */
	public void showPage(int index) {
		// Does nothing for an index out of range, which includes any index when pages is empty.
		if (index < 0 || index >= pages.size()) {
			return;
		}
		HashMap<String, String> page = pages.get(index);
		String type = page.get("type");
		// A cached fragment is reused before a new one is made, so a page keeps its state across
		// switches.
		Fragment fragment = pageFragments.get(index);
		if (fragment == null) {
			fragment = createFragment(type);
		}
		if (fragment == null) {
			// No page of its own: the screen for its type opens instead.
			String target = typeActivities.get(type);
			if (!StringUtils.isBlank(target)) {
				startPageActivity(target, page, index);
			} else {
				Log.e(TAG, "no page for type " + type);
			}
			// The main pane is brought back even when a screen was started or nothing matched.
			moveToMain(true);
			return;
		}

		// A non-numeric or missing id becomes 0 through parseInt.
		int attId = parseInt(page.get("id"));
		readApp.thisAttID = attId;
		readApp.thisAttName = page.get("name");
		titleView.setText(page.get("name"));
		leftView.setSelected(index);
		// Reset on every switch so the new page begins at its first tab.
		startPosition = 0;

		FragmentTransaction ft = fm.beginTransaction();
		// Hiding all added fragments first leaves only the chosen one visible after the commit.
		for (Fragment added : pageFragments.values()) {
			ft.hide(added);
		}
		if (pageFragments.containsKey(index)) {
			ft.show(fragment);
		} else {
			// Arguments are set only once, when the fragment is first added; its tag is the column
			// id.
			Bundle args = new Bundle();
			args.putParcelable("myMoveView", this);
			args.putInt("thisAttID", attId);
			// The menu's pages are top columns, whose parent is 0.
			args.putInt("theParentColumnID", 0);
			args.putString("theParentColumnName", page.get("name"));
			args.putString("parentColumnType", type);
			args.putString("activitytype", type);
			fragment.setArguments(args);
			ft.add(R.id.side_show_container, fragment, page.get("id"));
			pageFragments.put(index, fragment);
		}
		// Allowing state loss avoids an exception when the switch happens after the activity saved
		// its state, but such a change can be lost on restore.
		ft.commitAllowingStateLoss();
		moveToMain(true);
	}

	/**
	 * 主界面内显示的页面；其它样式返回null
	 */
	private Fragment createFragment(String type) {
		// Types are matched exactly and case-sensitively. Any other type returns null, and
		// showPage then opens the screen mapped in typeActivities.
		if ("ColumnsNewsPage".equals(type)) {
			return new SideNewsFragment();
		} else if ("NewsImagePage".equals(type) || "ImagePage".equals(type) || "ImageViewPage".equals(type)) {
			return new SideImageFragment();
		} else if ("SquaredPage".equals(type) || "SquaredPage4".equals(type)) {
			return new SideLocalServiceFragment();
		} else if ("AskAnswerPage".equals(type) || "AppraisalPage".equals(type)) {
			// The ask form as a page; it tells the two types apart by "activitytype".
			return new SideAskPageFragment();
		}
		return null;
	}

	/**
	 * Opens a column's screen. The screens read the column id either as the String "thisAttID" or
	 * as the int "theParentColumnId"/"thisColumnId", so all are given, with this view as "myMoveView".
	 */
	private void startPageActivity(String className, HashMap<String, String> page, int index) {
		try {
			// Needs a full class name. If the class is not found, the error is logged, nothing
			// starts and readApp is left unchanged.
			Intent intent = new Intent(activity, Class.forName(className));
			Bundle bundle = new Bundle();
			int attId = parseInt(page.get("id"));
			bundle.putString("thisAttID", page.get("id"));
			bundle.putInt("theParentColumnId", attId);
			bundle.putInt("thisColumnId", attId);
			bundle.putString("theParentColumnName", page.get("name"));
			bundle.putString("notAgainShowTitleBar", "true");
			bundle.putParcelable("myMoveView", this);
			// currentColumn is added only when index lines up with readApp.columns and the ids
			// agree. A page list from setData in a different order therefore passes no column.
			if (readApp.columns != null && index < readApp.columns.size()
					&& readApp.columns.get(index).getColumnID() == attId) {
				bundle.putSerializable("currentColumn", readApp.columns.get(index));
			}
			intent.putExtras(bundle);
			readApp.thisAttID = attId;
			readApp.thisAttName = page.get("name");
			activity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "no activity " + className);
		}
	}

	/**
	 * Both null and non-numeric text give 0, since Integer.parseInt throws NumberFormatException
	 * for each.
	 */
	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
