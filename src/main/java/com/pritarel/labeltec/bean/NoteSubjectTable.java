package com.pritarel.labeltec.bean;

/**
 * A subject for notes: its name and icon (resource name and PNG bytes).
 */
public class NoteSubjectTable {
    public Long id;
    public String name;
    public String iconName;
    public byte[] icon;

    public NoteSubjectTable(String name, String iconName, byte[] icon) {
        this.name = name;
        this.iconName = iconName;
        this.icon = icon;
    }
}
