package com.ixsarix.android.college.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ToastCommom;

/**
 * Base of a fragment that is a page of a view pager: it loads its data lazily, when it becomes
 * visible (lazyLoad), instead of when the pager creates it.
 */
public abstract class BaseViewpagerFragment extends Fragment {

    protected FragmentActivity activity;
    protected LoginInfo user;
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        user = (LoginInfo) AppCache.get("LOGININFO_OBJ", activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /** Loads the page's data; called when the page becomes visible (the subclass checks its views exist). */
    protected abstract void lazyLoad();

    public void showToast(String msg) {
        if (activity == null) {
            return;
        }
        ToastCommom.createToastConfig().ToastShow(activity, (ViewGroup) activity.findViewById(R.id.toast_layout_root), msg);
    }
}
