package com.pritarel.labeltec.bean;

/**
 * The newest printer firmware the server offers: its version, download URL and description.
 */
public class QueryPrinterVersionBean extends BaseVo {
    private int versionCode;
    private String url;
    private String describe;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getDescribe() {
        return describe;
    }
}
