// Stand-in for Glide 3's RequestManager (com.bumptech.glide): starts a request for a model.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public GenericRequestBuilder load(String model) {
        return new GenericRequestBuilder(context, model);
    }
}
