/*
 * Feeds a GridView with column tiles, each built from a Column's name, image URL and id. getView
 * sets the name, then asks AsyncImageLoader for the image. A drawable returned at once is shown
 * directly. A drawable delivered later by callback is placed into whichever ImageView in the grid
 * is tagged with its URL, and is then saved through CacheUtils. setData swaps the list, and
 * getCount reports 0 while no list is set.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.AsyncImageLoader;
import com.galvovex.changannet.common.CacheUtils;

import java.util.ArrayList;

public class ColumnAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext;
	private Activity mActivity;

	private ArrayList<Column> dataAdapter;

	private String pubServer = null;
	private ReaderApplication readApp = null;

	private String columnImgSize = "&size=";
	private AsyncImageLoader asyncImageLoader = null;
	private Drawable cacheDrawable = null;
	/**
	 * The application's thisAttID is passed as the first argument to both loadDrawable and
	 * CacheUtils.saveDrawable.
	 */
	private int mAttId = 0;

	private GridView mGridView = null;
	private Resources res = null;

	public void setData(ArrayList<Column> mData) {
		this.dataAdapter = mData;
	}

	public ColumnAdapter(Activity mAct, Context mCon, GridView gv) {
		this.mActivity = mAct;
		this.mContext = mCon;

		readApp = (ReaderApplication) mActivity.getApplication();
		pubServer = readApp.pubServer;

		mActivity.getLayoutInflater();
		mInflater = LayoutInflater.from(mContext);
		columnImgSize = columnImgSize
				+ mContext.getString(R.string.SColumnImgSize) + "&resolution="
				+ readApp.screenResolution;
		asyncImageLoader = new AsyncImageLoader(mContext);
		mAttId = readApp.thisAttID;

		mGridView = gv;
		res = mContext.getResources();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataAdapter != null) {
			count = dataAdapter.size();
		}
		return count;
	}

	@Override
	public Column getItem(int index) {
		Column map = null;
		if (dataAdapter != null) {
			map = dataAdapter.get(index);
		}
		return map;
	}

	@Override
	public long getItemId(int index) {
		int iId = 0;
		Column map = getItem(index);
		if (map != null) {
			iId = map.getColumnID();
		}
		return iId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		View mRowView = null;
		final int mPosition = position;
		ViewCache mViewCache = null;
		String strColumnName = "";
		String strColumnImgUrl = "";
		final int iColumnId;
		ImageView mImageView = null;
		TextView mTextView = null;

		mRowView = convertView;
		if (mRowView == null) {
			mRowView = mInflater.inflate(R.layout.column_item_grid, null);
			mViewCache = new ViewCache(mRowView);
			mRowView.setTag(mViewCache);
		} else {
			mViewCache = (ViewCache) mRowView.getTag();
		}

		
		// The grid asks only for positions below getCount, which is 0 while dataAdapter is null,
		// so mapData is not null here.
		Column mapData = getItem(mPosition);
			
		strColumnName = mapData.getColumnName();
		strColumnImgUrl = mapData.getColumnImgUrl();
		iColumnId = mapData.getColumnID();

		mImageView = mViewCache.getImageView();
		mTextView = mViewCache.getTextView();
		mTextView.setText(strColumnName);
		// The URL tag lets the async callback find its target view. A recycled view gets a new
		// tag, so a late callback for the old URL no longer finds it.
		mImageView.setTag(strColumnImgUrl);
		
		cacheDrawable = asyncImageLoader.loadDrawable(mAttId, iColumnId,
			strColumnImgUrl, strColumnImgUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable,
					String imageUrl) {
					ImageView imageViewByTag = (ImageView) mGridView
							.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
						//保存图片至缓存目录
						CacheUtils.saveDrawable(mContext,res,mAttId,iColumnId,imageUrl,imageDrawable);
						}
					}
				});
		// When nothing is returned at once, the view is left as it is until the callback sets the
		// image.
		if (cacheDrawable != null) {
			mImageView.setImageDrawable(cacheDrawable);
		}

		
		
		return mRowView;
	}

	/**
	 * Each getter calls findViewById every time it is called and stores the result in its field.
	 */
	public class ViewCache {
		private View baseView;
		private ImageView mImageView;
		private TextView mTextView;

		ViewCache(View base) {
			baseView = base;
		}

		public ImageView getImageView() {
			mImageView = (ImageView) baseView
					.findViewById(R.id.image_column_item);
			return mImageView;
		}

		public TextView getTextView() {
			mTextView = (TextView) baseView.findViewById(R.id.text_column_item);
			return mTextView;
		}
	}

}
