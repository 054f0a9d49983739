/*
 * Binds the activity's view fields and click handlers from the layout, and undoes both in unbind.
 * Each of the eight clickable views gets a DebouncingOnClickListener that forwards to onViewClick.
 * The binder keeps its own reference to each view so unbind can detach the listener. A missing
 * view makes the findRequired calls throw, naming the field or method in the message.
 */
package com.pritarel.labeltec.ui.draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.drawpadview.SketchpadView;

public class NewCanvasDrawActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws.
   */
  private NewCanvasDrawActivity target;

  /**
   * Kept only so unbind can remove the listeners. Two of these views are also activity fields; the
   * rest have no field there.
   */
  private View undoImageView;
  private View eraserImageView;
  private View dismissView;
  private View saveView;
  private View playView;
  private View addColorView;
  private View fun1View;
  private View fun2View;

  @UiThread
  public NewCanvasDrawActivity_ViewBinding(NewCanvasDrawActivity target) {
    // Uses the window's decor view as the root for the lookups, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCanvasDrawActivity_ViewBinding(final NewCanvasDrawActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.mSketchpadView = Utils.findRequiredViewAsType(source, R.id.c_draw_image, "field 'mSketchpadView'", SketchpadView.class);
    target.mFunRgs = Utils.findRequiredViewAsType(source, R.id.c_draw_fun_rgs, "field 'mFunRgs'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.c_draw_undo_image, "field 'mUndoImage' and method 'onViewClick'");
    target.mUndoImage = Utils.castView(view, R.id.c_draw_undo_image, "field 'mUndoImage'", ImageView.class);
    undoImageView = view;
    // DebouncingOnClickListener ignores further clicks until a reset it posts after the first
    // click has run, so a fast double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.c_draw_eraser_img, "field 'eraserImage' and method 'onViewClick'");
    target.eraserImage = Utils.castView(view, R.id.c_draw_eraser_img, "field 'eraserImage'", ImageView.class);
    eraserImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.c_draw_dismiss_image, "method 'onViewClick'");
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.c_draw_save_image, "method 'onViewClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.c_draw_play_image, "method 'onViewClick'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.c_draw_add_color_image, "method 'onViewClick'");
    addColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The radio buttons are bound for clicks here, while the activity's initViews sets their
    // checked-change listener, so one tap reaches both handlers.
    view = Utils.findRequiredView(source, R.id.c_draw_fun1, "method 'onViewClick'");
    fun1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.c_draw_fun2, "method 'onViewClick'");
    fun2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCanvasDrawActivity target = this.target;
    // Fails loudly instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null here, which is why its code null-checks mSketchpadView.
    target.mSketchpadView = null;
    target.mFunRgs = null;
    target.mUndoImage = null;
    target.eraserImage = null;

    // Removing the listeners stops the views from holding the anonymous classes, which reference
    // the activity.
    undoImageView.setOnClickListener(null);
    undoImageView = null;
    eraserImageView.setOnClickListener(null);
    eraserImageView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    playView.setOnClickListener(null);
    playView = null;
    addColorView.setOnClickListener(null);
    addColorView = null;
    fun1View.setOnClickListener(null);
    fun1View = null;
    fun2View.setOnClickListener(null);
    fun2View = null;
  }
}
