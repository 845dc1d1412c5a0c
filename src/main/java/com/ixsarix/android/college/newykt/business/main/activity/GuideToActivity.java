package com.ixsarix.android.college.newykt.business.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

/**
 * First-launch guide, opened by the splash (MainToActivity) while the "isFirst" preference is
 * empty: a few guide pages to swipe through. "立即体验" on the last page, or "跳过" on any page,
 * stores "isFirst" so the splash goes straight to the main screen from then on, opens the main
 * screen and closes the guide.
 */
public class GuideToActivity extends AppCompatActivity implements View.OnClickListener {

    /** The main screen (in the home package), named so that the guide does not depend on its class. */
    public static final String MAIN_SCREEN = "com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity";

    private static final int[] PAGES = {R.drawable.new_guide_page1, R.drawable.new_guide_page2, R.drawable.new_guide_page3};

    private ViewPager viewPager;
    private TextView skipText;
    private TextView startText;
    private LinearLayout dotsLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_guide_to);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        viewPager = findViewById(R.id.vp_activity_guide_to);
        skipText = findViewById(R.id.tv_activity_guide_to_skip);
        startText = findViewById(R.id.tv_activity_guide_to_start);
        dotsLayout = findViewById(R.id.ll_activity_guide_to_dots);
        skipText.setOnClickListener(this);
        startText.setOnClickListener(this);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        showPage(0);
    }

    /** The start button shows on the last page only; the dot of the page is lit. */
    private void showPage(int position) {
        startText.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ((ImageView) dotsLayout.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.ic_homefrag_dot_foused : R.drawable.ic_homefrag_dot_normal);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_guide_to_skip || v.getId() == R.id.tv_activity_guide_to_start) {
            enterMain();
        }
    }

    /** Stores that the guide was seen and opens the main screen. */
    protected void enterMain() {
        SharedPrefsHelper.getInstance(this).putString("isFirst", "1");
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_SCREEN);
        startActivity(intent);
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = new ImageView(GuideToActivity.this);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setImageResource(PAGES[position]);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
