package com.pritarel.labeltec.bean;

/**
 * A font: its file name, preview picture, download state (0 not downloaded, 1 present), the
 * download path relative to the resources server, and the local file (null for the built-in
 * font). Saved drafts keep it as JSON under these field names.
 */
public class TypefaceLibBean {
    private String name;
    private int resId;
    private int downloadStatus;
    private String downloadUrl;
    private String localPath;

    public TypefaceLibBean(String name, int resId, int downloadStatus, String downloadUrl, String localPath) {
        this.name = name;
        this.resId = resId;
        this.downloadStatus = downloadStatus;
        this.downloadUrl = downloadUrl;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }
}
