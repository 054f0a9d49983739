/*
 * Connects the to-do fragment's RecyclerView field to its layout view and sets that field back to
 * null on unbind. The fragment reference lives in the binding until unbind runs, and unbind may
 * run only once.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;

public class TodoListTemplateFragment_ViewBinding implements Unbinder {  private TodoListTemplateFragment target;

    @UiThread
    public TodoListTemplateFragment_ViewBinding(TodoListTemplateFragment target, View source) {
        this.target = target;

        // Looks the view up by id in source. Butter Knife throws if it is missing or not a
        // RecyclerView, with the field name in the message.
        target.rvListTodoTemplate = Utils.findRequiredViewAsType(source, R.id.rv_list_todo_template, "field 'rvListTodoTemplate'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local means a repeated unbind sees null and throws.
        TodoListTemplateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvListTodoTemplate = null;
    }
}
