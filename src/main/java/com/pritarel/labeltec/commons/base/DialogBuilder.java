/*
 * Builds a titleless dialog from a Builder: the setters collect a layout, a width, a height and
 * whether the dialog can be cancelled, and build() hands the Builder to the private constructor,
 * which applies them all to a new dialog.
 */
package com.pritarel.labeltec.commons.base;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A dialog showing one layout at a given size.
 */
public class DialogBuilder extends BaseDialog {

    private DialogBuilder(Builder<?> builder) {
        super(builder.activity);
        setContentView(builder.layoutId);
        setCancelable(builder.cancelable);
        // Width and height default to WRAP_CONTENT, so a dialog built without sizes fits its
        // layout.
        getWindow().setLayout(builder.width, builder.height);
    }

    public static class Builder<T extends Activity> {
        private final T activity;
        /**
         * Must be set before build(); the default 0 names no layout.
         */
        private int layoutId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;

        public Builder(T activity) {
            this.activity = activity;
        }

        public Builder<T> setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder<T> setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder<T> setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder<T> setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder build() {
            return new DialogBuilder(this);
        }
    }
}
