/*
 * Fills a list view with exam plan rows taken from the list given to the constructor. Each row
 * shows one plan's training start time, head count, manager and phone.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ExamPlanbean;

import java.util.List;

public class XyExamPlanListViewAdpater extends BaseAdapter {
    private Context mContext;
    private List<ExamPlanbean> exambeanList;

    public XyExamPlanListViewAdpater( Context context ,List<ExamPlanbean> exambeanList ){

        this.mContext=context;
        this.exambeanList = exambeanList;

    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view can be built before the data arrives.
        return exambeanList == null ? 0 : exambeanList.size();
    }

    @Override
    public Object getItem( int position ) {
        return position;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position , View convertView , ViewGroup parent ) {

        ViewHoder vhoder = null;
        if ( vhoder == null ) {
            vhoder = new ViewHoder();
            // The row layout holds the four text views looked up below, and the holder is stored
            // as the row's tag.
            convertView = LayoutInflater.from( mContext ).inflate( R.layout.xy_exam_plan_list_item , null );
            vhoder.planTime = ( TextView ) convertView.findViewById( R.id.plan_time);
            vhoder.planName = ( TextView ) convertView.findViewById( R.id.plan_name );
            vhoder.planNumber = ( TextView ) convertView.findViewById( R.id.plan_number );
            vhoder.planPhone = ( TextView ) convertView.findViewById( R.id.plan_phone );
            convertView.setTag( vhoder );
        } else {
            vhoder = ( ViewHoder ) convertView.getTag();
        }

        vhoder.planTime.setText( exambeanList.get( position ).getTrainStarttime() );
        // The count is joined with the suffix 人, so a plan with 30 people shows "30人".
        vhoder.planNumber.setText( exambeanList.get( position ).getNumber() + "人" );
        vhoder.planName.setText( exambeanList.get( position ).getManager() );
        vhoder.planPhone.setText( exambeanList.get( position ).getPhone() );



        return convertView;
    }
    /**
     * Holds the four text views of one inflated row, so the row can be filled without searching
     * its layout again.
     */
    static class ViewHoder{
        TextView  planTime;
        TextView planName,planNumber,planPhone;
    }
}
