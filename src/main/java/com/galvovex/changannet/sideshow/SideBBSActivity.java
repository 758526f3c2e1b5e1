/*
 * Shows a screen without a window title whose bar reads "全部", with a visible dropdown arrow and a
 * back button that finishes the activity. It hosts SideBBSFragment in R.id.bbs_fragment and passes
 * the launch intent's extras as the fragment's arguments. The title, arrow and two indicator views
 * are public static, so other code can reach them once initView has run.
 */
package com.galvovex.changannet.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;

public class SideBBSActivity extends BaseFragmentActivity {
	public static TextView title ;
	public static ImageView img_top_xiala;
	public static View blackView;
	public static View redView;
	private RelativeLayout backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bbs_activity);
		initView();
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.bbs_fragment);
		// Adds a fragment only when the container is empty, so one that the FragmentManager
		// restored after recreation is not duplicated.
		if (fragment == null) {
			fragment = new SideBBSFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.bbs_fragment, fragment).commit();
		}
	}
	
	private void initView() {
		img_top_xiala = (ImageView) findViewById(R.id.img_top_xiala);
		title=(TextView)findViewById(R.id.title_text);
		backBtn =  (RelativeLayout) findViewById(R.id.backBtn);
		title.setText("全部");
		
		img_top_xiala.setVisibility(View.VISIBLE);
		blackView = findViewById(R.id.black_view);
		redView = findViewById(R.id.red_line);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	

}
