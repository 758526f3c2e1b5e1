/*
 * Shows a swipeable gallery of images loaded from URLs passed in the launch intent, starting at a
 * chosen image. initData reads the URL list and start index, then initView binds the
 * UrlPagerAdapter to the pager and keeps a "current/total" counter in step with page changes; the
 * back button finishes the activity.
 */
package com.galvovex.changannet.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.view.ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import com.galvovex.changannet.view.ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

import java.util.ArrayList;

public class ImageGalleryActivity extends BaseActivity {

    /**
     * Image URLs from the "urls" extra; the pager adapter and the counter's total both read this
     * list.
     */
    private ArrayList<String> mImageUrls;
    /**
     * Zero-based index of the first image shown, from the "position" extra, defaulting to 0.
     */
    private int mInitPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_image_gallery);
        // Must run before initView, which reads both fields to build the adapter and counter.
        initData();
        initView();
    }

    private void initView() {
        ImageView vBack = (ImageView) findViewById(R.id.see_image_gallery_back);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView vDescription = (TextView) findViewById(R.id.description);
        // Shows a one-based counter, so index 0 of five URLs reads "1/5".
        vDescription.setText((mInitPosition + 1) + "/" + (mImageUrls.size()));
        GalleryViewPager mViewPager = (GalleryViewPager) findViewById(R.id.see_image_gallery_viewpager);
        UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, mImageUrls);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(mInitPosition); 
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the counter in step with swipes; index 2 of five reads "3/5".
				vDescription.setText((position + 1) + "/" + (mImageUrls.size()));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        // Keeps up to three pages built on each side of the current one, so nearby images need not
        // be reloaded when swiping back.
        mViewPager.setOffscreenPageLimit(3);
    }

    private void initData() {
        mImageUrls = getIntent().getStringArrayListExtra("urls");
        mInitPosition = getIntent().getIntExtra("position", 0);
    }
}
