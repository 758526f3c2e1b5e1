/*
 * Hosts the main screen: it builds a SideShowView from XML-configured toolbar lists and
 * application state, then runs startup checks. onCreate picks either the fixed toolbar list or the
 * server-based list together with a start column found from the "id" extra. It passes that data to
 * the view, sizes the view to the display and sets it as content. It then checks the network,
 * rebuilds the news template when RightView's static isClear flag is set, and optionally starts a
 * version-check thread. When launched from a push with a non-empty static tuiSURL, it opens
 * NewsContentViewActivity for the news id parsed from that URL, and onResume refreshes the left
 * pane's weather.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Display;
import android.view.Window;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.multistyle.GlobalLabel;
import com.galvovex.changannet.thread.VerCheckThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SideShowActivity extends BaseFragmentActivity{
	
	private String TAG = "SideShowAcitivity";
	private ReaderApplication readApp = null;
	private Activity instance = null;     
	private Context mContext = null;    	
	private SharedPreferences sharedPreferences = null;
	private ArrayList<HashMap<String, String>> itemsList = null;
	private ArrayList<HashMap<String, String>> rightItemsList = null;
	private Map<String,Object> tuiSData = new HashMap<String, Object>();//推送数据
    /**
     * Static fields, read as left by whoever set them before this activity starts; the push
     * article uses title as both its title and its abstract.
     */
    public static String title;
    public static String tuiSURL = "";
    /**
     * Stays 0 unless the server-based menu mode reads it from the "id" extra.
     */
    private int thisAttID = 0;//此次需要加载的版块ID（第一批版块的ID）
    private ArrayList<HashMap<String, String>> itemsListr_serverbased = null;
    private int columnIndex;//标识刚开始点开的版块索引
	private String activityName;
	private boolean isTuiS;
	private SideShowView moveView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		instance = this;
		mContext = this.getApplicationContext();
		readApp  = (ReaderApplication) this.getApplication();
		isTuiS = this.getIntent().getBooleanExtra("isTuiS", false);
		FragmentManager fragmentManager = getSupportFragmentManager();

		Log.i(TAG,"readApp.isColumnThree==="+readApp.isColumnThree);
		if(!readApp.bNineScrollMenuPage){
			if(readApp.isColumnThree){
				itemsList = XmlParseUtils.getList(mContext, R.xml.list_toolbar, "item");
			}else{
				itemsList = XmlParseUtils.getList(mContext, R.xml.list_toolbar, "item");
			}
		}else{
			itemsListr_serverbased = XmlParseUtils.getList(mContext,R.xml.listtool_bar_server_base,"item");
			// -1 when no "id" extra is given, which matches no column and falls back to index 0
			// below.
			thisAttID = this.getIntent().getIntExtra("id", -1);
			int index = 0;
			// Linear search for the column with this id: with ids [5, 8, 12], id 8 stops at index
			// 1, while id 99 runs to 3 (the size) and is reset to 0.
			for(;index<readApp.columns.size();index++){
				if(readApp.columns.get(index).getColumnID() == thisAttID)
					break;
			}
			if(index==readApp.columns.size())
				index = 0;
			columnIndex = index;
			activityName = this.getIntent().getStringExtra("activity");
			Log.i(TAG,"thisAttID==="+thisAttID+",activtyName==="+activityName);
			if(readApp.columns!=null && readApp.columns.size()>0){
			}
		}
		// The right-hand list is loaded in both menu modes.
		rightItemsList = XmlParseUtils.getList(mContext, R.xml.right_list, "item");
        
		moveView = new SideShowView(SideShowActivity.this, fragmentManager);
		if(!readApp.bNineScrollMenuPage)
			moveView.setData(thisAttID,itemsList,rightItemsList,readApp);//第一批版块
		else
			moveView.setSideData(this.columnIndex,thisAttID,activityName,itemsListr_serverbased,rightItemsList,readApp);
		moveView.initScreenSize(width,height);
		setContentView(moveView);
		ReaderHelper.netWorkCheck(mContext);
		//清空右侧栏数据
		if(RightView.isClear){
			RightView.isClear = false;
			ReaderHelper.initNewsTemplate(mContext,FileUtils.getStorePlace());
		}
		
 		if(GlobalLabel.IsCheckNewVersion()){ //根据可配制标识,决定是否需要检测版本信息
 			VerCheckThread verThread = new VerCheckThread(instance, mContext, sharedPreferences);
 			verThread.start();
 		}
 		
		// The push article is opened only when the launch intent marks a push, the configuration
		// allows push screens and a push URL is present.
		if(this.isTuiS&&GlobalLabel.IsStartTuisongActivity()&&!tuiSURL.equals("")&&tuiSURL!=null){ //若是推送，直接打开推送条
			Log.i(TAG,"AndroidReader===tuiSData==="+tuiSData);
			
				if((tuiSData!=null)) {
					// The news id is the text after the first '=', up to any '&'. "a?id=123&x=1"
					// gives "123". With no '=', indexOf returns -1, so the whole URL is used, and
					// an id that is not a number opens nothing.
					String theNewsID = tuiSURL.substring(tuiSURL.indexOf("=")+1);//新闻id
					int ampIndex = theNewsID.indexOf("&");
					if(ampIndex >= 0)
						theNewsID = theNewsID.substring(0, ampIndex);
					int theFileId;
					try {
						theFileId = Integer.parseInt(theNewsID.trim());
					} catch (NumberFormatException e) {
						Log.w(TAG,"tuiSURL has no numeric news id: "+tuiSURL);
						// Returning here ends onCreate early; the screen is already set up, so
						// only the push article is skipped.
						return;
					}
					Bundle bundle_tuiS = new Bundle();
					bundle_tuiS.putInt("fileId", theFileId);
					bundle_tuiS.putString("imageUrl", "");
					
					// totalCounter 1 and currentID 0 describe a list holding just this one
					// article, under the app's current column id.
					bundle_tuiS.putString("columnId", readApp.thisColumnID+"");
					bundle_tuiS.putInt("totalCounter", 1);
					bundle_tuiS.putInt("currentID",0);
					bundle_tuiS.putInt("thisParentColumnId", 0);
					
					bundle_tuiS.putString("thisParentColumnName","");
					bundle_tuiS.putString("theTitle", title);
					bundle_tuiS.putString("theAbstract", title);
					bundle_tuiS.putString("theShareUrl",  "");
					bundle_tuiS.putString("theContentUrl",  tuiSURL);
					
					bundle_tuiS.putBoolean("isCollect", false);
					bundle_tuiS.putBoolean("isTuiS", true);  
					
					Intent intent_tuiS = new Intent();
					intent_tuiS.putExtras(bundle_tuiS);
					intent_tuiS.setClass(this, NewsContentViewActivity.class); 
					this.startActivity(intent_tuiS);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG,"SideShowActivity===onResume===");

		// Runs after onCreate and on every return to this screen, so the weather shown stays
		// current.
		LeftView.refreshWeatherInfo();//刷新左侧天气栏信息
	}	
}
