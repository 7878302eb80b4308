// Stand-in for Tencent's push SDK (XGPush): the service's message manager, with the two report
// accessors that service.c.g calls. Each report is only logged.
package com.tencent.android.tpush.service.c;

import android.content.Context;
import android.content.Intent;

public class a {

    static void access$3200(a manager, Context context, Intent extra) {
        com.tencent.android.tpush.a.a.h("SrvMessageManager", "report 1");
    }

    static void access$3600(a manager, Context context, long extra) {
        com.tencent.android.tpush.a.a.h("SrvMessageManager", "report 2, " + extra);
    }
}
