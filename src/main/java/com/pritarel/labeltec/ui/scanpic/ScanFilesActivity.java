/*
 * Lists documents on the device grouped into five type tabs and opens a chosen one in a viewer
 * picked by its MIME type. onCreateContent takes SHOW_TYPE from the launching intent or from saved
 * state, disables the tab group, and once permission is granted runs a DocumentLoadTask whose
 * callback stores the per-group map and shows group 0. Switching tabs copies one group into the
 * list that the adapter shares with this class. The layoutQQ and layoutWeChat rows start another
 * instance filtered by SHOW_TYPE, but on Android 11 and above an unreadable folder leads first to
 * a help page, then a confirmation dialog, then a folder picker whose grant triggers a reload.
 * Files arriving through ACTION_VIEW or ACTION_SEND are resolved to a local path, opened in a
 * viewer, and this activity finishes.
 */
package com.pritarel.labeltec.ui.scanpic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.VsonDocument;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.main.WebViewActivity;
import com.pritarel.labeltec.ui.scanpic.adapter.DocumentListAdapter;
import com.pritarel.labeltec.ui.scanpic.helper.DocumentLoadTask;
import com.pritarel.labeltec.ui.scanpic.helper.ScanPermissionHelper;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.PermissionUtils;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;
import com.pritarel.labeltec.widget.dialog.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 历史文件界面
 */
public class ScanFilesActivity extends BaseActivity {

    /**
     * Request codes for activities started for a result; onActivityResult tells the flows apart
     * only by these values, so they must stay distinct.
     */
    private static final int MANAGE_STORAGE_REQUEST = 9091;
    private static final int QQ_FOLDER_PICK_REQUEST = 9092;
    private static final int WECHAT_FOLDER_PICK_REQUEST = 9093;

    /**
     * Passed to the help page; when it returns, the code decides which folder the confirmation
     * dialog names and which folder picker opens.
     */
    private static final int QQ_PERMISSION_REQUEST = 9094;
    private static final int WECHAT_PERMISSION_REQUEST = 9095;

    @BindView(R.id.ll_scan_files_qq)
    LinearLayout layoutQQ;
    @BindView(R.id.ll_scan_files_wechat)
    LinearLayout layoutWeChat;
    @BindView(R.id.rgs_scan_files)
    RadioGroup mRgbsFiles;
    @BindView(R.id.rg_scan_file_mode)
    RadioGroup mScanFileRgModes;
    @BindView(R.id.rcv_scan_files)
    RecyclerView mRcvFiles;

    /**
     * The adapter is built on the same documents list instance; showDocumentsOfType changes that
     * list in place and notifies the adapter, so assigning a new list would leave the adapter on
     * the old one.
     */
    private DocumentListAdapter documentAdapter;
    private List<VsonDocument> documents;

    /**
     * True when the first option of the mode group is checked; every change to that group is
     * written to AppPrefs.
     */
    private boolean fileModeFlag = false;
    public enum SHOW_TYPE {QQ, WECHAT, ALL}

    /**
     * Which source this instance lists; every DocumentLoadTask gets it, and it is saved and
     * restored across recreation.
     */
    private SHOW_TYPE showType = SHOW_TYPE.ALL;
    private DocumentLoadTask.DocumentsLoadedCallback<VsonDocument> loadCallback;
    /**
     * Load result keyed by tab index 0 to 4; stays null until the first load finishes, so
     * showDocumentsOfType does nothing before then.
     */
    private Map<Integer, List<VsonDocument>> documentsByType;
    /**
     * Created in the permission callback, cancelled in onDestroy, and rebuilt after the storage or
     * folder grant returns.
     */
    private DocumentLoadTask loadTask;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_scan_files;
    }

    @Override
    public int getTitleBarId() {
        return R.id.tb_scan_files;
    }

    @Override
    public void initData() {
        // Restores the stored mode: child 0 of the mode group stands for true and child 1 for
        // false. The listener is attached only after this check, so restoring does not write the
        // preference back.
        if (AppPrefs.isFileOpenDetailSet(activity)) {
            fileModeFlag = true;
            RadioButton rbtn = (RadioButton) mScanFileRgModes.getChildAt(0);
            rbtn.setChecked(true);

        } else {
            RadioButton rbtn = (RadioButton) mScanFileRgModes.getChildAt(1);
            rbtn.setChecked(true);
            fileModeFlag = false;
        }

        mScanFileRgModes.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb1_scan_file_mode) {
                fileModeFlag = true;
            } else if (checkedId == R.id.rb2_scan_file_mode) {
                fileModeFlag = false;
            }

            AppPrefs.setFileOpenDetailSet(activity, fileModeFlag);
        });

        mRcvFiles.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        documents = new ArrayList<>();
        documentAdapter = new DocumentListAdapter(activity, documents);
        documentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a click that arrives after the list has been cleared.
                if (documents.isEmpty()) {
                    return;
                }
                VsonDocument document = documents.get(position);
                // On Android 11 and above, a path under Android/data/ is replaced by a file that
                // FileUtil builds from the document's content URI in the Documents directory; if
                // that returns null, the original path is kept.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R&&document.getPath().contains("Android/data/")){
                    File file = FileUtil.getFileFromUri(Uri.parse(document.getqContentUri()), Environment.DIRECTORY_DOCUMENTS, document.getTitle(), context);
                    if(file != null){
                        document.setPath(file.getAbsolutePath());
                    }
                }
                // This is the same object as document, so the viewer receives the updated path.
                openDocument(documents.get(position));
            }

            @Override
            public void onItemLongClick() {

            }
        });
        mRcvFiles.setAdapter(documentAdapter);
    }


    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        // Tab changes go through onFileTypeChanged; the QQ and WeChat rows open their folders
        // through click streams.
        mRgbsFiles.setOnCheckedChangeListener((group, checkedId) -> onFileTypeChanged(group, checkedId));
        clicksOfId(R.id.ll_scan_files_qq).subscribe(o -> {
            openQqFolder(o);
        });

        clicksOfId(R.id.ll_scan_files_wechat).subscribe(o -> {
            openWeChatFolder(o);
        });
    }

    /**
     * Maps each of the five tab ids to group index 0 to 4; any other id leaves the list as it is.
     */
    private void onFileTypeChanged(@NonNull RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb1_scan_files:
                showDocumentsOfType(0);
                break;
            case R.id.rb2_scan_files:
                showDocumentsOfType(1);
                break;
            case R.id.rb3_scan_files:
                showDocumentsOfType(2);
                break;
            case R.id.rb4_scan_files:
                showDocumentsOfType(3);
                break;
            case R.id.rb5_scan_files:
                showDocumentsOfType(4);
                break;
        }
    }

    /**
     * Drops the result if the activity is finishing or its views are already unbound; otherwise it
     * enables the tabs, hides the loading popup and shows group 0.
     */
    private void onDocumentsLoaded(Map loadResult) {
        if (!isFinishing() && mRgbsFiles != null) {
            documentsByType = loadResult;
            mRgbsFiles.setEnabled(true);
            getPopupHelper().hideLoading();
            showDocumentsOfType(0);
        }

    }

    /**
     * Clears the list first, so a missing, null or empty group shows as empty. The size check
     * assumes the keys run from 0 to size-1; for example, with three groups a request for type 4
     * fails the check and leaves the list empty.
     */
    private void showDocumentsOfType(int type) {
        if (documentsByType == null) return;
        documents.clear();
        if (documentsByType.size() > type) {
            List<VsonDocument> documentsByType2 = documentsByType.get(type);
            if (!isListEmpty(documentsByType2)) {
                documents.addAll(documentsByType2);
            }
        }
        documentAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the exact MIME string: pdf, plain text, Word, presentation and spreadsheet
     * types each map to a viewer. Any other type hits default and nothing opens.
     */
    private void openDocument(VsonDocument document) {
        String mimeType = document.getMimeType();
        switch (mimeType) {
            case "application/pdf":
                startDetailActivity(ScanFilePdfDetailActivity.class, document);
                break;
            case "text/plain":
                startDetailActivity(ScanFileTxtDetailActivity.class, document);
                break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
            case "application/msword":
                startDetailActivity(ScanFileWordDetailActivity.class, document);
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
            case "application/mspowerpoint":
            case "application/vnd.ms-powerpoint":
                startDetailActivity(ScanFilePptDetailActivity.class, document);
                break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
            case "application/vnd.ms-excel":
            case "application/x-excel":
                // Spreadsheets share the presentation viewer
                startDetailActivity(ScanFilePptDetailActivity.class, document);
                break;
            default:
                break;
        }
    }

    /**
     * The document is placed inside a Bundle, and that Bundle goes into the intent, both under the
     * key "file_bean", so a detail activity must first read the Bundle extra and then the
     * parcelable from it. Setting the document class's class loader lets the Bundle find
     * VsonDocument when it unparcels it.
     */
    private void startDetailActivity(Class<?> activityClass, VsonDocument document) {
        Intent intent = new Intent(activity, activityClass);
        Bundle bundle = new Bundle();
        bundle.putParcelable("file_bean", document);
        bundle.setClassLoader(document.getClass().getClassLoader());
        intent.putExtra("file_bean", bundle);
        activity.startActivity(intent);
    }



    /**
     * On Android 11 and above, the folder is checked first. If it is readable, a new
     * ScanFilesActivity starts with SHOW_TYPE.QQ; if not, the help page opens under
     * QQ_PERMISSION_REQUEST, and its return leads to the folder-picker dialog. On earlier versions
     * the filtered list starts at once.
     */
    private void openQqFolder(Object o) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ScanPermissionHelper.isFolderAccessible(context, "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")) {
                Intent intent1 = new Intent(activity, ScanFilesActivity.class);
                intent1.putExtra("SHOW_TYPE", SHOW_TYPE.QQ);
                activity.startActivity(intent1);
            } else {
                openHelpPage(QQ_PERMISSION_REQUEST);
            }
        } else {
            Intent intent1 = new Intent(activity, ScanFilesActivity.class);
            intent1.putExtra("SHOW_TYPE", SHOW_TYPE.QQ);
            activity.startActivity(intent1);
        }
    }

    /**
     * Follows the same steps as openQqFolder but uses the WeChat folder, SHOW_TYPE.WECHAT and
     * WECHAT_PERMISSION_REQUEST.
     */
    private void openWeChatFolder(Object o) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ScanPermissionHelper.isFolderAccessible(context, "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download")) {
                Intent intent1 = new Intent(activity, ScanFilesActivity.class);
                intent1.putExtra("SHOW_TYPE", SHOW_TYPE.WECHAT);
                activity.startActivity(intent1);
            } else {
                openHelpPage(WECHAT_PERMISSION_REQUEST);
            }
        } else {
            Intent intent1 = new Intent(activity, ScanFilesActivity.class);
            intent1.putExtra("SHOW_TYPE", SHOW_TYPE.WECHAT);
            activity.startActivity(intent1);
        }
    }

    /**
     * Opens the scan help page in WebViewActivity for a result, choosing the Chinese or English
     * page through AppUtil.isChinese; the request code decides what onActivityResult does next.
     */
    private void openHelpPage(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.scan_file_help_title));
        bundle.putString("url", AppUtil.isChinese(context) ? "https://docs.example/help/documentScanHelp_cn.html" : "https://docs.example/help/documentScanHelp_en.html");

        startActivityForResultWithBundle(WebViewActivity.class, requestCode, bundle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from the all-files access settings screen, with the result code not checked.
        // loadTask was already built in onGranted before that screen opened, so it is cancelled
        // and replaced by a new task for the same showType instead of being executed again.
        if (MANAGE_STORAGE_REQUEST == requestCode) {
            getPopupHelper().showLoading("...");
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = new DocumentLoadTask(showType, loadCallback);
                loadTask.execute();
            }

            return;
        }

        // The help page has returned, with any result code. The dialog message is the permission
        // text followed by the folder path, and confirming opens the matching folder picker under
        // the matching pick request code.
        if (QQ_PERMISSION_REQUEST == requestCode || WECHAT_PERMISSION_REQUEST == requestCode) {
            showConfirmDialogWithListener(getString(QQ_PERMISSION_REQUEST == requestCode ? R.string.scan_file_qq_permission : R.string.scan_file_wechat_permission).concat(QQ_PERMISSION_REQUEST == requestCode ? "/sdcard/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/" : "/sdcard/Android/data/com.tencent.mm/MicroMsg/Download/"), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        if (QQ_PERMISSION_REQUEST == requestCode) {
                            ScanPermissionHelper.pickQqFolder(activity, QQ_FOLDER_PICK_REQUEST);
                        } else {
                            ScanPermissionHelper.pickWeChatFolder(activity, WECHAT_FOLDER_PICK_REQUEST);
                        }
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
            return;
        }

        // A successful folder pick: the tree URI comes from the returned intent, the grant is
        // persisted, and the documents are loaded again.
        if (resultCode == RESULT_OK && (requestCode == QQ_FOLDER_PICK_REQUEST || requestCode == WECHAT_FOLDER_PICK_REQUEST)) {
            Uri treeUri = null;

            if (data != null) {
                treeUri = data.getData();
            }

            if (treeUri != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Save the permission
                    int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }
                getPopupHelper().showLoading("...");
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = new DocumentLoadTask(showType, loadCallback);
                    loadTask.execute();
                }
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending load from running its callback after destruction;
        // onDocumentsLoaded also checks isFinishing.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        if (isFirstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                // An intent without the extra lists every source (ALL).
                showType = intent.hasExtra("SHOW_TYPE") ? (SHOW_TYPE) intent.getSerializableExtra("SHOW_TYPE") : SHOW_TYPE.ALL;
                // Shared or viewed files are handled only on first creation and in onNewIntent, so
                // recreating the activity does not reopen them.
                handleIncomingIntent(getIntent());
            }

        } else {
            // On recreation, showType comes from the value stored in onSaveInstanceState.
            showType = (SHOW_TYPE) savedInstanceState.getSerializable("showType");// 从后台进入前台

        }

        // Filtered instances get a title for their source; only the ALL view makes the two source
        // rows visible.
        if (showType == SHOW_TYPE.QQ) {
            setTitle(R.string.txt_scan_files_qq);

        } else if (showType == SHOW_TYPE.WECHAT) {
            setTitle(R.string.txt_scan_files_wechat);

        } else {
            layoutQQ.setVisibility(View.VISIBLE);
            layoutWeChat.setVisibility(View.VISIBLE);
        }
        // The tabs stay disabled until onDocumentsLoaded enables them, so the user cannot switch
        // groups before any data exists.
        mRgbsFiles.setEnabled(false);
        // Stored in a field so the tasks rebuilt in onActivityResult reuse the same callback into
        // onDocumentsLoaded.
        loadCallback = new DocumentLoadTask.DocumentsLoadedCallback<VsonDocument>() {
            @Override
            public void onDocumentsLoaded(Map loadResult) {
                ScanFilesActivity.this.onDocumentsLoaded(loadResult);
            }
        };

        // The load starts only after permission is granted. On Android 11 and above without
        // all-files access, a dialog leads to this package's system settings page, and the return
        // is handled under MANAGE_STORAGE_REQUEST. Cancelling that dialog leaves the list empty
        // and the tabs disabled.
        requestPermission(false, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                loadTask = new DocumentLoadTask(showType, loadCallback);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        getPopupHelper().showLoading("...");
                        loadTask.execute();
                    } else {
                        showConfirmDialogWithListener(getString(R.string.scan_file_sd_permission), new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, MANAGE_STORAGE_REQUEST);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });

                    }
                } else {
                    getPopupHelper().showLoading("...");
                    loadTask.execute();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // This is the value that onCreateContent reads back when isFirstCreate is false.
        outState.putSerializable("showType", showType);
        super.onSaveInstanceState(outState);
    }

    /**
     * The title bar's right button opens the common-problems help page in the matching language,
     * without waiting for a result.
     */
    @Override
    public void onRightClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.scan_file_help_title));
        bundle.putString("url", AppUtil.isChinese(context) ? "https://docs.example/help/documentCommonProblems_cn.html" : "https://docs.example/help/documentCommonProblems_en.html");

        startActivityWithBundle(WebViewActivity.class, bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIncomingIntent(intent);
    }

    /**
     * Acts only on ACTION_VIEW or ACTION_SEND intents that carry a MIME type, taking the URI from
     * the data field or else from EXTRA_STREAM. It returns early on an unresolvable path, an empty
     * name, an unaccepted extension, a MIME type that cannot be found, or a zero-length file.
     * Otherwise it opens the document and finishes, so the shared file replaces this list on
     * screen.
     */
    public void handleIncomingIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        if (type != null && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action))) {
            Uri fileUri = intent.getData();
            if (fileUri == null) {
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            String filePath = resolvePath(AppContext.getInstance(), fileUri);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }


            AppContext.getInstance().ensurePtService();
            File file = new File(filePath);
            String fileName = file.getName();
            if (TextUtils.isEmpty(fileName)) {
                return;
            }

            // The name is lowercased before the comparisons, so "Report.PDF" matches ".pdf"; only
            // Word, text and PDF extensions get through here.
            if (fileName.toLowerCase().endsWith(".doc") || fileName.toLowerCase().endsWith(".docx") || fileName.toLowerCase().endsWith(".txt") || fileName.toLowerCase().endsWith(".pdf")) {
                // The MIME type comes from the content resolver for the URI; if that is empty,
                // DocumentLoadTask guesses it from the file name.
                String mime = getContentResolver().getType(fileUri);
                if (TextUtils.isEmpty(mime)) {
                    mime = DocumentLoadTask.mimeOf(fileName);
                }

                if (TextUtils.isEmpty(mime)) {
                    return;
                }
                // Both the change date and the create date come from the file's last-modified
                // time.
                Long changeDate = file.lastModified();
                Long createDate = file.lastModified();
                long size = file.length();
                if (size == 0) {
                    return;
                }


                VsonDocument document = DocumentLoadTask.fromFile(filePath, changeDate, createDate, fileName, size, mime);

                openDocument(document);
                finish();
            }


        }
    }

    private String resolvePath(Context context, Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        String path;

        switch (uri.getScheme()) {
            case ContentResolver.SCHEME_CONTENT:
                path = resolveContentPath(context, uri);
                break;
            case ContentResolver.SCHEME_FILE:
            default:
                path = new File(uri.getPath()).getAbsolutePath();
                break;
        }

        return path;
    }

    /**
     * Queries the DATA and DISPLAY_NAME columns. When the provider exposes DATA, its value is the
     * path; otherwise the content is copied into the external cache under the display name. An
     * empty cursor leaves the result null.
     */
    private String resolveContentPath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }

        String filePath = null;
        String[] filePathCol = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(uri, filePathCol, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                // First try to read native file path
                int column = cursor.getColumnIndex(filePathCol[0]);
                if (column > -1) {
                    filePath = cursor.getString(column);
                } else {
                    // Else try to copy a stream to a temporary file
                    filePath = copyContentToCache(context, uri, cursor.getString(cursor.getColumnIndex(filePathCol[1])));
                }
            }
            cursor.close();
        }
        return filePath;
    }

    /**
     * Copies only URIs that have an authority; any exception leaves the result null, which the
     * caller treats as nothing to open. The input stream is closed here and the output stream in
     * copyStreamToFile.
     */
    private String copyContentToCache(Context context, Uri uri, String filePath) {
        String newPath = null;
        if (null != uri.getAuthority()) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File cache = copyStreamToFile(context, inputStream, filePath);
                newPath = cache.getPath();
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return newPath;
    }

    /**
     * Keeps only the last path component of the given name and rejects empty, "." and ".." names,
     * so for example "../x/report.pdf" becomes report.pdf in the external cache directory. A null
     * stream returns null.
     */
    private File copyStreamToFile(Context context, InputStream inputStream, String filePath) throws IOException {
        if (inputStream != null) {
            byte[] buffer = new byte[8192];
            String fileName = new File(filePath).getName();
            if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                throw new IOException("Invalid file name: " + filePath);
            }
            File file = new File(context.getExternalCacheDir(), fileName);
            // A cached file with the same name is deleted first, so two shared files with the same
            // display name reuse one cache path.
            if (file.exists()) {
                file.delete();
            }

            OutputStream output = new FileOutputStream(file);
            try {
                int size = 0;
                // Copies in 8192-byte chunks until read returns -1 at the end of the stream,
                // writing only the count actually read each time.
                while ((size = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
                output.flush();
            } finally {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        } else {
            return null;
        }
    }
}
