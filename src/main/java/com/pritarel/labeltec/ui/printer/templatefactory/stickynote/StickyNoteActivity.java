/*
 * Edits a sticky note: the background style index comes from the launching intent on first
 * creation or from saved state later, and initData builds the per-style margin table in pixels. In
 * initView, the first global-layout pass reads that table, so initData must fill it before the
 * first layout; the pass sizes the note container to its background's aspect ratio and insets the
 * text field. Text comes from the soft keyboard or from a handwriting pad whose strokes become
 * bitmaps, inserted as ImageSpans over the literal tag "[12]". Deletion and cursor moves treat
 * that tag as one unit, and a centre-snapping slider moves the cursor one step per progress
 * change. Printing snapshots the container to a PNG and opens a preview screen with its path.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.stickynote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.KeyboardUtils;
import com.pritarel.labeltec.widget.dialog.ToastDialog;
import com.pritarel.labeltec.widget.templatefac.HandWritingView;
import com.pritarel.labeltec.widget.templatefac.SliderProgressView;

import java.io.File;

/**
 * 便签纸
 */
public class StickyNoteActivity extends BaseActivity {

    /**
     * Progress the slider is reset to when a touch starts and ends, so every drag begins from the
     * middle and can move the cursor either way.
     */
    private static final int CENTER_PROGRESS = 50;
    /**
     * Background image per style, indexed by styleIndex; its order and its length of 22 must match
     * the rows of styleMargins, because both use the same index.
     */
    private final int[] styleResIds = new int[]{
            R.mipmap.pic_sticky_note_style_01,
            R.mipmap.pic_sticky_note_style_02,
            R.mipmap.pic_sticky_note_style_03,
            R.mipmap.pic_sticky_note_style_04,
            R.mipmap.pic_sticky_note_style_05,
            R.mipmap.pic_sticky_note_style_06,
            R.mipmap.pic_sticky_note_style_07,
            R.mipmap.pic_sticky_note_style_08,
            R.mipmap.pic_sticky_note_style_09,
            R.mipmap.pic_sticky_note_style_10,
            R.mipmap.pic_sticky_note_style_11,
            R.mipmap.pic_sticky_note_style_12,
            R.mipmap.pic_sticky_note_style_13,
            R.mipmap.pic_sticky_note_style_14,
            R.mipmap.pic_sticky_note_style_15,
            R.mipmap.pic_sticky_note_style_16,
            R.mipmap.pic_sticky_note_style_17,
            R.mipmap.pic_sticky_note_style_18,
            R.mipmap.pic_sticky_note_style_19,
            R.mipmap.pic_sticky_note_style_20,
            R.mipmap.pic_sticky_note_style_21,
            R.mipmap.pic_sticky_note_style_22
    };
    @BindView(R.id.iv_sticky_note_back)
    ImageView ivBack;
    @BindView(R.id.iv_sticky_note_save)
    TextView ivSave;
    @BindView(R.id.iv_sticky_note_print)
    ImageView ivPrint;

    @BindView(R.id.layout_content)
    LinearLayout llContent;
    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.hwv_input)
    HandWritingView hwvInput;

    @BindView(R.id.iv_space)
    ImageView ivSpace;
    @BindView(R.id.iv_linebreak)
    ImageView ivLinebreak;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_keyboard)
    ImageView ivKeyboard;
    @BindView(R.id.sb_selection)
    SliderProgressView sbSelection;
    @BindView(R.id.iv_handwriting)
    ImageView ivHandwriting;

    /**
     * Length of the "[12]" placeholder, which is 4; each handwriting image takes this many
     * characters in the text and the span covers exactly this range.
     */
    private final int imageTagLength = "[12]".length();
    /**
     * Selected background style. Nothing checks its bounds, so it must stay within 0 to 21 for
     * both styleResIds and styleMargins.
     */
    private int styleIndex;
    /**
     * One row per style holding left, top, right and bottom margins in pixels for the text field;
     * filled by initData.
     */
    private int[][] styleMargins;
    /**
     * Slider progress at the previous user move, or -1 after a programmatic reset; the first user
     * change after a reset only records its value.
     */
    private int lastProgress = -1;

    /**
     * 删除光标前一个字符或者图片
     */
    private void deleteCharBeforeCursor() {
        Editable editable = etContent.getEditableText();
        int start = etContent.getSelectionStart();
        if (start > 0) {
            // Only the text before the cursor is examined, so a tag is recognised only when the
            // cursor sits right after its closing bracket.
            String content = editable.toString().substring(0, start);
            //找到上一个特殊图片标识的位置
            int imageTagEnd = content.lastIndexOf("[");
            if (imageTagEnd != -1) {
                CharSequence imageTag = content.subSequence(imageTagEnd, start);
                // Example: in "ab[12]" with the cursor at 6, the last "[" is at 2 and the range 2
                // to 6 is "[12]", so all four characters go at once; in "a[1b" at 4 the range
                // differs and only one character is removed.
                if ("[12]".contentEquals(imageTag)) {
                    editable.delete(imageTagEnd, start);
                    return;
                }
            }
            // content.length() equals start here, so this removes just the single character before
            // the cursor.
            editable.delete(content.length() - 1, start);
        }
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * The file name is fixed, so each print overwrites the previous snapshot.
     */
    private void printPreview(View view) {
        String picPath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "sticky_note_print_preview.png").getAbsolutePath();
        //截图先隐藏光标
        etContent.setCursorVisible(false);
        Bitmap viewBitmap = BitmapUtils.getViewBitmap(llContent);
        if (BitmapUtils.saveBitmap(viewBitmap, picPath)) {
            Intent intent = new Intent(this, PreviewPageActivity.class);
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            intent.putExtra("print_preview_pic_path", picPath);
            startActivity(intent);
        }
        // The cursor is restored whether or not saving succeeded; on failure no preview opens and
        // nothing is reported.
        etContent.setCursorVisible(true);
    }

    /**
     * Invoked by the handwriting pad's content listener; BitmapUtils turns the pad's stroke points
     * into a bitmap, which is inserted at the cursor like any other image.
     */
    private void onHandwritingChanged(HandWritingView content) {
        etContent.getTextSize();
        Bitmap bitmap = BitmapUtils.createStrokeBitmap(0.08f, 0.045f, BitmapUtils.getStrokePoints(content));
        insertImage(bitmap);
    }

    private void onSpaceClick(View view) {
        insertSpace();
    }

    private void onLinebreakClick(View view) {
        insertLinebreak();
    }

    private void onDeleteClick(View view) {
        deleteCharBeforeCursor();
    }


    /**
     * Showing the keyboard and, below, hiding it trigger the keyboard listener in initView, which
     * swaps the visible controls.
     */
    private void onKeyboardClick(View view) {
        showKeyboard(etContent, activityContext);
    }

    private void onHandwritingClick(View view) {
        hideSoftKeyboard();
    }

    /**
     * Left checks whether the text before the cursor ends with "[12]" and jumps to its start,
     * otherwise goes back one character. Right checks whether the text from the cursor up to the
     * first "]" is exactly "[12]" and jumps past it, otherwise goes forward one. Example: in
     * "x[12]y" with the cursor at 1, right finds "]" at 3 in "[12]y", so the cursor moves to 1 + 3
     * + 1 = 5.
     */
    private void moveCursor(boolean isLeft) {
        int start = etContent.getSelectionStart();
        String content = etContent.getText().toString();
        if (isLeft) {
            String text = content.substring(0, start);
            int imageTagStart = text.lastIndexOf("[");
            if (imageTagStart != -1) {
                CharSequence imageTag = text.subSequence(imageTagStart, start);
                if ("[12]".contentEquals(imageTag)) {
                    etContent.setSelection(imageTagStart);
                    return;
                }
            }
            // Keeps the cursor from going below 0 when it is already at the start.
            if (text.length() - 1 >= 0) {
                etContent.setSelection(text.length() - 1);
            }
        } else {
            String text = content.substring(start);
            int imageTagEnd = text.indexOf("]");
            if (imageTagEnd != -1) {
                CharSequence imageTag = text.subSequence(0, imageTagEnd + 1);
                if ("[12]".contentEquals(imageTag)) {
                    etContent.setSelection(start + imageTagEnd + 1);
                    return;
                }
            }
            // Keeps the cursor from going past the end of the text.
            if (start + 1 <= content.length()) {
                etContent.setSelection(start + 1);
            }
        }
    }

    @Override
    public void focusEditText() {
        etContent.setFocusable(true);
        etContent.requestFocus();
    }

    /**
     * 光标处插入图片
     */
    public void insertImage(Bitmap picBitmap) {
        // A null bitmap is ignored.
        if (picBitmap != null) {
            Editable editable = etContent.getEditableText();
            // Once the trimmed text reaches 600 characters, a warning toast is shown and nothing
            // is inserted; each image counts as four characters toward this limit.
            if (!TextUtils.isEmpty(editable.toString()) && editable.toString().trim().length() >= 600) {
                getPopupHelper().showToast(getString(R.string.pt_template_text_max_hint), ToastDialog.Type.WARN);
                return;
            }
            int start = etContent.getSelectionStart();
            //插入图片
            ImageSpan textSpan = new ImageSpan(this, picBitmap);
            //使用字符串表示图片
            SpannableString spanTag = new SpannableString("[12]");
            // The span covers the whole tag. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either
            // edge out of the image span.
            spanTag.setSpan(textSpan, 0, imageTagLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.insert(start, spanTag);
        }
    }

    /**
     * 光标处插入换行
     */
    public void insertLinebreak() {
        // Inserts at the selection start with no length check, unlike insertImage.
        int start = etContent.getSelectionStart();
        etContent.getText().insert(start, "\n");
    }

    /**
     * 光标处插入空格
     */
    public void insertSpace() {
        int start = etContent.getSelectionStart();
        etContent.getText().insert(start, " ");
    }

    @Override
    public void initView() {
        //动态设置对应便签纸背景
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run only once, on the first layout,
                // when the container already has a measured width.
                llContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int styleBgId = styleResIds[styleIndex];
                // Style 1 in a Japanese locale uses its own background image but keeps the margins
                // of row 1.
                if (AppUtil.isJapanese(activity) && styleIndex == 1) {
                    styleBgId = R.mipmap.pic_sticky_note_style_02_ja;
                }
                llContent.setBackgroundResource(styleBgId);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image bounds are read, so no pixels are decoded and decodeResource
                // returns null here; outWidth and outHeight carry the result.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), styleBgId, options);
                ViewGroup.LayoutParams layoutParams = llContent.getLayoutParams();
                // Scales the height to keep the image's aspect ratio: with a width of 1080 and an
                // image of 540 by 800, the height is 1080 / 540 * 800 = 1600.
                layoutParams.height = Math.round((float) llContent.getWidth() / options.outWidth * options.outHeight);
                llContent.setLayoutParams(layoutParams);

                //调整对应偏移量
                LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(etContent.getLayoutParams());
                int[] margins = styleMargins[styleIndex];
                etParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
                etContent.setLayoutParams(etParams);
            }
        });
        ivBack.setOnClickListener(this::closeActivity);
        ivSave.setOnClickListener(view -> {
        });
        ivPrint.setOnClickListener(this::printPreview);
        hwvInput.setOnContentChangeListener(this::onHandwritingChanged);

        ivSpace.setOnClickListener(this::onSpaceClick);
        ivLinebreak.setOnClickListener(this::onLinebreakClick);

        ivDelete.setOnClickListener(this::onDeleteClick);

        ivKeyboard.setOnClickListener(this::onKeyboardClick);
        ivHandwriting.setOnClickListener(this::onHandwritingClick);
        // While the soft keyboard is shown, the handwriting pad and its edit buttons are hidden
        // and only the handwriting toggle shows; hiding the keyboard reverses this, so only one
        // input mode's controls are visible at a time.
        KeyboardUtils.with(this).setListener(new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                hwvInput.setVisibility(View.GONE);
                ivSpace.setVisibility(View.GONE);
                ivLinebreak.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                ivKeyboard.setVisibility(View.GONE);
                ivHandwriting.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHide() {
                hwvInput.setVisibility(View.VISIBLE);
                ivSpace.setVisibility(View.VISIBLE);
                ivLinebreak.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                ivKeyboard.setVisibility(View.VISIBLE);
                ivHandwriting.setVisibility(View.GONE);
            }
        });
        sbSelection.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the cursor, one step per callback no matter how far the
                // progress jumped. Example: after a reset, a drag to 52 only records it, then a
                // move to 51 moves the cursor left.
                if (fromUser) {
                    if (lastProgress != -1 && lastProgress != progress) {
                        moveCursor(lastProgress > progress);
                    }
                    lastProgress = progress;
                } else {
                    // Programmatic changes, such as the snap back to centre, clear the reference
                    // so the next drag starts fresh.
                    lastProgress = -1;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBar.setProgress(CENTER_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setProgress(CENTER_PROGRESS);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The key must match the one initData reads when the activity is recreated.
        outState.putInt("mStickyNoteStyle", styleIndex);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (isFirstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra gives style 0.
                styleIndex = intent.getIntExtra("sticky_note_style", 0);
            }
        } else {
            // On recreation savedInstanceState is read directly, so it must be non-null whenever
            // isFirstCreate is false.
            styleIndex = savedInstanceState.getInt("mStickyNoteStyle");
        }

        // Rows follow the order of styleResIds; values are dp converted to pixels for the current
        // display, and each row is left, top, right, bottom.
        styleMargins = new int[][]{
                {DensityUtils.dpToPx(this, 35f), DensityUtils.dpToPx(this, 90f), DensityUtils.dpToPx(this, 35f), DensityUtils.dpToPx(this, 50f)},
                {DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 200f), DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 20f)},
                {DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 250f), DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 60f)},
                {DensityUtils.dpToPx(this, 50f), DensityUtils.dpToPx(this, 80f), DensityUtils.dpToPx(this, 50f), DensityUtils.dpToPx(this, 80f)},
                {DensityUtils.dpToPx(this, 30f), DensityUtils.dpToPx(this, 75f), DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 65f)},
                {DensityUtils.dpToPx(this, 15f), DensityUtils.dpToPx(this, 90f), DensityUtils.dpToPx(this, 30f), DensityUtils.dpToPx(this, 85f)},
                {DensityUtils.dpToPx(this, 30f), DensityUtils.dpToPx(this, 150f), DensityUtils.dpToPx(this, 30f), DensityUtils.dpToPx(this, 80f)},
                {DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 140f), DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 40f)},
                {DensityUtils.dpToPx(this, 15f), DensityUtils.dpToPx(this, 80f), DensityUtils.dpToPx(this, 15f), DensityUtils.dpToPx(this, 15f)},
                {DensityUtils.dpToPx(this, 15f), DensityUtils.dpToPx(this, 80f), DensityUtils.dpToPx(this, 40f), DensityUtils.dpToPx(this, 130f)},
                {DensityUtils.dpToPx(this, 15f), DensityUtils.dpToPx(this, 62f), DensityUtils.dpToPx(this, 15f), DensityUtils.dpToPx(this, 62f)},
                {DensityUtils.dpToPx(this, 30f), DensityUtils.dpToPx(this, 70f), DensityUtils.dpToPx(this, 17f), DensityUtils.dpToPx(this, 35f)},
                {DensityUtils.dpToPx(this, 22f), DensityUtils.dpToPx(this, 60f), DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 25f)},
                {DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 30f), DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 15f)},
                {DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 50f), DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 55f)},
                {DensityUtils.dpToPx(this, 65f), DensityUtils.dpToPx(this, 75f), DensityUtils.dpToPx(this, 60f), DensityUtils.dpToPx(this, 60f)},
                {DensityUtils.dpToPx(this, 41f), DensityUtils.dpToPx(this, 35f), DensityUtils.dpToPx(this, 67f), DensityUtils.dpToPx(this, 41f)},
                {DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 115f), DensityUtils.dpToPx(this, 10f), DensityUtils.dpToPx(this, 10f)},
                {DensityUtils.dpToPx(this, 35f), DensityUtils.dpToPx(this, 90f), DensityUtils.dpToPx(this, 30f), DensityUtils.dpToPx(this, 65f)},
                {DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 60f), DensityUtils.dpToPx(this, 20f), DensityUtils.dpToPx(this, 80f)},
                {DensityUtils.dpToPx(this, 90f), DensityUtils.dpToPx(this, 52f), DensityUtils.dpToPx(this, 25f), DensityUtils.dpToPx(this, 60f)},
                {DensityUtils.dpToPx(this, 55f), DensityUtils.dpToPx(this, 55f), DensityUtils.dpToPx(this, 50f), DensityUtils.dpToPx(this, 105f)}
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sticky_note;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }
}
