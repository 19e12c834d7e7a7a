package com.privetia.junior.bean;

/**
 * The server's answer about the newest version: code 1 when it knows one; url is the APK's path
 * under Constant.URL_DIR_ROOT.
 */
public class VersionBean extends BaseBean {
    private int versionCode;
    private String versionName;
    private String url;
    private String desc;

    public VersionBean(int code, int versionCode, String versionName, String url, String desc) {
        super(code, null);
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.desc = desc;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
