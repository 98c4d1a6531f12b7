/*
 * Stand-in for the Bugly crash-report SDK, a remote service that no run here may reach: the call
 * the app makes, doing nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
