/*
 * An abstract base for editable label elements. It is a FrameLayout holding one subclass-built
 * content view, inset by margins, and a square resize handle pinned to the bottom-right corner. In
 * edit mode it strokes a rectangle around the content area and shows the handle, and lock only
 * swaps the handle's icon. On the first layout it derives a vertical inset. Text and line views
 * use the horizontal margin; the others use an inset that keeps the content area at the view's own
 * aspect ratio. The first size seen is kept as the origin size.
 */
package com.pritarel.labeltec.widget.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.util.DensityUtils;

public abstract class LabelEditViewGroup extends FrameLayout {
    private static final String TAG = LabelEditViewGroup.class.getSimpleName();
    /**
     * Static, so every label element shares one value; the barcode view passes it to its encoder.
     */
    public static float scale = 1.0f;
    private final Rect contentBounds = new Rect();
    private static final float STROKE_WIDTH = 2F;
    public static final int HANDLE_SIZE = DensityUtils.dpToPx(AppContext.getInstance(), 25.0F);
    /**
     * 内容的margin，为调整按钮大小的一半
     */
    private int contentMargin = HANDLE_SIZE >> 1;
    /**
     * 针对特殊布局。标签二维码条形码，需要保证边框的宽高一致，不能直接添充
     */
    private int verticalMargin = 0;

    private boolean isEdit = false;
    private boolean isLock = false;

    private Paint borderPaint;
    private ImageView adjustHandle;
    private View contentView;

    private int originWidth = 0;
    private int originHeight = 0;

    public LabelEditViewGroup(Context context) {
        this(context, null);
    }

    public LabelEditViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LabelEditViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createContentView runs from this constructor, before subclass field initializers. A
        // subclass field assigned there must have no initializer of its own, or the initializer
        // would overwrite it.
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.color_1482D2));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(STROKE_WIDTH);

        // A transparent background still clears the group's will-not-draw flag, so the overridden
        // draw runs and can paint the edit border.
        setBackgroundColor(0);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // verticalMargin is still 0 here, so at first the content is inset only horizontally until
        // onLayout computes the real value.
        params.setMargins(contentMargin, verticalMargin, contentMargin, verticalMargin);
        contentView = createContentView(context);
        addView(contentView, params);

        adjustHandle = new ImageView(context);
        adjustHandle.setImageResource(R.mipmap.ic_label_edit_size_adjust);
        adjustHandle.setScaleType(ImageView.ScaleType.FIT_XY);
        adjustHandle.setVisibility(GONE);
        // The handle is added after the content so it is drawn on top of it.
        addView(adjustHandle, new FrameLayout.LayoutParams(HANDLE_SIZE, HANDLE_SIZE));
    }

    public abstract View createContentView(Context context);

    private void updateContentLayout(FrameLayout.LayoutParams layoutParams) {
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isEdit) {
            // The border is drawn before the children, so the content and handle paint over it.
            canvas.drawRect(contentBounds, borderPaint);
        }
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs once, on the first layout; a computed value of 0 leaves the test true, so it
        // is tried again on the next layout.
        if (verticalMargin == 0) {
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) contentView.getLayoutParams());
            if (this instanceof LabelTextView || this instanceof LabelSolidDottedLineView) {
                verticalMargin = contentMargin;
            } else {
                // 实际比例
                float width = getMeasuredWidth() - contentMargin * 2;
                // For a 200x100 view with a margin of 37, width = 126 and ratio = 0.63, giving a
                // height of 63 and a space of 37, so verticalMargin = 18 and the content is
                // 126x63, still 2:1.
                float ratio = width / getMeasuredWidth();
                // 计算高度
                int measuredHeight = Math.round(ratio * getMeasuredHeight());
                // 去除之后的高度,均分
                int spaceHeight = getMeasuredHeight() - measuredHeight;
                verticalMargin = spaceHeight / 2;
            }
            layoutParams.setMargins(contentMargin, verticalMargin, contentMargin, verticalMargin);
            // The margin change is applied via post because new layout params request another
            // layout; posting runs that after this pass instead of inside it.
            contentView.post(() -> updateContentLayout(layoutParams));
        }
        // 保证画边框的矩形宽高与内容宽高一致，合适绘制边框
        contentBounds.set(right - left - getMeasuredWidth() + contentMargin,
                bottom - top - getMeasuredHeight() + verticalMargin,
                right - left - contentMargin,
                bottom - top - verticalMargin);
        // The handle is placed in the bottom-right corner explicitly, overriding FrameLayout's own
        // placement of it.
        adjustHandle.layout(right - left - adjustHandle.getMeasuredWidth(), bottom - top - adjustHandle.getMeasuredHeight(),
                right - left, bottom - top);
    }

    public enum AdjustOrientation {
        horizontal, vertical, ratio, free
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        adjustHandle.setVisibility(isEdit ? VISIBLE : GONE);
        invalidate();
    }

    public boolean getIsLock() {
        return isLock;
    }

    public void setIsLock(boolean isLock) {
        // Lock only changes the handle icon here; elsewhere the flag is read only through
        // getIsLock.
        this.isLock = isLock;
        adjustHandle.setImageResource(isLock ? R.mipmap.ic_label_edit_size_lock : R.mipmap.ic_label_edit_size_adjust);
    }

    public ImageView getAdjustView() {
        return adjustHandle;
    }

    public abstract AdjustOrientation getAdjustMode();

    public ViewGroup.MarginLayoutParams getContentViewMarginParams() {
        // The content view always gets FrameLayout.LayoutParams, which extend MarginLayoutParams,
        // so this cast holds.
        return (MarginLayoutParams) contentView.getLayoutParams();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The origin is recorded only while both values are still 0, so later resizes never change
        // it; a first size of 0x0 leaves it unset.
        if (originWidth == 0 && originHeight == 0) {
            originWidth = w;
            originHeight = h;
        }
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }
}
