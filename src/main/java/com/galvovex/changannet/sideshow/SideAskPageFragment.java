/*
 * Fragment for a question or appraisal form: title, phone, name, content, a category spinner and a
 * grid of chosen gallery images, sent together through ReaderHelper.subBLInfo3 in a background
 * task. onCreate reads the arguments and opens the "writeAtricle" preferences, initView restores a
 * saved draft from them and wires the views, and onStop writes the draft back, so all three share
 * the keys "title", "content" and "imgsPath". The list mImagsPath is shared by the grid adapter,
 * the picker result, the delete dialog and the upload task. The submit button runs submitData only
 * when logged in; it checks fields, builds writtingInfoList and starts the upload.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SideAskPageFragment extends BaseFragment {
	private String TAG = "SideAskPageFragment";
	private HomeSideShowView myMoveView;
	private Context mContext;
	private EditText et_title, et_phone,et_name, et_content;
	private Spinner choseProperty;
	private Button btnSubmit;
	private ReaderApplication readApp = null;
	private GridView mImageGrid;
	/**
	 * Set true after a successful upload and reset to false by the text watcher whenever the
	 * title, phone or content text changes.
	 */
	private boolean isSubmitted;
	private ProgressDialog pDialog;

	private String userId, siteId, title,name, phone, category, customerId,content;
	private Account accountInfo;
	private SharedPreferences userInfoSharedPreferences;
	private int thisColumnID;
	// 存储提交信息集合
	ArrayList<NameValuePair> writtingInfoList = null;
	private Activity activity;

	/**
	 * Absolute paths of chosen images in grid order; the same list object is handed to the
	 * adapter, so changes show after notifyDataSetChanged.
	 */
	private ArrayList<String> mImagsPath;
	private final static int REQUEST_CODE_GETIMAGE_BYSDCARD = 100;
	private AskImageAdapter mAskImgAdapter;
	/**
	 * These defaults (3 images, attr 76) stay in force when activitytype matches neither page
	 * name.
	 */
	private int mMaxPicCount = 3;
	private String activitytype;
	private ArrayAdapter<String> adapter;
	private String typeStr;
	private String[] typeArrs;
	private int attr = 76;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		activity=getActivity();
		readApp=(ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		// getArguments must be non-null here, so the fragment has to be created with an argument
		// bundle.
		myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
		activitytype = getArguments().getString("activitytype");
		// For example "AppraisalPage" sends attr 75 and allows six images, while "AskAnswerPage"
		// sends 76 and allows three.
		if ("AskAnswerPage".equals(activitytype)) {
			attr = 76;
			mMaxPicCount = 3;
		} else if ("AppraisalPage".equals(activitytype)) {
			attr = 75;
			mMaxPicCount = 6;
		}
		mImagsPath = new ArrayList<String>();
		userInfoSharedPreferences = mContext.getSharedPreferences("writeAtricle",Activity.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= View.inflate(mContext, R.layout.ask_anwser_page, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		Bundle mBundle=getArguments();
		if(mBundle.containsKey("thisAttID")){
			thisColumnID=mBundle.getInt("thisAttID");
		}else{
			thisColumnID=0;
		}
		// typeStr is a semicolon-separated list looked up by column ID; for "A;B" the default
		// category is "A" and the spinner offers A and B. If it is blank, category stays null and
		// the spinner gets no adapter.
		typeStr=PListTypeXmlParser.GetValueById(""+thisColumnID, "ColumnValue", activity.getApplicationContext(), readApp.map_map_Id_Url);
		if (!StringUtils.isBlank(typeStr)) {
			typeArrs=typeStr.split(";");
			category=typeArrs[0];
		}
		isSubmitted = false;
		pDialog = new ProgressDialog(mContext);
		et_title = (EditText) view.findViewById(R.id.writearticlepage_ET_title);
		et_phone = (EditText) view.findViewById(R.id.writearticlepage_ET_tel);
		et_name = (EditText) view.findViewById(R.id.writearticlepage_ET_name);
		et_content = (EditText) view.findViewById(R.id.writearticlepage_ET_content);
		choseProperty = (Spinner) view.findViewById(R.id.writearticlepage_chose_property);
		btnSubmit = (Button) view.findViewById(R.id.writearticlepage_btn_sub);
		
		// Restores draft images: a missing key yields "" and the trailing "###" yields an empty
		// piece, and blank pieces are skipped in both cases.
		String[] imgPathArr = userInfoSharedPreferences.getString("imgsPath", "").split("###");
		if(imgPathArr !=null && imgPathArr.length > 0){
			for(int i=0, length = imgPathArr.length; i<length ; i++){
				String imgPath = imgPathArr[i];
				if(!StringUtils.isBlank(imgPath)){
					mImagsPath.add(imgPath);
				}
			}			
		}
		mImageGrid = (GridView) view.findViewById(R.id.gv_write_images);
		mAskImgAdapter = new AskImageAdapter(mImagsPath, mMaxPicCount);
		mImageGrid.setAdapter(mAskImgAdapter);
		// Only positions below the list size are image cells; the add cell at index size has its
		// own click listener set in getView.
		mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (position < mImagsPath.size()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("删除图片？").setMessage("您确定删除选中的图片吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// position was captured when the cell was tapped;
											// removing it shifts later images one place left, and
											// the add cell reappears if the list drops below the
											// limit.
											mImagsPath.remove(position);
											mAskImgAdapter.notifyDataSetChanged();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					builder.show();
				}
			}
		});
		// 添加文本监听器
		watcher = new MyTextWatcher();
		et_title.addTextChangedListener(watcher);
		et_phone.addTextChangedListener(watcher);
		et_content.addTextChangedListener(watcher);

		if (typeArrs!=null) {
			adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, typeArrs);
			// 设置下拉列表的风格
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			choseProperty.setAdapter(adapter);
			// 添加事件Spinner事件监听
			choseProperty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Keeps category in step with the spinner so submitData sends the visible
					// choice.
					category = typeArrs[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// 点击提交
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, the form is left as it is and the user must tap submit again
				// after logging in.
				if (!ReaderApplication.isLogin) {
					ToastUtils.toastShow(mContext, R.string.disclose_login_prompt);
					Intent intent = new Intent();
					intent.setClass(activity,LoginActivity.class);
					activity.startActivity(intent);
				} else {
					submitData();
				}
			}
		});
		
		// Restored after the watcher is attached, so setting the text also resets isSubmitted to
		// false.
		et_title.setText(userInfoSharedPreferences.getString("title", ""));
		et_content.setText(userInfoSharedPreferences.getString("content", ""));
	}

	// 提交数据
	private void submitData() {
		// If no account is found, userId keeps its previous value, which is null until a lookup
		// succeeds.
		accountInfo = Account.checkAccountInfo();
		if (accountInfo != null) {
			userId = accountInfo.getUserId();
		}
		title = et_title.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		content = et_content.getText().toString().trim();
		name = et_name.getText().toString().trim();
		// 准备提交
		if (submitCheck()) {
			writtingInfoList = new ArrayList<NameValuePair>();
			writtingInfoList.add(new BasicNameValuePair("title", title));
			writtingInfoList.add(new BasicNameValuePair("userId", userId));
			writtingInfoList.add(new BasicNameValuePair("columnId", ""+thisColumnID));
			writtingInfoList.add(new BasicNameValuePair("phone", phone));
			writtingInfoList.add(new BasicNameValuePair("category", category));
			writtingInfoList.add(new BasicNameValuePair("content", content));
			writtingInfoList.add(new BasicNameValuePair("siteId", ""+ReaderApplication.siteid));
			writtingInfoList.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
			writtingInfoList.add(new BasicNameValuePair("attr", ""+attr));
			writtingInfoList.add(new BasicNameValuePair("name", name));
			Log.i("SideWriteArticlePageFragment", writtingInfoList.toString());
			// Uploads the fields together with the images in mImagsPath.
			new SubmitAsyncTask2().execute();// 有图片的方式
		}
	}

	private class SubmitAsyncTask extends
			AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("正在提交...");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			try {
				// Waits 500 ms before the request; an interrupt is only logged and the request
				// still runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			HashMap<String, String> result = ReaderHelper.subWritting(
					readApp.columnServer, writtingInfoList);
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			pDialog.dismiss();
			// The map must hold a "success" key; only the exact string "true" counts as success.
			if (result.get("success").equals("true")) {
				isSubmitted = true;
				ToastUtils.toastShow(mContext, R.string.writting_submint_success);
				et_title.setText("");
				et_content.setText("");
			} else {
				ToastUtils.toastShow(mContext, R.string.writting_submint_unsuccess);
			}
		}
	}

	private class SubmitAsyncTask2 extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("正在提交...");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ArrayList<String> imageNames = new ArrayList<String>();

			// Builds the file name from the last path segment: "/sdcard/DCIM/a.jpg" gives "a.jpg",
			// but a path with no "/" gives "".
			for (String imagePath : mImagsPath) {
				String[] temp = imagePath.split("/");
				String name = "";
				if (temp.length > 1)
					name = temp[temp.length - 1];
				imageNames.add(name);
			}
			
			// Sends the form fields, image paths and names, the device ID, the site id and the
			// action "commitWriting", and returns whether the upload succeeded.
			boolean result = ReaderHelper.subBLInfo3(
					readApp.columnServer, 
					ReaderApplication.uploadForArticleServer, 
					writtingInfoList, 
					mImagsPath, 
					imageNames, 
					getIMEI(mContext),
					""+ReaderApplication.siteid,
					"commitWriting");
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			if (result) {
				isSubmitted = true;
				ToastUtils.toastShowLong(mContext, R.string.ask_submint_success);
				et_title.setText("");
				et_content.setText("");
				// On success, title, content and images are cleared, but phone and name keep their
				// text.
				mImagsPath.clear();
				mAskImgAdapter.notifyDataSetChanged();				

				SharedPreferences.Editor edit = userInfoSharedPreferences.edit();
				// clear() removes every key in the draft file; onStop later writes back whatever
				// the form then holds.
				edit.clear().commit();
			} else {
				ToastUtils.toastShow(mContext, R.string.writting_submint_unsuccess);
			}
		}
	}

	// 自定义EditText监听器
	private MyTextWatcher watcher;

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isSubmitted = false;
		}

	}

	// 判空方法
	private boolean submitCheck() {
		boolean success;

		// Title is checked before content, and only the first blank field is reported.
		if (StringUtils.isBlank(title)) {
			ToastUtils.toastShow(mContext, R.string.title_is_blank);
			success = false;
		} else if (StringUtils.isBlank(content)) {
			ToastUtils.toastShow(mContext, R.string.content_is_blank);
		    success = false;
		} else {
			success = true;
		}
		return success;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "调用了OnActivityResult方法");
		// Only picker results with RESULT_OK and data are handled; the path is appended and the
		// grid refreshes, which drops the add cell once the limit is reached.
		if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD
				&& resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String otherAddress = getAbsoluteImagePath(selectedImage);// 通过其他app获得的绝对路径
			Log.i(TAG, "通过相册返回了图片,实际路径为:\n" + otherAddress);
			mImagsPath.add(otherAddress);
			mAskImgAdapter.notifyDataSetChanged();
		}
	}

	protected String getAbsoluteImagePath(Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row; returns "" when the cursor is null or has no
		// rows.
		Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
		}
		return imagePath;
	}

	/**
	 * Finds an external image by display name, takes the first match's _ID and asks MediaStore for
	 * a thumbnail of the given kind at full sample size. Returns null when nothing matches or any
	 * exception occurs, and the cursor is closed in every case.
	 */
	protected Bitmap loadImgThumbnail(Activity act, Context maaa, String imgName, int kind) {
		Bitmap bitmap = null;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DISPLAY_NAME };
			ContentResolver crThumb = act.getContentResolver();
			cursor = crThumb.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					proj, MediaStore.Images.Media.DISPLAY_NAME + "=?",
					new String[] { imgName }, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb,
							cursor.getInt(0), kind, options);
				}
			}
		} catch (Exception e) {
			Log.i("BaseActivity", "loadImgThumbnail", e);
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				Log.i("BaseActivity", "loadImgThumbnail", e);
			}
		}
		return bitmap;
	}

	public class AskImageAdapter extends BaseAdapter {
		private int maxPicCount;
		private List<String> imagesPath = null;
		private LayoutInflater mInflater;

		public AskImageAdapter(List<String> imagesPath,int maxPicCount) {
			this.maxPicCount = maxPicCount;
			this.imagesPath = imagesPath;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// With a limit of 3, two images give 3 cells (two images plus the add cell) and three
			// images give 3 cells with no add cell.
			int len = 0;
			if (imagesPath != null) {
				len = imagesPath.size();
			}
			// 未达上限时多出一个"添加图片"格子
			if (len < maxPicCount) {
				len++;
			}
			return len;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// The add cell is the one right after the last image, and it exists only while below
			// the limit; for two images and a limit of 3 it is position 2.
			if (position == imagesPath.size() && position < maxPicCount) {
				view = mInflater.inflate(R.layout.add_pic, null);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chosen image returns through onActivityResult with request code 100.
						Intent getImgSD = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(getImgSD,
								REQUEST_CODE_GETIMAGE_BYSDCARD);
					}
				});
			} else {
				view = mInflater.inflate(R.layout.ask_pic, null);
				ImageView iv = (ImageView) view.findViewById(R.id.ask_image);
				new ImageView(mContext);
				// The thumbnail is looked up by file name alone, so images with the same name in
				// different folders show the first match.
				Bitmap showBitmap = loadImgThumbnail(activity, mContext,
						FileUtils.getFileName(imagesPath.get(position)),
						MediaStore.Images.Thumbnails.MINI_KIND);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(showBitmap);
			}
			// Each cell's height is a third of the grid's width; for example, a 900 px wide grid
			// gives 300 px cells.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					parent.getWidth() / 3);
			view.setLayoutParams(param);

			return view;
		}
	}

	public String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Device ID from TelephonyManager, sent along with the upload.
		return tm.getDeviceId();
	}

	@Override
	public void onStop() {
		// Saves the current draft each time the fragment stops, so initView can restore it later.
		SharedPreferences.Editor edit = userInfoSharedPreferences.edit();
		edit.putString("title", et_title.getText().toString().trim());
		edit.putString("content", et_content.getText().toString().trim());
		StringBuilder imgsPathSb = new StringBuilder();
		if(mImagsPath!=null && mImagsPath.size()>0){
			for(String imgPath : mImagsPath){
				// Each path is followed by "###", so two images give "/a.jpg###/b.jpg###"; the
				// split in initView ignores the empty trailing piece.
				imgsPathSb.append(imgPath).append("###");
			}
			imgsPathSb.substring(0, imgsPathSb.length()-3);
		}
		
		edit.putString("imgsPath", imgsPathSb.toString());
		edit.commit();
		super.onStop();
	}

}
