/*
 * Application subclass that starts Bugly crash reporting when the app process is created.
 */
package com.dravefen.myapplication;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
}
