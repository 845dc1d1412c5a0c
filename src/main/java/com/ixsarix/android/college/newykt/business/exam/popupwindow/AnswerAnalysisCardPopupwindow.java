/*
 * A full-width popup that shows a read-only answer card split into three sections: single-choice,
 * multiple-choice and true/false questions. The constructor inflates the layout, finds the views
 * and binds each grid to its own AnswerAnalysisCardAdapter over a list that this window owns.
 * Later calls to setData refill those lists in place, refresh the adapters and hide any empty
 * section. When an adapter reports a chosen cell through check, the position and the section's
 * type code (1, 2 or 3) are passed on to the caller's listener, and then the popup closes.
 */
package com.ixsarix.android.college.newykt.business.exam.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AnswerAnalysisCardPopupwindow extends PopupWindow implements AnswerAnalysisCardAdapter.AnswerCardListener {
    private TextView tv_popupwindow_answer_card_single_num;
    private TextView tv_popupwindow_answer_card_multi_num;
    private TextView tv_popupwindow_answer_card_judge_num;

    private ImageView iv_popupwindow_answer_card_close;
    private LinearLayout ll_popupwindow_answer_card_single;
    private LinearLayout ll_popupwindow_answer_card_multi;
    private LinearLayout ll_popupwindow_answer_card_judge;

    private NoScrollGridView gv_popupwindow_answer_card_single;
    private NoScrollGridView gv_popupwindow_answer_card_multi;
    private NoScrollGridView gv_popupwindow_answer_card_judge;


    private AnswerAnalysisCardAdapter mSingleAdapter;
    private AnswerAnalysisCardAdapter mMultiAdapter;
    private AnswerAnalysisCardAdapter mJudgeAdapter;
    /**
     * These three list objects are given to the adapters once in initView, so setData must refill
     * these same instances; assigning new lists would leave the adapters showing the old ones.
     */
    private List<Paper> mPlanTestPagerSingleList = new ArrayList<>();
    private List<Paper> mPlanTestPagerMultiList = new ArrayList<>();
    private List<Paper> mPlanTestPagerJudgeList = new ArrayList<>();

    private Context mContext;
    /**
     * Called from check without a null test, so the listener passed to the constructor must be
     * non-null or choosing a cell throws.
     */
    private AnswerCardListener mAnswerCardListener;

    /**
     * The whole view tree is built here, so setData can be called right after construction, before
     * the popup is shown.
     */
    public AnswerAnalysisCardPopupwindow(Context mContext,AnswerCardListener answerCardListener) {
        this.mContext = mContext;
        this.mAnswerCardListener = answerCardListener;
        initPopupWindow();

    }

    private void initPopupWindow(){
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击PopupWindow外面的区域不会让PopupWindow消失
        this.setOutsideTouchable(false);
        //PopupWindow获取焦点
        this.setFocusable(true);

        // Inflated with a null parent, so the root's layout_width and layout_height attributes are
        // ignored; the width and height set just above decide the window's size.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_answer_analysis_card,null);
        this.setContentView(contentView);
        // initView must run before initListener, because the close icon that gets the click
        // handler is only looked up in initView.
        initView(contentView);
        initListener();
    }

    private void initListener() {
        iv_popupwindow_answer_card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each grid gets an adapter over its matching member list, with type code 1 for single-choice,
     * 2 for multiple-choice and 3 for true/false, and this window as the callback.
     */
    private void initView(View contentView) {
        iv_popupwindow_answer_card_close = (ImageView) contentView.findViewById(R.id.iv_popupwindow_answer_card_close);

        ll_popupwindow_answer_card_single = (LinearLayout) contentView.findViewById(R.id.ll_popupwindow_answer_card_single);
        gv_popupwindow_answer_card_single = (NoScrollGridView) contentView.findViewById(R.id.gv_popupwindow_answer_card_single);
        mSingleAdapter = new AnswerAnalysisCardAdapter(mContext, mPlanTestPagerSingleList, 1,this);
        gv_popupwindow_answer_card_single.setAdapter(mSingleAdapter);

        ll_popupwindow_answer_card_multi = (LinearLayout) contentView.findViewById(R.id.ll_popupwindow_answer_card_multi);
        gv_popupwindow_answer_card_multi = (NoScrollGridView) contentView.findViewById(R.id.gv_popupwindow_answer_card_multi);
        mMultiAdapter = new AnswerAnalysisCardAdapter(mContext, mPlanTestPagerMultiList, 2,this);
        gv_popupwindow_answer_card_multi.setAdapter(mMultiAdapter);

        ll_popupwindow_answer_card_judge = (LinearLayout) contentView.findViewById(R.id.ll_popupwindow_answer_card_judge);
        gv_popupwindow_answer_card_judge = (NoScrollGridView) contentView.findViewById(R.id.gv_popupwindow_answer_card_judge);
        mJudgeAdapter = new AnswerAnalysisCardAdapter(mContext, mPlanTestPagerJudgeList, 3,this);
        gv_popupwindow_answer_card_judge.setAdapter(mJudgeAdapter);

        tv_popupwindow_answer_card_single_num = (TextView) contentView.findViewById(R.id.tv_popupwindow_answer_card_single_num);
        tv_popupwindow_answer_card_multi_num = (TextView) contentView.findViewById(R.id.tv_popupwindow_answer_card_multi_num);
        tv_popupwindow_answer_card_judge_num = (TextView) contentView.findViewById(R.id.tv_popupwindow_answer_card_judge_num);
    }

    /**
     * Invoked by any of the three adapters. The position and type code are passed on unchanged, so
     * the caller can tell the section from the code and the question from the position, and the
     * card closes afterwards.
     */
    @Override
    public void check(int positon,int types) {
        mAnswerCardListener.check(positon,types);
        dismiss();
    }

    /**
     * 设置数据
     */
    public void setData(List<Paper> planTestPagerSingleList,
                        List<Paper> planTestPagerMultiList,
                        List<Paper> planTestPagerJudgeList) {

        // The caller's lists are copied rather than kept, so later changes to them do not show
        // here until setData is called again; passing a null list makes addAll throw.
        mPlanTestPagerSingleList.clear();
        mPlanTestPagerMultiList.clear();
        mPlanTestPagerJudgeList.clear();
        mPlanTestPagerSingleList.addAll(planTestPagerSingleList);
        mPlanTestPagerMultiList.addAll(planTestPagerMultiList);
        mPlanTestPagerJudgeList.addAll(planTestPagerJudgeList);
        // An empty section is hidden as a whole, header included. For example, 10 single-choice, 0
        // multiple-choice and 5 true/false questions show the headers "单选题(10)" and "判断题(5)" and
        // no multiple-choice section.
        if(mPlanTestPagerSingleList.size()==0){
            ll_popupwindow_answer_card_single.setVisibility(View.GONE);
        }else{
            ll_popupwindow_answer_card_single.setVisibility(View.VISIBLE);
            // The header reads "single-choice (count)", and notifying the adapter redraws the grid
            // from the refilled list.
            tv_popupwindow_answer_card_single_num.setText("单选题("+mPlanTestPagerSingleList.size()+")");
            mSingleAdapter.notifyDataSetChanged();
        }
        if(mPlanTestPagerMultiList.size()==0){
            ll_popupwindow_answer_card_multi.setVisibility(View.GONE);
        }else{
            ll_popupwindow_answer_card_multi.setVisibility(View.VISIBLE);
            tv_popupwindow_answer_card_multi_num.setText("多选题("+mPlanTestPagerMultiList.size()+")");
            mMultiAdapter.notifyDataSetChanged();
        }
        if(mPlanTestPagerJudgeList.size()==0){
            ll_popupwindow_answer_card_judge.setVisibility(View.GONE);
        }else{
            ll_popupwindow_answer_card_judge.setVisibility(View.VISIBLE);
            tv_popupwindow_answer_card_judge_num.setText("判断题("+mPlanTestPagerJudgeList.size()+")");
            mJudgeAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Implemented by the screen that opens the card; type receives the code 1, 2 or 3 that was
     * given to the section's adapter.
     */
    public interface AnswerCardListener{
        void check(int positon,int type);
    }

}
