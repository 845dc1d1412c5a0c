package com.ixsarix.android.college.newykt.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.main.activity.GuideToActivity;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start path as the manifest declares it: Application class, launcher, first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void manifestStartsElecApplicationAndLaunchesTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ElecApplication);
        assertSame(app, ElecApplication.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.ixsarix.android.college.newykt.business.main.activity.MainToActivity",
                launch.getComponent().getClassName());
    }

    @Test
    public void guideStartButtonStoresIsFirstAndOpensTheMainScreen() {
        ActivityController<GuideToActivity> controller = Robolectric.buildActivity(GuideToActivity.class).setup();
        GuideToActivity guide = controller.get();
        ViewPager pager = guide.findViewById(R.id.vp_activity_guide_to);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tv_activity_guide_to_start).performClick();

        assertEquals("1", SharedPrefsHelper.getInstance(guide).getString("isFirst"));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuideToActivity.MAIN_SCREEN, next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
