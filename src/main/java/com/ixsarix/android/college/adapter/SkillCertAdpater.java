/*
 * Feeds a RecyclerView with skill certification cards, with an optional header view placed before
 * them. When a header is set, adapter position 0 is the header and each later position maps to the
 * data index one lower; getItemViewType, getItemCount and onBindViewHolder all apply this same
 * offset. Each card shows a name, an icon loaded by ImageLoaderHelper and a status text chosen
 * from the state code. Tapping a card opens SkillToCertActivity for its course when cached login
 * info exists, and LoginActivity otherwise.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.SkillToCertActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.SkillCertBean;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class SkillCertAdpater extends RecyclerView.Adapter {
    private LoginInfo loginInfo;




    /**
     * Held by reference; the caller owns the list and must notify the adapter after changing it.
     */
    private List<SkillCertBean> skillCertBeen;

    /**
     * 存放各个item布局的类型
     */
    //HeaderView item的type值
    public static final int TYPE_HEADER = 0;
    //普通item的的type值
    public static final int TYPE_NORMAL = 1;
    //数据源
    private ArrayList<String> mDatas = new ArrayList<>();
    //HeaderView对象
    private View mHeaderView;
    //adapter对象
    private RecyclerView.Adapter mAdapter;
    private String userid;
    private Context context;

    public SkillCertAdpater(Context context, List<SkillCertBean> skillCertBeen, String userid) {
        this.context = context;
        this.skillCertBeen = skillCertBeen;
        this.userid = userid;
    }


    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * 设置或改变mHeaderView后更新getItemCount()和 onBindViewHolder()
     * @param headerView
     */
    public void setmHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at 0 so the RecyclerView adds the header row and shifts the cards
        // down by one.
        this.notifyItemInserted(0);
    }

    /**
     * 根据不同的viewtype建立不同的viewholder,并填补到item中
     * @param viewGroup
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A card view is inflated on every call, even for the header type, where it goes unused.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.skill_cert_adpater_item, null);
        // Inflating with a null parent drops the XML root's layout params, so cards are given full
        // width and wrapped height here.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        // For the header type, the supplied header view is wrapped instead of the card.
        if (mHeaderView != null && viewType == TYPE_HEADER)
            return new PersonViewHolder(mHeaderView);
        return new PersonViewHolder(view);
    }

    /**
     * 获取viewType的值
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a normal card, so TYPE_HEADER is returned only when a
        // header exists.
        if (mHeaderView == null)
            return TYPE_NORMAL;
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    /**
     * 把资源填补到RecyclerView.ViewHolder中
     *
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PersonViewHolder personViewHolder=(PersonViewHolder) viewHolder;
        // Stores the data index on the holder for the click listener to read later; with a header,
        // adapter position 3 becomes data index 2.
        personViewHolder.position=mHeaderView == null ? position : position - 1;
        /*如果是headerView的话，则不需要填补什么数据*/
        if(getItemViewType(position)==TYPE_HEADER)
            return;
        // Header holders returned above, since their child views were never looked up.
        personViewHolder.tv_title.setText(skillCertBeen.get(personViewHolder.position).getName());
        ImageLoaderHelper.displayImage(skillCertBeen.get(personViewHolder.position).getIcon(),personViewHolder.iv_icon);
        // Holders are recycled, so the colour captured at creation is restored before a state may
        // set the blue one; without this, a reused card could stay blue.
        personViewHolder.tv_boolean.setTextColor(personViewHolder.defaultColors);
        // State 1 shows the not-certified prompt, state 3 the certified text in blue, and any
        // other value the examined-but-unreviewed text.
        if (skillCertBeen.get(personViewHolder.position).getState().equals("1"))
        {
            personViewHolder.tv_boolean.setText("未认证，现在去");
        }else if(skillCertBeen.get(personViewHolder.position).getState().equals("3")){
            personViewHolder.tv_boolean.setText("已认证，可接单");
            personViewHolder.tv_boolean.setTextColor(Color.parseColor("#1c9ad3"));
        }else
        {
            personViewHolder.tv_boolean.setText("已考试，未审核");
        }
    }

    /**
     * 总数
     * @return
     */
    @Override
    public int getItemCount() {
        // One extra row is counted for the header when it is set.
        return mHeaderView == null ? skillCertBeen.size() : skillCertBeen.size() + 1;

    }
    /**
     * 自定义一个ViewHolder类
     */
    class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_title;
        public TextView tv_boolean;
        public View rootview;
        public ImageView iv_icon;
        /**
         * Data index of the bound card, set in onBindViewHolder and read at click time.
         */
        public int position;
        public ColorStateList defaultColors;

        public PersonViewHolder(View itemView) {
            super(itemView);
            // The header holder skips the lookups, so its fields stay null.
            if(itemView == mHeaderView)
                return; /*如果是headView则不需要进行实例*/
            tv_title = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_inco);
            tv_boolean = (TextView) itemView.findViewById(R.id.tv_boolean);
            // Captured from the freshly inflated layout, before any state colour is applied.
            defaultColors = tv_boolean.getTextColors();
            rootview = itemView.findViewById(R.id.rl_skill_root_view);


            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login info is read from AppCache again on each tap, so a login made after
                    // binding is seen.
                    loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", context);
                    if(loginInfo!=null){
                        Intent intent = new Intent();
                        // position here is the holder's data index field, so the header offset is
                        // already removed. The user id comes from the cached login, not from the
                        // constructor's userid.
                        intent.putExtra("courseId",skillCertBeen.get(position).getCourseId());
                        intent.putExtra("userid",loginInfo.getUserId());
                        intent.setClass(context, SkillToCertActivity.class);
                        context.startActivity(intent);
                    }else{
                        context.startActivity(new Intent(context,LoginActivity.class));
                    }
                }
            });




        }


        @Override
        public void onClick(View v) {

        }
    }

    interface OnItemClickListener {
        void onItemClick(int pos, String data);
    }



}
