/*
 * Robolectric tests that launch MainActivity as the launcher does, then check its screen, its log
 * export and how it exchanges state with the box through the file named by BOX_STATE_FILE. The box
 * state is one line of four numbers: video window, audio source, resolution and frame rate. Tests
 * write that line, poll, and read the file back after running the worker thread to see what the
 * app sent. Time and threads move only when a test idles the loopers through poll() and
 * runWorker() from StartApp.kt.
 */
package com.dravefen.myapplication

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dravefen.controlApplication.fragment.AudioFragmentImplByCheckbox
import com.dravefen.myapplication.utils.LogUtils
import com.garbero.tthd.utils.CommonFragmentPagerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * BOX_STATE_FILE must be set for every run, because File throws NullPointerException on a null
     * path before any test starts.
     */
    private val boxState = File(System.getenv("BOX_STATE_FILE"))

    /**
     * LogUtils.utils is one object shared by all tests in the process, so a log exported by an
     * earlier test would otherwise leave curPath set and break the assertNull checks.
     */
    @Before
    fun freshLog() {
        LogUtils.utils.close()
        LogUtils.utils.isExportLog = false
        LogUtils.utils.curPath = null
    }

    /**
     * Deleting the file after each test means the next test starts with the box off, which shows
     * as disconnected.
     */
    @After
    fun boxOff() {
        boxState.delete()
    }

    private fun allowStorage() =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Gathers the checked boxes from the page fragments inside the pager, in screen order.
     */
    private fun MainActivity.checked() = findViewById<View>(R.id.mainFragmentViewpager).checkedBoxes()

    /**
     * Robolectric records the resource id each drawable was loaded from, so the icon can be
     * compared with R.drawable ids.
     */
    private fun MainActivity.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun launcherStartsTheAppOnTheAudioPage() {
        val activity = launchApp().get()

        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        // The parts are the Chinese status, the English status, the page title and the checked
        // boxes; with no poll yet, nothing is checked.
        assertEquals("连接状态:未连接 | Status:Disconnected | Audio Source/音频源 | checked: []", activity.screen())
        val pager = activity.findViewById<ViewPager>(R.id.mainFragmentViewpager)
        assertEquals(0, pager.currentItem)
        assertTrue((pager.adapter as CommonFragmentPagerAdapter).getItem(0) is AudioFragmentImplByCheckbox)
    }

    @Test
    fun heldStoragePermissionExportsTheLogAndHandsItsPathToNativeLib() {
        allowStorage()
        launchApp()

        val log = File(LogUtils.utils.curPath!!)
        // Logs go into a folder per day, MM-dd, under controlApp22 on external storage, in a file
        // named by three two-digit groups.
        val day = SimpleDateFormat("MM-dd").format(Date())
        assertEquals(File(Environment.getExternalStorageDirectory(), "controlApp22/$day"), log.parentFile)
        assertTrue(log.name.matches(Regex("\\d\\d_\\d\\d_\\d\\d\\.log")))
        val text = log.readText()
        assertTrue(text.contains("MainActivity PERMISSION_GRANTED"))
        // native-lib logs the path that initLogutils was given through JNIUtils.writeLog
        assertTrue(text.contains("native-lib native-lib logs to ${log.path}"))
    }

    @Test
    fun storagePermissionGrantedOnRequestExportsTheLog() {
        val activity = launchApp().get()
        // Without the permission already held, the app asks for read and write storage at launch,
        // and these tests answer that request.
        val request = shadowOf(activity).lastRequestedPermission

        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            request.requestedPermissions.toList())
        val granted = PackageManager.PERMISSION_GRANTED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(granted, granted))
        assertTrue(File(LogUtils.utils.curPath!!).readText().contains("native-lib logs to ${LogUtils.utils.curPath}"))
    }

    @Test
    fun storageThatCannotBeWrittenExportsNoLogAndTheAppRuns() {
        // A plain file named controlApp22 takes the log folder's place, so the app cannot create
        // it.
        File(Environment.getExternalStorageDirectory(), "controlApp22").apply { parentFile!!.mkdirs() }.writeText("")
        val activity = launchApp().get()
        val request = shadowOf(activity).lastRequestedPermission

        val granted = PackageManager.PERMISSION_GRANTED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(granted, granted))
        // Paging after the failed export shows the app still responds.
        activity.tap(R.id.ivNext)
        assertNull(LogUtils.utils.curPath)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.mainFragmentViewpager).currentItem)
    }

    @Test
    fun refusedStoragePermissionToastsClosesAndExportsNoLog() {
        val activity = launchApp().get()
        val request = shadowOf(activity).lastRequestedPermission

        val denied = PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(denied, denied))
        assertEquals("请重新申请权限", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertNull(LogUtils.utils.curPath)
    }

    @Test
    fun logLinesReachTheFile() {
        allowStorage()
        launchApp()
        LogUtils.utils.logW("Tag", "a warning")

        val text = File(LogUtils.utils.curPath!!).readText()
        // Each log line ends in a space and then CRLF.
        assertTrue(text.contains("MainActivity onCreate \r\n"))
        assertTrue(text.contains("AudioFragmentImplByCheckbox onViewCreated \r\n"))
        assertTrue(text.contains("\na warning \r\n"))
    }

    @Test
    fun pollingFollowsTheBoxWithoutSendingItBack() {
        // Written without the newline that the box stand-in ends its lines with, so a request back shows.
        boxState.writeText("2 1 0 1")
        val controller = launchApp()
        val activity = controller.get()
        // The first poll falls 2 s after start; here it reads display 2, audio 1, resolution 0 and
        // frame rate 1 as CH2, Concert 1, 1080P and 60fps.
        activity.poll()
        assertEquals("连接状态:已连接 | Status:connected | Audio Source/音频源 | checked: [Concert 1, CH2, 60fps, 1080P]",
            activity.screen())
        assertEquals(R.drawable.icon_status_g, activity.icon(R.id.ivStateIndicator))
        // An unchanged file after the worker runs shows that a poll does not write the state back
        // to the box.
        activity.runWorker()
        assertEquals("2 1 0 1", boxState.readText())

        // Two channels: the frame rate is not read, the 30 box is checked. Audio 9 is out of range.
        boxState.writeText("5 9 1 1")
        // The next poll comes 3 s later; display 5 is CH1+CH2, and resolution 1 is 4K.
        activity.poll(3)
        assertEquals(listOf("Concert 1", "CH1+CH2", "30fps", "4K"), activity.checked())
        activity.runWorker()
        assertEquals("5 9 1 1", boxState.readText())

        // Recreated, as on rotation: the old worker ends and the new screen follows the box.
        val worker = activity.sonHandler.looper.thread
        // The new activity builds its worker handler on its own thread, so awaitWorker() waits
        // until sonHandler is ready.
        val recreated = controller.recreate().awaitWorker().get()
        worker.join(1000)
        assertFalse(worker.isAlive)
        recreated.runWorker()
        boxState.writeText("2 1 0 1")
        recreated.poll()
        assertEquals(listOf("Concert 1", "CH2", "60fps", "1080P"), recreated.checked())
    }

    @Test
    fun boxOffShowsDisconnectedAndKeepsTheSelection() {
        boxState.writeText("1 4 1 0\n")
        val activity = launchApp().get()
        activity.poll()
        boxState.delete()
        // After the file is gone, the poll 3 s later shows disconnected but leaves the boxes from
        // "1 4 1 0" checked.
        activity.poll(3)

        assertEquals("连接状态:未连接 | Status:Disconnected | Audio Source/音频源 | checked: [Concert 4, CH1, 30fps, 4K]",
            activity.screen())
        assertEquals(R.drawable.icon_status_r, activity.icon(R.id.ivStateIndicator))
    }

    @Test
    fun audioSourceTapChecksThatBoxAloneAndSendsIt() {
        boxState.writeText("6 4 1 1\n")
        val activity = launchApp().get()
        // Two taps in a row prove the audio boxes allow only one choice at a time.
        activity.tap(R.id.iv_concer2)
        activity.tap(R.id.iv_concer3)

        assertEquals(listOf("Concert 3"), activity.checked())
        activity.runWorker()
        // No poll ran, so the other three fields are still 0, and only the audio value 3 reaches
        // the box.
        assertEquals("0 3 0 0\n", boxState.readText())

        // Audio -1 from the box checks no box; the next tap still sends.
        boxState.writeText("6 -1 1 1\n")
        activity.poll()
        activity.tap(R.id.iv_concer1)
        activity.runWorker()
        // Display 6 is two channels, so the frame rate is sent as 0 even though the box reported
        // 1.
        assertEquals("6 1 1 0\n", boxState.readText())
    }

    @Test
    fun videoWindowIsOneChoiceAcrossTheThreeGroups() {
        boxState.writeText("1 1 1 1\n")
        val activity = launchApp().get()
        // Each tap must uncheck the choice made in any of the three groups and send its display
        // id: CH3 is 3, CH3+CH4 is 6 and Four is 0.
        for ((id, word, displayId) in listOf(Triple(R.id.cbCh3, "CH3", 3), Triple(R.id.cbCh3Ch4, "CH3+CH4", 6),
                Triple(R.id.cbFour, "Four", 0))) {
            activity.tap(id)
            assertEquals(listOf(word), activity.checked())
            activity.runWorker()
            assertEquals("$displayId 0 0 0\n", boxState.readText())
        }
    }

    @Test
    fun frameRateIsOneChoiceAndSent() {
        boxState.writeText("1 1 1 0\n")
        val activity = launchApp().get()
        activity.tap(R.id.cd30)
        activity.tap(R.id.cd60)

        assertEquals(listOf("60fps"), activity.checked())
        activity.runWorker()
        // The frame rate is the fourth field, where 60fps is 1.
        assertEquals("0 0 0 1\n", boxState.readText())
    }

    @Test
    fun resolutionIsOneChoiceAndSent() {
        boxState.writeText("1 1 0 1\n")
        val activity = launchApp().get()
        activity.tap(R.id.cb1080)
        activity.tap(R.id.cb4k)

        assertEquals(listOf("4K"), activity.checked())
        activity.runWorker()
        // The resolution is the third field, where 4K is 1.
        assertEquals("0 0 1 0\n", boxState.readText())
    }

    @Test
    fun videoPageButtonChecksCh1WithoutSendingAndTheNextTapSends() {
        boxState.writeText("6 2 1 1\n")
        val activity = launchApp().get()
        activity.tap(R.id.btnClick)
        activity.runWorker()
        assertEquals(listOf("CH1"), activity.checked())
        // The box file still holds what the test wrote, so the button sent nothing.
        assertEquals("6 2 1 1\n", boxState.readText())

        activity.tap(R.id.cbCh2)
        activity.runWorker()
        assertEquals("2 0 0 0\n", boxState.readText())
    }

    @Test
    fun arrowsSwitchThePageItsIconAndTitle() {
        val activity = launchApp().get()
        val pager = activity.findViewById<ViewPager>(R.id.mainFragmentViewpager)
        val title = activity.findViewById<TextView>(R.id.ivIconVedio)

        // A second ivNext on page 1 leaves the pager there.
        activity.tap(R.id.ivNext)
        activity.tap(R.id.ivNext)
        assertEquals(1, pager.currentItem)
        assertEquals("Vedio Source/视频源", title.text)
        // The icon view is ivIconAudio and the title is ivIconVedio; both change together with the
        // page.
        assertEquals(R.drawable.icon_video, activity.icon(R.id.ivIconAudio))

        activity.tap(R.id.ivPre)
        assertEquals(0, pager.currentItem)
        assertEquals("Audio Source/音频源", title.text)
        assertEquals(R.drawable.icon_audio, activity.icon(R.id.ivIconAudio))
    }
}
