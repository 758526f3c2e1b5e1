/*
 * Acts only as a relay: it registers itself with the application, starts SplashActivity as a
 * launcher MAIN intent carrying the boolean extra "isTuiS" set to true, and finishes at once so it
 * leaves nothing on screen.
 */
package com.galvovex.changannet.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.ReaderApplication;

import java.util.HashMap;
import java.util.Map;

public class TuiSActivity extends BaseActivity {

    public static String tuiSURL = "";
    public static String title;

    private boolean isAppRunning = false;

    private String TAG = "TuiSActivity";

    private Map<String, Object> tuiSData = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readApp = (ReaderApplication) getApplication();;
        readApp.addActivity(TuiSActivity.this);

        Log.i(TAG, "TuiSActivity===readApp===" + readApp);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The target is named by package and class strings, so it is resolved only at run time and
        // must be kept in step if SplashActivity moves or is renamed.
        ComponentName cn = new ComponentName("com.galvovex.changannet",
                "com.galvovex.changannet.activity.SplashActivity");
        intent.setComponent(cn);
        intent.putExtra("isTuiS", true);
        startActivity(intent);

        finish();
    }

}
