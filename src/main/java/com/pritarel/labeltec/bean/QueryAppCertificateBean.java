package com.pritarel.labeltec.bean;

/**
 * The app certificate the server hands out: its encoded text and validity date. Kept in the
 * preferences through Java serialization, with the day it was fetched.
 */
public class QueryAppCertificateBean extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String text;
    private String validTime;
    private String lastUpdateTime;

    public String getText() {
        return text;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
