/*
 * Builds the screen of extra entries. Item definitions parsed from the list_more XML resource
 * become IntentObject rows, each with an icon, a layout and the Intent to launch. Website links
 * held by ReaderApplication are put ahead of those rows, and the whole list goes to MoreAdapater
 * for the ListView. The back key can be intercepted to confirm before every activity is closed.
 */
package com.galvovex.changannet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.MoreAdapater;
import com.galvovex.changannet.bean.IntentObject;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.multistyle.GlobalLabel;
import com.galvovex.mobile.common.DialogUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MoreActivity extends BaseActivity {
	private ListView moreListView = null;
	private ArrayList<HashMap<String, String>> itemsList = null;
	private String TAG = "MoreActivity";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		Log.i(TAG, "moreActivity执行了");
		// instance, mContext and readApp are inherited fields used by the adapter and by
		// onKeyDown. Registering with the application lets its finishAll, which the exit dialog
		// calls, reach this screen.
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(instance);
		
		moreListView = (ListView)findViewById(R.id.more_listview);

		// Every parsed item must hold title, icon and layout entries, because getIntentList calls
		// toString on them without a null check. A null result gives an empty list.
		itemsList = XmlParseUtils.getList(mContext, R.xml.list_more, "item");

		ArrayList<IntentObject> listMore = getIntentList(itemsList);
		
		//将网站链接信息加入到listMore集合中
		if (readApp.webSiteLinks != null && readApp.webSiteLinks.size() > 0) {
			int listSize = readApp.webSiteLinks.size();
			for (int k = 0; k < listSize; k++) {
				IntentObject webIntent = new IntentObject();
				HashMap<String, String> data = readApp.webSiteLinks.get(k);
				// Link rows put the logo value in description and all share the name websiteLinks,
				// where XML rows repeat the title as their description.
				webIntent.title = data.get("name");
				webIntent.name = "websiteLinks";
				webIntent.description = data.get("logo");

				Intent it = new Intent(getApplicationContext(),
						OutWebViewActivity.class);
				Bundle bdl = new Bundle();
				// Each link map needs a url entry. It opens inside OutWebViewActivity with
				// notAgainShowTitleBar set.
				bdl.putString("url", data.get("url").toString());
				bdl.putString("notAgainShowTitleBar", "true");
				it.putExtras(bdl);
				webIntent.intent = it;
				// Inserting at index 0 puts the links before the XML items but reverses their
				// order: links A, B, C show as C, B, A, followed by the XML entries.
				listMore.add(0, webIntent);
			}
		}
		
		MoreAdapater adapter = new MoreAdapater(instance, mContext, moreListView, listMore);
		
		moreListView.setAdapter(adapter);
	}
	
	//屏幕被覆盖，不可见时也执行
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//【统计】
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	//屏幕覆盖上了的消失后，显示出来执行
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//【统计】
	}

	/**
	 * Maps each non-null item map to an IntentObject, keeping the input order. id and name are
	 * read through MapUtils, and the icon and layout names are turned into resource ids.
	 */
	private ArrayList<IntentObject> getIntentList(ArrayList<HashMap<String, String>> itemsList) {
		ArrayList<IntentObject> intentList = new ArrayList<IntentObject>();
		int itemSize = 0;
		if (itemsList != null) {
			itemSize = itemsList.size();
		}
		for (int i=0; i<itemSize; i++) {
			HashMap<String, String> thisMap = itemsList.get(i);
			Log.i(TAG, "getIntentList===thisMap==="+thisMap);
			if (thisMap != null) {
				String title = thisMap.get("title").toString();
				
				IntentObject intentObj = new IntentObject();
				intentObj.thisAttID = MapUtils.getString(thisMap, "id");
				intentObj.name = MapUtils.getString(thisMap, "name");
				intentObj.resID = InfoHelper.getResID(mContext, thisMap.get("icon").toString());
				intentObj.layoutID = InfoHelper.getLayoutID(mContext, thisMap.get("layout").toString());
				intentObj.title = title;
				intentObj.description = title;
				
				// A uri entry wins over activity. An item with both gets only an ACTION_VIEW
				// intent for the uri, and an item with neither is kept with no intent.
				if (thisMap.containsKey("uri")) {
					intentObj.intent = new Intent("android.intent.action.VIEW", Uri.parse(thisMap.get("uri").toString()));
				}else if (thisMap.containsKey("activity")) {
					try{
						// If the class name cannot be loaded, the exception is caught and the item
						// is still added, only without an intent.
						Intent intent = new Intent(this, Class.forName(thisMap.get("activity").toString()));
						if (thisMap.containsKey("param")) {
							Bundle bundle = new Bundle();
							HashMap<String, String> paramMap = ReaderHelper.getParamMap(thisMap.get("param").toString());
							Iterator<?> iter = paramMap.entrySet().iterator();
							while (iter.hasNext()) {
								@SuppressWarnings("unchecked")
								Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
								String key = entry.getKey().toString();
								Log.i(TAG, "key==="+key);
								String val = entry.getValue().toString();
								bundle.putString(key, val);
							}
							intent.putExtras(bundle);
						}
						// putExtras merges into the extras already set from param, so thisAttID is
						// always present and replaces a param key of the same name.
						Bundle bundle = new Bundle();
						bundle.putString("thisAttID", intentObj.thisAttID);
						intent.putExtras(bundle);
						intentObj.intent = intent;
					}catch (ClassNotFoundException e) {
					}
				}
				intentList.add(intentObj);
			}
		}
		return intentList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only when GlobalLabel reports the flag is the first back press (repeat count 0) consumed
		// to show the exit dialog; confirming it finishes all activities. Other keys and repeated
		// back events get the default handling.
		if (GlobalLabel.IsForbidenMoreActivityOnKeyDown()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				dialogBuilder(instance, getString(R.string.exit_dialog_title), getString(R.string.exit_dialog_message), new DialogUtils.DialogCallBack(){
					@Override
					public void callBack() {
						readApp.finishAll();
					}
				});
				ret = true;
			}else {
				ret = super.onKeyDown(keyCode, event);
			}
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
