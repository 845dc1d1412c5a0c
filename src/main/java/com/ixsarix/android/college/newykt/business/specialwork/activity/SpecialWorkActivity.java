/*
 * On create, the grid gets an adapter over an empty list, then courses of parent "2" are
 * requested. A successful reply refills that list and sets a new adapter. The sign-up button
 * checks the stored "elecId": when it is empty, it opens login with the extra back=1; otherwise it
 * opens SignUpActivity directly.
 */
package com.ixsarix.android.college.newykt.business.specialwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.adapter.CourseClassifyAdapter;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import api.LoginApiProvider;

/**
 * Special-operation training: the special-work course categories (parentId "2"), each opening its
 * courses, and the way to the certificate sign-up, which asks for a login first.
 */
public class SpecialWorkActivity extends BaseToActivity implements View.OnClickListener {

    private GridView courseGrid;
    private Button signUpButton;
    /**
     * One final list shared with each adapter. It is changed in place, never replaced, so every
     * adapter sees the same data.
     */
    private final List<Course> courses = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_special_work);
        initBlackBackButton();
        setTitleStyle("特种作业", R.color.color_222222, true);
        courseGrid = (GridView) findViewById(R.id.gv_special_work_course);
        signUpButton = (Button) findViewById(R.id.btn_special_work_sign_up);
        signUpButton.setOnClickListener(this);
        // Set before the request so the grid shows empty rather than unset until the reply comes.
        courseGrid.setAdapter(new CourseClassifyAdapter(this, courses));
        loadCourses();
    }

    private void loadCourses() {
        // Only onSuccess is overridden here. How failures are handled is left to the HttpCallBack
        // base.
        NetRequestUtils.subscribeContextWithProgress(LoginApiProvider.create().listCourseByParentId("2"), this, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                // Clearing first means a repeated load replaces the courses instead of appending
                // duplicates.
                courses.clear();
                // Null data leaves the list empty, so the grid shows nothing rather than failing.
                if (result.data != null) {
                    courses.addAll(result.data);
                }
                // A new adapter over the same list makes the grid read it again; no notify call is
                // used.
                courseGrid.setAdapter(new CourseClassifyAdapter(SpecialWorkActivity.this, courses));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_special_work_sign_up) {
            Intent intent = new Intent();
            // An empty stored "elecId" is taken as logged out, so the login screen opens instead
            // of sign-up.
            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(this).getString("elecId"))) {
                // The value 1 is passed through to the login screen, which reads it; this activity
                // does nothing further after login.
                intent.putExtra("back", 1);
                intent.setClass(this, LoginToActivity.class);
            } else {
                intent.setClass(this, SignUpActivity.class);
            }
            startActivity(intent);
        }
    }
}
