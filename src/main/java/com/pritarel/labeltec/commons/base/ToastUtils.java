package com.pritarel.labeltec.commons.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.util.ToastUtil;

/**
 * The dialogs of one activity: confirm dialogs, messages and waiting dialogs. One dialog is kept
 * at a time; showing another replaces it, and {@link #dismiss()} closes it.
 */
public class ToastUtils {

    /** How long {@link #showMessage} keeps its message up. */
    private static final long MESSAGE_DURATION = 2000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public ToastUtils(Activity activity) {
        this.activity = activity;
    }

    public static void showToast(Activity activity, String message) {
        ToastUtil.showShortToast(activity, message);
    }

    public void showDialog(String title, String msg, String positiveBtnText, DialogInterface.OnClickListener positiveBtnListener,
                           String negativeBtnText, DialogInterface.OnClickListener negativeBtnListener) {
        showDialogWithOption(title, msg, positiveBtnText, positiveBtnListener, negativeBtnText, negativeBtnListener, true);
    }

    /** The same dialog; cancelable says whether back or a tap outside closes it. */
    public void showDialogWithOption(String title, String msg, String positiveBtnText, DialogInterface.OnClickListener positiveBtnListener,
                                     String negativeBtnText, DialogInterface.OnClickListener negativeBtnListener, Boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveBtnText)) {
            builder.setPositiveButton(positiveBtnText, positiveBtnListener);
        }
        if (!TextUtils.isEmpty(negativeBtnText)) {
            builder.setNegativeButton(negativeBtnText, negativeBtnListener);
        }
        replace(builder.create());
    }

    /** A confirm dialog whose buttons call the listeners with the tapped view; they close it with {@link #dismiss()}. */
    public void showDialog(String title, String msg, String positiveBtnText, View.OnClickListener positiveBtnListener,
                           String negativeBtnText, View.OnClickListener negativeBtnListener, boolean cancelable) {
        Dialog confirm = new DialogBuilder.Builder<>(activity).setLayoutId(R.layout.dialog_confirm)
                .setCancelable(cancelable).build();
        setText(confirm.findViewById(R.id.tv_dialog_title), title);
        setText(confirm.findViewById(R.id.tv_dialog_message), msg);
        setText(confirm.findViewById(R.id.tv_dialog_confirm), positiveBtnText);
        setText(confirm.findViewById(R.id.tv_dialog_cancel), negativeBtnText);
        confirm.findViewById(R.id.tv_dialog_confirm).setOnClickListener(positiveBtnListener);
        confirm.findViewById(R.id.tv_dialog_cancel).setOnClickListener(negativeBtnListener);
        replace(confirm);
    }

    public void showMessage(Activity activity, CharSequence message) {
        showMessageDuration(activity, message, MESSAGE_DURATION);
    }

    /** A message that closes itself after duration ms. */
    public void showMessageDuration(Activity activity, CharSequence message, long duration) {
        showMessageWithFlagDuration(activity, message, false, duration);
    }

    /** A message with a progress spinner; it stays until {@link #dismiss()}; cancelable lets back close it. */
    public void showMessageWithFlag(Activity activity, CharSequence message, boolean cancelable) {
        Dialog waiting = new DialogBuilder.Builder<>(activity).setLayoutId(R.layout.dialog_loading)
                .setCancelable(cancelable).build();
        TextView text = waiting.findViewById(R.id.tv_dialog_loading);
        text.setText(message);
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        replace(waiting);
    }

    /** A message, with a spinner when waiting, that closes itself after duration ms. */
    public void showMessageWithFlagDuration(Activity activity, CharSequence message, boolean waiting, long duration) {
        Dialog shown = new DialogBuilder.Builder<>(activity).setLayoutId(R.layout.dialog_loading).build();
        ((TextView) shown.findViewById(R.id.tv_dialog_loading)).setText(message);
        shown.findViewById(R.id.pb_dialog_loading).setVisibility(waiting ? View.VISIBLE : View.GONE);
        replace(shown);
        handler.postDelayed(() -> {
            if (dialog == shown) {
                dismiss();
            }
        }, duration);
    }

    /** Changes the text of the dialog on screen (the second argument is not used). */
    public void updateDialog(String value, int intent) {
        View text = dialog == null ? null : dialog.findViewById(R.id.tv_dialog_loading);
        if (text == null && dialog != null) {
            text = dialog.findViewById(R.id.tv_dialog_message);
        }
        if (text instanceof TextView) {
            ((TextView) text).setText(value);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void replace(Dialog newDialog) {
        dismiss();
        if (activity.isFinishing()) {
            return;
        }
        dialog = newDialog;
        dialog.show();
    }

    private static void setText(View view, String text) {
        ((TextView) view).setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
