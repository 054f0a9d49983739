// Stand-in for zhpan's IndicatorView (com.zhpan.indicator), not served by any registry.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One slider per page of a ViewPager, the current one in the checked colour. The checked slider
 * follows the pager's scrolling: in WORM mode it stretches to the next page and then catches up,
 * in the other modes it slides.
 */
public class IndicatorView extends View {

    /** Slide mode: the front of the checked slider moves first, then its back. */
    private static final int WORM = 3;
    /** Indicator style: round sliders, as wide as high. */
    private static final int CIRCLE = 0;
    /** Indicator style: flat bars. */
    private static final int DASH = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xFFCCCCCC;
    private int checkedColor = 0xFF666666;
    private float sliderWidth;
    private float sliderHeight;
    private int slideMode;
    private int indicatorStyle = CIRCLE;
    private ViewPager viewPager;
    private int position;
    private float positionOffset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sliderWidth = 8 * context.getResources().getDisplayMetrics().density;
        sliderHeight = sliderWidth / 2;
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
        return this;
    }

    /** In pixels; the gap between sliders is as wide. */
    public IndicatorView setSliderWidth(float sliderWidth) {
        this.sliderWidth = sliderWidth;
        requestLayout();
        return this;
    }

    /** In pixels; round sliders ignore it. */
    public IndicatorView setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        requestLayout();
        return this;
    }

    public IndicatorView setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        return this;
    }

    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        requestLayout();
        return this;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorView.this.position = position;
                IndicatorView.this.positionOffset = positionOffset;
                invalidate();
            }
        });
        requestLayout();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private float height() {
        return indicatorStyle == CIRCLE ? sliderWidth : sliderHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = (int) Math.ceil(count * sliderWidth + Math.max(0, count - 1) * sliderWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(height()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = 2 * sliderWidth;
        float height = height();
        float radius = indicatorStyle == DASH ? 0 : height / 2;
        float left0 = (getWidth() - (count * step - sliderWidth)) / 2;
        float top = (getHeight() - height) / 2;
        paint.setColor(normalColor);
        for (int i = 0; i < count; i++) {
            canvas.drawRoundRect(left0 + i * step, top, left0 + i * step + sliderWidth, top + height, radius, radius, paint);
        }
        float front = slideMode == WORM ? Math.min(1f, positionOffset * 2) : positionOffset;
        float back = slideMode == WORM ? Math.max(0f, positionOffset * 2 - 1) : positionOffset;
        float left = left0 + (position + back) * step;
        float right = left0 + (position + front) * step + sliderWidth;
        paint.setColor(checkedColor);
        canvas.drawRoundRect(left, top, right, top + height, radius, radius, paint);
    }
}
