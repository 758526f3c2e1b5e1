/*
 * Binds a list of post maps to a ListView using up to three row kinds. The first kind is a header
 * carousel built from the first topArticleNum entries. The second is one featured row with up to
 * three attachment thumbnails and an auto-scrolling strip of follow-up comments. The third is a
 * plain post row. getItemViewType picks the kind from the row position, and getView maps that
 * position back to a dataList index by skipping the top entries and the header row. A praise tap
 * runs MyAsyncTask against the column server; on success the count in the shared map is bumped and
 * the post id is recorded in PriseProvider, which setPriseButtonBg reads on every bind.
 */
package com.galvovex.changannet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.PostContentActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.provider.PriseProvider;
import com.galvovex.changannet.view.BBSHeaderView;
import com.galvovex.changannet.view.NewUIRoundImageView;
import com.galvovex.changannet.view.SelfadaptionImageView;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 头条适配器
 */
public class MshdAdapter2 extends ArrayAdapter<HashMap<String, String>> {
	/**
	 * Must equal the number of distinct values getItemViewType returns (TYPE_1 to TYPE_3), since
	 * ListView sizes its view recycling pools from getViewTypeCount.
	 */
	final int VIEW_COUNTER = 3;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	public static final String BIG_TYPE_IMAGE = "&size=1";
	public static final String SMALL_TYPE_IMAGE = "&size=2";
	public static final String Middle_TYPE_IMAGE = "&size=3";
	/**
	 * Column type for which the constructor forces topArticleNum to -1 and getCount shows a header
	 * row plus every entry.
	 */
	final String COLUMTYPE_CHANNEL = "ChannelPage";
	/**
	 * Static, so shared by all instances; getNetType writes it, true when the active network is
	 * not Wi-Fi.
	 */
	public static boolean is2Gor3G = false;

	private LayoutInflater inflater = null;

	private ReaderApplication readApp;
	private ArrayList<HashMap<String, String>> dataList = null;
	private ArrayList<HashMap<String, String>> reportList = null;
	private String pubServer = null;
	private int thisParentColumnId = 0;
	private String thisParentColumnName = "";

	private String imageTopSize = "&size=";
	private String imageListSize = "&size=";

	/**
	 * Completed in the constructor with the numeric id, e.g. id 12 gives "&columnId=12", and
	 * handed to the header view.
	 */
	private String columnId = "&columnId=";
	private int topNum = 0;

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	private SharedPreferences fontStyleMsg;

	private boolean isFromVideo = false;

	private boolean isFromMaintain = false;

	private String endActivity = "";

	private List<String> mKeyWords = null;

	private ArrayList<Column> itemColumns = new ArrayList<Column>();

	/**
	 * Loaded in the constructor from the "fontSytle" key of the "fontSytleMsg" preferences,
	 * default 0; being static, it holds the value read by the most recently built adapter.
	 */
	public static int fontStyle = 0;

	private boolean isScore;

	public ArrayList<Column> columns = new ArrayList<Column>();
	/**
	 * Rebuilt on every header bind; it is still null when the header view is first constructed,
	 * before that bind fills it.
	 */
	public List<ImageView> imageViews;
	public String[] pagetitles;
	private String columnType;
	/**
	 * Holds the view type from the latest getItemViewType call; getView works from its own local
	 * copy.
	 */
	public int type;
	Activity activity;

	Context mContext;

	/**
	 * Number of leading dataList entries shown in the header instead of as rows: clamped to the
	 * list size, 0 for no header, and -1 for ChannelPage columns, where a header row exists but
	 * consumes no entries.
	 */
	private int topArticleNum;
	private String specialnodeid;

	private HomeSideShowView myMoveView;
	private int channelParentColumnId;
	private List arrForIndex = new ArrayList();// 索引数组
	/**
	 * Holds the indices built once in the constructor and passed to the header view.
	 */
	private List<Integer> topArticleListIndex = new ArrayList();// 索引数组
	/**
	 * Drives the follow-comment auto-scroll; while non-null, DelayRollList starts no second
	 * schedule, and it is cleared when the list view leaves the window.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Row last scrolled to in the follow-comment strip; it keeps growing across timer restarts,
	 * which InAdapter's wraparound absorbs.
	 */
	private int index;

	private Fragment fragment;

	/**
	 * The "+1" praise animation, loaded once and replayed by MyAsyncTask after each successful
	 * praise.
	 */
	private Animation animation;
	/**
	 * One adapter reused for the follow-comment strip of whichever row is bound as featured.
	 */
	private InAdapter inAdapter = new InAdapter();
	private int votenodeid;
	private int votetype;

	private File fontfile;
	/**
	 * Parsed once from the first featured bind's "topDiscuss" JSON and kept for the adapter's
	 * life; setData does not reset it.
	 */
	private ArrayList<HashMap<String, String>> topDiscussList;

	/**
	 * Order matters here: columnType is normalised before the ChannelPage check, and topArticleNum
	 * is clamped to dataList.size(), so with 10 entries a request for 15 top articles yields 10.
	 * dataList must be non-null, since it is read at once.
	 */
	public MshdAdapter2(Activity activity,
			ArrayList<HashMap<String, String>> dataList, int iParentId,
			String iParentName, int topArticleNum, int columnId,
			String columnType) {
		super(activity, 0, dataList);
		Log.d("XJS", dataList.toString());
		animation = AnimationUtils.loadAnimation(activity, R.anim.dianzan);
		if (columnType != null) {
			this.columnType = columnType;
		} else {
			this.columnType = "";
		}

		if (COLUMTYPE_CHANNEL.equals(columnType)) {
			// Channel columns get -1 so a header row exists (getItemViewType only tests != 0)
			// while getView's offset still maps row 1 to entry 0: -1 + 1 - 0 = 0.
			topArticleNum = -1;
		}
		// getParent() is non-null for an activity embedded in another; the outer one is used from
		// here on for the application, content resolver, toasts and launching.
		this.activity = activity.getParent() == null ? activity : activity
				.getParent();
		mContext = activity;
		inflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
		HomeSideShowActivity.isMainView = false;
		this.topArticleNum = (topArticleNum > dataList.size()) ? dataList.size()
				: topArticleNum;
		readApp = (ReaderApplication) this.activity.getApplication();
		pubServer = readApp.pubServer;
		thisParentColumnId = iParentId;
		thisParentColumnName = iParentName;
		this.channelParentColumnId = columnId;
		this.columnId += columnId;
		imageTopSize += mContext.getString(R.string.NewsListTopImageSize)
				+ "&resolution=" + this.readApp.screenResolution;
		imageListSize += mContext.getString(R.string.NewsListImageSize)
				+ "&resolution=" + this.readApp.screenResolution;
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Image downloads are denied while the device is offline at construction time; the flag is
		// not re-evaluated later in this class.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
		is2Gor3G = getNetType(mContext);
		fontStyleMsg = activity.getSharedPreferences("fontSytleMsg", Context.MODE_PRIVATE);
		fontStyle = fontStyleMsg.getInt("fontSytle", 0);

		// Runs on the parameter as adjusted above, so a ChannelPage column (-1) leaves the index
		// list empty.
		for (int i = 0; i < topArticleNum; i++) {
			topArticleListIndex.add(i);
		}
	}

	public MshdAdapter2(Activity activity,
			ArrayList<HashMap<String, String>> dataList, int iParentId,
			String iParentName, int topArticleNum, int columnId,
			ArrayList<HashMap<String, String>> reportList) {
		this(activity, dataList, iParentId, iParentName, topArticleNum,
				columnId, "");
		this.reportList = reportList;
	}

	public MshdAdapter2(Activity activity, Fragment fragment,
			ArrayList<HashMap<String, String>> dataList, int iParentId,
			String iParentName, int topArticleNum, int columnId,
			ArrayList<HashMap<String, String>> reportList) {
		this(activity, dataList, iParentId, iParentName, topArticleNum,
				columnId, "");
		this.reportList = reportList;
		this.fragment = fragment;
	}

	/**
	 * Builds an adapter with no header: topArticleNum 0 makes row 0 the featured row.
	 */
	public MshdAdapter2(Activity activity,
			ArrayList<HashMap<String, String>> dataList, int iParentId,
			String iParentName, int columnId) {
		this(activity, dataList, iParentId, iParentName, 0, columnId, "");
	}

	/**
	 * 设置 开始显示的view
	 */
	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void setFormVideo(boolean isFromVideo) {
		this.isFromVideo = isFromVideo;
	}

	public void setFromMaintain(boolean isFromMaintain) {
		this.isFromMaintain = isFromMaintain;
	}

	public void setChannelColumns(ArrayList<Column> columns) {
		itemColumns = columns;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int currentId;
		int nCnt = 0;
		if (topArticleNum > 0) {
			nCnt = 1;
		}

		int type = getItemViewType(position);
		ViewCache vc = null;
		ViewCache vcTop = null;
		ViewCacheHeadLine vchl = null;

		if (convertView == null || convertView.getTag() == null) {
			switch (type) {
			case TYPE_1:
				// The header view gets the current imageViews and pagetitles fields, which may
				// still be null on first creation; the bind below always supplies fresh ones
				// through updateDataSet.
				convertView = new BBSHeaderView(mContext, fragment,
						imageViews, pagetitles, dataList, thisParentColumnId,
						thisParentColumnName, columnId, topArticleNum,
						myMoveView, topArticleListIndex, null);

				vchl = new ViewCacheHeadLine();
				vchl.headerView = (BBSHeaderView) convertView;

				convertView.setTag(vchl);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.item_mshd, parent,
						false);
				vcTop =
						new ViewCache();
				vcTop.title = (TextView) convertView
						.findViewById(R.id.mshd_item_title);
				vcTop.upView = (ImageView) convertView
						.findViewById(R.id.mshd_item_ding);
				vcTop.userPhoto = (NewUIRoundImageView) convertView
						.findViewById(R.id.mshd_item_photo);
				vcTop.userName = (TextView) convertView
						.findViewById(R.id.mshd_item_name);
				vcTop.tag = (TextView) convertView
						.findViewById(R.id.mshd_item_tag);
				vcTop.time = (TextView) convertView
						.findViewById(R.id.mshd_item_time);
				vcTop.priseBtn = (FrameLayout) convertView
						.findViewById(R.id.comment_prise_fl);
				vcTop.priseImg = (ImageView) convertView
						.findViewById(R.id.newcomment_great_cancle_image);
				vcTop.unpriseImg = (ImageView) convertView
						.findViewById(R.id.newcomment_great_image);
				vcTop.priseText = (TextView) convertView
						.findViewById(R.id.newcomment_great_count);
				vcTop.priseAddOne = (TextView) convertView
						.findViewById(R.id.dianzan_tv);
				vcTop.follow_comment = (ListView) convertView
						.findViewById(R.id.follow_comment);

				vcTop.iamgeLayout = (LinearLayout) convertView
						.findViewById(R.id.image_ll);
				vcTop.iamgelist_iv1 = (SelfadaptionImageView) convertView
						.findViewById(R.id.iamgelist_iv1);
				vcTop.iamgelist_iv1.setRatio(1.0f);
				vcTop.iamgelist_iv2 = (SelfadaptionImageView) convertView
						.findViewById(R.id.iamgelist_iv2);
				vcTop.iamgelist_iv2.setRatio(1.0f);
				vcTop.iamgelist_iv3 = (SelfadaptionImageView) convertView
						.findViewById(R.id.iamgelist_iv3);
				vcTop.iamgelist_iv3.setRatio(1.0f);
				convertView.setTag(vcTop);
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.item_mshd, parent,
						false);
				vc = new ViewCache();
				vc.title = (TextView) convertView
						.findViewById(R.id.mshd_item_title);// /帖子标题
				vc.userPhoto = (NewUIRoundImageView) convertView
						.findViewById(R.id.mshd_item_photo);// /头像
				vc.userName = (TextView) convertView
						.findViewById(R.id.mshd_item_name);// /用户名
				vc.tag = (TextView) convertView
						.findViewById(R.id.mshd_item_tag);// /话题
				vc.time = (TextView) convertView
						.findViewById(R.id.mshd_item_time);// /时间
				vc.priseBtn = (FrameLayout) convertView
						.findViewById(R.id.comment_prise_fl);
				vc.priseImg = (ImageView) convertView
						.findViewById(R.id.newcomment_great_cancle_image);
				vc.unpriseImg = (ImageView) convertView
						.findViewById(R.id.newcomment_great_image);
				vc.priseText = (TextView) convertView
						.findViewById(R.id.newcomment_great_count);
				vc.priseAddOne = (TextView) convertView
						.findViewById(R.id.dianzan_tv);// 点赞+1事件

				vc.upView = (ImageView) convertView.findViewById(R.id.mshd_item_ding);// /
																						// 置顶标志
				convertView.setTag(vc);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				vchl = (ViewCacheHeadLine) convertView.getTag();
				break;
			case TYPE_2:
				vcTop = (ViewCache) convertView.getTag();
				break;
			case TYPE_3:
				vc = (ViewCache) convertView.getTag();
				break;
			}

		}

		// Maps the row to its dataList index: with 3 top articles, row 1 (first below the header)
		// gives 3 + 1 - 1 = 3; with no header, row 0 gives 0 + 0 - 0 = 0.
		currentId = topArticleNum + position - nCnt;
		// The header row has no entry of its own, so thisMap is null there and only the TYPE_2 and
		// TYPE_3 branches read it.
		final HashMap<String, String> thisMap = type == TYPE_1 ? null
				: this.dataList.get(currentId);
		Log.w("XJS", currentId + " ====== " + thisMap);

		switch (type) {
		case TYPE_1:
			imageViews = new ArrayList<ImageView>();
			// Math.max absorbs the -1 of ChannelPage columns, giving an empty title array and no
			// header images.
			pagetitles = new String[Math.max(topArticleNum, 0)];

			for (int i = 0; i < topArticleNum; i++) {
				HashMap<String, String> dataMap = this.dataList.get(i);

				ArrayList<Map<String, String>> attaList = JSONArray
						.parseObject(
								dataMap.get("attachments"),
								new TypeReference<ArrayList<Map<String, String>>>() {
								});
				String imageName;
				// Only the first attachment becomes the carousel image; a missing or empty
				// attachment list leaves the URL empty.
				if (attaList != null && attaList.size() > 0) {
					imageName = attaList.get(0).get("url");
				} else {
					imageName = "";
				}

				String imageUrl;
				if (StringUtils.isBlank(imageName)) {
					imageUrl = "";
				} else if (imageName.indexOf("http") < 0) {
					imageUrl = this.pubServer
							+ imageName
							+ ".2";
				} else {
					imageUrl = imageName
							+ ".2";
				}

				ImageView imageView = new ImageView(mContext);
				imageView.setBackgroundResource(R.drawable.list_image_default_header);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

				imageLoader.displayImage(imageUrl, imageView, null,
						animateFirstListener);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// add value
				imageViews.add(imageView);
				pagetitles[i] = MapUtils.getString(dataMap, "title");
			}

			// Pushes the freshly built images and titles into the header view, whether new or
			// recycled.
			vchl.headerView.updateDataSet(imageViews, pagetitles);
			break;
		case TYPE_2:
			// This local list shadows the imageViews field, so the header's images are left alone.
			ArrayList<SelfadaptionImageView> imageViews = new ArrayList<SelfadaptionImageView>();
			imageViews.add(vcTop.iamgelist_iv1);
			imageViews.add(vcTop.iamgelist_iv2);
			imageViews.add(vcTop.iamgelist_iv3);

			ArrayList<Map<String, String>> attaList = JSONArray.parseObject(
					thisMap.get("attachments"),
					new TypeReference<ArrayList<Map<String, String>>>() {
					});

			// Shows at most three thumbnails, appending ".0" to each URL as given, without the
			// pubServer prefix the header applies.
			for (int i = 0; attaList != null && i < (attaList.size() > 3 ? 3 : attaList.size()); i++) {
				String s = attaList.get(i).get("url");
				imageLoader.displayImage(s + ".0", imageViews.get(i), null,
						animateFirstListener);
				vcTop.iamgeLayout.setVisibility(View.VISIBLE);
				imageViews.get(i).setVisibility(View.VISIBLE);
			}

			// Parsed only on the first featured bind; later binds, even for a different map, reuse
			// the cached list.
			if (topDiscussList == null) {
				JSONObject jsonObject = JSONObject.parseObject(thisMap
						.get("topDiscuss"));
				if (jsonObject != null) {
					topDiscussList = JSONArray.parseObject(
							jsonObject.getString("list"),
							new TypeReference<ArrayList<HashMap<String, String>>>() {
							});

					// The first entry of the discussion list is dropped before the rest feed the
					// scrolling strip.
					topDiscussList.remove(0);
				}
			}

			// Starts the rolling strip only when at least one comment remains; DelayRollList sets
			// nothing new up while a timer already runs.
			if (topDiscussList != null && topDiscussList.size() > 0) {
				final ListView view = vcTop.follow_comment;
				DelayRollList(view);
			}

			String title = MapUtils.getString(thisMap, "title");
			if (!StringUtils.isBlank(title)) {
				vcTop.title.setText(title);
			} else {
				vcTop.title.setText("无标题");
			}

			// INVISIBLE rather than GONE keeps the pin marker's space reserved whether or not the
			// post is pinned.
			if ("true".equals(MapUtils.getString(thisMap, "top"))) {
				vcTop.upView.setVisibility(View.VISIBLE);
			} else {
				vcTop.upView.setVisibility(View.INVISIBLE);
			}

			String userName = MapUtils.getString(thisMap, "user");
			String userPhotoUrl = MapUtils.getString(thisMap, "userIcon");
			if (!StringUtils.isBlank(userName)) {
				vcTop.userName.setText(userName);
			} else {
				vcTop.userName.setText("网友");
			}

			if (!StringUtils.isBlank(userPhotoUrl)) {
				// Avatar URLs go through CacheUtils before loading; a blank URL falls back to the
				// default head drawable.
				userPhotoUrl = CacheUtils
						.transformHeadUrlCacheKeyByHour(userPhotoUrl);
				imageLoader.displayImage(userPhotoUrl, vcTop.userPhoto, null,
						animateFirstListener);
			} else {
				vcTop.userPhoto.setImageResource(R.drawable.comment_icon_head);
			}

			String tag = MapUtils.getString(thisMap, "tag");
			if (!StringUtils.isBlank(tag)) {
				vcTop.tag.setText(tag);
				vcTop.tag.setVisibility(View.VISIBLE);
			} else {
				vcTop.tag.setVisibility(View.GONE);
			}

			String displayTime = DateUtils.transRelativeTime(MapUtils
					.getString(thisMap, "publishtime"));
			vcTop.time.setText(displayTime);
			// Reads the praised state from PriseProvider on every bind, so a recycled row does not
			// carry over the previous post's state.
			this.setPriseButtonBg(MapUtils.getInteger(thisMap, "fileId"),
					vcTop.unpriseImg, vcTop.priseImg);
			vcTop.priseText.setText(MapUtils.getString(thisMap, "countPraise"));

			final TextView counterView = vcTop.priseText;
			final ImageView unpriseView = vcTop.unpriseImg;
			final ImageView priseView = vcTop.priseImg;
			final TextView newDianzan = vcTop.priseAddOne;

			// Listeners are reattached on every bind so they close over this row's map and views,
			// not those of the post a recycled view last showed.
			vcTop.priseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					priseClick(thisMap, counterView, unpriseView, priseView,
							newDianzan);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealItemClick(thisMap, currentId);
				}
			});
			break;
		// Same binding as the featured row, without thumbnails or the comment strip.
		case TYPE_3:
			String title1 = MapUtils.getString(thisMap, "title");
			if (!StringUtils.isBlank(title1)) {
				vc.title.setText(title1);
			} else {
				vc.title.setText("无标题");
			}

			if ("true".equals(MapUtils.getString(thisMap, "top"))) {
				vc.upView.setVisibility(View.VISIBLE);
			} else {
				vc.upView.setVisibility(View.INVISIBLE);
			}

			String userName1 = MapUtils.getString(thisMap, "user");
			String userPhotoUrl1 = MapUtils.getString(thisMap, "userIcon");
			if (!StringUtils.isBlank(userName1)) {
				vc.userName.setText(userName1);
			} else {
				vc.userName.setText("网友");
			}

			if (!StringUtils.isBlank(userPhotoUrl1)) {
				userPhotoUrl1 = CacheUtils
						.transformHeadUrlCacheKeyByHour(userPhotoUrl1);
				imageLoader.displayImage(userPhotoUrl1, vc.userPhoto, null,
						animateFirstListener);
			} else {
				vc.userPhoto.setImageResource(R.drawable.comment_icon_head);
			}

			String tag2 = MapUtils.getString(thisMap, "tag");
			if (!StringUtils.isBlank(tag2)) {
				vc.tag.setText(tag2);
				vc.tag.setVisibility(View.VISIBLE);
			} else {
				vc.tag.setVisibility(View.GONE);
			}

			String displayTime1 = DateUtils.transRelativeTime(MapUtils
					.getString(thisMap, "publishtime"));
			vc.time.setText(displayTime1);
			this.setPriseButtonBg(MapUtils.getInteger(thisMap, "fileId"),
					vc.unpriseImg, vc.priseImg);
			vc.priseText.setText(MapUtils.getString(thisMap, "countPraise"));

			final TextView counterView1 = vc.priseText;
			final ImageView unpriseView1 = vc.unpriseImg;
			final ImageView priseView1 = vc.priseImg;
			final TextView newDianzan1 = vc.priseAddOne;

			vc.priseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					priseClick(thisMap, counterView1, unpriseView1, priseView1,
							newDianzan1);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealItemClick(thisMap, currentId);
				}
			});
			break;
		}

		return convertView;
	}

	/**
	 * 延迟滚动listview
	 */
	private void DelayRollList(final ListView view) {
		// The strip is made visible on every call, but the adapter, detach listener and timer are
		// set up only when no timer exists.
		view.setVisibility(View.VISIBLE);
		if (timer == null) {
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the scroll is posted to the
					// view's UI thread.
					view.post(new Runnable() {
						@SuppressLint("NewApi")
						@Override
						public void run() {
							// Each tick advances one row over 300 ms; InAdapter reports
							// Integer.MAX_VALUE rows, so the index does not run past the end in
							// practice.
							index++;
							view.smoothScrollToPositionFromTop(index, 0, 300);
						}
					});
				}
			};
			// When the list view leaves the window, the listener removes itself and stops and
			// clears the timer, so the next featured bind can start a new one.
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					v.removeOnAttachStateChangeListener(this);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			});
			// First scroll after 2 s, then one every 2 s.
			timer.schedule(task, 2000, 2000);
			inAdapter.setData(topDiscussList);
			inAdapter.notifyDataSetChanged();
			view.setAdapter(inAdapter);
		}
	}

	/**
	 * Only the constructor that takes a Fragment sets one; the result (request code 1) comes back
	 * to that fragment, else to the activity, with currentId as the dataList index.
	 */
	protected void dealItemClick(HashMap<String, String> map, int currentId) {
		ArrayList<Map<String, String>> attaList = JSONArray.parseObject(
				map.get("attachments"),
				new TypeReference<ArrayList<Map<String, String>>>() {
				});
		String articleURL = null;
		if (attaList != null && attaList.size() > 0) {
			articleURL = attaList.get(0).get("url");
		}
		Intent intent = new Intent(activity, PostContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", MapUtils.getInteger(map, "fileId"));
		bundle.putInt("currentId", currentId);
		intent.putExtras(bundle);

		if (fragment != null) {
			fragment.startActivityForResult(intent, 1);
		} else {
			activity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Swaps the list reference only. topArticleNum, the header indices and the cached comment list
	 * keep their old values, and the caller must call notifyDataSetChanged.
	 */
	public void setData(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}

	public void setChannelData(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Empties the list in place, and that list is the same object the caller passed in.
	 */
	public void setClear() {
		if (dataList != null) {
			dataList.clear();
		}
	}

	@Override
	public int getCount() {
		// The header counts as one row: 10 entries with 3 top articles give 10 - 3 + 1 = 8 rows,
		// and a ChannelPage column with 10 entries gives 11. Without top articles the count equals
		// the entry count, and an empty list gives 0. A null list, or one no longer than
		// topArticleNum, falls through to 1.
		int iCnt = 1;

		if (COLUMTYPE_CHANNEL.equals(columnType)) {
			if (dataList != null) {
				return (dataList.size() + 1);
			}
		} else {
			if (dataList != null && dataList.size() == 0) {
				return 0;
			} else if (topArticleNum == 0) {
				if (dataList != null && dataList.size() > topArticleNum) {
					return dataList.size() - topArticleNum;
				}
			} else {
				if (dataList != null && dataList.size() > topArticleNum) {
					return dataList.size() - topArticleNum + iCnt;
				}
			}
		}

		return iCnt;
	}

	// 有3中类型
	@Override
	public int getItemViewType(int position) {
		// With a header, row 0 is the carousel and row 1 (TYPE_2 equals 1) the featured post;
		// without one, row 0 is featured. Every later row is plain.
		if (topArticleNum != 0) {
			if (position == 0) {
				type = TYPE_1;
			} else if (TYPE_2 == position) {
				type = TYPE_2;
			} else {
				type = TYPE_3;
			}
		} else {
			if (position == 0) {
				type = TYPE_2;
			} else {
				type = TYPE_3;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNTER;
	}

	/**
	 * Indexes dataList directly by row position, without the header and top-article offset that
	 * getView applies.
	 */
	@Override
	public HashMap<String, String> getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	/**
	 * Returns true for any active network whose type name is not "wifi", ignoring case. Any
	 * exception, such as when no network is active and getActiveNetworkInfo returns null, returns
	 * false and leaves is2Gor3G as it was.
	 */
	public static boolean getNetType(Context applicationContext) {
		boolean isMobile = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) applicationContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {

				is2Gor3G = false;

			} else {

				String extraType = info.getExtraInfo().toLowerCase();

				is2Gor3G = true;
			}
			isMobile = is2Gor3G;

		} catch (Exception e) {

		}
		return isMobile;
	}

	/**
	 * Tag holder for the header row.
	 */
	private final static class ViewCacheHeadLine {
		BBSHeaderView headerView;

		public ViewCacheHeadLine() {
			headerView = null;
		}
	}

	/**
	 * Tag holder shared by featured and plain rows; only the featured row fills the thumbnail and
	 * follow_comment fields.
	 */
	private final static class ViewCache {
		NewUIRoundImageView userPhoto;
		TextView userName;
		TextView title;
		public TextView tag;
		TextView time;

		TextView category;
		TextView dep;
		TextView summary;
		TextView count;
		public TextView priseAddOne;
		View divide;

		ImageView upView;

		public FrameLayout priseBtn;

		public ImageView priseImg;

		public ImageView unpriseImg;

		public TextView priseText;

		public ListView follow_comment;
		public SelfadaptionImageView iamgelist_iv1;
		public SelfadaptionImageView iamgelist_iv2;
		public SelfadaptionImageView iamgelist_iv3;
		public LinearLayout iamgeLayout;
	}

	/**
	 * 处理图片加载完毕后的渐消滑入
	 **/
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of shown URIs is shared by all adapters and
		 * loader threads. Entries are only ever added, so each URI fades in once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	/**
	 * Wraps every case-insensitive literal occurrence of key in a red font tag; e.g. str "Hi hi"
	 * with key "hi" gives "<font color='#ff0000'>Hi</font> <font color='#ff0000'>hi</font>".
	 * Pattern.quote makes characters such as "." match literally.
	 */
	public static String matcherSearchTitle(String str, String key) {

		str = str;
		// match the keyword literally, ignoring case
		key = "(?i)" + Pattern.quote(String.valueOf(key));
		StringBuffer sb = new StringBuffer();

		Pattern pattern = Pattern.compile(key);
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {

			// quoteReplacement stops a "$" or "\" in the matched text from being read as a group
			// reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement("<font color='#ff0000'>"
					+ matcher.group() + "</font>"));
		}
		matcher.appendTail(sb);

		return sb.toString();
	}

	public void setSearchKeyWords(List<String> mKeyWords) {
		this.mKeyWords = mKeyWords;
	}

	private void priseClick(HashMap thisMap, TextView greatCount,
			ImageView unpriseView, ImageView priseView, final TextView newDianzan) {
		// A visible filled praise icon is the already-praised signal, set either by
		// setPriseButtonBg from the provider or by an earlier successful request.
		if (priseView.getVisibility() == View.VISIBLE) {
			Toast.makeText(activity, "您已经点过赞了！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Hides the "+1" label one second after the click; only a successful request shows it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				newDianzan.setVisibility(View.GONE);
			}
		}, 1000);

		MshdAdapter2.MyAsyncTask task = new MyAsyncTask(thisMap, greatCount,
				unpriseView, priseView, newDianzan);
		task.execute();
	}

	/**
	 * Sends one praise request off the UI thread and applies the result on it, using the row map
	 * and views captured at click time.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private HashMap thisMap;
		private TextView counterView;
		private ImageView unpriseView, priseView;
		private TextView newDianzan;

		public MyAsyncTask(HashMap thisMap, TextView greatCount,
				ImageView unpriseView, ImageView priseView, TextView newDianzan) {
			this.thisMap = thisMap;
			this.counterView = greatCount;
			this.unpriseView = unpriseView;
			this.priseView = priseView;
			this.newDianzan = newDianzan;
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Account acc = com.galvovex.changannet.bean.Account
					.checkAccountInfo();
			// -1 stands for a user without an account; the device id is sent alongside in either
			// case.
			String userID = "-1";
			if (null != acc) {
				userID = acc.getUserId();
			}

			ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
			String id = MapUtils.getString(thisMap, "fileId");
			values.add(new BasicNameValuePair("id", id));
			values.add(new BasicNameValuePair("type", "2"));
			// 根据ID更新对应ID的状态 1：更新点赞
			values.add(new BasicNameValuePair("eventType", "1"));
			values.add(new BasicNameValuePair("userID", userID));
			String deviceId = readApp.deviceId;
			values.add(new BasicNameValuePair("userOtherID", deviceId));
			values.add(new BasicNameValuePair("siteID",
					String.valueOf(ReaderApplication.siteid)));
			HashMap<String, String> result = ReaderHelper.clickPrise(
					readApp.columnServer, values);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// result and its "success" entry must be non-null; any value other than "true" shows
			// the failure toast.
			if (result.get("success").equals("true")) {
				int previousPriseCount = MapUtils.getInteger(thisMap,
						"countPraise");
				// The count is bumped in the shared row map, so the next bind of this row shows
				// the new number without a reload.
				previousPriseCount++;
				thisMap.put("countPraise", previousPriseCount + "");
				if (null != counterView) {
					unpriseView.setVisibility(View.GONE);
					priseView.setVisibility(View.VISIBLE);
					newDianzan.setVisibility(View.VISIBLE);
					newDianzan.startAnimation(animation);
					counterView.setText(previousPriseCount + "");
				}

				Uri uri = PriseProvider.CONTENT_URI;

				ContentValues values = new ContentValues();
				// Stored key is fileId + 2 × 10^8 as a double, e.g. fileId 123 is stored as
				// 200000123.0; setPriseButtonBg queries with the same offset.
				Double dataId = Double.valueOf(MapUtils.getInteger(thisMap,
						"fileId") + Math.pow(10, 8) * 2);
				values.put("PRISED_NEWSID", dataId);

				ContentResolver resolver = activity.getContentResolver();
				resolver.insert(uri, values);
			} else {
				Toast.makeText(activity, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Shows the filled icon when the provider holds a row for newsId + 2 × 10^8 and the empty one
	 * otherwise, so the two icons are always toggled as a pair.
	 */
	private void setPriseButtonBg(int newsId, ImageView unprise, ImageView prise) {
		Uri uri = PriseProvider.CONTENT_URI;
		ContentResolver resolver = activity.getContentResolver();

		Cursor cursor = resolver.query(uri,
				new String[] { "PRISED_NEWSID" },
				"PRISED_NEWSID" + " = "
						+ (newsId + Math.pow(10, 8) * 2), null, null);
		if (cursor.getCount() > 0) {
			prise.setVisibility(View.VISIBLE);
			unprise.setVisibility(View.GONE);
		} else {
			prise.setVisibility(View.GONE);
			unprise.setVisibility(View.VISIBLE);
		}
		cursor.close();
	}

	/**
	 * Presents topDiscussList as an endless list for the rolling strip: getCount reports
	 * Integer.MAX_VALUE and getView wraps with modulo, e.g. position 7 with 3 comments shows entry
	 * 1. The list must be non-empty, which the featured bind checks before calling DelayRollList.
	 */
	private class InAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		private ViewHolder holder;

		public InAdapter() {
		}

		public void setData(ArrayList<HashMap<String, String>> reportList) {
			list = reportList;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.follow_comment_item1, null);
				holder = new ViewHolder();
				holder.photo = (NewUIRoundImageView) convertView
						.findViewById(R.id.mshd_item_photo);
				holder.text = (TextView) convertView
						.findViewById(R.id.mshd_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Modulo turns the endless position into a real entry; it is also why an empty list
			// here cannot be shown.
			HashMap<String, String> map = list.get(position % list.size());
			String userName = MapUtils.getString(map, "user");
			String userPhotoUrl = MapUtils.getString(map, "userIcon");
			String content = MapUtils.getString(map, "content");

			if (StringUtils.isBlank(userName)) {
				userName = "网友";
			}

			if (!StringUtils.isBlank(userPhotoUrl)) {
				userPhotoUrl = CacheUtils
						.transformHeadUrlCacheKeyByHour(userPhotoUrl);
				imageLoader.displayImage(userPhotoUrl, holder.photo, null,
						animateFirstListener);
			}

			holder.text.setText(userName + "：" + content);
			convertView.setClickable(false);
			convertView.setFocusable(false);
			return convertView;
		}

		private class ViewHolder {
			NewUIRoundImageView photo;
			TextView text;
		}

	}
}
