package com.ixsarix.android.college.newykt.business.specialwork.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.specialwork.fragment.OpenClassSearchFragment;

/**
 * The open classes and exams a user can sign up for (OpenClassSearchFragment) as a screen of its
 * own; "searchType" (default 1) chooses what the fragment searches.
 */
public class OpenClassSearchActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_class_search);
        if (savedInstanceState == null) {
            OpenClassSearchFragment fragment = new OpenClassSearchFragment();
            Bundle args = new Bundle();
            args.putInt("searchType", getIntent().getIntExtra("searchType", 1));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_open_class_search, fragment).commit();
        }
    }
}
