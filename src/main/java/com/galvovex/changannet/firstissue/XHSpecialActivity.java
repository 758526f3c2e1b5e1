/*
 * Shows a special-topic screen: a header with the topic image, description and a grid of
 * sub-column names, followed by one row per sub-column listing its articles. onCreate reads the
 * topic id from the intent and starts LoadingData, whose background step fills columns,
 * columnNanes and datas, keeping datas index-aligned with columns; onPostExecute then installs
 * SpecialColumAdapter. Tapping an article goes through dealOnItemClicked, which turns articleType
 * into a numeric type and hands off to one of the deal* methods, which start the matching reader,
 * image, web, video, vote, live or nested topic screen. Those launchers read state that the
 * dispatcher leaves in fields, mainly currentColumn and itemDataList. When myMoveView reports
 * state 1 or 2, they call moveToMain instead of opening anything.
 */
package com.galvovex.changannet.firstissue;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.activity.SeeListItemDetailActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.SpecialNewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.sideshow.SideNewsColumnListActivity;
import com.galvovex.changannet.sideshow.SideOutWebViewActivity;
import com.galvovex.changannet.view.LinearLayoutForListView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.MyGridView;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 专题栏目页：显示专题的头部信息及各子栏目下的新闻列表
 */
public class XHSpecialActivity extends BaseActivity {
	/**
	 * Log tag for every Log call in this class.
	 */
	private String TAG = "XHSpecialActivity";

	private ListViewOfNews listView;
	/**
	 * Parcelable taken from the "myMoveView" extra and passed on to each SpecialNewsAdapter and to
	 * launched screens; the click handlers read its state.
	 */
	private HomeSideShowView myMoveView;
	/**
	 * Made visible in onPreExecute and hidden again in onPostExecute.
	 */
	private NfProgressBar progress;
	/** 专栏信息 */
	private String columnImgUrl;
	/**
	 * Topic description from the column info; set only when both "padIcon" and "description" keys
	 * exist, otherwise it stays null and the header hides the text.
	 */
	private String description;
	/**
	 * Reassigned each time getView builds a column row, so it refers to the most recently built
	 * row's list.
	 */
	private LinearLayoutForListView columnsLV;
	/**
	 * Starts as the first sub-column after loading; dealOnItemClicked replaces it with the column
	 * whose name matches the clicked article, and the deal* methods use it for analytics and
	 * extras.
	 */
	private Column currentColumn;
	/** 专栏列表 */
	private ArrayList<Column> columns = new ArrayList<Column>();
	/** 全部新闻 */
	private ArrayList<ArrayList<HashMap<String, String>>> datas = new ArrayList<ArrayList<HashMap<String, String>>>();
	/** 上一级栏目ID, 专栏ID */
	private int parentColumnId;
	/**
	 * Parallel to columns and feeding the header grid; it stays null when no sub-columns load,
	 * which hides the grid.
	 */
	private String[] columnNanes;

	/**
	 * Preferences file "fontSytleMsg", read once in onCreate.
	 */
	private SharedPreferences fontStyleMsg;
	/**
	 * 0 selects the default typeface and 1 the application typeface for the header description;
	 * other values leave the typeface unchanged.
	 */
	public int fontStyle;

	// 新闻类型的标志
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	final int TYPE_5 = 4;
	final int TYPE_6 = 5;
	final int TYPE_7 = 6;
	final int TYPE_8 = 7;
	final int TYPE_9 = 8;
	final int TYPE_10 = 9;
	final int TYPE_11 = 10;
	final int TYPE_SUBCOLUMN = 11;
	final int TYPE_12 = 12;
	final int TYPE_13 = 13;
	/**
	 * Numeric type chosen by dealOnItemClicked on each click (1 to 10 or 13) and then used to pick
	 * a launcher.
	 */
	public int type;

	/**
	 * Screen width in pixels; drawImageViewDone subtracts the image width and padding from it to
	 * get the text width beside the image.
	 */
	int screenWidth = 0;
	/**
	 * count, textTotalWidth and textWidth are shared between drawImageViewDone and the recursive
	 * measureText.
	 */
	int count = 0;// 文本可以占用控件的个数
	float textTotalWidth = 0;// 文本总长度
	float textWidth = 0;// 单个文字的长度
	Paint paint = new Paint();
	/**
	 * Set on the first pre-draw pass and not reset anywhere in this class, so only the first
	 * measured image gets its abstract split.
	 */
	boolean imageMeasured = false;

	/** 专题栏目 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before LoadingData because the task touches progress, listView,
		// mContext and readApp; getIntentData must also run first so parentColumnId is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_special_activity);

		// Width of the default display, read once; later size changes are not reflected.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		fontStyleMsg = this.getSharedPreferences("fontSytleMsg", MODE_PRIVATE);
		// Key "fontSytle" with default 0, so a missing preference means the default typeface.
		fontStyle = fontStyleMsg.getInt("fontSytle", 0);

		initView();
		getIntentData();
		
		LoadingData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Topic column id as a string; it is parsed below.
		String columnNode = bundle.getString("specialnodeid");

		myMoveView = bundle.getParcelable("myMoveView");
		if (!StringUtils.isBlank(columnNode)) {
			// parseInt throws NumberFormatException if the extra is non-blank but not numeric.
			parentColumnId = Integer.parseInt(columnNode);
		} else {
			// A blank id falls back to -1, which is then passed unchanged to every ReaderHelper
			// query.
			parentColumnId = -1;
		}
	}

	/**
	 * Gets one new adapter each time getView builds a column row, so rebuilding rows on scroll
	 * adds more entries; onResume refreshes all of them.
	 */
	private ArrayList<SpecialNewsAdapter> specialAdapters = new ArrayList<SpecialNewsAdapter>();

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws every column list when returning from a launched screen, so data changed there
		// shows up.
		if (specialAdapters != null && specialAdapters.size() > 0) {
			for (int i = 0; i < specialAdapters.size(); i++) {
				specialAdapters.get(i).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Raw column-info map for the topic; may be null when nothing was stored.
	 */
	private HashMap<String, String> specialInfo; // 专题栏目的信息

	private void initView() {
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		// Registers this activity with the application-wide activity list.
		readApp.addActivity(instance);
		animateFirstListener = new AnimateFirstDisplayListener();
		// When offline, ImageLoader is told not to download, so only cached images are shown.
		ImageLoader.getInstance().denyNetworkDownloads(
				!HTTPUtils.isOnline(mContext));

		progress = (NfProgressBar) findViewById(R.id.special_activity_progress);
		listView = (ListViewOfNews) findViewById(R.id.special_activity_lv);

		ImageView back = (ImageView) findViewById(R.id.special_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Created on the UI thread together with the activity, so messages sent from doInBackground
	 * show their toasts on the main thread; what 1 means one sub-column's articles failed, and
	 * what 2 means no sub-columns were found.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "服务器忙,没有取到栏目下的稿件",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "服务器忙,没有取到栏目",
						Toast.LENGTH_SHORT).show();
				break;
			default:
			}
		}
	};

	/**
	 * Runs all network and file work on an AsyncTask: first the topic info, then the sub-column
	 * list, then up to five articles per sub-column, and builds the list adapter once that work is
	 * done.
	 */
	private void LoadingData() {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... paramVarArgs) {
				// 读取栏目信息
				ReaderHelper.readColumnInfoYX5(mContext, readApp.columnServer,
						ReaderApplication.siteid, parentColumnId);
				// readColumnInfoYX5 fetches and stores the info, and getColumnInfoXY5 reads the
				// stored copy back; header fields are taken only when both keys are present.
				specialInfo = ReaderHelper.getColumnInfoXY5(mContext, parentColumnId);
				if(specialInfo!=null
						&&specialInfo.containsKey("padIcon")
						&&specialInfo.containsKey("description")){
					columnImgUrl = specialInfo.get("padIcon");
					description = specialInfo.get("description");
				}
				// 工程化列表（查询该专题栏目下的所有子栏目）
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
						ReaderApplication.siteid, parentColumnId, 0);
				// Replaces the initial empty list with the query result, which may be null.
				columns = ReaderHelper.getColumnsByAttId(mContext,
						ReaderApplication.siteid, parentColumnId);
				
				// 下载列表数据
				if (columns != null && columns.size() > 0) {
					columnNanes = new String[columns.size()];
					// Defaults to the first sub-column, so the deal* methods have a column even
					// when a click's colName matches none.
					currentColumn = columns.get(0);
					// For sub-column i, the articles are generated, then read back with a count of
					// 5, then stored through DataAdapterFactory under the column id.
					for (int i = 0; i < columns.size(); i++) {
						columnNanes[i] = columns.get(i).getColumnName();
					
						// 工程化列表
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columns.get(i)
										.getColumnID(), 0, 0, 0, 5, parentColumnId);
						// 输出列表
						HashMap<String, Object> jsonCells = ReaderHelper
								.getColumnAtricalsMap(mContext, columns.get(i)
										.getColumnID(), 0, 5, FileUtils
										.getStorePlace(), parentColumnId);
						// On failure an empty list is still added, so datas stays aligned with
						// columns; with three columns where only the second fails, datas becomes
						// [list, empty, list] and one toast appears.
						if (jsonCells != null) {
							DataAdapterFactory.setDataList(instance, ReaderHelper
									.getColumnArticalsList(jsonCells), columns
									.get(i).getColumnID());
							
							ArrayList<HashMap<String, String>> dataListTemp = DataAdapterFactory
							.getDataList(instance, columns.get(i)
									.getColumnID());
							
							// i always equals datas.size() here because entries are appended in
							// order.
							datas.add(i, dataListTemp);
							
						} else {
							datas.add(i, new ArrayList<HashMap<String, String>>());
							Message msg = Message.obtain();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				} else {
					// No sub-columns at all: only the "no columns" toast is sent, and datas stays
					// empty.
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread; with a non-null but empty column list the adapter count
				// is 1, so only the header row shows.
				if (columns != null) {

					listView.setAdapter(new SpecialColumAdapter());
				}
				// INVISIBLE keeps the bar's layout space, unlike GONE.
				progress.setVisibility(View.INVISIBLE);
			}
		};
		task.execute();
	}

	/**
	 * 加载置顶的文章
	 */
	protected void downLoadTopArticle() {
		// 工程化列表
		ReaderHelper.columnTextFilesDocGenerate(mContext,
				readApp.columnServer, parentColumnId, 0, 0, 0, 20, parentColumnId);
		// 输出列表
		HashMap<String, Object> jsonCells = ReaderHelper.getColumnAtricalsMap(
				mContext, parentColumnId, 0, 20,
				FileUtils.getStorePlace(), parentColumnId);
		// Stores up to 20 articles of the topic column itself under parentColumnId; nothing is
		// stored when reading fails.
		if (jsonCells != null) {
			DataAdapterFactory.setDataList(instance, ReaderHelper
					.getColumnArticalsList(jsonCells), parentColumnId);
		}
	}

	/**
	 * Sets the ListView's height to the sum of its rows plus dividers, so it shows every row
	 * without scrolling of its own; three 100px rows with a 2px divider give 304px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Created in initView and passed to ImageLoader for the header image.
	 */
	private ImageLoadingListener animateFirstListener = null;

	/**
	 * Fades an image in only the first time its URI is shown; the static list is shared by every
	 * instance for the life of the process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			// A URI already in the list is shown without animation, so reloading the header does
			// not fade it again.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (loadedImage != null && firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}

	// 获取图文混排摘要的文字信息
	public void CompoundDrawablesWithTextBounds(final TextView tv_right,
			final TextView tv_bottom, final ImageView imageView,
			final String abstractText) {
		// Each character is taken to be as wide as the text size; with 40px text and 740px of room
		// this allows 18 characters per line.
		float textSize = tv_right.getTextSize();
		textWidth = textSize;
		paint.setTextSize(textSize);
		ViewTreeObserver vto = imageView.getViewTreeObserver();
		// Measured sizes exist only after layout, so the split waits for the pre-draw pass;
		// returning true lets the frame draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (imageMeasured == false) {
					imageMeasured = true;
					int imageViewHeight = imageView.getMeasuredHeight();
					int imageViewWidth = imageView.getMeasuredWidth();
					drawImageViewDone(tv_right, tv_bottom, imageViewWidth,
							imageViewHeight, abstractText);
				}
				return imageMeasured;
			}
		});
	}

	/**
	 * Fills the space beside the image with the start of abstractText and puts the rest in
	 * tv_bottom.
	 */
	private void drawImageViewDone(TextView tv_right, TextView tv_bottom,
			int imageViewWidth, int imageViewHeight, String abstractText) {
		int tv_right_lineHeight = tv_right.getLineHeight();
		// Lines beside the image, rounded up: a 120px image with 50px lines gives 3.
		int lineCount = (int) Math.ceil((double) imageViewHeight
				/ tv_right_lineHeight);
		// For example, 1080 - 300 - 20 - 20 = 740px of text width.
		float tv_right_width = screenWidth - imageViewWidth
				- tv_right.getPaddingLeft() - tv_right.getPaddingRight();
		int countOneLine = (int) (tv_right_width / textWidth);
		// 3 lines × 18 chars = 54 characters, estimated at 54 × 40 = 2160px.
		count = lineCount * countOneLine;
		textTotalWidth = count * textWidth;
		// Grows count while the real text is narrower than the estimate.
		measureText(abstractText);
		tv_right.setText(abstractText.substring(0, count));
		// Then removes one character at a time until the text wraps to no more than lineCount
		// lines.
		while (tv_right.getLineCount() > lineCount) {
			count = count - 1;
			tv_right.setText(abstractText.substring(0, count));
		}
		// How far the right text runs below the image: 3 × 50 - 120 = 30px of top padding for
		// tv_bottom.
		int paddingTop = lineCount * tv_right_lineHeight - imageViewHeight;
		tv_bottom.setPadding(0, paddingTop, 0, 0);
		// The rest of the abstract goes in tv_bottom, starting at the first character left out of
		// tv_right.
		tv_bottom.setText(abstractText.substring(count));
	}

	/**
	 * Measures the real width of the first count characters and adds as many estimated-width
	 * characters as fit in the gap, repeating until no whole character fits; if 2160px is
	 * estimated and 1800px is measured, 9 more characters are added.
	 */
	private void measureText(String abstractText) {
		String measureText = abstractText.substring(0, count);
		float fTextWidth = paint.measureText(measureText);
		int leftCount = (int) ((textTotalWidth - fTextWidth) / textWidth);
		if (leftCount > 0) {
			count = count + leftCount;
			measureText(abstractText);
		}
	}

	/**
	 * Row 0 is the topic header, and row n shows columns.get(n - 1) with its articles from
	 * datas.get(n - 1).
	 */
	class SpecialColumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the header.
			return columns == null ? 0 : columns.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// 第0项是头部，栏目从第1项开始
			return position == 0 ? null : columns.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The recycled view is ignored and each row is inflated fresh.
		 */
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View convertView;
			if (position == 0) {
				DataAdapterFactory.getDataList(instance, parentColumnId);
				convertView = View.inflate(mContext,
						R.layout.special_columnitem_topitem, null);
				ImageView topImageView = (ImageView) convertView.findViewById(R.id.special_topItem_Image);
				TextView intorTitle = (TextView) convertView.findViewById(R.id.special_topItem_Text);
				MyGridView gridView = (MyGridView) convertView
						.findViewById(R.id.special_topItem_gv);
				
				// The grid lists sub-column names; tapping one scrolls the outer list.
				if (columnNanes != null) {
					gridView.setAdapter(new ArrayAdapter<String>(mContext,
							R.layout.screen_item, columnNanes));
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Log.i(TAG, "columnNanes===" + columnNanes[position]);
							// Grid index 0 is passed to setSelection as list position 2.
							int newPosition = position + 2;
							if (listView != null) {
								Log.i(TAG, "newPosition===" + newPosition);
								listView.setSelection(newPosition);
							}
						}
					});
				} else {
					gridView.setVisibility(View.GONE);
				}
				// The header image is loaded only when padIcon was present and non-blank;
				// otherwise the image view is hidden.
				if(!StringUtils.isBlank(columnImgUrl)){
					Log.d("lcy", "NewsAdapter imageUrl == "+columnImgUrl);
					ImageLoader.getInstance()
					.displayImage(
							columnImgUrl,
							topImageView,
							ImageLoaderHelper.getInstance(mContext)
									.getDisplayOptionsID(
											R.drawable.list_image_default),
							animateFirstListener);
					}else{
					topImageView.setVisibility(View.GONE);
				}
				if (!StringUtils.isBlank(description)) {
					intorTitle.setVisibility(View.VISIBLE);
					intorTitle.setText(description);
				} else {
					intorTitle.setVisibility(View.GONE);
				}
				// Applies the font preference read in onCreate to the description.
				if(fontStyle ==0){
					intorTitle.setTypeface(Typeface.DEFAULT);
				}else if(fontStyle == 1){
					intorTitle.setTypeface(readApp.getTypeface());
				}

			} else {
				convertView = View.inflate(mContext,
						R.layout.special_column_item, null);
				TextView title = (TextView) convertView
						.findViewById(R.id.special_columnitem_TV);
				title.setText(columns.get(position - 1).getColumnName());

				columnsLV = (LinearLayoutForListView) convertView
						.findViewById(R.id.special_columnitem_LV);
				LinearLayout specialMore = (LinearLayout) convertView
						.findViewById(R.id.special_more);
				// datas index position - 1 lines up with the column row because both lists are
				// built in the same loop.
				final ArrayList<HashMap<String, String>> dataList = datas
						.get(position - 1);

				// A new adapter is created and recorded each time this row is built.
				SpecialNewsAdapter adapter = new SpecialNewsAdapter(
						instance, dataList, parentColumnId, "", columns.get(
								position - 1).getColumnID(),  columns.get(position - 1));
				adapter.setMyMoveView(myMoveView);
				columnsLV.setAdapter(adapter);
				specialAdapters.add(adapter);
				columnsLV
						.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
							@Override
							public void onItemClicked(View view, Object data,
									int position) {
										// The clicked item is parsed from its string form into the
										// shared thisMap field; empty or null results are not
										// dispatched.
										thisMap = ReaderHelper.getArticleMapFromString(data.toString());
										if (thisMap != null && thisMap.size() > 0) {
									Log.i(TAG, "thisMap===" + String.valueOf(thisMap));
									dealOnItemClicked(thisMap, dataList, position);
								}
							}
						});
				// A local copy captured by the "more" listener; it is distinct from the field of
				// the same name.
				final Column currentColumn = columns.get(position - 1);
				specialMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent();
						Bundle bdl = new Bundle();
						// The column id is passed as a string, and thisAttName is set on the
						// application before the list screen starts.
						bdl.putString("thisAttID", ""
								+ currentColumn.getColumnID());
						bdl.putString("notAgainShowTitleBar", "true");
						bdl.putParcelable("myMoveView",
								myMoveView);
						bdl.putSerializable("currentColumn", currentColumn);
						it.putExtras(bdl);
						it.setClass(getBaseContext(),
								SideNewsColumnListActivity.class);
						readApp.thisAttName = currentColumn.getColumnName();
						startActivity(it);
					}
				});
			}
			return convertView;
		}

		/**
		 * Chooses a launcher from the article's type; the image URL falls back from picSmall to
		 * picMiddle to picBig.
		 */
		protected void dealOnItemClicked(HashMap<String, String> thisMap,
				ArrayList<HashMap<String, String>> dataList, int position) {
			
			String contentUrl = MapUtils.getString(thisMap, "contentUrl");			
			String headerType = MapUtils.getString(thisMap, "articleType");
			String url;
			url = MapUtils.getString(thisMap, "picSmall");
			if(StringUtils.isBlank(url)){
				url = MapUtils.getString(thisMap, "picMiddle");
			}
			if(StringUtils.isBlank(url)){
				url = MapUtils.getString(thisMap, "picBig");
			}
			//会有数据设置成7-8-9，但是值为isBigPic：1正常资讯（普通、大图、多图、全尺寸）文章，确保这种情况下可以正常展现大图
			if(!StringUtils.isBlank(MapUtils.getString(thisMap, "isBigPic"))){
				int isBig = Integer.parseInt(MapUtils.getString(thisMap, "isBigPic"));
				if(isBig!=0){
					headerType="Big";
				}
			}
			// 判断新闻稿件的类型
			if ("7".equals(headerType)) {// 房产类新闻
				type = 2;

			} else if ("8".equals(headerType)) {// 广告类新闻
				type = 3;

			} else if ("4".equals(headerType)) {// 一图
				type = 4;

			} else if ("1".equals(headerType)) {// 置顶
				type = 5;

			} else if ("3".equals(headerType)) {// 专题 
				type = 6;

			}else if ("Big".equals(headerType)) {// 全尺寸样式
				type = 13;

			}  else if ("68".equals(headerType)) {// 投票
				type = 7;

			} else if ("70".equals(headerType)) {
				type = 8;

			} else if ("71".equals(headerType)) {//滚动
				type = 9;

			}else if ("82".equals(headerType)) {//视频直播
				type = 10;

			}else if ("6".equals(headerType)) {//视频点播
				type = 10;

			} else {// 普通新闻
				type = 1;
			}
			// Stored so dealItemClick can report totalCounter and pass the list along.
			itemDataList = dataList;

			String colName = MapUtils.getString(thisMap, "colName");	
			// Keeps the text after the last "~": "A~B~Sports" becomes "Sports"; with no "~",
			// lastIndexOf is -1 and the whole string stays.
			colName = colName.substring(colName.lastIndexOf("~")+1);
			// currentColumn keeps its old value when no column name matches.
			for (int i = 0; i < columns.size(); i++) {
				if (!StringUtils.isBlank(colName) && colName.equals(columns.get(i).getColumnName())) {
					currentColumn = columns.get(i);
					break;
				}
			}
			
			// Types 3 and 4 open the web or video path.
			if (4 == type || 3 == type) {// 广告类新闻
				dealAdItemClick(null,null, thisMap, position);

			}else if (1 == type ||8 == type||9 == type) {
				// Type 2 opens the reader only when contentUrl contains "getArticleContent";
				// otherwise it takes the web path.
				dealItemClick(null,null, thisMap, position, url);
			}else if (2 == type) {
				// 判断是URL地址 还是稿件地址
				boolean isArticle = contentUrl.contains("getArticleContent");
				if (isArticle) {
					dealItemClick(null,null, thisMap, position, url);
				} else {
					dealAdItemClick(null,null, thisMap, position);
				}

			} else if (5 == type ) {
				dealImageItemClick(null,null, thisMap, position);

			} else if (6 == type) {
				dealSpecial(thisMap);

			} else if (7 == type) {
				dealBallot(thisMap);

			} else if (10 == type) {
				dealLive(thisMap);
            }else if (13 == type) {
            	// Type 13 reads articleType again, not "Big": articleType "4" with isBigPic "1"
            	// opens the image viewer, while a blank articleType gives 0 and opens the reader.
            	int showStyle = 0;
				if(!StringUtils.isBlank(MapUtils.getString(thisMap, "articleType"))){
					showStyle = Integer.parseInt(MapUtils.getString(thisMap, "articleType"));
				}
				if(showStyle == 0){
				dealItemClick(null,null, thisMap, position, url);
				}else{
					dealImageItemClick(null,null, thisMap, position);
				}
           }
		}


	}
	
	/**
	 * 点击了正常新闻文章
	 * 
	 * @param currentID
	 */
	protected void dealItemClick(TextView tv_Title, TextView tv_abstractText, HashMap<String, String> thisMap, int currentID,
			String url) {
		// 统计新闻点击
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
		if (tv_Title != null) {
			tv_Title.setTextColor(Color.parseColor("#a7a7a7"));
		}
		int now_state = 0;
		if (myMoveView != null) {
			now_state = myMoveView.getNowState();
		}

		// now_state can only be non-zero when myMoveView was read, so state 1 or 2 calls
		// moveToMain and opens nothing.
		if (myMoveView != null && now_state == 1 || now_state == 2) {
			myMoveView.moveToMain(true);
		} else {

			Log.i(TAG, "点击了新闻");
			MapUtils.getString(thisMap, "contentUrl");
			
			Log.i(TAG, "此新闻稿件中没有视频信息");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Log.i(TAG, "点击查看新闻详情页");
			bundle.putString("imageUrl", url);
			Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl====" + url);
			bundle.putString("columnId", "" + currentColumn.getColumnID());
			boolean isSearchResult = false;
			// mKeyWords is never assigned in this class, so isSearchResult stays false here.
			if (mKeyWords != null && mKeyWords.size() > 0) {
				isSearchResult = true;
			}
			String extproperty = MapUtils.getString(thisMap, "extproperty");
			// isScore becomes true only when extproperty contains "integral", and only then is the
			// column's whole list passed along.
			if(extproperty!=null &&!StringUtils.isBlank(extproperty)){
				if(extproperty.contains("integral")){
					isScore = true;
				}else{
					isScore = false;
				}
			}else{
				isScore = false;
			}
			bundle.putBoolean("isScore", isScore);
			if(isScore){
				bundle.putSerializable("dataList", itemDataList);
			}
			bundle.putBoolean("isSearchResult", isSearchResult);
			// totalCounter is the size of the clicked column's list, and currentID is the tapped
			// position within it.
			bundle.putInt("totalCounter", itemDataList.size());
			bundle.putInt("currentID", currentID);
			bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
			//传入父栏目的ID
			bundle.putInt("thisParentColumnId", currentColumn.getColumnID());
			bundle.putInt("countPraise",  MapUtils.getInteger(thisMap, "countPraise"));
			bundle.putString("thisParentColumnName", currentColumn.getColumnName());
			bundle.putSerializable("column", currentColumn);
			intent.putExtras(bundle);
			intent.setClass(instance, NewsContentViewActivity.class);
			// Started with request code 201.
			instance.startActivityForResult(intent, 201);
		}

	}
	
	/**
	 * 点击图片类文章
	 * 
	 * @param currentID
	 */
	protected void dealImageItemClick(TextView tv_Title, TextView tv_abstractText, HashMap<String, String> thisMap, int currentID) {
		if (tv_Title != null) {
			tv_Title.setTextColor(Color.parseColor("#a7a7a7"));
		}
		// 统计图新闻浏览
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
		int now_state = 0;
		if (myMoveView != null) {
			now_state = myMoveView.getNowState();
		}

		// Same rule as in dealItemClick: state 1 or 2 calls moveToMain instead of opening the
		// image viewer.
		if (myMoveView != null && now_state == 1 || now_state == 2) {
			myMoveView.moveToMain(true);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Log.i(TAG, "点击查看某一个图片");
			bundle.putString("shareUrl",  MapUtils.getString(thisMap, "shareUrl"));
			bundle.putString("theContentUrl",  MapUtils.getString(thisMap, "contentUrl"));
			bundle.putBoolean("isCollect", false);
			bundle.putString("fileId",  MapUtils.getString(thisMap, "fileId"));
			boolean isSearchResult = false;
			if (mKeyWords != null && mKeyWords.size() > 0) {
				isSearchResult = true;
			}
			bundle.putBoolean("isSearchResult", isSearchResult);
			bundle.putString("columnId", "" + currentColumn.getColumnID());
			bundle.putInt("theParentColumnId", currentColumn.getColumnID());
			bundle.putInt("countPraise",  MapUtils.getInteger(thisMap, "countPraise"));
			bundle.putString("theParentColumnName", currentColumn.getColumnName());
			bundle.putString("version",  MapUtils.getString(thisMap, "version"));
			bundle.putString("title",  MapUtils.getString(thisMap, "title"));
			bundle.putString("articleType",MapUtils.getString(thisMap, "articleType"));
			bundle.putSerializable("column", currentColumn);
			
			intent.putExtras(bundle);
			intent.setClass(mContext, ImageViewActivity.class);
			instance.startActivity(intent);
		}

	}
	
	/**
	 * 点击了广告类文章
	 * 
	 * @param currentID
	 */
	protected void dealAdItemClick(TextView tv_Title, TextView tv_abstractText, HashMap<String, String> thisMap, int currentID) {
		if (tv_Title != null) {
			tv_Title.setTextColor(Color.parseColor("#a7a7a7"));
		}
		// 统计广告类新闻点击 fileId
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
		int now_state = 0;
		if (myMoveView != null) {
			now_state = myMoveView.getNowState();
		}

		if (myMoveView != null && now_state == 1 || now_state == 2) {
			myMoveView.moveToMain(true);
		} else {

			String url = MapUtils.getString(thisMap, "contentUrl");
			String videoUrl = MapUtils.getString(thisMap, "videoUrl");
			Log.i(TAG, "要播放的url====" + videoUrl);
			if (videoUrl == null || videoUrl.equals("")) {
				Log.i(TAG, "广告稿件中没有视频资源");
				if (url.startsWith("HTTP://")) {
					url = "http" + url.substring(4);
				} else if (url.startsWith("HTTPS://")) {
					url = "https" + url.substring(5);
				}
				Intent intent = new Intent(instance,
						SideOutWebViewActivity.class);
				intent.putExtra("URL", url);
				Bundle bundle = new Bundle();
				bundle.putString("shareUrl",MapUtils.getString(thisMap, "contentUrl"));
				bundle.putString("imageUrl",MapUtils.getString(thisMap, "picSmall"));
				bundle.putString("title", MapUtils.getString(thisMap, "title"));
				bundle.putSerializable("column", currentColumn);
				intent.putExtras(bundle);
				// A missing handler is only logged, and the slide animation is skipped.
				try {
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
				} catch (ActivityNotFoundException ex) {
					Log.w(TAG, "Nothing available to handle " + intent);
				}
			} else {
				Log.i(TAG, "广告稿件中有视频资源");
				// Without a network connection a toast is shown instead of a player.
				if (InfoHelper.checkNetWork(mContext)) {
					Log.i(TAG, "开始播放视频了");
					Uri uri = Uri.parse(videoUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// FLAG_ACTIVITY_CLEAR_TOP指定栈中其他实例activity清除
					intent.setType("video/*");
					intent.setDataAndType(uri, "video/*");
					try {
						// Started with request code 202; with no player available, a toast is
						// shown.
						instance.startActivityForResult(intent, 202);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}

			}

		}

	}

	/**
	 * Opens another instance of this screen, using the article's linkID as the topic id, so topics
	 * can nest.
	 */
	protected void dealSpecial(HashMap<String, String> thisMap) {
		// 统计专题新闻点击
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
		String specialnodeid = MapUtils.getString(thisMap, "linkID");
		Intent intent = new Intent(instance, XHSpecialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("specialnodeid", specialnodeid);
		bundle.putParcelable("myMoveView",
				myMoveView);
		intent.putExtras(bundle);
		instance.startActivity(intent);
	}

	/**
	 * Opens the vote screen; the vote node and type come from the JSON in extproperty and default
	 * to 0 when it is blank or cannot be parsed.
	 */
	protected void dealBallot(HashMap<String, String> thisMap) {
		// 统计投票新闻点击
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
		HashMap<String, String> extproperty = null;
		String ext = MapUtils.getString(thisMap, "extproperty");
		int votenodeid = 0, votetype = 0;
		if (!StringUtils.isBlank(ext))
			extproperty = JsonUtils.toHashMap(ext);
		if (extproperty != null) {
			// Integer.parseInt throws when either key is missing or non-numeric.
			votenodeid = Integer
					.parseInt(MapUtils.getString(extproperty, "votenodeid"));
			votetype = Integer.parseInt(MapUtils.getString(extproperty,
					"votetype"));
		}
		// This local holds the article's fileId and is sent as "parentColumnId"; it is distinct
		// from the field of the same name.
		int parentColumnId = MapUtils.getInteger(thisMap, "fileId");
		Intent intent = new Intent(instance, BallotActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("votenodeid", votenodeid);
		bundle.putParcelable("myMoveView",
				myMoveView);
		bundle.putInt("votetype", votetype);
		bundle.putInt("parentColumnId", parentColumnId);
		intent.putExtras(bundle);
		instance.startActivity(intent);
	}
	
	/**
	 * Opens the live or on-demand video detail screen, sending linkID as the SeeLiving fileId.
	 */
	protected void dealLive(HashMap<String, String> thisMap) {
		// 统计直播新闻点击
		  readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"),
				  currentColumn.getFullNodeName()); 
		SeeLiving newsItem = new SeeLiving();
		newsItem.countPraise = MapUtils.getInteger(thisMap, "countPraise");
		newsItem.fileId = MapUtils.getString(thisMap, "linkID");
		newsItem.title =  MapUtils.getString(thisMap, "title");
		newsItem.publishtime = MapUtils.getString(thisMap, "publishtime");
		Intent intent = new Intent(instance, SeeListItemDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("seeLiving", newsItem);
		intent.putExtras(bundle);
		instance.startActivity(intent);
	}
	/**
	 * Set by dealItemClick from extproperty.
	 */
	private boolean isScore;
	/**
	 * Overwritten with each parsed click item.
	 */
	private HashMap<String, String> thisMap = new HashMap<String, String>();
	/**
	 * Column list of the last clicked article, set by dealOnItemClicked.
	 */
	private ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
	private List<String> mKeyWords = null;
}
