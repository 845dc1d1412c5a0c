/*
 * Binds a list of chapters, each row showing the chapter name, an expand arrow and a nested
 * HeighListView of that chapter's videos. Whether a chapter is expanded is kept in each
 * ViedoChapter's choose flag. getView reads that flag to pick the arrow drawable and the nested
 * list's visibility. MyVideoListener, attached to the chapter header, flips the flag and updates
 * the same views directly. Because the state sits on the data object and not the view, a recycled
 * row redraws with the right state.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Viedo;
import com.ixsarix.android.college.domain.ViedoChapter;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {
    /**
     * Chapters shown by position; a null list gives a count of zero.
     */
    List<ViedoChapter> mData;
    Context mContext;
    int resource;

    public ChapterListAdapter(List<ViedoChapter> selectionList, Context context,
            int resource) {
        this.mData = selectionList;
        this.mContext = context;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the chapter, so a caller that needs the chapter must
        // read it from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder vhoder;
        if (convertView == null) {
            vhoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
            vhoder.ib_detail = (ImageButton)convertView.findViewById(R.id.ib_detail);
            vhoder.tv_chapterName = (TextView)convertView.findViewById(R.id.tv_chapterName);
            vhoder.lv_video = (HeighListView)convertView.findViewById(R.id.lv_video);
            vhoder.rl_chapter = (RelativeLayout)convertView.findViewById(R.id.rl_chapter);
            convertView.setTag(vhoder);
        } else {
            vhoder = (ViewHoder) convertView.getTag();
        }
        ViedoChapter data = mData.get(position);
        vhoder.tv_chapterName.setText(data.getChapterName());
        // Expanded chapters get the zhankai drawable and show the nested list only when they have
        // at least one video; collapsed ones get shouqi and hide the list.
        if(data.isChoose()){
            vhoder.ib_detail.setBackgroundResource(R.drawable.zhankai);
            if(null!=data.getvList()&&data.getvList().size()>0)
                vhoder.lv_video.setVisibility(View.VISIBLE);
        }else{
            vhoder.ib_detail.setBackgroundResource(R.drawable.shouqi);
            vhoder.lv_video.setVisibility(View.GONE);
        }
        List<Viedo> vList=data.getvList();
        // A new nested adapter is built on every bind, given the chapter's position along with its
        // videos.
        ViedoListAdapter videoListAdapter=new ViedoListAdapter(vList, mContext, R.layout.listitem_video,position);
        // A fresh listener per bind holds this row's views and chapter, so a click on a recycled
        // row acts on the chapter now bound to it.
        MyVideoListener myVideoListener=new MyVideoListener();
        myVideoListener.setIb_detail(vhoder.ib_detail);
        myVideoListener.setLl_video(vhoder.lv_video);
        myVideoListener.setData(data);
        vhoder.rl_chapter.setOnClickListener(myVideoListener);
        vhoder.lv_video.setAdapter(videoListAdapter);

        return convertView;
    }

    /**
     * Click handler for a chapter header. All three setters must be called before the first click,
     * because onClick uses every field.
     */
    class MyVideoListener implements View.OnClickListener{
        private HeighListView ll_video;
        private ImageButton ib_detail;
        private ViedoChapter data;
        @Override
        public void onClick(View v) {
            // Toggles the flag and mirrors the change on the arrow and nested list, using the same
            // empty-video check as getView.
            if(data.isChoose()){
                data.setChoose(false);
                ib_detail.setBackgroundResource(R.drawable.shouqi);
                ll_video.setVisibility(View.GONE);
            }else{
                data.setChoose(true);
                ib_detail.setBackgroundResource(R.drawable.zhankai);
                if(null!=data.getvList()&&data.getvList().size()>0)
                    ll_video.setVisibility(View.VISIBLE);
            }
        }

        public void setLl_video(HeighListView ll_video) {
            this.ll_video = ll_video;
        }

        public void setIb_detail(ImageButton ib_detail) {
            this.ib_detail = ib_detail;
        }

        public void setData(ViedoChapter data) {
            this.data = data;
        }
    }
    /**
     * Kept as the row's tag so the four findViewById lookups run only when a row is first
     * inflated.
     */
    static class ViewHoder {
        TextView tv_chapterName;
        ImageButton ib_detail;
        HeighListView lv_video;
        RelativeLayout rl_chapter;

    }
}
