package com.pritarel.labeltec.widget.dialog;

import android.content.Context;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet the editors type text in; the caller sets its content view. The window resizes
 * for the keyboard so the field stays in sight.
 */
public class BottomInputDialog extends BottomSheetDialog {

    public BottomInputDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
