/*
 * Connects PlayDrawActivity's layout to its fields and click handler. The constructor finds each
 * required view by id, casts it into the activity field, and attaches a debouncing listener that
 * passes the clicked view to onViewClick. Views with listeners are also kept in private fields so
 * unbind can detach them. unbind may run only once; it nulls every bound activity field, removes
 * each listener and drops the target.
 */
package com.pritarel.labeltec.ui.draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.drawpadview.SketchpadView;

public class PlayDrawActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which marks the binding as released and makes a second unbind throw.
     */
    private PlayDrawActivity target;

    /**
     * Kept only so unbind can remove the click listeners; slowView and quickView have no matching
     * activity field.
     */
    private View titleTextView;
    private View backView;
    private View playView;
    private View saveView;
    private View shareView;
    private View printView;
    private View slowView;
    private View quickView;

    @UiThread
    public PlayDrawActivity_ViewBinding(PlayDrawActivity target)
    {
        // Uses the window's decor view as the search root, so every id must be found somewhere in
        // the activity's view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayDrawActivity_ViewBinding(final PlayDrawActivity target, View source)
    {
        this.target = target;

        // The quoted description goes into the error raised when the id is missing or the view has
        // another type.
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.play_title_layout, "field 'titleLayout'", RelativeLayout.class);
        // One lookup serves both the field and the click binding, which is why the description
        // names both.
        View view = Utils.findRequiredView(source, R.id.play_draw_title_txt, "field 'txtTitle' and method 'onViewClick'");
        target.txtTitle = Utils.castView(view, R.id.play_draw_title_txt, "field 'txtTitle'", TextView.class);
        titleTextView = view;
        // Every listener here forwards to the same onViewClick, which tells the buttons apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.play_draw_back_img, "field 'imgBack' and method 'onViewClick'");
        target.imgBack = Utils.castView(view, R.id.play_draw_back_img, "field 'imgBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClick(p0);
            }
        });

        // The sketchpad and progress bar get no click listener; the activity sets the sketchpad's
        // touch listener itself in setupViews.
        target.mSketchpadView = Utils.findRequiredViewAsType(source, R.id.play_draw_image, "field 'mSketchpadView'", SketchpadView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.play_draw_play_pb, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.play_draw_play_play, "field 'mPlayOrPauseImg' and method 'onViewClick'");
        target.mPlayOrPauseImg = Utils.castView(view, R.id.play_draw_play_play, "field 'mPlayOrPauseImg'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.play_draw_title_save_img, "field 'saveImageview' and method 'onViewClick'");
        target.saveImageview = Utils.castView(view, R.id.play_draw_title_save_img, "field 'saveImageview'", ImageView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.play_draw_title_share_img, "field 'shareImageview' and method 'onViewClick'");
        target.shareImageview = Utils.castView(view, R.id.play_draw_title_share_img, "field 'shareImageview'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.play_draw_title_print_img, "field 'printImageview' and method 'onViewClick'");
        target.printImageview = Utils.castView(view, R.id.play_draw_title_print_img, "field 'printImageview'", ImageView.class);
        printView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClick(p0);
            }
        });

        // The slow and quick buttons only get a click binding, since the activity holds no field
        // for them.
        view = Utils.findRequiredView(source, R.id.play_draw_play_slow, "method 'onViewClick'");
        slowView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.play_draw_play_quick, "method 'onViewClick'");
        quickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        PlayDrawActivity target = this.target;
        // Guards against a second unbind; target is nulled before any field is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity fields are nulled first, then each listener is detached from the views kept
        // here.
        target.titleLayout = null;
        target.txtTitle = null;
        target.imgBack = null;
        target.mSketchpadView = null;
        target.mProgressBar = null;
        target.mPlayOrPauseImg = null;
        target.saveImageview = null;
        target.shareImageview = null;
        target.printImageview = null;

        // Removing the listener drops the inner class's reference to the activity before the view
        // reference is released.
        titleTextView.setOnClickListener(null);
        titleTextView = null;

        backView.setOnClickListener(null);
        backView = null;

        playView.setOnClickListener(null);
        playView = null;

        saveView.setOnClickListener(null);
        saveView = null;

        shareView.setOnClickListener(null);
        shareView = null;

        printView.setOnClickListener(null);
        printView = null;

        slowView.setOnClickListener(null);
        slowView = null;

        quickView.setOnClickListener(null);
        quickView = null;
    }
}
