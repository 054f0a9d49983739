/*
 * Shows the text of a label element in a black AppCompatTextView built by createContentView, and
 * keeps the settings it was given so they can be read back for saving. Size, gravity, bold,
 * italic, underline and typeface are stored in fields, while line and letter spacing are read
 * straight from the text view. Bold, italic and the typeface meet in applyTypeface. toTypeface is
 * static so that the quick editor can load the same font.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pritarel.labeltec.bean.TypefaceLibBean;

/**
 * 文本标签. The text size is kept as set (the values of label_edit_text_typeface_size) and shown
 * in dp times the canvas scale; line spacing is a multiplier and letter spacing is in em.
 */
public class LabelTextView extends LabelEditViewGroup {
    public static final int DEFAULT_TEXT_SIZE = 28;

    /**
     * Set in createContentView, which runs before field initializers, so none of these has one.
     */
    private AppCompatTextView textView;
    private float textSize;
    private int gravity;
    private boolean isBold, isUnderline, isItalic;
    private TypefaceLibBean typeface;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Context context) {
        textView = new AppCompatTextView(context);
        textView.setTextColor(Color.BLACK);
        // Drops the extra space above and below the glyphs, so the view's height stays close to
        // that of the text itself.
        textView.setIncludeFontPadding(false);
        gravity = Gravity.START;
        textView.setGravity(gravity);
        // Goes through setTextSize so that the textSize field is set along with the scaled size on
        // the view.
        setTextSize(DEFAULT_TEXT_SIZE);
        return textView;
    }

    @Override
    public AdjustOrientation getAdjustMode() {
        return AdjustOrientation.horizontal;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void appendText(String text) {
        textView.append(text);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Only the view gets the scaled size: 28 at a scale of 0.5 shows at 14 dp, while
        // getTextSize still returns 28.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize * scale);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        textView.setGravity(gravity);
    }

    public int getGravity() {
        return gravity;
    }

    public void setTextBold(boolean bold) {
        isBold = bold;
        applyTypeface();
    }

    public boolean getIsBold() {
        return isBold;
    }

    public void setTextItalic(boolean italic) {
        isItalic = italic;
        applyTypeface();
    }

    public boolean getIsItalic() {
        return isItalic;
    }

    public void setTextUnderline(boolean underline) {
        isUnderline = underline;
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public boolean getIsUnderline() {
        return isUnderline;
    }

    public void setTypeface(TypefaceLibBean typeface) {
        this.typeface = typeface;
        applyTypeface();
    }

    public TypefaceLibBean getTypeface() {
        return typeface;
    }

    public void setLineSpacing(float lineSpacing) {
        // No extra spacing is added, only the multiplier, so 1.5 makes each line one and a half
        // times its normal height.
        textView.setLineSpacing(0, lineSpacing);
    }

    public float getLineSpacing() {
        return textView.getLineSpacingMultiplier();
    }

    public void setLetterSpacing(float letterSpacing) {
        textView.setLetterSpacing(letterSpacing);
    }

    public float getLetterSpacing() {
        return textView.getLetterSpacing();
    }

    /**
     * The width of the widest character of the text, the narrowest the view may be resized to.
     */
    public int getTextMaxWidth() {
        String text = getText();
        float max = 0;
        // Each character is measured on its own, so kerning between neighbours is left out; an
        // empty text gives 0.
        for (int i = 0; i < text.length(); i++) {
            max = Math.max(max, textView.getPaint().measureText(text, i, i + 1));
        }
        // Rounded up so that a 12.3 px character gives 13 and is not clipped when the view is
        // shrunk to it.
        return (int) Math.ceil(max);
    }

    private void applyTypeface() {
        int style = (isBold ? Typeface.BOLD : 0) | (isItalic ? Typeface.ITALIC : 0);
        // A null from toTypeface makes the text view apply the style to its default font.
        textView.setTypeface(toTypeface(typeface), style);
    }

    /**
     * The font file of a downloaded typeface, or null (the default font) for the built-in one and
     * for a file that cannot be read.
     */
    public static Typeface toTypeface(TypefaceLibBean typeface) {
        // A bean with no local path stands for the built-in font, so no file is opened.
        if (typeface == null || TextUtils.isEmpty(typeface.getLocalPath())) {
            return null;
        }
        try {
            // The file is read again on every call, so each bold, italic or typeface change loads
            // the font anew; a failed load is turned into null by the catch.
            return Typeface.createFromFile(typeface.getLocalPath());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
