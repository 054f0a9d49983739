package com.pritarel.labeltec.bean;

import android.view.View;

/**
 * One undoable step of the label editor: the view that was added or deleted.
 */
public class LabelEditStepBean {

    public enum Operating {
        add,
        delete
    }

    private final View operatingView;
    private Operating operating;

    public LabelEditStepBean(View operatingView, Operating operating) {
        this.operatingView = operatingView;
        this.operating = operating;
    }

    public View getOperatingView() {
        return operatingView;
    }

    public Operating getOperating() {
        return operating;
    }

    public void setOperating(Operating operating) {
        this.operating = operating;
    }
}
