/*
 * Gives fragments a shared base that reads the saved login record when created and builds its view
 * from a subclass-supplied layout. onCreate keeps the host activity and sets loginInfo and
 * loggedIn; onCreateView inflates once and returns the same view on later calls.
 */
package com.ixsarix.android.college.newykt.business.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppPreferences;

public abstract class BaseFragment extends Fragment {
    protected FragmentActivity hostActivity;
    protected View rootView;

    protected boolean loggedIn = false;
    protected LoginInfo loginInfo;

    /**
     * Calling it again rereads the record and updates both fields.
     */
    public void loadLoginInfo() {
        loginInfo = (LoginInfo) AppPreferences.loadLoginInfo("LOGININFO_OBJ", getActivity());
        if (loginInfo != null) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        loadLoginInfo();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId2(), null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();

        // A reused view may still sit in the previous container, and a view can have only one
        // parent, so it is detached before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    protected abstract int getLayoutId2();
}
