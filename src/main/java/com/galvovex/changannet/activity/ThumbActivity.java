/*
 * Shows the images of one news item as a thumbnail grid and returns the tapped position to the
 * caller. onCreate sets up the views first. getIntentInfo then reads the fileId, parentColumnId
 * and columnId extras, loads the image list through ReaderHelper from FileUtils.getStorePlace()
 * and attaches a ThumbImageAdapter to the grid. A tap puts the position into the launching intent,
 * sets RESULT_OK and finishes.
 */
package com.galvovex.changannet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.ThumbImageAdapter;
import com.galvovex.changannet.bean.NewsContentImages;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Title: 缩略图界面
 * 
 */
public class ThumbActivity extends BaseActivity {

	private GridView thumbGridView;
	private ArrayList<NewsContentImages> imageList;
	private ArrayList<HashMap<String, String>> imagesList;
	private int theParentColumnId,fileId;

	private ThumbImageAdapter gridViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumb_view, R.layout.title_back_progress);

		initParams();
		initTitleView("");
		// initView must run before getIntentInfo, because the adapter is built with thumbGridView.
		initView();
		getIntentInfo();
	}

	private void initParams() {
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
	}

	private void initView() {
		thumbGridView = (GridView) findViewById(R.id.thumb_gridview);
		thumbGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = getIntent();
				// The caller receives its own intent back with an int "position" extra, the
				// zero-based index of the tapped cell.
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		titleNameView.setText(R.string.thumb_name);
	}

	private void getIntentInfo() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			fileId=bundle.getInt("fileId");
			// A missing parentColumnId falls back to 0; getInt also yields 0 for a missing fileId.
			theParentColumnId=bundle.getInt("parentColumnId",0);
			
			imageList = ReaderHelper.getNewsContentImages(mContext, theParentColumnId, fileId,FileUtils.getStorePlace());
			gridViewAdapter = new ThumbImageAdapter(instance, mContext, imageList, thumbGridView,theParentColumnId,bundle.getString("columnId"));
			thumbGridView.setAdapter(gridViewAdapter);
			thumbGridView.setCacheColorHint(0);
		} else if (imagesList != null) {
			imagesList.clear();
		}

	}
}
