/*
 * Holds the three strings the SDK is configured with: an app id, an app sign and a gId. Each is
 * returned exactly as it was set, with no defaults, so a getter returns null until its setter
 * runs.
 */
package com.landavik.sdk.model;

/**
 * sdk初始化参数配置
 */
public class ZMGameConfig {
    private String appId;
    private String appSign;
    private String gId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }
}
