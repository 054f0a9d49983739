// Stand-in for Matisse's IncapableCause (com.zhihu.matisse), not served by any registry.
package com.zhihu.matisse.internal.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/** Why a filter refuses an item, and how to tell the user: form 0 a toast, 1 a dialog, 2 not at all. */
public class IncapableCause {

    public static final int DIALOG = 1;
    private static final int NONE = 2;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || cause.form == NONE) {
            return;
        }
        if (cause.form == DIALOG && context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setMessage(cause.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
