package com.misavio.fingerprintlockscreen.json;

/**
 * One app of an offline asset, as MainActivity2.loadBanner and Tools read it.
 */
public class AppModel {
    private String appName;
    private String category;
    private String appDownloads;
    private String appPackage;
    private String appRating;
    private String appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAppDownloads(String appDownloads) {
        this.appDownloads = appDownloads;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppRating(String appRating) {
        this.appRating = appRating;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
