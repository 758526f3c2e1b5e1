/*
 * Shows the text of a scanned code. initData reads the "resultString" extra from the launching
 * intent, then initView puts that string into the result TextView, so initData must run first.
 */
package com.galvovex.changannet.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galvovex.changannet.R;

public class ScanCodeResultActivity extends Activity {
	
	private TextView scanResultText;
	
	private String resultString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code_result);
		initData();
		initView();
	}

	private void initView() {
		scanResultText = (TextView) this.findViewById(R.id.scan_result_text);
		scanResultText.setText(resultString);
	}

	private void initData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras; a missing key leaves the text empty.
		resultString = bundle.getString("resultString");
	}

}
