/*
 * Shows the code passed in the exchangeCode extra and closes when the confirm button is tapped.
 */
package com.galvovex.changannet.integralmall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;

public class GetExchangeCodeActivity extends BaseActivity{
	private Context context;
	private TextView code;
	private Button affirm;
	private String exchangeCode;
	private ReaderApplication readApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		readApp = (ReaderApplication)getApplication();
		// getExtras is dereferenced directly, so the activity must be started with extras, as
		// FillInfoActivity does; a missing exchangeCode key leaves the value null.
		exchangeCode = getIntent().getExtras().getString("exchangeCode");
		setContentView(R.layout.integralmall_getexchangcode_activity);
		initView();
	}
	private void initView() {
		code = (TextView)findViewById(R.id.integralmall_getexchangecode_code);
		code.setText(exchangeCode);
		affirm = (Button)findViewById(R.id.integralmall_getexchangecode_affirm);
		affirm.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				GetExchangeCodeActivity.this.finish();
			}
		});
	}
}
