/*
 * execute runs load on a ThreadUtil worker and posts the result to a main-looper Handler, where
 * the cancelled flag decides whether the callback runs. load collects every match into one list:
 * walk reads folders through File, addFolder falls back to walkTree over a persisted folder grant,
 * and both recursions stop early once cancelled. The list is sorted once and then split into five
 * tab lists through the TYPES table, which also supplies the extension filter.
 */
package com.pritarel.labeltec.ui.scanpic.helper;

import android.app.Activity;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.pritarel.labeltec.bean.VsonDocument;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.ui.scanpic.ScanFilesActivity;
import com.pritarel.labeltec.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the documents the app can print, off the UI thread, and hands them to the callback on the
 * UI thread as a map by tab: 0 all, 1 PDF, 2 Word, 3 text, 4 PowerPoint and Excel; each list
 * newest first. ALL looks through the shared storage (not hidden or app folders) and the QQ and
 * WeChat download folders; QQ and WECHAT only through their folder. Where a folder can't be read
 * directly (Android/data on Android 11+), it is read through the folder access the user granted
 * ({@link ScanPermissionHelper}).
 */
public class DocumentLoadTask {

    public interface DocumentsLoadedCallback<T> {
        void onDocumentsLoaded(Map<Integer, List<T>> documents);
    }

    /**
     * Each row holds the extension, the MIME type and the tab number; mimeOf matches the first
     * column, and typeOf maps the second to the third.
     */
    private static final String[][] TYPES = {
            {"pdf", "application/pdf", "1"},
            {"doc", "application/msword", "2"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "2"},
            {"txt", "text/plain", "3"},
            {"ppt", "application/vnd.ms-powerpoint", "4"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "4"},
            {"xls", "application/vnd.ms-excel", "4"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "4"}};
    /**
     * Folders at depths 0 to 8 are listed, and deeper ones are skipped.
     */
    private static final int MAX_DEPTH = 8;

    private final ScanFilesActivity.SHOW_TYPE showType;
    private final DocumentsLoadedCallback<VsonDocument> callback;
    private volatile boolean cancelled;

    public DocumentLoadTask(ScanFilesActivity.SHOW_TYPE showType, DocumentsLoadedCallback<VsonDocument> callback) {
        this.showType = showType;
        this.callback = callback;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        ThreadUtil.execute(() -> {
            Map<Integer, List<VsonDocument>> result = load();
            main.post(() -> {
                // This is checked on the main thread just before delivery, so a cancel made any
                // time before it runs suppresses the callback even after the scan has finished.
                if (!cancelled) {
                    callback.onDocumentsLoaded(result);
                }
            });
        });
    }

    /** The callback is not called after this. */
    public void cancel(boolean mayInterrupt) {
        // The flag also makes running walks return at their next folder; the partial result is
        // then not delivered.
        cancelled = true;
    }

    private Map<Integer, List<VsonDocument>> load() {
        List<VsonDocument> found = new ArrayList<>();
        if (showType == ScanFilesActivity.SHOW_TYPE.ALL) {
            // The root walk skips the top-level Android folder, so the QQ and WeChat folders under
            // it are added only by addFolder and never twice.
            walk(Environment.getExternalStorageDirectory(), found, 0);
        }
        if (showType != ScanFilesActivity.SHOW_TYPE.WECHAT) {
            addFolder(ScanPermissionHelper.qqFolder(), found);
        }
        if (showType != ScanFilesActivity.SHOW_TYPE.QQ) {
            addFolder(ScanPermissionHelper.weChatFolder(), found);
        }
        // Sorted newest change date first, for example 1700 before 1500; each tab list keeps this
        // order.
        found.sort((a, b) -> Long.compare(b.getChangeDate(), a.getChangeDate()));
        Map<Integer, List<VsonDocument>> byType = new HashMap<>();
        for (int type = 0; type <= 4; type++) {
            byType.put(type, new ArrayList<>());
        }
        for (VsonDocument document : found) {
            byType.get(0).add(document);
            int type = typeOf(document.getMimeType());
            // Every document goes in tab 0; only those whose MIME type is in TYPES also go in
            // their own tab.
            if (type > 0) {
                byType.get(type).add(document);
            }
        }
        return byType;
    }

    /** Documents in the folder tree, skipping hidden folders and the apps' Android folder. */
    private void walk(File dir, List<VsonDocument> found, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > MAX_DEPTH || cancelled) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Dot folders are skipped at every level, but a folder named Android is skipped
                // only at the root.
                if (!file.getName().startsWith(".") && !(depth == 0 && file.getName().equals("Android"))) {
                    walk(file, found, depth + 1);
                }
            } else {
                String mime = mimeOf(file.getName());
                if (mime != null && file.length() > 0) {
                    found.add(fromFile(file.getPath(), file.lastModified(), file.lastModified(), file.getName(), file.length(), mime));
                }
            }
        }
    }

    private void addFolder(String path, List<VsonDocument> found) {
        File folder = new File(path);
        // A readable folder is walked directly, starting at depth 1, which turns off the root-only
        // Android skip.
        if (folder.listFiles() != null) {
            walk(folder, found, 1);
            return;
        }
        // The grants are read through the tracked activity's content resolver; with no activity,
        // the folder is left out.
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        // A grant covers the folder when the folder's document id starts with the grant's tree id;
        // for example, "primary:Android/data/com.tencent.mm" covers
        // "primary:Android/data/com.tencent.mm/MicroMsg/Download". The first such grant is used.
        String documentId = ScanPermissionHelper.documentIdOf(path);
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            Uri tree = permission.getUri();
            if (permission.isReadPermission() && documentId.startsWith(DocumentsContract.getTreeDocumentId(tree))) {
                DocumentFile dir = DocumentFile.fromTreeUri(activity, tree);
                walkTree(dir, path, found, 0);
                return;
            }
        }
    }

    private void walkTree(DocumentFile dir, String path, List<VsonDocument> found, int depth) {
        if (dir == null || depth > MAX_DEPTH || cancelled) {
            return;
        }
        for (DocumentFile file : dir.listFiles()) {
            // A null name is read as empty, which has no listed extension, so such a file is never
            // added.
            String name = file.getName() == null ? "" : file.getName();
            if (file.isDirectory()) {
                walkTree(file, path + "/" + name, found, depth + 1);
            } else if (mimeOf(name) != null && file.length() > 0) {
                // The stored path is built from the given folder path and the names walked, while
                // the URI is the document's own.
                found.add(new VsonDocument(path + "/" + name, file.getUri().toString(), name, mimeOf(name),
                        file.length(), file.lastModified(), file.lastModified()));
            }
        }
    }

    /** The MIME type of a printable document's name, or null for other files. */
    public static String mimeOf(String name) {
        // The match ignores case, so "Report.PDF" gives application/pdf.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String[] type : TYPES) {
            if (lower.endsWith("." + type[0])) {
                return type[1];
            }
        }
        return null;
    }

    private static int typeOf(String mime) {
        for (String[] type : TYPES) {
            if (type[1].equals(mime)) {
                return Integer.parseInt(type[2]);
            }
        }
        return 0;
    }

    public static VsonDocument fromFile(String path, Long changeDate, Long createDate, String name, long size, String mime) {
        // Builds a file URI from the path, for documents found through File.
        return new VsonDocument(path, Uri.fromFile(new File(path)).toString(), name, mime, size, changeDate, createDate);
    }
}
