package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;

/**
 * The name the home screen uses for AppMarketUtils: opens the app's page in an app market.
 */
public class MarketTools {

    private static MarketTools tools;

    public static MarketTools getTools() {
        if (tools == null) {
            tools = new MarketTools();
        }
        return tools;
    }

    public boolean startMarket(Context context, String packageName) {
        return AppMarketUtils.getInstance().rateAppInMarket(context, packageName);
    }
}
