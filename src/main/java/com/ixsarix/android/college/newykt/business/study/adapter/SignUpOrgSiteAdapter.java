/*
 * Lists organisation sites on the sign-up screen. Tapping a row reports the site to a listener.
 * Tapping its location area asks for location permission and, once it is granted, opens the map
 * screen at the site. The location handler first calls PermissionUtils.shouldGoToSettings with
 * request code 3; when that returns false, it shows a popup explaining the use of location inside
 * SignUpActivity's root view. The permission request then runs in either case. The adapter keeps a
 * Context for inflating views and starting activities, and a separate Activity for the permission
 * helpers.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.activity.BaiDuMapActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;
import com.ixsarix.android.college.utils.PermissionUtils;

import java.util.List;

public class SignUpOrgSiteAdapter extends RecyclerView.Adapter<SignUpOrgSiteAdapter.SignUpOrgSiteViewHolder> {
    private Context context;
    /**
     * This must be a SignUpActivity, because location taps cast it to reach its rl_root view.
     */
    private Activity activity;
    private List<CrmOrgPage> orgSites;
    private OnSignUpSiteClickListener listener;

    public SignUpOrgSiteAdapter(Context context, List<CrmOrgPage> orgSites, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.orgSites = orgSites;
    }

    @Override
    public void onBindViewHolder(@NonNull SignUpOrgSiteViewHolder holder, int position) {
        final CrmOrgPage orgSite = orgSites.get(position);
        holder.nameView.setText(orgSite.getOrgName());
        holder.addressView.setText(orgSite.getAddress());
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coarse and fine location are requested together in one call.
                String[] permissions = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                // The same request code 3 goes to both helpers, so the popup and the settings
                // check refer to the same permission request.
                if (!PermissionUtils.shouldGoToSettings(permissions, context, activity, 3)) {
                    PermissionUtils.showPopup(activity, context, ((SignUpActivity) activity).rl_root, 3, "定位权限使用说明", "用于获取考点地址");
                }
                // The request is made on every location tap, whether or not the popup was shown.
                PermissionUtils.requestPermissions(permissions, context, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        // A denied result does nothing here, and no message is shown from this
                        // callback.
                        if (granted) {
                            // 百度地图
                            Intent intent = new Intent();
                            // The coordinates, name and address travel under the keys "lat",
                            // "lng", "taskPlaceName" and "taskPlace", which the map activity has
                            // to read under the same names.
                            intent.putExtra("lat", orgSite.getLat());
                            intent.putExtra("lng", orgSite.getLng());
                            intent.putExtra("taskPlaceName", orgSite.getOrgName());
                            intent.putExtra("taskPlace", orgSite.getAddress());
                            intent.setClass(context, BaiDuMapActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
        // A tap on the rest of the row only notifies the listener and asks for no permission. The
        // listener must be set before any tap.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLocationClick(orgSite);
            }
        });
    }

    @NonNull
    @Override
    public SignUpOrgSiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_sign_up_org_site, parent, false);
        return new SignUpOrgSiteViewHolder(view);
    }

    public class SignUpOrgSiteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private LinearLayout locationLayout;
        private LinearLayout itemLayout;

        public SignUpOrgSiteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_sign_up_org_site_orgName);
            addressView = itemView.findViewById(R.id.tv_item_sign_up_org_site_address);
            locationLayout = itemView.findViewById(R.id.ll_item_sign_up_org_site_location);
            itemLayout = itemView.findViewById(R.id.ll_item_sign_up_org_site_item);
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
    public void setOnSignUpSiteClickListener(OnSignUpSiteClickListener listener) {
        this.listener = listener;
    }

    /**
     * 自定义RecyclerView中Item里面的子项的点击事件
     */
    public interface OnSignUpSiteClickListener {
        void onLocationClick(CrmOrgPage orgSite);
    }
}
