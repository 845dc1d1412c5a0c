/*
 * Shows one row per points-earning rule, each with its name, progress text, a reward label, an
 * optional progress bar and an action button. getView reads the counters from the UserRedpackRule
 * at that position and derives totals from them. The rule's cycle type, frequency and rule type
 * pick the texts. Whether frequency is -1, and how getNum compares with frequency and allNum,
 * decides the button's image, its enabled state and which ClickListener callback it fires. The
 * ClickListener passed to the constructor is invoked directly on clicks, so it must not be null.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.study.entity.UserRedpackRule;
import com.ixsarix.android.college.utils.SizeUtil;

import java.util.List;

/**
 * Desc：获取积分里列表适配器<br/>
 */

public class GetIntegralAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Rows are read by index on every bind. A null list yields zero rows through getCount, but
     * getItem and getView still index it directly.
     */
    private List<UserRedpackRule> mData;
    /**
     * Receives button taps: tofinish when getNum has reached allNum, toGetCoin while it has not.
     */
    private ClickListener mToFinishListener;

    public GetIntegralAdapter(Context context,List<UserRedpackRule> data,ClickListener toFinishListener) {
        this.mContext = context;
        this.mData = data;
        mToFinishListener =toFinishListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list simply shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public UserRedpackRule getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoder viewHoder = null;
        if (view == null) {
            viewHoder = new ViewHoder();
            // Inflating with a null parent means the root layout parameters from the item XML are
            // not applied to the row.
            view = LayoutInflater.from(mContext).inflate(R.layout.new_item_get_integral, null);
            viewHoder.tv_item_get_integral_name = (TextView) view.findViewById(R.id.tv_item_get_integral_name);// 活动名称
            viewHoder.iv_item_get_integral_btn = (ImageView) view.findViewById(R.id.iv_item_get_integral_btn); // 完成按钮
            viewHoder.tv_item_get_integral_amount = (TextView) view.findViewById(R.id.tv_item_get_integral_amount);// 分数
            viewHoder.tv_item_get_integral_message = (TextView) view.findViewById(R.id.tv_item_get_integral_message);// 描述
            viewHoder.ll_item_get_integral_progress = (LinearLayout) view.findViewById(R.id.ll_item_get_integral_progress);// 进度

            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        // Every widget is set again on each bind because a recycled row still carries the previous
        // rule's texts, image and listener.
        final UserRedpackRule userRedpackRule = mData.get(i);
        viewHoder.tv_item_get_integral_name.setText(userRedpackRule.getRuleName());
        int frequency = userRedpackRule.getFrequency(); //总次数
        int allNum = userRedpackRule.getAllNum(); //奖励总次数
        int getNum = userRedpackRule.getGetNum(); //已获得次数
        int amount = userRedpackRule.getAmount(); //奖励分
        // Points earned and the point cap are both per-reward amount times a count. For example,
        // amount 5, getNum 3 and frequency 4 give getCoin 15 and allCoin 20, shown as
        // "已获15分/上限20分" when the cycle type is 1.
        int getCoin = amount * getNum;
        int allCoin = frequency * amount;
        String ruleType = userRedpackRule.getRuleType();//活动规则类别
        int cycleType = userRedpackRule.getCycleType();//获取规则周期类型
        // Only cycle types 1 to 5 write the message, and each names a different cap period. Any
        // other value leaves the text view untouched.
        if (1 == cycleType) {
            viewHoder.tv_item_get_integral_message.setText("已获"+getCoin+"分/上限"+allCoin+"分");
        } else if (2 == cycleType) {
            viewHoder.tv_item_get_integral_message.setText("已获"+getCoin+"分/每日上限"+allCoin+"分");
        } else if (3 == cycleType) {
            viewHoder.tv_item_get_integral_message.setText("已获"+getCoin+"分/每周上限"+allCoin+"分");
        } else if (4 == cycleType) {
            viewHoder.tv_item_get_integral_message.setText("已获"+getCoin+"分/每月上限"+allCoin+"分");
        } else if (5 == cycleType) {
            viewHoder.tv_item_get_integral_message.setText("已获"+getCoin+"分/每年上限"+allCoin+"分");
        }
        // This check runs after the cycle-type texts, so a frequency of -1 replaces any capped
        // message with the uncapped form. For example, getCoin 15 shows "已获15金币/不限".
        if (-1 == frequency) {
            viewHoder.tv_item_get_integral_message.setText("已获"+getCoin+"金币/不限");
        }

        // Each recognised rule-type code appends its own fixed suffix after the amount. A code not
        // listed here leaves the amount view as it was.
        if("1".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/注册成功");
        }else if("13".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/每日首次登录");
        }else if("14".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/学习课程每满10分钟");
        }else if("2".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/实名认证成功");
        }else if("15".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/特种作业证考试报名成功" );
        }else if("16".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/每完成一次模拟练习" );
        }else if("17".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/每完成一次考试" );
        }else if("21".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/每绑定一次培训机构" );
        }else if("18".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/每日签到");
        }else if("19".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/分享至朋友圈");
        }else if("20".equals(ruleType)){
            viewHoder.tv_item_get_integral_amount.setText(amount+"分/每收藏一次课程");
        }
        int width = viewHoder.ll_item_get_integral_progress.getWidth();
        // A frequency of -1 hides the progress bar but keeps its space, because INVISIBLE still
        // takes part in layout, unlike GONE. Only the allNum and getNum comparison then picks the
        // button.
        if(-1 == frequency){ //无限制
            viewHoder.ll_item_get_integral_progress.setVisibility(View.INVISIBLE);
            // When getNum equals allNum, the image depends on the rule type ("2", one of
            // "14"/"16"/"17", or anything else) and the click goes to tofinish. Otherwise a single
            // image is used and the click goes to toGetCoin.
            if(allNum == getNum){ //上限次数
                if("2".equals(ruleType) ){
                    viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_get_integral_receive_nor_auth);
                }else if("14".equals(ruleType) || "16".equals(ruleType) || "17".equals(ruleType)){
                    viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_get_integral_receive_nor);

                }else{
                    viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_get_integral_receive_nor_look);
                }
                viewHoder.iv_item_get_integral_btn.setEnabled(true);
                viewHoder.iv_item_get_integral_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mToFinishListener.tofinish(userRedpackRule);
                    }
                });
            }else{
                viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_integral_receive_pre);
                viewHoder.iv_item_get_integral_btn.setEnabled(true);
                viewHoder.iv_item_get_integral_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mToFinishListener.toGetCoin(userRedpackRule);
                    }
                });
            }
        }else{  //上限次数限制
            viewHoder.ll_item_get_integral_progress.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) viewHoder.ll_item_get_integral_progress.getLayoutParams();
            // The bar's width is the fraction getNum/frequency of 100dp converted to pixels.
            // Multiplying before dividing keeps integer precision. For example, if 100dp is 300px
            // with getNum 3 and frequency 4, the width is 900/4 = 225px, whereas 3/4 computed
            // first would truncate to 0.
            params.width = (SizeUtil.dip2px(mContext,100))*getNum/frequency;
            viewHoder.ll_item_get_integral_progress.setLayoutParams(params);
            // Reaching frequency is tested before the allNum comparison. A rule whose getNum
            // equals both counters therefore shows the end image with the button disabled, and no
            // click handler is attached.
            if(frequency == getNum){
                viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_get_integral_receive_end);
                viewHoder.iv_item_get_integral_btn.setEnabled(false);
            }else if(allNum == getNum){
                if("2".equals(ruleType)){
                    viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_get_integral_receive_nor_auth);
                }else if("14".equals(ruleType) || "16".equals(ruleType) || "17".equals(ruleType)){
                    viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_get_integral_receive_nor);

                }else{
                    viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_get_integral_receive_nor_look);
                }
                viewHoder.iv_item_get_integral_btn.setEnabled(true);
                viewHoder.iv_item_get_integral_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mToFinishListener.tofinish(userRedpackRule);
                    }
                });
            }else{
                viewHoder.iv_item_get_integral_btn.setImageResource(R.drawable.new_btn_integral_receive_pre);
                viewHoder.iv_item_get_integral_btn.setEnabled(true);
                viewHoder.iv_item_get_integral_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mToFinishListener.toGetCoin(userRedpackRule);
                    }
                });
            }
        }

        return view;
    }
    /**
     * Caches the five child views of one row so a rebind only sets their contents.
     */
    static class ViewHoder {
        private TextView tv_item_get_integral_name;
        private ImageView iv_item_get_integral_btn;
        private TextView tv_item_get_integral_amount;
        private TextView tv_item_get_integral_message;
        private LinearLayout ll_item_get_integral_progress;
    }

    /**
     * Implemented by the screen that owns the list. Both callbacks receive the rule bound to the
     * tapped row.
     */
    public interface ClickListener{
        void tofinish(UserRedpackRule userRedpackRule);
        void toGetCoin(UserRedpackRule userRedpackRule);
    }
}
