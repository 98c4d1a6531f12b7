/*
 * Wraps the native library "native-lib" behind one lazily created instance that callers reach
 * through get(). The external calls set up logging, read video encode info and display parameters,
 * and pass display settings back to native code. writeLog prints a line, then hands it to
 * LogUtils, which only keeps it while export is on.
 */
package com.dravefen.myapplication.utils

import com.dravefen.myapplication.VideoEncInfo
import com.dravefen.myapplication.entity.AudioAndVedioBean

class JNIUtils private constructor(){

    companion object {
        /**
         * Loading the library here means it is in place before any external method in this class
         * runs.
         */
        init {
            System.loadLibrary("native-lib")
        }

        private var instance: JNIUtils? = null

        private fun setInstance( utils: JNIUtils ){
            instance = utils
        }
        private fun getInstance(): JNIUtils? {
            if (instance ==null){
                instance = JNIUtils()
            }
            return instance
        }
        @Synchronized
        fun get(): JNIUtils {
            // getInstance makes the object on first call, so the !! never throws.
            return getInstance()!!
        }
    }

    fun writeLog(tag: String, content: String) {
        println("writelog: $tag  $content")
        LogUtils.utils.LogE(tag, content)
    }

    /**
     * 初始化 Log
     */
    external fun initLogutils(text:String):String

    external fun createAudioAndVedioBean(): AudioAndVedioBean?

    /**
     * 获取视频编码信息
     */
    external fun GetVideoEncPara(): VideoEncInfo?

    /**
     * 获取设备显示参数
     */
    external fun GetDisplayPara(): AudioAndVedioBean?

    /**
     * 设置解码显示参数
     */
    @Synchronized
    external fun setDecodeDisplayInfo(audioAndVedioBean: AudioAndVedioBean?): Int


}
