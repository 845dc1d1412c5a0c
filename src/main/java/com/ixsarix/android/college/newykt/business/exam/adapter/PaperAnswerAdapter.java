/*
 * Builds the numbered cells of an answer card grid for reviewing a paper, one cell per Paper,
 * coloured by whether and how each question was answered. getView reuses a given convertView and
 * its tagged GridHolder, so view lookups happen once per cell. Tapping a cell reports its position
 * and the mode given at construction to AnswerCheckListener.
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
import com.ixsarix.android.college.newykt.business.exam.entity.Paper;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PaperAnswerAdapter extends BaseAdapter {
    private Context context;
    private List<Paper> papers;
    private int mode;
    private PaperAnswerAdapter.AnswerCheckListener listener;

    public PaperAnswerAdapter(Context context, List<Paper> papers, int mode, PaperAnswerAdapter.AnswerCheckListener listener) {
        this.context = context;
        this.papers = papers;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (null == papers) {
            return 0;
        } else {
            return papers.size();
        }
    }

    @Override
    public Paper getItem(int position) {
        return papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        View view = null;
        if (null == convertView) {
            holder = new GridHolder ();
            view = LayoutInflater.from(context).inflate(R.layout.new_item_answer_analysis_card, null);
            holder.container = view.findViewById(R.id.rl_item_answer_analysis_card_item);
            holder.background = view.findViewById(R.id.riv_item_answer_analysis_card_background);
            holder.numberView = view.findViewById(R.id.tv_item_answer_analysis_card_num);
            view.setTag(holder);
        } else {
            // Reused cells carry their holder as the view tag, set when they were first inflated.
            holder = (GridHolder) convertView.getTag();
            view = convertView;
        }
        Paper paper = papers.get(position);
        // Cells are numbered from 1, so position 0 shows "1".
        holder.numberView.setText((position + 1) + "");
        // A cell with no paper answer is gray. Otherwise an answer status of 1 gives green and any
        // other status gives red, both with white numbers.
        if (StringUtils.isEmpty(paper.getPaperAnswer())) {
            holder.background.setImageResource(R.color.color_EBEDF5);
            holder.numberView.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
        } else {
            if (1 == paper.getAnswerStatus()) {
                holder.background.setImageResource(R.color.color_14D270);
                holder.numberView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.background.setImageResource(R.color.color_FF6C80);
                holder.numberView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
        // A new listener is attached on every bind, so a recycled cell reports its current
        // position rather than the one it was first built for.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.check(position, mode);
            }
        });
        return view;
    }

    public class GridHolder {
        private RelativeLayout container;
        private RoundedImageView background;
        private TextView numberView;
    }

    /**
     * Receives the tapped question's zero-based position together with the adapter's fixed mode.
     */
    public interface AnswerCheckListener {
        void check(int position, int mode);
    }
}
