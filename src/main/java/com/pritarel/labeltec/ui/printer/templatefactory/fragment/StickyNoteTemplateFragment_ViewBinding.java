/*
 * Binds the sticky-note fragment's RecyclerView field to its view in the inflated layout and
 * clears that field on unbind. The fragment stays referenced by the binding until unbind, which
 * may run only once.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class StickyNoteTemplateFragment_ViewBinding implements Unbinder {  private StickyNoteTemplateFragment target;

    @UiThread
    public StickyNoteTemplateFragment_ViewBinding(StickyNoteTemplateFragment target,
        View source) {
        this.target = target;

        // Resolves the view by id under source and casts it. Butter Knife's helper throws when the
        // id is missing or the view is not a RecyclerView, naming the field.
        target.rvStickyNoteTemplate = Utils.findRequiredViewAsType(source, R.id.rv_sticky_note_template, "field 'rvStickyNoteTemplate'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy of target is taken so that a second unbind finds null and throws an
        // IllegalStateException.
        StickyNoteTemplateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvStickyNoteTemplate = null;
    }
}
