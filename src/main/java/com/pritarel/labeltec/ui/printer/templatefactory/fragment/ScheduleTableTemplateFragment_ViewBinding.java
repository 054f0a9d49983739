/*
 * Connects the schedule table fragment's RecyclerView field to the view in its layout and nulls
 * that field again on unbind. Until unbind runs, the binding holds the fragment.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class ScheduleTableTemplateFragment_ViewBinding implements Unbinder {  private ScheduleTableTemplateFragment target;

    @UiThread
    public ScheduleTableTemplateFragment_ViewBinding(ScheduleTableTemplateFragment target,
        View source) {
        this.target = target;

        // Finds the view by id within source and casts it to RecyclerView. Butter Knife throws if
        // the view is missing or of another type, quoting the field name.
        target.rvScheduleTableTemplate = Utils.findRequiredViewAsType(source, R.id.rv_schedule_table_template, "field 'rvScheduleTableTemplate'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Taking the target into a local lets the null check catch a repeated unbind, which throws
        // rather than passing silently.
        ScheduleTableTemplateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvScheduleTableTemplate = null;
    }
}
