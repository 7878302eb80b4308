// Stand-in for Tencent's push SDK (XGPush): its logger.
package com.tencent.android.tpush.a;

import android.util.Log;

public class a {

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }
}
