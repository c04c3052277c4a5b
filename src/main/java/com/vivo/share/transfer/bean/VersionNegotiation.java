/*
 * Gson reads the chosen version from key version, the supported list from versions, and video
 * support as a string.
 */
package com.vivo.share.transfer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 版本协商数据
 */
public class VersionNegotiation {
    @SerializedName("version")
    public int selectedVersion;
    @SerializedName("versions")
    public List<Integer> supportedVersions;
    //视频传输
    @SerializedName("deviceSupportMovie")
    public String deviceSupportMovie;


}
