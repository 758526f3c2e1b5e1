package com.galvovex.changannet.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;

/**
 * Opens one column's article list (SideNewsCurrentColumnFragment) as its own screen, under the
 * column's name ("theCurrentColumnName"). The intent's extras become the fragment's arguments,
 * so they must hold the "column".
 */
public class SideNewsCurrentColumnActivity extends BaseFragmentActivity {

	private static final String TAG = "SideNewsCurrentColumnActivity";

	private String titleString;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setContentView(R.layout.side_news_current_column);

		mContext = this;
		instance = this;
		readApp = (ReaderApplication) this.getApplication();
		titleString = extras.getString("theCurrentColumnName", "");
		getParentColumnInfo(extras);
		initView();

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.side_mainnews_fragment_container);
		// After recreation the FragmentManager restores the fragment itself.
		if (fragment == null) {
			fragment = new SideNewsCurrentColumnFragment();
			fragment.setArguments(extras);
			fragmentManager.beginTransaction().add(R.id.side_mainnews_fragment_container, fragment).commit();
		}
	}

	/**
	 * 获取上层栏目ID、名称: "parentColumnId"/"parentColumnName" for three-level columns, otherwise
	 * the tapped column's "thisAttID" and "theParentColumnName".
	 */
	private void getParentColumnInfo(Bundle extras) {
		if (readApp.isColumnThree) {
			theParentColumnId = extras.getInt("parentColumnId", 0);
			theParentColumnName = extras.getString("parentColumnName");
		} else {
			theParentColumnId = extras.getInt("thisAttID", 0);
			theParentColumnName = extras.getString("theParentColumnName");
		}
		readApp.thisColumnID = theParentColumnId;
		readApp.thisColumnName = theParentColumnName;
	}

	private void initView() {
		TextView titleText = (TextView) findViewById(R.id.side_mainnews_title);
		titleText.setText(titleString);
		findViewById(R.id.title_bar).setVisibility(View.GONE);
		findViewById(R.id.side_mainnews_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
