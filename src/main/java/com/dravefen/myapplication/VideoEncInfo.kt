/*
 * Holds a frame rate and a success flag; doConnect maps 60 fps to index 1.
 */
package com.dravefen.myapplication

/**
 * 视频信息
 */
class VideoEncInfo {
    var nFramerate = 0
    var isSuccessed = false
    override fun toString(): String {
        return "VideoEncInfo(nFramerate=$nFramerate, isSuccessed=$isSuccessed)"
    }

}
