/*
 * Shows a paged, pull-to-refresh list of open class search results from the server, filtered by a
 * search type taken from the fragment arguments and by cities and course ids the user ticks in a
 * dropdown popup. onActivityCreated wires the views, a local broadcast receiver and the popup,
 * then requests the first page alongside the area and course trees that feed the popup. pageIndex,
 * mCity and mCourseIdMin are shared state read by openingInquiry; refresh, the broadcast, becoming
 * visible, confirm and reset all set pageIndex back to 1 before requesting. Tapping sign on a row
 * checks the stored login and real-name state, then location permission, before opening the
 * agreement screen with that row.
 */
package com.ixsarix.android.college.newykt.business.specialwork.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.XYAddAgreementActivity;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.OpenClassSearchAdapter;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpenArea;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpenClassSearchInfo;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpeningInquiryPagePaPam;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.OpenClassSearchPopupWindow;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's item-click listener (sign) and as the popup's listener (confirm, reset),
 * so both report back into this fragment's shared filter state.
 */
public class OpenClassSearchFragment extends BaseFragment implements OpenClassSearchAdapter.ItemClickListener, OpenClassSearchPopupWindow.OpenClassSearchPopupwindowListener {

    private View view;
    private XRecyclerView xrv_fragment_open_class_search_recyclerView;
    private LinearLayout ll_fragment_open_class_search_area;
    private TextView tv_fragment_open_class_search_area;
    private View view_fragment_open_class_search_alpha;
    private LinearLayout ll_fragment_open_class_search_screen;
    private LinearLayout ll_fragment_open_class_search_course;
    private TextView tv_fragment_open_class_search_course;

    private LinearLayoutManager manager;
    private OpenClassSearchAdapter mAdapter;
    /**
     * 1-based page number sent with the next query; onLoadMore increments it and onFailure steps
     * it back, and every other path sets it to 1, so it stays at 1 or above.
     */
    private int pageIndex = 1;
    /**
     * Rows handed to the adapter at construction; openingInquiry clears and appends to this same
     * list object and then notifies the adapter.
     */
    private List<OpenClassSearchInfo> mCourseSitTimeList = new ArrayList<>();
    private YktApi api;
    private SettingApi sApi;
    /**
     * Set in init so setUserVisibleHint, which can be called before the views exist, reloads only
     * after onActivityCreated has run.
     */
    private boolean isCreate = false;
    private OpeningInquiryPagePaPam openingInquiryPagePaPam;
    private BroadcastReceiver mItemViewListClickReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Read from the "searchType" argument in init, passed to the adapter and sent with every
     * query.
     */
    private int mSearchType;
    private OpenClassSearchPopupWindow mOpenClassSearchPopupWindow;
    /**
     * Also lets each header's click handler tell whether a showing popup belongs to it, so a
     * second tap on the same header closes the popup.
     */
    private int mClickType;//1区域 2课程

    /**
     * Filled by getTreeSiteArea and initCourseTree and handed to the popup; getCityString and
     * getCourseIdMinString later read the check flags on their entries.
     */
    private List<OpenArea> mOpenAreaList = new ArrayList<>();
    private List<Course> mCourseList = new ArrayList<>();

    /**
     * Both start as null, so the first query sends null; afterwards they hold either an empty
     * string or a comma-joined list of selections.
     */
    private String mCity;
    private String mCourseIdMin;

    /**
     * Kept in fields because auth finishes asynchronously and needs the tapped row's data once its
     * network call returns.
     */
    private int testType;
    private OpenClassSearchInfo mOpenClassSearchInfo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and looks up views; adapters, listeners and loading wait for
        // onActivityCreated.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.new_fragment_open_class_search, container, false);
        xrv_fragment_open_class_search_recyclerView = view.findViewById(R.id.xrv_fragment_open_class_search_recyclerView);
        ll_fragment_open_class_search_area = view.findViewById(R.id.ll_fragment_open_class_search_area);
        tv_fragment_open_class_search_area = view.findViewById(R.id.tv_fragment_open_class_search_area);
        view_fragment_open_class_search_alpha = view.findViewById(R.id.view_fragment_open_class_search_alpha);
        ll_fragment_open_class_search_screen = view.findViewById(R.id.ll_fragment_open_class_search_screen);
        ll_fragment_open_class_search_course = view.findViewById(R.id.ll_fragment_open_class_search_course);
        tv_fragment_open_class_search_course = view.findViewById(R.id.tv_fragment_open_class_search_course);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first: it creates api and the query parameter object that openingInquiry
        // uses, and reads mSearchType before initListener passes it to the adapter.
        // initPopupwindow must run before any header tap, because the click handlers call the
        // popup without a null check.
        init();
        initListener();
        broad();
        initPopupwindow();
        openingInquiry();
        getTreeSiteArea();
        initCourseTree();


    }


    private void init() {

        isCreate = true;
        api = YktApiFactory.get();
        sApi = SettingApiFactory.get();

        openingInquiryPagePaPam = new OpeningInquiryPagePaPam();
        // Every query asks for 10 rows per page.
        openingInquiryPagePaPam.setPageSize(10);
        // getInt returns 0 when the key is absent; the fragment must be created with an arguments
        // bundle, since getArguments is called without a null check.
        mSearchType = this.getArguments().getInt("searchType");

    }

    private void broad() {
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter();
        // Another screen triggers a full reload by sending this action with a "data" extra equal
        // to "refresh"; any other payload is ignored.
        intentFilter.addAction("android.intent.action.specialwork.refresh");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("data");

                if ("refresh".equals(msg)) {
                    pageIndex = 1;
                    // Without a host activity only pageIndex is reset and nothing is requested.
                    if (activity != null) {
                        mCity = "";
                        mCourseIdMin = "";
                        // Load-more has to be turned back on because openingInquiry disables it
                        // once a last page has arrived.
                        xrv_fragment_open_class_search_recyclerView.setLoadingMoreEnabled(true);
                        openingInquiry();
                        getTreeSiteArea();
                        initCourseTree();
                    }
                }

            }
        };
        // Registered for the life of the fragment instance rather than only while it is visible;
        // onDestroy removes it.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    private void initListener() {
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new OpenClassSearchAdapter(activity, mCourseSitTimeList, this, mSearchType);
        xrv_fragment_open_class_search_recyclerView.setLayoutManager(manager);
        xrv_fragment_open_class_search_recyclerView.setAdapter(mAdapter);

        // 支持下拉刷新上拉加载更多
        xrv_fragment_open_class_search_recyclerView.setPullRefreshEnabled(true);
        xrv_fragment_open_class_search_recyclerView.setLoadingMoreEnabled(true);
        xrv_fragment_open_class_search_recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts at page 1 but keeps the current city and course filters; the
                // old rows are cleared only when the page-1 response arrives.
                pageIndex = 1;
                xrv_fragment_open_class_search_recyclerView.setLoadingMoreEnabled(true);
                openingInquiry();
            }

            @Override
            public void onLoadMore() {
                // Example: with pages 1 and 2 loaded, pageIndex becomes 3 here; if that request
                // fails, onFailure puts it back to 2, so the next pull asks for 3 again.
                pageIndex++;
                openingInquiry();

            }
        });

        //阴影
        view_fragment_open_class_search_alpha.setClickable(false);

        //区域监听
        ll_fragment_open_class_search_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the popup is already open for the course header, this branch switches the
                // mode to area and feeds the area list into it instead of closing it.
                if (mOpenClassSearchPopupWindow.isShowing() && mClickType == 1) {
                    mOpenClassSearchPopupWindow.dismiss();
                } else {
                    mClickType = 1;
                    // The tapped header's arrow points down and the other points right; onDismiss
                    // turns both back to right.
                    tv_fragment_open_class_search_area.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon_open_class_search_point_down, 0);
                    tv_fragment_open_class_search_course.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon_open_class_search_point_right, 0);

                    view_fragment_open_class_search_alpha.setVisibility(View.VISIBLE);
                    mOpenClassSearchPopupWindow.showAsDropDown(ll_fragment_open_class_search_screen, 0, 0);
                    // setData receives the live mOpenAreaList, so it shows whatever
                    // getTreeSiteArea has loaded by the time of the tap, which can be an empty
                    // list if the request has not returned yet.
                    mOpenClassSearchPopupWindow.setData(mClickType, mOpenAreaList);
                }
            }
        });


        //课程监听
        ll_fragment_open_class_search_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpenClassSearchPopupWindow.isShowing() && mClickType == 2) {
                    mOpenClassSearchPopupWindow.dismiss();
                } else {
                    mClickType = 2;
                    tv_fragment_open_class_search_course.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon_open_class_search_point_down, 0);
                    tv_fragment_open_class_search_area.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon_open_class_search_point_right, 0);

                    view_fragment_open_class_search_alpha.setVisibility(View.VISIBLE);
                    mOpenClassSearchPopupWindow.showAsDropDown(ll_fragment_open_class_search_screen, 0, 0);
                    // Same flow as the area header, but with mode 2 and the course tree.
                    mOpenClassSearchPopupWindow.setData(mClickType, mCourseList);
                }
            }
        });
    }

    private void initPopupwindow() {
        // Passing this fragment as the listener is how confirm and reset get called back from the
        // popup.
        mOpenClassSearchPopupWindow = new OpenClassSearchPopupWindow(getActivity().getApplicationContext(), this);

        mOpenClassSearchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes what the header handlers set when the popup closes: hides the dim overlay
                // and turns both arrows back to right.
                view_fragment_open_class_search_alpha.setVisibility(View.GONE);
                tv_fragment_open_class_search_area.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon_open_class_search_point_right, 0);
                tv_fragment_open_class_search_course.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon_open_class_search_point_right, 0);
            }
        });
    }


    //查询考点区域树
    private void getTreeSiteArea() {
        // On success the area list's contents are replaced in place; a null data leaves it empty,
        // and since no failure handler is given here, a failed call keeps the previous areas.
        RxUtil.subscribeWithLife(api.treeSiteArea("", ""), activity, new HttpCallBack<ResponseResult<List<OpenArea>>>() {
            @Override
            public void onSuccess(ResponseResult<List<OpenArea>> result) {
                // Clearing first keeps repeated loads from refresh, reset or visibility from
                // piling up duplicate areas.
                mOpenAreaList.clear();

                if (result.data != null) {
                    mOpenAreaList.addAll(result.data);
                }
            }
        });
    }


    //获取课程树
    private void initCourseTree() {
        // Follows the same replace-in-place pattern as getTreeSiteArea, for the course tree.
        RxUtil.subscribeWithLife(api.getCourseTreeList("2"), activity, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                mCourseList.clear();
                if (result.data != null) {
                    mCourseList.addAll(result.data);
                }
            }
        });
    }


    private void openingInquiry() {
        // All four query fields are rewritten from fragment state on every call, so callers only
        // adjust pageIndex, mCity or mCourseIdMin before calling.
        openingInquiryPagePaPam.setPageIndex(pageIndex);
        openingInquiryPagePaPam.setSearchType(mSearchType);
        openingInquiryPagePaPam.setCity(mCity);
        openingInquiryPagePaPam.setCourseIdMin(mCourseIdMin);
        RxUtil.subscribeWithLife(api.openingInquiry(openingInquiryPagePaPam), activity, new HttpCallBack<ResponseResult<com.ixsarix.android.college.newykt.business.common.entity.Page<OpenClassSearchInfo>>>() {
            @Override
            public void onSuccess(ResponseResult<com.ixsarix.android.college.newykt.business.common.entity.Page<OpenClassSearchInfo>> result) {
                if (result.data != null) {
                    // Once load-more is disabled here, it only comes back on a path that restarts
                    // at page 1: refresh, the broadcast, visibility, confirm or reset.
                    if (result.data.isLastPage) {
                        xrv_fragment_open_class_search_recyclerView.setLoadingMoreEnabled(false);
                    }

                    if (result.data.list != null) {
                        //刷新列表清空
                        if (pageIndex == 1) {
                            mCourseSitTimeList.clear();
                        }
                        mCourseSitTimeList.addAll(result.data.list);
                    }
                }
                // Both completion calls run whichever gesture started the request, so the active
                // indicator stops either way.
                xrv_fragment_open_class_search_recyclerView.loadMoreComplete();
                xrv_fragment_open_class_search_recyclerView.refreshComplete();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // On failure the rows stay as they were, a later page's number goes back and the
                // indicators are stopped.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mAdapter.notifyDataSetChanged();
                xrv_fragment_open_class_search_recyclerView.loadMoreComplete();
                xrv_fragment_open_class_search_recyclerView.refreshComplete();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible after creation reloads everything with cleared filters, dropping
        // earlier selections; becoming hidden, or a call before creation, only closes the popup if
        // one exists.
        if (isVisibleToUser && isCreate) {
            pageIndex = 1;
            mCity = "";
            mCourseIdMin = "";
            xrv_fragment_open_class_search_recyclerView.setLoadingMoreEnabled(true);
            openingInquiry();
            getTreeSiteArea();
            initCourseTree();
        } else {
            if (mOpenClassSearchPopupWindow != null) {
                mOpenClassSearchPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void sign(OpenClassSearchInfo openClassSearchInfo) {
        // Stored before any check because the auth path continues asynchronously and reads these
        // fields later.
        testType = openClassSearchInfo.getTestType();
        mOpenClassSearchInfo = openClassSearchInfo;
        String elecId = SpUtil.getSpUtil(activity).get("elecId");
        // Without a stored elecId the user is sent to LoginToActivity with back=1 instead.
        if (!StringUtil.isEmpty(elecId)) {
            String isreal = SpUtil.getSpUtil(activity).get("isreal");
            // An empty cached isreal flag leads to a server check in auth rather than an immediate
            // refusal; auth stores isreal=1 when verified, so later taps skip that call.
            if (StringUtil.isEmpty(isreal)) {
                //未实名认证
                auth(1);
            } else {
                //已实名认证
                String[] str = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
                // Both location permissions are requested as a group; the agreement screen opens
                // only when they are granted, and a denial ends the flow here.
                PermissionUtil.checkGroup(str, activity, new PermissionUtil.PermissionCallback() {

                    @Override
                    public void call(boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(activity, XYAddAgreementActivity.class);
                            intent.putExtra("testType", testType);
                            intent.putExtra("isOpenClassSearch", 1);
                            // This putExtra overload compiles only because OpenClassSearchInfo is
                            // Serializable or Parcelable; the receiving screen reads it under the
                            // "openClassSearchInfo" key.
                            intent.putExtra("openClassSearchInfo",openClassSearchInfo);
                            startActivity(intent);
                        }
                    }
                });
            }

        } else {
            Intent intent = new Intent();
            intent.setClass(activity, LoginToActivity.class);
            intent.putExtra("back", 1);
            startActivity(intent);
        }
    }

    private void auth(int type) {
        // Asks the server for head info: ifVerified equal to 1 caches isreal and, for type 1,
        // continues to the permission check and agreement screen, while any other value opens
        // AuthenDialogActivity; a null data does nothing.
        RxUtil.subscribeWithLife(sApi.getMyHeadInfo(), activity, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                HeadInfo mHeadInfo = result.data;
                if (mHeadInfo != null) {
                    int ifVerified = mHeadInfo.getIfVerified();
                    if (1 == ifVerified) {
                        SpUtil.getSpUtil(activity).put("isreal", "1");
                        // sign is the only caller and passes 1, so this branch runs every time a
                        // check succeeds.
                        if (1 == type) {
                            String[] str = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION};
                            PermissionUtil.checkGroup(str, activity, new PermissionUtil.PermissionCallback() {

                                @Override
                                public void call(boolean granted) {
                                    if (granted) {
                                        Intent intent = new Intent(activity, XYAddAgreementActivity.class);
                                        intent.putExtra("testType", testType);
                                        intent.putExtra("isOpenClassSearch", 1);
                                        intent.putExtra("openClassSearchInfo", mOpenClassSearchInfo);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        Intent intent = new Intent(activity, AuthenDialogActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });

    }


    //选择区域和课程后的数据
    @Override
    public void confirm(List mListLeft) {

        // Rebuilds both filter strings from the check flags now set on the area and course trees,
        // then requests page 1 with them.
        pageIndex = 1;
        xrv_fragment_open_class_search_recyclerView.setLoadingMoreEnabled(true);
        getCityString();
        getCourseIdMinString();
        openingInquiry();

    }

    //重置
    @Override
    public void reset() {
        // Clears both filters and reloads both trees, replacing the entries the popup had ticked
        // with freshly loaded ones before page 1 is requested.
        pageIndex = 1;
        mCity = "";
        mCourseIdMin = "";
        xrv_fragment_open_class_search_recyclerView.setLoadingMoreEnabled(true);
        getTreeSiteArea();
        initCourseTree();
        openingInquiry();

    }

    //获取选中的城市
    private void getCityString() {
        // num counts the ticked cities so that only the first one is appended without a leading
        // comma; a check value of 1 marks a city as ticked. Example: ticking A in the first area
        // and B and C in the second gives "A,B,C", and no ticks give an empty string.
        int num = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mOpenAreaList.size(); i++) {
            for (int j = 0; j < mOpenAreaList.get(i).getCities().size(); j++) {
                if (1 == mOpenAreaList.get(i).getCities().get(j).getCheck()) {
                    num++;
                    if (1 == num) {
                        sb.append(mOpenAreaList.get(i).getCities().get(j).getCity());
                    } else {
                        sb.append("," + mOpenAreaList.get(i).getCities().get(j).getCity());
                    }
                }
            }
        }
        mCity = sb.toString();
    }

    //获取选中的课程id
    private void getCourseIdMinString() {
        // Only the children one level below each course are scanned, so a parent course's own flag
        // is never read. Example: children with ids 5 and 9 ticked give "5,9".
        int num = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mCourseList.size(); i++) {
            for (int j = 0; j < mCourseList.get(i).getChildren().size(); j++) {
                if (1 == mCourseList.get(i).getChildren().get(j).getCheck()) {
                    num++;
                    if (1 == num) {
                        sb.append(mCourseList.get(i).getChildren().get(j).getCourseId());
                    } else {
                        sb.append("," + mCourseList.get(i).getChildren().get(j).getCourseId());
                    }
                }
            }
        }
        mCourseIdMin = sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in broad; without it LocalBroadcastManager would keep
        // holding this receiver and, through it, the fragment.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }
}
