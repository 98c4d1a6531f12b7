/*
 * Stand-in for the Bugly crash-report SDK's log (a remote service that no run here may reach):
 * each line goes to android.util.Log.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void e(String tag, String text) {
        Log.e(tag, text);
    }

    public static void w(String tag, String text) {
        Log.w(tag, text);
    }
}
