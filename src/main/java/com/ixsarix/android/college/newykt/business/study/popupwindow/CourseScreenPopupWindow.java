/*
 * Shows a course filter popup with three lists: a middle list of fixed sort or price options, and
 * a left/right pair where picking a left course fills the right list with that course's children.
 * setData chooses which lists are visible and refills the lists the adapters share. Taps come back
 * through the three adapter listener callbacks, and the popup forwards the final choice to the
 * CourseScreenPopupwindowListener given at construction.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.study.adapter.CourseScreenLeftAdapter;
import com.ixsarix.android.college.newykt.business.study.adapter.CourseScreenMidAdapter;
import com.ixsarix.android.college.newykt.business.study.adapter.CourseScreenRightAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程筛选弹出窗
 */

public class CourseScreenPopupWindow extends PopupWindow implements CourseScreenLeftAdapter.CourseScreenLeftListener, CourseScreenRightAdapter.CourseScreenRightListener, CourseScreenMidAdapter.CourseScreenMidListener {
    private Context mContext;
    private RecyclerView rv_popupwindow_course_screen_left;
    private RecyclerView rv_popupwindow_course_screen_right;
    private RecyclerView rv_popupwindow_course_screen_mid;

    /**
     * These lists are handed to the adapters once and later refilled in place with clear and
     * addAll, so they must not be reassigned or the adapters would keep showing the old instances.
     */
    private List<Course> mCourseList = new ArrayList<>();
    private List<Course> mCourseListRight = new ArrayList<>();
    private List<String> mMidList = new ArrayList<>();
    private CourseScreenMidAdapter mCourseScreenMidAdapter;
    private CourseScreenRightAdapter mCourseScreenRightAdapter;
    private CourseScreenLeftAdapter mCourseScreenLeftAdapter;

    private LinearLayoutManager managerLeft;
    private LinearLayoutManager managerRight;
    private LinearLayoutManager managerMid;

    private CourseScreenPopupwindowListener mListener;
    /**
     * Holds the last mode set by setData with 1 or 3; mode 2 leaves it unchanged, and midClick
     * reads it to choose which owner callback to fire.
     */
    private int mClickType;

    public CourseScreenPopupWindow(Context context, CourseScreenPopupwindowListener mListener) {
        this.mContext = context;
        this.mListener = mListener;
        initPopupWindow();
    }

    private void initPopupWindow() {
        this.setAnimationStyle(R.style.AnimTopMiddle);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches are not used to dismiss the popup, so closing it is left to the owner.
        this.setOutsideTouchable(false);
        this.setFocusable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_course_screen, null);
        this.setContentView(view);

        // initView must run first, because initListener attaches adapters to the RecyclerView
        // fields that initView fills, which would otherwise still be null.
        initView(view);
        initListener();
    }


    private void initListener() {

        mCourseScreenLeftAdapter = new CourseScreenLeftAdapter(mContext, mCourseList, this);
        managerLeft = new LinearLayoutManager(mContext);
        managerLeft.setOrientation(LinearLayoutManager.VERTICAL);
        rv_popupwindow_course_screen_left.setLayoutManager(managerLeft);
        rv_popupwindow_course_screen_left.setAdapter(mCourseScreenLeftAdapter);

        mCourseScreenRightAdapter = new CourseScreenRightAdapter(mContext, mCourseListRight, this);
        managerRight = new LinearLayoutManager(mContext);
        managerRight.setOrientation(LinearLayoutManager.VERTICAL);
        rv_popupwindow_course_screen_right.setLayoutManager(managerRight);
        rv_popupwindow_course_screen_right.setAdapter(mCourseScreenRightAdapter);

        mCourseScreenMidAdapter = new CourseScreenMidAdapter(mContext, mMidList, this);
        managerMid = new LinearLayoutManager(mContext);
        managerMid.setOrientation(LinearLayoutManager.VERTICAL);
        rv_popupwindow_course_screen_mid.setLayoutManager(managerMid);
        rv_popupwindow_course_screen_mid.setAdapter(mCourseScreenMidAdapter);
    }

    private void initView(View view) {

        rv_popupwindow_course_screen_left = view.findViewById(R.id.rv_popupwindow_course_screen_left);
        rv_popupwindow_course_screen_right = view.findViewById(R.id.rv_popupwindow_course_screen_right);
        rv_popupwindow_course_screen_mid = view.findViewById(R.id.rv_popupwindow_course_screen_mid);

    }

    //paiXu 1.综合排序  2个性化排序 3价格筛选
    public void setData(int paixu, List<Course> courseList) {

        // Modes 1 and 3 show only the middle list and ignore courseList; any value other than 1, 2
        // or 3 changes nothing.
        if (1 == paixu) {
            rv_popupwindow_course_screen_left.setVisibility(View.GONE);
            rv_popupwindow_course_screen_right.setVisibility(View.GONE);
            rv_popupwindow_course_screen_mid.setVisibility(View.VISIBLE);
            mMidList.clear();
            mMidList.add("人气最高");
            mMidList.add("价格最高");
            mMidList.add("价格最低");
            mClickType = paixu;
            mCourseScreenMidAdapter.notifyDataSetChanged();

        } else if (2 == paixu) {
            // Mode 2 needs a non-empty courseList, since leftClick(0) below reads its first entry.
            mCourseList.clear();
            mCourseList.addAll(courseList);
            // Resets the left adapter's mPosition to 0 so it matches leftClick(0), which loads the
            // first course's children.
            mCourseScreenLeftAdapter.mPosition = 0;
            rv_popupwindow_course_screen_left.setVisibility(View.VISIBLE);
            rv_popupwindow_course_screen_right.setVisibility(View.VISIBLE);
            rv_popupwindow_course_screen_mid.setVisibility(View.GONE);
            leftClick(0);
            mCourseScreenLeftAdapter.notifyDataSetChanged();
        } else if (3 == paixu) {
            rv_popupwindow_course_screen_left.setVisibility(View.GONE);
            rv_popupwindow_course_screen_right.setVisibility(View.GONE);
            rv_popupwindow_course_screen_mid.setVisibility(View.VISIBLE);
            mMidList.clear();
            mMidList.add("免费");
            mMidList.add("50以下");
            mMidList.add("50-100");
            mMidList.add("100-500");
            mMidList.add("500-1000");
            mMidList.add("1000以上");
            mClickType = paixu;
            mCourseScreenMidAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void leftClick(int position) {
        // Replaces the right list with the children of the left course at position, which must be
        // a valid index into mCourseList.
        mCourseListRight.clear();
        mCourseListRight.addAll(mCourseList.get(position).getChildren());
        mCourseScreenRightAdapter.notifyDataSetChanged();
    }

    @Override
    public void rightClick(String courseId, String courseName) {
        mListener.CorseScreenCourseCheck(courseId, courseName);
    }

    @Override
    public void midClick(int position) {
        // Only modes 1 and 3 fill the middle list, so only those two values lead to a callback
        // here.
        if (1 == mClickType) {

            mListener.CorseScreenCourseZhpx(position);

        } else if (3 == mClickType) {
            // Example: in mode 3, tapping position 2 sends the six-entry price list together with
            // 2, where entry 2 is "50-100"; mode 1 sends only the index, 0 to 2.
            mListener.CorseScreenCourseJgsx(mMidList, position);
        }
    }


    /**
     * Callbacks to the owner: the sort index for mode 1, the course id and name picked in the
     * right list, and the price list with the chosen index for mode 3.
     */
    public interface CourseScreenPopupwindowListener {
        void CorseScreenCourseZhpx(int paixu);
        void CorseScreenCourseCheck(String courseId, String courseName);
        void CorseScreenCourseJgsx(List<String> priceList, int position);
    }

}
