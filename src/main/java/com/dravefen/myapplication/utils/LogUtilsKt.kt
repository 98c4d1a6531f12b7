/*
 * Logs through the shared LogUtils, using the simple class name of the activity, fragment or given
 * object as the tag.
 */
@file:JvmName("LogUtilsKt")

package com.dravefen.myapplication.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * 全局日志输出的调用
 */
fun AppCompatActivity.logE(content: String) {
    LogUtils.utils.LogE(this::class.java.simpleName, content)
}
fun Fragment.logE(content: String) {
    LogUtils.utils.LogE(this::class.java.simpleName, content)
}
fun logE(caller: Any, content: String) {
    LogUtils.utils.LogE(caller::class.java.simpleName, content)
}
