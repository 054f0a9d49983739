package com.pritarel.labeltec.ui.printer.templatefactory.todolist.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class TodoListActivity_ViewBinding implements Unbinder {
  private TodoListActivity target;

  @UiThread
  public TodoListActivity_ViewBinding(TodoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TodoListActivity_ViewBinding(TodoListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a layout mismatch shows up at bind time rather than as a later
    // null.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_todo_list_back, "field 'ivBack'", ImageView.class);
    target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_todo_list_print, "field 'ivPrint'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.ivListHead = Utils.findRequiredViewAsType(source, R.id.iv_list_head, "field 'ivListHead'", ImageView.class);
    target.rvTodoList = Utils.findRequiredViewAsType(source, R.id.rv_todo_list, "field 'rvTodoList'", SwipeRecyclerView.class);
    target.ivListFoot = Utils.findRequiredViewAsType(source, R.id.iv_list_foot, "field 'ivListFoot'", ImageView.class);
    target.etInputContent = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'etInputContent'", EditText.class);
    target.tvInput = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'tvInput'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoListActivity target = this.target;
    // A second unbind throws because the first one nulled target. target is cleared before the
    // fields, so the binding keeps no reference to the activity afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivPrint = null;
    target.llContent = null;
    target.ivListHead = null;
    target.rvTodoList = null;
    target.ivListFoot = null;
    target.etInputContent = null;
    target.tvInput = null;
    target.tvNumber = null;
  }
}
