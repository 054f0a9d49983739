/*
 * Looks up the splash image view in the given root and stores it in SplashActivity.reOpenApp.
 * unbind nulls that field and clears its own target, so a second unbind throws
 * IllegalStateException.
 */
package com.pritarel.labeltec.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View view) {
        this.target = target;

        // findRequiredViewAsType fails if the layout lacks this id or if the view found is not an
        // ImageView.
        target.reOpenApp = Utils.findRequiredViewAsType(view, R.id.reOpenApp, "field 'reOpenApp'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reOpenApp = null;
    }
}
