/*
 * Lists course catalog chapters, each row showing the chapter name above a nested HeighListView of
 * that chapter's children. For every chapter, getView builds a new XyKejianJieListAdapter. It
 * passes on all the course-wide values given to this adapter's constructor, plus the chapter's own
 * catalog id and position. Rows are inflated fresh on each call, so every bind also creates a new
 * child adapter.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalog;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

/**
 * 课件目录的ListView适配器
 */
public class ViewPagerTabListviewFragmentAdpater extends BaseAdapter {
	
	
	private Context mContext;
	private List<CoursewareCatalog> mCoursewareCatalogList=null;
	private int verifyTimes;
	private int bigCourseid;
	private String isJoin;
	private String ispay;
	private String state;
	private String testType;
	private String dateCount;
	private String courseId;
	private String timeCoefficient;
	private int enrollCount;
	private String titileTopName;
	private String courseName;
	private int noHeadCheck;
	private int needTip;

	
	/**
	 * The parameter order here differs from the order of the XyKejianJieListAdapter constructor,
	 * so any new value has to be placed in the matching slot of both.
	 */
	public ViewPagerTabListviewFragmentAdpater(int verifyTimes,int bigCourseid,String isJoin,String ispay,String state,Context context,List<CoursewareCatalog> coursewareCatalogList,String dateCount,String timeCoefficient,int enrollCount,String testType,String titileTopName,String courseName,String courseId,int noHeadCheck,int needTip) {
		 this.mContext = context; 
		 this.mCoursewareCatalogList=coursewareCatalogList;
		 this.ispay=ispay;
		 this.state=state;
		 this.isJoin=isJoin;
		 this.bigCourseid=bigCourseid;
		 this.verifyTimes=verifyTimes;
	     this.dateCount = dateCount;
		 this.timeCoefficient = timeCoefficient;
		 this.enrollCount = enrollCount;
		 this.testType=testType;
		 this.titileTopName = titileTopName;
		 this.courseName = courseName;
		 this.courseId = courseId;
		 this.noHeadCheck = noHeadCheck;
		 this.needTip = needTip;
	}
	@Override
	public int getCount() {
		// A null catalog list counts as empty.
		return mCoursewareCatalogList==null?0:mCoursewareCatalogList.size();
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
	public View  getView(final int position, View convertView, ViewGroup parent) {

		ViewHoder vhoder;
		if(true){
			vhoder=new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_kejain_mulu_list_item, null);
			vhoder.tvCount = (TextView) convertView.findViewById(R.id.tv_xy_kejain_mulu);
			vhoder.llItem=(LinearLayout) convertView.findViewById(R.id.ll_item);
			vhoder.lvKejain = (HeighListView) convertView.findViewById(R.id.xy_lv_kejain);
			convertView.setTag(vhoder);
		}else{
			vhoder= (ViewHoder) convertView.getTag();
		}
		
		
		vhoder.tvCount.setText(mCoursewareCatalogList.get(position).getCatalogName());
			
			// getChildren supplies the nested rows and is handed as is to the child adapter.
			List<CoursewareCatalog> xList=mCoursewareCatalogList.get(position).getChildren();
			// courseid is the chapter's catalog id, not the courseId field, which is also passed
			// further along the same call.
			String courseid=mCoursewareCatalogList.get(position).getCatalogId();
			
			// position tells the child adapter which chapter it belongs to.
			XyKejianJieListAdapter	adapter1 = new XyKejianJieListAdapter(verifyTimes,bigCourseid,isJoin,ispay,state,xList ,mContext,courseid,position,dateCount,timeCoefficient,enrollCount,testType,titileTopName,courseName,courseId,noHeadCheck,needTip);
			vhoder.lvKejain.setAdapter(adapter1);
		
		return convertView;

	}
	
	static class ViewHoder{
		
		
		 TextView tvCount;
		 LinearLayout llItem;
		 HeighListView lvKejain;
	}
}
