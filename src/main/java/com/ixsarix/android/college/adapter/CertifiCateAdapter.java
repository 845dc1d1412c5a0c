/*
 * Shows each Certificate as a row holding one image with a fixed certificate placeholder. Tapping
 * the image opens IntendBuyActivity with type "6" and the certificate's image URL. A touch
 * listener decides on each release whether the gesture was a tap or a swipe. It does this by
 * attaching or removing the click listener before the view handles the release, so horizontal
 * swipes don't open the image. The list passed in must not be null, because getCount reads its
 * size directly.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.IntendBuyActivity;
import com.ixsarix.android.college.domain.Certificate;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

public class CertifiCateAdapter extends BaseAdapter{

    List<Certificate> mData;
    Context mContext;
    int resource;
    
    public CertifiCateAdapter(List<Certificate> data,Context mContext,int resource){
        this.mData = data;
        this.mContext = mContext;
        this.resource = resource;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        // A new holder is built when there is no view or the view carries no holder tag.
        if(convertView == null || convertView.getTag() == null){
            hoder = new ViewHoder();
            
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(resource, null);
            hoder.image = (ImageView) convertView.findViewById(R.id.iv_horizonPicture);
        }else{
            hoder = (ViewHoder)convertView.getTag();
        }
        
        Certificate data = mData.get(position);
        
        // The click listener carries this row's image URL; the row itself never loads that URL and
        // always shows the placeholder below.
        MyImageListener imageListener = new MyImageListener();
        imageListener.setImageUrl(data.getCertImg());
        
        hoder.image.setImageResource(R.drawable.certificate);
        hoder.image.setOnClickListener(imageListener);
        
        TouchListener touchListener = new TouchListener();
        touchListener.setImageListener(imageListener);
        hoder.image.setOnTouchListener(touchListener);
        return convertView;
    }
    
    class TouchListener implements View.OnTouchListener{
        /**
         * X position of the last ACTION_DOWN; lastX is the position at ACTION_UP.
         */
        private float pointerX;  // pointerX 是点击的X坐标点
        private float lastX;
        private MyImageListener imageListener;
        
        public void setImageListener(MyImageListener imageListener) {
            this.imageListener = imageListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointerX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                lastX = motionEvent.getX();
                // if手指放开的X坐标 大于点击的X坐标 则说明是滑动屏幕 并不是想要监听onClick
                if (lastX > pointerX + 3 || lastX < pointerX - 3) {
                    view.setOnClickListener(null);
                } else {
                    view.setOnClickListener(imageListener);
                }
                break;
            }
            // Returning false lets the view run its own touch handling after this listener. The
            // click it fires on release therefore sees the listener just chosen for this same
            // gesture.
            return false;
        }
    }

    
    class MyImageListener implements View.OnClickListener{
        private String imageUrl;
        
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }


        @Override
        public void onClick(View arg0) {
            // With no image URL, a tap only logs and opens nothing.
            if(!StringUtil.isEmpty(imageUrl)){
                Intent intent = new Intent(mContext,IntendBuyActivity.class);
                System.out.println("****imageUrl****："+imageUrl);
                // IntendBuyActivity receives type "6" and the certificate image URL as "url".
                intent.putExtra("type", "6");
                intent.putExtra("url", imageUrl);
                mContext.startActivity(intent);
            }else{
                System.out.println("imageUrl为空："+imageUrl);
            }
        }
    }
    
    static class  ViewHoder{
        ImageView image;
    }
}
