/*
 * A bottom list of organisations for one course and search type, loaded page by page from
 * api.pageCrmOrg and shown through OrgListAdapter. Nothing loads until setLocation or a
 * pull-to-refresh starts page 1. Pull-to-refresh resets to page 1 and load-more advances the page.
 * A successful page 1 replaces the list and clears the selection. The confirm button passes the
 * org at the adapter's selected position to OrgCheckListener and closes the window.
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
import com.ixsarix.android.college.newykt.business.specialwork.adapter.OrgListAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgListPopupWindow extends PopupWindow {

    private Context context;
    private Activity activity;

    private XRecyclerView orgList;
    private TextView confirmButton;
    private LinearLayoutManager layoutManager;
    private OrgListAdapter adapter;
    private ApiService api;
    private List<CrmOrgPage> orgs = new ArrayList<>();
    /**
     * This request map is shared by every load. courseId, searchType and pageSize are put once in
     * bindViews, and lat, lng and pageIndex are overwritten on each call to loadOrgs.
     */
    private Map params = new HashMap();
    private int pageIndex = 1;
    private OrgCheckListener listener;

    /**
     * These stay at 0.0 until setLocation supplies real coordinates.
     */
    private double lat, lng;
    private String courseId;
    private int searchType;

    public OrgListPopupWindow(Context context, Activity activity, OrgCheckListener listener, String courseId, int searchType) {
        this.context = context;
        this.listener = listener;
        this.courseId = courseId;
        this.searchType = searchType;
        this.activity = activity;
        initWindow();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means nothing is selected. The selection is also reset to -1 whenever page 1
                // is reloaded, so a stale index never points into a new list.
                if(adapter.selectedPosition == -1) {
                    ToastUtils.getInstance().showTextToast("请选择机构");
                    return;
                }
                listener.orgCheck(orgs.get(adapter.selectedPosition));
                dismiss();
            }
        });
        // Load-more is turned back on at each refresh and at setLocation, because a last page
        // turns it off in onSuccess.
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
    }

    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View rootView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_org_list, null);
        setContentView(rootView);

        bindViews(rootView);
        bindListeners();
    }

    private void bindViews(View rootView) {
        api = ApiProvider.getApiService();
        orgList = rootView.findViewById(R.id.xrv_popupwindow_org_list_xRrecyclerView);
        confirmButton = rootView.findViewById(R.id.tv_popupwindow_org_list_confirm);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new OrgListAdapter(context, orgs);
        orgList.setLayoutManager(layoutManager);
        orgList.setAdapter(adapter);
        // These keys do not change for the life of the window, since courseId and searchType come
        // only from the constructor.
        params.put("courseId", courseId);
        params.put("searchType", searchType);
        params.put("pageSize", 10);
    }

    private void loadOrgs() {
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("pageIndex", pageIndex);
        // This sends the shared params map and shows progress against the given activity. The
        // callbacks update the orgs list that the adapter holds.
        NetRequestUtils.subscribeContextWithProgress(api.pageCrmOrg(params), activity, new HttpCallBack<ResponseResult<Page<CrmOrgPage>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<CrmOrgPage>> pageResponseResult) {
                if(pageResponseResult.data != null) {
                    // When the server reports the last page, further load-more triggers stop until
                    // a refresh turns them back on.
                    if(pageResponseResult.data.isLastPage) {
                        orgList.setLoadingMoreEnabled(false);
                    }
                    if(pageResponseResult.data.list != null) {
                        // Only page 1 replaces the existing rows; later pages append to them.
                        if(pageIndex == 1) {
                            orgs.clear();
                            adapter.setSelectedPosition(-1);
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
                // A failed load-more undoes the increment. If page 2 is showing and loading page 3
                // fails, pageIndex goes back to 2, so the next scroll asks for page 3 again. A
                // failed page 1 empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    orgs.clear();
                    adapter.setSelectedPosition(-1);
                }
                adapter.notifyDataSetChanged();
                orgList.loadMoreComplete();
                orgList.refreshComplete();
            }
        });
    }

    /**
     * This resets paging and starts a fresh page-1 load for the new coordinates. The selection is
     * cleared straight away as well as again when page 1 succeeds.
     */
    public void setLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        pageIndex = 1;
        orgList.setLoadingMoreEnabled(true);
        loadOrgs();
        adapter.setSelectedPosition(-1);
    }

    public interface OrgCheckListener {
        void orgCheck(CrmOrgPage org);
    }
}
