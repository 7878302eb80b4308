// Stand-in for Tencent's push SDK (XGPush), whose service cannot be had here. Registration answers
// success with a fresh token; the device's tags are kept until deleted or unregistered.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

    private static String token;
    private static final Set<String> tags = new HashSet<String>();

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        token = UUID.randomUUID().toString();
        callback.onSuccess(token, 0);
    }

    public static void setTag(Context context, String tag) {
        if (token != null) {
            tags.add(tag);
        }
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    public static void unregisterPush(Context context) {
        token = null;
        tags.clear();
    }
}
