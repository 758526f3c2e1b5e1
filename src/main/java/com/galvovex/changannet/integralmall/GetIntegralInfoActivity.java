/*
 * Shows the getintegralactivity layout, whose back image closes the screen; it holds no other
 * state or logic.
 */
package com.galvovex.changannet.integralmall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;

public class GetIntegralInfoActivity extends BaseActivity{
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getintegralactivity);
		initView();
	}
	
	/**
	 * Must run after setContentView, since findViewById needs the inflated layout.
	 */
	private void initView() {
		back = (ImageView)findViewById(R.id.getintegralinfo_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				GetIntegralInfoActivity.this.finish();
			}
		});
	}
}
