/*
 * Shows a paged list of Estimate entries for the course whose id is read from
 * XYkeJianActivity.courseId, with a header view that holds five images and the controls for adding
 * or editing the user's own entry. onActivityCreated runs the steps in a fixed order: it builds
 * the views, then the API client and query map, then the listeners, then the first request. Each
 * request reuses one shared map, sets the current pageIndex, and appends the results to
 * mEstimateList, which the adapter displays. Scrolling to the bottom while idle loads the next
 * page. Tapping the retry layout, or returning from PingjiaActivity with result code 1, clears the
 * list and reloads from page 1.
 */
package com.ixsarix.android.college.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.PingjiaActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.adapter.ViewPagerTab2ListviewFragmentAdpater;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.EstimateObj;
import com.ixsarix.android.college.domain.KejianEstimate;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Estimate;
import com.ixsarix.android.college.newykt.business.course.entity.EstimateResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerTab2ListViewFragment extends BaseFragment {
    private View view;
    private View heardview;

    private ObservableListView listView;
    private ViewPagerTab2ListviewFragmentAdpater ViewPagerTab2ListviewFragmentAdpater;
    private LinearLayout ll_xingxing;
    private TextView tv_xiugaipinglun;

    private EstimateObj estimateObj = new EstimateObj();
    private int ros = 1;
    private List<KejianEstimate> kejianEstimateList = new ArrayList<>();
    private int count;
    private String courseid;
    /**
     * Set to true in init, so setUserVisibleHint only touches the activity's views after this
     * fragment has been set up; earlier hint calls are ignored.
     */
    private boolean isCreate = false;
    /**
     * ilustrateCount, value and mEstimateId are copied from the user's own estimate when a
     * response contains one, and are passed to PingjiaActivity when the edit control is tapped.
     */
    private String ilustrateCount;
    private ImageView iv_xiugaipingjia;
    private int value;

    /**
     * 课件评论的
     */
    private int pageIndex = 1;
    /**
     * The adapter receives this list in initView, and the code only changes it in place (clear,
     * add, addAll) and then calls notifyDataSetChanged.
     */
    private List<Estimate> mEstimateList = new ArrayList<>();
    private String mEstimateId;
    private ImageView image_xingxing1;
    private ImageView image_xingxing2;
    private ImageView image_xingxing3;
    private ImageView image_xingxing4;
    private ImageView image_xingxing5;
    private YktApi api;
    private LinearLayout fragment2LlProcResult;
    /**
     * Query parameters shared by every request: coursewareId and pageSize are set once in init,
     * while pageIndex and userId are overwritten before each call.
     */
    private Map map;
    /**
     * 是否是最后一页数据
     */
    private boolean mIsLastPage = false;
    /**
     * True from the start of a request until its success or failure callback runs; together with
     * mIsLastPage it stops the scroll listener from starting overlapping loads or loading past the
     * end.
     */
    private boolean mIsLoading = false;
    private ProcessResult processResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView looks up the list view inside it later.
        view = inflater.inflate(R.layout.fragment_listview2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        heardview = getLayoutInflater(savedInstanceState).inflate(R.layout.view_pager_tab_fragment_listview_heard, null);
        // initView must run first because it creates processResult and the header lookups. init
        // creates api and map, and both initListener and initEstimateInfo depend on these.
        initView();
        init();
        initListener();
        initEstimateInfo();
    }

    private void initView() {
        processResult = ProcessResult.getInstants(getActivity());
        listView = (ObservableListView) view.findViewById(R.id.scroll);

        tv_xiugaipinglun = (TextView) heardview.findViewById(R.id.tv_xiugaipinglun);
        iv_xiugaipingjia = (ImageView) heardview.findViewById(R.id.iv_xiugaipingjia);
        //星星
        image_xingxing1 = (ImageView) heardview.findViewById(R.id.image_xingxing1);
        image_xingxing2 = (ImageView) heardview.findViewById(R.id.image_xingxing2);
        image_xingxing3 = (ImageView) heardview.findViewById(R.id.image_xingxing3);
        image_xingxing4 = (ImageView) heardview.findViewById(R.id.image_xingxing4);
        image_xingxing5 = (ImageView) heardview.findViewById(R.id.image_xingxing5);

        // The header takes position 0 and is counted by getCount, which the scroll listener's
        // bottom check relies on.
        listView.addHeaderView(heardview);
        ViewPagerTab2ListviewFragmentAdpater = new ViewPagerTab2ListviewFragmentAdpater(getActivity(), mEstimateList);
        listView.setAdapter(ViewPagerTab2ListviewFragmentAdpater);
        listView.setTouchInterceptionViewGroup((ViewGroup) getActivity().findViewById(R.id.container));
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }

        ll_xingxing = (LinearLayout) heardview.findViewById(R.id.ll_xingxing);
        // Looked up in the activity's layout, not the fragment's own view; failures show it and
        // successes hide it.
        fragment2LlProcResult = (LinearLayout) getActivity().findViewById(R.id.fragment2_ll_procResult);
    }

    private void init() {
        isCreate = true;
        // Read once at setup from a static field on the activity; whatever value it holds then
        // goes into every request.
        courseid = XYkeJianActivity.courseId;
        api = YktNoTokenApiFactory.get();
        map = new HashMap<>();
        map.put("coursewareId", courseid);
        map.put("pageSize", 10);
    }

    private void initListener() {
        ll_xingxing.setOnClickListener(llOnClichPingjia);
        tv_xiugaipinglun.setOnClickListener(llOnClichPingjiaXG);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only once scrolling stops with the last row visible. For example, the
                // header plus 10 rows gives a count of 11, so the listener triggers when position
                // 10 is visible.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!mIsLastPage && !mIsLoading) {
                        initEstimateInfoLoginMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        fragment2LlProcResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to page 1 and clears the rows before reloading, so rows from the failed
                // session are not kept alongside the new page 1.
                pageIndex = 1;
                mEstimateList.clear();
                ViewPagerTab2ListviewFragmentAdpater.notifyDataSetChanged();
                initEstimateInfo();
            }
        });
    }

    /**
     * 评价
     */
    View.OnClickListener llOnClichPingjia = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((XYkeJianActivity) getActivity()).getVoursewareInfo();
            try {
                // Opens PingjiaActivity in new-entry mode (collectionType "0") only when
                // getVoursewareInfo returns "1". If that call throws, for example on a null
                // return, the catch block picks a toast based on getState.
                if (((XYkeJianActivity) getActivity()).getVoursewareInfo().equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PingjiaActivity.class);
                    intent.putExtra("courseid", courseid);
                    intent.putExtra("collectionType", "0");
                    // Request code 1. onActivityResult checks only the result code, not this
                    // request code.
                    startActivityForResult(intent, 1);
                }
            } catch (Exception e) {
                if (((XYkeJianActivity) getActivity()).getState().equals("1")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.xy_pay_kejian), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.xy_injo), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 加载评论 拿到评论信息 并刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload. It shows the edit controls, clears both lists, and
        // restarts from page 1 so the user's changed entry is fetched again.
        if (resultCode == 1) {
            tv_xiugaipinglun.setVisibility(View.VISIBLE);
            iv_xiugaipingjia.setVisibility(View.VISIBLE);
            kejianEstimateList.clear();
            pageIndex = 1;
            mEstimateList.clear();
            ViewPagerTab2ListviewFragmentAdpater.notifyDataSetChanged();
            initEstimateInfo();
        }
    }

    View.OnClickListener llOnClichPingjiaXG = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The edit path requires getIsInjon() to return 1. It opens PingjiaActivity with
            // collectionType "1" and passes the saved value, estimate id and text from the last
            // response.
            if (((XYkeJianActivity) getActivity()).getIsInjon() == 1) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PingjiaActivity.class);
                intent.putExtra("courseid", courseid);
                intent.putExtra("collectionType", "1");
                intent.putExtra("value", value);
                intent.putExtra("estimateId", mEstimateId);
                intent.putExtra("ilustrateCount", ilustrateCount);
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.xy_injo), Toast.LENGTH_SHORT).show();
            }

        }
    };

    private void initEstimateInfo() {
        // The alert shown here is hidden by hideAlert on success; on failure it is replaced by
        // showAlert(-10).
        processResult.showAlert(-2);
        mIsLoading = true;
        map.put("pageIndex", pageIndex);
        // userId is read from SpUtil under "elecId" on every request, not cached in init.
        map.put("userId", SpUtil.getSpUtil(getActivity()).get("elecId"));
        RxUtil.subscribeWithLife2(api.pageEstimate(map), getActivity(), new HttpCallBack<ResponseResult<EstimateResponse>>() {
            @Override
            public void onSuccess(ResponseResult<EstimateResponse> result) {
                processResult.hideAlert();
                mIsLoading = false;
                fragment2LlProcResult.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                EstimateResponse response = result.data;
                if (response != null) {
                    Page<Estimate> page = response.getEstimateList();
                    // The user's own estimate is placed at the top only on page 1, and only when
                    // its id is non-empty, so later pages never add it again.
                    if (1 == pageIndex && response.getMyEstimate() != null &&
                            !StringUtil.isEmpty(response.getMyEstimate().getEstimateId())) {
                        mEstimateList.add(response.getMyEstimate());
                    }
                    if (page != null && page.list != null) {
                        mEstimateList.addAll(page.list);
                    }
                    // A missing page is treated as the last page, which stops further scroll
                    // loads.
                    if (page != null) {
                        mIsLastPage = page.isLastPage;
                    } else {
                        mIsLastPage = true;
                    }
                    // Runs for any page whose response includes the user's estimate. Disabling
                    // ll_xingxing blocks the new-entry path, so from then on changes go through
                    // the edit control.
                    if (response.getMyEstimate() != null &&
                            !StringUtil.isEmpty(response.getMyEstimate().getEstimateId())) {
                        tv_xiugaipinglun.setVisibility(View.VISIBLE);
                        iv_xiugaipingjia.setVisibility(View.VISIBLE);

                        ll_xingxing.setClickable(false);
                        ilustrateCount = response.getMyEstimate().getIlustrate();
                        mEstimateId = response.getMyEstimate().getEstimateId();
                        value = response.getMyEstimate().getValue();
                        pingjiaXingji(value);
                    }
                } else {
                    // A response with no data also ends paging.
                    mIsLastPage = true;
                }
                ViewPagerTab2ListviewFragmentAdpater.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Hides the list and shows the retry layout. Its click handler resets pageIndex to
                // 1 before reloading.
                processResult.showAlert(-10);
                mIsLoading = false;
                listView.setVisibility(View.GONE);
                fragment2LlProcResult.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initEstimateInfoLoginMore() {
        processResult.showAlert(-2);
        // Advances the page before the request. For example, after page 1 loads, the next bottom
        // hit requests pageIndex 2 and appends its rows below the existing ones.
        pageIndex++;
        initEstimateInfo();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void pingjiaXingji(int value) {
        // A value from 1 to 5 gives that many leading images the kejian_pj_starselect_btn drawable
        // and the rest kejian_pj_star_btn. For example, 3 sets images 1 to 3 to the first drawable
        // and images 4 and 5 to the second. Any other value leaves the images unchanged.
        switch (value) {
            case 1:
                image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing2.setImageResource(R.drawable.kejian_pj_star_btn);
                image_xingxing3.setImageResource(R.drawable.kejian_pj_star_btn);
                image_xingxing4.setImageResource(R.drawable.kejian_pj_star_btn);
                image_xingxing5.setImageResource(R.drawable.kejian_pj_star_btn);
                break;
            case 2:
                image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing2.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing3.setImageResource(R.drawable.kejian_pj_star_btn);
                image_xingxing4.setImageResource(R.drawable.kejian_pj_star_btn);
                image_xingxing5.setImageResource(R.drawable.kejian_pj_star_btn);
                break;
            case 3:
                image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing2.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing3.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing4.setImageResource(R.drawable.kejian_pj_star_btn);
                image_xingxing5.setImageResource(R.drawable.kejian_pj_star_btn);
                break;
            case 4:
                image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing2.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing3.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing4.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing5.setImageResource(R.drawable.kejian_pj_star_btn);
                break;
            case 5:
                image_xingxing1.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing2.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing3.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing4.setImageResource(R.drawable.kejian_pj_starselect_btn);
                image_xingxing5.setImageResource(R.drawable.kejian_pj_starselect_btn);
                break;
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only after init has run, this shows ll_soucang and hides ll_liulan on the hosting
        // activity.
        if (isVisibleToUser && isCreate) {
            ((XYkeJianActivity) getActivity()).ll_soucang.setVisibility(View.VISIBLE);
            ((XYkeJianActivity) getActivity()).ll_liulan.setVisibility(View.GONE);
        }
    }

}
