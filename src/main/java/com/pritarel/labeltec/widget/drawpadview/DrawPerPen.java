package com.pritarel.labeltec.widget.drawpadview;

/**
 * One recorded stroke of a drawing, kept as JSON (fastjson) in a DrawTable: stroke type t,
 * width w, duration s in ms, colour c, the points i (x, y, pressure, time in ms from the stroke's
 * start, four values a point) and the pressure maximum it was drawn with.
 */
public class DrawPerPen {
    public int t;
    public float w;
    public long s;
    public int c;
    public float[] i;
    public float pressureMax;

    public DrawPerPen() {
    }

    public DrawPerPen(int t, float w, long s, int c, float[] i, float pressureMax) {
        this.t = t;
        this.w = w;
        this.s = s;
        this.c = c;
        this.i = i;
        this.pressureMax = pressureMax;
    }

    public int getT() {
        return t;
    }

    public float getW() {
        return w;
    }

    public long getS() {
        return s;
    }

    public int getC() {
        return c;
    }

    public float[] getI() {
        return i;
    }
}
