/*
 * Lists collected courseware, each row with a cover image, a name and an add button. getView
 * resolves the image URL from the courseware's picture path, or failing that its first attached
 * file, and passes it to ImageHelper. When getIsCollect is not 1, the button is shown and a tap
 * passes the courseware id to the MyCollectionListener given at construction.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.UrlUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Desc：我的收藏适配器<br/>
 */

public class MyCollectionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * A null list yields no rows through getCount, but getView and getItem index it without a
     * check.
     */
    private List<Courseware> mData;
    private MyCollectionListener mMyCollectionListener;

    public MyCollectionAdapter(Context context,List<Courseware> myCollectionEntities,MyCollectionListener myCollectionListener) {
        this.mContext = context;
        this.mData = myCollectionEntities;
        this.mMyCollectionListener = myCollectionListener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // The courseware is read before the view is inflated or recycled, so an out-of-range index
        // fails before any view work.
        final Courseware courseware = mData.get(i);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.new_item_my_collection,null);
            viewHolder.riv_item_my_collection_img = (RoundedImageView) view.findViewById(R.id.riv_item_my_collection_img);// 课程图片
            viewHolder.tv_item_my_collection_name = (TextView) view.findViewById(R.id.tv_item_my_collection_name);// 课程名称
            viewHolder.iv_item_my_collection_add = (ImageView) view.findViewById(R.id.iv_item_my_collection_add);// 加入我的学习

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        List<SmFile> smFiles = courseware.getSmFiles();
        String url = "";
        // The picture path wins over attached files. It gets a fixed host prefix when
        // UrlUtil.isNeedAddHttp reports it needs one, and is used as is otherwise.
        if(!StringUtil.isEmpty(courseware.getCoursewarePicPath())){
            if (UrlUtil.isNeedAddHttp(courseware.getCoursewarePicPath())) {
                url = "http://college.example:8829" + courseware.getCoursewarePicPath();
            } else {
                url = courseware.getCoursewarePicPath();
            }
        }else if (smFiles == null || smFiles.size() == 0) {
        } else {
            url = smFiles.get(0).getFileUrl();
        }
        ImageHelper.display(url,viewHolder.riv_item_my_collection_img);
        viewHolder.tv_item_my_collection_name.setText(courseware.getCoursewareName());
        // An isCollect of 1 hides the button. Any other value shows it and wires the tap to
        // collect with this row's courseware id. The hidden state keeps whatever listener a
        // recycled row had.
        if(1 == courseware.getIsCollect()){
            viewHolder.iv_item_my_collection_add.setVisibility(View.GONE);
        }else{
            viewHolder.iv_item_my_collection_add.setVisibility(View.VISIBLE);
            viewHolder.iv_item_my_collection_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMyCollectionListener.collect(courseware.getCoursewareId());
                }
            });
        }
        return view;
    }
    public class ViewHolder {
        private RoundedImageView riv_item_my_collection_img;
        private TextView tv_item_my_collection_name;
        private ImageView iv_item_my_collection_add;
    }

    public interface MyCollectionListener {
        void collect(String coursewareId);
    }
}
