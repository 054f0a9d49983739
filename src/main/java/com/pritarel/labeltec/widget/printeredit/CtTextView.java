package com.pritarel.labeltec.widget.printeredit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.pritarel.labeltec.R;

/**
 * A text sticker. Its text is set from the input dialog; font, size, bold, italic, strike-through,
 * an underline (solid, dotted or wavy), alignment, indent and line spacing are set from the tool
 * bars of the creative drawing screen.
 */
public class CtTextView extends CtStickerView {

    /** The font size bar starts at this size: bar value 0 is 20 sp. */
    private static final int MIN_TEXT_SIZE_SP = 20;
    private static final int INDENT_STEP_DP = 16;

    private static final int UNDERLINE_NONE = 0, UNDERLINE_SOLID = 1, UNDERLINE_DOTTED = 2, UNDERLINE_WAVY = 3;

    private final LineTextView textView;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean bold, italic;

    public CtTextView(Context context) {
        super(context);
        textView = new LineTextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setHint(R.string.ct_text_sticker_hint);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP);
        addContent(textView);
        textView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setContentText(String text) {
        textView.setText(text);
    }

    /** The size in pixels. */
    public float getTextSize() {
        return textView.getTextSize();
    }

    /** The size as the font size bar gives it: sp above {@link #MIN_TEXT_SIZE_SP}. */
    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP + size);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        applyStyle();
    }

    public void setFontBold() {
        bold = true;
        applyStyle();
    }

    public void clearFontBold() {
        bold = false;
        applyStyle();
    }

    public void setFontItalic() {
        italic = true;
        applyStyle();
    }

    public void clearFontItalic() {
        italic = false;
        applyStyle();
    }

    /** Bold and italic are faked when the font has no such face. */
    private void applyStyle() {
        textView.setTypeface(typeface, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
    }

    public void setStrikethroughLine() {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void clearStrikethroughLine() {
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setUnderlineSolid() {
        textView.setUnderline(UNDERLINE_SOLID);
    }

    public void setUnderlineDotted() {
        textView.setUnderline(UNDERLINE_DOTTED);
    }

    public void setUnderlineWavy() {
        textView.setUnderline(UNDERLINE_WAVY);
    }

    public void clearUnderline() {
        textView.setUnderline(UNDERLINE_NONE);
    }

    /** Gravity.START, CENTER or END. */
    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /** Moves the text one step back to the left edge. */
    public void setIndentLeft() {
        setIndent(Math.max(0, textView.getPaddingLeft() - dp(INDENT_STEP_DP)));
    }

    /** Moves the text one step to the right, while at least half the width stays for it. */
    public void setIndentRight() {
        int indent = textView.getPaddingLeft() + dp(INDENT_STEP_DP);
        if (indent <= textView.getWidth() / 2) {
            setIndent(indent);
        }
    }

    private void setIndent(int left) {
        textView.setPadding(left, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
    }

    public int getEtPaddingLeft() {
        return textView.getPaddingLeft();
    }

    /** The line height as a multiple of the font's. */
    public void setLineSpacing(float multiplier) {
        textView.setLineSpacing(0, multiplier);
    }

    /** A text view that draws its own solid, dotted or wavy underline under each line. */
    private static class LineTextView extends AppCompatTextView {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private int underline = UNDERLINE_NONE;

        LineTextView(Context context) {
            super(context);
            linePaint.setStyle(Paint.Style.STROKE);
        }

        void setUnderline(int underline) {
            this.underline = underline;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Layout layout = getLayout();
            if (underline == UNDERLINE_NONE || layout == null || getText().length() == 0) {
                return;
            }
            float width = Math.max(1f, getTextSize() / 16);
            linePaint.setColor(getCurrentTextColor());
            linePaint.setStrokeWidth(width);
            linePaint.setPathEffect(underline == UNDERLINE_DOTTED ? new DashPathEffect(new float[]{width * 2, width * 2}, 0) : null);
            for (int i = 0; i < layout.getLineCount(); i++) {
                float left = getCompoundPaddingLeft() + layout.getLineLeft(i);
                float right = getCompoundPaddingLeft() + layout.getLineRight(i);
                float y = getTotalPaddingTop() + layout.getLineBaseline(i) + getPaint().descent() / 2;
                path.reset();
                path.moveTo(left, y);
                if (underline == UNDERLINE_WAVY) {
                    float step = width * 3;
                    for (float x = left; x < right; x += step * 2) {
                        path.quadTo(x + step / 2, y - step, x + step, y);
                        path.quadTo(x + step * 1.5f, y + step, x + step * 2, y);
                    }
                } else {
                    path.lineTo(right, y);
                }
                canvas.drawPath(path, linePaint);
            }
        }
    }
}
