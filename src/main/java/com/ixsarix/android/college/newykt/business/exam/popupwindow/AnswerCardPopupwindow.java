/*
 * A full-width popup answer card used while taking a test. It lists questions in single-choice,
 * multiple-choice and true/false sections and shows how many are answered and how many are not.
 * The constructor inflates the layout, finds the views, binds each grid to its own
 * AnswerCardAdapter over a list this window owns, and attaches the close and save click handlers.
 * setData refills those lists, hides empty sections and writes the two counts. A chosen cell is
 * passed to the caller's listener through check, the save button calls saveAnswer(false), and each
 * of these actions then dismisses the popup.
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
import com.ixsarix.android.college.newykt.business.exam.adapter.AnswerCardAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.PlanTestPaper;
import com.ixsarix.android.college.newykt.business.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardPopupwindow extends PopupWindow implements AnswerCardAdapter.AnswerCardListener {
    private TextView tv_popupwindow_answer_card_finish;
    private TextView tv_popupwindow_answer_card_unFinish;
    private TextView tv_popupwindow_answer_card_single_num;
    private TextView tv_popupwindow_answer_card_multi_num;
    private TextView tv_popupwindow_answer_card_judge_num;
    private TextView tv_popupwindow_save_answer;

    private ImageView iv_popupwindow_answer_card_close;
    private LinearLayout ll_popupwindow_answer_card_single;
    private LinearLayout ll_popupwindow_answer_card_multi;
    private LinearLayout ll_popupwindow_answer_card_judge;

    private NoScrollGridView gv_popupwindow_answer_card_single;
    private NoScrollGridView gv_popupwindow_answer_card_multi;
    private NoScrollGridView gv_popupwindow_answer_card_judge;


    private AnswerCardAdapter mSingleAdapter;
    private AnswerCardAdapter mMultiAdapter;
    private AnswerCardAdapter mJudgeAdapter;
    /**
     * The adapters are bound once to these exact list objects in initView, so setData clears and
     * refills them in place instead of replacing them.
     */
    private List<PlanTestPaper> mPlanTestPagerSingleList = new ArrayList<>();
    private List<PlanTestPaper> mPlanTestPagerMultiList = new ArrayList<>();
    private List<PlanTestPaper> mPlanTestPagerJudgeList = new ArrayList<>();

    private Context mContext;
    /**
     * Both check and saveAnswer are called on this without a null test, so a non-null listener is
     * required.
     */
    private AnswerCardListener mAnswerCardListener;
    /**
     * The layout, views, adapters and click handlers are all ready when the constructor returns,
     * so setData may be called before the popup is shown.
     */
    public AnswerCardPopupwindow(Context mContext,AnswerCardListener answerCardListener) {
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

        // With a null parent the root's layout parameters are dropped, and the match-parent width
        // and wrap-content height set above decide the size.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_answer_card,null);
        this.setContentView(contentView);
        // The order matters: initListener uses the close icon and save view that initView looks
        // up, and calling it first would throw.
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

        // The save button always passes false for isSubmit; no path in this window passes true, so
        // a final submit has to come from elsewhere in the caller.
        tv_popupwindow_save_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnswerCardListener.saveAnswer(false);
                dismiss();
            }
        });
    }

    private void initView(View contentView) {
        tv_popupwindow_answer_card_finish = (TextView) contentView.findViewById(R.id.tv_popupwindow_answer_card_finish);
        tv_popupwindow_answer_card_unFinish = (TextView) contentView.findViewById(R.id.tv_popupwindow_answer_card_unFinish);
        iv_popupwindow_answer_card_close = (ImageView) contentView.findViewById(R.id.iv_popupwindow_answer_card_close);

        ll_popupwindow_answer_card_single = (LinearLayout) contentView.findViewById(R.id.ll_popupwindow_answer_card_single);
        gv_popupwindow_answer_card_single = (NoScrollGridView) contentView.findViewById(R.id.gv_popupwindow_answer_card_single);
        // Type codes 1, 2 and 3 mark the single-choice, multiple-choice and true/false grids, and
        // the same codes come back through check.
        mSingleAdapter = new AnswerCardAdapter(mContext, mPlanTestPagerSingleList, 1,this);
        gv_popupwindow_answer_card_single.setAdapter(mSingleAdapter);

        ll_popupwindow_answer_card_multi = (LinearLayout) contentView.findViewById(R.id.ll_popupwindow_answer_card_multi);
        gv_popupwindow_answer_card_multi = (NoScrollGridView) contentView.findViewById(R.id.gv_popupwindow_answer_card_multi);
        mMultiAdapter = new AnswerCardAdapter(mContext, mPlanTestPagerMultiList, 2,this);
        gv_popupwindow_answer_card_multi.setAdapter(mMultiAdapter);

        ll_popupwindow_answer_card_judge = (LinearLayout) contentView.findViewById(R.id.ll_popupwindow_answer_card_judge);
        gv_popupwindow_answer_card_judge = (NoScrollGridView) contentView.findViewById(R.id.gv_popupwindow_answer_card_judge);
        mJudgeAdapter = new AnswerCardAdapter(mContext, mPlanTestPagerJudgeList, 3,this);
        gv_popupwindow_answer_card_judge.setAdapter(mJudgeAdapter);

        tv_popupwindow_answer_card_single_num = (TextView) contentView.findViewById(R.id.tv_popupwindow_answer_card_single_num);
        tv_popupwindow_answer_card_multi_num = (TextView) contentView.findViewById(R.id.tv_popupwindow_answer_card_multi_num);
        tv_popupwindow_answer_card_judge_num = (TextView) contentView.findViewById(R.id.tv_popupwindow_answer_card_judge_num);
        // The save button is looked up here so that initListener, which runs next, can attach its
        // click handler.
        tv_popupwindow_save_answer = (TextView) contentView.findViewById(R.id.tv_popupwindow_save_answer);
    }

    /**
     * Called back by the adapters with a position and a section type code, which go to the caller
     * unchanged before the card closes.
     */
    @Override
    public void check(int positon,int types) {
        mAnswerCardListener.check(positon,types);
        dismiss();
    }

    /**
     * 设置数据
     */
    public void setData(List<PlanTestPaper> planTestPagerSingleList,
                        List<PlanTestPaper> planTestPagerMultiList,
                        List<PlanTestPaper> planTestPagerJudgeList,int allNum,int finishNum) {

        // Copies the caller's lists into the adapter-bound lists; a null argument makes addAll
        // throw, and later changes to the caller's lists are not seen.
        mPlanTestPagerSingleList.clear();
        mPlanTestPagerMultiList.clear();
        mPlanTestPagerJudgeList.clear();
        mPlanTestPagerSingleList.addAll(planTestPagerSingleList);
        mPlanTestPagerMultiList.addAll(planTestPagerMultiList);
        mPlanTestPagerJudgeList.addAll(planTestPagerJudgeList);
        // A section with no questions is hidden entirely. For example, 0 single-choice questions
        // leaves the single-choice section hidden, while 8 shows the header "单选题(8)" and refreshes
        // its grid.
        if(mPlanTestPagerSingleList.size()==0){
            ll_popupwindow_answer_card_single.setVisibility(View.GONE);
        }else{
            ll_popupwindow_answer_card_single.setVisibility(View.VISIBLE);
            tv_popupwindow_answer_card_single_num.setText("单选题("+mPlanTestPagerSingleList.size()+")");
            mSingleAdapter.notifyDataSetChanged();
        }
        if(mPlanTestPagerMultiList.size()==0){
            ll_popupwindow_answer_card_multi.setVisibility(View.GONE);
        }else{
            ll_popupwindow_answer_card_multi.setVisibility(View.VISIBLE);
            // The header shows "multiple-choice (count)" using the size of the refilled list.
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
        // The counts are concatenated into strings because TextView.setText(int) would treat a
        // bare int as a string resource id. With allNum 20 and finishNum 13, the text views show
        // "13" and "7". The unanswered value is not clamped, so a finishNum larger than allNum
        // shows a negative number.
        tv_popupwindow_answer_card_finish.setText(""+finishNum);
        tv_popupwindow_answer_card_unFinish.setText(""+(allNum-finishNum));

    }


    /**
     * Implemented by the test screen: check receives the chosen cell's position and type code, and
     * saveAnswer receives the flag, which is false from this window's save button.
     */
    public interface AnswerCardListener{
        void check(int positon,int type);
        void saveAnswer(boolean isSubmit);
    }

}
