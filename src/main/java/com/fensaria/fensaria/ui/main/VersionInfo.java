package com.fensaria.fensaria.ui.main;

/**
 * The update JSON; a newer versionCode than BuildConfig.VERSION_CODE means an update is offered.
 */
public class VersionInfo {
    public int versionCode;
    /** 更新内容（HTML），字段名与服务端一致 */
    public String updateContet;
    public boolean forceUpdate;
    public String apkUrl;
}
