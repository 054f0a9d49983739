package com.pritarel.labeltec.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.UPCEReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Bar codes and 2D codes as black-on-white bitmaps (ZXing). Content the format rejects (letters in
 * EAN-13, too long for a QR code, …) throws ZXing's IllegalArgumentException or WriterException,
 * whose message says why.
 */
public class BarQRCodeEncoderUtils {

    /**
     * Where the content is printed as text: not at all, under or over the bars.
     */
    public enum BarCodeStyle {
        no, bottom, top
    }

    /**
     * A width × height bar code; null format is CODE_128. The text is textSize × scale dp high.
     */
    public static Bitmap createBarCode(String content, BarcodeFormat format, int width, int height,
                                       float textSize, float scale, BarCodeStyle style) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, format == null ? BarcodeFormat.CODE_128 : format,
                width, 1, hints(0));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize * scale * Resources.getSystem().getDisplayMetrics().density);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int textHeight = style == BarCodeStyle.no ? 0 : (int) Math.ceil(fm.descent - fm.ascent);
        int barsTop = style == BarCodeStyle.top ? textHeight : 0;

        Bitmap bars = toBitmap(matrix, 1);
        canvas.drawBitmap(bars, null, new Rect(0, barsTop, width, barsTop + Math.max(height - textHeight, 1)), null);
        // EAN-13, UPC-A, EAN-8 and UPC-E digits without their check digit are encoded with it (UPC-E's is that
        // of its UPC-A expansion), which the text shows too
        int digits = format == BarcodeFormat.EAN_13 ? 12 : format == BarcodeFormat.UPC_A ? 11
                : format == BarcodeFormat.EAN_8 || format == BarcodeFormat.UPC_E ? 7 : -1;
        String text = content.length() == digits ? content
                + checkDigit(format == BarcodeFormat.UPC_E ? UPCEReader.convertUPCEtoUPCA(content) : content) : content;
        if (style == BarCodeStyle.bottom) {
            canvas.drawText(text, width / 2f, height - fm.descent, textPaint);
        } else if (style == BarCodeStyle.top) {
            canvas.drawText(text, width / 2f, -fm.ascent, textPaint);
        }
        return bitmap;
    }

    /** The UPC/EAN check digit of the digits: weights 3 and 1 from the right. */
    private static int checkDigit(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (digits.charAt(i) - '0') * weight;
        }
        return (10 - sum % 10) % 10;
    }

    /**
     * A size × size 2D code; null format is QR_CODE.
     */
    public static Bitmap createQrCode(String content, BarcodeFormat format, int size) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, format == null ? BarcodeFormat.QR_CODE : format,
                size, size, hints(1));
        return Bitmap.createScaledBitmap(toBitmap(matrix, matrix.getHeight()), size, size, false);
    }

    private static Map<EncodeHintType, Object> hints(int margin) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        return hints;
    }

    private static Bitmap toBitmap(BitMatrix matrix, int rows) {
        int width = matrix.getWidth();
        int[] pixels = new int[width * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, rows, Bitmap.Config.ARGB_8888);
    }
}
