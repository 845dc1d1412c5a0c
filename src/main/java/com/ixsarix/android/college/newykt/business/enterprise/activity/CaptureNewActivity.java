/*
 * An activity that adds nothing to BaseActivity.
 */
package com.ixsarix.android.college.newykt.business.enterprise.activity;

import com.ixsarix.android.college.base.BaseActivity;

public class CaptureNewActivity extends BaseActivity {
}
