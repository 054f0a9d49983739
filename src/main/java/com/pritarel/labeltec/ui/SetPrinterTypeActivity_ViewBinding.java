/*
 * Connects SetPrinterTypeActivity's layout to its fields and its click handler. The constructor
 * looks up the root layout and three printer-type rows, and stores the root and two of the rows in
 * the activity's fields. Clicks on all three rows go to the single onViewClick method through
 * ButterKnife's debouncing listeners. The binding keeps its own references to the three clicked
 * views so that unbind can detach their listeners, and unbind must run at most once after
 * construction.
 */
package com.pritarel.labeltec.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

/**
 * 设置打印机界面
 */

public class SetPrinterTypeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SetPrinterTypeActivity target;

    private View labelView;

    private View label9520View;

    private View normalView;

    @UiThread
    public SetPrinterTypeActivity_ViewBinding(SetPrinterTypeActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetPrinterTypeActivity_ViewBinding(final SetPrinterTypeActivity target, View view) {
        this.target = target;

        target.rlRootView = Utils.findRequiredViewAsType(view, R.id.rl_set_printer_type_root, "field 'rlRootView'", RelativeLayout.class);
        View view1 = Utils.findRequiredView(view, R.id.rl_set_printer_type_label, "field 'rl9510View' and method 'onViewClick'");
        target.rl9510View = Utils.castView(view1, R.id.rl_set_printer_type_label, "field 'rl9510View'", RelativeLayout.class);
        labelView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.rl_set_printer_type_label_9520, "field 'rl9520View' and method 'onViewClick'");
        target.rl9520View = Utils.castView(view2, R.id.rl_set_printer_type_label_9520, "field 'rl9520View'", RelativeLayout.class);
        label9520View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        // This row has no activity field and only its click is wired, so onViewClick must tell the
        // rows apart by the view it receives.
        View view3 = Utils.findRequiredView(view, R.id.rl_set_printer_type_normal, "method 'onViewClick'");
        normalView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetPrinterTypeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call fails at the check above.
        this.target = null;

        target.rlRootView = null;
        target.rl9510View = null;
        target.rl9520View = null;

        labelView.setOnClickListener(null);
        labelView = null;

        label9520View.setOnClickListener(null);
        label9520View = null;

        normalView.setOnClickListener(null);
        normalView = null;
    }
}
