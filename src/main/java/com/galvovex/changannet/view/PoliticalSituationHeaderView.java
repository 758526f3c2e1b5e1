package com.galvovex.changannet.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.PoliticalSituationArticleActivity;

import com.galvovex.changannet.digital.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 政情栏目(108)的头部：the top article the list hands over (its first row), as the picture and title
 * that a tap opens as the other headers open theirs; below it the people of the column's rows that
 * carry a political situation page (extproperty.specialnodeid), as round photos with names in a row
 * that scrolls sideways. A tap opens that person's page as the list rows do.
 */
public class PoliticalSituationHeaderView extends LinearLayout {
	private LinearLayout itemsLayout;
	private String pubServer = "";
	private int parentColumnId = 0;
	private Column column;

	public PoliticalSituationHeaderView(Context context) {
		super(context);
		init(context);
	}

	public PoliticalSituationHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * @param column the political situation list column; gives the page its column name and
	 *               fullNodeName, may be null
	 */
	public PoliticalSituationHeaderView(Context context, ArrayList<HashMap<String, String>> dataList,
			ReaderApplication readApp, int parentColumnId, Column column) {
		super(context);
		init(context);
		this.pubServer = readApp.pubServer;
		this.parentColumnId = parentColumnId;
		this.column = column;
		if (dataList != null) {
			if (dataList.size() > 0) {
				addTopArticle(dataList);
			}
			for (HashMap<String, String> map : dataList) {
				String nodeId = specialNodeId(map);
				if (nodeId.length() > 0) {
					addPerson(map, nodeId);
				}
			}
		}
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(HORIZONTAL);
		scrollView.addView(itemsLayout);
	}

	private static String specialNodeId(HashMap<String, String> map) {
		String extproperty = map.get("extproperty");
		if (extproperty == null || extproperty.trim().length() == 0) {
			return "";
		}
		// The list keeps extproperty as the array the server sends, read as the adapter reads it.
		String nodeId = JsonUtils.toHashMap(extproperty).get("specialnodeid");
		return nodeId == null ? "" : nodeId;
	}

	private void addTopArticle(final ArrayList<HashMap<String, String>> dataList) {
		final HashMap<String, String> map = dataList.get(0);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density + 0.5f);
		LinearLayout item = new LinearLayout(getContext());
		item.setOrientation(VERTICAL);
		String imageUrl = HeaderArticleOpener.imageOf(map);
		if (imageUrl.length() > 0) {
			ImageView picture = new ImageView(getContext());
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item.addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (180 * density + 0.5f)));
			Glide.with(getContext()).load(imageUrl.indexOf("http") < 0 ? pubServer + imageUrl : imageUrl)
					.centerCrop().placeholder(R.drawable.list_image_default_big).into(picture);
		}
		TextView title = new TextView(getContext());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(padding, padding, padding, padding);
		title.setText(map.get("title"));
		item.addView(title);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HeaderArticleOpener.open(getContext(), map, 0, dataList, parentColumnId, "",
						"&columnId=" + parentColumnId, null, null);
			}
		});
		addView(item, 0);
	}

	private void addPerson(final HashMap<String, String> map, final String nodeId) {
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (8 * density + 0.5f);
		int photoSize = (int) (56 * density + 0.5f);

		LinearLayout item = new LinearLayout(getContext());
		item.setOrientation(VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(padding, padding, padding, padding);

		NewUIRoundImageView photo = new NewUIRoundImageView(getContext());
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item.addView(photo, new LayoutParams(photoSize, photoSize));
		String imageUrl = HeaderArticleOpener.imageOf(map);
		if (imageUrl.length() > 0 && imageUrl.indexOf("http") < 0) {
			imageUrl = pubServer + imageUrl;
		}
		if (imageUrl.length() > 0) {
			Glide.with(getContext()).load(imageUrl).centerCrop().placeholder(R.drawable.nflogo).into(photo);
		} else {
			photo.setImageResource(R.drawable.nflogo);
		}

		TextView name = new TextView(getContext());
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		name.setText(map.get("title"));
		item.addView(name);

		final String photoUrl = imageUrl;
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPerson(map, nodeId, photoUrl);
			}
		});
		itemsLayout.addView(item);
	}

	private void openPerson(HashMap<String, String> map, String nodeId, String imageUrl) {
		Intent intent = new Intent(getContext(), PoliticalSituationArticleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("politicalsituationId", nodeId);
		bundle.putInt("parentColumnId", parentColumnId);
		bundle.putString("parentColumnName", column == null ? "" : column.getColumnName());
		bundle.putSerializable("thisMap", map);
		bundle.putString("fullNodeName", column == null ? "" : column.getFullNodeName());
		bundle.putString("imageUrl", imageUrl);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}
}
