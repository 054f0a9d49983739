package com.pritarel.labeltec.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Base64;
import android.view.View;

import com.pritarel.labeltec.widget.templatefac.HandWritingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmaps: as Base64 text (how drafts and label images are stored), files, views, rotation and
 * scaling.
 */
public class BitmapUtils {

    /** The bitmap compressed in the given format, as Base64 text. */
    public static String encodeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The bitmap in Base64 text from {@link #encodeBitmap}; null when the text holds none. */
    public static Bitmap decodeBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes the bitmap as PNG; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e("BitmapUtils", "save " + path + ": " + e);
            return false;
        }
    }

    /** The view drawn at its current size; null before it has been laid out. */
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bitmap turned clockwise by degrees. */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        if (degrees % 360 == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(float scaleX, float scaleY, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ----------------------------- printer rows -----------------------------

    /** Dot lines in each printer row. */
    private static final int ROW_LINES = 4;

    /** Whether a pixel prints a dot: at least half opaque and darker than mid grey. */
    private static boolean isDot(int color) {
        return Color.alpha(color) >= 128 && gray(color) < 128;
    }

    private static int gray(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /** Whether a line of pixels prints no dot. */
    private static boolean isBlankLine(int[] pixels, int width, int y) {
        for (int x = 0; x < width; x++) {
            if (isDot(pixels[y * width + x])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The printer rows of a bitmap as wide as the print head: each row is
     * {@code 03 00 00 n data…}, n = 4 dot lines of width / 8 bytes each, a set bit printing a dot
     * (the manager fills bytes 1-2 with the running line count). gapLength blank lines follow the
     * picture and the last row is filled up with blank lines. With autoCut the blank lines above
     * the first dot and below the last one are not sent. inverted puts the leftmost dot of a byte
     * in its lowest bit (the classic link's printers), otherwise in its highest.
     */
    public static byte[][] toPrintData(boolean inverted, Bitmap bitmap, int gapLength, boolean autoCut) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int top = 0;
        int bottom = height;
        if (autoCut) {
            while (top < bottom && isBlankLine(pixels, width, top)) {
                top++;
            }
            while (bottom > top && isBlankLine(pixels, width, bottom - 1)) {
                bottom--;
            }
        }
        int lineBytes = (width + 7) / 8;
        int lines = bottom - top + Math.max(gapLength, 0);
        byte[][] rows = new byte[Math.max(1, (lines + ROW_LINES - 1) / ROW_LINES)][4 + ROW_LINES * lineBytes];
        for (int r = 0; r < rows.length; r++) {
            rows[r][0] = 3;
            rows[r][3] = ROW_LINES;
            for (int line = 0; line < ROW_LINES; line++) {
                int y = top + r * ROW_LINES + line;
                if (y >= bottom) {
                    break;
                }
                for (int x = 0; x < width; x++) {
                    if (isDot(pixels[y * width + x])) {
                        rows[r][4 + line * lineBytes + x / 8] |= inverted ? 1 << (x % 8) : 0x80 >> (x % 8);
                    }
                }
            }
        }
        return rows;
    }

    /** A copy of the bitmap scaled to width, keeping its aspect. */
    private static int[] scaledPixels(int width, Bitmap bitmap, int[] size) {
        Bitmap scaled = bitmap.getWidth() == width ? bitmap
                : Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        size[0] = scaled.getWidth();
        size[1] = scaled.getHeight();
        int[] pixels = new int[size[0] * size[1]];
        scaled.getPixels(pixels, 0, size[0], 0, 0, size[0], size[1]);
        return pixels;
    }

    /** A bitmap of pure dots: black where dot is set, else white or (keepTransparent) clear where the source is. */
    private static Bitmap dotsBitmap(int width, int height, boolean[] dot, int[] source, boolean keepTransparent) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            out[i] = dot[i] ? Color.BLACK : keepTransparent && Color.alpha(source[i]) < 128 ? Color.TRANSPARENT : Color.WHITE;
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Grey level of a pixel on white paper: clear pixels count as white. */
    private static int paperGray(int color) {
        return Color.alpha(color) < 128 ? 255 : gray(color);
    }

    /** Black dots where the bitmap is darker than threshold (0-255); clear pixels print nothing. */
    public static Bitmap toThresholdBitmap(Bitmap bitmap, int threshold, boolean whiteBackground) {
        int[] size = new int[2];
        int[] pixels = scaledPixels(bitmap.getWidth(), bitmap, size);
        boolean[] dot = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            dot[i] = paperGray(pixels[i]) < threshold;
        }
        return dotsBitmap(size[0], size[1], dot, pixels, !whiteBackground);
    }

    /**
     * Scaled to width and screened with a 4×4 ordered grid, so grey areas print as a regular dot
     * pattern: a pixel prints where it is darker than its grid cell's share of threshold.
     */
    public static Bitmap toGridBitmap(int width, Bitmap bitmap, int threshold, boolean whiteBackground) {
        int[] grid = {0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5};
        int[] size = new int[2];
        int[] pixels = scaledPixels(width, bitmap, size);
        boolean[] dot = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int cell = grid[(i / size[0] % 4) * 4 + i % size[0] % 4];
            dot[i] = paperGray(pixels[i]) * 32 < threshold * (2 * cell + 1);
        }
        return dotsBitmap(size[0], size[1], dot, pixels, !whiteBackground);
    }

    /**
     * Scaled to the print width and dithered (Floyd-Steinberg) to dots, for photos. keepTransparent
     * leaves clear pixels clear, so a template background shows through the preview.
     */
    public static Bitmap toPrintWidthBitmap(int width, Bitmap bitmap, boolean keepTransparent) {
        int[] size = new int[2];
        int[] pixels = scaledPixels(width, bitmap, size);
        int w = size[0];
        int[] error = new int[pixels.length];
        boolean[] dot = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int value = paperGray(pixels[i]) + error[i] / 16;
            dot[i] = value < 128;
            int rest = value - (dot[i] ? 0 : 255);
            int x = i % w;
            if (x + 1 < w) {
                error[i + 1] += rest * 7;
            }
            if (i + w < pixels.length) {
                if (x > 0) {
                    error[i + w - 1] += rest * 3;
                }
                error[i + w] += rest * 5;
                if (x + 1 < w) {
                    error[i + w + 1] += rest;
                }
            }
        }
        return dotsBitmap(w, size[1], dot, pixels, keepTransparent);
    }

    /**
     * Scaled to width on white paper, darker than threshold printing a dot, with the blank lines
     * above the first dot and below the last cut off (a picture with no dot is kept whole).
     */
    public static Bitmap toAutoCutBitmap(int width, Bitmap bitmap, int threshold) {
        Bitmap dots = toThresholdBitmap(bitmap.getWidth() == width ? bitmap
                : Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true), threshold, true);
        int[] pixels = new int[dots.getWidth() * dots.getHeight()];
        dots.getPixels(pixels, 0, dots.getWidth(), 0, 0, dots.getWidth(), dots.getHeight());
        int top = 0;
        int bottom = dots.getHeight();
        while (top < bottom && isBlankLine(pixels, dots.getWidth(), top)) {
            top++;
        }
        while (bottom > top && isBlankLine(pixels, dots.getWidth(), bottom - 1)) {
            bottom--;
        }
        return top == bottom ? dots : Bitmap.createBitmap(dots, 0, top, dots.getWidth(), bottom - top);
    }

    /** The dots as they print: black where {@link #toPrintData} sets a dot, clear elsewhere. */
    public static Bitmap toPreviewBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = isDot(pixels[i]) ? Color.BLACK : Color.TRANSPARENT;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The pad's strokes with each point divided by the pad's height (0..1 from top to bottom). */
    public static List<List<PointF>> getStrokePoints(HandWritingView view) {
        float height = Math.max(1, view.getHeight());
        List<List<PointF>> strokes = new ArrayList<>();
        for (List<PointF> stroke : view.getStrokes()) {
            List<PointF> points = new ArrayList<>();
            for (PointF p : stroke) {
                points.add(new PointF(p.x / height, p.y / height));
            }
            strokes.add(points);
        }
        return strokes;
    }

    /**
     * A handwritten glyph from {@link #getStrokePoints} strokes, black on transparent: the pad's
     * height becomes sizeRatio of the screen width, the pen strokeRatio of that height; the sides
     * are trimmed to the ink. Null without strokes.
     */
    public static Bitmap createStrokeBitmap(float sizeRatio, float strokeRatio, List<List<PointF>> strokes) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (List<PointF> stroke : strokes) {
            for (PointF p : stroke) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
            }
        }
        if (minX > maxX) {
            return null;
        }
        float size = Math.max(8, sizeRatio * Resources.getSystem().getDisplayMetrics().widthPixels);
        float pen = Math.max(1, strokeRatio * size);
        int width = Math.round((maxX - minX) * size + 2 * pen);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.round(size), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pen);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (List<PointF> stroke : strokes) {
            Path path = new Path();
            for (int i = 0; i < stroke.size(); i++) {
                float x = (stroke.get(i).x - minX) * size + pen;
                float y = stroke.get(i).y * size;
                if (i == 0) {
                    path.moveTo(x, y);
                    canvas.drawPoint(x, y, paint);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }
}
