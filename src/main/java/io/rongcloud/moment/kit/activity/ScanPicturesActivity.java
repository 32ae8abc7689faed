/*
 * Full-screen pager for browsing a list of image URIs, opened at one chosen image, with a row of
 * dots marking the current page. onCreate reads the URI list and the current URI from the intent,
 * sets up the pager, then builds one dot per image. onPageSelected moves the highlight from the
 * old index to the new one and records it in currentIndex. Tapping a picture, or pressing back,
 * closes the screen with no transition animation.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import io.rong.imageloader.core.ImageLoader;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.ScanImagePagerAdapter;

import java.util.ArrayList;

public class ScanPicturesActivity extends BaseActivity {

    private static final String TAG = "ScanPicturesActivity";
    private ViewPager mViewPager;
    private ScanImagePagerAdapter mAdapter;
    private ArrayList<String> mData = new ArrayList<>();
    private LinearLayout mIndicator;
    /**
     * Index of the page shown; -1 when the current URI is not in the list, in which case no dot
     * starts highlighted.
     */
    int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcm_activity_picture_preview_pager);

        mViewPager = findViewById(R.id.view_pager);
        mIndicator = findViewById(R.id.indicator);
        final Intent intent = getIntent();
        mData = intent.getStringArrayListExtra("image_uri_all");

        final String currentUri = intent.getStringExtra("image_uri_current");

        currentIndex = mData.indexOf(currentUri);
        mAdapter = new ScanImagePagerAdapter(this, mData, new ScanImagePagerAdapter.OnClickListener() {
            @Override
            public void onClick(String message) {
                onPictureClick();
            }
        });
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int newIndex) {
                // Runs before currentIndex is updated, since it needs the old index to
                // un-highlight that dot.
                onIndicatorChanged(currentIndex, newIndex);
                currentIndex = newIndex;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initIndicator(mData.size(), mIndicator);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager = null;
        mAdapter = null;
        // Clears the whole memory cache of the ImageLoader singleton, not only the images loaded
        // on this screen.
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void initIndicator(int count, LinearLayout indicatorLayout) {
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.rcm_moment_viewpager_indicator, null);
            // The rcm_scan_picture_indicator drawable marks the selected page and the _hover one
            // marks the rest, the same pairing onIndicatorChanged uses.
            if (i == currentIndex) {
                imageView.setImageResource(R.drawable.rcm_scan_picture_indicator);
            } else {
                imageView.setImageResource(R.drawable.rcm_scan_picture_indicator_hover);
            }
            indicatorLayout.addView(imageView);
        }
        // With zero or one image the dots are made invisible but still take their space.
        mIndicator.setVisibility(count <= 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void onIndicatorChanged(int oldIndex, int newIndex) {
        int size = mIndicator.getChildCount();
        // Both indices must be below the dot count; a negative index only skips its own side, so a
        // move from -1 to 2 just highlights dot 2.
        if (size > 0 && oldIndex < size && newIndex < size) {
            if (oldIndex >= 0) {
                ImageView oldView = (ImageView) mIndicator.getChildAt(oldIndex);
                oldView.setImageResource(R.drawable.rcm_scan_picture_indicator_hover);
            }
            if (newIndex >= 0) {
                ImageView newView = (ImageView) mIndicator.getChildAt(newIndex);
                newView.setImageResource(R.drawable.rcm_scan_picture_indicator);
            }
        }
    }

    protected void onPictureClick() {
        onBackPressed();
    }

    public ArrayList<String> getData() {
        return mData;
    }


    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
