/*
 * Hosts the e-paper screen. It inflates a layout whose fragment_content slot holds an
 * EpaperFragment, and forwards dates chosen in PerEpaperFragment to that fragment's refreshView.
 * Back press calls finish explicitly after the default handling, and both back press and destroy
 * are logged.
 */
package com.galvovex.changannet.digital.epaper.ui;

import android.os.Bundle;
import android.util.Log;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.digital.epaperhistory.ui.PerEpaperFragment;

public class EpapaerActivity extends BaseFragmentActivity implements PerEpaperFragment.SelectDateCallBackListener{

    private String TAG = "EpapaerActivity";
    private EpaperFragment epaperFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper);
        // The fragment comes from the inflated layout, not from a transaction, so
        // onSelectDateListener depends on this lookup returning a fragment.
        epaperFragment = (EpaperFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        Log.i(TAG, "onCreate:epaperFragment: " + epaperFragment);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Log.i("EpapaerActivity", "onBackPressed");

    }

    @Override
    public void onDestroy() {
        Log.i("EpapaerActivity", "onDestroy");
        super.onDestroy();

    }

    @Override
    public void onSelectDateListener(String str) {
        Log.i(TAG, "onSelectDateListener: str:" + str);
        // Passes the selection string through unchanged; the fragment decides how to use it.
        epaperFragment.refreshView(str);
    }
}
