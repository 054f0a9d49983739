package com.pritarel.labeltec.ui.scanpic.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Access to the QQ and WeChat download folders, which Android 11+ hides under Android/data: the
 * user grants it once by picking the folder in the system folder picker; the grant is kept
 * (ScanFilesActivity takes it as persistable) and {@link DocumentLoadTask} reads the folder
 * through it.
 */
public class ScanPermissionHelper {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /** The QQ folder that received files. */
    public static String qqFolder() {
        return Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    }

    /** The WeChat download folder. */
    public static String weChatFolder() {
        return Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/MicroMsg/Download";
    }

    /** The external storage provider's document id of a path on the shared storage, e.g. "primary:Download". */
    public static String documentIdOf(String path) {
        String root = Environment.getExternalStorageDirectory().getPath();
        String relative = path.startsWith(root) ? path.substring(root.length()) : path.replace("/storage/emulated/0", "");
        return "primary:" + (relative.startsWith("/") ? relative.substring(1) : relative);
    }

    /** Whether the folder can be listed directly or through a kept folder grant that covers it. */
    public static boolean isFolderAccessible(Context context, String path) {
        if (new File(path).listFiles() != null) {
            return true;
        }
        String documentId = documentIdOf(path);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && documentId.startsWith(DocumentsContract.getTreeDocumentId(permission.getUri()))) {
                return true;
            }
        }
        return false;
    }

    public static void pickQqFolder(Activity activity, int requestCode) {
        pickFolder(activity, qqFolder(), requestCode);
    }

    public static void pickWeChatFolder(Activity activity, int requestCode) {
        pickFolder(activity, weChatFolder(), requestCode);
    }

    /** Opens the system folder picker at the folder; the picked tree comes back to onActivityResult. */
    private static void pickFolder(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri initial = DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, documentIdOf(path));
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
