// Stand-in for ObservableScrollView 1.6.0's CacheFragmentStatePagerAdapter
// (com.github.ksoichiro.android.observablescrollview): the served AAR's class extends the support
// library's FragmentStatePagerAdapter; this one, on the androidx adapter, is compiled over it. The
// rest of the served package is used as it is. It keeps the pages' fragments so getItemAt finds them.
package com.github.ksoichiro.android.observablescrollview;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> pages = new SparseArray<>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** Makes the fragment of a page. */
    protected abstract Fragment createItem(int position);

    @Override
    public Fragment getItem(int position) {
        return createItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The fragment of a page that is in place, or null. */
    public Fragment getItemAt(int position) {
        return pages.get(position);
    }
}
