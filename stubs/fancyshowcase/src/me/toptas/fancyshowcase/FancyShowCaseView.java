// Stand-in for the app's fork of FancyShowCaseView (me.toptas.fancyshowcase), not served by any registry.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.toptas.fancyshowcase.listener.GuideStepListener;

/**
 * One guide step: dims the screen except a hole around the focused view, and shows an arrow, the
 * text, a "next" button and a close button beside it (below the view when it sits in the upper
 * half, else above). Either button closes the step and tells the listener.
 */
public class FancyShowCaseView extends FrameLayout {

    private final Builder builder;
    private final LinearLayout content;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF focusRect = new RectF();
    private final int[] location = new int[2];
    private final float density;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        if (updateFocusRect()) {
            requestLayout();
            invalidate();
        }
    };

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        Context context = builder.activity;
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        dimPaint.setColor(0xB3000000);

        ImageView arrow = new ImageView(context);
        if (builder.indicatorIconId != 0) {
            arrow.setImageResource(builder.indicatorIconId);
        }
        arrow.setRotation(builder.indicatorRotation);

        TextView text = new TextView(context);
        text.setText(builder.title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);

        TextView next = new TextView(context);
        next.setText(builder.nextText);
        next.setTextColor(Color.WHITE);
        int padding = dp(8);
        next.setPadding(2 * padding, padding, 2 * padding, padding);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), Color.WHITE);
        border.setCornerRadius(dp(16));
        next.setBackground(border);
        next.setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) {
                builder.listener.onNext(null);
            }
        });

        ImageView close = new ImageView(context);
        if (builder.closeIconId != 0) {
            close.setImageResource(builder.closeIconId);
        }
        close.setContentDescription(context.getString(android.R.string.cancel));
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(v -> close());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        buttons.addView(next);
        buttons.addView(close);

        int gravity = builder.gravity == Gravity.LEFT || builder.gravity == Gravity.RIGHT
                ? builder.gravity : Gravity.CENTER_HORIZONTAL;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(gravity);
        content.setPadding(padding, padding, padding, padding);
        content.addView(arrow);
        content.addView(text);
        content.addView(buttons);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) (value * density);
    }

    /** Adds the guide over the activity; it stays until one of its buttons is tapped. */
    public void show() {
        if (getParent() != null) {
            return;
        }
        ViewGroup parent = builder.fitSystemWindows
                ? (ViewGroup) builder.activity.getWindow().getDecorView()
                : builder.activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            parent.removeView(this);
        }
    }

    private void close() {
        dismiss();
        if (builder.listener != null) {
            builder.listener.onClose();
        }
    }

    /** Sets the hole around the focused view, in this view's coordinates; true when it moved. */
    private boolean updateFocusRect() {
        float left = focusRect.left;
        float top = focusRect.top;
        float right = focusRect.right;
        float bottom = focusRect.bottom;
        View focus = builder.focusView;
        if (focus == null || !focus.isShown()) {
            focusRect.setEmpty();
        } else {
            focus.getLocationInWindow(location);
            float x = location[0];
            float y = location[1];
            getLocationInWindow(location);
            x -= location[0];
            y -= location[1];
            float pad = dp(4);
            focusRect.set(x - pad, y - pad, x + focus.getWidth() + pad, y + focus.getHeight() + pad);
        }
        return left != focusRect.left || top != focusRect.top || right != focusRect.right || bottom != focusRect.bottom;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateFocusRect();
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int left;
        int top;
        if (focusRect.isEmpty()) {
            left = (getWidth() - width) / 2;
            top = (getHeight() - height) / 2;
        } else {
            if (builder.gravity == Gravity.LEFT) {
                left = (int) focusRect.left;
            } else if (builder.gravity == Gravity.RIGHT) {
                left = (int) focusRect.right - width;
            } else {
                left = (int) focusRect.centerX() - width / 2;
            }
            top = focusRect.centerY() < getHeight() / 2f
                    ? (int) focusRect.bottom + builder.margin
                    : (int) focusRect.top - builder.margin - height;
        }
        left = Math.max(0, Math.min(left, getWidth() - width));
        top = Math.max(0, Math.min(top, getHeight() - height));
        content.layout(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!focusRect.isEmpty()) {
            path.addRoundRect(focusRect, dp(8), dp(8), Path.Direction.CW);
        }
        canvas.drawPath(path, dimPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch starting on the focused view goes past the guide to the views below.
        if (builder.touchOnFocusedView && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && focusRect.contains(event.getX(), event.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (builder.closeOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            close();
        }
        return true;
    }

    public static class Builder {

        private final Activity activity;
        private String title;
        private int indicatorIconId;
        private String nextText;
        private int closeIconId;
        private GuideStepListener listener;
        private int gravity;
        private int indicatorRotation;
        private int margin;
        private boolean fitSystemWindows;
        private View focusView;
        private boolean closeOnTouch = true;
        private boolean touchOnFocusedView;

        public Builder(Activity activity) {
            this.activity = activity;
            margin = (int) (8 * activity.getResources().getDisplayMetrics().density);
        }

        /** The text, the arrow icon above it, the "next" button's text, the close button's icon, and who hears both buttons. */
        public Builder guideStep(String title, int indicatorIconId, String nextText, int closeIconId, GuideStepListener listener) {
            this.title = title;
            this.indicatorIconId = indicatorIconId;
            this.nextText = nextText;
            this.closeIconId = closeIconId;
            this.listener = listener;
            return this;
        }

        /** Gravity.LEFT or Gravity.RIGHT lines the text up with that edge of the focused view; otherwise it is centred on it. */
        public Builder titleGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The arrow icon's rotation in degrees. */
        public Builder indicatorRotation(int indicatorRotation) {
            this.indicatorRotation = indicatorRotation;
            return this;
        }

        /** The space in pixels between the focused view and the text. */
        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        /** True covers the whole window, status bar included; false only the activity's content. */
        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        /** True closes the step, as the close button does, on a touch anywhere else. */
        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        /** True lets touches on the focused view reach it. */
        public Builder enableTouchOnFocusedView(boolean touchOnFocusedView) {
            this.touchOnFocusedView = touchOnFocusedView;
            return this;
        }

        /** The hole is a rounded rectangle, the only shape there is. */
        public Builder focusShape(FocusShape focusShape) {
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
