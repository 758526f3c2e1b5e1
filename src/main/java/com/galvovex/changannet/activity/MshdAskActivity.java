/*
 * Collects a question for online submission: a title, a department picked in SortListActivity, a
 * category from a spinner filled from the typeStr extra, content, name, phone and up to six
 * gallery images. The form is kept as a draft in the MshdAsk SharedPreferences: onPause writes it,
 * initLastData restores it while the view is built, and a successful upload clears it. Submitting
 * requires login; submitCheck then validates the fields and SubmitAsyncTask uploads them with the
 * images through ReaderHelper. onResume runs after the draft is restored, so a logged-in account's
 * nickname and phone replace the saved name and phone.
 */
package com.galvovex.changannet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.sortlistview.SortListActivity;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：在线提问页面
 */
public class MshdAskActivity extends BaseActivity {
	private EditText title;
	private EditText userName;
	private EditText userTel;
	private TextView dep;
	private EditText content;
	private String titleStr;
	private String userNameStr;
	private String userTelStr;
	private String depStr;
	private String categoryStr;
	private String contentStr;
	private Spinner category;
	/**
	 * Built in submit only after validation passes, and read by SubmitAsyncTask on its background
	 * thread.
	 */
	private ArrayList<NameValuePair> writtingInfoList = null;

	private Account accountInfo;
	private String userId;
	/**
	 * Department id taken from the picker result or from the draft. It is sent as columnId and
	 * saved as depId.
	 */
	private int thisColumnId;
	private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 100;
	private static final int REQUEST_CODE_GETDEP = 200;
	private ArrayAdapter<String> adapter;
	private String[] typeArrs;
	private String typeStr;
	
	/**
	 * Set after a successful upload and not reset in this activity, so later pauses clear the
	 * preferences instead of saving a draft.
	 */
	public boolean isSubmitted;
	private SharedPreferences mshdAskPreferences;

	private int theParentColumnId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		activity = this;
		readApp = (ReaderApplication) activity.getApplication();
		mshdAskPreferences = mContext.getSharedPreferences("MshdAsk", Activity.MODE_PRIVATE);
	    setContentView(R.layout.mshd_ask, R.layout.title_back_progress);
	    // The list must exist before initView runs, because initLastData fills it and
	    // AskImageAdapter wraps this same instance.
	    mImagsPath = new ArrayList<String>();
	    // Defaults to 0 and is only forwarded to the department picker.
	    theParentColumnId = getIntent().getExtras().getInt("parentColumnId", 0);
	    initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		accountInfo = Account.checkAccountInfo();
		if (accountInfo != null) {
			userId = accountInfo.getUserId();
			userName.setText(accountInfo.getNickName());
			userTel.setText(accountInfo.getPhone());
		}
		
	}
	
	private void initView() {
		title = (EditText)findViewById(R.id.mshd_ask_ET_title);
		dep = (TextView)findViewById(R.id.mshd_ask_dep);
		category = (Spinner)findViewById(R.id.mshd_ask_chose_property);
		content = (EditText)findViewById(R.id.mshd_ask_ET_content);
		userName = (EditText)findViewById(R.id.mshd_ask_ET_name);
		userTel = (EditText)findViewById(R.id.mshd_ask_ET_tel);
		
		mImageGrid = (GridView) findViewById(R.id.mshd_ask_gv_write_images);
		
		Bundle bundle = getIntent().getExtras();
		initTitleView("发起提问");
		titleSubmitBtn.setVisibility(View.VISIBLE);
		titleSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ReaderApplication.isLogin) {
					submit();
				}else {
					Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		dep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDep();
			}
		});
		// typeStr arrives as $-separated names and gets the placeholder 选择类型 in front. For
		// example, A$B yields [选择类型, A, B], and index 0 is the value submitCheck rejects.
		typeStr = "选择类型$" + bundle.getString("typeStr");
		typeArrs = typeStr.split("\\$");
		adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, typeArrs);
	    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		category.setAdapter(adapter);
		category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				categoryStr = typeArrs[position];
				// Every selection, the placeholder included, is saved at once, so the category
				// survives a pause even though onPause does not write it.
				mshdAskPreferences.edit().putInt("catgoryIndex", position).putString("category", categoryStr).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		initLastData();
		
	    mAskImgAdapter = new AskImageAdapter(mImagsPath, mMaxPicCount);
	    mImageGrid.setAdapter(mAskImgAdapter);
	    mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	    	
	    	@Override
	        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {  
	           // Only image cells offer deletion. The trailing add cell sits at position equal to
	           // the list size and is handled by its own listener in getView.
	           if(position < mImagsPath.size()){
	        	   AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
	        	   builder.setTitle("删除图片？").setMessage("您确定删除选中的图片吗？")  
	        		.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	            		public void onClick(DialogInterface dialog, int which) {  
	            			mImagsPath.remove(position);
	            			mAskImgAdapter.notifyDataSetChanged();
	            		}  

	        		})  
	        		.setNegativeButton("取消", new DialogInterface.OnClickListener() {  

	            		public void onClick(DialogInterface dialog, int which) {  
	                		dialog.dismiss();  
	            		}  
	        		})  
	        		.create();
	        	   builder.show();
	           }
	        }  
	    });  
	}
	
	private void initLastData() {
		// onPause writes title whenever no submission has happened, so the presence of that key
		// marks a saved draft.
		if (mshdAskPreferences.contains("title")) {
			title.setText(mshdAskPreferences.getString("title", ""));
			content.setText(mshdAskPreferences.getString("content", ""));
			userName.setText(mshdAskPreferences.getString("userName", ""));
			userTel.setText(mshdAskPreferences.getString("userTel", ""));
			dep.setText(mshdAskPreferences.getString("dep", ""));
			thisColumnId = mshdAskPreferences.getInt("depId", 0);
			// categoryStr is read back directly as well as restoring the spinner index, so it has
			// a value even if no selection callback has run before submitting.
			category.setSelection(mshdAskPreferences.getInt("catgoryIndex", 0), true);
			categoryStr = mshdAskPreferences.getString("category", "");
			
			// Paths were stored followed by ### separators. Splitting and skipping blank parts
			// turns a.jpg###b.jpg### back into the two paths.
			String[] imgPathArr = mshdAskPreferences.getString("imgsPath", "").split("###");
			if (imgPathArr != null && imgPathArr.length > 0) {
				for (String imgPath : imgPathArr) {
					if (!StringUtils.isBlank(imgPath)) {
						mImagsPath.add(imgPath);
					}
				}
			}
		}
		
	}

	/**
	 * Opens the department picker in selectable mode for this site and parent column. The choice
	 * returns in onActivityResult under REQUEST_CODE_GETDEP.
	 */
	protected void selectDep() {
		Intent intent = new Intent();
		intent.setClass(mContext, SortListActivity.class);
		Bundle extras = new Bundle();
		extras.putBoolean("selectable", true);
		extras.putInt("siteid", readApp.siteid);
		extras.putInt("parentColumnId", theParentColumnId);
		intent.putExtras(extras);
		startActivityForResult(intent, REQUEST_CODE_GETDEP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_GETDEP) {
			// The picker result is accepted whatever its resultCode, as long as it carries a
			// non-blank dep. Both the shown department and thisColumnId are then replaced.
			if (data != null && !StringUtils.isBlank(data.getStringExtra("dep"))) {
				dep.setText(data.getStringExtra("dep"));
				thisColumnId = data.getIntExtra("depid", 0);
			}
		}
		
		//从相册选择图片的返回
		if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD && resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			
			String otherAddress = getAbsoluteImagePath(selectedImage);
			
			mImagsPath.add(otherAddress);
			
			mAskImgAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Trimmed values are copied into the *Str fields first, because submitCheck tests those fields
	 * and not the views.
	 */
	private void submit() {
		titleStr = title.getText().toString().trim();
		depStr = dep.getText().toString().trim();
		userNameStr = userName.getText().toString().trim();
		userTelStr = userTel.getText().toString().trim();
		contentStr = content.getText().toString().trim();
		
		if (submitCheck()) {
			writtingInfoList = new ArrayList<NameValuePair>();
			writtingInfoList.add(new BasicNameValuePair("userId", userId));
			writtingInfoList.add(new BasicNameValuePair("title", titleStr));
			writtingInfoList.add(new BasicNameValuePair("content", contentStr));
			writtingInfoList.add(new BasicNameValuePair("phone", userTelStr));
			// keyWord carries the department name and columnId its id.
			writtingInfoList.add(new BasicNameValuePair("keyWord", depStr));
			writtingInfoList.add(new BasicNameValuePair("category", categoryStr));
			writtingInfoList.add(new BasicNameValuePair("columnId", ""+thisColumnId));
			writtingInfoList.add(new BasicNameValuePair("siteId", ""+readApp.siteid));
			writtingInfoList.add(new BasicNameValuePair("attr", "75"));
			
			new SubmitAsyncTask().execute();
		}
	}
	
	/**
	 * Checks run in order, and only the first failure is toasted. The title must be 1 to 22
	 * characters and the content 20 to 1000; for example, 19 characters of content fails and 20
	 * passes. The category must not be the placeholder.
	 */
	private boolean submitCheck() {
		if (StringUtils.isBlank(titleStr)) {
			ToastUtils.toastShow(mContext, R.string.title_is_blank);
		}else if (titleStr.length() > 22) {
			ToastUtils.toastShow(mContext, R.string.title_is_outofsize);
		}else if (StringUtils.isBlank(depStr)) {
			ToastUtils.toastShow(mContext, R.string.dep_is_blank);
		}else if ("选择类型".equals(categoryStr)) {
			ToastUtils.toastShow(mContext, R.string.property_is_blank);
		}else if (StringUtils.isBlank(contentStr)) {
			ToastUtils.toastShow(mContext, R.string.content_is_blank);
		}else if (contentStr.length() < 20 || contentStr.length() > 1000) {
			ToastUtils.toastShow(mContext, R.string.content_is_outofsize);
		}else if (StringUtils.isBlank(userNameStr)) {
			ToastUtils.toastShow(mContext, R.string.name_is_blank);
		}else if (StringUtils.isBlank(userTelStr)) {
			ToastUtils.toastShow(mContext, R.string.phone_is_blank);
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * onPreExecute swaps the submit button for the progress view so it cannot be tapped again
	 * during the upload. onPostExecute swaps them back whatever the result.
	 */
	private class SubmitAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			//得到图片名称的集合
			ArrayList<String> imageNames = new ArrayList<String>();
			// Each upload name is the last /-separated segment, so /sdcard/DCIM/a.jpg gives a.jpg,
			// and a path with no slash gets an empty name. The names stay index-aligned with
			// mImagsPath.
			for (String s : mImagsPath) {
				String[] temp = s.split("/");
				String name = "";
				if (temp.length > 1) {
					name = temp[temp.length - 1];
				}
				imageNames.add(name);
			}
			
			return ReaderHelper.subBLInfo3(readApp.columnServer, 
					ReaderApplication.uploadForArticleServer, writtingInfoList, mImagsPath, 
					imageNames, getIMEI(mContext), readApp.siteid+"", "commitWriting");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Success empties every field and the image list, clears the draft and sets
				// isSubmitted, so onPause does not save the emptied form.
				isSubmitted = true;
				ToastUtils.toastShow(mContext, R.string.writting_submint_success);
		        title.setText("");
		        content.setText("");
		        dep.setText("");
		        userName.setText("");
		        userTel.setText("");
		        category.setSelection(0,true);
		        mImagsPath.clear();
		        mAskImgAdapter.notifyDataSetChanged();
		        
		        SharedPreferences.Editor edit = mshdAskPreferences.edit();
		        edit.clear().commit();
			}else {
				ToastUtils.toastShow(mContext, R.string.writting_submint_unsuccess);
			}
			
			titleProgressView.setVisibility(View.GONE);
			titleSubmitBtn.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPreExecute() {
			titleSubmitBtn.setVisibility(View.GONE);
			titleProgressView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the picked images as thumbnails, plus one add cell while fewer than maxPicCount are
	 * held. It reads the activity's own mImagsPath list, so callers change that list and then call
	 * notifyDataSetChanged.
	 */
	private class AskImageAdapter extends BaseAdapter {
		private List<String> imagesPath = null;
		private LayoutInflater mInflater;
		private int maxPicCount;
		
		public AskImageAdapter(List<String> imagesPath, int maxPicCount) {
			this.maxPicCount = maxPicCount;
			this.imagesPath = imagesPath;
			this.mInflater = LayoutInflater.from(mContext);
		}
		
	    @Override  
	    public int getCount() {
	    	int count = 0;
	    	if (imagesPath != null) {
	    		count = imagesPath.size();
	    	}
	    	// For example, 3 paths with a limit of 6 give 4 cells, the last one for adding; 6
	    	// paths give 6 cells and no add cell.
	    	if (count < maxPicCount) {
	    		count += 1;   //未满时多出一项用于添加图片
	    	}
	        return count;  
	    }  
	    @Override  
	    public Object getItem(int item) {  
	        return null;  
	    }  
	  
	    @Override  
	    public long getItemId(int id) {  
	        return 0;  
	    }  
	    
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	    	View view;
	    	// The add cell is the position just past the last path. Clicking it opens the gallery
	    	// picker, whose result arrives under REQUEST_CODE_GETIMAGE_BYSDCARD.
	    	if (position == imagesPath.size() && position < maxPicCount) {
	    		view = mInflater.inflate(R.layout.add_pic, null);
	    		view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//从图库中选择
						Intent getImgSD = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(getImgSD, REQUEST_CODE_GETIMAGE_BYSDCARD);
					}
				});
	    	}else {
	    		view = mInflater.inflate(R.layout.ask_pic, null);
		    	ImageView iv = (ImageView) view.findViewById(R.id.ask_image);

		        ImageView imageView = new ImageView(mContext);  
		        //显示大小的缩略图
		        Bitmap showBitmap = loadImgThumbnail(activity, mContext, FileUtils.getFileName(imagesPath.get(position)), 1);
		        iv.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
		        iv.setImageBitmap(showBitmap);  
	    	}
	    	// Every cell's height is a third of the grid's current width.
	    	AbsListView.LayoutParams param = new AbsListView.LayoutParams(
	    			ViewGroup.LayoutParams.FILL_PARENT, parent.getWidth()/3);//宽度和高度  
	        view.setLayoutParams(param);  
	        return view;  
	    }
	}

	private AskImageAdapter mAskImgAdapter;
	private GridView mImageGrid;
	
	private int mMaxPicCount = 6;
	private Activity activity;
	
	private ArrayList<String> mImagsPath;
	
	@Override
	public void onPause() {
		// After a submission this only clears the draft. Otherwise it saves the fields, department
		// id and image paths; the category is left to the spinner listener, which has already
		// saved it.
		if (isSubmitted) {
			mshdAskPreferences.edit().clear().commit();
		}else {
			StringBuilder imgsPathSb = new StringBuilder();
			if (mImagsPath != null && mImagsPath.size() > 0) {
				// Each path is followed by ###, the separator initLastData splits on.
				for (String imgPath : mImagsPath) {
					imgsPathSb.append(imgPath).append("###");
				}
				imgsPathSb.substring(0, imgsPathSb.length() - 3);
			}
			SharedPreferences.Editor edit = mshdAskPreferences.edit();
			edit.putString("title", title.getText().toString().trim()).putString("dep", dep.getText().toString().trim()).putInt("depId", thisColumnId).putString("depStr", dep.getText().toString().trim())
			    .putString("content", content.getText().toString().trim()).putString("userName", userName.getText().toString().trim()).putString("userTel", userTel.getText().toString().trim())
			    .putString("imgsPath", imgsPathSb.toString());
			edit.commit();
		}
		super.onPause();
	}
	

}
