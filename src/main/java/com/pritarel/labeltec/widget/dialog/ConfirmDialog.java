/*
 * Builds and shows a confirm dialog from the dialog_confirm layout through DialogBuilder. The
 * builder collects the title, message, button labels, cancel flags and listener; setters return
 * the builder, so calls can be chained. show reads these fields when it is called and fills the
 * four text views. The button labels default to the app's OK and Cancel strings. Each button
 * dismisses the dialog before it calls the listener, which may be null.
 */
package com.pritarel.labeltec.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.DialogBuilder;

/**
 * A title, a message and confirm/cancel buttons; either button closes the dialog and tells the
 * listener. An empty title or button text hides that view.
 */
public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static class ConfirmDialogBuilder {
        private final Activity activity;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        /**
         * Passed to DialogBuilder; cancelling by an outside touch also needs
         * canceledOnTouchOutside, which starts false.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        private ConfirmDialogListener listener;

        public ConfirmDialogBuilder(Activity activity) {
            this.activity = activity;
            // Resolved once, here, so each label is already set when show is called without
            // setConfirmText or setCancelText.
            this.confirmText = activity.getString(R.string.string_ok);
            this.cancelText = activity.getString(R.string.string_cancel);
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setTitle(int titleId) {
            // Resolves the string at once, so a later setTitle call of either kind replaces it.
            return setTitle(activity.getString(titleId));
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setMessage(int messageId) {
            return setMessage(activity.getString(messageId));
        }

        public ConfirmDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public ConfirmDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog show() {
            Dialog dialog = new DialogBuilder.Builder<>(activity).setLayoutId(R.layout.dialog_confirm)
                    .setCancelable(cancelable).build();
            // ANDing with cancelable matters: Dialog.setCanceledOnTouchOutside(true) would also
            // make a non-cancelable dialog cancelable.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            // Without a setTitle call the title is null, so setText hides the title view; the same
            // holds for the message and for a button whose label was set empty.
            setText(dialog.findViewById(R.id.tv_dialog_title), title);
            setText(dialog.findViewById(R.id.tv_dialog_message), message);
            setText(dialog.findViewById(R.id.tv_dialog_confirm), confirmText);
            setText(dialog.findViewById(R.id.tv_dialog_cancel), cancelText);
            // Dismissing first means onConfirm runs with the dialog already closed; it still
            // receives the dialog.
            dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            });
            dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            });
            // A finishing activity gets no show call, but the built dialog is still returned;
            // isShowing on it tells whether it appeared.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either value hides the view; the text is
     * set first in both cases.
     */
    static void setText(View view, String text) {
        ((TextView) view).setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
