/*
 * Shares images and web pages to WeChat chats, WeChat Moments or QQ. shareImage and shareWebpage
 * choose the route by platform. WeChat goes through an RxJava chain that fetches the picture with
 * Glide, prepares it and sends a request through the WeChat SDK on the main thread. QQ passes the
 * image path straight to the Tencent SDK. Any other platform value does nothing. The shown SDK
 * listeners and Rx observers leave results and errors unhandled, so callers get no report of
 * success or failure.
 */
package com.ixsarix.android.college.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.entity.BitmapAndFilePathBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

public class ShareUtils {
    /**
     * Encodes only as PNG. PNG ignores the quality value 100, so the byte size depends only on the
     * image.
     */
    private static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    private static String buildTransaction(final String type) {
        // Returns the type followed by the current time in milliseconds, so two requests of one
        // type in the same millisecond share an id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns bytes no larger than size when the quality steps allow it. The result may be PNG or
     * JPEG.
     */
    public static byte[] compressBytes(byte[] orginBytes, int size) {
        //解码为Bitmap后按大小压缩
        Bitmap bitmap = BitmapFactory.decodeByteArray(orginBytes, 0, orginBytes.length);
        byte[] result = compressBitmapToSize(bitmap, size);
        // The decoded bitmap is recycled once its bytes are taken, because only the bytes are
        // returned.
        if (!bitmap.isRecycled()) bitmap.recycle();
        return result;
    }

    private static byte[] compressBitmapToSize(Bitmap bitmap, int size) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Lossless PNG is tried first. If it already fits, it is returned as PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] bs = output.toByteArray();
        int quality = 100;
        // Each pass re-encodes as JPEG five points lower: 95, 90 and so on down to 0, at most
        // twenty passes. For example, a 50 KB PNG with size 32768 is tried at 95, then 90, until
        // one encoding fits or quality 0 has been tried. The last try is returned even if it is
        // still too large.
        while (bs.length > size && quality >= 5) {
            quality = quality - 5;
            if (quality < 0) {
                quality = 0;
            }
            // reset empties the stream so that each pass measures only its own encoding.
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            bs = output.toByteArray();
        }
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }

    private static void sendImageToWeixin(String imgPath, Context context, SHARE_MEDIA platform, Bitmap shotBitmap) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imgPath);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        // The thumbnail is a fixed 150x150, stretched if the source is not square.
        Bitmap resultBitmap = Bitmap.createScaledBitmap(shotBitmap, 150, 150, true);
        message.thumbData = bitmapToPngBytes(resultBitmap);//一定要小于32kb
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");//一定要唯一
        req.message = message;
        // Platforms other than the two WeChat ones leave scene at the request's default.
        if (SHARE_MEDIA.WEIXIN == platform) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {//朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // A new API handle is created for each share; sendReq hands the request to the WeChat app.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }

    /**
     * @param platform  WEIXIN or WEIXIN_CIRCLE
     */
    private static void sendWebpageToWeixin(String title, String desc, byte[] thumbData, Context context, SHARE_MEDIA platform, String webpageUrl) {
        //创建网页分享对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        //设置消息
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumbData;    //设置缩略图,不超过32kb
        //创建消息分享请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (SHARE_MEDIA.WEIXIN == platform) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {//朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }

    /**
     * For WeChat, the image at imagePath is downloaded and saved locally first. QQ receives the
     * path as given.
     */
    public static void shareImage(final Activity activity, String imagePath, SHARE_MEDIA platform) {
        if (SHARE_MEDIA.WEIXIN == platform) {
            shareNetworkImage(activity, imagePath, platform);
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            shareNetworkImage(activity, imagePath, platform);
        } else if (SHARE_MEDIA.QQ == platform) {
            shareImageToQQ(activity, imagePath);
        }
    }

    public static void shareImageToQQ(final Activity activity, String imagePath) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("imageUrl", imagePath);
        // All four callbacks are empty, so the outcome of the share is dropped.
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    public static void shareNetworkImage(final Context context, final String url, final SHARE_MEDIA media) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> e) throws Exception {
                // Glide's into() must start on the main thread, which is why this subscribe runs
                // on mainThread.
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Only a successful load emits. The bitmap and then completion are
                                // pushed from Glide's callback.
                                e.onNext(resource);
                                e.onComplete();
                            }
                        });
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, BitmapAndFilePathBean>() {
                    @Override
                    public BitmapAndFilePathBean apply(Bitmap bitmap) throws Exception {
                        // Saving to disk runs on the io thread. The path stays empty when no
                        // bitmap arrived and becomes null when the save failed.
                        String saveImgPath = "";
                        if (bitmap != null) {
                            saveImgPath = ImageUtils2.saveBitmapAsPng(bitmap, context);
                        }
                        return new BitmapAndFilePathBean(bitmap, saveImgPath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BitmapAndFilePathBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BitmapAndFilePathBean bitmapAndFilePath) {
                        // Runs on the main thread, where the WeChat request is built from the
                        // saved file path and the bitmap used for its thumbnail.
                        sendImageToWeixin(bitmapAndFilePath.getFilePath(), context, media, bitmapAndFilePath.getBitmap());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same dispatch as shareImage. For QQ, the image path goes unchanged as the share
     * image.
     */
    public static void shareWebpage(final Activity activity, String imagePath, String webpageTitle, String webpageDescription, SHARE_MEDIA platform, String webpageUrl) {
        if (SHARE_MEDIA.WEIXIN == platform) {
            shareWebpageWithThumbnail(activity, imagePath, webpageTitle, webpageDescription, platform, webpageUrl);
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            shareWebpageWithThumbnail(activity, imagePath, webpageTitle, webpageDescription, platform, webpageUrl);
        } else if (SHARE_MEDIA.QQ == platform) {
            shareWebpageToQQ(activity, imagePath, webpageTitle, webpageDescription, webpageUrl);
        }
    }

    public static void shareWebpageToQQ(final Activity activity, String imagePath, String webpageTitle, String webpageDescription, String webpageUrl) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", webpageTitle);//必填
        params.putString("summary", webpageDescription);//选填
        params.putString("targetUrl", webpageUrl);//必填
        params.putString("imageUrl", imagePath);//选填
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    public static void shareWebpageWithThumbnail(final Context context, final String imagePath, final String webpageTitle, final String webpageDescription, final SHARE_MEDIA media, final String webpageUrl) {

        // Unlike shareNetworkImage, this chain downloads on io, because Glide's get() blocks until
        // the bytes are ready.
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> e) throws Exception {
                try {
                    byte[] thumbData = Glide.with(context)
                            .load(imagePath)
                            .asBitmap()
                            .toBytes()
                            .into(150, 150)
                            .get();
                    e.onNext(thumbData);
                    e.onComplete();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // A failed download ends the chain with an error. The observer ignores that
                    // error, so nothing is shared.
                    e.onError(new Throwable("下载略缩图失败"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] thumbData) {
                        if (thumbData != null) {
                            // Shrinks the thumbnail toward 32 * 1024 = 32768 bytes, the limit
                            // noted for WeChat thumbnails, as far as compressBytes can manage.
                            thumbData = compressBytes(thumbData, 32 * 1024);
                        } else {
                            // Without thumbnail bytes, the app icon from resources is used
                            // instead, encoded as PNG with no size reduction.
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ediangongschool_icon);
                            thumbData = bitmapToPngBytes(defaultBitmap);
                        }
                        sendWebpageToWeixin(webpageTitle, webpageDescription, thumbData, context, media, webpageUrl);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    // The call form CourseWareDetailActivity uses, handed on to shareWebpage.
    public static void shareWeb(Activity activity, String imagePath, String webpageTitle, String webpageDescription, SHARE_MEDIA platform, String webpageUrl) { shareWebpage(activity, imagePath, webpageTitle, webpageDescription, platform, webpageUrl); }
}
