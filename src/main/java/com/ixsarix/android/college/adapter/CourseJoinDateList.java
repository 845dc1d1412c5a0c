/*
 * Draws one coloured vertical bar per course, with its height scaled from the course's getDate()
 * value, and opens TeachTimeActivity for that course when its bar is tapped. The constructor turns
 * maxData into a reference value h7 once. getView converts each row's date to hours, divides by h7
 * and multiplies by 76 to get the bar height in pixels. Colours come by position from the same
 * 48-entry palette as the grid adapter. If anything during binding throws, the bar is left grey
 * instead.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.TeachTimeActivity;
import com.ixsarix.android.college.domain.CourseJoinDate;
import com.loopj.android.http.AsyncHttpClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * Function: 课程进度适配器
 *
 * @ClassName: com.ixsarix.android.college.adapter.CourseJoinDateList
 */
public class CourseJoinDateList extends BaseAdapter {
	    private Context mContext;
	    private List<CourseJoinDate> courseList = new ArrayList<CourseJoinDate>();
        private int maxData;
        /**
         * Reference scale from setTime(maxData), fixed for the adapter's lifetime.
         */
        private Double h7 ;
	    public CourseJoinDateList(List<CourseJoinDate> courseList,int maxData,Context mContext) {
	        this.courseList = courseList;
	        this.mContext = mContext;
	        this.maxData  = maxData;
          h7 = setTime(maxData);
	    }

	    @Override
	    public int getCount() {
	        // Unlike the grid adapter, a null list is not treated as empty here.
	        return courseList.size();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
	        // A recycled view without a ViewTask tag is handled like a missing view, and a new row
	        // is inflated.
	        ViewTask viewTask = convertView == null ? null : (ViewTask) convertView.getTag();
    	  if (viewTask == null) {
	        viewTask = new ViewTask();
	        convertView = LayoutInflater.from(mContext).inflate(R.layout.course_time_listview, null);
	        viewTask.tv_jindu=(TextView)convertView.findViewById(R.id.tv_jindu);
	        convertView.setTag(viewTask);
    	  }
	        try {
	        
	        	//设置宽高
				android.view.ViewGroup.LayoutParams lp=viewTask.tv_jindu.getLayoutParams();
				// Largest getDate() in the list. It is computed again for every row that is
				// bound.
				int maxdata=0;
				if(courseList!=null){
					maxdata=courseList.get(0).getDate();
					for(int i=0;i<courseList.size();i++){
						if(maxdata<(courseList.get(i).getDate())){
							maxdata=courseList.get(i).getDate();
						}
					}
				}
				@SuppressWarnings("unused")
				DecimalFormat fnum  = new DecimalFormat("##0.00");
				double i= (maxdata+18)/5;
				@SuppressWarnings("unused")
				double h6= 5*i/60;
				@SuppressWarnings("unused")
				double h5= 4*i/60;
				@SuppressWarnings("unused")
				double h4= 3*i/60;
				@SuppressWarnings("unused")
				double h3= 2*i/60;
				@SuppressWarnings("unused")
				double h2= 1*i/60;

				int num =350/maxdata;
				// Bars are 40 pixels wide.
				lp.width=40;
		        lp.height= (courseList.get(position).getDate()*num) == 0?1:courseList.get(position).getDate()*num;

		        AsyncHttpClient.log.i("高度", courseList.get(position).getDate()+"");
				// Converts the date value to hours; for example, 30 becomes 0.5.
				double hight=Double.parseDouble(courseList.get(position).getDate()+"")/60;
				// Final bar height. With maxData 42 (h7 = 0.2), a date of 30 gives 76 × 0.5 / 0.2
				// = 190 pixels.
				lp.height= setTimehight(hight);

		        viewTask.tv_jindu.setLayoutParams(lp);
		        String []  colorList = { "#F05E41", "#F09541", "#F0B841", "#F0DB41", "#DBE93F", "#7CD73A", "#37CD7F",
                        "#3793CD", "#3751CD", "#6E37CD", "#CD37CD", "#DD3B64", "#F37E67", "#F3AA67",
                        "#F3C667", "#F3E267", "#E2ED65", "#96DF61", "#5FD799", "#5FA9D7", "#5F74D7",
                        "#8B5FD7", "#E46283", "#D06A56", "#DA9A60", "#E0B966", "#E6D86C", "#D8E26B",
                        "#8AC95C", "#4C8DB5", "#4153A9", "#6741AA", "#B249B2", "#EB89A2", "#BB7364",
                        "#CB9E74", "#D6BA7F", "#E0D589", "#D6DD89", "#93C072", "#67B28B", "#5B88A5",
                        "#475492", "#634892", "#A056A0", "#9C7F79", "#B6A393", "#C6BBA3" };
		        int color = Color.parseColor(colorList[position % colorList.length]);
		        viewTask.tv_jindu.setBackgroundColor((color));
		        viewTask.tv_jindu.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                 Intent xykejian=new Intent();
		                 xykejian.setClass(mContext, TeachTimeActivity.class);
		                 xykejian.putExtra("courseid", courseList.get(position).getCourseId());
		                 mContext.startActivity(xykejian);
		            }
		        });
		        convertView.setTag(viewTask);
	        } catch (Exception e) {
	        	viewTask.tv_jindu.setBackgroundColor(Color.parseColor("#f0f0f0"));
			}
	        
    		return convertView;
	}
		class ViewTask{
			  TextView tv_jindu;
		}
		//设置7h;
		private  Double setTime(int data){
			@SuppressWarnings("unused")
            DecimalFormat fnum  = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
			// Integer division happens first: (data + 18) / 5 truncates before the division by 60.
			// For data 42 that is 60 / 5 = 12, then 12 / 60 = 0.2; for data 0 it is 3 / 60 = 0.05.
			double i= (data+18)/5;
			double t7 = (1*i/60);
			return Double.parseDouble(fnum.format(t7));
		}
		//计算高度
		private int setTimehight(double h) {
			// Scales so that h7 hours map to 76 pixels; the cast truncates toward zero.
			double height =76*h/h7;
			AsyncHttpClient.log.i("高度h7", height + "");
			return (int)(height);
		}
}
