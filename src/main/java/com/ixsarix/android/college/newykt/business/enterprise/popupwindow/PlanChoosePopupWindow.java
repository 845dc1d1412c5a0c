/*
 * Shows a popup for checking several plans in a searchable list and hands the result to a
 * listener. setPlans loads the same PlanQRCode objects into two lists: beforeSearch keeps the full
 * set, and plans is the filtered view the adapter shows. Each edit in the search box rebuilds
 * plans from beforeSearch by name substring. Check changes come back through onPlanChecked, which
 * keeps a running count shown in amountTv. Submit passes the full list, including unchecked and
 * filtered-out plans, and closes the popup.
 */
package com.ixsarix.android.college.newykt.business.enterprise.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.PlanChooseAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanQRCode;

import java.util.ArrayList;
import java.util.List;

public class PlanChoosePopupWindow extends PopupWindow implements PlanChooseAdapter.PlanCheckListener {

    private Context context;
    private PlanChooseListener listener;

    private LinearLayoutManager linearLayoutManager;
    private PlanChooseAdapter planChooseAdapter;
    private RecyclerView planRecyclerView;
    public EditText searchEt;
    public LinearLayout searchLl;
    private RelativeLayout searchRl;
    private TextView submitTv;
    private TextView amountTv;

    /**
     * Backing list of the adapter; setPlans and stringFilter refill it in place.
     */
    private List<PlanQRCode> plans = new ArrayList<>();
    /**
     * Full set that searching never changes, so each filter starts from it and a shorter query can
     * bring rows back.
     */
    private List<PlanQRCode> beforeSearch = new ArrayList<>();
    /**
     * Number of checked plans across the whole set, not only the ones currently shown.
     */
    private int num = 0;

    public PlanChoosePopupWindow(Context context, PlanChooseListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        initView();
    }

    /**
     * 对计划进行过滤
     *
     * @param content 筛选内容
     */
    private void stringFilter(String content) {
        // String.contains is case-sensitive, so "A" keeps "Plan A" but not "plan a". An empty
        // query matches every name, so clearing the box restores the full list.
        plans.clear();
        for (int i = 0; i < beforeSearch.size(); i++) {
            if (beforeSearch.get(i).getPlanName().contains(content)) {
                plans.add(beforeSearch.get(i));
            }
        }
        planChooseAdapter.notifyDataSetChanged();
    }

    private void bindEvents() {
        searchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search bar swaps the placeholder row for the edit box; nothing in
                // this class swaps them back.
                searchLl.setVisibility(View.INVISIBLE);
                searchEt.setVisibility(View.VISIBLE);
            }
        });

        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over beforeSearch itself, not a copy; each plan's check field carries the
                // user's choice.
                listener.planChoose(beforeSearch);
                dismiss();
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the list filters as the user types.
                stringFilter(editable.toString());
            }
        });
    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_bind_plan_plan_choose, null);
        setContentView(contentView);
        findViews(contentView);
        bindEvents();
    }

    private void findViews(View contentView) {
        searchEt = contentView.findViewById(R.id.et_popupwindow_bind_plan_plan_choose_search);
        searchLl = contentView.findViewById(R.id.ll_popupwindow_bind_plan_plan_choose_search);
        searchRl = contentView.findViewById(R.id.rl_popupwindow_bind_plan_plan_choose_search);
        submitTv = contentView.findViewById(R.id.tv_popupwindow_bind_plan_plan_choose_submit);
        planRecyclerView = contentView.findViewById(R.id.rv_popupwindow_bind_plan_plan_choose_recyclerView);
        amountTv = contentView.findViewById(R.id.tv_popupwindow_bind_plan_plan_choose_amount);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        planChooseAdapter = new PlanChooseAdapter(context, plans, this);
        planRecyclerView.setLayoutManager(linearLayoutManager);
        planRecyclerView.setAdapter(planChooseAdapter);
    }

    @Override
    public void onPlanChecked(PlanQRCode plan) {
        // Items are matched by object, since both lists hold the same PlanQRCode objects.
        for (int i = 0; i < beforeSearch.size(); i++) {
            // Because both lists share objects, setCheck writes the plan's own value back to
            // itself. num moves by exactly one per callback (for example 2 checked, one unchecked,
            // gives 1), so it stays right only if the adapter calls once per real toggle.
            if (beforeSearch.get(i) == plan) {
                beforeSearch.get(i).setCheck(plan.getCheck());
                if (1 == beforeSearch.get(i).getCheck()) {
                    num += 1;
                } else {
                    num -= 1;
                }
                break;
            }
        }
        // Rewritten even when the plan was not found in beforeSearch, in which case num is
        // unchanged.
        amountTv.setText("已选择计划（" + num + "）");
    }

    public void setPlans(List<PlanQRCode> plans) {
        this.plans.clear();
        this.plans.addAll(plans);
        beforeSearch.clear();
        beforeSearch.addAll(plans);
        // The count starts from the incoming plans that already carry a checked state.
        num = 0;
        // For example, incoming check values 1, 0, 1 start the count at 2.
        for (int i = 0; i < plans.size(); i++) {
            if (1 == plans.get(i).getCheck()) {
                num += 1;
            }
        }
        amountTv.setText("已选择计划（" + num + "）");
        // Notified only after both lists are refilled, so the adapter never sees a half-built
        // list.
        planChooseAdapter.notifyDataSetChanged();
    }

    //计划选择接口
    public interface PlanChooseListener {
        void planChoose(List<PlanQRCode> plan);
    }
}
