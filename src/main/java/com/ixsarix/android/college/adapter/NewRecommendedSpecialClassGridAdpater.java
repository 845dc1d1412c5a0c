/*
 * Binds a list of RecommendspecialTrainingBean items to grid cells that show a courseware name, a
 * join count and an image, and turns a tap on a cell into navigation. getView reuses the cell's
 * holder when a recycled view is passed in, fills it from the item at that position, and attaches
 * a new click listener each time. The listener reads the cached login record only when a tap
 * happens, so a login made after the grid was drawn counts on the next tap.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class NewRecommendedSpecialClassGridAdpater extends BaseAdapter {

    private Context context;
    /**
     * The list is kept by reference; getCount treats null as zero cells, but getView expects a
     * non-null list for every position it is asked to draw.
     */
    private List<RecommendspecialTrainingBean> entrustInfoList;
    /**
     * Filled from AppCache inside the click listener on each tap, not at construction.
     */
    private LoginInfo loginInfo;

    public NewRecommendedSpecialClassGridAdpater(Context context,
                                              List<RecommendspecialTrainingBean> entrustInfoList) {
        this.context = context;
        this.entrustInfoList = entrustInfoList;
    }

    @Override
    public int getCount() {
        return entrustInfoList == null ? 0 : entrustInfoList.size();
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
        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            // Inflated with no parent, so the grid's layout parameters are not applied to the
            // root; the holder is stored as the tag so recycled cells skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(context).inflate( R.layout.new_small_class_gridview, null);
            convertView.setTag(holder);
            holder.tv_name = (TextView) convertView.findViewById( R.id.tv_ec_name);
            holder.iv_img = (ImageView) convertView.findViewById( R.id.iv_ec_img);
            holder.course_injo = (TextView) convertView.findViewById(R.id.course_injo);

        } else {
            holder = (NewRecommendedSpecialClassGridAdpater.GridViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(entrustInfoList.get(position).getCoursewareName());
        // A null join count shows just "0" with no suffix; otherwise the count is followed by a
        // fixed suffix, so 12 shows as "12" plus that suffix.
        holder.course_injo.setText(entrustInfoList.get(position).getJoinUser()==null?"0":entrustInfoList.get(position).getJoinUser()+"\u4eba\u53c2\u52a0");
        ImageLoaderHelper.displayImage(entrustInfoList.get(position).getFile().toString(),holder.iv_img);
        // Replaced on every bind, so a recycled cell always opens the course at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", context);
                if (loginInfo == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                } else {
                    // Only an isReal of exactly "1" opens the courseware screen with the item's
                    // courseware id under "courseid"; any other value, null included, opens the
                    // verification dialog.
                    if ("1".equals(loginInfo.getIsReal())) {
                        Intent intent=new Intent();
                        intent.setClass(context, XYkeJianActivity.class);
                        intent.putExtra("courseid",entrustInfoList.get(position).getCoursewareId());
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, AuthenDialogActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    private class GridViewHolder {
        private TextView tv_name;
        private ImageView iv_img;
        private TextView course_injo;

    }
}
