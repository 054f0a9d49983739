package com.pritarel.labeltec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Files on the device: listing a folder, reading text, copying assets and content Uris.
 */
public class FileUtil {

    private static final FileUtil INSTANCE = new FileUtil();

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /** Deletes the file; false when it could not be deleted. */
    public boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** The names of the files in the folder, sorted; empty when it is missing. */
    public static List<String> listFileNames(String dirPath) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        names.sort(null);
        return names;
    }

    /** The full paths of the files in the folder, sorted by name; empty when it is missing. */
    public static List<String> listPaths(String dirPath) {
        List<String> paths = new ArrayList<>();
        for (String name : listFileNames(dirPath)) {
            paths.add(new File(dirPath, name).getPath());
        }
        return paths;
    }

    /** The file's text in the given charset, or null when it can't be read. */
    public static String readFile(String path, String charsetName) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), charsetName);
        } catch (IOException e) {
            LogUtil.e("FileUtil", "read " + path + ": " + e);
            return null;
        }
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies every file of an assets folder into the destination folder. */
    public static void copyAssetDir(Context context, String assetDir, String destDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null) {
                return;
            }
            new File(destDir).mkdirs();
            for (String name : names) {
                try (InputStream in = context.getAssets().open(assetDir + "/" + name)) {
                    copy(in, new File(destDir, name));
                }
            }
        } catch (IOException e) {
            LogUtil.e("FileUtil", "copy assets " + assetDir + ": " + e);
        }
    }

    /**
     * The file path behind a file or media content Uri; for another content Uri (another app's
     * FileProvider), the path of a copy of its content in the app's pictures; null when that fails.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.e("FileUtil", "path of " + uri + ": " + e);
        }
        File copy = getFileFromUri(uri, Environment.DIRECTORY_PICTURES, new File(uri.getLastPathSegment()).getName(), context);
        return copy == null ? null : copy.getPath();
    }

    /**
     * Copies the Uri's content to the app's own files folder of the given type (e.g.
     * Environment.DIRECTORY_PICTURES) under the name; null when that fails.
     */
    public static File getFileFromUri(Uri uri, String dirType, String name, Context context) {
        File file = new File(context.getExternalFilesDir(dirType), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, file);
            return file;
        } catch (IOException | RuntimeException e) {
            LogUtil.e("FileUtil", "copy " + uri + ": " + e);
            return null;
        }
    }

    /** Reads all before the destination is opened (and emptied), so a file copied onto itself keeps its content. */
    private static void copy(InputStream in, File dest) throws IOException {
        byte[] data = readAll(in);
        try (OutputStream out = new FileOutputStream(dest)) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
