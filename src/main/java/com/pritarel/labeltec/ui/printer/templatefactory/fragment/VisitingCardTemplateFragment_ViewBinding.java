/*
 * Binds the visiting-card fragment's RecyclerView field to the view in its inflated layout and
 * nulls that field on unbind. The binding holds the fragment until unbind, which is allowed only
 * once.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class VisitingCardTemplateFragment_ViewBinding implements Unbinder {  private VisitingCardTemplateFragment target;

    @UiThread
    public VisitingCardTemplateFragment_ViewBinding(VisitingCardTemplateFragment target,
        View source) {
        this.target = target;

        // Finds the view by id inside source and casts it. The helper throws when the id is absent
        // or the view has another type, naming the field in the error.
        target.rvVisitingCardTemplate = Utils.findRequiredViewAsType(source, R.id.rv_visiting_card_template, "field 'rvVisitingCardTemplate'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the null check turn a second unbind into an IllegalStateException
        // instead of a silent no-op.
        VisitingCardTemplateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvVisitingCardTemplate = null;
    }
}
