/*
 * Writes tagged log lines to a file on external storage and to BuglyLog, but only while
 * isExportLog is true. The companion holds the one shared instance. LogE and logW check the flag
 * and then call writeLog. writeLog opens a file on first use and keeps the stream in out until
 * close() clears it, so the next write starts a new file.
 */
package com.dravefen.myapplication.utils

import android.os.Environment
import com.tencent.bugly.crashreport.BuglyLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 记录输出的日志
 */
class LogUtils private constructor(){

    companion object {
        var utils: LogUtils = LogUtils()

    }

    /**
     * Path of the file writeLog last opened; close() does not clear it.
     */
    var curPath: String? = null

    /**
     * 是否导出日志
     */
    var isExportLog = false

    /**
     * 带tag的日志输出方式
     */
    fun LogE(tag: String, content: String) {
        // Unlike logW, the file line here has the tag before the content.
        if (isExportLog) {
            writeLog("$tag $content")
            BuglyLog.e(tag, content)
        }
    }

    /**
     * 带tag的日志输出方式
     */
    fun logW(tag: String, content: String) {
        if (isExportLog) {
            writeLog(content)
            BuglyLog.w(tag ,content)
        }
    }

    /**
     * Null means no file is open; writeLog opens one when needed.
     */
    var out: BufferedOutputStream? = null
    fun close() {
        try {
            out?.close()
            out = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 输出到文件
     */
    @Synchronized
    fun writeLog(content: String) {
        // The file is chosen on the first write after start or close(), and later writes go to it
        // even after the day changes. A file that can't be made or opened loses the line, as a
        // failed write does.
        try {
        if (out == null) {
            //根据当前时间生成directory
            val fileDateDir = getCurrentDayDir(logDirPath)
            // The file is named for the time it is opened, e.g. a first write at 14:05:09 opens
            // 14_05_09.log in that day's folder.
            val file = File(
                fileDateDir,
                SimpleDateFormat("HH_mm_ss").format(Date()) + ".log"
            )
            if (!file.exists()) {
                file.createNewFile()
            }
            curPath = file.absolutePath
            out = BufferedOutputStream(
                FileOutputStream(file)
            )
        }
            // Each entry ends with two CRLF pairs, leaving a blank line between entries.
            if (out != null) {
                out!!.write(
                    (content + " \r\n\r\n").toByteArray()
                )
            }
            // Flushing after every write puts the line on disk now instead of leaving it in the
            // buffer.
            if (out != null) {
                out!!.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获得当天的Log文件夹   ***月***日
     *  */
    private fun getCurrentDayDir(fileDir: File?): File {
        // For example, 3 March gives a folder named 03-03.
        val date = SimpleDateFormat("MM-dd").format(Date())
        val fileDateDir =
            File(fileDir, date)
        if (!fileDateDir.exists()) {
            fileDateDir.mkdirs()
        }
        return fileDateDir
    }

    /**
     * Log文件总目录
     */
    val logDirPath: File
        get() {
            // The folder is checked, and made if missing, on every read of this property.
            val fileDir =
                File(Environment.getExternalStorageDirectory(), "controlApp22")
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            return fileDir
        }

}
