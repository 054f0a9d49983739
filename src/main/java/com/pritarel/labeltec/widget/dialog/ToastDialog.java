/*
 * Shows a short message in a dialog whose text background takes the colour of its Type, then
 * closes it after DURATION ms. The Builder collects the type and message, builds the dialog, and
 * shows it only while the activity is not finishing. It then posts the dismiss on the main looper.
 */
package com.pritarel.labeltec.widget.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseDialog;

/**
 * A message on a background coloured by its type that closes itself after two seconds.
 */
public class ToastDialog extends BaseDialog {

    private static final long DURATION = 2000L;

    /**
     * Each type holds a colour resource id, which the constructor resolves with getColor to set
     * the text background.
     */
    public enum Type {
        SUCCESS(R.color.toast_success_bg), WARN(R.color.toast_warn_bg), ERROR(R.color.toast_error_bg);

        private final int colorRes;

        Type(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    private ToastDialog(Activity activity, Type type, String message) {
        super(activity);
        setContentView(R.layout.dialog_toast);
        TextView text = findViewById(R.id.tv_dialog_toast);
        text.setText(message);
        text.setBackgroundColor(activity.getResources().getColor(type.colorRes));
    }

    public static class Builder {
        private final Activity activity;
        /**
         * WARN is used when setType is never called, and message stays null until setMessage is
         * called.
         */
        private Type type = Type.WARN;
        private String message;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ToastDialog show() {
            ToastDialog dialog = new ToastDialog(activity, type, message);
            // A finishing activity gets no dialog on screen and no timer, but the dialog that was
            // never shown is still returned.
            if (!activity.isFinishing()) {
                dialog.show();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Skips the dismiss if the dialog was already closed, or the activity was
                    // destroyed, during the two-second wait.
                    if (dialog.isShowing() && !activity.isDestroyed()) {
                        dialog.dismiss();
                    }
                }, DURATION);
            }
            return dialog;
        }
    }
}
