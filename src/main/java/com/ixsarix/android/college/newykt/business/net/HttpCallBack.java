/*
 * Subclasses must implement onSuccess; onFailure and onComplete do nothing by default.
 */
package com.ixsarix.android.college.newykt.business.net;

/**
 * 请求返回的数据回调
 */

public abstract class HttpCallBack<T> {

    public abstract void onSuccess(T t);

    public void onFailure(Throwable e) {
    }

    public void onComplete() {
    }
}
