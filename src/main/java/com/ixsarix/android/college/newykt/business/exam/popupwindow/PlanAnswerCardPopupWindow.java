/*
 * Shows a plan-test answer card as a full-width popup with three grids for single-choice,
 * multiple-choice and true/false PlanTestPaper items, plus finished and unfinished counters and a
 * save button. The constructor inflates the layout, builds adapters tagged 1, 2 and 3, and binds
 * the close and save buttons, so all views exist before updatePapers is called. updatePapers
 * refills the lists in place, hides empty sections and writes both counters. A grid tap goes
 * through check to listener.check, and the save button calls listener.saveAnswer(false); both
 * close the popup after the listener returns.
 */
package com.ixsarix.android.college.newykt.business.exam.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.adapter.PlanTestAnswerAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.PlanTestPaper;
import com.ixsarix.android.college.newykt.business.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One callback serves all three grids; the type code set in findViews identifies which section was
 * tapped.
 */
public class PlanAnswerCardPopupWindow extends PopupWindow implements PlanTestAnswerAdapter.TestAnswerCheckListener {
    private Context context;
    private PlanAnswerCardListener listener;

    private ImageView closeButton;
    private TextView saveButton;

    private NoScrollGridView singleGrid;
    private PlanTestAnswerAdapter singleAdapter;
    /**
     * Cleared and refilled in place by updatePapers, never reassigned, so the adapter built in
     * findViews is handed this same object.
     */
    private List<PlanTestPaper> singleList = new ArrayList<>();
    private TextView singleNumText;
    private LinearLayout singleLayout;

    private NoScrollGridView multiGrid;
    private PlanTestAnswerAdapter multiAdapter;
    private List<PlanTestPaper> multiList = new ArrayList<>();
    private TextView multiNumText;
    private LinearLayout multiLayout;

    private NoScrollGridView judgeGrid;
    private PlanTestAnswerAdapter judgeAdapter;
    private List<PlanTestPaper> judgeList = new ArrayList<>();
    private TextView judgeNumText;
    private LinearLayout judgeLayout;

    /**
     * Written only by updatePapers, each as a plain number.
     */
    private TextView finishCountText, unfinishCountText;

    //答题卡检查及保存答案接口
    public interface PlanAnswerCardListener {
        void check(int type, int position);

        /**
         * The save button in this popup always passes false.
         */
        void saveAnswer(boolean exit);
    }

    public PlanAnswerCardPopupWindow(Context context, PlanAnswerCardListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told to save before the popup closes, with exit set to false.
                listener.saveAnswer(false);
                dismiss();
            }
        });
    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touches do not close the popup; it closes through the close or save buttons, a
        // grid tap, or a dismiss call from the caller.
        setOutsideTouchable(false);
        setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_answer_card, null);
        setContentView(view);
        findViews(view);
        bindListeners();
    }

    private void findViews(View view) {
        finishCountText = (TextView) view.findViewById(R.id.tv_popupwindow_answer_card_finish);
        unfinishCountText = (TextView) view.findViewById(R.id.tv_popupwindow_answer_card_unFinish);
        closeButton = (ImageView) view.findViewById(R.id.iv_popupwindow_answer_card_close);

        singleLayout = (LinearLayout) view.findViewById(R.id.ll_popupwindow_answer_card_single);
        singleGrid = (NoScrollGridView) view.findViewById(R.id.gv_popupwindow_answer_card_single);
        // Type 1 tags the single-choice grid, and 2 and 3 below tag the multi and judge grids;
        // this class receives their taps.
        singleAdapter = new PlanTestAnswerAdapter(context, singleList, 1, this);
        singleGrid.setAdapter(singleAdapter);

        multiLayout = (LinearLayout) view.findViewById(R.id.ll_popupwindow_answer_card_multi);
        multiGrid = (NoScrollGridView) view.findViewById(R.id.gv_popupwindow_answer_card_multi);
        multiAdapter = new PlanTestAnswerAdapter(context, multiList, 2, this);
        multiGrid.setAdapter(multiAdapter);

        judgeLayout = (LinearLayout) view.findViewById(R.id.ll_popupwindow_answer_card_judge);
        judgeGrid = (NoScrollGridView) view.findViewById(R.id.gv_popupwindow_answer_card_judge);
        judgeAdapter = new PlanTestAnswerAdapter(context, judgeList, 3, this);
        judgeGrid.setAdapter(judgeAdapter);

        singleNumText = (TextView) view.findViewById(R.id.tv_popupwindow_answer_card_single_num);
        multiNumText = (TextView) view.findViewById(R.id.tv_popupwindow_answer_card_multi_num);
        judgeNumText = (TextView) view.findViewById(R.id.tv_popupwindow_answer_card_judge_num);
        // A TextView acting as the save button; bindListeners needs it found before it runs, which
        // initView's call order ensures.
        saveButton = (TextView) view.findViewById(R.id.tv_popupwindow_save_answer);
    }

    @Override
    public void check(int type, int position) {
        listener.check(type, position);
        // Forwarding first and then dismissing means a tap both jumps to the chosen question and
        // closes the card.
        dismiss();
    }

    /**
     * The three lists must be non-null because addAll is called on each. count is the total and
     * finishCount the finished part; the unfinished figure is derived from both.
     */
    public void updatePapers(List<PlanTestPaper> singleList, List<PlanTestPaper> multiList, List<PlanTestPaper> judgeList, int count, int finishCount) {
        this.singleList.clear();
        this.multiList.clear();
        this.judgeList.clear();
        this.singleList.addAll(singleList);
        this.multiList.addAll(multiList);
        this.judgeList.addAll(judgeList);

        // An empty section is hidden; otherwise its header shows its size, e.g. 8 papers gives
        // 单选题(8), and its grid is refreshed.
        if (this.singleList.size() == 0) {
            singleLayout.setVisibility(View.GONE);
        } else {
            singleLayout.setVisibility(View.VISIBLE);
            singleNumText.setText("单选题(" + this.singleList.size() + ")");
            singleAdapter.notifyDataSetChanged();
        }
        if (this.multiList.size() == 0) {
            multiLayout.setVisibility(View.GONE);
        } else {
            multiLayout.setVisibility(View.VISIBLE);
            multiNumText.setText("多选题(" + this.multiList.size() + ")");
            multiAdapter.notifyDataSetChanged();
        }
        if (this.judgeList.size() == 0) {
            judgeLayout.setVisibility(View.GONE);
        } else {
            judgeLayout.setVisibility(View.VISIBLE);
            judgeNumText.setText("判断题(" + this.judgeList.size() + ")");
            judgeAdapter.notifyDataSetChanged();
        }

        // Prefixing "" turns the int into a String; TextView.setText(int) would instead look up a
        // string resource with that id.
        finishCountText.setText("" + finishCount);
        // Derived as count minus finishCount: count 20 and finishCount 15 shows "5". Nothing keeps
        // the result at or above zero.
        unfinishCountText.setText("" + (count - finishCount));
    }
}
