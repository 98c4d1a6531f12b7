/*
 * Hosts a two-page pager of audio and video selection fragments and polls a native layer for
 * display settings on a worker thread with its own looper. onCreate sets up the JNIUtils instance,
 * storage permission and log export, listeners and fragments, then starts the worker. Two seconds
 * later the first DO_CONNECT begins a loop in which doConnect reads the parameters every three
 * seconds and pushes status and indices to the UI through runOnUiThread. doRequest queues
 * DO_REQUEST on the same thread, so startRequeset sends the fragments' current selections back in
 * order with the polls. sonHandler is assigned only on the worker thread, and doRequest and
 * onDestroy need it to be set.
 */
package com.dravefen.myapplication

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dravefen.controlApplication.fragment.AudioFragmentImplByCheckbox
import com.dravefen.controlApplication.fragment.VedioFragmentImplByCheckBox
import com.dravefen.myapplication.entity.AudioAndVedioBean
import com.dravefen.myapplication.utils.JNIUtils
import com.dravefen.myapplication.utils.LogUtils
import com.dravefen.myapplication.utils.logE
import com.dravefen.myapplication.view.CustomViewPager
import com.jaeger.library.StatusBarUtil
import com.garbero.tthd.utils.CommonFragmentPagerAdapter

class MainActivity : AppCompatActivity() {

    /**
     * Last ids from a successful doConnect, written on the worker thread.
     */
    var nAudioId: Int? = null
    var nDisplayId: Int? = null
    var nresId: Int? = null
    lateinit var cUtils: JNIUtils
    lateinit var currentFragment: Fragment
    lateinit var sonHandler: Handler
    /**
     * Message codes that sonHandler's callback dispatches on.
     */
    val DO_CONNECT: Int = 1
    val DO_REQUEST: Int = 2
    /**
     * AUDIO (0) and VEDIO (1) serve both as pager positions and as values of curIndex.
     */
    private var AUDIO: Int = 0
    private val VEDIO: Int = 1
    private var mFragments: ArrayList<Fragment>? = null
    /**
     * initFragment swaps in restored instances where the fragment manager has them, and doConnect
     * and startRequeset read through these fields.
     */
    private var mAudioFragment = AudioFragmentImplByCheckbox()
    private var mVedioFragment = VedioFragmentImplByCheckBox()

    private var mFragmentIndex = 0
    /**
     * Starts at AUDIO, so a first tap on ivPre changes nothing.
     */
    public var curIndex = AUDIO

    private val REQUEST_EXTERNAL_STORAGE = 1
    private val PERMISSIONS_STORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * Runs on the worker thread. When the read fails, only the status is updated, and the stored
     * ids and fragment selections stay as they were.
     */
    fun doConnect() {
        logE(this@MainActivity, "sonThread: ${Thread.currentThread().id}")
        val audioAndVedio: AudioAndVedioBean = cUtils.GetDisplayPara()!!
        logE(this@MainActivity, "runnable ${audioAndVedio}")
        setConnectionState(audioAndVedio.isSuccessed)
        if (!audioAndVedio.isSuccessed){
            return
        }
        nDisplayId = audioAndVedio.nDisplayId
        nAudioId = audioAndVedio.nAudioId
        nresId = audioAndVedio.nresId
        updateUI(audioAndVedio)
        if (audioAndVedio.nChnNum == 1) {
            val videoEncPara: VideoEncInfo = cUtils.GetVideoEncPara()!!
            logE(this@MainActivity, "runnable ${videoEncPara}")
            if (!videoEncPara.isSuccessed){
                return
            }
            // For example, nChnNum 1 with nFramerate 60 gives fpsId 1, 30 gives 0, and any other
            // channel count also gives 0.
            val fpsId: Int = if (videoEncPara.nFramerate == 60) 1 else 0
            updateFPS(fpsId)
        } else {
            updateFPS(0)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Handled per entry: each granted entry enables log export and, once the log file is
            // open, calls initLogutils again; any denied entry closes the activity.
            for (i in 0 until permissions.size) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.utils.isExportLog = true
                    logE(this, "PERMISSION_GRANTED")
                    System.out.println("111->>>>>>> " + LogUtils.utils.curPath?.let { cUtils.initLogutils(it) })
                } else {
                    Toast.makeText(this, "请重新申请权限", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    /**
     * Called from the worker thread, so the fragment is updated on the UI thread.
     */
    private fun updateFPS(fpsId: Int) {
        logE(this@MainActivity, "updateFPS ${fpsId}")
        runOnUiThread(object : Runnable {
            override fun run() {
                mVedioFragment.setFPSIndex(fpsId)
            }

        })
    }


    /**
     * A successful bean must carry all three ids; a null one throws inside the posted runnable on
     * the UI thread.
     */
    private fun updateUI(audioAndVedio: AudioAndVedioBean){
        logE(this@MainActivity, "updateUI ${audioAndVedio}")
        runOnUiThread(object : Runnable{
            override fun run() {
                mAudioFragment.setAudioIndex(audioAndVedio.nAudioId!!)
                mVedioFragment.setResIndex(audioAndVedio.nresId!!)
                mVedioFragment.setVedioIndex(audioAndVedio.nDisplayId!!)
            }
        })
    }

    /**
     * Text and drawable are picked on the calling thread and applied on the UI thread, after every
     * poll whether it succeeded or not.
     */
    private fun setConnectionState(isConnection: Boolean) {
        var stateChinese: String
        var stateEnglish: String
        var stateResId: Int
        if (!isConnection) {
            stateChinese = "连接状态:未连接"
            stateEnglish = "Status:Disconnected"
            stateResId = R.drawable.icon_status_r
        } else {
            stateChinese = "连接状态:已连接"
            stateEnglish = "Status:connected"
            stateResId = R.drawable.icon_status_g
        }
        runOnUiThread(object : Runnable {
            override fun run() {
                findViewById<TextView>(R.id.tvChineseStatus).text = stateChinese
                findViewById<TextView>(R.id.tvEnglishStatus).text = stateEnglish
                findViewById<ImageView>(R.id.ivStateIndicator).setImageDrawable(resources.getDrawable(stateResId))
            }
        })
    }

    /**
     * initJNIC runs before getPermissions, which uses cUtils. initFragment runs before
     * startUpdateThread, so the worker only ever sees the final fragment instances.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setStatusBarImmersive(null)
        initJNIC()
        getPermissions()
        // 初始化监听
        initListener()
        initFragment()
        startUpdateThread()
        logE(this, "onCreate")
    }

    /**
     * Below API 23 storage permissions are granted at install time, so log export is enabled at
     * once.
     */
    private fun getPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            verifyStoragePermissions()
        } else {
            LogUtils.utils.isExportLog = true
            logE(this, "PERMISSION_GRANTED")
            LogUtils.utils.curPath?.let { cUtils.initLogutils(it) }
        }
    }

    /**
     * Checks only the write permission but requests both; the answer arrives in
     * onRequestPermissionsResult with code 1. Exceptions are printed and swallowed.
     */
    fun verifyStoragePermissions() {
        try {
            val result = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
            } else {
                LogUtils.utils.isExportLog = true
                logE(this, "PERMISSION_GRANTED")
                System.out.println("111->>>>>>> " + cUtils.initLogutils(LogUtils.utils.curPath!!))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Each message from sonHandler is handled on this single thread, so a connect poll and a
     * request never overlap.
     */
    private fun startUpdateThread() {
        logE(this@MainActivity, "startUpdateThread")
        val updateUIThread = Thread(object : Runnable {
            override fun run() {
                // Binds a looper to this thread so sonHandler delivers its messages here,
                // serialising doConnect and startRequeset; loop() blocks until onDestroy quits it.
                Looper.prepare()
                sonHandler = Handler(object : Handler.Callback {
                    override fun handleMessage(msg: Message): Boolean {
                        val what: Int = msg.what
                        if (what == DO_REQUEST) {
                            startRequeset()
                        } else if(what == DO_CONNECT){
                            doConnect()
                            // Rescheduled after every doConnect, including its early returns, so
                            // polling repeats every three seconds until the looper quits.
                            sonHandler.sendEmptyMessageDelayed(DO_CONNECT, 3000)
                        } else{
                            System.out.println("subThread error: ")
                        }

                        return true
                    }

                })
                Looper.loop()
            }
        })
        updateUIThread.start()

        // 发出第一条延时信息
        Handler().postDelayed(object : Runnable{
            override fun run() {
                sonHandler.sendEmptyMessage(DO_CONNECT)
            }
        }, 2000)
    }

    /**
     * Must run before anything else touches cUtils, which is lateinit.
     */
    private fun initJNIC() {
        logE(this, "initJNIC")
        cUtils = JNIUtils.get()
        findViewById<TextView>(R.id.tvChineseStatus).text
    }

    private fun initFragment(){
        logE(this, "initFragment")
        mFragments = ArrayList()
        // After a recreation the pager shows the fragments that were restored, so those are the
        // ones to update and read.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is AudioFragmentImplByCheckbox) mAudioFragment = fragment
            if (fragment is VedioFragmentImplByCheckBox) mVedioFragment = fragment
        }
        mFragments!!.add(mAudioFragment)
        mFragments!!.add(mVedioFragment)

        // The adapter pages over exactly the two fragments, audio at 0 and video at 1.
        findViewById<CustomViewPager>(R.id.mainFragmentViewpager)!!.adapter = CommonFragmentPagerAdapter(supportFragmentManager, mFragments!!)
        // The limit equals the fragment count (2), so both pages stay created and keep their
        // selections while the other is shown.
        findViewById<CustomViewPager>(R.id.mainFragmentViewpager)!!.setOffscreenPageLimit(mFragments!!.size)
    }

    private fun switchFragment(position: Int){
        setCurrentTab(position)
    }

    private fun initListener(){
        logE(this, "initListener")
        findViewById<ImageView>(R.id.ivNext).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                switchAudioAndVedio(VEDIO)
            }

        })

        findViewById<ImageView>(R.id.ivPre).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                 switchAudioAndVedio(AUDIO)
            }
        })
    }


    /**
     * A call for the tab already shown returns at once. Otherwise curIndex, the header icon and
     * text, and the pager change together. Values other than 0 and 1 are ignored.
     */
    private fun switchAudioAndVedio(index: Int){
        if (curIndex == index){
            return
        }
        if (index == AUDIO){
            curIndex = AUDIO
            switchIconAndText(R.drawable.icon_audio, "Audio Source/音频源")
            switchFragment(AUDIO)
        }else if (index == VEDIO){
            curIndex = VEDIO
            switchIconAndText(R.drawable.icon_video,"Vedio Source/视频源")
            switchFragment(VEDIO)
        }
    }

    private fun switchIconAndText(id: Int, text: String){
        findViewById<ImageView>(R.id.ivIconAudio).setImageDrawable(resources.getDrawable(id))
        findViewById<TextView>(R.id.ivIconVedio).text = text
    }

    private fun setStatusBarImmersive(viewNeedOffset: View?) {
        StatusBarUtil.setTransparentForImageView(this, viewNeedOffset)
    }

    /**
     * Removing a pending DO_REQUEST first merges rapid calls into one queued request; a queued
     * DO_CONNECT is not affected.
     */
    fun doRequest(where: String) {
        logE(this@MainActivity, " ---------------------------------> ${where} doRequest  ")
        sonHandler.removeMessages(DO_REQUEST)
        sonHandler.sendEmptyMessage(DO_REQUEST)
    }

    /**
     * Runs on the worker thread. Each selection is reduced modulo 10, so only its last decimal
     * digit is sent; for example, 12 becomes 2.
     */
    fun startRequeset(){
        val audioAndVedio = AudioAndVedioBean()
        audioAndVedio.fpsID = mVedioFragment.mFpsID % 10
        audioAndVedio.nDisplayId = mVedioFragment.mVideoIndex % 10
        audioAndVedio.nresId = mVedioFragment.mResId % 10
        audioAndVedio.nAudioId = mAudioFragment.getAudioIndex() % 10
        logE(this, "doRequest  cUtils.setDecodeDisplayInfo ${audioAndVedio}")
        cUtils.setDecodeDisplayInfo(audioAndVedio)
    }

    /**
     * Switches only when the pager has more attached child views than the position; with both
     * pages kept, positions 0 and 1 pass. Errors are printed and swallowed.
     */
    private fun setCurrentTab(position: Int) {
        if (position >= 0) {
            try {
                if (findViewById<CustomViewPager>(R.id.mainFragmentViewpager)?.getChildCount()!! > position) {
                    this.mFragmentIndex = position
                    findViewById<CustomViewPager>(R.id.mainFragmentViewpager)!!.setCurrentItem(position)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the worker thread's loop, so polling stops with this activity.
        sonHandler.looper.quitSafely()
        LogUtils.utils.close()
    }
}
