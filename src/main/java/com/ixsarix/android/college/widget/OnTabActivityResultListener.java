/*
 * Callback carrying an activity result's request code, result code and data Intent.
 */
package com.ixsarix.android.college.widget;

import android.content.Intent;

public interface OnTabActivityResultListener {
    public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
