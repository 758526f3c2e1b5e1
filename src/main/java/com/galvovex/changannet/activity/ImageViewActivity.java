/*
 * Pages through the images of one picture article. initParam reads the extras, initView wires the
 * bar and pager, then ImageTask stores the article content locally, reads the JSON back and
 * extracts the image addresses. onPostExecute fills imageUrls, which the pager adapter, the index
 * label and sharing all read. ThumbActivity reads the same stored content and returns a page
 * position through onActivityResult.
 */
package com.galvovex.changannet.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.comment.CommentActivity;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 图集: pages through the images of a picture article. The article JSON comes from
 * "theContentUrl" (or getArticleContent for "fileId") and its images are read with
 * ReaderHelper.parseImageUrls. Opened from an article body, "currentImageUrl" is the image shown
 * first. The bottom bar opens the comments and shares the article.
 */
public class ImageViewActivity extends BaseActivity {
	/**
	 * Request code for ThumbActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_THUMB = 204;

	private static final String TAG = "ImageViewActivity";

	private String fileId;
	private String theContentUrl;
	private String theTitle;
	private String shareUrl;
	private String columnId;
	private int theParentColumnId;
	private String theParentColumnName;
	private String fullNodeName;
	/**
	 * The image to open on; it is put first in the list when the article's images do not contain
	 * it.
	 */
	private String currentImageUrl;

	private ViewPager viewPager;
	private TextView titleView;
	private TextView indexView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private ArrayList<String> imageUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_view_activity);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		initParam();
		initView();
		new ImageTask().execute();
	}

	private void initParam() {
		Bundle bundle = getIntent().getExtras();
		fileId = bundle.getString("fileId");
		// theNewsID may be of any type; String.valueOf turns, for example, Integer 123 into "123".
		if (StringUtils.isBlank(fileId) && bundle.get("theNewsID") != null) {
			fileId = String.valueOf(bundle.get("theNewsID"));
		}
		theContentUrl = bundle.getString("theContentUrl");
		if (StringUtils.isBlank(theContentUrl)) {
			// Without a content address, one is built from columnServer and fileId.
			theContentUrl = readApp.columnServer + "getArticleContent?articleId=" + fileId;
		}
		theTitle = bundle.getString("title");
		if (StringUtils.isBlank(theTitle)) {
			theTitle = bundle.getString("theTitle");
		}
		shareUrl = bundle.getString("shareUrl");
		columnId = bundle.getString("columnId");
		theParentColumnId = bundle.getInt("theParentColumnId", 0);
		theParentColumnName = bundle.getString("theParentColumnName");
		fullNodeName = bundle.getString("fullNodeName");
		if (StringUtils.isBlank(fullNodeName)) {
			// fullNodeName falls back to the parent column name and goes to the share callback.
			fullNodeName = theParentColumnName;
		}
		currentImageUrl = bundle.getString("currentImageUrl");
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.image_view_title);
		indexView = (TextView) findViewById(R.id.image_view_index);
		progressBar = (ProgressBar) findViewById(R.id.image_view_progress);
		emptyView = (TextView) findViewById(R.id.image_view_empty);
		viewPager = (ViewPager) findViewById(R.id.image_view_pager);
		titleView.setText(theTitle);
		findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.image_view_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openComments();
			}
		});
		findViewById(R.id.image_view_thumbs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 缩略图：ThumbActivity 读本地稿件的图片，点选后返回 position
				Intent intent = new Intent(mContext, ThumbActivity.class);
				intent.putExtra("fileId", newsId());
				intent.putExtra("parentColumnId", theParentColumnId);
				intent.putExtra("columnId", columnId);
				startActivityForResult(intent, REQUEST_THUMB);
			}
		});
		View shareBtn = findViewById(R.id.image_view_share);
		// Sharing is hidden when no shareUrl was passed.
		shareBtn.setVisibility(StringUtils.isBlank(shareUrl) ? View.GONE : View.VISIBLE);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 1-based label: page 0 of 5 shows "1/5".
				indexView.setText((position + 1) + "/" + imageUrls.size());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_THUMB && resultCode == RESULT_OK && data != null) {
			// Jumps to the position ThumbActivity returned, 0 if it sent none.
			viewPager.setCurrentItem(data.getIntExtra("position", 0));
		}
	}

	private int newsId() {
		try {
			// A null or non-numeric fileId throws NumberFormatException and gives 0.
			return Integer.parseInt(fileId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private class ImageTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			if (!InfoHelper.checkNetWork(mContext)) {
				// Offline, the list stays empty, so only currentImageUrl, if given, is shown.
				return null;
			}
			Log.i(TAG, "theContentUrl===" + theContentUrl);
			// Stored as the article screen stores its content, where the thumbnails read it.
			ReaderHelper.downLoadNewsContent(mContext, theParentColumnId, newsId(), theContentUrl, null);
			String json = ReaderHelper.getNewsContentJson(theParentColumnId, newsId(), FileUtils.getStorePlace());
			// An empty body or the literal text "null" counts as no content.
			if (json == null || StringUtils.isBlank(json) || "null".equals(json.trim())) {
				return null;
			}
			if (StringUtils.isBlank(theTitle)) {
				try {
					// Set on the background thread; onPostExecute then shows it.
					theTitle = new JSONObject(json).optString("title");
				} catch (JSONException e) {
					Log.i(TAG, "title", e);
				}
			}
			return ReaderHelper.parseImageUrls(json);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			progressBar.setVisibility(View.GONE);
			titleView.setText(theTitle);
			imageUrls.clear();
			if (result != null) {
				for (String url : result) {
					// Relative addresses are on pubServer, as in the lists.
					imageUrls.add(url.indexOf("http") < 0 ? readApp.pubServer + url : url);
				}
			}
			int first = 0;
			if (!StringUtils.isBlank(currentImageUrl)) {
				// Exact string match after the pubServer prefix: an address at index 2 opens page
				// 2; one not found is inserted at 0.
				first = imageUrls.indexOf(currentImageUrl);
				if (first < 0) {
					imageUrls.add(0, currentImageUrl);
					first = 0;
				}
			}
			// Empty only when the article had no images and no currentImageUrl was given.
			if (imageUrls.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				indexView.setText("");
				return;
			}
			// The adapter reads imageUrls directly, so it is set only after the list is filled.
			viewPager.setAdapter(new ImagePagerAdapter());
			viewPager.setCurrentItem(first);
			indexView.setText((first + 1) + "/" + imageUrls.size());
		}
	}

	private void openComments() {
		Intent intent = new Intent(mContext, CommentActivity.class);
		Bundle bundle = new Bundle();
		// Same parsing as newsId(), but a bad fileId is logged; comments then get id 0.
		int newsId = 0;
		try {
			newsId = Integer.parseInt(fileId);
		} catch (NumberFormatException e) {
			Log.i(TAG, "fileId===" + fileId);
		}
		bundle.putInt("newsid", newsId);
		bundle.putString("newsTitle", theTitle);
		bundle.putString("shareUrl", shareUrl);
		bundle.putBoolean("isFromImage", true);
		bundle.putBoolean("isCollect", false);
		bundle.putInt("theParentColumnId", theParentColumnId);
		bundle.putString("theParentColumnName", theParentColumnName);
		bundle.putString("columnId", columnId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// With no title, the app name is used for both the title and the text.
		String title = StringUtils.isBlank(theTitle) ? getString(R.string.app_name) : theTitle;
		oks.setTitle(title);
		oks.setTitleUrl(shareUrl);
		oks.setText(title + " " + shareUrl);
		if (!imageUrls.isEmpty()) {
			// Shares the image on the current page.
			oks.setImageUrl(imageUrls.get(viewPager.getCurrentItem()));
		}
		oks.setUrl(shareUrl);
		oks.setCallback(new OneKeyShareCallback(fileId, fullNodeName));
		oks.show(this);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each page gets a new ImageView, which destroyItem removes from the container again.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView,
					ImageLoaderHelper.getInstance(mContext).getDisplayOptions(true));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
