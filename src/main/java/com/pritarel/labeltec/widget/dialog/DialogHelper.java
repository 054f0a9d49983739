package com.pritarel.labeltec.widget.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.BaseDialog;
import com.pritarel.labeltec.commons.base.DialogBuilder;

/**
 * The printer error dialog: lists the printer's error flags (paper, cover, ribbon, print head).
 * "Don't remind" stops the printer state events until the next print check turns them on again.
 */
public class DialogHelper {

    /** True while the error dialog is on screen. */
    public static boolean showing;
    /** When the error dialog was last shown. */
    public static long lastShownTime;
    /** When a button of the error dialog was last tapped. */
    public static long lastClickTime;
    /** Whether the printer manager posts its state events (PT_STATE_ERROR / _NORMAL). */
    public static boolean ptStateEnabled = true;
    /** When the state events were turned off. */
    public static long ptStateTime;

    public interface DialogHelperListener {
        void onDismiss(Dialog dialog);
    }

    public static class DialogHelperBuilder {
        private final BaseActivity activity;
        private final boolean[] errors = new boolean[4];
        private DialogHelperListener listener;

        public DialogHelperBuilder(BaseActivity activity) {
            this.activity = activity;
        }

        public DialogHelperBuilder setFirstError(boolean error) {
            errors[0] = error;
            return this;
        }

        public DialogHelperBuilder setSecondError(boolean error) {
            errors[1] = error;
            return this;
        }

        public DialogHelperBuilder setThirdError(boolean error) {
            errors[2] = error;
            return this;
        }

        public DialogHelperBuilder setFourthError(boolean error) {
            errors[3] = error;
            return this;
        }

        public DialogHelperBuilder setListener(DialogHelperListener listener) {
            this.listener = listener;
            return this;
        }

        public BaseDialog show() {
            String[] names = activity.getResources().getStringArray(R.array.printer_errors);
            StringBuilder message = new StringBuilder();
            for (int i = 0; i < errors.length; i++) {
                if (errors[i]) {
                    message.append(message.length() == 0 ? "" : "\n").append(names[i]);
                }
            }
            DialogBuilder dialog = new DialogBuilder.Builder<>(activity).setLayoutId(R.layout.dialog_confirm).build();
            ConfirmDialog.setText(dialog.findViewById(R.id.tv_dialog_title), activity.getString(R.string.printer_error_title));
            ConfirmDialog.setText(dialog.findViewById(R.id.tv_dialog_message), message.toString());
            ((TextView) dialog.findViewById(R.id.tv_dialog_cancel)).setText(R.string.printer_error_no_remind);
            dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> onButton(dialog, false));
            dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> onButton(dialog, true));
            dialog.setOnDismissListener(d -> {
                showing = false;
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            });
            dialog.show();
            showing = true;
            lastShownTime = System.currentTimeMillis();
            return dialog;
        }

        private void onButton(Dialog dialog, boolean noRemind) {
            lastClickTime = System.currentTimeMillis();
            if (noRemind) {
                ptStateEnabled = false;
                ptStateTime = lastClickTime;
            }
            dialog.dismiss();
        }
    }
}
