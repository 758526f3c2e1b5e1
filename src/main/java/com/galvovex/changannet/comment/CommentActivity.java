/*
 * Shows a screen with a titled header and a back control, and hosts a CommentFragment in its
 * fragment container. onCreate reads the launching Intent's extras and takes the column title from
 * them. It then builds the header and hands the same extras to the fragment as its arguments.
 */
package com.galvovex.changannet.comment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragmentActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;

public class CommentActivity extends BaseFragmentActivity {
    private String titleString;

    private TextView titleText;
    private View backBotton;

    public static final int FLAG_TRANSLUCENT_STATUS = 0x04000000;
    public static final int KITKAT = Build.VERSION_CODES.KITKAT;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        setContentView(R.layout.side_news_current_column);

        mContext = this;
        instance = this;
        readApp = (ReaderApplication) this.getApplication();
        // Falls back to the default title when the extras hold no "theCurrentColumnName" entry.
        titleString=extras.getString("theCurrentColumnName","新闻资讯");
        // Must run after titleString is set, because the header shows that value.
        initView();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.side_mainnews_fragment_container);
        // A fragment already in the container, as when the system restores state after a
        // configuration change, is kept, so only a fresh start adds a new one.
        if (fragment == null) {
            fragment = new CommentFragment();
            Bundle bundle = new Bundle();
            fragment.setArguments(extras);
            fragmentManager.beginTransaction().add(R.id.side_mainnews_fragment_container, fragment).commit();
        }
    }

    private void initView(){
        titleText = (TextView) findViewById(R.id.side_mainnews_title);
        titleText.setText(titleString);

        backBotton=findViewById(R.id.side_mainnews_back);

        findViewById(R.id.title_bar).setVisibility(View.GONE);
        backBotton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the activity returns to the screen below it on the back stack.
                finish();
            }
        });
    }

}
