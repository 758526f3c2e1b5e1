package com.galvovex.changannet.firstissue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.sideshow.SideNewDiscloseFragment;

/**
 * 报料 from the left menu: the tip-off form (SideNewDiscloseFragment) as its own screen. The
 * fragment has its own title bar, whose back button closes this activity; the extras
 * ("thisAttID", "theParentColumnName", "myMoveView") become its arguments.
 */
public class XDKBDiscloseActivity extends BaseFragmentActivity {

	private static final String TAG = "XDKBDiscloseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_host_activity);
		mContext = this;
		instance = this;
		readApp = (ReaderApplication) this.getApplication();

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragment_host_container);
		if (fragment == null) {
			fragment = new SideNewDiscloseFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.fragment_host_container, fragment).commit();
		}
	}
}
