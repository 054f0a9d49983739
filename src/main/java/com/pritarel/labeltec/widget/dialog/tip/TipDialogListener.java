package com.pritarel.labeltec.widget.dialog.tip;

import android.app.Dialog;

/**
 * Answers of a {@link TipDialogBuilder} dialog. Confirm leaves the dialog open (the listener closes
 * it); cancel closes it.
 */
public interface TipDialogListener {
    void onConfirm(Dialog dialog);

    void onLinkClick();

    void onCancel();
}
