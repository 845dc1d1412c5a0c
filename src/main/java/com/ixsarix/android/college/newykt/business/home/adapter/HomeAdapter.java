/*
 * Feeds a home-screen list made of a header row, then a tab row, then one row per course in the
 * given list, with the last course using its own layout. getItemViewType picks the row kind from
 * the position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * Header and tab rows hand their holders to the fragment for setup, while each course row builds a
 * nested list of its courseware. Taps are forwarded through HomeListener, either as numeric codes
 * or as a course index.
 */
package com.ixsarix.android.college.newykt.business.home.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.adapter.CourseAdapter;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.home.fragment.XYHomeToFragment;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.indicator.IndicatorView;

import java.util.List;

/**
 * The holder type is the base RecyclerView.ViewHolder so one adapter can return four unrelated
 * holder classes; binding tells them apart with instanceof.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Row kind codes returned by getItemViewType and compared in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int ITEM_TYPE_HEADER = 0;//头布局
    private static final int ITEM_TYPE_TABLAYOUT = 1;//悬浮标签布局
    private static final int ITEM_TYPE_CONTENT = 2;//正常内容
    /**
     * Given only to the final course row, whose holder has no new badge and no more layout.
     */
    private static final int ITEM_TYPE_CONTENT_LAST = 3;//最后一项内容布局

    /**
     * Receives the header and tab holders on every bind to set up the banner, ad image and tabs;
     * the adapter keeps no state of its own for those rows.
     */
    private XYHomeToFragment mXyHomeToFragment;

    /**
     * Rows before the first course. Subtracting it from an adapter position gives the index into
     * mData, and adding it to mData.size() gives the item count.
     */
    private final int mHeaderCount;//头部View个数
    /**
     * The caller's list is stored, not copied, so later changes to it alter the count and the
     * bound data. Each element supplies a title and a courseware list for its row.
     */
    private List<Course> mData;
    private Context mContext;

    private HomeListener mHomeListener;

    public HomeAdapter(Context context, XYHomeToFragment xyHomeToFragment, List<Course> data, int rvHeaderCount, HomeListener homeListener) {
        mContext = context;
        mXyHomeToFragment = xyHomeToFragment;
        mData = data;
        mHeaderCount = rvHeaderCount;
        mHomeListener = homeListener;
    }


    /**
     * Fixed positions decide the first two kinds, so the header must sit at 0 and the tab row at
     * 1. Example: 3 courses with mHeaderCount 2 give 5 rows; positions 2 and 3 are
     * ITEM_TYPE_CONTENT and position 4 (3+2-1) is ITEM_TYPE_CONTENT_LAST.
     */
    @Override
    public int getItemViewType(int position) {
        // These checks run before the last-course test. With an empty list and mHeaderCount 2 the
        // last position works out to 1, but position 1 still comes out as the tab row.
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == 1) {
            //悬浮标签布局
            return ITEM_TYPE_TABLAYOUT;
        } else if (position == mData.size()+mHeaderCount-1) {
            //最后一项使用特殊布局
            return ITEM_TYPE_CONTENT_LAST;
        }
        return ITEM_TYPE_CONTENT;
    }

    /**
     * 创建ViewHolder
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each of the four kinds from getItemViewType maps to one layout and holder class.
        // Inflating with attachToRoot false lets RecyclerView attach the row itself.
        return viewType == ITEM_TYPE_HEADER ?
                new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_head, parent, false)) :
                viewType == ITEM_TYPE_TABLAYOUT ?
                new TabLayoutViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_tablayout, parent, false)) :

                viewType == ITEM_TYPE_CONTENT ?
                new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_content, parent, false)) :
                viewType == ITEM_TYPE_CONTENT_LAST?
                new MainViewLastHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_content_last, parent, false)) :null;
    }

    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Holders are told apart by class, so each branch relies on onCreateViewHolder having
        // paired each view type with the right holder.
        if (holder instanceof HeaderViewHolder){
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            //初始化ViewPager
            mXyHomeToFragment.initViewPager(headerViewHolder);

            //初始化广告图片
            mXyHomeToFragment.initAdImage(headerViewHolder);

            // Header shortcuts send fixed codes to the listener: 1 for the special-work text, 2
            // for org, 3 for enterprise train, 4 for money and 6 for the banner layout. Each bind
            // replaces the previous listener.
            headerViewHolder.tv_fragment_xyhome_to_special_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.click(1);
                }
            });

            headerViewHolder.tv_fragment_xyhome_to_org.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.click(2);
                }
            });
            headerViewHolder.tv_fragment_xyhome_to_enterprise_train.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.click(3);
                }
            });
            headerViewHolder.tv_fragment_xyhome_to_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.click(4);
                }
            });



            headerViewHolder.ll_item_home_head_body_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.click(6);
                }
            });

        } else if (holder instanceof TabLayoutViewHolder){
            TabLayoutViewHolder holderTabLayout = (TabLayoutViewHolder)holder;
            //初始化TabLayout
            mXyHomeToFragment.initTabLayout(holderTabLayout);
            // Code 5 is sent when the all-course layout in the tab row is tapped.
            holderTabLayout.ll_item_home_tablayout_allCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.click(5);
                }
            });

        }else if (holder instanceof MainViewHolder){
            //填充数据
            MainViewHolder holderMain = (MainViewHolder)holder;
            // Data index 0 hides its title and the more layout and shows the image more button
            // instead; later courses do the reverse. Both branches set every visibility because a
            // recycled holder keeps the state of the row it last showed.
            if (position-mHeaderCount==0){
                holderMain.tv_name.setText("");//第一项隐藏标题
                holderMain.tv_name.setVisibility(View.GONE);
                holderMain.ll_item_home_content_more.setVisibility(View.GONE);
                holderMain.iv_item_home_content_more.setVisibility(View.VISIBLE);
            }else {
                holderMain.tv_name.setText(mData.get(position-mHeaderCount).getCourseName());
                holderMain.tv_name.setVisibility(View.VISIBLE);
                holderMain.ll_item_home_content_more.setVisibility(View.VISIBLE);
                holderMain.iv_item_home_content_more.setVisibility(View.GONE);
            }


            // A new layout manager and CourseAdapter are created on every bind, so the nested list
            // always shows the courseware of the course now at this position.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.VERTICAL);
            // Example: with mHeaderCount 2, position 3 binds mData.get(1) and its
            // getCoursewareVos() list.
            CourseAdapter courseAdapter = new CourseAdapter(mContext,mData.get(position-mHeaderCount).getCoursewareVos());
            holderMain.rv_item_home_content_recyclerView.setLayoutManager(manager);
            holderMain.rv_item_home_content_recyclerView.setAdapter(courseAdapter);


            // The index is computed from the position captured when this bind ran.
            holderMain.iv_item_home_content_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.moreCourse(position-mHeaderCount);
                }
            });

            // Only one of the two more controls is visible for a given row, yet both report the
            // same data index.
            holderMain.ll_item_home_content_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.moreCourse(position-mHeaderCount);
                }
            });

            // The new badge shows only for data index 1, the second course. It is hidden elsewhere
            // so a recycled holder does not carry it over.
            if (position-mHeaderCount==1){
                holderMain.iv_item_home_content_new.setVisibility(View.VISIBLE);
            }else {
                holderMain.iv_item_home_content_new.setVisibility(View.GONE);
            }

        }else if (holder instanceof MainViewLastHolder){
            //填充数据
            MainViewLastHolder holderMain = (MainViewLastHolder)holder;
            // No visibility changes are made here. Index 0 reaches this branch only when the list
            // holds a single course, because then position 2 (1+2-1) is the last row.
            if (position-mHeaderCount==0){
                holderMain.tv_name.setText("");//第一项隐藏标题
            }else {
                holderMain.tv_name.setText(mData.get(position-mHeaderCount).getCourseName());
            }

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.VERTICAL);
            CourseAdapter courseAdapter = new CourseAdapter(mContext,mData.get(position-mHeaderCount).getCoursewareVos());
            holderMain.rv_item_home_content_recyclerView.setLayoutManager(manager);
            holderMain.rv_item_home_content_recyclerView.setAdapter(courseAdapter);

            // This holder has only the image more button, so only that control forwards the course
            // index.
            holderMain.iv_item_home_content_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeListener.moreCourse(position-mHeaderCount);
                }
            });

        }

    }

    @Override
    public int getItemCount() {


        // Header rows are counted even when mData is empty, so the header and tab still show.
        return mHeaderCount+getContentItemCount();
    }

    private int getContentItemCount() {
        return mData.size();
    }


    /**
     * This is a non-static inner class, so each holder keeps a reference to the adapter. Its
     * public fields can be read outside the adapter, such as by the fragment methods that receive
     * this holder. The private ones are used by onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_fragment_xyhome_to_org;
        private TextView tv_fragment_xyhome_to_enterprise_train;
        private TextView tv_fragment_xyhome_to_special_work;
        private TextView tv_fragment_xyhome_to_money;

        private LinearLayout ll_item_home_head_body_banner;
        public ImageView iv_item_home_head_body_image;


        public IndicatorView indicator_view;
        public BannerViewPager bvp_activity_xy_main_fragment_to_banner_viewpager;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once when the holder is created, so later binds reuse them
            // without searching the row again.
            bvp_activity_xy_main_fragment_to_banner_viewpager = itemView.findViewById(R.id.bvp_activity_xy_main_fragment_to_banner_viewpager);
            indicator_view = itemView.findViewById(R.id.indicator_view);


            tv_fragment_xyhome_to_org = itemView.findViewById(R.id.tv_fragment_xyhome_to_org);
            tv_fragment_xyhome_to_enterprise_train = itemView.findViewById(R.id.tv_fragment_xyhome_to_enterprise_train);
            tv_fragment_xyhome_to_special_work = itemView.findViewById(R.id.tv_fragment_xyhome_to_special_work);
            tv_fragment_xyhome_to_money = itemView.findViewById(R.id.tv_fragment_xyhome_to_money);


            ll_item_home_head_body_banner = itemView.findViewById(R.id.ll_item_home_head_body_banner);
            iv_item_home_head_body_image = itemView.findViewById(R.id.iv_item_home_head_body_image);




        }
    }

    /**
     * Handed to the fragment's initTabLayout. The root and tab fields are public so code outside
     * the adapter can reach them, while the all-course layout is wired here.
     */
    public class TabLayoutViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item_home_tablayout_root;
        public TabLayout tl_item_home_tablayout_tab;
        private LinearLayout ll_item_home_tablayout_allCourse;

        public TabLayoutViewHolder(View itemView) {
            super(itemView);
            ll_item_home_tablayout_root = itemView.findViewById(R.id.ll_item_home_tablayout_root);
            tl_item_home_tablayout_tab = itemView.findViewById(R.id.tl_item_home_tablayout_tab);
            ll_item_home_tablayout_allCourse = itemView.findViewById(R.id.ll_item_home_tablayout_allCourse);
        }
    }

    /**
     * Holder for every course row except the last. It carries both more controls and the new
     * badge, which onBindViewHolder toggles by data index.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private RecyclerView rv_item_home_content_recyclerView;
        private ImageView iv_item_home_content_more;
        private ImageView iv_item_home_content_new;

        private LinearLayout ll_item_home_content_more;


        public MainViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            rv_item_home_content_recyclerView = itemView.findViewById(R.id.rv_item_home_content_recyclerView);
            iv_item_home_content_more = itemView.findViewById(R.id.iv_item_home_content_more);
            iv_item_home_content_new = itemView.findViewById(R.id.iv_item_home_content_new);
            ll_item_home_content_more = itemView.findViewById(R.id.ll_item_home_content_more);
        }
    }

    /**
     * Holder for the final course row, with only a title, a nested list and the image more button.
     */
    public class MainViewLastHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private RecyclerView rv_item_home_content_recyclerView;
        private ImageView iv_item_home_content_more;


        public MainViewLastHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            rv_item_home_content_recyclerView = itemView.findViewById(R.id.rv_item_home_content_recyclerView);
            iv_item_home_content_more = itemView.findViewById(R.id.iv_item_home_content_more);
        }
    }

    /**
     * 内部接口回调
     */
    public interface HomeListener {

        /**
         * Receives the fixed codes 1 to 6 set in onBindViewHolder for the header and tab
         * shortcuts.
         */
        void click(int type);
        /**
         * Receives an index into mData with mHeaderCount already subtracted, not an adapter
         * position.
         */
        void moreCourse(int position);
    }


}
