package com.ixsarix.android.college;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {
    @Test
    public void packageComesFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.ixsarix.android.college", app.getPackageName());
    }
}
