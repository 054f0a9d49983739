/*
 * Serves one activity's pop-ups: a loading dialog built on first use and reused, with its text
 * replaced on each show; plain toasts through ToastUtils; and ToastDialog messages typed as error
 * or success. Showing is skipped while the activity is finishing, so no dialog opens on a closing
 * window.
 */
package com.pritarel.labeltec.commons.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.dialog.ToastDialog;

/**
 * A screen's loading dialog, its toasts and messages, and showing or hiding its views.
 */
public class PopupHelper {

    private final Activity activity;
    private Dialog loadingDialog;

    public PopupHelper(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        showLoading(activity.getString(R.string.loading));
    }

    public void showLoading(String text) {
        if (activity.isFinishing()) {
            return;
        }
        // Later calls reuse this dialog and change only its text, so repeated showLoading calls
        // never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new DialogBuilder.Builder<>(activity).setLayoutId(R.layout.dialog_loading)
                    .setCancelable(false).build();
        }
        ((TextView) loadingDialog.findViewById(R.id.tv_dialog_loading)).setText(text);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing before the first showLoading or when the dialog is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A plain toast. */
    public void showToast(String message) {
        ToastUtils.showToast(activity, message);
    }

    /** A short-lived dialog coloured by its type. */
    public void showToast(String message, ToastDialog.Type type) {
        showToastDialog(message, type, null);
    }

    public void showToastDialog(String message, ToastDialog.Type type, DialogInterface.OnDismissListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        ToastDialog dialog = new ToastDialog.Builder(activity).setType(type).setMessage(message).show();
        // Set after show(); with a null listener nothing runs on dismiss.
        dialog.setOnDismissListener(listener);
    }

    public void showErrorMessage(String message) {
        showToast(message, ToastDialog.Type.ERROR);
    }

    public void showSuccess(String message) {
        showToast(message, ToastDialog.Type.SUCCESS);
    }

    public void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hide(View view) {
        // GONE, unlike INVISIBLE, also frees the view's space in the layout.
        view.setVisibility(View.GONE);
    }
}
