/*
 * Keeps the connected label printer's identity and the current print job's settings as mutable
 * static fields shared across the app, and derives model-specific values from them. The model is
 * known two ways: deviceModel is a single code read by getModelOffset and getLabelLength, and
 * modelCodes is a list filled by setModelCodes and read by needsPadding; is9520 accepts either.
 * resetDevice clears device fields, while resetAll restores layout defaults and empties
 * modelCodes; only templateBackground and printDensity are reset by both.
 */
package com.pritarel.labeltec.ui.bt;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LabelPrintSettings {
    public static boolean debugMode = false;

    public static String deviceName;
    public static String deviceModel;
    /**
     * Filled by setModelCodes and emptied by resetAll; resetDevice leaves it alone, so is9520 can
     * stay true after deviceModel is cleared.
     */
    public static List<String> modelCodes = new ArrayList<>();

    /**
     * Printhead width in dots. resetDevice sets it to 0, after which getHeadOffset returns 8 and
     * neither is9520Narrow nor is9520Wide holds.
     */
    public static int paperWidthDots = 384;
    public static boolean landscape = false;
    public static boolean ready;
    public static int printDpi = 48;

    public static boolean initialized = true;
    public static boolean templateLoaded;
    public static String templateBackground;
    public static Bitmap previewBitmap;
    public static int copies;
    public static boolean multiPage;
    public static boolean showGrid;
    public static int density;
    public static boolean autoCut;
    public static boolean reverse;
    public static int offsetX;
    public static int offsetY;
    public static int labelMargin = 48;
    public static int startX;
    public static int startY;
    public static int printDensity = 2;

    public static Constant.LabelPaperType paperType = Constant.LabelPaperType.continuous;
    public static int labelGapMm = 25;
    public static float fontSizeMm = 8.5f;

    public static boolean edited;
    public static boolean busy = false;

    /** The connected printer's MAC address. */
    public static String deviceAddress;
    /** The connected printer's firmware version; 0 until an update through PrinterOtaActivity sets it. */
    public static int firmwareVersionCode;
    /** Whether MainActivity asks the server for newer firmware once per connection. */
    public static boolean otaCheckEnabled = true;
    /** Whether the main screen shows the materials tab (not for the 9510/9520 label printers). */
    public static boolean materialTabVisible = true;

    /** Head offset in dots: 12 for a 576-dot head, 8 otherwise. */
    public static int getHeadOffset() {
        return paperWidthDots == 576 ? 12 : 8;
    }

    /**
     * The offset is chosen from deviceModel and is 0 when the model is null or empty. A 9509 gets
     * -4 only while fontSizeMm equals 8.5 exactly, which is its default. A 9510 gets 10 on
     * continuous paper and 0 on gap paper.
     */
    public static int getModelOffset() {
        if (TextUtils.isEmpty(deviceModel)) return 0;

        switch (deviceModel) {
            case "9509":
                return fontSizeMm == 8.5f ? -4 : 0;
            case "9510":
                return paperType == Constant.LabelPaperType.gap ? 0 : 10;
            default:
                return 0;
        }
    }

    /**
     * True in any of three cases: the list contains 9510; it contains 9509 or 9520 and the
     * template background path contains either listed name; or it contains 9520 and the label is
     * 12 or 14 mm wide. For [9520] with no background, width 14 gives true and width 18 gives
     * false.
     */
    public static boolean needsPadding(int labelWidthMm, int labelHeightMm) {
        if (modelCodes.contains("9510")) return true;
        if ((modelCodes.contains("9509") || modelCodes.contains("9520"))
                && !TextUtils.isEmpty(templateBackground)
                && (templateBackground.contains("pic_label_template_bg_407")
                || templateBackground.contains("8_bottom.jpg"))) return true;
        if (modelCodes.contains("9520")) {
            if (labelWidthMm == 12 || labelWidthMm == 14) return true;
        }
        return false;
    }

    /**
     * The null-model check comes before the paper check, so with no model the result is 180 even
     * on gap paper. With a known model, gap paper always gives 0.
     */
    public static int getLabelLength() {
        if (TextUtils.isEmpty(deviceModel)) return 180;
        if (paperType == Constant.LabelPaperType.gap) return 0;
        switch (deviceModel) {
            case "9501":
                return 120;
            case "9503":
            case "9508":
            case "9509":
                return 80;
            case "9510":
                return 100;
            case "9512":
            case "9516":
                return 140;
            case "9520":
                return 200;
            default:
                return 180;
        }
    }

    public static boolean is9520() {
        return modelCodes.contains("9520") || "9520".equals(deviceModel);
    }

    /** 9520 with a 384-dot printhead. */
    public static boolean is9520Narrow() {
        return is9520() && 384 == paperWidthDots;
    }

    /** 9520 with a 576-dot printhead. */
    public static boolean is9520Wide() {
        return is9520() && 576 == paperWidthDots;
    }

    public static void resetDevice() {
        paperWidthDots = 0;
        deviceModel = null;
        templateBackground = null;
        deviceAddress = null;
        initialized = false;
        offsetX = 0;
        offsetY = 0;
        DialogHelper.lastClickTime = 0;
        printDensity = 2;
    }

    public static void resetAll() {
        reverse = false;
        showGrid = false;
        multiPage = false;
        labelMargin = 48;
        labelGapMm = 25;
        paperType = Constant.LabelPaperType.continuous;
        fontSizeMm = 8.5f;
        edited = false;
        ready = false;
        landscape = false;
        templateLoaded = false;
        templateBackground = null;
        modelCodes.clear();
        printDensity = 2;
    }

    /**
     * Splits a "/"-separated compatible-model string into {@link #modelCodes};
     * 9512 and 9516 are always added together.
     */
    public static void setModelCodes(String rawModelCodes) {
        // Null or empty input returns before the clear, so the previous list is kept.
        if (TextUtils.isEmpty(rawModelCodes)) {
            return;
        }

        modelCodes.clear();
        if (rawModelCodes.contains("/")) {
            modelCodes.addAll(Arrays.asList(rawModelCodes.split("/")));
        } else {
            modelCodes.add(rawModelCodes);
        }

        // The two checks make the pair symmetric: "9512" becomes [9512, 9516], and the second
        // check then finds 9512 already present, so nothing is added twice.
        if (modelCodes.contains("9512") && !modelCodes.contains("9516")) {
            modelCodes.add("9516");
        }
        if (modelCodes.contains("9516") && !modelCodes.contains("9512")) {
            modelCodes.add("9512");
        }
    }
}
