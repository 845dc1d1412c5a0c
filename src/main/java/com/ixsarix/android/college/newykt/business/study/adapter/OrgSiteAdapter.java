/*
 * Lists training organisations with their name, their address and a wrapping row of tags for the
 * courses each one offers, and forwards taps on the location area to a listener. For each row,
 * onBindViewHolder turns the organisation's course list into an array of names through
 * getCourseNames. It then installs a new TagAdapter on the row's TagFlowLayout, which inflates one
 * tag TextView per name. Rows whose course list is null or empty hide the tag area instead.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

public class OrgSiteAdapter extends RecyclerView.Adapter<OrgSiteAdapter.OrgSiteViewHolder> {
    private Context context;
    private List<CrmOrgPage> orgSites;
    private OnOrgSiteClickListener clickListener;

    public OrgSiteAdapter(Context context, List<CrmOrgPage> orgSites) {
        this.context = context;
        this.orgSites = orgSites;
    }

    /**
     * Copies course names into an array of the same length, in list order; for example, three
     * courses give a three-element array. The caller must pass a non-null list, which
     * onBindViewHolder checks first.
     */
    private String[] getCourseNames(List<Course> courseList) {
        String[] courseNames = new String[courseList.size()];
        for (int i = 0; i < courseList.size(); i++) {
            courseNames[i] = courseList.get(i).getCourseName();
        }
        return courseNames;
    }

    @Override
    public void onBindViewHolder(@NonNull OrgSiteViewHolder holder, int position) {
        final CrmOrgPage orgSite = orgSites.get(position);
        holder.nameView.setText(orgSite.getOrgName());// 机构名称
        holder.addressView.setText(orgSite.getAddress());// 机构地址
        final String[] coureseNames;
        // Null and empty lists both hide the tags. Visibility is set on both branches because
        // holders are reused, so a recycled row does not stay visible or hidden from an earlier
        // organisation.
        if (orgSite.getCourseList() != null && orgSite.getCourseList().size() > 0) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            coureseNames = getCourseNames(orgSite.getCourseList());
            // 标签适配器
            holder.tagLayout.setAdapter(new TagAdapter<String>(Arrays.asList(coureseNames)) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.new_item_org_site_tag, parent, false);
                    tagView.setText(s);
                    return tagView;
                }
            });
        }else {
            holder.tagLayout.setVisibility(View.GONE);
        }
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be registered before the first tap.
                clickListener.onLocationClick(orgSite);
            }
        });
    }

    @NonNull
    @Override
    public OrgSiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_org_site, parent, false);
        return new OrgSiteViewHolder(view);
    }

    public class OrgSiteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TagFlowLayout tagLayout;
        private LinearLayout locationLayout;

        public OrgSiteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_org_site_orgName);
            addressView = itemView.findViewById(R.id.tv_item_org_site_address);
            tagLayout = itemView.findViewById(R.id.tfl_item_org_site_tagFlowLayout);
            locationLayout = itemView.findViewById(R.id.ll_item_org_site_location);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return orgSites == null ? 0 : orgSites.size();
    }

    /**
     * 设置项目中点击事件监听接口
     */
    public void setOnOrgSiteClickListener(OnOrgSiteClickListener listener) {
        clickListener = listener;
    }

    /**
     * 自定义RecyclerView中Item里面的子项的点击事件
     */
    public interface OnOrgSiteClickListener {
        void onLocationClick(CrmOrgPage orgSite);
    }
}
