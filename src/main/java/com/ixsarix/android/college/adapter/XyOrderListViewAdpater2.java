/*
 * Lists the courses a user has joined, one row per MyJoinCourseList showing title, joined-user
 * value, cost and image. Tapping a row or its kejianpingjia label opens XYkeJianActivity with that
 * row's courseware id. Tapping quxiaoshoucang sends modifyJoin for the row's courseware and stores
 * the row index in posttion. When the reply arrives, quxiaoshoucangHandler reads that index; on rs
 * 1 it removes the row from courseList and refreshes the list. The progress dialog opened at tap
 * time is shared with the handler, which dismisses it on success and on failure.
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

public class XyOrderListViewAdpater2 extends BaseAdapter {

    /**
     * Index of the row whose modifyJoin request was sent last. Only one value is held, so
     * overlapping requests share it, and the handler removes whichever index was stored most
     * recently.
     */
    private int posttion;
    private Context mContext;
    private int resource;
    /**
     * The caller's list is held by reference, so removals made by the handler also shrink the
     * caller's list.
     */
    private List<MyJoinCourseList> courseList ;
    /**
     * Read from the cached login on each tap. If no login is cached, it keeps its previous value,
     * which is null until a login has been read.
     */
    private String userid;
    /**
     * Created on each quxiaoshoucang tap and dismissed by quxiaoshoucangHandler in both of its
     * callbacks.
     */
    private ProgressDialog processProgress;
    public XyOrderListViewAdpater2(Context context,
    		List<MyJoinCourseList> courseList) {
		this.mContext = context;
		this.courseList = courseList;
	}
    
    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row.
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
   public View getView(final int position, View convertView, ViewGroup parent) {
    	  ViewHoder vhoder = null;
    	  if (vhoder==null){ 
              vhoder = new ViewHoder();  
              //根据自定的Item布局加载布局
              convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_order_list_item2, null);  
              vhoder.imIcon = (ImageView) convertView.findViewById(R.id.xy_user_search_item_img);
              vhoder.tv_title = (TextView) convertView.findViewById(R.id.xy_user_search_item_title);
              vhoder.tv_money = (TextView) convertView.findViewById(R.id.xy_user_search_item_money);
              vhoder.course_injo = (TextView) convertView.findViewById(R.id.xy_user_course_injo);
              vhoder.payImg =  (ImageView) convertView.findViewById(R.id.xy_user_pay_img);
              vhoder.kejianpingjia = (TextView) convertView.findViewById(R.id.kejianpingjia);
              vhoder.quxiaoshoucang =(TextView) convertView.findViewById(R.id.quxiaoshoucang);
              convertView.setTag(vhoder);  
          }else{  
              vhoder = (ViewHoder) convertView.getTag();  
          }  
    	  vhoder.tv_title.setText(courseList.get(position).getCoursewareName());
    	  // toString on the joined-user value throws if the bean returns null. A value printing as
    	  // 12 is shown as "12" followed by the injouser string.
    	  String textInjo = courseList.get(position).getJoinUser().toString();
    	  vhoder.course_injo.setText(textInjo+mContext.getResources().getString(R.string.injouser));
    	  // The cost sits between the s and y string resources: prefix, then the cost, then the
    	  // suffix.
    	  vhoder.tv_money.setText(mContext.getResources().getString(R.string.s)+courseList.get(position).getCoursewareCost()+mContext.getResources().getString(R.string.y));
    	  vhoder.tv_money.setTextColor(mContext.getResources().getColor(R.color.e56b2e));
    	  // Every row hides the quxiaoshoucang label and shows payImg.
    	  vhoder.quxiaoshoucang.setVisibility(View.GONE);
    	  vhoder.payImg.setVisibility(View.VISIBLE);
	      // The label is pinned to the parent's right edge with margins of 8 on top and 30 on the
	      // right. setMargins takes pixels, not dp.
	      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vhoder.kejianpingjia.getLayoutParams();  
          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
          params.setMargins(0, 8, 30, 0);
    	  ImageLoaderHelper.displayImage(courseList.get(position).getFile(),vhoder.imIcon);
    	  // position is final, so each listener keeps the index of the row it was created for.
    	  vhoder.kejianpingjia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					 Intent intent =  new Intent();
					  intent.setClass(mContext, XYkeJianActivity.class);
					  intent.putExtra("courseid", courseList.get(position).getCoursewareId());
					  mContext.startActivity(intent);
				}
			});  
    	  convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					 Intent intent =  new Intent();
					  intent.setClass(mContext, XYkeJianActivity.class);
					  intent.putExtra("courseid", courseList.get(position).getCoursewareId());
					  mContext.startActivity(intent);
				}
			});  
    	  vhoder.quxiaoshoucang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The login is read again on every tap, so userid matches the login at that
					// moment.
					LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
							mContext);
					if (loginInfo != null) {
					userid = loginInfo.getUserId();
					}
					processProgress = ProgressDialog.show(mContext, "",
					mContext.getResources().getString(R.string.msg_operate_processing_alert), true);
					
					XYKejianActivityrApi.modifyJoin(userid, courseList.get(position).getCoursewareId(), "1", quxiaoshoucangHandler);
					posttion = position;
				}
			});  
    	  return convertView;
    }
    private TextHttpResponseHandler quxiaoshoucangHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			processProgress.dismiss();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			   processProgress.dismiss();
			   JSONObject jsonResult;
			   try {
			   // The body is URL-decoded as UTF-8 before fastjson parses it. If rs is missing,
			   // getInteger returns null, and unboxing it in the comparison throws.
			   jsonResult = JSONObject.parseObject(URLDecoder.decode(responseString, "UTF-8"));
			   if (jsonResult != null) {
				if (jsonResult.getInteger("rs") == 1) {
					// posttion is an int, so remove(int) deletes by index rather than by object
					// equality.
					courseList.remove(posttion);
				    XyOrderListViewAdpater2.this.notifyDataSetChanged();
					   }
			    }
			   }catch (UnsupportedEncodingException e) {
				   e.printStackTrace();
		    }
		}
	};
 
    /**
     * Holds one row's views and is attached to the row as its tag.
     */
    static class ViewHoder {
        ImageView imIcon;
        TextView tv_title;
        TextView tv_money;
        TextView course_injo;
        ImageView payImg;
        TextView kejianpingjia;
        TextView quxiaoshoucang;
    }  
}
