/*
 * Shows one collected Q&A or appraisal item. The column name, title, abstract and optional icon
 * are filled from the extras at once. loadContent then fetches the article JSON with FinalHttp,
 * replaces the title if the server sends one, sets the publish time and loads the HTML body into
 * the WebView. A blank URL, bad JSON or a failed request hides the progress bar, and the last two
 * also show a load-failed toast.
 */
package com.galvovex.changannet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.mobile.common.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 收藏夹中的问答/评议稿件（datatype 75）. Extras: "thisMap" (the collect row: theTitle,
 * theAbstract, theUrl), "theParentColumnName", "theIcon", "theParentColumnId", "columnId",
 * "isCollect". The title and abstract show at once; the body is then fetched from theUrl (the
 * article JSON) and shown in a WebView.
 */
public class AppraisalAndAskAnswerContent extends BaseActivity {
	private static final String TAG = "AppraisalAndAskAnswerContent";

	private TextView titleText;
	private TextView timeText;
	private ProgressBar progress;
	private WebView contentView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraisal_answer_content);
		// mContext and instance point at this activity; the toasts in the callbacks use mContext.
		mContext = this;
		instance = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);

		Bundle extras = getIntent().getExtras();
		// Extras and thisMap must be present. A missing key in the map only leaves the matching
		// text empty.
		HashMap<String, String> thisMap = (HashMap<String, String>) extras.getSerializable("thisMap");
		String columnName = extras.getString("theParentColumnName");
		String icon = extras.getString("theIcon");

		findViewById(R.id.appraisal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView columnNameText = (TextView) findViewById(R.id.appraisal_column_name);
		// A blank column name falls back to the default title string.
		columnNameText.setText(StringUtils.isBlank(columnName) ? getString(R.string.appraisal_default_title)
				: columnName);

		titleText = (TextView) findViewById(R.id.appraisal_title);
		timeText = (TextView) findViewById(R.id.appraisal_time);
		progress = (ProgressBar) findViewById(R.id.appraisal_progress);
		contentView = (WebView) findViewById(R.id.appraisal_content);
		titleText.setText(thisMap.get("theTitle"));
		((TextView) findViewById(R.id.appraisal_abstract)).setText(thisMap.get("theAbstract"));

		// The icon view is made visible only when an icon URL is given.
		if (!StringUtils.isBlank(icon)) {
			ImageView iconView = (ImageView) findViewById(R.id.appraisal_icon);
			iconView.setVisibility(View.VISIBLE);
			Glide.with(this).load(icon).into(iconView);
		}

		loadContent(thisMap.get("theUrl"));
	}

	/**
	 * 取正文：{title, publishtime, content(HTML), ...}
	 */
	private void loadContent(String url) {
		// With no URL there is nothing to fetch, so the progress bar is hidden and only the title
		// and abstract stay on screen.
		if (StringUtils.isBlank(url)) {
			progress.setVisibility(View.GONE);
			return;
		}
		new FinalHttp().get(url, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// The progress bar is hidden before parsing, so it also disappears when the JSON
				// turns out to be bad.
				progress.setVisibility(View.GONE);
				try {
					JSONObject article = new JSONObject(result);
					String title = article.optString("title");
					// The server title replaces the collected title only when it is non-blank.
					if (!StringUtils.isBlank(title)) {
						titleText.setText(title);
					}
					// optString returns "" for a missing key, so the time field ends up empty
					// instead of failing.
					timeText.setText(article.optString("publishtime"));
					// A null base URL means relative links in the HTML are not resolved against
					// any host.
					contentView.loadDataWithBaseURL(null, article.optString("content"), "text/html", "utf-8",
							null);
				} catch (JSONException e) {
					Log.e(TAG, "loadContent: " + e.toString());
					Toast.makeText(mContext, R.string.appraisal_load_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request ends the same way as bad JSON: the spinner is hidden and the
				// failure toast is shown.
				progress.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.appraisal_load_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
