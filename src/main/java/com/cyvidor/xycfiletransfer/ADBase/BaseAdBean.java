/*
 * Holds ad configuration as plain properties: a notice id, notice time and upload version, an int
 * ad type, and string ad unit ids under a T_ prefix (an app id, a splash id, two full-screen video
 * ids, five reward video ids) and a G_ prefix (an app id, a splash id, five reward video ids).
 * There is no logic; each getter returns its field and each setter overwrites it, so values are
 * only as valid as what the caller stored.
 */
package com.cyvidor.xycfiletransfer.ADBase;

/**
 * No field is initialised here, so every String getter returns null and getAdType returns 0 until
 * the matching setter has run.
 */
public class BaseAdBean {
    private String noticID;
    private String noticTime;
    private String uploadVersion;

    /**
     * An int, so an unset bean reports 0 rather than null; a caller can't tell "not set" from a
     * stored 0.
     */
    private int AdType;  //广告类型
    /**
     * One declaration covers all sixteen id strings; the numbered families are separate fields
     * with no shared array, so adding a sixth reward id means a new field plus its own getter and
     * setter.
     */
    private String
            T_APPID   //穿山甲
            ,T_SPLASH_ID  //穿山甲开屏
            ,T_FULL_VIDEO01  //穿山甲插屏video
            ,T_FULL_VIDEO02  //穿山甲插屏video
            ,T_REWARD_VIDEO_ID1
            ,T_REWARD_VIDEO_ID2
            ,T_REWARD_VIDEO_ID3
            ,T_REWARD_VIDEO_ID4
            ,T_REWARD_VIDEO_ID5

            ,G_APPID    //广点通
            ,G_SPLASH_ID   //广点通开屏
            ,G_REWARD_VIDEO_ID1
            ,G_REWARD_VIDEO_ID2
            ,G_REWARD_VIDEO_ID3
            ,G_REWARD_VIDEO_ID4
            ,G_REWARD_VIDEO_ID5
    ;

    public String getNoticID() {
        return noticID;
    }

    public void setNoticID(String noticID) {
        this.noticID = noticID;
    }

    public String getNoticTime() {
        return noticTime;
    }

    public void setNoticTime(String noticTime) {
        this.noticTime = noticTime;
    }

    public String getUploadVersion() {
        return uploadVersion;
    }

    public void setUploadVersion(String uploadVersion) {
        this.uploadVersion = uploadVersion;
    }

    public int getAdType() {
        return AdType;
    }

    /**
     * The parameter shadows the field, so the this. qualifier is what makes the write reach the
     * field; without it the call would only reassign the parameter. The same holds for every
     * setter in the class.
     */
    public void setAdType(int AdType) {
        this.AdType = AdType;
    }

    /**
     * No trimming or validation: an empty or null id is stored and returned exactly as given.
     */
    public String getT_APPID() {
        return T_APPID;
    }

    public void setT_APPID(String T_APPID) {
        this.T_APPID = T_APPID;
    }

    public String getT_SPLASH_ID() {
        return T_SPLASH_ID;
    }

    public void setT_SPLASH_ID(String T_SPLASH_ID) {
        this.T_SPLASH_ID = T_SPLASH_ID;
    }

    public String getT_FULL_VIDEO01() {
        return T_FULL_VIDEO01;
    }

    public void setT_FULL_VIDEO01(String T_FULL_VIDEO01) {
        this.T_FULL_VIDEO01 = T_FULL_VIDEO01;
    }

    public String getT_FULL_VIDEO02() {
        return T_FULL_VIDEO02;
    }

    public void setT_FULL_VIDEO02(String T_FULL_VIDEO02) {
        this.T_FULL_VIDEO02 = T_FULL_VIDEO02;
    }

    public String getT_REWARD_VIDEO_ID1() {
        return T_REWARD_VIDEO_ID1;
    }

    public void setT_REWARD_VIDEO_ID1(String T_REWARD_VIDEO_ID1) {
        this.T_REWARD_VIDEO_ID1 = T_REWARD_VIDEO_ID1;
    }

    public String getT_REWARD_VIDEO_ID2() {
        return T_REWARD_VIDEO_ID2;
    }

    public void setT_REWARD_VIDEO_ID2(String T_REWARD_VIDEO_ID2) {
        this.T_REWARD_VIDEO_ID2 = T_REWARD_VIDEO_ID2;
    }

    public String getT_REWARD_VIDEO_ID3() {
        return T_REWARD_VIDEO_ID3;
    }

    public void setT_REWARD_VIDEO_ID3(String T_REWARD_VIDEO_ID3) {
        this.T_REWARD_VIDEO_ID3 = T_REWARD_VIDEO_ID3;
    }

    public String getT_REWARD_VIDEO_ID4() {
        return T_REWARD_VIDEO_ID4;
    }

    public void setT_REWARD_VIDEO_ID4(String T_REWARD_VIDEO_ID4) {
        this.T_REWARD_VIDEO_ID4 = T_REWARD_VIDEO_ID4;
    }

    public String getT_REWARD_VIDEO_ID5() {
        return T_REWARD_VIDEO_ID5;
    }

    public void setT_REWARD_VIDEO_ID5(String T_REWARD_VIDEO_ID5) {
        this.T_REWARD_VIDEO_ID5 = T_REWARD_VIDEO_ID5;
    }

    public String getG_APPID() {
        return G_APPID;
    }

    public void setG_APPID(String G_APPID) {
        this.G_APPID = G_APPID;
    }

    public String getG_SPLASH_ID() {
        return G_SPLASH_ID;
    }

    public void setG_SPLASH_ID(String G_SPLASH_ID) {
        this.G_SPLASH_ID = G_SPLASH_ID;
    }

    public String getG_REWARD_VIDEO_ID1() {
        return G_REWARD_VIDEO_ID1;
    }

    public void setG_REWARD_VIDEO_ID1(String G_REWARD_VIDEO_ID1) {
        this.G_REWARD_VIDEO_ID1 = G_REWARD_VIDEO_ID1;
    }

    public String getG_REWARD_VIDEO_ID2() {
        return G_REWARD_VIDEO_ID2;
    }

    public void setG_REWARD_VIDEO_ID2(String G_REWARD_VIDEO_ID2) {
        this.G_REWARD_VIDEO_ID2 = G_REWARD_VIDEO_ID2;
    }

    public String getG_REWARD_VIDEO_ID3() {
        return G_REWARD_VIDEO_ID3;
    }

    public void setG_REWARD_VIDEO_ID3(String G_REWARD_VIDEO_ID3) {
        this.G_REWARD_VIDEO_ID3 = G_REWARD_VIDEO_ID3;
    }

    public String getG_REWARD_VIDEO_ID4() {
        return G_REWARD_VIDEO_ID4;
    }

    public void setG_REWARD_VIDEO_ID4(String G_REWARD_VIDEO_ID4) {
        this.G_REWARD_VIDEO_ID4 = G_REWARD_VIDEO_ID4;
    }

    public String getG_REWARD_VIDEO_ID5() {
        return G_REWARD_VIDEO_ID5;
    }

    public void setG_REWARD_VIDEO_ID5(String G_REWARD_VIDEO_ID5) {
        this.G_REWARD_VIDEO_ID5 = G_REWARD_VIDEO_ID5;
    }
}
