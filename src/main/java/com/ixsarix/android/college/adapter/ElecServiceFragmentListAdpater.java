/*
 * Lists MyCertificare entries, each row showing its name, one of two icons and a count; tapping a
 * row opens SkillTrainActivity with that entry's code and name. getView inflates the given layout
 * resource only for a new row and caches its three views in a ViewHonder set as the row's tag.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.SkillTrainActivity;
import com.ixsarix.android.college.domain.MyCertificare;

import java.util.List;

/**
 * 技能等级
 */
public class ElecServiceFragmentListAdpater extends BaseAdapter {
    private Context context;
    private List<MyCertificare> mc;
    private int resource;
    private int position;
    public ElecServiceFragmentListAdpater(List<MyCertificare> mc, Context cx, int resource){
        context=cx;
        this.mc= mc;
        this.resource=resource;

    }
    @Override
    public int getCount() {
        // A null list reads as empty; getItem and getItemId both return the position itself, not
        // the list element.
        return  mc == null ? 0 : mc.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHonder vhoder;
        if (convertView == null) {
            vhoder=new ViewHonder();
            convertView = LayoutInflater.from(context).inflate(resource, null);
            vhoder.imageView = (ImageView)convertView.findViewById(R.id.iv_skill);
            vhoder.textView = (TextView)convertView.findViewById(R.id.caer_name);
            vhoder.tv_basic_count = (TextView)convertView.findViewById(R.id.tv_basic_count);
            convertView.setTag(vhoder);
        }else{
            vhoder=(ViewHonder)convertView.getTag();
        }
        vhoder.textView.setText(mc.get(position).getElecName());
        // getCnt is a string, so a value that doesn't parse as an integer throws
        // NumberFormatException here.
        int cnt = Integer.parseInt(mc.get(position).getCnt());
        if(cnt>0){
            vhoder.imageView.setBackgroundResource(R.drawable.youzhengshu);
            String text = "";
            // Single digits get a leading space so they take two characters like larger counts: 7
            // shows as " 7", 12 as "12".
            if(cnt<10){
                text = " " + cnt;
            } else{
                text = cnt + "";
            }
            vhoder.tv_basic_count.setText(text);
        }else{
            vhoder.imageView.setBackgroundResource(R.drawable.meizhgshu);
            vhoder.tv_basic_count.setText("");
        }

        this.position = position;
        // A new listener is set on every bind so a recycled row opens the entry now at this
        // position; the anonymous class captures the position parameter, not the field set above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SkillTrainActivity.class);
                intent.putExtra("skillType", mc.get(position).getElecCode());
                intent.putExtra("elecName", mc.get(position).getElecName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static   class ViewHonder{
        ImageView imageView;
        TextView textView;
        TextView tv_basic_count;

    }

}
