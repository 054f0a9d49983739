/*
 * Holds the attributes of any label view type in one flat, mutable bean: geometry and lock, text
 * styling, date and time format strings, prefix, suffix and counter values, a bitmap string, and
 * barcode, shape, line and border settings. Each view type fills only the fields it uses and
 * leaves the rest at their defaults. A new instance starts with 0, false or null in every field.
 * No setter checks or copies its argument. viewId can be set but has no getter here.
 */
package com.pritarel.labeltec.bean;

import com.google.zxing.BarcodeFormat;
import com.pritarel.labeltec.util.BarQRCodeEncoderUtils;
import com.pritarel.labeltec.widget.label.LabelEditViewGroup;
import com.pritarel.labeltec.widget.label.LabelLineStyle;
import com.pritarel.labeltec.widget.label.LabelShapeView;

import java.util.Date;

/**
 * The attributes of one label view, kept as JSON in LabelDraftViewAttrsTable.attrs. The field
 * names are the JSON keys of saved drafts and of the server's templates. typeName is the view's
 * class simple name (anything else is the label background); sizes and positions are in pixels
 * for drafts and in dp at unit scale for templates.
 */
public class LabelDraftViewAttrsBean {
    /**
     * Only setViewId touches this field and nothing in the class reads it, so it reaches other
     * code only through something that reads fields directly, as the JSON does.
     */
    private int viewId;
    /**
     * Matched against a class simple name, so renaming a view class makes drafts and templates
     * saved under the old name fall into the background case.
     */
    private String typeName;
    /**
     * Geometry is kept as float, so fractional pixel or dp values survive a save and reload
     * without rounding.
     */
    private float width;
    private float height;
    private float left;
    private float top;
    /**
     * Stays false unless set, so views from JSON without this key come back unlocked.
     */
    private boolean lock;
    private String bgRes;
    /**
     * Stored as given; no wrapping into a fixed range happens here.
     */
    private float rotation;
    private String content;
    private boolean bold;
    private boolean underline;
    private boolean italic;
    private int gravity;
    private float textsize;
    /**
     * A nested bean, so it becomes its own JSON object under the key typeface, using
     * TypefaceLibBean's field names; it stays null when no font was set.
     */
    private TypefaceLibBean typeface;
    private float lineSpacing;
    private float letterSpacing;
    /**
     * java.util.Date is mutable and the getter and setter hand over the same instance, so changing
     * a returned Date changes this bean as well.
     */
    private Date date;
    private String dateFormat;
    private String timeFormat;
    private String prefix;
    private String suffix;
    private int startingValue;
    private int incrementValue;
    /**
     * Held as a String rather than a picture object, so the attributes stay plain text.
     */
    private String bitmap;
    private int bitmapClarity;
    /**
     * Each enum-typed field stays null until set, and a view type that does not use one leaves it
     * null, so readers must allow for null.
     */
    private LabelEditViewGroup.AdjustOrientation adjustOrientation;
    private BarcodeFormat barcodeFormat;
    private BarQRCodeEncoderUtils.BarCodeStyle barCodeStyle;
    private LabelShapeView.ShapeStyle shapeStyle;
    private LabelLineStyle lineStyle;
    /**
     * Whole numbers only, unlike the float sizes above.
     */
    private int lineWidth;
    private String borderRes;
    private boolean edit;

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public float getWidth() {
        return width;
    }

    /**
     * No range check: zero or negative sizes are stored as given.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public String getBgRes() {
        return bgRes;
    }

    public void setBgRes(String bgRes) {
        this.bgRes = bgRes;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getTextsize() {
        return textsize;
    }

    /**
     * Like every setter here, stores the value unchecked, including 0.
     */
    public void setTextsize(float textsize) {
        this.textsize = textsize;
    }

    public TypefaceLibBean getTypeface() {
        return typeface;
    }

    public void setTypeface(TypefaceLibBean typeface) {
        this.typeface = typeface;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getStartingValue() {
        return startingValue;
    }

    public void setStartingValue(int startingValue) {
        this.startingValue = startingValue;
    }

    public int getIncrementValue() {
        return incrementValue;
    }

    public void setIncrementValue(int incrementValue) {
        this.incrementValue = incrementValue;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public int getBitmapClarity() {
        return bitmapClarity;
    }

    public void setBitmapClarity(int bitmapClarity) {
        this.bitmapClarity = bitmapClarity;
    }

    public LabelEditViewGroup.AdjustOrientation getAdjustOrientation() {
        return adjustOrientation;
    }

    public void setAdjustOrientation(LabelEditViewGroup.AdjustOrientation adjustOrientation) {
        this.adjustOrientation = adjustOrientation;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public BarQRCodeEncoderUtils.BarCodeStyle getBarCodeStyle() {
        return barCodeStyle;
    }

    public void setBarCodeStyle(BarQRCodeEncoderUtils.BarCodeStyle barCodeStyle) {
        this.barCodeStyle = barCodeStyle;
    }

    public LabelShapeView.ShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    public void setShapeStyle(LabelShapeView.ShapeStyle shapeStyle) {
        this.shapeStyle = shapeStyle;
    }

    public LabelLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LabelLineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public String getBorderRes() {
        return borderRes;
    }

    public void setBorderRes(String borderRes) {
        this.borderRes = borderRes;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
