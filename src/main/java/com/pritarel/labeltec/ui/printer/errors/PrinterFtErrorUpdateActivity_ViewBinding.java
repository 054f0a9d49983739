/*
 * Binds the activity's views to its fields and to its click handler. The constructor looks up each
 * required view in the given root, casts the views that are stored in fields, and gives eight
 * views a DebouncingOnClickListener that forwards to onViewClick. Each clickable view is also kept
 * in a field of this object so that unbind can remove its listener. unbind clears every field set
 * on the target and every stored view, and it works once; a second call throws
 * IllegalStateException.
 */
package com.pritarel.labeltec.ui.printer.errors;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class PrinterFtErrorUpdateActivity_ViewBinding implements Unbinder {
    private PrinterFtErrorUpdateActivity target;

    /**
     * Views that hold listeners, kept here so that unbind can remove them.
     */
    private View imageView;
    private View otherEditView;
    private View backView;
    private View printView;
    private View doView;
    private View rgsF1View;
    private View rgsF2View;
    private View rgsF3View;

    /**
     * Uses the window's decor view as the root, so the activity's content must already be set when
     * this runs.
     */
    @UiThread
    public PrinterFtErrorUpdateActivity_ViewBinding(PrinterFtErrorUpdateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The Utils lookups throw when an id is missing or has the wrong type, and the description
     * strings name the field or method in that error. The debouncing listener drops a second click
     * that follows too quickly.
     */
    @UiThread
    public PrinterFtErrorUpdateActivity_ViewBinding(final PrinterFtErrorUpdateActivity target, View source) {
        this.target = target;

        View view;
        // updateImg and updateSubOtherEt are both fields and clickable, so each is found once and
        // then cast.
        view = Utils.findRequiredView(source, R.id.printer_error_update_img, "field 'updateImg' and method 'onViewClick'");
        target.updateImg = Utils.castView(view, R.id.printer_error_update_img, "field 'updateImg'", ImageView.class);
        imageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.updateSubName = Utils.findRequiredViewAsType(source, R.id.printer_error_update_subject_tv, "field 'updateSubName'", TextView.class);
        target.updateSubTime = Utils.findRequiredViewAsType(source, R.id.printer_error_update_time_tv, "field 'updateSubTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.printer_error_update_other_et, "field 'updateSubOtherEt' and method 'onViewClick'");
        target.updateSubOtherEt = Utils.castView(view, R.id.printer_error_update_other_et, "field 'updateSubOtherEt'", EditText.class);
        otherEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // bottomRgs gets no listener; only the f1, f2 and f3 ids below are clickable.
        target.bottomRgs = Utils.findRequiredViewAsType(source, R.id.printer_error_update_rgs, "field 'bottomRgs'", RadioGroup.class);

        // The remaining five views are not stored on the target, and only the fields of this
        // object keep them for unbind.
        view = Utils.findRequiredView(source, R.id.printer_error_update_back_img, "method 'onViewClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_print_img, "method 'onViewClick'");
        printView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_do_bt, "method 'onViewClick'");
        doView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_rgs_f1, "method 'onViewClick'");
        rgsF1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_rgs_f2, "method 'onViewClick'");
        rgsF2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_rgs_f3, "method 'onViewClick'");
        rgsF3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrinterFtErrorUpdateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears target before anything else, so a repeat call fails the null check above.
        this.target = null;

        target.updateImg = null;
        target.updateSubName = null;
        target.updateSubTime = null;
        target.updateSubOtherEt = null;
        target.bottomRgs = null;

        // Removing each listener drops the anonymous class's reference to the activity.
        imageView.setOnClickListener(null);
        imageView = null;
        otherEditView.setOnClickListener(null);
        otherEditView = null;
        backView.setOnClickListener(null);
        backView = null;
        printView.setOnClickListener(null);
        printView = null;
        doView.setOnClickListener(null);
        doView = null;
        rgsF1View.setOnClickListener(null);
        rgsF1View = null;
        rgsF2View.setOnClickListener(null);
        rgsF2View = null;
        rgsF3View.setOnClickListener(null);
        rgsF3View = null;

    }

}
