package com.pritarel.labeltec.bean;

/**
 * A drawing: canvas width w and height h, total stroke time s and pen mode pm. Saved in the
 * database, e holds the pens as JSON (or, for a long drawing, the name of the preferences file
 * that holds them) and i the picture path. Read from the preferences (AppPrefs), e is the entry
 * name, i the pens JSON and name the picture name.
 */
public class DrawTable {
    public Long id;
    public String e;
    public int w;
    public int h;
    public long s;
    public String i;
    public String name;
    public int pm;

    public DrawTable() {
    }

    public DrawTable(int w, int h, long s, String e, String i, int pm) {
        this(e, w, h, s, i, null, pm);
    }

    public DrawTable(String e, int w, int h, long s, String i, String name, int pm) {
        this.e = e;
        this.w = w;
        this.h = h;
        this.s = s;
        this.i = i;
        this.name = name;
        this.pm = pm;
    }

    public String getE() {
        return e;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getPm() {
        return pm;
    }
}
