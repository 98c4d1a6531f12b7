package com.dravefen.myapplication

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravefen.myapplication.utils.LogUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The app's start under Robolectric, its host here (not a test: surefire's default includes skip
 * it). Starts the app as the launcher does, with the storage permission allowed, lets the first
 * poll of the decoder box run and prints what the screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = launchApp().get()
        activity.poll()
        println("Screen: " + activity.screen())
        println("Log file: " + LogUtils.utils.curPath)
    }
}

/** Starts the activity that the launcher intent names, up to the moment its worker thread waits. */
fun launchApp(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launched = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(launched, intent).setup().awaitWorker()
}

/** Waits until the activity's worker thread has its handler. */
fun ActivityController<MainActivity>.awaitWorker(): ActivityController<MainActivity> {
    while (runCatching { get().sonHandler }.isFailure) Thread.sleep(10)
    return this
}

/** Runs what is queued on the worker thread, then what it handed to the UI thread. */
fun MainActivity.runWorker() {
    shadowOf(sonHandler.looper).idle()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lets the clock run to the next poll of the box (2 s after the start, then every 3 s) and runs it. */
fun MainActivity.poll(seconds: Long = 2) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    runWorker()
}

/** The words of the checked boxes under this view, in screen order. */
fun View.checkedBoxes(): List<String> = when (this) {
    is MyCheckedBox -> if (isChecked) listOf(text.toString()) else emptyList()
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).checkedBoxes() }
    else -> emptyList()
}

fun MainActivity.screen(): String =
    listOf(R.id.tvChineseStatus, R.id.tvEnglishStatus, R.id.ivIconVedio)
        .joinToString(" | ") { findViewById<TextView>(it).text } +
        " | checked: " + findViewById<View>(R.id.mainFragmentViewpager).checkedBoxes()
