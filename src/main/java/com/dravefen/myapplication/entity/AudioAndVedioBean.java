/*
 * Mutable holder for three integer ids, a frame-rate id, a channel count and a success flag,
 * reachable both as public fields and through matching getters and setters.
 */
package com.dravefen.myapplication.entity;

public class AudioAndVedioBean {

    /**
     * The ids start at -1000, the flag at false and nChnNum at 0 until a caller assigns them.
     */
    public int nDisplayId=-1000;
    public int nAudioId=-1000;
    public int nresId=-1000;
    public boolean isSuccessed=false;
    public int nChnNum=0;
    /**
     * fpsID starts lower, at -10000, unlike the other ids' -1000.
     */
    public int fpsID=-10000;

    /**
     * Lists all six fields in declaration order.
     */
    @Override
    public String toString() {
        return "AudioAndVedioBean{" +
                "nDisplayId=" + nDisplayId +
                ", nAudioId=" + nAudioId +
                ", nresId=" + nresId +
                ", isSuccessed=" + isSuccessed +
                ", nChnNum=" + nChnNum +
                ", fpsID=" + fpsID +
                '}';
    }

    public int getnDisplayId() {
        return nDisplayId;
    }

    public void setnDisplayId(int nDisplayId) {
        this.nDisplayId = nDisplayId;
    }

    public int getnAudioId() {
        return nAudioId;
    }

    public void setnAudioId(int nAudioId) {
        this.nAudioId = nAudioId;
    }

    public int getNresId() {
        return nresId;
    }

    public void setNresId(int nresId) {
        this.nresId = nresId;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    /**
     * Setter for isSuccessed drops the "is" prefix; assigning the public field directly has the
     * same effect.
     */
    public void setSuccessed(boolean successed) {
        isSuccessed = successed;
    }

    public int getnChnNum() {
        return nChnNum;
    }

    public void setnChnNum(int nChnNum) {
        this.nChnNum = nChnNum;
    }

    public int getFpsID() {
        return fpsID;
    }

    public void setFpsID(int fpsID) {
        this.fpsID = fpsID;
    }
}
