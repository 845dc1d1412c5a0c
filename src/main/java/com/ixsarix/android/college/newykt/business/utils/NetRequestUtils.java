/*
 * Subscribes RxJava Observables with a NetSubscriber that forwards results to an HttpCallBack.
 * Every path builds the subscriber, runs the upstream subscription on the io scheduler and
 * delivers events on the Android main thread. Each returns the subscriber as a Disposable, which
 * the caller can dispose to stop the request. The public methods differ only in the context
 * (Context, Fragment or none) and in the show_wait, show_err and extra flag values they hand to
 * NetSubscriber.
 */
package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.net.NetSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *  RxJava网络请求订阅工具类
 */

public class NetRequestUtils {

    /**
     * Private core for Context callers; the two booleans go straight to the NetSubscriber
     * constructor.
     */
    private static <T>Disposable subscribeContext(Observable<T> observable, Context context, boolean show_wait, boolean show_err, HttpCallBack<T> callBack){
        NetSubscriber<T> subscriber = new NetSubscriber<>(callBack,show_wait,show_err,context);
        // observeOn moves onNext, onError and onComplete to the main thread. subscribeOn applies
        // to the upstream subscription wherever it sits in the chain, and unsubscribeOn runs
        // upstream disposal on io as well.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io()).subscribe(subscriber);
        return subscriber;
    }
    /**
     * Same as subscribeContext, but uses the NetSubscriber constructor that takes the extra flag.
     */
    private static <T>Disposable subscribeContextWithFlag(Observable<T> observable, Context context, boolean show_wait, boolean show_err, HttpCallBack<T> callBack,boolean flag){
        NetSubscriber<T> subscriber = new NetSubscriber<>(callBack,show_wait,show_err,context,flag);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).subscribe(subscriber);
        return subscriber;
    }

    
    /**
     * Fragment-based variant; the Fragment is handed to NetSubscriber in place of a Context.
     */
    private static <T>Disposable subscribeFragment(Observable<T> observable, Fragment context, boolean show_wait, boolean show_err, HttpCallBack<T> callBack){
        NetSubscriber<T> subscriber = new NetSubscriber<>(callBack,show_wait,show_err,context);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).subscribe(subscriber);
        return subscriber;
    }

    /**
     * Builds the subscriber from the callback alone, with no context or display flags.
     */
    public static <T>Disposable subscribe2(Observable<T> observable, HttpCallBack<T> callBack){
        NetSubscriber<T> subscriber = new NetSubscriber<>(callBack);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).subscribe(subscriber);
        return subscriber;
    }

    public static <T>Disposable subscribeFragmentWithProgress(Observable<T> observable, Fragment context, HttpCallBack<T> callBack){
        return subscribeFragment(observable,context,true,true,callBack);
    }

    /**
     * Despite the name, show_wait is still true here; only show_err is false.
     */
    public static <T>Disposable subscribeFragmentSilently(Observable<T> observable, Fragment context, HttpCallBack<T> callBack){
        return subscribeFragment(observable,context,true,false,callBack);
    }

    public static <T>Disposable subscribeContextWithProgress(Observable<T> observable, Context context, HttpCallBack<T> callBack){
        return subscribeContext(observable,context,true,true,callBack);
    }

    /**
     * Like subscribeFragmentSilently, this passes show_wait true and show_err false.
     */
    public static <T>Disposable subscribeContextSilently(Observable<T> observable, Context context, HttpCallBack<T> callBack){
        return subscribeContext(observable,context,true,false,callBack);
    }
    /**
     * Passes show_wait true, show_err false and the caller's flag.
     */
    public static <T>Disposable subscribeContextSilentlyWithFlag(Observable<T> observable, Context context, HttpCallBack<T> callBack,boolean flag){
        return subscribeContextWithFlag(observable,context,true,false,callBack,flag);
    }

    public static <T>Disposable subscribeContextWithProgressAndFlag(Observable<T> observable, Context context, HttpCallBack<T> callBack, boolean flag){
        return subscribeContextWithFlag(observable,context,true,true,callBack,flag);
    }

    // Call forms used by the screens, handed on to the written methods.
    public static <T>Disposable request(Observable<T> observable, Context context, HttpCallBack<T> callBack){ return subscribeContextWithProgress(observable, context, callBack); }
    /**
     * hasToast is handed on as the extra NetSubscriber flag, with show_wait and show_err both
     * true.
     */
    public static <T>Disposable requestWithOption(Observable<T> observable, Context context, HttpCallBack<T> callBack, boolean hasToast){ return subscribeContextWithProgressAndFlag(observable, context, callBack, hasToast); }
    public static <T>Disposable subscribe(Observable<T> observable, HttpCallBack<T> callBack){ return subscribe2(observable, callBack); }
    /**
     * Passes show_wait true and show_err false, as subscribeContextSilently does.
     */
    public static <T>Disposable requestSilently(Observable<T> observable, Context context, HttpCallBack<T> callBack){ return subscribeContextSilently(observable, context, callBack); }
}
