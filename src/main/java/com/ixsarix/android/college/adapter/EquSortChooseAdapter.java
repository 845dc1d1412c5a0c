/*
 * Shows a flat list of equipment types as rows of three tappable slots, and on a tap opens the
 * next screen for the chosen type. getCount and getView both work on the same row arithmetic: row
 * r holds entries 3r, 3r+1 and 3r+2, and the last row may show only one or two. Each slot gets a
 * MyOnClickListener that carries the entry's code and name. On a click, the listener reads the
 * host EquipmentSortActivity's fields, forwards them as intent extras, starts the target activity
 * and finishes the host.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.EquipmentManagerActivity;
import com.ixsarix.android.college.activity.EquipmentSelectedActivity;
import com.ixsarix.android.college.activity.EquipmentSortActivity;
import com.ixsarix.android.college.activity.EquipmentSwitchActivity;
import com.ixsarix.android.college.domain.EquType;

import java.util.List;

/**
 * 功能简述：添加设备设备分类展示（每行三项）
 */
public class EquSortChooseAdapter extends BaseAdapter {
    /**
     * Flat list of types. Row r displays the entries at indexes 3r to 3r+2, so rows and list
     * positions are not one to one.
     */
    List<EquType> mData;
    Context mContext;
    int resource;

    public EquSortChooseAdapter(List<EquType> mData, Context mContext,
                                int resource) {
        this.mData = mData;
        this.mContext = mContext;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        // The row count rounds size/3 up. With 7 entries, 7/3 is 2 and 7%3 is 1, so the result is
        // 3 rows. A null list gives 0, so getView is never asked for a row.
        int k = 0;
        if (mData != null) {
            if (mData.size() % 3 == 0) {
                k = mData.size() / 3;
            } else {
                k = mData.size() / 3 + 1;
            }

        }
        return k;
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup arg2) {

        ViewHoder hoder;
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(this.mContext).inflate(
                    this.resource, null);
            hoder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
            hoder.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_view);
            hoder.rl_history = (RelativeLayout) convertView.findViewById(R.id.rl_history);
            hoder.tv_edit = (TextView) convertView.findViewById(R.id.editTv);
            hoder.tv_view = (TextView) convertView.findViewById(R.id.viewTv);
            hoder.tv_history = (TextView) convertView.findViewById(R.id.historyTv);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // A recycled row may have been a short last row with hidden slots, so the second and third
        // slots are made visible again before the new row is filled.
        hoder.rl_view.setVisibility(View.VISIBLE);
        hoder.rl_history.setVisibility(View.VISIBLE);
        // The row is full when its third entry exists. With 7 entries, row 1 passes because 2*3=6
        // is at most 7, and row 2 fails because 9 is greater than 7.
        if ((index + 1) * 3 <= mData.size()) {
            hoder.tv_edit.setText(mData.get(index * 3).getName());
            hoder.tv_view.setText(mData.get(index * 3 + 1).getName());
            hoder.tv_history.setText(mData.get(index * 3 + 2).getName());
        } else {
            // Only the last row can be short. With 7 entries, row 2 equals 7/3 and the remainder
            // is 1, so only the first slot is filled. With 8 entries the remainder is 2, so two
            // slots are filled.
            if (mData.size() / 3 == index) {
                if (mData.size() % 3 == 1) {
                    hoder.tv_edit.setText(mData.get(index * 3).getName());
                    hoder.rl_view.setVisibility(View.INVISIBLE);
                    hoder.rl_history.setVisibility(View.INVISIBLE);

                } else {
                    hoder.tv_edit.setText(mData.get(index * 3).getName());
                    hoder.tv_view.setText(mData.get(index * 3 + 1).getName());
                    hoder.rl_history.setVisibility(View.INVISIBLE);
                }

            }
        }
        // The first slot of any row always holds an entry. The second and third get listeners only
        // when their index is inside the list.
        hoder.rl_edit.setOnClickListener(new MyOnClickListener(mData.get(index * 3).getCode(), mData.get(index * 3).getName()));
        if (index * 3 + 1 < mData.size()) {
            hoder.rl_view.setOnClickListener(new MyOnClickListener(mData.get(index * 3 + 1).getCode(), mData.get(index * 3 + 1).getName()));
        }
        if (index * 3 + 2 < mData.size()) {
            hoder.rl_history.setOnClickListener(new MyOnClickListener(mData.get(index * 3 + 2).getCode(), mData.get(index * 3 + 2).getName()));
        }
        return convertView;
    }

    static class ViewHoder {
        RelativeLayout rl_edit;
        RelativeLayout rl_view;
        RelativeLayout rl_history;
        TextView tv_edit;
        TextView tv_view;
        TextView tv_history;

    }

    /**
     * Holds one entry's type code and display name, which are captured when the row is bound and
     * passed on as extras when the slot is tapped.
     */
    class MyOnClickListener implements View.OnClickListener {

        String code;
        String val;

        public MyOnClickListener(String code, String val) {
            this.code = code;
            this.val = val;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The adapter's context must be an EquipmentSortActivity, because its public fields
            // supply every forwarded extra. Any other context makes this cast throw.
            EquipmentSortActivity activity = ((EquipmentSortActivity) mContext);

            // Only one specific type code leads to EquipmentSwitchActivity, and only when forType
            // is not "1". In every other case the code goes to EquipmentSelectedActivity.
            if ("INSPT_出线柜".equals(code)) {
                // When forType is "1", both branches open EquipmentManagerActivity under the keys
                // typeCode and codeVal. Otherwise the type goes under equType and the name under
                // sbName.
                if ("1".equals(activity.forType)) {
                    intent.setClass(mContext, EquipmentManagerActivity.class);
                    intent.putExtra("typeCode", code);
                    intent.putExtra("code", activity.code);
                    intent.putExtra("cpId", activity.cpId);
                    intent.putExtra("siteId", activity.siteId);
                    intent.putExtra("subId", activity.subId);
                    intent.putExtra("record", activity.record);
                    intent.putExtra("siteType", activity.siteType);
                    intent.putExtra("intType", activity.intType);
                    intent.putExtra("codeVal", val);
                    activity.startActivity(intent);
                    // The sort screen finishes right after launching, so Back from the target does
                    // not return to it.
                    activity.finish();
                } else {
                    intent.setClass(mContext, EquipmentSwitchActivity.class);
                    intent.putExtra("equType", code);
                    intent.putExtra("code", activity.code);
                    intent.putExtra("cpId", activity.cpId);
                    intent.putExtra("siteId", activity.siteId);
                    intent.putExtra("subId", activity.subId);
                    intent.putExtra("record", activity.record);
                    intent.putExtra("siteType", activity.siteType);
                    intent.putExtra("intType", activity.intType);
                    intent.putExtra("sbName", val);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                if ("1".equals(activity.forType)) {
                    intent.setClass(mContext, EquipmentManagerActivity.class);
                    intent.putExtra("typeCode", code);
                    intent.putExtra("code", activity.code);
                    intent.putExtra("cpId", activity.cpId);
                    intent.putExtra("siteId", activity.siteId);
                    intent.putExtra("subId", activity.subId);
                    intent.putExtra("record", activity.record);
                    intent.putExtra("siteType", activity.siteType);
                    intent.putExtra("intType", activity.intType);
                    intent.putExtra("codeVal", val);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    intent.setClass(mContext, EquipmentSelectedActivity.class);
                    intent.putExtra("equType", code);
                    intent.putExtra("code", activity.code);
                    intent.putExtra("cpId", activity.cpId);
                    intent.putExtra("siteId", activity.siteId);
                    intent.putExtra("subId", activity.subId);
                    intent.putExtra("record", activity.record);
                    intent.putExtra("siteType", activity.siteType);
                    intent.putExtra("intType", activity.intType);
                    intent.putExtra("sbName", val);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }
}
