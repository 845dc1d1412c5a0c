/*
 * Shows an answer-analysis card as a full-width, dialog-animated popup with one grid each for
 * single-choice, multiple-choice and true/false papers. The constructor inflates the layout,
 * builds three adapters tagged with type codes 1, 2 and 3, and binds the close button, so every
 * view field is set before any public call. updateCards refills the three backing lists in place
 * and hides any section whose list is empty. A tap reported by an adapter reaches check, which
 * passes the type and position to the caller's listener and then closes the popup.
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
import com.ixsarix.android.college.newykt.business.exam.adapter.AnswerAnalysisCardAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.Paper;
import com.ixsarix.android.college.newykt.business.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the adapter callback lets all three grids report taps through one method; the type
 * code each adapter was built with tells which section fired.
 */
public class AnalysisAnswerCardPopupWindow extends PopupWindow implements AnswerAnalysisCardAdapter.AnswerCardListener {
    private Context context;
    private AnalysisCardListener listener;

    private ImageView closeButton;

    private NoScrollGridView singleGrid;
    private AnswerAnalysisCardAdapter singleAdapter;
    /**
     * Never reassigned, only cleared and refilled by updateCards, so the list object handed to
     * singleAdapter in findViews stays the one that receives new papers.
     */
    private List<Paper> singleList = new ArrayList<>();
    private TextView singleNumText;
    private LinearLayout singleLayout;

    private NoScrollGridView multiGrid;
    private AnswerAnalysisCardAdapter multiAdapter;
    private List<Paper> multiList = new ArrayList<>();
    private TextView multiNumText;
    private LinearLayout multiLayout;

    private NoScrollGridView judgeGrid;
    private AnswerAnalysisCardAdapter judgeAdapter;
    private List<Paper> judgeList = new ArrayList<>();
    private TextView judgeNumText;
    private LinearLayout judgeLayout;

    //答案解析试卷检查接口
    public interface AnalysisCardListener {
        /**
         * type is the code given to the reporting adapter in findViews: 1 single-choice, 2
         * multiple-choice, 3 true/false.
         */
        void check(int type, int position);
    }

    public AnalysisAnswerCardPopupWindow(Context context, AnalysisCardListener listener) {
        super();
        this.context = context;
        // Used without a null check in check, so a null listener fails on the first grid tap.
        this.listener = listener;
        // All views and adapters are created here, so updateCards may be called any time after
        // construction.
        initView();
    }

    private void bindCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touches do not close the popup; it closes through the close button, a grid tap,
        // or a dismiss call from the caller.
        setOutsideTouchable(false);
        setFocusable(true);
        // Inflated with no parent because the popup window supplies its own container once
        // setContentView is called.
        View view = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_answer_analysis_card, null);
        setContentView(view);
        findViews(view);
        bindCloseListener();
    }

    private void findViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_popupwindow_answer_card_close);

        singleLayout = (LinearLayout) view.findViewById(R.id.ll_popupwindow_answer_card_single);
        singleGrid = (NoScrollGridView) view.findViewById(R.id.gv_popupwindow_answer_card_single);
        // Passing this as the callback routes taps from the single-choice grid to check with type
        // 1; the multi and judge adapters below do the same with 2 and 3.
        singleAdapter = new AnswerAnalysisCardAdapter(context, singleList, 1, this);
        singleGrid.setAdapter(singleAdapter);

        multiLayout = (LinearLayout) view.findViewById(R.id.ll_popupwindow_answer_card_multi);
        multiGrid = (NoScrollGridView) view.findViewById(R.id.gv_popupwindow_answer_card_multi);
        multiAdapter = new AnswerAnalysisCardAdapter(context, multiList, 2, this);
        multiGrid.setAdapter(multiAdapter);

        judgeLayout = (LinearLayout) view.findViewById(R.id.ll_popupwindow_answer_card_judge);
        judgeGrid = (NoScrollGridView) view.findViewById(R.id.gv_popupwindow_answer_card_judge);
        judgeAdapter = new AnswerAnalysisCardAdapter(context, judgeList, 3, this);
        judgeGrid.setAdapter(judgeAdapter);

        singleNumText = (TextView) view.findViewById(R.id.tv_popupwindow_answer_card_single_num);
        multiNumText = (TextView) view.findViewById(R.id.tv_popupwindow_answer_card_multi_num);
        judgeNumText = (TextView) view.findViewById(R.id.tv_popupwindow_answer_card_judge_num);
    }

    @Override
    public void check(int type, int position) {
        // The listener runs before dismiss, so one tap both reports the chosen paper and closes
        // the card.
        listener.check(type, position);
        dismiss();
    }

    /**
     * Each argument must be non-null because addAll is called on it. Clearing first makes repeated
     * calls replace the contents rather than append: two calls with 5 single-choice papers show 5,
     * not 10.
     */
    public void updateCards(List<Paper> singleList, List<Paper> multiList, List<Paper> judgeList) {
        this.singleList.clear();
        this.multiList.clear();
        this.judgeList.clear();
        this.singleList.addAll(singleList);
        this.multiList.addAll(multiList);
        this.judgeList.addAll(judgeList);

        // An empty section is hidden; otherwise its header shows the count, e.g. 12 papers gives
        // 单选题(12), and the grid is refreshed.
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
    }
}
