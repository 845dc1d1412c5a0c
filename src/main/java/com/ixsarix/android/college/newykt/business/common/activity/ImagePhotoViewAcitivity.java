/*
 * Full-screen pager of zoomable images loaded from the urls extra, opening at the index extra.
 * onCreate reads both extras and writes the first n/total indicator. initPager then installs an
 * adapter that builds one PhotoView page per URL, plus a listener that keeps the indicator in step
 * with the selected page.
 */
package com.ixsarix.android.college.newykt.business.common.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.widget.ViewPagerFixed;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 名称：可以缩放的图片
 */
public class ImagePhotoViewAcitivity extends BaseToActivity {
    //viewPager
    ViewPagerFixed viewPager;
    TextView pageIndicator;
    //滑动起始位置，图片路径
    private int startIndex;
    private ArrayList<String> imageUrls;

    //初始化pager
    private void initPager() {
        // Each page's key object is the inflated view itself. That is why isViewFromObject
        // compares by identity and destroyItem removes the object as a view.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // A missing list gives zero pages.
                return imageUrls == null ? 0 : imageUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(ImagePhotoViewAcitivity.this).inflate(R.layout.new_item_image_photo, null);
                PhotoView photoView = view.findViewById(R.id.pv_item_image_photo_photoView);
                photoView.setBackgroundColor(getResources().getColor(R.color.white));
                ImageLoaderUtils.loadImageWithContext(imageUrls.get(position), photoView, ImagePhotoViewAcitivity.this);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        //滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based and the indicator is 1-based: selecting position 2 of 5
                // URLs shows 3/5.
                pageIndicator.setText((position + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Moves to the starting image, whose indicator text onCreate has already set.
        viewPager.setCurrentItem(startIndex, true);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_activity_image_photo_view);
        viewPager = (ViewPagerFixed) findViewById(R.id.vp_image_photo_viewPager);
        pageIndicator = (TextView) findViewById(R.id.tv_head_right);
        initBackButton();
        setStatusBar(false);
        StatusBarUtils.setDarkStatusBar(this, false);
        startIndex = getIntent().getIntExtra("index", 0);
        imageUrls = getIntent().getStringArrayListExtra("urls");
        pageIndicator.setVisibility(View.VISIBLE);
        // Example: an index extra of 0 with 4 URLs shows 1/4 before any swipe.
        pageIndicator.setText((startIndex + 1) + "/" + imageUrls.size());
        //pager初始化
        initPager();
    }
}
