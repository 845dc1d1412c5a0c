/*
 * A full-screen paged list of organisation sites for a course, loaded from api.pageCrmOrg and
 * shown through SignUpOrgSiteAdapter. loadCourse sets the course and coordinates and loads page 1.
 * Pull-to-refresh and load-more then page through the results, sharing the pageIndex and params
 * state. Tapping a site's location entry in the adapter hands that org to OrgSelectListener and
 * closes the window, so setSelectListener must be called before the user can tap.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import api.ApiProvider;
import api.ApiService;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.adapter.SignUpOrgSiteAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpOrgListPopupWindow extends PopupWindow {

    private Context context;
    private Activity activity;

    private XRecyclerView orgList;
    private LinearLayoutManager layoutManager;
    private SignUpOrgSiteAdapter adapter;
    private ApiService api;
    private List<CrmOrgPage> orgs = new ArrayList<>();
    /**
     * This is the page to request next. A refresh or loadCourse resets it to 1, load-more
     * increments it, and a failed load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * This request map is shared across loads. pageSize is put once, courseId is set by
     * loadCourse, and lat, lng and pageIndex are rewritten on every load.
     */
    private Map params = new HashMap();
    private double lat, lng;
    private TextView cancelButton;

    private OrgSelectListener selectListener;

    public SignUpOrgListPopupWindow(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        initWindow();
    }

    private void initApi() {
        api = ApiProvider.getApiService();
        params.put("pageSize", 10);
    }

    /**
     * The adapter is given the same orgs list that loadOrgs fills, so notifyDataSetChanged is
     * enough to show new pages.
     */
    private void initList() {
        layoutManager = new LinearLayoutManager(context);
        adapter = new SignUpOrgSiteAdapter(context, orgs, activity);
        orgList.setLayoutManager(layoutManager);
        orgList.setAdapter(adapter);
        orgList.setLoadingMoreEnabled(true);
        orgList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                orgList.setLoadingMoreEnabled(true);
                loadOrgs();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadOrgs();
            }
        });
        adapter.setOnSignUpSiteClickListener(new SignUpOrgSiteAdapter.OnSignUpSiteClickListener() {
            @Override
            public void onLocationClick(CrmOrgPage org) {
                selectListener.onOrgSelected(org);
                dismiss();
            }

        });
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * bindViews must run first, because initList attaches the adapter and listeners to orgList;
     * initApi must run before any load uses api.
     */
    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View rootView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_sign_up_org_list, null);
        setContentView(rootView);

        bindViews(rootView);
        initApi();
        initList();
        bindListeners();
    }

    private void bindViews(View rootView) {
        orgList = rootView.findViewById(R.id.xrv_pop_sign_up_org_list_recyclerView);
        cancelButton = rootView.findViewById(R.id.tv_pop_sign_up_org_list_cancel);
    }

    private void loadOrgs() {
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("pageIndex", pageIndex);
        // Progress is shown against the given activity, and the callbacks work on the shared orgs
        // list.
        NetRequestUtils.subscribeContextWithProgress(api.pageCrmOrg(params), activity, new HttpCallBack<ResponseResult<Page<CrmOrgPage>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<CrmOrgPage>> pageResponseResult) {
                if(pageResponseResult.data != null) {
                    if(pageResponseResult.data.isLastPage) {
                        orgList.setLoadingMoreEnabled(false);
                    }
                    if(pageResponseResult.data.list != null) {
                        // Page 1 replaces the earlier rows, for example after loadCourse changes
                        // the course; later pages append.
                        if(pageIndex == 1) {
                            orgs.clear();
                        }
                        orgs.addAll(pageResponseResult.data.list);
                    }
                }
                orgList.loadMoreComplete();
                orgList.refreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // A failed load-more goes back one page, so the same page is requested on the next
                // scroll. A failed page 1 leaves an empty list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    orgs.clear();
                }
                adapter.notifyDataSetChanged();
                orgList.loadMoreComplete();
                orgList.refreshComplete();
            }
        });
    }

    /**
     * This switches the course and location, turns load-more back on in case a last page had
     * turned it off, and loads page 1.
     */
    public void loadCourse(String courseId, double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        pageIndex = 1;
        params.put("courseId", courseId);
        orgList.setLoadingMoreEnabled(true);
        loadOrgs();
    }

    public void setSelectListener(OrgSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OrgSelectListener {
        void onOrgSelected(CrmOrgPage org);
    }
}
