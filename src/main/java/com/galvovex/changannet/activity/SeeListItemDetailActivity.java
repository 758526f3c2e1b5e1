/*
 * Reuses the side column layout for one live: the title comes from the live or a default string,
 * and the column title bar is hidden. SeeDetailLivingFragment is added with the activity's extras
 * as its arguments, but only when the container is empty. A recreated activity therefore keeps the
 * fragment restored by the FragmentManager instead of stacking a second one.
 */
package com.galvovex.changannet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.fragment.SeeDetailLivingFragment;

/**
 * 直播详情: hosts SeeDetailLivingFragment for the "seeLiving" extra (whose fileId is the live
 * id), under the live's title.
 */
public class SeeListItemDetailActivity extends BaseFragmentActivity {

	private static final String TAG = "SeeListItemDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras: getSerializable below is called on this bundle without a
		// null check.
		Bundle extras = getIntent().getExtras();
		setContentView(R.layout.side_news_current_column);
		mContext = this;
		instance = this;
		readApp = (ReaderApplication) this.getApplication();

		SeeLiving seeLiving = (SeeLiving) extras.getSerializable("seeLiving");
		TextView titleText = (TextView) findViewById(R.id.side_mainnews_title);
		// Falls back to the default title when the extra is missing or has no title.
		titleText.setText(seeLiving != null && seeLiving.title != null ? seeLiving.title : getString(R.string.see_detail_title));
		findViewById(R.id.title_bar).setVisibility(View.GONE);
		findViewById(R.id.side_mainnews_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.side_mainnews_fragment_container);
		if (fragment == null) {
			fragment = new SeeDetailLivingFragment();
			// The whole extras bundle is passed, so the fragment reads "seeLiving" under the same
			// key.
			fragment.setArguments(extras);
			fragmentManager.beginTransaction().add(R.id.side_mainnews_fragment_container, fragment).commit();
		}
	}
}
