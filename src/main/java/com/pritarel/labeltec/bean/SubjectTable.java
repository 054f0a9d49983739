package com.pritarel.labeltec.bean;

/**
 * A subject of the wrong-question book: its name, icon (resource name and PNG bytes) and the
 * number of entries filed under it.
 */
public class SubjectTable {
    public Long id;
    public String name;
    public String iconName;
    public byte[] icon;
    public int errorSubjectNum;

    public SubjectTable(String name, String iconName, byte[] icon) {
        this.name = name;
        this.iconName = iconName;
        this.icon = icon;
    }

    public int getErrorSubjectNum() {
        return errorSubjectNum;
    }

    public void setErrorSubjectNum(int errorSubjectNum) {
        this.errorSubjectNum = errorSubjectNum;
    }
}
