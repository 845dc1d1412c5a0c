/*
 * Sets no layout, because onCreate only calls the superclass, so the activity opens as an empty
 * window.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 【描述】：热门课程
 * 
 */
public class HotCourseActivity extends Activity
{

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

}
