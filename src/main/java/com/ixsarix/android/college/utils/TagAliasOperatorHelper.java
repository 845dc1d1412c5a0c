package com.ixsarix.android.college.utils;

import android.content.Context;

import java.util.Set;

/**
 * Push alias/tag registration of the signed-in user. Push registers nothing here (no push service
 * is available), so handleAction keeps the last request only.
 */
public class TagAliasOperatorHelper {

    public static int sequence = 1;
    private static TagAliasOperatorHelper instance;
    private TagAliasBean lastAction;

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        lastAction = bean;
    }

    public TagAliasBean getLastAction() {
        return lastAction;
    }
}
