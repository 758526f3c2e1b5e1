/*
 * Lets the user subscribe to or unsubscribe from the child columns of one parent column. onCreate
 * reads theParentColumnId, then SubscribeAsyncTask, off the UI thread, loads the subscribed
 * channels into localColumns, fetches the parent's columns into ServerColumns and writes them to
 * the channel store through saveNewColumnToDb. When the fetch result is not -1, initData attaches
 * SubscribeAdapter, which draws ServerColumns and picks the add or remove icon by membership in
 * localColumns. A row tap flips that membership, swaps the icons and writes the new selected flag
 * to the store, so both lists must be filled before the adapter exists.
 */
package com.galvovex.changannet.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.ChannelItem;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.dao.ChannelManage;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SubscribeActivity extends BaseActivity{

	private TextView titleText;
	private ListView listView;
	private RelativeLayout backBtn;
	private SubscribeAdapter adapter;
	/**
	 * Columns fetched for theParentColumnId; the adapter's count, items and rows all read this
	 * field, so it must be set before initData runs.
	 */
	private ArrayList<Column> ServerColumns;
	/**
	 * Subscribed columns; membership is tested with contains, so Column.equals decides which icon
	 * a row shows and what a tap does.
	 */
	private ArrayList<Column> localColumns;
	private NfProgressBar progressBar;
	private int theParentColumnId;// 由上个界面传过来的theParentColumnId
	/**
	 * Scratch copy of ServerColumns, cleared and refilled on each saveNewColumnToDb call.
	 */
	private ArrayList<Column> newColumnsList=new ArrayList<Column>();
	/**
	 * Set true once the user toggles any subscription; nothing in this class resets it.
	 */
	public static boolean isChange = false;;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_subscribe);
		mContext = getApplicationContext();
		instance = this;
		readApp = (ReaderApplication) this.getApplication();
		// Defaults to 0 when the extra is absent; it keys the server request and the serialized
		// file names.
		theParentColumnId=this.getIntent().getExtras().getInt("theParentColumnId",0);
		initView();
		// All database and network work runs in the task; the list stays empty until
		// onPostExecute.
		new SubscribeAsyncTask().execute();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("订阅管理");
		listView = (ListView) findViewById(R.id.subscribe_listview);
		
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		progressBar = (NfProgressBar) findViewById(R.id.subscribe_pb);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private class SubscribeAsyncTask extends AsyncTask<Void, Void, Integer>{
		
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
				
		}

		@Override
		protected Integer doInBackground(Void... params) {
			List<ChannelItem> listItem = ChannelManage.getInstance().getSubColumn();
			
			// Cleared and refilled on each run rather than replaced; a null or empty store result
			// leaves it empty.
			if (localColumns == null) {
				localColumns = new ArrayList<Column>();
			}
			localColumns.clear();
			if (listItem != null && listItem.size() > 0) {
				for (ChannelItem model : listItem) {
					localColumns.add(ChannelManage.getInstance()
							.channelItemToColumn(model));
				}
			}

			// The returned code decides in onPostExecute whether the list is shown; only -1
			// suppresses it.
			int result = ReaderHelper.columnsDocGenerate(mContext,
					readApp.columnServer, readApp.siteid, theParentColumnId, 0);
			Log.i("theParentColumnId", "AAA-theParentColumnId:"+theParentColumnId);
			// Read and saved to the store even when result is -1.
			ServerColumns = ReaderHelper.getColumnsByAttId(mContext,readApp.siteid,theParentColumnId);
			saveNewColumnToDb(ServerColumns);
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressBar.setVisibility(View.GONE);
			// On -1 the progress bar disappears and no adapter is attached, so the list stays
			// blank.
			if (result != -1) {
				initData();
			}
		}
		
	}
	
	/**
	 * Copies ServerColumns into newColumnsList, converts it with changeColumnToChannel and saves
	 * the result; an empty list converts to null, so nothing is saved.
	 */
	public void saveNewColumnToDb(ArrayList<Column> columns) {
		if(newColumnsList==null)
			newColumnsList=new ArrayList<Column>();
		newColumnsList.clear();
		newColumnsList.addAll(ServerColumns);
		List<ChannelItem> list = changeColumnToChannel(newColumnsList);
		if (list != null) {
			ChannelManage.getInstance().saveOrUpdateOtherChannel(list);
		}

	}

	/**
	 * Builds one ChannelItem per column, defaulting to unselected "0"; when the store already
	 * holds an item with that column ID, its order and selected flag are copied, so a refresh
	 * keeps existing subscriptions and positions. For example a stored item with selected "1" and
	 * order 3 gives a new item with "1" and 3. Null or empty input returns null, not an empty
	 * list.
	 */
	public List<ChannelItem> changeColumnToChannel(ArrayList<Column> listItem) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		if (listItem != null && listItem.size() > 0) {
			for (Column model : listItem) {
				String selected = "0";
				ChannelItem channelItem = ChannelManage.getInstance()
						.columnToChannel(model, selected, "1");
				List<ChannelItem> itemList = ChannelManage.getInstance()
						.loadChannelItem("" + model.getColumnID());
				if (itemList != null && itemList.size() > 0) {
					channelItem.setOrderId(itemList.get(0).getOrderId());
					channelItem.setSelected(itemList.get(0).getSelected());
				}
				list.add(channelItem);
			}
		} else {
			list = null;
		}
		return list;

	}
	
	/**
	 * True only for a value that is non-null, non-empty and not the text "null" in any letter
	 * case, so "NULL" and "" both give false.
	 */
	public boolean checkValue(String value) {
		if (value != null && !"null".equalsIgnoreCase(value)
				&& !"".equals(value)) {
			return true;
		} else
			return false;
	}

	private void initData() {
		adapter = new SubscribeAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isChange = true;
				// The holder was attached as the row's tag in getView, so the tapped row's icons
				// can be flipped directly without redrawing the list.
				ViewHolder holder = (ViewHolder) view.getTag();
				Column column = (Column) adapter.getItem(position);
				ChannelItem channelItem=null;
				Log.i("AAA", "AAA---column-id:"+column.columnID);
				if (localColumns != null) {
					// An already subscribed column is dropped and stored with "0"; any other
					// column is added and stored with "1".
					if (localColumns.contains(column)) {
						localColumns.remove(column);
						holder.removeBtn.setVisibility(View.GONE);
						holder.addBtn.setVisibility(View.VISIBLE);
						channelItem = ChannelManage	.getInstance().columnToChannel(column, "0", "1");
						
					} else {
						localColumns.add(column);
						holder.addBtn.setVisibility(View.GONE);
						holder.removeBtn.setVisibility(View.VISIBLE);
						channelItem = ChannelManage	.getInstance().columnToChannel(column, "1", "1");
					}
				}

				// Copies the stored order so toggling a subscription does not move the column.
				List<ChannelItem> itemList =ChannelManage.getInstance().loadChannelItem("" + column.getColumnID());
				if (itemList != null && itemList.size() > 0) {
					channelItem.setOrderId(itemList.get(0).getOrderId());
				}
				ChannelManage.getInstance().updateChannel(channelItem);

			}
		});

	}
	
	/**
	 * Writes localColumns with Java serialization to a per-parent file whose name ends in
	 * "_subscribe"; write errors are only printed.
	 */
	private void serializeLocalColumns() {
		String filename = ReaderHelper
				.getColumnFileName("getColumns", readApp.siteid, theParentColumnId)
				+ "_subscribe";
		String folderName = "FounderReader" + File.separator + theParentColumnId;
		File file = FileUtils.getFile(instance, folderName, filename,
				FileUtils.getStorePlace());
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(localColumns);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads back the list written by serializeLocalColumns from the same path; because tempColumns
	 * starts as an empty list, a missing, corrupt or unreadable file yields an empty list rather
	 * than null.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Column> deserializeLocalColumns() {
		String filename = ReaderHelper
				.getColumnFileName("getColumns", readApp.siteid, theParentColumnId)
				+ "_subscribe";
		String folderName = "FounderReader" + File.separator + theParentColumnId;
		File file = FileUtils.getFile(instance, folderName, filename,
				FileUtils.getStorePlace());
		ObjectInputStream ois = null;
		ArrayList<Column> tempColumns = new ArrayList<Column>();
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			tempColumns = (ArrayList<Column>) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		for (int i = 0; i < tempColumns.size(); i++) {

			Log.i("AAA", "AAA--subcribe-theParentColumnId:" + theParentColumnId);
			Log.i("AAA",
					"AAA--subcribe-columns:" + tempColumns.get(i).toString());
		}
		return tempColumns;
	}
	/**
	 * Rows map one to one onto ServerColumns by position.
	 */
	private class SubscribeAdapter extends BaseAdapter{

		private ViewHolder holder;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener
		animateFirstListener = new AnimateFirstDisplayListener();
		
		/**
		 * Network downloads are allowed or denied once, when the adapter is built; a later change
		 * in connectivity does not alter it.
		 */
		public SubscribeAdapter(){
			// 判断网络用于设置图片是否下载
			imageLoader
					.denyNetworkDownloads(!HTTPUtils
							.isOnline(mContext));
		}
		
		@Override
		public int getCount() {
			return ServerColumns.size();
		}

		@Override
		public Object getItem(int position) {
			return ServerColumns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// New rows inflate the layout and cache their views in the tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				convertView = View.inflate(instance, R.layout.subscribe_list_item, null);
				holder = new ViewHolder();
				holder.columnImg = (ImageView) convertView.findViewById(R.id.subscribe_list_item_img);
				holder.columnTitle = (TextView) convertView.findViewById(R.id.subscribe_list_item_title);
				holder.columnAbs = (TextView) convertView.findViewById(R.id.subscribe_list_item_abs);
				holder.addBtn = (ImageView) convertView.findViewById(R.id.subscribe_list_item_addbtn);
				holder.removeBtn = (ImageView) convertView.findViewById(R.id.subscribe_list_item_removebtn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Column column = ServerColumns.get(position);
			holder.columnTitle.setText(column.getColumnName());
			holder.columnAbs.setText(column.getDescription());
			
			//设置column图片
			if(!StringUtils.isBlank(column.getColumnImgUrl())){
				imageLoader.displayImage(
						column.getColumnImgUrl(), holder.columnImg,
						null, animateFirstListener);
			}else{
				holder.columnImg.setImageResource(R.drawable.usercenter_infor);
			}
			
			// Both branches set both icons because recycled rows carry the previous row's
			// visibility.
			if(localColumns!=null && localColumns.contains(column)){
				holder.addBtn.setVisibility(View.GONE);
				holder.removeBtn.setVisibility(View.VISIBLE);
			}else{
				holder.removeBtn.setVisibility(View.GONE);
				holder.addBtn.setVisibility(View.VISIBLE);
			}
			
			
			return convertView;
		}
		
		
		
	}
	
	private class ViewHolder{
		ImageView columnImg;
		TextView columnTitle;
		TextView columnAbs;
		ImageView removeBtn;
		ImageView addBtn;
	}
	/**
	 * Fades an image in over 100 ms only the first time its URI finishes loading; the static list
	 * keeps URIs for the life of the process, across adapters, so later loads of the same URI
	 * appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
