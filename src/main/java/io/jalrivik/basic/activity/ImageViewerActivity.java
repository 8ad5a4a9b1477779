/*
 * Shows a product's images full screen, one per swipeable page, opening at the tapped image; Up
 * closes it.
 */
package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.widget.ImageFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager over a product's images, opened from the detail screen's thumbnails at the
 * tapped one. Extras: IMAGE_VIEWER_URL_INTENT and IMAGE_VIEWER_THUMB_URL_INTENT (parallel URL
 * lists) and IMAGE_VIEWER_CLICK_POSITION_INTENT.
 */
public class ImageViewerActivity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<String> imageUrlList = getIntent().getStringArrayListExtra("IMAGE_VIEWER_URL_INTENT");
        ArrayList<String> thumbImageUrlList = getIntent().getStringArrayListExtra("IMAGE_VIEWER_THUMB_URL_INTENT");
        // A missing position opens the first image.
        int position = getIntent().getIntExtra("IMAGE_VIEWER_CLICK_POSITION_INTENT", 0);

        ViewPager imageViewerPager = (ViewPager) findViewById(R.id.imageViewerPager);
        imageViewerPager.setAdapter(new ImageFragmentPagerAdapter(getSupportFragmentManager(), imageUrlList, thumbImageUrlList));
        // ViewPager keeps an out-of-range position within its page count.
        imageViewerPager.setCurrentItem(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
