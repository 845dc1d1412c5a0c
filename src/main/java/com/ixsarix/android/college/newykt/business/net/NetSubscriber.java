/*
 * Rx observer that hands a request's outcome to an HttpCallBack. It can show a blocking spinner
 * from subscription to the end of the call, toast error messages, and send the user to the login
 * screen on certain server codes. In order: onStart shows the spinner; onNext calls onSuccess and
 * then hides it; onError calls onFailure, toasts, may redirect, then hides it. When bound to a
 * lifecycle owner, it disposes itself and calls callBack.onComplete on ON_DESTROY.
 */
package com.ixsarix.android.college.newykt.business.net;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixsarix.android.college.newykt.business.gihub.kprogresshud.KProgressHUD;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.utils.ToastHelper;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

import io.reactivex.observers.DisposableObserver;

public class NetSubscriber<T> extends DisposableObserver<T> implements LifecycleObserver {

    //是否显示Loading
    private boolean showLoading;
    //加载进度框
    private KProgressHUD progressDialog;
    //数据回调接口
    private HttpCallBack<T> callBack;
    /**
     * Null when the one-argument constructor is used; onError checks for null before toasting or
     * redirecting.
     */
    private Context mContext;
    //生命周期
    private LifecycleOwner owner;
    /**
     * Only the five-argument constructor can turn off the error toast.
     */
    private boolean mHasToast = true;

    //绑定生命周期
    public NetSubscriber(HttpCallBack<T> callBack, boolean observeLifecycle, boolean showLoading, Context mContext) {
        this.callBack = callBack;
        this.showLoading = showLoading;
        this.mContext = mContext;
        // Binding requires the context itself to be a LifecycleOwner, such as an
        // AppCompatActivity; otherwise construction throws before any subscription happens.
        if (observeLifecycle) {
            if (mContext instanceof LifecycleOwner) {
                owner = (LifecycleOwner) mContext;
                owner.getLifecycle().addObserver(this);
            } else {
                throw new IllegalArgumentException("context must implement LifecycleOwner");
            }

        }
    }

    //绑定生命周期
    public NetSubscriber(HttpCallBack<T> callBack, boolean observeLifecycle, boolean showLoading, Fragment owner) {
        this.callBack = callBack;
        this.showLoading = showLoading;
        // Captured once at construction; Fragment.getContext returns null if the fragment is not
        // attached yet.
        this.mContext = owner.getContext();
        if (observeLifecycle) {
            // Binds to the fragment's own lifecycle, not its view's, so cleanup happens on the
            // fragment's ON_DESTROY.
            this.owner = owner;
            owner.getLifecycle().addObserver(this);
        }
    }

    public NetSubscriber(HttpCallBack<T> callBack, boolean observeLifecycle, boolean showLoading, Context mContext, boolean mHasToast) {
        this.callBack = callBack;
        this.showLoading = showLoading;
        this.mContext = mContext;
        this.mHasToast = mHasToast;
        if (observeLifecycle) {
            if (mContext instanceof LifecycleOwner) {
                owner = (LifecycleOwner) mContext;
                owner.getLifecycle().addObserver(this);
            } else {
                throw new IllegalArgumentException("context must implement LifecycleOwner");
            }

        }
    }

    //不需要绑定生命周期
    public NetSubscriber(HttpCallBack<T> callBack) {
        // No spinner, no lifecycle binding and no context, so errors reach only
        // callBack.onFailure.
        this.callBack = callBack;
    }

    private void hideLoading() {
        // The null check covers calls made before onStart has created the dialog.
        if (showLoading && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showLoading() {
        if (showLoading) {
            // A new HUD is created on each start; it is not cancellable, so the user cannot
            // dismiss it while the call runs.
            progressDialog = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
    }


    @Override
    protected void onStart() {
        // DisposableObserver calls onStart from onSubscribe, so the spinner appears as soon as the
        // request is subscribed.
        super.onStart();
        showLoading();
    }

    @Override
    public void onNext(T t) {
        callBack.onSuccess(t);
        // Hides the spinner right after the first item rather than waiting for the stream to
        // complete.
        onComplete();
    }

    @Override
    public void onError(Throwable e) {
        callBack.onFailure(e);
        if (mContext != null && mHasToast) {
            ToastHelper.showToast(mContext, e.getMessage());
        }
        if (e instanceof ApiException) {
            int errorCode = ((ApiException) e).getErrorCode();
            // A 401 or 403 opens the login screen but keeps the saved login values.
            if ((401 == errorCode || 403 == errorCode) && null != mContext) {
                Intent intent = new Intent();
                intent.setClass(mContext, LoginToActivity.class);
                mContext.startActivity(intent);
            } else if (411 == errorCode || 412 == errorCode) {//清除本地保存的登录信息后跳转登录页
                if (null != mContext) {
                    SharedPrefsHelper.getInstance(mContext).putString("elecId", "");
                    SharedPrefsHelper.getInstance(mContext).putString("token", "");
                    SharedPrefsHelper.getInstance(mContext).putString("isreal", "");
                    SharedPrefsHelper.getInstance(mContext).putString("telNum", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginToActivity.class);
                    intent.putExtra("code", errorCode);
                    mContext.startActivity(intent);
                }
            }

        }
        // Rx never calls onComplete after onError, so this call is what hides the spinner on
        // failure.
        onComplete();
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    //callBack响应销毁
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // Disposing first cancels the upstream, so no onNext or onError can reach the callback
        // after destruction.
        dispose();
        hideLoading();
        callBack.onComplete();
        // Runs only when registered as an observer, which means owner was set in a binding
        // constructor.
        owner.getLifecycle().removeObserver(this);
    }
}
