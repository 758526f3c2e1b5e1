/*
 * Shows the child columns of one parent column as a list, where each row holds a grid of that
 * column's own sub-columns and each grid cell opens either a web page or a news list. onCreate
 * reads the parent id, parent name and myMoveView from the arguments, and onCreateView starts
 * MyAsyncTask. That task loads the parent columns through ReaderHelper, generating them first if
 * the query is empty. It then loads each parent's sub-columns from a cached JSON file, or
 * generates them when nothing is cached. Next it starts AsyncDownloadTask, which regenerates the
 * same data and rewrites the cache files for the next visit. onPostExecute binds MyListAdapter,
 * and each row builds its own MyGridViewAdapter.
 */
package com.galvovex.changannet.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.MyGridView;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 侧滑下的栏目列表
 *
 */
@SuppressLint("NewApi")
public class SideXHLocalServiceFragment extends BaseFragment {
	/**
	 * Application object: the activity is registered with it, and each click stores the chosen
	 * column name in its thisAttName before starting the next activity.
	 */
	private ReaderApplication readApp = null;
	/**
	 * Parent columns: replaced on a background thread in doInBackground and read by MyListAdapter
	 * on the UI thread once onPostExecute has bound the adapter.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();
	private Context mContext;
	private Activity activity;
	private SharedPreferences fontStyleMsg;// 字体大小
	public int fontStyle;// 字体大小
	private String TAG="SideXHLocalServiceFragment";

	/**
	 * Both the attribute id for the parent query and the first part of the cache directory path;
	 * stays 0 when the argument is absent.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	private NfProgressBar progress;
	private ListViewOfNews listView;
	private HomeSideShowView myMoveView;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Shared scratch list, overwritten once per parent in doInBackground and again on every
	 * MyListAdapter.getView call.
	 */
	private ArrayList<Column> itemColumns=new ArrayList<Column>();//gridItem的数据源
	/**
	 * Sub-column lists keyed by parent column id, filled in doInBackground.
	 */
	private HashMap<Integer, ArrayList<Column>> allItemColums=new HashMap<Integer, ArrayList<Column>>();
	private ArrayList<Column> tempColumn = new ArrayList<Column>();
	private MyListAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		Bundle bundle=this.getArguments();
		// getArguments() must not be null here; myMoveView is only passed on to
		// SideNewsListActivity when a grid cell is clicked.
		myMoveView = bundle.getParcelable("myMoveView");
		// The sliding menu's touch mode is changed only when the host is a
		// BaseSlidingFragmentActivity.
		if (activity instanceof BaseSlidingFragmentActivity) {
			((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
		}
		fontStyleMsg = activity.getSharedPreferences("fontSytleMsg", Context.MODE_PRIVATE);
		// Falls back to 0 when no font size has been saved.
		fontStyle = fontStyleMsg.getInt("fontSytle", 0);
		getParentColumnInfo();

		// 标记当前不处于首页
		HomeSideShowActivity.isMainView = false;
	}

	// 获取父栏目ID
	private void getParentColumnInfo() {
		Bundle bundle = getArguments();
		// A missing key gives id 0 and name ""; the name is trimmed only when not null, because
		// getString can still return null for a key stored with a null value.
		theParentColumnId = bundle.containsKey("thisAttID") ? bundle
				.getInt("thisAttID") : 0;
		theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle
				.getString("theParentColumnName") : "";
		if(theParentColumnName!=null){
			theParentColumnName = theParentColumnName.trim();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xhlocalservice, container, false);
		
		initView(view);

		MyAsyncTask myAsyncTask = new MyAsyncTask();
		// From Honeycomb onward plain execute() runs AsyncTasks one at a time, so the thread pool
		// is used to let loading run alongside other tasks.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			myAsyncTask.execute();
		} else {
			// 加载栏目列表数据
			myAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	
		return view;
	}
	
	private void initView(View view){
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Checked once per view creation: while offline the loader is told not to download, so
		// only images it already holds can appear.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
		
		listView = (ListViewOfNews)view.findViewById(R.id.xhlocal_list);
		progress = (NfProgressBar) view.findViewById(R.id.progressinner);// 进度条
	}

	/**
	 * 适配器
	 * 
	 */
	class MyGridViewAdapter extends BaseAdapter{
		/**
		 * Keeps the list passed to the constructor (the field's initial empty list is replaced),
		 * so later changes to that list are seen by this adapter.
		 */
		private ArrayList<Column> itemColumns=new ArrayList<Column>();
		public MyGridViewAdapter(ArrayList<Column> theItemColumns){
			itemColumns=theItemColumns;
		}
		@Override
		public int getCount() {
			// A null list counts as empty, which avoids a NullPointerException.
			return itemColumns==null?0:itemColumns.size();
		}

		@Override
		public Object getItem(int position) {
			return itemColumns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call; convertView is not reused.
			View view = View.inflate(mContext, R.layout.xhlocal_grid_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.xhlocal_griditem_image);
			TextView tv = (TextView) view.findViewById(R.id.xhlocal_griditem_title);
			
			final Column column=itemColumns.get(position);
			if(column!=null){
				
						String columnImgUrl = column.getColumnImgUrl();
						// A blank URL leaves the icon INVISIBLE, so the cell keeps its layout
						// space.
						if (!StringUtils.isBlank(columnImgUrl)) {
							imageLoader.displayImage(columnImgUrl, iv, null,animateFirstListener);
						} else {
							iv.setVisibility(View.INVISIBLE);
						}

				tv.setText(column.getColumnName());
			}
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 点打子栏目时，单独统计
					Log.i(TAG, "点击了"+column.getColumnName()+",栏目类型==="+column.getColumnType());
					// The label joins name and id, e.g. "Weather_34", so clicks are counted per
					// column.
					String eventLabel = column.getColumnName() + "_"
							+ column.getColumnID();
					MobclickAgent.onEvent(mContext, "service_column_click", eventLabel);

							// Style 206 opens the column's linkUrl in SideFuliOutWebViewActivity;
							// every other style opens the column's news list.
							if (column.getColumnStyle() == 206) {
								String columnValue=column.getLinkUrl();
								Log.i(TAG, "columnValue==="+columnValue);
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("thisAttID", String.valueOf(column.getColumnID()));
								bundle.putString("url", columnValue);
								bundle.putString("columnName", column.getColumnName());
								intent.putExtras(bundle);
								intent.setClass(activity, SideFuliOutWebViewActivity.class);
								readApp.thisAttName = column.getColumnName();
								activity.startActivity(intent);
							}else{
								
								// The id is sent as a String, and the news list is told not to
								// show its title bar again.
								int attID=column.getColumnID();
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("thisAttID", "" + attID);
								bundle.putString("notAgainShowTitleBar", "true");
								bundle.putParcelable("myMoveView", myMoveView);
								intent.putExtras(bundle);
								intent.setClass(activity.getBaseContext(), SideNewsListActivity.class);
								readApp.thisAttName = column.getColumnName();
								activity.startActivity(intent);
							}
			} 
		});
			return view;
		}
	}
	/**
	 * 适配器
	 * 
	 */
	private class MyListAdapter extends BaseAdapter {
		public int getCount() {
			return columns == null ? 0 : columns.size();
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.xhlocalservice_listitem, null);
			TextView tv = (TextView) view.findViewById(R.id.xhlocal_item_title);
			ImageView iv = (ImageView) view.findViewById(R.id.xhlocal_item_image);
			MyGridView gv = (MyGridView) view.findViewById(R.id.xhlocal_item_gv);
			FrameLayout bgImage=(FrameLayout) view.findViewById(R.id.xhlocal_item_top);
			Column cd = columns.get(position);
			if (cd != null) {
					// With one parent only, its title and icon are GONE, so the row shows just the
					// grid.
					if(columns.size()>1){//大于1个的时候，显示父级栏目的标题和图片
						tv.setText(cd.getColumnName());
						String columnImgUrl = cd.getColumnImgUrl();
						if (!StringUtils.isBlank(columnImgUrl)) {
							imageLoader.displayImage(columnImgUrl, iv, null,animateFirstListener);
						} else {
							iv.setVisibility(View.INVISIBLE);
						}
					}else{//只有一个的时候，隐藏标题和图片
						tv.setVisibility(View.GONE);
						iv.setVisibility(View.GONE);
					}
					int columnID = cd.getColumnID();
					// The sub-columns for this row are queried again through ReaderHelper on the
					// UI thread; the result also replaces the shared itemColumns field.
					itemColumns = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid , columnID);
					for(int i=0;i<columns.size();i++){
						Log.e(TAG, TAG+"MyListAdapter-getView-columns:"+columns.get(i).getColumnName());
					}
					for(int i=0;i<itemColumns.size();i++){
						Log.e(TAG, TAG+"MyListAdapter-getView-itemColumns:"+itemColumns.get(i).getColumnName());
					}
										
					MyGridViewAdapter myAdapter=new MyGridViewAdapter(itemColumns);
					gv.setAdapter(myAdapter);
			}
			return view;
		}
	}

	// 加载栏目列表数据，并在完成后显示列表
	private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// 在列表未出现时显示进度条
			progress.setVisibility(View.VISIBLE);
			// The list stays hidden until onPostExecute has data to bind.
			listView.setVisibility(View.GONE);
		}

		// 后台子线程执行耗时操作
		@Override
		protected Void doInBackground(Void... pra) {
			// 父级
			columns = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid, theParentColumnId);
			// On an empty local result the data is generated first and then queried again; columns
			// may still be null or empty afterwards.
			if(columns==null||columns.size()==0){
				//没有数据的时候，去获取数据，缓存成文件，然后查询数据库
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,ReaderApplication.siteid, theParentColumnId,0);
				columns = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid, theParentColumnId);
			}
			if(columns!=null&&columns.size()>0){
				for(int i=0;i<columns.size();i++){
					int columnID=columns.get(i).getColumnID();
					
					// getLocalItemColumns returns an empty list rather than null, so size() is
					// always safe here.
					itemColumns = getLocalItemColumns(columnID);
					if(itemColumns.size()==0){
						//没有数据的时候，去获取数据，缓存成文件，然后查询数据库
						ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,ReaderApplication.siteid, columnID,0);
						itemColumns = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid , columnID);
					}
					// A later parent with the same id would replace the earlier entry.
					allItemColums.put(columnID, itemColumns);
				}
			}
			// Started on every load, after the local data has been read, so the cache files are
			// always refreshed for the next visit, even when they already existed.
			AsyncDownloadTask downloadtask = new AsyncDownloadTask();//缓存json成文件
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
				downloadtask.execute();
			} else {
				downloadtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			return null;
		}
		
		/**
		 * 获取到本地被缓存的itemColumns
		 * @return
		 */
		private ArrayList<Column> getLocalItemColumns(int localColumnID){
			ArrayList<Column> localItemColumns=new ArrayList<Column>();
			// Example: parent 12 and child 34 give directory "12/service" and file name "34",
			// which is the same path AsyncDownloadTask writes.
			File localFile = FileUtils.getFile(mContext, theParentColumnId+File.separator+"service", ""+localColumnID, FileUtils.STORE_PLACE_PHONE);
			if(localFile.exists()){
				String columnstr=FileUtils.readJS(localFile);
				if(columnstr!=null){//取出数据后，处理文件
					// When called from the loop in doInBackground, columns is always non-empty, so
					// parsing happens whenever the file could be read.
					if(!columns.isEmpty()){//存在父级的情况下
						localItemColumns = GsonUtils.string2arrayList(columnstr);
					}
				}
			}
			return localItemColumns;

		}

		@Override
		protected void onPostExecute(Void result) {
			progress.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// A null or empty parent list shows a toast, and the list stays visible but has no
			// adapter.
			if(columns!=null&&columns.size()>0){
				adapter = new MyListAdapter();
				listView.setAdapter(adapter);
			}else{
				//当前栏目下无子栏目的信息
				Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener and every thread; each URI
		 * fades in only the first time it loads while the process lives.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay && loadedImage != null) {
				// Fades the image in over 100 milliseconds.
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}
	/**
	 * 下载网络数据，缓存成文件
	 */
	private class AsyncDownloadTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Always regenerates the parent list from the server, whether or not data already
			// exists locally.
			ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,ReaderApplication.siteid, theParentColumnId,0);
			ArrayList<Column>newcolumns = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid, theParentColumnId);
			if(newcolumns!=null&&newcolumns.size()>0){
				for(int i=0;i<newcolumns.size();i++){
					int columnID=newcolumns.get(i).getColumnID();
					ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,ReaderApplication.siteid, columnID,0);
					ArrayList<Column> newItemColumns = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid , columnID);
					// Each parent's sub-columns are serialized to JSON and written to the path
					// that getLocalItemColumns reads.
					String above=GsonUtils.arrayList2String(newItemColumns);
					Log.i(TAG, "above==="+above);
					FileUtils.writeFile(mContext, theParentColumnId+File.separator+"service", ""+columnID, above.getBytes(), FileUtils.STORE_PLACE_PHONE);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void arg0) {
		}

	}
}
