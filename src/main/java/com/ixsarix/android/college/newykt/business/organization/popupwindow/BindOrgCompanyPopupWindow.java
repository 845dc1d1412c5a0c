/*
 * Shows a dialog-style popup that lists units, lets the user narrow them with a text search and
 * pick one, and hands the picked PlanUnit to a UnitChooseListener on submit. setUnits fills a
 * master list and a displayed list. The displayed list is the same List object the adapter reads,
 * so filtering rewrites it in place and then refreshes the adapter. Each load or filter clears the
 * adapter's selection, since that index refers to positions in the displayed list.
 */
package com.ixsarix.android.college.newykt.business.organization.popupwindow;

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
import com.ixsarix.android.college.newykt.business.organization.adapter.BindOrgCompanyAdapter;
import com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit;

import java.util.ArrayList;
import java.util.List;

public class BindOrgCompanyPopupWindow extends PopupWindow {

    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BindOrgCompanyAdapter adapter;
    private UnitChooseListener listener;


    /**
     * Holds the full set from the last setUnits call, and filtering always starts from here, so
     * narrowing and then widening the search brings items back.
     */
    private List<PlanUnit> allUnits = new ArrayList<>();
    /**
     * Passed to the adapter in bindViews and only ever cleared and refilled, never replaced, so
     * the adapter keeps seeing the current contents.
     */
    private List<PlanUnit> filteredUnits = new ArrayList<>();

    private RelativeLayout searchLayout;
    private TextView submitView;


    public BindOrgCompanyPopupWindow(final Context context, UnitChooseListener listener) {
        this.context = context;
        this.listener = listener;
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        // Being focusable lets the search field receive keyboard input, and touches outside do not
        // dismiss the popup.
        this.setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_bind_org_company, null, false);
        this.setContentView(view);

        // bindViews must run before setListeners, because the listeners are attached to views it
        // looks up.
        bindViews(view);

        setListeners();
    }

    private void filterUnits(String s) {
        filteredUnits.clear();
        for (int i = 0; i < allUnits.size(); i++) {
            // This is a case-sensitive substring match, and an empty query matches every name, so
            // clearing the field restores the full list. Example: the query "Ltd" keeps "ABC Ltd"
            // and drops "abc ltd".
            if (allUnits.get(i).getUnitName().contains(s)) {
                filteredUnits.add(allUnits.get(i));
            }
        }
        // Positions shift after filtering, so an old index could point at a different unit; the
        // selection is dropped instead.
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    private void setListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search area hides the bar and shows the edit field in its place.
                searchBarLayout.setVisibility(View.INVISIBLE);
                searchEdit.setVisibility(View.VISIBLE);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is ignored until a row is chosen.
                if (adapter.selectedPosition == -1) {
                    return;
                }
                // The index points into filteredUnits, the list the user actually saw, not into
                // allUnits.
                listener.onClick(filteredUnits.get(adapter.selectedPosition));
                dismiss();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters again from the full list, so typing, deleting and pasting are
                // all handled the same way.
                filterUnits(s.toString());
            }
        });
    }

    private void bindViews(View view) {
        this.searchEdit = (EditText) view.findViewById(R.id.et_popupwindow_bind_org_company_search);
        this.searchBarLayout = (LinearLayout) view.findViewById(R.id.ll_popupwindow_bind_org_company_search);
        this.searchLayout = (RelativeLayout) view.findViewById(R.id.rl_popupwindow_bind_org_company_search);
        this.submitView = (TextView) view.findViewById(R.id.tv_popupwindow_bind_org_company_submit);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_popupwindow_bind_org_company_recyclerView);

        this.layoutManager = new LinearLayoutManager(context);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        this.adapter = new BindOrgCompanyAdapter(context, filteredUnits);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
    }

    public void setUnits(List<PlanUnit> units) {
        // Both lists copy the argument's elements, so later changes to the caller's list do not
        // show here.
        filteredUnits.clear();
        filteredUnits.addAll(units);

        allUnits.clear();
        allUnits.addAll(units);

        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Assigned in bindViews; the search click handler swaps their visibility.
     */
    public LinearLayout searchBarLayout;
    public EditText searchEdit;

    /**
     * Called once per successful submit, with the unit selected in the filtered list, just before
     * the popup is dismissed.
     */
    public interface UnitChooseListener {
        void onClick(PlanUnit unit);
    }

}
