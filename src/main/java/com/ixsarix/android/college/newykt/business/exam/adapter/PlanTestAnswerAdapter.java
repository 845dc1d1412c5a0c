/*
 * Builds the numbered answer card for a test in progress, one cell per PlanTestPaper, drawn filled
 * once that question has any test answer. Cells are reused through convertView with a tagged
 * TestGridHolder. A tap sends the cell's position and the construction-time mode to
 * TestAnswerCheckListener.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.entity.PlanTestPaper;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PlanTestAnswerAdapter extends BaseAdapter {
    private Context context;
    private List<PlanTestPaper> testPapers;
    private int mode;
    private PlanTestAnswerAdapter.TestAnswerCheckListener listener;

    public PlanTestAnswerAdapter(Context context, List<PlanTestPaper> testPapers, int mode, PlanTestAnswerAdapter.TestAnswerCheckListener listener) {
        this.context = context;
        this.testPapers = testPapers;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields no cells, so the grid can be set up before the papers are loaded.
        if (null == testPapers) {
            return 0;
        } else {
            return testPapers.size();
        }
    }

    @Override
    public PlanTestPaper getItem(int position) {
        return testPapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TestGridHolder holder = null;
        View view = null;
        if (null == convertView) {
            holder = new TestGridHolder ();
            view = LayoutInflater.from(context).inflate(R.layout.new_item_answer_card, null);
            holder.container = view.findViewById(R.id.rl_item_answer_card_item);
            holder.background = view.findViewById(R.id.riv_item_answer_card_background);
            holder.numberView = view.findViewById(R.id.tv_item_answer_card_num);
            view.setTag(holder);
        } else {
            // Reused cells get their holder back from the tag set at inflation, which skips the
            // view lookups.
            holder = (TestGridHolder) convertView.getTag();
            view = convertView;
        }
        PlanTestPaper paper = testPapers.get(position);
        // Shown numbers start at 1, one above the position.
        holder.numberView.setText((position + 1) + "");
        // Only whether the test answer is empty matters. Any non-empty answer, right or wrong,
        // turns the cell green with a white number; an empty one leaves it gray.
        if (StringUtils.isEmpty(paper.getTestAnswer())) {
            holder.background.setImageResource(R.color.color_EBEDF5);
            holder.numberView.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
        } else {
            holder.background.setImageResource(R.color.color_14D270);
            holder.numberView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The listener is rebound on every getView, so a recycled cell reports its present
        // position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.check(position, mode);
            }
        });
        return view;
    }

    public class TestGridHolder {
        private RelativeLayout container;
        private RoundedImageView background;
        private TextView numberView;
    }

    /**
     * position is zero-based even though the cell shows position plus one.
     */
    public interface TestAnswerCheckListener {
        void check(int position, int mode);
    }
}
