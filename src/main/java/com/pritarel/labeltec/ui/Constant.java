/*
 * Holds app-wide constants and a few mutable shared settings: server and document addresses, font
 * file names, intent extra and broadcast action keys, storage paths, request codes, timing values,
 * small enums whose integer values encode label print options, and helpers that classify a content
 * Uri by its authority. Several paths are computed in static initializers from
 * AppContext.getInstance(), so the application context must exist before any member of this class
 * is first touched. Fields declared without final (the base URLs, cachePath, productCode,
 * cropOutputUri and the timing values) are global state that any class may reassign at runtime.
 */
package com.pritarel.labeltec.ui;

import android.net.Uri;
import android.os.Environment;

/**
 * Description: 全局常量
 */
public class Constant {

    /**
     * Not final, so the API root can be replaced at runtime, and readers see whatever was last
     * assigned. It ends with a slash, so relative paths can be appended directly.
     */
    public static String apiBaseUrl = "https://api.cloud-service.example:16082/";

    public static String resourcesBaseUrl = "http://resources.cloud-service.example/";

    /**
     * Never assigned here, so it stays null until other code sets it; read it only after that
     * setup has run.
     */
    public static String cachePath;

    /**
     * Bare font file names with no directory part. Some contain spaces or non-ASCII characters, as
     * nixgonFontsTtfFile and fontFileHangulA do, so code that builds paths or URLs from them must
     * not assume plain ASCII.
     */
    public static final String bmDohyeonTtfFile = "BMDOHYEON_TTF_1.ttf";

    public static final String jalnanTtfFile = "JALNAN_2.ttf";

    public static final String nanumSquareBTtfFile = "NANUMSQUAREB_1.ttf";

    public static final String nanumSquareEbTtfFile = "NANUMSQUAREEB_1.ttf";

    public static final String nanumSquareLTtfFile = "NANUMSQUAREL_1.ttf";

    public static final String nanumSquareRTtfFile = "NANUMSQUARER_1.ttf";

    public static final String nixgonFontsTtfFile = "NIXGONFONTS B 2.0_1.ttf";

    /**
     * Evaluated once during class initialization: getExternalFilesDir(DIRECTORY_PICTURES) on the
     * app context, with /serial_number.png appended. getExternalFilesDir can return null when
     * shared storage is unavailable; getPath() then throws and class initialization fails.
     */
    public static final String serialNumberImagePath = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath().concat("/serial_number.png");

    public static final String sdSwaggerTtfFile = "SDSWAGGERTTF_2.ttf";

    public static final String ssFlowerRoadTtfFile = "SSFLOWERROADREGULAR_2.ttf";

    public static final String fontFileHangulA = "문체부 쓰기 정자_2.ttf";

    public static final String fontFileHangulB = "나눔손글씨붓.ttf";

    public static final String fontFileHangulC = "잘풀리는하루OTF_Medium.otf";

    public static final String bmDohyeonOtfFile = "BMDOHYEON_otf.otf";

    public static final String bmYeonsungOtfFile = "BMYEONSUNG_otf.otf";

    public static final String kccMurukmurukOtfFile = "KCCMurukmuruk.otf";

    /**
     * Each document comes as a Chinese (Cn) and English (En) pair. PermissionActivity picks
     * between them from the device locale.
     */
    public static final String serviceAgreementCnUrl = "https://files.cloud-service.example/docs/serviceAgreement_cn.html";
    public static final String serviceAgreementEnUrl = "https://files.cloud-service.example/docs/serviceAgreement_en.html";
    public static final String privacyPolicyCnUrl = "https://files.cloud-service.example/docs/privacyPolicy_cn.html";
    public static final String privacyPolicyEnUrl = "https://files.cloud-service.example/docs/privacyPolicy_en.html";
    public static final String commonProblemsDocCnUrl = "https://files.cloud-service.example/docs/DocumentCommonProblems_cn.html";
    public static final String commonProblemsDocEnUrl = "https://files.cloud-service.example/docs/DocumentCommonProblems_en.html";
    public static final String commonProblemCnUrl = "https://files.cloud-service.example/docs/commonProblem_cn.html";
    public static final String commonProblemEnUrl = "https://files.cloud-service.example/docs/commonProblem_en.html";
    /**
     * Reference pages for the platform BLE scanner's startScan, again as a Chinese/English pair.
     */
    public static final String bleScanDocCnUrl = "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)";
    public static final String bleScanDocEnUrl = "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)";

    /**
     * Mutable rather than final, so it can be replaced at runtime.
     */
    public static String productCode = "109";

    /**
     * These actions and keys are matched as exact strings, so senders and receivers must share
     * these constants instead of retyping the literals.
     */
    public static final String picMainAddAction = "PIC_main.add";

    public static final String picMainDeleteAction = "PIC_main.delete";

    public static final String picMainRefreshAction = "PIC_main.refresh";

    public static final String feedInfoKey = "FEED_INFO";

    public static final String doTypeKey = "DO_TYPE";

    public static final String doTypeFromAlbumKey = "DO_TYPE_FROM_ALBUM";

    public static final String autoRecognizeKey = "auto_recognize";

    /**
     * Absolute paths in both the /storage/emulated/0 and the /sdcard form. The WithSlash variants
     * end in a separator and the others do not, so a prefix check against a file path must use the
     * variant whose trailing slash matches.
     */
    public static final String qqReceiveDir = "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";

    public static final String qqReceiveDirWithSlash = "/sdcard/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/";

    public static final String wechatDownloadDir = "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download";

    public static final String wechatDownloadDirWithSlash = "/sdcard/Android/data/com.tencent.mm/MicroMsg/Download/";

    public static final String weixinDownloadDir = "/sdcard/Download/WeiXin/";

    public static final String downloadDir = "/sdcard/Download/";

    public static final String documentsDir = "/sdcard/Documents/";

    public static final int modeOne = 1;

    public static final int modeTwo = 2;

    public static final int modeThree = 3;

    public static final int flagTwo = 2;

    public static final String imgLePrefix = "IMG_LE_";

    /**
     * Activity request codes. All six values (10086, 10087, 5000, 5001, 1000, 1001) are distinct,
     * so one onActivityResult can tell the requests apart.
     */
    public static final int requestCodeOne = 10086;

    public static final int requestCodeTwo = 10087;

    public static final int maskLow = 10752;

    public static final int maskHigh = 17408;

    public static final String fileProviderSuffix = ".fileprovider";

    /**
     * Shared holder for a Uri, null until assigned. A later assignment from any screen overwrites
     * an earlier one.
     */
    public static Uri cropOutputUri;

    /**
     * Computed at class load from getExternalCacheDir(), so the system may clear its contents like
     * any cache. The trailing slash lets a file name be appended directly.
     */
    public static final String labelTemplateListDirPath = AppContext.getInstance().getExternalCacheDir().getAbsolutePath().concat("/LabelTemplateList/");

    /**
     * fontDirPath and otaDirPath both sit under the app's external Downloads files directory, in
     * font/ and ota/ subfolders, and each ends with a slash.
     */
    public static final String fontDirPath = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath().concat("/font/");

    public static final String otaDirPath = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath().concat("/ota/");

    public static final String labelTemplateDetailKey = "label_template_detail";

    public static final String labelCreateSizeUnchangedKey = "label_create_size_unchanged";

    public static final String labelCreateNameKey = "label_create_name";

    public static final String labelCreateWidthKey = "label_create_width";

    public static final String labelCreateHeightKey = "label_create_height";

    public static final String labelCreateDiameterKey = "label_create_diameter";

    public static final String labelCreateRotateKey = "label_create_rotate";

    public static final String labelCreatePaperShapeKey = "label_create_paper_shape";

    public static final String labelCreateKeepCornerKey = "label_create_keep_corner";

    public static final String labelCreatePaperTypeKey = "label_create_paper_type";

    public static final String labelCreatePaperGapIntervalKey = "label_create_paper_gap_interval";

    public static final String labelCreateOrSettingsKey = "label_create_or_settins";

    public static final String labelCreateDeviceKey = "label_create_device";

    public static final String labelFrameResNameKey = "label_frame_res_name";

    public static final String labelFrameResIdKey = "label_frame_res_id";

    public static final String labelEditDraftIdKey = "label_edit_draft_id";

    public static final String labelEditTemplateAttrsKey = "label_edit_template_attrs";

    public static final String defaultBtWidthKey = "default_bt_with_str";

    public static final String defaultBtHeightKey = "default_bt_height_str";

    public static final int requestCodeThree = 5000;

    public static final int requestCodeFour = 5001;

    public static final int requestCodeFive = 1000;

    public static final int requestCodeSix = 1001;

    public static final String labelEditScanResultKey = "label_edit_scan_result";

    public static final String recentUsedLabelTemplateKey = "recent_used_label_template";

    public static final String labelTecEditAction = "labeltecedit";

    public static final String labelTecShareAction = "labeltecshare";

    public static final String fileBeanKey = "file_bean";

    public static final String scheduleTableStyleKey = "schedule_table_style";

    public static final String stickyNoteStyleKey = "sticky_note_style";

    public static final String listTodoStyleKey = "list_todo_style";

    public static final String listTodoItemStyleKey = "list_todo_item_style";

    public static final String visitingCardStyleKey = "visiting_card_style";

    public static final String replaceCardStyleKey = "replace_card_style";

    /**
     * Printer type codes kept as strings, so they must be compared with string equality, not
     * numerically.
     */
    public static final String ptTypeCode9503 = "9503";

    public static final String ptTypeCode9501 = "9501";

    public static final String treasureBoxTemplateIndexKey = "treasure_box_template_index";

    public static final String treasureBoxTextIndexKey = "treasure_box_text_index";

    public static final String printDoPrintErrorKey = "print_do_print_error";

    public static final String printPreviewTitleKey = "print_preview_title";

    public static final String printPreviewPicPathKey = "print_preview_pic_path";

    public static final String printPreviewPicShowKey = "print_preview_pic_show";

    public static final String printPreviewHideRotationKey = "print_preview_hide_rotation";

    public static final String userPtTypeKey = "user_pt_type";

    public static final String userPtJumpMainKey = "user_pt_jump_main";

    public static final String printOtaProgressUpdateAction = "PRINT_OTA_PROGRESS_UPDATE";

    public static final float defaultStrokeWidth = 8.5f;

    public static final String errorSubjectsAddAction = "ERROR_SUBJECTS_ADD";

    public static final String errorSubjectsChangeAction = "ERROR_SUBJECTS_CHANGE";

    public static final String ptOtaRefuseAction = "DO_PT_OTA_REFUSE";

    public static final String ptOtaUpdatePathAction = "DO_PT_OTA_UPDATE_PATH";

    /**
     * Built with a fully qualified class-style prefix, which makes a clash with the short keys
     * above unlikely.
     */
    public static final String mubanToCropImgPathKey = "com.pritarel.labeltec.ui.fragment.device.LpImgCropActivity.MUBAN_TO_CROP_IMG_PATH";

    public static final String btStateOnAction = "Constant.BT_STATE_ON";

    public static final String btStateOffAction = "Constant.BT_STATE_OFF";

    /**
     * Milliseconds a scan for printers runs before its results are reported.
     */
    public static final long SCAN_TIMEOUT = 6000;

    /**
     * Timing values in milliseconds, left non-final so they can be changed at runtime;
     * durationSeconds is final and counted in seconds.
     */
    public static int timeoutMs = 4000;

    public static int retryDelayMs = 1000;

    public static int pollIntervalMs = 2000;

    public static final long durationSeconds = 30;

    /**
     * OR of the ten powers of two from 1 to 512, which sets bits 0 through 9 and gives 1023.
     */
    public static int bitMaskAll = 1 | 2 | 4 | 8 | 16 | 32 | 64 | 128 | 256 | 512;

    public static int progressStep = 50;

    public static final int defaultFontSize = 25;

    public static final int defaultRowHeight = 48;

    public static final int tenValue = 10;

    /**
     * 标签方向
     */
    public enum LabelPrintRotate {
        /**
         * getValue() is the stored rotation code, 0 to 3. Here it happens to equal ordinal().
         */
        no(0),
        left(1),
        btm(2),
        right(3);

        private final int value;

        LabelPrintRotate(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * 形状 矩形/圆形
     */
    public enum LabelPaperShape {
        /**
         * circle is declared first but has value 1, so ordinal() and getValue() differ (circle has
         * ordinal 0 and value 1). Use getValue() when storing or sending the shape.
         */
        circle(1),
        square(0);

        private final int value;

        LabelPaperShape(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * 纸张间隙
     */
    public enum LabelPaperGapInterval {
        /**
         * Values 0, 1 and 2 follow declaration order. The number in each name is not the stored
         * value; gap9, for example, is stored as 1.
         */
        gap2(0),
        gap9(1),
        gap10(2);

        private final int value;

        LabelPaperGapInterval(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * 纸张类型：创意 / 快巧
     */
    public enum LabelType {
        /**
         * As with LabelPaperShape, quick is declared first with value 1, so ordinal 0 maps to
         * value 1. Only getValue() gives the code.
         */
        quick(1),
        creative(0);

        private final int value;

        LabelType(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * 类型：自带间隙 / 连续纸
     */
    public enum LabelPaperType {
        /**
         * gap has ordinal 0 but value 1, and continuous has ordinal 1 but value 0.
         */
        gap(1),
        continuous(0);

        private final int value;

        LabelPaperType(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Return whether the URI is a Google Photos URI.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        // equals is called on the literal, so a Uri whose authority is null gives false instead of
        // throwing, but a null uri itself throws NullPointerException. The three checks below work
        // the same way.
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Return whether the URI authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Return whether the URI authority is DownloadsProvider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Return whether the URI authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
