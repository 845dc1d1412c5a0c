// Stand-in for BannerViewPager 2.x's ViewHolder (com.zhpan.bannerview.holder): names a page's
// layout and binds a page's data to it.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
