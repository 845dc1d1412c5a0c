/*
 * Shows a full-width focusable popup that lists organizations for single selection and reports the
 * chosen index to a listener. The constructor inflates the layout, attaches an adapter over the
 * internal orgs list and binds the cancel and confirm buttons. setOrgs later refills that list and
 * clears the adapter's selection. Confirm passes the adapter's selectedPosition and then closes
 * the popup.
 */
package com.ixsarix.android.college.newykt.business.enterprise.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.OrgChooseAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;

import java.util.ArrayList;
import java.util.List;

public class OrgChoosePopupWindow extends PopupWindow {

    /**
     * The adapter holds this same list, so setOrgs copies into it rather than replacing it.
     */
    private List<Org> orgs = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private OrgChooseAdapter orgChooseAdapter;
    private RecyclerView orgRecyclerView;

    private Context context;

    private TextView cancelTv;
    private TextView confirmTv;

    private OrgClickListener listener;

    public OrgChoosePopupWindow(Context context, OrgClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        // initView has to run here because setOrgs relies on the adapter that findViews creates.
        initView();
    }


    private void bindEvents() {

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no row is chosen; confirm then does nothing and the popup stays open.
                if (orgChooseAdapter.selectedPosition == -1) {
                    return;
                }
                // Only an index is passed, so the caller maps it onto the list it last handed to
                // setOrgs.
                listener.onClick(orgChooseAdapter.selectedPosition);
                dismiss();
            }
        });

    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_org_choose, null);
        setContentView(contentView);
        findViews(contentView);
        bindEvents();
    }

    private void findViews(View contentView) {
        cancelTv = contentView.findViewById(R.id.tv_popupwindow_org_choose_cancel);
        confirmTv = contentView.findViewById(R.id.tv_popupwindow_org_choose_confirm);
        orgRecyclerView = contentView.findViewById(R.id.rv_popupwindow_org_choose_recyclerView);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orgChooseAdapter = new OrgChooseAdapter(context, orgs);
        orgRecyclerView.setLayoutManager(linearLayoutManager);
        orgRecyclerView.setAdapter(orgChooseAdapter);
    }

    public void setOrgs(List<Org> orgs) {
        this.orgs.clear();
        this.orgs.addAll(orgs);
        // Clears the old selection so an index from a previous list cannot be confirmed against
        // the new one.
        orgChooseAdapter.selectedPosition = -1;
        orgChooseAdapter.notifyDataSetChanged();
    }

    public interface OrgClickListener {
        void onClick(int position);
    }

}
