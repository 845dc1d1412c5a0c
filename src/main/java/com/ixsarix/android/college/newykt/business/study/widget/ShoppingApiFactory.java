/*
 * Builds a ShoppingApi client through ApiFactory, with the shopping paths resolved against a fixed
 * base URL.
 */
package com.ixsarix.android.college.newykt.business.study.widget;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

/**
 * 购物车相关接口
 */


public class ShoppingApiFactory {
    public static ShoppingApi get() {
         return ApiFactory.createApi(ShoppingApi.class, "https://api.example:8202");
    }
}
