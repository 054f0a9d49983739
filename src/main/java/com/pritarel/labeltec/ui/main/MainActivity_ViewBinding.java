/*
 * Assigns MainActivity's two bound fields, the device radio button and the tab radio group, by
 * view id, and clears both on unbind.
 */
package com.pritarel.labeltec.ui.main;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.rbMainDevice = Utils.findRequiredViewAsType(source, R.id.main_device, "field 'rbMainDevice'", RadioButton.class);
        target.rgs = Utils.findRequiredViewAsType(source, R.id.main_rbs, "field 'rgs'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbMainDevice = null;
        target.rgs = null;
    }
}
