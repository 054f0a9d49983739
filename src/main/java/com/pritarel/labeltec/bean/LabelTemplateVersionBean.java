package com.pritarel.labeltec.bean;

/**
 * The server's template catalogue version and the URL of its category file.
 */
public class LabelTemplateVersionBean extends BaseVo {
    private String versionCode;
    private String url;

    public String getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }
}
