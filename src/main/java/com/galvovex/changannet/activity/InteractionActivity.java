/*
 * Runs a two-tab interaction screen. The first tab is a form for sending a message with name,
 * contact, subject, body and an optional picture or video; the second tab embeds a voting page
 * that runs as a child activity. The tabs come from an XML list, and the tab bar callback shows
 * the chosen tab's view, hides the others and sets that tab up in choiceFunction. A background
 * thread looks up the disclosure server address and posts to the handler, which enables submit
 * only once that address is known. The title back button and the hardware back key use the same
 * switch on BallotVisitActivity.isFlagOfBackDown.
 */
package com.galvovex.changannet.activity;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.Config;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.provider.AutoCompleteTextProvider;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.DialogUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.MediaUtils;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 互动交流Activity
 */
public class InteractionActivity extends VisitActivity {

	/**
	 * Maps a tab id string from the XML list to its container view, so each container is looked up
	 * with findViewById only once. It is static and is replaced with a new map in every onCreate.
	 */
	public static HashMap<String, View> viewCacheMap = null; // 定义map缓存控件
	private ArrayList<HashMap<String, String>> itemsList = null;
	private LinearLayout linear_imageview = null;
	private Bitmap defaultImage = null;
	private Bitmap defaultVideo = null;
	private EditText bl_name, bl_tel, bl_theme, bl_content;
	private ImageView bl_select_img, bl_del_img, bl_img_video;
	private Button sub_button;
	/**
	 * Static, so it holds the progress bar of the most recent instance that ran initBLParams.
	 */
	public static ProgressBar progressBar;
	/** 背景图片 **/
	private LinearLayout linear_img_show;
	private View back_button, currentView;
	private Resources res; // 声明资源变量
	private ProgressDialog dialog = null;
	/**
	 * Helper that handles the back states 2 and 3 inside the voting tab.
	 */
	private BallotVisitActivity oBallotVisitActivity = null;
	private ContentResolver resolver = null;
	private Uri mUri = null;

	// 通过图库请求码
	public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
	// 通过照相请求码
	public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
	// 通过视频库请求码
	public static final int REQUEST_CODE_GETVIDEO_BYSDCARD = 2;
	// 通过摄像请求码
	public static final int REQUEST_CODE_GETVIDEO_BYCAMERA = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interaction,
				R.layout.title_back_progress);
		initTitleView(getString(R.string.more_interaction));
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		mTabBarView = (TabBarView) this.findViewById(R.id.main_column);
		strMobileIMEI = getIMEI(this.mContext);

		oBallotVisitActivity = new BallotVisitActivity(readApp);
		res = getResources();
		dialog = new ProgressDialog(this);

		resolver = getContentResolver();
		Intent intent = getIntent();
		intent.setData(AutoCompleteTextProvider.CONTENT_URI);
		// Overwrites the launching intent's data with the provider URI, so mUri always points at
		// AutoCompleteTextProvider.CONTENT_URI whatever URI started the activity.
		mUri = intent.getData();

		viewCacheMap = new HashMap<String, View>(); // 声明控件Map对象

		// Each entry needs "title", "id" and "layout" keys: getColumn reads title, getView reads
		// id and choiceFunction receives layout.
		itemsList = XmlParseUtils.getList(this.mContext, R.xml.list_interaction_tab, "item"); // 解析xml，获取栏目名称、ID、布局文件

		// sub_button is assigned only in initBLParams, which runs through this tab callback for
		// tab 0. The next lines therefore need that callback to have run inside setTabBar.
		dealColumnTab();// 处理栏目TAB

		// Android's setOnClickListener makes a view clickable again, so the submit button has to
		// be disabled after initVisitView has attached its listener. Until the handler sees a
		// server address, the button stays grey and ignores taps.
		sub_button.setClickable(false);
		sub_button.setTextColor(Color.GRAY);
		// Without a network the config thread never starts and submit stays disabled while this
		// screen is open.
		if (InfoHelper.checkNetWork(this.mContext)) {
			Thread thread = new Thread(new ConfigDownThread());
			thread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 获得栏目信息
	private ArrayList<Column> getColumn() {
		// Builds one Column per XML item and sets only its name. A null or empty itemsList gives
		// an empty list.
		ArrayList<Column> columnsList = new ArrayList<Column>();
		if ((itemsList != null) && (itemsList.size() != 0)) {
			for (int i = 0; i < itemsList.size(); i++) {
				Column column = new Column();
				column.setColumnName(itemsList.get(i).get("title"));
				columnsList.add(column);
			}
		}
		return columnsList;
	}

	private void dealColumnTab() {
		mTabBarView.setTabBar(this.mContext, getColumn(), 0, new BaseActivity.ColumnCallBack() {

			@Override
			public void callBack(int position) {

				// Goes over every tab. All tabs except the chosen one are set to GONE; the chosen
				// tab becomes currentView and is set up by choiceFunction. With three items and
				// position 1, the views for items 0 and 2 are hidden.
				for (int i = 0; i < itemsList.size(); i++) {
					if (i != position) {
						getView(itemsList.get(i).get("id")).setVisibility(View.GONE);
					} else {
						currentView = getView(itemsList.get(position).get("id"));
						currentView.setVisibility(View.VISIBLE);
						choiceFunction(position,itemsList.get(position).get("layout"));
					}
				}

			}
		});

	}

	private View getView(String id) {
		View view;
		// The key is the id string from the XML. A miss resolves it to a resource id with getID
		// and caches the result, even if findViewById returned null.
		if (viewCacheMap.containsKey(id)) {
			view = viewCacheMap.get(id);
		} else {
			view = findViewById(getID(this.mContext, id));
			viewCacheMap.put(id, view);
		}
		return view;
	}

	private void choiceFunction(int position,String layout) {
		switch (position) {
		case 0:
			// State 0 tells the back handlers that the form is showing. setOtherEmpty then clears
			// all four fields, so any draft is lost each time this tab is chosen again.
			BallotVisitActivity.isFlagOfBackDown = 0;
			initBLParams();
			setOtherEmpty();
			break;
		case 1:
			// The keyboard may still be open from the form fields, so it is hidden before the
			// voting page is shown. peekDecorView returns null before the window exists, hence the
			// checks.
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			BallotVisitActivity.isFlagOfBackDown = 1;
			LinearLayout linearView = (LinearLayout) currentView;
			// Clears the children so that choosing this tab again does not stack a second embedded
			// voting page on the first.
			linearView.removeAllViewsInLayout();
			initBallotParams(layout);
			break;
		default:
			break;
		}

	}

	private void initBLParams() {
		this.bl_name = (EditText) findViewById(R.id.BL_ET_name);
		this.bl_tel = (EditText) findViewById(R.id.BL_ET_tel);
		this.bl_theme = (EditText) findViewById(R.id.BL_ET_theme);
		this.bl_content = (EditText) findViewById(R.id.BL_ET_content);
		this.bl_select_img = (ImageView) findViewById(R.id.BL_img_sel);
		this.bl_del_img = (ImageView) findViewById(R.id.BL_img_del);
		this.bl_img_video = (ImageView) findViewById(R.id.BL_img_vido);
		this.sub_button = (Button) findViewById(R.id.BL_btn_sub);
		this.back_button = findViewById(R.id.title_btn_back);
		progressBar = (ProgressBar) findViewById(R.id.image_progressBar);
		this.linear_img_show = (LinearLayout) findViewById(R.id.linear_layout_backgroud);
		this.linear_imageview = (LinearLayout) findViewById(R.id.linear_imageview);
		this.defaultVideo = BitmapFactory.decodeResource(res, R.drawable.movie_player);
		this.defaultImage = BitmapFactory.decodeResource(res, R.drawable.bl_default_img);
		// 将控件放入数组中统一管理
		ImageView imgBtn[] = { this.bl_select_img, this.bl_img_video, this.bl_del_img };
		EditText editText[] = { this.bl_name, this.bl_tel, this.bl_theme, this.bl_content };
		this.initParams(this.sub_button, imgBtn, editText, progressBar, instance,mContext, linear_img_show, defaultImage, defaultVideo, dialog);
		this.initVisitView();
	}

	/**
	 * 初始化等控件及赋值操作
	 * 
	 */

	private void initVisitView() {

		this.bl_select_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers three sources: phone album, phone camera and phone video. imageChooseItem
				// starts the matching request, whose result comes back in onActivityResult.
				CharSequence[] items = {"手机相册","手机照相","手机视频"};
				imageChooseItem(items);
			}

		});

		this.bl_del_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleImgMsg();// 清除选中的图片
			}
		});

		this.sub_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submitCheck()) {
					// Disables the button before the request starts so a second tap cannot send
					// the same message again. subVisitMsg posts the list built by getVisitInfo.
					sub_button.setEnabled(false);
					dialog.setMessage("提交中...");
					dialog.setIndeterminate(false);
					dialog.setCancelable(true);
					dialog.show();
					subVisitMsg(getVisitInfo());
				}
			}
		});

		this.back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same switch as onKeyDown. State 0 asks for confirmation only when a field has
				// text, state 1 closes the screen, and states 2 and 3 let the voting helper step
				// back inside its own pages.
				switch (BallotVisitActivity.isFlagOfBackDown) {
				case 0:
					if (isTextFill()) {
						dialog();
					} else {
						finish();
					}
					break;

				case 1:
					finish();
					break;

				case 2:
					oBallotVisitActivity.showBallotListViewByBack();
					break;
					
				case 3:
					oBallotVisitActivity.setBackListenerEvent();

					break;

				default:
					break;
				}
			}
		});

		linear_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the image area takes the keyboard away from whichever field has focus.
				if (view == linear_imageview) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View focus = getCurrentFocus();
					if (focus != null) {
						imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});

	}

	private boolean submitCheck() {
		boolean checkRet = true;

		// Checks run in order: a blank contact field comes first, then a blank body, then the
		// contact format. Only one toast is shown per tap.
		if (StringUtils.isBlank(bl_tel.getText().toString())) {
			Toast.makeText(this.mContext, getString(R.string.disclose_check_number), Toast.LENGTH_SHORT).show();
			checkRet = false;
		} else if (StringUtils.isBlank(bl_content.getText().toString())) {
			Toast.makeText(this.mContext, getString(R.string.disclose_check_content), Toast.LENGTH_SHORT).show();
			checkRet = false;
		} else {
			if (StringUtils.isBlank(bl_tel.getText().toString())) {
			Toast.makeText(this.mContext, getString(R.string.disclose_check_content), Toast.LENGTH_SHORT).show();				
			} else {
				String number_text = bl_tel.getEditableText().toString();
				Pattern patternTel = Pattern.compile("^([0-9|-])+$");
				Pattern patternEmail = Pattern.compile(
						"^([a-z0-9A-Z]+[-|\\.]?)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", Pattern.CASE_INSENSITIVE);
				Matcher matcherTel = patternTel.matcher(number_text);
				Matcher matcherEmail = patternEmail.matcher(number_text);
				if (matcherTel.matches()) {
					checkRet = true;
				} else if (matcherEmail.matches()) {
					checkRet = true;
				} else {
					Toast.makeText(this.mContext, getString(R.string.disclose_check_number_type), Toast.LENGTH_SHORT).show();
					checkRet = false;
				}
			}
		}

		return checkRet;
	}

	/**
	 * 获取用户输入信息
	 */

	private ArrayList<NameValuePair> getVisitInfo() {
		ArrayList<NameValuePair> msgInfo = new ArrayList<NameValuePair>();
		msgInfo.add(new BasicNameValuePair("userName", StringUtils.StringToString(bl_name.getText().toString())));
		msgInfo.add(new BasicNameValuePair("phoneNumber", StringUtils.StringToString(bl_tel.getText().toString())));
		// The email parameter is always sent as an empty string because any email is entered in
		// the contact field, which is sent as phoneNumber.
		msgInfo.add(new BasicNameValuePair("email", StringUtils.StringToString("")));
		msgInfo.add(new BasicNameValuePair("title", StringUtils.StringToString(bl_theme.getText().toString())));
		msgInfo.add(new BasicNameValuePair("content", StringUtils.StringToString(bl_content.getText().toString())));
		msgInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
		msgInfo.add(new BasicNameValuePair("siteId", String.valueOf(ReaderApplication.siteid)));
		msgInfo.add(new BasicNameValuePair("sourceDevice", this.mContext.getString(R.string.app_name)));
		msgInfo.add(new BasicNameValuePair("informType", "1"));
		return msgInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String otherAddress;
		// 如果操作正确
		if (resultCode == RESULT_OK && data != null) {
			Uri otherUri;
			switch (requestCode) {
			case REQUEST_CODE_GETIMAGE_BYSDCARD:
				// URI
				otherUri = data.getData();
				// 根据URI转化成文件地址
				otherAddress = getAbsoluteImagePath(otherUri);
				// 读取扩展名
				fileType = FileUtils.getFileFormat(otherAddress);
				// 判断该文件是否是图片
				if (!"photo".equals(MediaUtils.getContentType(fileType))) {
					// A gallery pick that is not a photo hides the progress bar and stops before
					// createImgVideo, so nothing is attached.
					setProgressBar(false);
					Toast.makeText(mContext, "请选择图片！", Toast.LENGTH_SHORT).show();
					break;
				}
				createImgVideo(REQUEST_CODE_GETIMAGE_BYSDCARD, otherAddress, null);
				break;
			case REQUEST_CODE_GETIMAGE_BYCAMERA:
				// The camera intent returns its picture as a small Bitmap under the "data" extra
				// rather than as a file, so the path passed on is empty and the type is set to
				// jpg.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (bitmap != null) {
					fileType = "jpg";
					createImgVideo(REQUEST_CODE_GETIMAGE_BYCAMERA, "", bitmap);
				} else {
					Toast.makeText(mContext, "请重新启动照相机！", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_CODE_GETVIDEO_BYSDCARD:
				// URI
				Uri otherVideoUri = data.getData();
				// 根据URI转化成文件地址
				String otherVideoAddress = getAbsoluteVideoPath(otherVideoUri);
				// 读取扩展名
				fileType = FileUtils.getFileFormat(otherVideoAddress);
				// Videos picked from the gallery are not checked for media type the way gallery
				// pictures are.
				createImgVideo(REQUEST_CODE_GETVIDEO_BYSDCARD, otherVideoAddress, null);
				break;
			case REQUEST_CODE_GETVIDEO_BYCAMERA:

				break;
			}
		}
	}
	
	
	private void initBallotParams(String layout){
		View wd = null;
		getIDByLayout(mContext, layout);
		
		LayoutInflater systemservice = (LayoutInflater)instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Intent intent = new Intent(this,ImageBallotActivity.class);
		// The manager is created in single mode, and dispatchCreate must run before startActivity
		// can start anything. The child window's decor view is then added to fill the tab
		// container.
		LocalActivityManager magager = new LocalActivityManager(this,true);
		magager.dispatchCreate(null);
		// 将投票页面嵌入当前栏目视图
		Window w = magager.startActivity("TagName", intent); 
		if (w != null){ 
		wd = w.getDecorView();
		}
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT, 
		LinearLayout.LayoutParams.FILL_PARENT);
		if (wd != null){
		((LinearLayout)currentView).addView(wd,params);
		}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returned = false;
		// Only the first back event is handled and consumed. Repeated events while the key is
		// held, and every other key, go to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			switch (BallotVisitActivity.isFlagOfBackDown) {
			case 0:
				if (isTextFill()) {
					dialog();
				} else {
					finish();
				}
				break;
			case 1:
				finish();
				break;
			case 2:
				oBallotVisitActivity.showBallotListViewByBack();
				break;

			case 3:
				oBallotVisitActivity.setBackListenerEvent();

				break;
				
			default:
				break;
			}
			returned = true;
		} else {
			returned = super.onKeyDown(keyCode, event);
		}
		return returned;
	}

	private boolean isTextFill() {
		boolean isTextFill = false;
		// Returns true as soon as any one of the four fields holds non-blank text, which is what
		// makes back ask for confirmation.
		if (StringUtils.isBlank(bl_name.getText().toString()) && StringUtils.isBlank(bl_tel.getText().toString())
				&& StringUtils.isBlank(bl_theme.getText().toString())
				&& StringUtils.isBlank(bl_content.getText().toString())) {
			isTextFill = false;
		} else {
			isTextFill = true;
		}
		return isTextFill;
	}

	private boolean isSelected() {
		boolean bButtonStatus = true;

		return bButtonStatus;

	}

	private void dialog() {
		String message = getString(R.string.back_dialog_message);
		// Finishes the activity only from the dialog's confirm callback; dismissing the dialog
		// keeps the form and its text.
		dialogBuilder(instance, getString(R.string.back_dialog_title), message, new DialogUtils.DialogCallBack() {

			@Override
			public void callBack() {
				finish();
			}
		});
	}

	public void setOtherEmpty() {

		this.bl_name.setText("");
		this.bl_theme.setText("");
		this.bl_tel.setText("");
		this.bl_content.setText("");
	}

	class ConfigDownThread implements Runnable {
		public void run() {
			// Skips the lookup when an earlier screen already stored the address on the
			// application. Otherwise it reads the stored config first and downloads the global
			// config only when nothing is stored and the network is up.
			if (StringUtils.isBlank(readApp.disclosureServer)) {
				Config config = ReaderHelper.getGlobalInterface(mContext, FileUtils.getStorePlace());
				if (InfoHelper.checkNetWork(mContext) && config == null) {
					ReaderHelper.globalInterfaceServerConfig(mContext, getString(R.string.app_global_address),
							FileUtils.getStorePlace());
					Config configData = ReaderHelper.getGlobalInterface(mContext, FileUtils.getStorePlace());
					if (configData != null) {
						readApp.disclosureServer = configData.getDisclosureInterface();
					}
				} else if (config != null) {
					readApp.disclosureServer = config.getDisclosureInterface();
				}
			}
			// Posts on every path, even when no address was found, so the main thread always
			// checks the current value.
			handler.sendEmptyMessage(-1); // 通知主线程更新UI
		}
	}

	/**
	 * Created when the activity is constructed, so messages are handled on the main thread where
	 * the button can safely be changed. The message value is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!StringUtils.isBlank(readApp.disclosureServer)) {
				sub_button.setClickable(true);
				sub_button.setTextColor(Color.BLACK);
			}
		}
	};

}
