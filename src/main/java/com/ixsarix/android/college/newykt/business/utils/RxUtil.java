/*
 * Wraps an Observable in a NetSubscriber and subscribes it, so upstream work runs on the io
 * scheduler and callbacks arrive on the Android main thread. The public methods differ only in the
 * flags they forward to one of the private overloads. Every overload that takes a Context or
 * Fragment passes hasLife as true, and showLoading is true for the "with popup" variants and false
 * for the "without popup" ones. Each method returns the subscriber itself as the Disposable, so
 * the caller can cancel the request.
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

public class RxUtil {

    /**
     * Passes the caller's hasToast through to the six-argument overload, with hasLife and
     * showLoading both set to true.
     */
    public static <T> Disposable subscribeWithLifeWithNoToast(Observable<T> observable, Context context, HttpCallBack<T> callBack, boolean hasToast) {
        return subscribe(observable, context, true, true, callBack,hasToast);
    }
    public static <T> Disposable subscribeWithLife(Observable<T> observable, Context context, HttpCallBack<T> callBack) {
        return subscribe(observable, context, true, true, callBack);
    }
//带弹窗
    public static <T> Disposable subscribeWithFragment(Observable<T> observable, Fragment context, HttpCallBack<T> callBack) {
        return subscribe(observable, context, true, true, callBack);
    }
    //不带弹窗
    public static <T> Disposable subscribeWithFragment2(Observable<T> observable, Fragment context, HttpCallBack<T> callBack) {
        return subscribe(observable, context, true, false, callBack);
    }

    public static <T> Disposable subscribeWithLife2(Observable<T> observable, Context context, HttpCallBack<T> callBack) {
        return subscribe(observable, context, true, false, callBack);
    }

    /**
     * Uses the callback-only NetSubscriber constructor, so no Context, lifecycle, loading or toast
     * flag is supplied.
     */
    public static <T> Disposable subscribe(Observable<T> observable, HttpCallBack<T> callBack) {
        NetSubscriber<T> subscriber = new NetSubscriber<>(callBack);
        // subscribeOn moves the subscription and upstream emission to io, observeOn delivers
        // results and errors on the main thread for UI work, and unsubscribeOn runs disposal on
        // io.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        // The returned subscriber is the same object the Observable delivers to, so disposing it
        // cuts off callBack.
        return subscriber;
    }

    /**
     * The only path that carries hasToast into NetSubscriber; the other overloads use the
     * constructors without it.
     */
    private static <T> Disposable subscribe(Observable<T> observable, Context context, boolean hasLife, boolean showLoading, HttpCallBack<T> callBack,boolean hasToast) {
        NetSubscriber<T> subscriber = new NetSubscriber<>(callBack, hasLife, showLoading, context,hasToast);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        return subscriber;
    }




    private static <T> Disposable subscribe(Observable<T> observable, Context context, boolean hasLife, boolean showLoading, HttpCallBack<T> callBack) {
        NetSubscriber<T> subscriber = new NetSubscriber<>(callBack, hasLife, showLoading, context);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        return subscriber;
    }


    /**
     * Same chain as the Context overload, but it hands a Fragment to NetSubscriber instead of a
     * Context.
     */
    private static <T> Disposable subscribe(Observable<T> observable, Fragment context, boolean hasLife, boolean showLoading, HttpCallBack<T> callBack) {
        NetSubscriber<T> subscriber = new NetSubscriber<>(callBack, hasLife, showLoading, context);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        return subscriber;
    }
}
