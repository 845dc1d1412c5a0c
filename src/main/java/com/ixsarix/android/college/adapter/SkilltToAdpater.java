/*
 * Builds the rows for a list of skill courses, each with a course name, a status button, a study
 * link and a nested HeighListView of its coursewares filled by SkilltToAdpater2. Rows are inflated
 * fresh on every getView call, so the nested adapter and the click listeners are created anew for
 * each bind. The status button becomes clickable only for courses not in state 2 or 3, where it
 * starts a mock exam for that course. The study link opens XYSearchCourseSpecial for the course on
 * every row.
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
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.ExamFragmentMainActivity;
import com.ixsarix.android.college.activity.XYSearchCourseSpecial;
import com.ixsarix.android.college.domain.SkillSmallCertBean;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

public class SkilltToAdpater extends BaseAdapter {


    private Context mContext;
    private List<SkillSmallCertBean> courseList;

    public SkilltToAdpater(Context context, List<SkillSmallCertBean> courseList) {
        mContext = context;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHoder vhoder = null;
        // always inflate a new row instead of reusing convertView
        if (true) {
            vhoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_skill_list_item, null);
            vhoder.tv_title = (TextView) convertView.findViewById(R.id.tv_name);
            vhoder.allSmallSkill=(HeighListView) convertView.findViewById(R.id.all_small_skill);
            vhoder.textView=(TextView) convertView.findViewById(R.id.tv_button);
            vhoder.tv_kejianxuexi = (TextView) convertView.findViewById(R.id.tv_kejianxuexi);
            // The nested list gets its own adapter over this course's courseware list, set while
            // the row is built.
            vhoder.allSmallSkill.setAdapter(new SkilltToAdpater2(mContext,courseList.get(position).getSkillCoursewaresList()));

            convertView.setTag(vhoder);
        } else {
            vhoder = (ViewHoder) convertView.getTag();
        }

        vhoder.tv_title.setText(courseList.get(position).getCourseName());
        // State 3 shows the certified text, state 2 the exam-passed text, and any other state the
        // not-certified text with a click handler. Since rows are new each time, a row in state 2
        // or 3 never carries a handler left from another course.
        if(courseList.get(position).getState().equals("3"))
        {
            vhoder.textView.setText(R.string.auth_ok);
        }else if(courseList.get(position).getState().equals("2")){
            vhoder.textView.setText(R.string.exam_ok);
        }else{
            vhoder.textView.setText(R.string.auth_no);
            OnClickListAuto onClickListAuto=new OnClickListAuto(courseList.get(position));
            vhoder.textView.setOnClickListener(onClickListAuto);
        }
        OnClickListStudent onClickListStudent=new OnClickListStudent(courseList.get(position));
        vhoder.tv_kejianxuexi.setOnClickListener(onClickListStudent);
        return convertView;
    }

    static class ViewHoder {
        HeighListView allSmallSkill;
        TextView tv_title,textView,tv_kejianxuexi;
    }

    /**
     * Holds the bean captured at bind time, so the tap starts the exam for that row's course.
     */
    class OnClickListAuto implements View.OnClickListener {

        SkillSmallCertBean skillSmallCertBean;
        public OnClickListAuto(SkillSmallCertBean skillSmallCertBean)
        {
            this.skillSmallCertBean=skillSmallCertBean;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ExamFragmentMainActivity.class);
            intent.putExtra("menuType", "mockExaminationMain");
            intent.putExtra("inType", "mockExaminationFragment");
            intent.putExtra("fromType","skill");
            // The exam screen gets the course id under the lowercase key courseid, while
            // OnClickListStudent uses courseId; each target activity must read its own spelling.
            intent.putExtra("examType","3");
            intent.putExtra("courseid",skillSmallCertBean.getCourseId());
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the course study screen for the bean captured at bind time.
     */
    class OnClickListStudent implements View.OnClickListener {
        SkillSmallCertBean skillSmallCertBean;
        public OnClickListStudent(SkillSmallCertBean skillSmallCertBean)
        {
            this.skillSmallCertBean=skillSmallCertBean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, XYSearchCourseSpecial.class);
            intent.putExtra("courseId",skillSmallCertBean.getCourseId());
            mContext.startActivity(intent);
        }
    }
}
