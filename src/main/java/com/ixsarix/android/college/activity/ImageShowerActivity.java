/*
 * Shows one image full screen in a zoomable TouchImageView. The URL comes from the "ImageUrl"
 * extra and is sent to the GIF or the still-image loader by isGif. A tap on a zoomed image resets
 * the zoom, and a tap at normal size closes the screen. Closing by tap or by the back key goes
 * through backAction, which clears Glide's memory cache first. scaleImage is a static helper that
 * does not use the activity's state.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.widget.TouchImageView;

public class ImageShowerActivity extends Activity
{
   
    private String imageUrl;
    private Bitmap bitmap;

    private TouchImageView iv_bitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshower);
        
        iv_bitmap = (TouchImageView) findViewById(R.id.iv_bitmap);
        
        // May be null when the caller sets no extra; isGif then returns false and the still-image
        // loader gets the null URL.
        imageUrl = getIntent().getStringExtra("ImageUrl");
        if(isGif(imageUrl)){
            ImageLoaderHelper.displayGif(this,imageUrl,iv_bitmap);
        }else{
            ImageLoaderHelper.displayImage(this,imageUrl,iv_bitmap);
        }
        //声明监听事件
        iv_bitmap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap first undoes the zoom; only a tap at normal zoom closes the screen.
                if (iv_bitmap.isZoomed())
                {
                    // 如果已经放大,onClick将使图像缩小
                    iv_bitmap.resetZoom();
                }
                else
                {
                    backAction();
                }
            }
        });
    }
    
    /**
     * 判断当前的url是否是一个gif图像
     * @param gifUrl
     * @return
     */
    private boolean isGif(String gifUrl) {
        // Matches ".gif" or "=gif" anywhere in the URL and is case-sensitive: "a/b.gif" and
        // "img?fmt=gif" give true, "a/B.GIF" gives false, and null or "" gives false.
        return (!TextUtils.isEmpty(gifUrl) && ((gifUrl.indexOf(".gif")!=-1) || (gifUrl.indexOf("=gif")!=-1)));
    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
        backAction();
    }
    
    private void backAction() {
        // Releases Glide's memory cache before finishing, for both taps and the back key.
        Glide.get(this).clearMemory();
        finish();
    }
    
    /** 
     * 得到缩放后的位图，原图会被回收
     *  
     * @param bm 
     * @param newWidth 
     * @param newHeight 
     * @return bitmap 
     */  
    public static Bitmap scaleImage(Bitmap bm, int newWidth, int newHeight) {  
        // For a null input it returns null without scaling.
        if (bm == null) {  
            return null;  
        }  
        // 获得图片的宽，高  
        int width = bm.getWidth();  
        int height = bm.getHeight();  
        // 计算缩放比例  
        float scaleWidth = ((float) newWidth) / width;  
        // Scales each axis on its own, so the aspect ratio can change: 200x100 scaled to 100x100
        // gives factors 0.5 and 1.0.
        float scaleHeight = ((float) newHeight) / height;  
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        // 得到新的图片  
        Bitmap scaled = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // 结果可能就是原图，此时不能回收
        if (scaled != bm && !bm.isRecycled()) {  
            // Recycles the source only when a new bitmap was made; createBitmap can hand back bm
            // itself when no scaling is needed, such as 100x100 to 100x100.
            bm.recycle();  
        }  
        return scaled;
    } 
}
