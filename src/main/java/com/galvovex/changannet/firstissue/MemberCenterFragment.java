/*
 * Builds a member-center screen with a header area, a tab bar and a side container whose content
 * changes with the selected tab. onCreate records the host activity and reads a parcelable from
 * the arguments. onCreateView inflates the layout, looks up the views, fills the tab bar with four
 * fixed labels and shows a MyInforFragment in the side container. Each tab tap replaces the side
 * container's content with a new fragment chosen by the tapped label. setFragmentManager must be
 * called before the view is created, since both the first fragment swap and the tab callback use
 * that manager.
 */
package com.galvovex.changannet.firstissue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.view.MemberCenterBarView;

import java.util.ArrayList;

public class MemberCenterFragment extends BaseFragment {
	
	private View view;
	private Context mContext;
	private Activity activity;

	/**
	 * Stays null until initView looks it up, so initView must run before initColumnTab
	 * dereferences it.
	 */
	private MemberCenterBarView mTabBarView = null;
	/**
	 * Tab labels in display order; the index the tab bar reports back is used directly as an index
	 * into this list.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	private int lastBarIndex = 0;
	private int thisBarIndex = 0;
	/**
	 * Supplied from outside through setFragmentManager and used for every transaction on the side
	 * container.
	 */
	private FragmentManager fm;
	private ReaderApplication readApp = null;
	private HomeSideShowView myMoveView;
	
	private RelativeLayout userConvertible;
	private TextView userCurrency;
	private TextView userName;
	private ImageView userNameChange;
	private ImageView userPhoto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext=getActivity();
		activity=getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		// Registers the host activity with the application object.
		readApp.addActivity(activity);
		
		// Requires the fragment to have been given arguments holding a parcelable under the key
		// "myMoveView".
		myMoveView=(HomeSideShowView) getArguments().getParcelable("myMoveView");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.member_center_activity, container, false);
		// Views must be looked up before loadingData, which hands data to the tab bar found here.
		initView();
		
		loadingData();
		
		// Shows the same fragment that the first label maps to, matching the tab selected by
		// default.
		showMyInfor();
		return view;
	}
	
	/** 设置FragmentManager*/
	public void setFragmentManager(FragmentManager fmtemp){
		this.fm = fmtemp;
	}
	
	/** 显示'我的信息'界面*/
	private void showMyInfor() {
		FragmentTransaction ft=fm.beginTransaction();
		MyInforFragment myInfor=new MyInforFragment();
		ft.replace(R.id.member_center_side_container, myInfor);
		ft.commit();
	}

	private void loadingData(){
		initColumnTab();
	}

	private void initColumnTab() {

		// Clearing first keeps a second call from appending the four labels again.
		datas.clear();
		datas.add(0, "我的消息");
		datas.add(1, "我的白宝库");
		datas.add(2, "我的报料");
		datas.add(3, "我的活动");

		// The index is reset to 0 on every call, so the first tab is always the one initially
		// selected.
		lastBarIndex=0;
		if (datas == null || datas.size() == 0) {

		} else {
			// Clamps the selection to the last label; with four labels an index of 5 would become
			// 3, while the index 0 used here stays 0.
			if (lastBarIndex >= datas.size()) {
				thisBarIndex = datas.size() - 1;
			} else {
				thisBarIndex = lastBarIndex;
			}
		}
	
		mTabBarView.setTabBar(mContext, datas, thisBarIndex, new BaseActivity.ColumnCallBack() {
		
					@Override
					public void callBack(int index) {
						String name=datas.get(index);
						FragmentTransaction ft=fm.beginTransaction();
						// Choice is made by comparing label text, and any label that matches none
						// of the first three falls through to the last branch.
						if(name.equals("我的消息")){
							MyInforFragment myInfor=new MyInforFragment();
							ft.replace(R.id.member_center_side_container, myInfor);
						}
						else if(name.equals("我的白宝库")){
							MyHundredFragment myHundred=new MyHundredFragment();
							ft.replace(R.id.member_center_side_container, myHundred);
						}
						else if(name.equals("我的报料")){
							MyDiscloseFragment myDisclose=new MyDiscloseFragment();
							ft.replace(R.id.member_center_side_container, myDisclose);
						}
						else{
							MyActivityFragment myActivity=new MyActivityFragment();
							ft.replace(R.id.member_center_side_container, myActivity);
						}
						// Each tap builds a new fragment instance, so the previously shown
						// fragment is replaced rather than reused.
						ft.commit();
					}
				});

	}

	private void initView(){
		userPhoto=(ImageView) view.findViewById(R.id.member_center_top_userphoto);
		userName=(TextView) view.findViewById(R.id.member_center_top_username);
		userNameChange=(ImageView) view.findViewById(R.id.member_center_top_change);
		userCurrency=(TextView) view.findViewById(R.id.member_center_top_currency);
		userConvertible=(RelativeLayout) view.findViewById(R.id.member_center_top_convertible);
		
		mTabBarView=(MemberCenterBarView) view.findViewById(R.id.member_center_bar);
		
	}
}
