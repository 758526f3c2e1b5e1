/*
 * Backs the upper grid of chosen columns on a column-customisation screen, with one inflated item
 * per column. While the static isLong flag is set, every item after the first shows a delete icon.
 * Tapping it moves that column into the lower list, removes it from this one, refreshes both grids
 * and writes both lists to storage as JSON. setAdboveAdapterData, setUnderAdapter and
 * setUnderGridView must all be called before edit mode, because the click handler uses all three.
 * The static currentIndex marks the highlighted column and is shared by every instance.
 */
package com.galvovex.changannet.adapter;

import android.content.Context;
import android.util.Log;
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
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.view.DragGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class CustomAboveColumnAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/** 是否处于编辑状态，显示删除按钮 */
	public static boolean isLong = false;
	/** 顶部频道列表 */
	private ArrayList<Column> columns = new ArrayList<Column>();
	/** 底部频道列表 */
	public ArrayList<Column> underColumns;
	/** 当前选中的频道位置 */
	public static int currentIndex = 0;
	/** 底部GridView */
	private GridView underGridView;
	public CustomUnderColumnAdapter underAdatper;
	private String selectorColumnName;
	/**
	 * Names the storage folder (id/CustomColumn) that both saved lists are written under, so each
	 * parent column keeps its own customisation.
	 */
	private int theParentColumnId;
	private int mHidePosition = -1;
	protected String TAG="CustomAboveColumnAdapter";

	public CustomAboveColumnAdapter() {

	}

	public CustomAboveColumnAdapter(Context context,int theParentColumnId) {
		this.mContext = context;
		this.theParentColumnId=theParentColumnId;
		this.mInflater = LayoutInflater.from(context);
	}

	/** 设置列表适配器数据 */
	public void setAdboveAdapterData(ArrayList<Column> aboveColumns,ArrayList<Column> undercolumns) {
		// Both lists are kept by reference, so the removals and additions made here change the
		// caller's lists.
		this.columns = aboveColumns;
		this.underColumns=undercolumns;
	}
	public void setUnderAdapter(CustomUnderColumnAdapter apdater) {
		this.underAdatper = apdater;
	}
	/** 设置GridView */
	public void setUnderGridView(GridView gridView) {
		this.underGridView = gridView;
	}
	public int getCount() {
		return (columns == null) ? 0 : columns.size();
	}

	public Object getItem(int position) {
		return columns.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so no visibility or
		// click listener carries over from a recycled item.
		final View view = mInflater.inflate(R.layout.custom_gridview_item, parent, false);
		TextView mTextView = (TextView) view.findViewById(R.id.custom_item_text);
		ImageView image = (ImageView) view.findViewById(R.id.custom_item_image);
		if (CustomAboveColumnAdapter.currentIndex == position) {
			selectorColumnName = mTextView.getText().toString();
            mTextView.setBackgroundResource(R.drawable.border_bg_textview_cornner2);
        	mTextView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
		}
		// Resets the selection to the first column when the list has shrunk below it, for example
		// after a deletion that left currentIndex at -1.
		if (CustomAboveColumnAdapter.currentIndex > getCount() - 1 || CustomAboveColumnAdapter.currentIndex < 0){
			CustomAboveColumnAdapter.currentIndex =0;
		}
		//样式205的栏目显示保存的地区名称
		if(columns.get(position).getColumnStyle()==205){
			mTextView.setText(ReaderApplication.savedLocName);
		}else{
			mTextView.setText(columns.get(position).getColumnName());
		}
		// The first column never gets a delete icon, so position 0 can never be removed.
		// DragGridView.status is overwritten by every item drawn, so it ends up matching the
		// edit-mode state.
		if (CustomAboveColumnAdapter.isLong && position > 0) {
			image.setVisibility(View.VISIBLE);
			DragGridView.status = true;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeMainView.isEnterCustom = true;
					Column tempColumn = columns.get(position);
					boolean isAdd = false;
					//遍历,并删除测试栏目
					Iterator<Column> iterator = underColumns.iterator();
					while (iterator.hasNext()) {
						Column column = iterator.next();
						if (column.getColumnName().equals(tempColumn.getColumnName()))
							isAdd = true;
						if(column.getColumnName().equals("测试"))
							iterator.remove();
					}
					if (!isAdd) {
						underColumns.add(tempColumn);
						
					}
					Log.i(TAG, "underColumns.size()==="+underColumns.size());
					for (int i = 0; i < underColumns.size(); i++) {
						Log.i(TAG, "i=="+i+",=="+underColumns.get(i).toString());
					}
					// Keeps the same column highlighted after the removal. For example, with
					// currentIndex 3 and position 1 removed, the index becomes 2. Removing the
					// highlighted column itself moves the highlight to the one before it.
					if (CustomAboveColumnAdapter.currentIndex > -1 && CustomAboveColumnAdapter.currentIndex >= position) {
						CustomAboveColumnAdapter.currentIndex--;
					}
					underAdatper.setUnderAdapterData(underColumns);
					underAdatper.notifyDataSetChanged();
					columns.remove(position);
					// Scrolls the lower grid to its last entry, where the moved column was
					// appended.
					underGridView.setSelection(underAdatper.getCount() - 1);
					notifyDataSetChanged();
					String result = GsonUtils.arrayList2String(underColumns);
					Log.i(TAG, "result==="+result);
					// Both lists are saved after every deletion, so the stored files always match
					// what is on screen.
					FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "unChosenColumn", result.getBytes(), FileUtils.STORE_PLACE_PHONE);
					String aboveResult = GsonUtils.arrayList2String(columns);
					Log.i(TAG, "aboveResult==="+aboveResult);
					FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "chosenColumn", aboveResult.getBytes(), FileUtils.STORE_PLACE_PHONE);
				}
				
			});
		} else {
			image.setVisibility(View.GONE);
			DragGridView.status = false;
		}
		return view;
	}
	private void againCreateColumns() {
	}
	/** 设置隐藏的position */
	public void setItemHide(int position) {
		mHidePosition = position;
		notifyDataSetChanged();
	}
	
}
