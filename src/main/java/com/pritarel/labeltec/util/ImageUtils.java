package com.pritarel.labeltec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's saved pictures (in the app's Pictures folder) and picture processing.
 */
public class ImageUtils {

    /** A new picture name from the current time, e.g. "20240131093005123". */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** Saves the bitmap as PNG under the name in the Pictures folder and returns its path (null on failure). */
    public static String saveBitmap(Context context, String name, Bitmap bitmap) {
        return saveBitmap(context, name, false, bitmap);
    }

    /** As {@link #saveBitmap(Context, String, Bitmap)}; inCache puts it in the cache folder instead (e.g. to share it). */
    public static String saveBitmap(Context context, String name, boolean inCache, Bitmap bitmap) {
        File dir = inCache ? context.getExternalCacheDir() : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String fileName = name.endsWith(".png") || name.endsWith(".jpg") ? name : name + ".png";
        String path = new File(dir, fileName).getPath();
        if (!BitmapUtils.saveBitmap(bitmap, path)) {
            return null;
        }
        if (!inCache) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
        return path;
    }

    /** Deletes a saved picture. */
    public static void deleteImage(Context context, String path) {
        if (path != null && new File(path).delete()) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    /** The picture at a path or content Uri; null when it can't be read. */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        if (!path.startsWith("content://")) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The picture scaled to the width, keeping its aspect ratio; null when it can't be read. */
    public static Bitmap decodeScaledBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || width <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, options.outWidth / width);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null
                : Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The bitmap scaled to the width and JPEG-compressed, lowering the quality until it fits in
     * maxKb (or the quality reaches 10).
     */
    public static Bitmap compressToTargetSize(int width, Bitmap bitmap, int maxKb, boolean recycleSource) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycleSource && scaled != bitmap) {
            bitmap.recycle();
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Black and white: pixels darker than the threshold (0-255) turn black, the others white
     * (swapped when inverted); transparent pixels stay transparent.
     */
    public static Bitmap applyClarity(Bitmap bitmap, int threshold, boolean inverted) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            if (Color.alpha(p) < 128) {
                pixels[i] = Color.TRANSPARENT;
                continue;
            }
            int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            pixels[i] = (gray < threshold) != inverted ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
