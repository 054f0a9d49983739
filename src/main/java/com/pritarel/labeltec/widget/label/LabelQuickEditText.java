/*
 * Holds the text being edited and mirrors the bold, italic and underline flags and the chosen
 * typeface so the quick editor can read them back. Bold, italic and the typeface all feed
 * applyTypeface, which rebuilds the typeface from the stored font and both flags. Underline is
 * applied alone through the paint flags. setContentText moves the cursor to the end, while
 * insertText edits the current selection in place.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.pritarel.labeltec.bean.TypefaceLibBean;

/**
 * 快速编辑的输入框: an EditText that keeps its text style (bold, underline, italic, typeface) so
 * the quick editor can save and restore it.
 */
public class LabelQuickEditText extends AppCompatEditText {
    /**
     * These only mirror what was last set; the getters return them, not anything read back from
     * the paint or typeface.
     */
    private boolean isBold, isUnderline, isItalic;
    private TypefaceLibBean typefaceInfo;

    public LabelQuickEditText(Context context) {
        super(context);
    }

    public LabelQuickEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelQuickEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getContentText() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Replaces the text and puts the cursor after it.
     */
    public void setContentText(String text) {
        setText(text);
        setSelection(getContentText().length());
    }

    /**
     * Inserts at the cursor, or replaces the selected text.
     */
    public void insertText(String text) {
        Editable editable = getText();
        if (editable == null) {
            setContentText(text);
            return;
        }
        // The selection can run backwards, with start after end, and an end is -1 when there is no
        // selection, so the range is ordered and clamped: a selection from 5 back to 2 replaces 2
        // to 5, and no selection becomes an insert at 0.
        int start = Math.max(Math.min(getSelectionStart(), getSelectionEnd()), 0);
        int end = Math.max(Math.max(getSelectionStart(), getSelectionEnd()), 0);
        editable.replace(start, end, text);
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
        setPaintFlags(underline ? getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG : getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public boolean getIsUnderline() {
        return isUnderline;
    }

    public void setTypeface(TypefaceLibBean typeface) {
        typefaceInfo = typeface;
        applyTypeface();
    }

    public TypefaceLibBean getTypefaceInfo() {
        return typefaceInfo;
    }

    private void applyTypeface() {
        // Both flags combine, so bold and italic together give BOLD | ITALIC, which is
        // BOLD_ITALIC; underline plays no part in the style.
        int style = (isBold ? Typeface.BOLD : 0) | (isItalic ? Typeface.ITALIC : 0);
        // This is TextView's two-argument overload, not the TypefaceLibBean setter above; a null
        // from toTypeface applies the style to the default font.
        setTypeface(LabelTextView.toTypeface(typefaceInfo), style);
    }
}
