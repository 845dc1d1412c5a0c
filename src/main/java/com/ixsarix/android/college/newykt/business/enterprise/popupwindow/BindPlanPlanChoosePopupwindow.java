/*
 * Shows a popup list of plans the user can tick, with a search box that narrows the list by plan
 * name, a count of ticked plans and a confirm button. setData fills two lists with the same plan
 * objects. mPlanList keeps all of them, and mSearchPlanList, which the adapter is built on, holds
 * the filtered subset. Tick callbacks from the adapter update the counter and its label, and
 * confirming hands mPlanList to the PlanChooseListener and then dismisses. Both lists start empty,
 * so setData has to be called before the popup shows anything.
 */
package com.ixsarix.android.college.newykt.business.enterprise.popupwindow;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.BindPlanPlanChooseAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanQRCode;

import java.util.ArrayList;
import java.util.List;

public class BindPlanPlanChoosePopupwindow extends PopupWindow implements BindPlanPlanChooseAdapter.BindPlanPlanChooseListener {
    private Context mContext;
    public EditText et_popupwindow_bind_plan_plan_choose_search;
    public LinearLayout ll_popupwindow_bind_plan_plan_choose_search;
    private RelativeLayout rl_popupwindow_bind_plan_plan_choose_search;

    private TextView tv_popupwindow_bind_plan_plan_choose_amount;
    private TextView tv_popupwindow_bind_plan_plan_choose_submit;
    private RecyclerView rv_popupwindow_bind_plan_plan_choose_recyclerView;
    private LinearLayoutManager manager;
    private BindPlanPlanChooseAdapter mBindPlanPlanChooseyAdapter;

    private PlanChooseListener mOrgChooseListener;

    /**
     * Holds every plan from the last setData. Confirm hands back this list, so plans hidden by a
     * search are still included with their check values.
     */
    private List<PlanQRCode> mPlanList = new ArrayList<>();

    /**
     * Holds what the adapter shows; each search rebuilds it, and setData resets it to all plans.
     */
    private List<PlanQRCode> mSearchPlanList = new ArrayList<>();

    /**
     * Number of ticked plans shown in the amount label. It changes by one per check callback and
     * is recounted from the incoming plans in setData.
     */
    private int amount = 0;

    public BindPlanPlanChoosePopupwindow(Context context, PlanChooseListener orgChooseListener) {
        this.mContext = context;
        mOrgChooseListener = orgChooseListener;
        initPopupWindow();
    }

    private void initPopupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);   //外部点击不关闭
        setFocusable(true);   //可获取焦点

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_bind_plan_plan_choose, null);
        setContentView(view);

        // initView must run before initListener, because the listeners attach to the views that
        // initView looks up.
        initView(view);
        initListener();
    }

    private void initListener() {
        rl_popupwindow_bind_plan_plan_choose_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the search hint row for the edit text. INVISIBLE keeps the row's space in
                // the layout.
                ll_popupwindow_bind_plan_plan_choose_search.setVisibility(View.INVISIBLE);
                et_popupwindow_bind_plan_plan_choose_search.setVisibility(View.VISIBLE);
            }
        });

        //确定的点击事件
        tv_popupwindow_bind_plan_plan_choose_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOrgChooseListener.planChoose(mPlanList);
                dismiss();
            }
        });

        //搜索框
        et_popupwindow_bind_plan_plan_choose_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters again after every edit, so the list follows the text as the user types.
                getData(editable.toString());
            }
        });
    }

    /**
     * Keeps the plans whose name contains the key, in their original order, using case-sensitive
     * String.contains. For example, with the names "Plan A" and "Plan B", the key "A" leaves only
     * "Plan A".
     */
    private void getData(String searchKey) {
        mSearchPlanList.clear();
        for(int i = 0; i < mPlanList.size(); i++) {
            String planName = mPlanList.get(i).getPlanName();
            if(planName.contains(searchKey)){
                mSearchPlanList.add(mPlanList.get(i));
            }
        }

        mBindPlanPlanChooseyAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        et_popupwindow_bind_plan_plan_choose_search = view.findViewById(R.id.et_popupwindow_bind_plan_plan_choose_search);
        ll_popupwindow_bind_plan_plan_choose_search = view.findViewById(R.id.ll_popupwindow_bind_plan_plan_choose_search);
        rl_popupwindow_bind_plan_plan_choose_search = view.findViewById(R.id.rl_popupwindow_bind_plan_plan_choose_search);

        tv_popupwindow_bind_plan_plan_choose_submit = view.findViewById(R.id.tv_popupwindow_bind_plan_plan_choose_submit);
        rv_popupwindow_bind_plan_plan_choose_recyclerView = view.findViewById(R.id.rv_popupwindow_bind_plan_plan_choose_recyclerView);
        tv_popupwindow_bind_plan_plan_choose_amount = view.findViewById(R.id.tv_popupwindow_bind_plan_plan_choose_amount);

        manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is given mSearchPlanList; searches and setData refill that same list and
        // then call notifyDataSetChanged.
        mBindPlanPlanChooseyAdapter = new BindPlanPlanChooseAdapter(mContext, mSearchPlanList, this);
        rv_popupwindow_bind_plan_plan_choose_recyclerView.setLayoutManager(manager);
        rv_popupwindow_bind_plan_plan_choose_recyclerView.setAdapter(mBindPlanPlanChooseyAdapter);
    }

    @Override
    public void check(PlanQRCode planQRCode) {
        // Plans are matched by object, since both lists hold the same PlanQRCode objects.
        for(int i = 0; i < mPlanList.size(); i++) {
            // For example, ticking a plan when amount is 2 raises it to 3, and any untick lowers
            // it by one. A plan missing from mPlanList leaves amount as it is, though the label is
            // still rewritten.
            if(mPlanList.get(i) == planQRCode) {
                mPlanList.get(i).setCheck(planQRCode.getCheck());
                if(mPlanList.get(i).getCheck() == 1) {
                    amount++;
                } else {
                    amount--;
                }
                break;
            }
        }

        tv_popupwindow_bind_plan_plan_choose_amount.setText("已选择计划（" + amount + "）");
    }

    public void setData(List<PlanQRCode> data){
        // Replacing both lists drops any active filter. Three plans with check values 1, 0 and 1
        // set amount to 2.
        mSearchPlanList.clear();
        mSearchPlanList.addAll(data);
        mPlanList.clear();
        mPlanList.addAll(data);
        // The counter starts from the plans that already carry a check value of 1.
        amount = 0;
        for(int i = 0; i < mPlanList.size(); i++) {
            if(mPlanList.get(i).getCheck() == 1) {
                amount++;
            }
        }
        tv_popupwindow_bind_plan_plan_choose_amount.setText("已选择计划（" + amount + "）");
        mBindPlanPlanChooseyAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the full plan list, each with its check value, when the user confirms.
     */
    public interface PlanChooseListener {
        public void planChoose(List<PlanQRCode> planList);
    }
}
