// Stand-in for BannerViewPager 2.x's HolderCreator (com.zhpan.bannerview.holder): makes one holder per page.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
