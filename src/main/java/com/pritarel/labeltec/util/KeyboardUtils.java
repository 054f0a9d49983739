package com.pritarel.labeltec.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the height the window has left for the
 * activity's content.
 */
public class KeyboardUtils {

    public interface KeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View root;
    private boolean shown;

    private KeyboardUtils(Activity activity) {
        root = activity.getWindow().getDecorView();
    }

    public static KeyboardUtils with(Activity activity) {
        return new KeyboardUtils(activity);
    }

    public void setListener(KeyboardListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // A keyboard takes more than a quarter of the screen; the status and navigation bars less.
            boolean show = root.getHeight() - visible.height() > root.getHeight() / 4;
            if (show != shown) {
                shown = show;
                if (show) {
                    listener.onKeyboardShow();
                } else {
                    listener.onKeyboardHide();
                }
            }
        });
    }
}
