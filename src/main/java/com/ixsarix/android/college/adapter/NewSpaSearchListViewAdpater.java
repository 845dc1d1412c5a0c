/*
 * Lists courses as rows with a title, join count, an optional price and a cover image, and opens
 * the courseware screen when a row is tapped. Each getView call inflates a new row and fills it
 * from the course at that position. The enrollCount and testType given at construction are not
 * shown in the row; they are only forwarded as extras when a logged-in, verified user taps a
 * course.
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
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class NewSpaSearchListViewAdpater extends BaseAdapter {

    private Context mContext;
    private List<RecommendspecialTrainingBean> courseList;
    private int resource;
    /**
     * Forwarded together with testType to the courseware screen; both are the same for every row.
     */
    private  int enrollCount;
    private String  testType;
    int posttion;
    public NewSpaSearchListViewAdpater(Context context,
                                       List<RecommendspecialTrainingBean> courseList, int enrollCount, String testType) {
        this.mContext = context;

        this.courseList = courseList;
        this.enrollCount=enrollCount;
        this.testType=testType;
    }
    @Override
    public int getCount() {
        return courseList == null ? 0 : courseList.size();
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
        ViewHoder vhoder =null;
        posttion = position;
        // Always inflates a fresh item view; recycled views are not reused
        if (vhoder == null) {
            vhoder = new  ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate( R.layout.new_xy_search_list, null);
            vhoder.imIcon = (ImageView) convertView.findViewById( R.id.search_item_img);
            vhoder.tv_title = (TextView) convertView.findViewById( R.id.search_item_title);
            vhoder.tv_money = (TextView) convertView.findViewById( R.id. search_item_money);
            vhoder.course_injo=(TextView) convertView.findViewById(R.id.course_injo);
            convertView.setTag(vhoder);
        } else {
            vhoder = ( ViewHoder) convertView.getTag();
        }
        vhoder.tv_title.setText(courseList.get(position).getCoursewareName());
        // The join count is turned into text and followed by the injouser string resource, so a
        // count of 5 shows "5" then that resource's text; a null count is not handled here.
        String textInjo=courseList.get(position).getJoinUser().toString();
        vhoder.course_injo.setText(textInjo+mContext.getResources().getString(R.string.injouser));
        // Only courses with isPay "1" get a price, built as the s resource, the cost, then the y
        // resource, drawn in the e56b2e colour with the background removed; other rows keep the
        // layout's default, and no earlier price can carry over because every row is freshly
        // inflated.
        if(courseList.get(position).getIsPay().toString().equals("1")){
            vhoder.tv_money.setText(mContext.getResources().getString(R.string.s)+courseList.get(position).getCoursewareCost()+mContext.getResources().getString(R.string.y));
            vhoder.tv_money.setTextColor(mContext.getResources().getColor(R.color.e56b2e));
            vhoder.tv_money.setBackground(null);
        }
        // The icon's tag holds the file last loaded into it, so one view is not asked to load the
        // same file twice; a freshly inflated icon has no tag, so the load runs.
        if (!courseList.get(position).getFile().equals(vhoder.imIcon.getTag())) {
            ImageLoaderHelper.displayImage(courseList.get(position).getFile(), vhoder.imIcon);
            vhoder.imIcon.setTag(courseList.get(position).getFile());
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing login here opens LoginToActivity, where the two grid adapters open
                // LoginActivity.
                LoginInfo loginInfo_xy = (LoginInfo) AppCache.get("LOGININFO_OBJ", mContext);
                if(loginInfo_xy==null){
                    mContext.startActivity(new Intent(mContext, LoginToActivity.class));
                    return ;
                }else {
                    if("1".equals(loginInfo_xy.getIsReal())){
                        Intent intent=new Intent();
                        intent.setClass(mContext,XYkeJianActivity.class);
                        intent.putExtra("courseid",courseList.get(position).getCoursewareId());
                        // Besides the course id, every launch carries bigCourstid 2 and needTip 1
                        // as fixed int extras, plus the enrollCount and testType given at
                        // construction.
                        intent.putExtra("bigCourstid",2);
                        intent.putExtra("enrollCount",enrollCount);
                        intent.putExtra("testType",testType);
                        intent.putExtra("needTip",1);
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, AuthenDialogActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    static class ViewHoder {
        TextView tv_title;
        TextView tv_money;
        TextView course_injo;
        ImageView imIcon;
    }
}
