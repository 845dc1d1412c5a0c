/*
 * Lists the coursewares the user has joined. Each row shows a cover image, title and join count,
 * plus price and payment state for paid items, along with buttons to evaluate or to cancel
 * participation. Tapping the row or the evaluate button opens XYkeJianActivity for that
 * courseware. Cancelling asks for confirmation, shows a progress dialog and sends modifyJoin for
 * the logged-in user. The shared quxiaoshoucangHandler then closes the dialog and, when the result
 * code rs is 1, removes the row recorded in posttion and refreshes the list. The dialog, user id
 * and pending position are fields because the handler reads them after the click.
 */
package com.ixsarix.android.college.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.dialog.CustomDialog;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.netapi.XYKejianActivityrApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.Header;

/**
 *
 * Function: 参与的课程快照适配器
 *
 * @ClassName: com.ixsarix.android.college.adapter.CourseManagerListViewAdpater
 */
public class CourseManagerListViewAdpater  extends BaseAdapter {
    private Context mContext;
    private List<MyJoinCourseList> courseList;
    /**
     * Shown while a cancel request runs, and dismissed by the handler on both success and failure.
     */
    private ProgressDialog processProgress;
    /**
     * Holds the user id from the last login read; if no LoginInfo is cached, the previous value,
     * possibly null, is sent.
     */
    private String userid;
    /**
     * Position of the row whose cancel request was last sent; onSuccess reads it to know which row
     * to drop.
     */
    private int posttion;
    private int resource;



    public CourseManagerListViewAdpater(Context mContext,List<MyJoinCourseList> courseList) {
        this.mContext = mContext;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        return courseList==null?0:courseList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time, so visibility and layout rules of an earlier row never carry over
        ViewHoder vhoder;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_user_manager_list,
                null);
        vhoder = new ViewHoder();
        vhoder.imIcon=(ImageView)convertView.findViewById(R.id.xy_user_search_item_img);
        vhoder.tv_title=(TextView)convertView.findViewById(R.id.xy_user_search_item_title);
        vhoder.tv_money=(TextView)convertView.findViewById(R.id.xy_user_search_item_money);
        vhoder.course_injo=(TextView)convertView.findViewById(R.id.xy_user_course_injo);
        vhoder.payImg=(TextView)convertView.findViewById(R.id.xy_user_pay_img);
        vhoder.kejianpingjia=(TextView)convertView.findViewById(R.id.kejianpingjia);
        vhoder.quxiaoshoucang=(TextView)convertView.findViewById(R.id.quxiaoshoucang);
        convertView.setTag(vhoder);
         String isPay=courseList.get(position).getIsPay().toString();
         vhoder.tv_title.setText(courseList.get(position).getCoursewareName());
         String textInjo=courseList.get(position).getJoinUser().toString();
         vhoder.course_injo.setText(textInjo+mContext.getResources().getString(R.string.injouser));
         // Paid coursewares ("1") show the price in the highlight colour and hide the cancel
         // button. Their label reads 未付款 (unpaid) unless the state parses to 3, when it reads 已付款
         // (paid), and the evaluate button moves to the right edge; other rows keep the layout's
         // defaults.
         if (isPay.equals("1")) {
        	 vhoder.tv_money.setText(mContext.getResources().getString(R.string.s)+courseList.get(position).getCoursewareCost()+mContext.getResources().getString(R.string.y));
        	 vhoder.tv_money.setTextColor(mContext.getResources().getColor(R.color.e56b2e));
        	 vhoder.quxiaoshoucang.setVisibility(View.GONE);
        	 if (Integer.parseInt(courseList.get(position).getState().toString())!=3) {
        		 vhoder.payImg.setVisibility(View.VISIBLE);
        		 vhoder.payImg.setText("未付款");
			}else {
				vhoder.payImg.setVisibility(View.VISIBLE);
				vhoder.payImg.setText("已付款");
			}
        		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)vhoder.kejianpingjia.getLayoutParams();
        		 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        		 // setMargins takes pixels: 8 on top and 30 on the right.
        		 params.setMargins(0, 8, 30, 0);
			}
         ImageLoaderHelper.displayImage(courseList.get(position).getFile(), vhoder.imIcon);
         vhoder.kejianpingjia.setOnClickListener(new View.OnClickListener() {
             @Override  
             public void onClick(View arg0) {  
                 Intent intent = new Intent();  
                 intent.setClass(mContext, XYkeJianActivity.class);
                 // Both this button and the whole row open the same screen, with the courseware id
                 // in the "courseid" extra.
                 intent.putExtra("courseid", courseList.get(position).getCoursewareId());
                 mContext.startActivity(intent);  
             }  
         });  

         convertView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
            	 Intent intent = new Intent();
                 intent.setClass(mContext, XYkeJianActivity.class);
                 intent.putExtra("courseid", courseList.get(position).getCoursewareId());
                 mContext.startActivity(intent);
             }
         });
         vhoder.quxiaoshoucang.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 // The message warns that cancelling clears past study hours; the listener runs
            	 // only when the user confirms.
            	 CustomDialog.confirm(mContext,  "取消参与该课件，将清空历史学时，你确认要取消参与吗？", "确定", "取消", new CustomDialog.OnConfirmListener() {
					
					@Override
					public void onConfirmListener() {
						//取消参与
						LoginInfo loginInfo = (LoginInfo) AppCache
								.get("LOGININFO_OBJ", mContext);
						if (loginInfo != null) {
							userid = loginInfo.getUserId();
						}
						processProgress = ProgressDialog.show(mContext, "",
								mContext.getResources().getString(R.string.msg_operate_processing_alert), true);
						// Sends the request with the shared handler, then records which row it was
						// for.
						XYKejianActivityrApi.modifyJoin(userid, courseList.get(position).getCoursewareId(), "1", quxiaoshoucangHandler);
				        posttion=position;	
					}
				}, null);
             }
         });
        return convertView;
    }
    /**
     * Shared by every row. The response body is URL-decoded as UTF-8 and then parsed as JSON. An
     * rs value of 1 removes the row at posttion and redraws the list; any other value leaves the
     * list as it is, and a decoding error is only printed.
     */
    private TextHttpResponseHandler quxiaoshoucangHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			processProgress.dismiss(); 
			try {
				JSONObject jsonResult = JSONObject.parseObject(URLDecoder
						.decode(s, "UTF-8"));
				if (null != jsonResult) {
					
					if (jsonResult.getInteger("rs") == 1){
						courseList.remove(posttion);
						notifyDataSetChanged();
					}

				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(int i, Header[] header, String s, Throwable throwable) {
			// On failure only the dialog is closed and the list stays unchanged.
			processProgress.dismiss(); 
		}
	};



    /**
     * A holder is created for each inflated row and set as its tag, even though rows are never
     * reused here.
     */
    static  class ViewHoder{
        ImageView imIcon;
        TextView tv_title;
        TextView tv_money;
        TextView course_injo;
        TextView payImg;
        TextView kejianpingjia;
        TextView quxiaoshoucang;

    }

}
