/*
 * Serializable holder of seven string fields for one image record, with a plain getter and setter
 * for each and no logic of its own.
 */
package com.pritarel.labeltec.bean;

import java.io.Serializable;

public class ImgsBean implements Serializable {
    private String examine;
    private String small;
    /**
     * Kept as a String here, whereas ImageInfo keeps its category as an int, so moving the value
     * into ImageInfo needs a parse.
     */
    private String imgCategory;
    private String medium;
    private String original;
    private String big;
    private String type;

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setImgCategory(String imgCategory) {
        this.imgCategory = imgCategory;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExamine() {
        return examine;
    }

    public String getSmall() {
        return small;
    }

    public String getImgCategory() {
        return imgCategory;
    }

    public String getMedium() {
        return medium;
    }

    public String getOriginal() {
        return original;
    }

    public String getBig() {
        return big;
    }

    public String getType() {
        return type;
    }
}
