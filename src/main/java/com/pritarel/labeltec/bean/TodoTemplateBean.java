package com.pritarel.labeltec.bean;

/**
 * A to-do list template: its preview picture and item style (0, 1 or 2).
 */
public class TodoTemplateBean {
    private final int picRes;
    private final int type;

    public TodoTemplateBean(int picRes, int type) {
        this.picRes = picRes;
        this.type = type;
    }

    public int getPicRes() {
        return picRes;
    }

    public int getType() {
        return type;
    }
}
