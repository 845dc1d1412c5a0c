package com.ixsarix.android.college.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ToastCommom;

/**
 * Base of the older screens that hold fragments: switches the fragment shown in a container
 * (keeping the others, hidden), shows toasts and handles the server's session timeout (rs 1000).
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Shows the fragment of the given class in the container, hiding the current one. A fragment
     * is made once (tag = class name) and reused. Returns the fragment now shown.
     *
     * @param containerId the container view
     * @param current     the fragment shown now (null for none)
     * @param cls         the fragment to show
     * @param args        arguments for a new fragment, or null
     * @param type        the caller's type of the switch (XYMainFragmentActivity passes its testType); unused here
     */
    public Fragment switchFragment(int containerId, Fragment current, Class<? extends Fragment> cls, Bundle args, int type) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = cls.getName();
        Fragment target = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null && current != target) {
            transaction.hide(current);
        }
        if (target == null) {
            try {
                target = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + tag, e);
            }
            if (args != null) {
                target.setArguments(args);
            }
            transaction.add(containerId, target, tag);
        } else {
            transaction.show(target);
        }
        transaction.commitAllowingStateLoss();
        return target;
    }

    /** rs 1000: the session has timed out; opens the login screen and returns true. */
    public boolean isTimeOut(int result) {
        if (1000 == result) {
            // the old login screen, named so that this base does not pull the login screens in
            Intent intent = new Intent();
            intent.setClassName(this, "com.ixsarix.android.college.activity.LoginActivity");
            intent.putExtra("isTimeOut", true);
            startActivity(intent);
            return true;
        }
        return false;
    }

    public void showToast(String msg) {
        ToastCommom.createToastConfig().ToastShow(this, (ViewGroup) findViewById(R.id.toast_layout_root), msg);
    }
}
