package com.dravefen.myapplication

import androidx.viewpager.widget.ViewPager
import com.dravefen.controlApplication.fragment.AudioFragmentImplByCheckbox
import com.dravefen.myapplication.utils.LogUtils
import com.garbero.tthd.utils.CommonFragmentPagerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val boxState = File(System.getenv("BOX_STATE_FILE"))

    @Before
    fun freshLog() {
        LogUtils.utils.isExportLog = false
        LogUtils.utils.out = null
        LogUtils.utils.curPath = null
    }

    @After
    fun boxOff() {
        boxState.delete()
    }

    @Test
    fun launcherStartsTheAppOnTheAudioPage() {
        val activity = launchApp()

        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        assertEquals("连接状态:未连接 | Status:Disconnected | Audio Source/音频源 | checked: []", activity.screen())
        val pager = activity.findViewById<ViewPager>(R.id.mainFragmentViewpager)
        assertEquals(0, pager.currentItem)
        assertTrue((pager.adapter as CommonFragmentPagerAdapter).getItem(0) is AudioFragmentImplByCheckbox)
    }
}
