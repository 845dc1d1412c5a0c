/*
 * Shows a course's introduction tab. Once the host activity exists, it links the scroll view to
 * the activity's container and scroll callbacks. It then requests the courseware for the host's
 * static course id and the "elecId" value from SpUtil, and fills three text views with the
 * synopsis, target group and agency. A response with no data shows a no-data toast instead. When
 * the tab becomes visible after setup, it shows the host's ll_soucang bar and hides ll_liulan.
 */
package com.ixsarix.android.college.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

/**
 * 介绍
 *
 */
public class ViewPagerTab0ListViewFragment extends BaseFragment {
    private View view = null;

    private TextView coursewareSynopsis;// 介绍

    private TextView coursewareCrowd;// 对象

    private TextView agency;// 培训机构

    private YktApi api;

    private LoginInfo loginInfo;
    /**
     * Set in onActivityCreated. setUserVisibleHint can run before the view and activity exist, so
     * it ignores visibility changes until this is true.
     */
    private boolean isCreate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scroll, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreate = true;
        // Must be assigned before initData runs, because initData calls api directly.
        api = YktNoTokenApiFactory.get();
        Activity parentActivity = getActivity();
        ObservableScrollView listView = (ObservableScrollView) view.findViewById(R.id.scroll);
        coursewareSynopsis = (TextView) view.findViewById(R.id.coursewareSynopsis);

        coursewareCrowd = (TextView) view.findViewById(R.id.coursewareCrowd);

        agency = (TextView) view.findViewById(R.id.agency);
        // Registers the activity's R.id.container as the view group allowed to intercept this
        // scroll view's touches. The lookup goes through the activity, not the fragment's own
        // view.
        listView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));

        // Scroll events are forwarded only if the host implements the callbacks. Otherwise the
        // scroll view reports nothing.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        initData();
    }

    public void initData() {
        // Reads a static field on XYkeJianActivity, so it is whatever course id that activity last
        // stored.
        String courseId = XYkeJianActivity.courseId;

        // The request is bound to getActivity()'s lifecycle. Only onSuccess is overridden, so
        // failures fall to HttpCallBack's own handling.
        RxUtil.subscribeWithLife(api.getCoursewareById(courseId, SpUtil.getSpUtil(activity).get("elecId")), getActivity(), new
                HttpCallBack<ResponseResult<Courseware>>() {
                    @Override
                    public void onSuccess(ResponseResult<Courseware> courseware) {
                        Courseware courseware11 = courseware.data;
                        // A response with a null data field leaves the three text views unchanged
                        // and shows the no-data string as a toast.
                        if (courseware11 != null) {
                            coursewareSynopsis.setText(courseware11.getCoursewareSynopsis());
                            coursewareCrowd.setText(courseware11.getCoursewareCrowd());
                            agency.setText(courseware11.getAgency());
                        } else {
                            //未数据，或数据错误
                            ToastUtil.getInstance().showToast(getActivity().getResources().getString(R.string.xy_no_data));
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isCreate guard keeps this from touching the host before onActivityCreated. The cast
        // assumes the host is XYkeJianActivity.
        if (isVisibleToUser && isCreate) {
            ((XYkeJianActivity) getActivity()).ll_soucang.setVisibility(View.VISIBLE);
            ((XYkeJianActivity) getActivity()).ll_liulan.setVisibility(View.GONE);
        }
    }
}
