// Stand-in for the Xiaomi game-center SDK (sign-in and billing), which cannot be had here.
// Login answers 0 with a fresh account each time, pay answers unpaid (-18003) and exit answers
// 10001 (the player confirmed), each on the main thread, unless a test sets another code.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class MiCommplatform {

    public static int loginCode = 0;
    public static int payCode = -18003;
    public static int exitCode = 10001;

    private static final AtomicLong lastUid = new AtomicLong(1000L);
    private static MiCommplatform instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static void Init(Context context, MiAppInfo appInfo) {
        instance = new MiCommplatform();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        main.post(new Runnable() {
            @Override
            public void run() {
                MiAccountInfo account = code == 0
                        ? new MiAccountInfo(lastUid.incrementAndGet(), UUID.randomUUID().toString()) : null;
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = payCode;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = exitCode;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }
}
