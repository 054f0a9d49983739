package com.pritarel.labeltec.bean;

/**
 * One entry of the wrong-question book: its subject, the time it was added (which screens use
 * as its key), a note and the picture as PNG bytes.
 */
public class ErrorTable {
    public Long id;
    public String errorSubjectName;
    public long errorSubjectTime;
    public String errorSubjectMore;
    public byte[] errorSubjectPicBlob;

    public String getErrorSubjectName() {
        return errorSubjectName;
    }

    public void setErrorSubjectName(String errorSubjectName) {
        this.errorSubjectName = errorSubjectName;
    }

    public long getErrorSubjectTime() {
        return errorSubjectTime;
    }

    public String getErrorSubjectMore() {
        return errorSubjectMore;
    }

    public void setErrorSubjectMore(String errorSubjectMore) {
        this.errorSubjectMore = errorSubjectMore;
    }

    public byte[] getErrorSubjectPicBlob() {
        return errorSubjectPicBlob;
    }

    public void setErrorSubjectPicBlob(byte[] errorSubjectPicBlob) {
        this.errorSubjectPicBlob = errorSubjectPicBlob;
    }
}
