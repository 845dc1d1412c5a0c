/*
 * Shows a drop-down filter with two linked lists: the left holds open areas (type 1) or course
 * categories (type 2), and the right holds the cities or child courses of the selected left entry,
 * each with a check flag. setData loads the left list and selects its first entry. A left tap
 * (leftClick) rebuilds the right list, and a right tap (rightClick) writes the check flag back
 * onto the child object inside the left list. Confirm hands that same left list, with its updated
 * flags, to the listener, while reset only notifies it; both buttons then dismiss.
 */
package com.ixsarix.android.college.newykt.business.specialwork.popupwindow;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.OpenClassSearchLeftAdapter;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.OpenClassSearchRightAdapter;
import com.ixsarix.android.college.newykt.business.specialwork.entity.City;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpenArea;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 开放课堂搜索popupwindow
 */
public class OpenClassSearchPopupWindow extends PopupWindow implements OpenClassSearchLeftAdapter.OpenClassSearchLeftListener, OpenClassSearchRightAdapter.OpenClassRightRightListener {
    private Context mContext;
    private OpenClassSearchPopupwindowListener mListener;
    /**
     * Copied into both adapters by setData; any value other than 1 or 2 leaves the right list
     * empty after leftClick.
     */
    private int mClickType;//根据这个判断选择的城市还是课程分类，1:城市，2；课程分类
    private OpenClassSearchLeftAdapter mOpenClassSearchLeftAdapter;
    private OpenClassSearchRightAdapter mOpenClassSearchRightAdapter;
    /**
     * Holds OpenArea or Course objects depending on mClickType; the raw type lets one list serve
     * both kinds.
     */
    private List mListLeft = new ArrayList();
    /**
     * Holds an empty list as its first element, followed by the children of the selected left
     * entry.
     */
    private List mListRight = new ArrayList();
    private LinearLayoutManager managerLeft, managerRight;

    public OpenClassSearchPopupWindow(Context context, OpenClassSearchPopupwindowListener listener) {
        this.mContext = context;
        this.mListener = listener;
        initPopupWindow();
    }

    /**
     * Neither focusable nor outside-touchable, so the popup does not close itself on outside
     * touches; it closes through its two buttons or an external dismiss call.
     */
    private void initPopupWindow() {
        setAnimationStyle(R.style.AnimTopMiddle);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_open_class_search, null);
        setContentView(view);
        initView(view);
        initListener();
    }

    /**
     * Both adapters receive the list fields themselves, so later updates clear and refill those
     * same lists and call notifyDataSetChanged instead of replacing adapters. This popup serves as
     * the click callback for both lists.
     */
    private void initListener() {
        //左列表adapter
        mOpenClassSearchLeftAdapter = new OpenClassSearchLeftAdapter(mContext, mListLeft, this);
        managerLeft = new LinearLayoutManager(mContext);
        managerLeft.setOrientation(LinearLayoutManager.VERTICAL);
        rv_popupwindow_open_class_search_left.setLayoutManager(managerLeft);
        rv_popupwindow_open_class_search_left.setAdapter(mOpenClassSearchLeftAdapter);
        //右列表adapter
        mOpenClassSearchRightAdapter = new OpenClassSearchRightAdapter(mContext, mListRight, this);
        managerRight = new LinearLayoutManager(mContext);
        managerRight.setOrientation(LinearLayoutManager.VERTICAL);
        rv_popupwindow_open_class_search_right.setLayoutManager(managerRight);
        rv_popupwindow_open_class_search_right.setAdapter(mOpenClassSearchRightAdapter);
        //重置
        tv_popupwindow_open_class_search_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.reset();
                OpenClassSearchPopupWindow.this.dismiss();
            }
        });
        //确定
        tv_popupwindow_open_class_search_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes mListLeft itself, not a copy; the chosen items are the children whose
                // check flag was set through rightClick.
                mListener.confirm(mListLeft);
                OpenClassSearchPopupWindow.this.dismiss();
            }
        });
    }

    private void initView(View view) {
        rv_popupwindow_open_class_search_left = (RecyclerView) view.findViewById(R.id.rv_popupwindow_open_class_search_left);
        rv_popupwindow_open_class_search_right = (RecyclerView) view.findViewById(R.id.rv_popupwindow_open_class_search_right);
        tv_popupwindow_open_class_search_dimiss = (TextView) view.findViewById(R.id.tv_popupwindow_open_class_search_dimiss);
        tv_popupwindow_open_class_search_confirm = (TextView) view.findViewById(R.id.tv_popupwindow_open_class_search_confirm);
    }

    /***********************************搜索popupwindow接口*****************/
    public interface OpenClassSearchPopupwindowListener {
        void confirm(List mList);//确定按钮

        void reset();//重置按钮
    }

    /*根据标记设置数据，1是城市，2是课程*/
    public void setData(int i, List mList) {
        // The elements are copied into mListLeft instead of keeping the caller's list, but the
        // objects are shared, so check changes reach the caller's items.
        this.mClickType = i;
        this.mListLeft.clear();
        this.mListLeft.addAll(mList);
        //adapter刷新数据
        mOpenClassSearchLeftAdapter.mClickType = mClickType;
        mOpenClassSearchRightAdapter.mClickType = mClickType;
        // Selection is reset to the first left entry before leftClick(0), since rightClick reads
        // mPosition to find the parent entry.
        mOpenClassSearchLeftAdapter.mPosition = 0;
        leftClick(0);
        mOpenClassSearchLeftAdapter.notifyDataSetChanged();
    }

    /***********************************左边列表点击接口*****************/
    @Override
    public void leftClick(int position) {
        // Clearing first means an empty left list leaves the right list empty; in that case mSize
        // keeps its previous value.
        this.mListRight.clear();
        if (mListLeft.size() > 0) {
            if (1 == mClickType) {//城市
                // The assignment from the raw list is unchecked; it relies on setData having been
                // given OpenArea items for type 1.
                List<OpenArea> areas = mListLeft;
                // Example: cities with check flags 1, 0, 1 give mSize 2 and a right list of four
                // entries: the empty list at index 0, then the three cities.
                mOpenClassSearchRightAdapter.mSize = getSize(areas.get(position).getCities(), null);
                List<City> cities = new ArrayList<>();
                // This empty list sits at index 0 of the right list, ahead of the children.
                mListRight.add(cities);
                mListRight.addAll(areas.get(position).getCities());
            } else if (2 == mClickType) {//课程
                List<Course> mCourses = mListLeft;
                mOpenClassSearchRightAdapter.mSize = getSize(null, mCourses.get(position).getChildren());
                List<Course> courses = new ArrayList<>();
                mListRight.add(courses);
                mListRight.addAll(mCourses.get(position).getChildren());
            }
        }
        //刷新right数据
        mOpenClassSearchRightAdapter.notifyDataSetChanged();
    }

    /***********************************右边列表点击接口*****************/
    @Override
    public void rightClick(int position, int click) {
        // position indexes the selected left entry's children directly, not mListRight, whose
        // extra leading entry shifts its indices by one; mSize is not recounted here.
        if (1 == mClickType) {//城市
            OpenArea openArea = (OpenArea) mListLeft.get(mOpenClassSearchLeftAdapter.mPosition);
            City city = openArea.getCities().get(position);
            city.setCheck(click);
        } else if (2 == mClickType) {//课程
            Course mCourse = (Course) mListLeft.get(mOpenClassSearchLeftAdapter.mPosition);
            Course course = mCourse.getChildren().get(position);
            course.setCheck(click);
        }
    }

    /*获取选中的数量*/
    private int getSize(List<City> cities, List<Course> courses) {
        // Counts entries whose check flag is 1, reading cities for type 1 and courses otherwise.
        // Any exception, such as one from the null list passed for the unused kind, yields 0.
        try {
            int size = 0;
            if (1 == mClickType) {
                for (int i = 0; i < cities.size(); i++) {
                    int check = cities.get(i).getCheck();
                    if (1 == check) {
                        size++;
                    }
                }
            } else {
                for (int i = 0; i < courses.size(); i++) {
                    int check = courses.get(i).getCheck();
                    if (1 == check) {
                        size++;
                    }
                }
            }
            return size;
        } catch (Exception e) {
            return 0;
        }

    }

    private RecyclerView rv_popupwindow_open_class_search_left, rv_popupwindow_open_class_search_right;
    private TextView tv_popupwindow_open_class_search_dimiss, tv_popupwindow_open_class_search_confirm;
}
