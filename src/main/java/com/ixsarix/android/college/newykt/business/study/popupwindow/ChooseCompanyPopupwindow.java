/*
 * Shows a list of Org entries in a popup so the user can pick one company. The popup is built once
 * in the constructor, and setCompanies then refills the companies list in place and may preselect
 * an entry. The adapter's selectedPosition field holds the shared selection. Confirm reads it,
 * shows a toast when it is -1, and otherwise passes the chosen Org to the listener and closes.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;
import com.ixsarix.android.college.newykt.business.study.adapter.ChooseCompanyAdapter;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCompanyPopupwindow extends PopupWindow {

    private TextView dismissText;
    private RecyclerView companyList;
    private TextView confirmText;

    /**
     * This same list instance is passed to the adapter, so setCompanies clears and refills it
     * instead of replacing it.
     */
    private List<Org> companies = new ArrayList<>();
    private ChooseCompanyAdapter adapter;
    private LinearLayoutManager layoutManager;

    private Context context;
    private OnCompanySelectedListener listener;

    /**
     * listener is called without a null check when a selection is confirmed, so it must be
     * non-null by then.
     */
    public ChooseCompanyPopupwindow(Context context,OnCompanySelectedListener listener) {
        this.context = context;
        this.listener = listener;
        initWindow();
    }

    /**
     * 初始化popupwindow
     */
    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_choose_company, null);
        setContentView(view);
        findViews(view);
        bindListeners();
    }

    private void findViews(View view) {
        dismissText = view.findViewById(R.id.tv_popupwindow_choose_company_dismiss);
        companyList = view.findViewById(R.id.rv_popupwindow_choose_company_recyclerView);
        confirmText = view.findViewById(R.id.tv_popupwindow_choose_company_confirm);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter shares the companies list and owns selectedPosition, which both this popup
        // and setCompanies read and write.
        adapter = new ChooseCompanyAdapter(context,companies);

        companyList.setLayoutManager(layoutManager);
        companyList.setAdapter(adapter);
    }

    private void bindListeners() {
        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is the no-selection value that setCompanies resets to. After the toast the
                // popup stays open so the user can still choose.
                if(adapter.selectedPosition==-1){
                    ToastUtils.getInstance().showTextToast("请选择您的企业");
                    return;
                }
                // selectedPosition indexes companies directly, so it must fall within the list
                // filled by the last setCompanies call.
                listener.onCompanySelected(companies.get(adapter.selectedPosition));
                dismiss();
            }
        });
    }

    /**
     * Rebuilds the list; a null list gives an empty one. It preselects the first company whose
     * orgId and parentId both match. When oid is empty or nothing matches, selectedPosition is
     * reset to -1.
     */
    public void setCompanies(List<Org> reservationList, String oid,String pid) {
        companies.clear();
        adapter.selectedPosition = -1;
        if(reservationList!=null){
            companies.addAll(reservationList);
        }
        if(!StringUtils.isEmpty(oid)){
            for (int i=0;i<companies.size();i++){
                // Reached only with a non-empty oid, and pid is dereferenced here, so pid must be
                // non-null whenever oid is set. For example, with oid "A" and pid "P", the first
                // entry whose orgId is "A" and parentId is "P" is selected and the loop stops.
                if(oid.equals(companies.get(i).getOrgId())&&pid.equals(companies.get(i).getParentId())){
                    adapter.selectedPosition = i;
                    break;
                }
            }
        }
        // One full refresh after both the data and the selection have changed, so the rows redraw
        // with the new selection.
        adapter.notifyDataSetChanged();
    }

    public interface OnCompanySelectedListener{
        void onCompanySelected(Org org);
    }

}
