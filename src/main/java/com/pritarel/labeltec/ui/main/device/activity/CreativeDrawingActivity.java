/*
 * Builds a label from text and image stickers stacked down a FrameLayout inside a scroll view,
 * with optional header, footer and background pictures, and renders the whole container to a
 * Bitmap to save or print. selectedSticker holds the one sticker that the formatting toolbar and
 * input dialog act on, and each formatting handler checks that it is a CtTextView before changing
 * it. Images come from the album result, a shared intent, or EventBus messages from the material
 * and drawing screens; album and shared images are decoded on a worker thread and attached on the
 * main thread. Printing posts a check request over EventBus, blocks repeat taps with
 * printCheckStartTime, and then either a timed callback or a reply event decides which print
 * screen opens.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.ImageInfo;
import com.pritarel.labeltec.bean.TypefaceLibBean;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.device.adapter.CtSelectTypefaceAdapter;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labeltec.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labeltec.ui.printer.treasurebox.adapter.LineSpacingAdapter;
import com.pritarel.labeltec.ui.scanpic.AlbumActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.KeyboardUtils;
import com.pritarel.labeltec.util.PermissionUtils;
import com.pritarel.labeltec.util.ScreenUtils;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.widget.dialog.BottomInputDialog;
import com.pritarel.labeltec.widget.printeredit.BounceScrollView;
import com.pritarel.labeltec.widget.printeredit.CtImageView;
import com.pritarel.labeltec.widget.printeredit.CtStickerView;
import com.pritarel.labeltec.widget.printeredit.CtTextView;
import com.pritarel.labeltec.widget.treasurebox.NumberSeekBar;
import com.pritarel.labeltec.widget.treasurebox.ToggleRadioButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreativeDrawingActivity extends BaseActivity implements View.OnDragListener {
    /**
     * Outer scroller. Several methods scroll it to containerParent's bottom so that a newly added
     * sticker comes into view.
     */
    @BindView(R.id.bsv_creative_drawing)
    BounceScrollView scrollView;
    /**
     * The view rendered by captureContainerBitmap. Its bottom edge is both the capture height and
     * the scroll target.
     */
    @BindView(R.id.rl_creative_drawing)
    RelativeLayout containerParent;
    /**
     * Holds every sticker. Each new sticker is placed below the lowest existing child, and a
     * background template sets its padding and background.
     */
    @BindView(R.id.fl_creative_drawing)
    FrameLayout containerLayout;

    /**
     * Header and footer pictures, set or cleared by the READY_SEND_CTBG_PIC message and cleared by
     * clearBackground.
     */
    @BindView(R.id.iv_ctbg_header)
    ImageView mIvCtBgHeader;
    @BindView(R.id.iv_ctbg_footer)
    ImageView mIvCtBgFooter;

    @BindView(R.id.tv_conventional_expand_bar_font_ok)
    TextView tvStickerInputTtfOK;
    @BindView(R.id.iv_conventional_tool_bar_font)
    ImageView ivToolBarFont;
    @BindView(R.id.cb_conventional_tool_bar_bold)
    AppCompatCheckBox cbToolBarBold;
    @BindView(R.id.cb_conventional_tool_bar_tilt)
    AppCompatCheckBox cbToolBarTilt;
    @BindView(R.id.iv_conventional_tool_bar_underline)
    ImageView ivToolBarUnderline;
    @BindView(R.id.cb_conventional_tool_bar_line)
    AppCompatCheckBox cbToolBarLine;
    @BindView(R.id.iv_conventional_tool_bar_align)
    ImageView ivToolBarAlign;
    @BindView(R.id.iv_conventional_hide_expand_bar)
    ImageView ivHideExpandBar;
    /**
     * Wraps the font, underline and align panels. It is shown together with ivHideExpandBar and
     * hidden by the keyboard listener.
     */
    @BindView(R.id.sv_conventional_expand_bar)
    NestedScrollView svExpandBar;
    @BindView(R.id.ll_conventional_expand_bar_font)
    LinearLayout llExpandBarFont;
    @BindView(R.id.iv_conventional_expand_bar_font_reduce)
    ImageView ivExpandBarFontReduce;
    @BindView(R.id.iv_conventional_expand_bar_font_add)
    ImageView ivExpandBarFontAdd;
    /**
     * Its progress is passed directly to CtTextView.setTextSize in onFontSizeChanged. Values above
     * 20 count as a custom size for the toolbar icon.
     */
    @BindView(R.id.sb_conventional_expand_bar_font)
    NumberSeekBar sbExpandBarFont;
    @BindView(R.id.rv_conventional_expand_bar_font_select)
    RecyclerView rvExpandBarFontSelect;
    @BindView(R.id.rv_conventional_expand_bar_line_spacing)
    RecyclerView rvExpandBarLineSpacing;
    @BindView(R.id.ll_conventional_expand_bar_underline)
    LinearLayout llExpandBarUnderline;
    @BindView(R.id.rb_conventional_expand_bar_underline_solid)
    ToggleRadioButton rbExpandBarUnderlineSolid;
    @BindView(R.id.rb_conventional_expand_bar_underline_dotted)
    ToggleRadioButton rbExpandBarUnderlineDotted;
    @BindView(R.id.rb_conventional_expand_bar_underline_wavy)
    ToggleRadioButton rbExpandBarUnderlineWavy;
    @BindView(R.id.rg_conventional_expand_bar_underline)
    RadioGroup rgExpandBarUnderline;
    @BindView(R.id.ll_conventional_expand_bar_align)
    LinearLayout llExpandBarAlign;
    @BindView(R.id.rg_conventional_expand_bar_align)
    RadioGroup rgExpandBarAlign;
    @BindView(R.id.iv_conventional_expand_bar_indent_left)
    ImageView ivExpandBarIndentLeft;
    @BindView(R.id.iv_conventional_expand_bar_indent_right)
    ImageView ivExpandBarIndentRight;

    /**
     * Deselects first, so the frame is drawn with no sticker selected. It then draws
     * containerParent onto a white ARGB_8888 bitmap and returns a copy of it. The posted scroll
     * runs only after this method returns, so it does not move the view while it is being drawn.
     */
    public Bitmap captureContainerBitmap() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollToContainerBottom();
            }
        });
        deselectSticker();
        // getBottom is measured in the parent's coordinates, so this height includes any top
        // offset of containerParent inside its parent.
        int height = containerParent.getBottom();
        Bitmap captureBitmap = Bitmap.createBitmap(containerParent.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captureBitmap);
        // Flag 0 clears nothing. The filter adds bitmap filtering and anti-aliasing to every draw
        // on this canvas, which smooths scaled pictures and text edges in the capture.
        PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(setfil);

        // A new ARGB_8888 bitmap starts fully transparent. Without this fill, any area the views
        // leave unpainted would come out transparent in the saved or printed image.
        canvas.drawColor(Color.WHITE);
        containerParent.draw(canvas);
        // Returns a new bitmap covering the full width and the same height, not the canvas-backed
        // bitmap itself.
        Bitmap bitmap = Bitmap.createBitmap(captureBitmap, 0, 0, captureBitmap.getWidth(), height);

        return bitmap;
    }

    private CtSelectTypefaceAdapter typefaceAdapter;
    private LineSpacingAdapter lineSpacingAdapter;
    /**
     * Fonts from AppUtil.buildTypefaceList, followed by one extra entry that opens the font
     * library. onTypefaceSelected and the request-1001 result both depend on that entry being
     * last.
     */
    private List<TypefaceLibBean> typefaceList = new ArrayList<>();
    /**
     * Labels read from the text_edit_line_spacing array. The position of an entry, not its text,
     * sets the spacing multiplier.
     */
    private List<String> lineSpacingList = new ArrayList<>();
    /**
     * The single selected sticker, or null. Whenever it is replaced, the previous sticker gets
     * setSelectState(false).
     */
    private CtStickerView selectedSticker;

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_creative_drawing;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initViews() {
        // The font list is hidden unless AppUtil.isKorean reports true: only Korean fonts are offered.
        if (!AppUtil.isKorean(activityContext)) {
            getPopupHelper().hide(rvExpandBarFontSelect);
        }
        transparentStatusBar = true;
        hideSoftKeyboard();

        mIvCtBgHeader.setEnabled(false);
        mIvCtBgFooter.setEnabled(false);

        // initView attaches listeners to typefaceAdapter and lineSpacingAdapter, which are created
        // here. This call must therefore come before initView, or those listener calls fail on
        // null adapters.
        initExpandBarData();
    }

    @Override
    public void initView() {
        // The two keyboard callbacks work against each other: showing the keyboard collapses the
        // formatting panel, and hiding it dismisses the text input dialog, which ends that edit
        // session.
        KeyboardUtils.with(activity).setListener(new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                svExpandBar.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide() {
                if (null != inputDialog)
                    inputDialog.dismiss();
            }
        });
        // All toolbar and panel widgets are routed to the private handlers below. Their changes
        // reach only selectedSticker, and only when it is a CtTextView.
        tvStickerInputTtfOK.setOnClickListener((view) -> onTextOkClick(view));
        ivToolBarFont.setOnClickListener((view) -> onFontToolClick(view));
        cbToolBarBold.setOnCheckedChangeListener((view, isCheck) -> onBoldChanged(view, isCheck));
        cbToolBarTilt.setOnCheckedChangeListener((view, isCheck) -> onItalicChanged(view, isCheck));
        ivToolBarUnderline.setOnClickListener((view) -> onUnderlineToolClick(view));
        cbToolBarLine.setOnCheckedChangeListener((view, isCheck) -> onStrikethroughChanged(view, isCheck));
        ivToolBarAlign.setOnClickListener((view) -> onAlignToolClick(view));
        ivHideExpandBar.setOnClickListener((view) -> hideAllExpandBars(view));
        ivExpandBarFontReduce.setOnClickListener((view) -> decreaseFontSize(view));
        ivExpandBarFontAdd.setOnClickListener((view) -> increaseFontSize(view));
        sbExpandBarFont.setNumChangeListener((progress) -> onFontSizeChanged(progress));
        typefaceAdapter.setOnItemClickListener((view, i, typefaceLibBean) -> onTypefaceSelected(view, i, typefaceLibBean));
        rgExpandBarUnderline.setOnCheckedChangeListener((group, checkedId) -> onUnderlineChecked(group, checkedId));
        rgExpandBarAlign.setOnCheckedChangeListener((group, checkedId) -> onAlignChecked(group, checkedId));
        ivExpandBarIndentLeft.setOnClickListener((view) -> onIndentLeftClick(view));
        ivExpandBarIndentRight.setOnClickListener((view) -> onIndentRightClick(view));
        lineSpacingAdapter.setOnItemClickListener((view, i, s) -> onLineSpacingSelected(view, i, s));
    }

    private void scrollToContainerBottom() {
        scrollView.scrollTo(0, containerParent.getBottom());
    }

    /**
     * Creates a text sticker 80% of the screen wide (864 px on a 1080 px screen) with a 120 dp
     * bottom margin, placed below the lowest existing sticker. Activating and selecting it is
     * deferred by 100 ms on the scroll view's queue, so it happens after addView has returned.
     */
    public void addTextSticker() {
        CtTextView ctTextView = new CtTextView(activityContext);
        ctTextView.setOnViewClickListener((view) -> selectTextSticker(ctTextView, view));
        ctTextView.setOnViewDoubleClickListener((view) -> onTextDoubleClick(ctTextView, view));
        ctTextView.setRootView(scrollView);
        // The width comes from the screen, not from the container, whereas image stickers size
        // themselves from containerLayout.getWidth().
        FrameLayout.LayoutParams ctParams = createStickerLayoutParams((int) (ScreenUtils.getScreenWidth(activityContext) * 0.8),
                DensityUtils.dpToPx(activity, 120));
        containerLayout.addView(ctTextView, ctParams);
        scrollView.postDelayed(() -> {
            placeTextSticker(ctTextView);
        }, 100);
    }

    /**
     * A double tap opens the input dialog. The dialog writes its text to selectedSticker rather
     * than to this ctTextView argument.
     */
    private void onTextDoubleClick(CtTextView ctTextView, CtStickerView sticker) {
        showTextInputDialog(ctTextView);
    }

    /**
     * The old selection is cleared only when a different sticker is tapped, so tapping the
     * selected sticker again does not flip its state off and back on.
     */
    private void selectTextSticker(CtTextView ctTextView, CtStickerView sticker) {
        if (null != selectedSticker && sticker != selectedSticker) {
            selectedSticker.setSelectState(false);
        }
        ctTextView.select();
        selectedSticker = ctTextView;
    }

    /**
     * Activates the new text sticker and makes it the selection, dropping any previous selection.
     * It then scrolls to the container bottom so the sticker just added is visible.
     */
    private void placeTextSticker(CtTextView ctTextView) {
        ctTextView.activate();

        if (null != selectedSticker) {
            selectedSticker.setSelectState(false);
        }
        selectedSticker = ctTextView;
        scrollView.scrollTo(0, containerParent.getBottom());

    }

    /**
     * Stacks stickers vertically: topMargin is the largest child bottom plus 5 dp, and width and
     * horizontal centring come from the caller. For example, with child bottoms of 300 and 620 px
     * and a 3x density, topMargin becomes 620 + 15 = 635. An empty container gives topMargin = 5
     * dp. A bottomMargin of 0 or less is ignored.
     */
    private FrameLayout.LayoutParams createStickerLayoutParams(int width, int bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        Rect rect = new Rect();
        int maxHeight = 0;
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            containerLayout.getChildAt(i).getHitRect(rect);

            //获取最低层
            if (containerLayout.getChildAt(i).getBottom() > maxHeight) {
                maxHeight = containerLayout.getChildAt(i).getBottom();
            }
        }

        // Child bottoms are measured inside containerLayout and already include its top padding,
        // so stickers stay clear of a header template's padding.
        params.topMargin = maxHeight + DensityUtils.dpToPx(activity, 5);
        if (bottomMargin > 0) {
            params.bottomMargin = bottomMargin;
        }
        return params;
    }

    /**
     * Fills the font and line-spacing lists and binds each one to its RecyclerView. The font list
     * is vertical and the spacing list is horizontal.
     */
    private void initExpandBarData() {
        typefaceList.clear();
        typefaceList.addAll(AppUtil.buildTypefaceList(activity));
        // Appends the library link after the real fonts. Its label comes from
        // txt_font_add_enter_lib, and selecting it opens TypefaceLibActivity instead of applying a
        // font.
        typefaceList.add(new TypefaceLibBean(getString(R.string.txt_font_add_enter_lib), 0, 1, null, null));

        List<String> lineSpacingArray = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.text_edit_line_spacing)));
        // Unlike typefaceList, this list is appended to without being cleared, so each call adds a
        // full set of entries. In this class it is called only from initViews.
        lineSpacingList.addAll(lineSpacingArray);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvExpandBarFontSelect.setLayoutManager(layoutManager);
        typefaceAdapter = new CtSelectTypefaceAdapter();
        typefaceAdapter.setData(typefaceList);
        rvExpandBarFontSelect.setAdapter(typefaceAdapter);

        LinearLayoutManager lineSpacingLayoutManager = new LinearLayoutManager(activity);
        lineSpacingLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvExpandBarLineSpacing.setLayoutManager(lineSpacingLayoutManager);
        lineSpacingAdapter = new LineSpacingAdapter();
        lineSpacingAdapter.setData(lineSpacingList);
        rvExpandBarLineSpacing.setAdapter(lineSpacingAdapter);
    }

    /**
     * The most recent input dialog. It is dismissed by the keyboard-hide callback and by
     * onTtfInputClick, and each double tap replaces it with a new one.
     */
    private BottomSheetDialog inputDialog;

    /**
     * Builds a fresh bottom dialog holding an EditText preloaded with the sticker's trimmed text,
     * with the cursor at the end. It also has a live character counter and a font button that
     * switches to the font panel. The keyboard is requested before the dialog is shown.
     */
    private void showTextInputDialog(CtTextView ctTextView) {
        if (null == ctTextView)
            return;
        inputDialog = new BottomInputDialog(CreativeDrawingActivity.this, R.style.BottomInputDialogStyle);
        View dialogView = LayoutInflater.from(CreativeDrawingActivity.this).inflate(R.layout.dialog_creative_input, null);
        EditText editText = dialogView.findViewById(R.id.et_sticker_txt_input);
        TextView tvInputNum = dialogView.findViewById(R.id.tv_sticker_txt_input_num);
        ImageView ivInputTtf = dialogView.findViewById(R.id.iv_sticker_txt_input_ttf);
        String inputContent = ctTextView.getText().toString().trim();
        editText.setText(inputContent);
        editText.setSelection(inputContent.length());
        ivInputTtf.setOnClickListener(this::onTtfInputClick);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records the cursor position after the change. Typing one character at index 4
                // gives 5; deleting at index 3 gives 3 + 0 = 3. afterTextChanged puts the cursor
                // back there.
                inputCursorPos = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputContent = s.toString();
                int realNum = inputContent.length();
                int colorID;
                // At or above 500 characters, the counter turns red and shows 500/500, the label
                // shakes, and only the first 500 characters reach the sticker. For example,
                // pasting to 503 characters sends 500 to the sticker, while the EditText itself
                // keeps all 503.
                if (realNum >= MAX_TEXT_LENGTH) {
                    realNum = MAX_TEXT_LENGTH;
                    colorID = R.color.color_E35754;
                    inputContent = inputContent.substring(0, MAX_TEXT_LENGTH);
                    startShakeAnimation(tvInputNum);
                } else {
                    colorID = R.color.black1;
                }
                tvInputNum.setTextColor(ContextCompat.getColor(activity, colorID));
                tvInputNum.setText(String.format("%s/%s", realNum, MAX_TEXT_LENGTH));
                editText.setSelection(inputCursorPos);
                // The text goes to whatever sticker is selected when the change happens, and only
                // when that sticker is a CtTextView.
                if (selectedSticker != null && selectedSticker instanceof CtTextView)
                    ((CtTextView) selectedSticker).setContentText(inputContent);
            }
        });

        showKeyboard(editText, activityContext);
        inputDialog.setContentView(dialogView);
        inputDialog.show();
    }

    /**
     * Request code for the album picker. The result case below matches it, and the picker is
     * started with it in onViewClick.
     */
    public static final int REQUEST_SELECT_IMAGE = 3001;
    public static final int MAX_TEXT_LENGTH = 500;
    @BindView(R.id.rb_creative_drawing_functions6)
    RadioButton mainRbtn6;

    /**
     * Dispatches on request code only. resultCode is never read, so for the album case a non-null
     * data intent is the only gate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE:
                if (data != null) {
                    // Replaces the whole selection with the picker's list. onImagesLoaded clears
                    // that list again once every image has been added.
                    selectedImages = data.getParcelableArrayListExtra("selectImgList");
                    loadSelectedImages();
                }
                break;
            // 1001 is the code used when onTypefaceSelected starts TypefaceLibActivity. The list
            // is rebuilt in the same way as initExpandBarData so that fonts added in the library
            // show up.
            case 1001:
                typefaceList.clear();
                typefaceList.addAll(AppUtil.buildTypefaceList(activity));
                typefaceList.add(new TypefaceLibBean(getString(R.string.txt_font_add_enter_lib), 0, 1, null, null));
                typefaceAdapter.notifyDataSetChanged();
                // Applies the entry just before the library link, which is the last font returned
                // by buildTypefaceList. For example, four fonts plus the link give size 5, so
                // index 3 is applied. The size check requires at least two fonts ahead of the
                // link.
                if (null != selectedSticker && selectedSticker instanceof CtTextView && typefaceList.size() > 2) {
                    final TypefaceLibBean newestTtf = typefaceList.get(typefaceList.size() - 2);
                    Typeface newTypeface;
                    // Falls back to Typeface.DEFAULT when the font has no local path or its file
                    // is missing. customTypefaceSet records which case happened and feeds the font
                    // toolbar icon.
                    if (!TextUtils.isEmpty(newestTtf.getLocalPath()) && FileUtil.isFileExists(newestTtf.getLocalPath())) {
                        customTypefaceSet = true;
                        newTypeface = Typeface.createFromFile(newestTtf.getLocalPath());
                    } else {
                        customTypefaceSet = false;
                        newTypeface = Typeface.DEFAULT;
                    }
                    ((CtTextView) selectedSticker).setTypeface(newTypeface);
                }
                break;
        }
    }

    /**
     * Back never leaves the screen directly. It only shows a confirmation dialog, and
     * onExitConfirmClick is the only path here to finish().
     */
    @Override
    public void onBackPressed() {
        getDialogState().showDialog("", getString(R.string.lp_edit_exit_hint_msg),
                getString(R.string.lp_edit_exit_hint_pos_txt), (view) -> onExitConfirmClick(view), getString(R.string.lp_edit_exit_hint_neg_txt),
                (view) -> onExitCancelClick(view), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftKeyboard();
        // printPending is cleared before the broadcast, so a confirmed exit followed by this
        // destroy posts DOPRINTFINISHEXIT once, not twice.
        if (printPending) {
            printPending = false;
            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.DOPRINTFINISHEXIT");
        }
    }

    /**
     * Returns false, which under Android's drag contract declines the drag so no further drag
     * events arrive at this listener.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        v.getId();
        return false;
    }

    @OnClick({R.id.iv_creative_drawing_back, R.id.iv_creative_drawing_print, R.id.iv_creative_drawing_save,
            R.id.rb_creative_drawing_functions1, R.id.rb_creative_drawing_functions2, R.id.rb_creative_drawing_functions3,
            R.id.rb_creative_drawing_functions4, R.id.rb_creative_drawing_functions5, R.id.rb_creative_drawing_functions6,
            R.id.fl_creative_drawing, R.id.rl_creative_drawing})
    protected void onViewClick(View v) {
        // The two print-related buttons and the function radio buttons are all dispatched by view
        // id from this single click handler.
        switch (v.getId()) {
            case R.id.rb_creative_drawing_functions1:
                // Asks for confirmation before clearing. clearBackground removes every sticker as
                // well as the background pictures.
                getDialogState().showDialog("", getString(R.string.rg_functions_1_msg),
                        getString(R.string.rg_functions_1_pos_txt), this::clearBackground, getString(R.string.rg_functions_1_neg_txt),
                        this::onBgCancelClick, false);
                break;
            case R.id.rb_creative_drawing_functions2:
                startActivityByClass(CtbgActivity.class);
                break;
            case R.id.rb_creative_drawing_functions3:
                // Opens the album with the current selection pre-marked and a pick limit of 3, and
                // returns through REQUEST_SELECT_IMAGE.
                Intent intent = new Intent(activityContext, AlbumActivity.class);
                intent.putParcelableArrayListExtra("selectedImglist", selectedImages);
                intent.putExtra("DO_SELECT_PIC_NUM", 3);
                activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
                break;
            case R.id.rb_creative_drawing_functions4:
                startActivityByClass(CtMaterialActivity.class);
                break;
            case R.id.rb_creative_drawing_functions5:
                // Clears the selection before the drawing screen opens. Its picture returns later
                // as a Bitmap event once READY_SEND_TUYA_PIC has set awaitingTuyaPic.
                deselectSticker();
                startActivityByClass(CtbgTuYaActivity.class);
                break;
            case R.id.rb_creative_drawing_functions6:
                addTextSticker();
                break;
            // A tap on empty container area clears the selection.
            case R.id.fl_creative_drawing:
            case R.id.rl_creative_drawing:
                deselectSticker();
                break;
            case R.id.iv_creative_drawing_back:
                onBackPressed();
                break;
            case R.id.iv_creative_drawing_print:
                // A non-zero timestamp means a print check or save is in progress. Print and save
                // share this field, so each one blocks the other until it is reset.
                if (printCheckStartTime != 0) {
                    return;
                }
                printCheckStartTime = System.currentTimeMillis();
                // Clears the outcome flags before the check request is posted, so that only OK or
                // NG replies arriving after this tap can set them.
                printDisabled = false;
                printCheckPassed = false;
                EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK");
                // With a shared image, printAfterCheck runs after 3 s and may send the preview
                // itself. Otherwise finishPrintWait runs after 1 s and only clears the guard. In
                // both cases an OK or NG reply arriving first can open a print screen directly.
                if (hasImageInput) {
                    getMessageHandler().postDelayed(() -> printAfterCheck(), 3000);
                } else {
                    getMessageHandler().postDelayed(() -> finishPrintWait(), 1000);
                }
                break;
            case R.id.iv_creative_drawing_save:
                if (printCheckStartTime != 0) {
                    return;
                }
                printCheckStartTime = System.currentTimeMillis();
                // Once permission is granted, captures the container, saves it under a generated
                // file name, and posts the saved path with the key PIC_main.add, then shows a
                // confirmation tip.
                requestPermission(false, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                        Bitmap bitmap = captureContainerBitmap();
                        if (null == bitmap) {
                            showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                            return;
                        }
                        String str = ImageUtils.saveBitmap(activityContext, ImageUtils.createFileName(), bitmap);

                        EventBus.getDefault().post(new String[]{"PIC_main.add", str});
                        showTipDialog(activity, getString(R.string.pt_ft_edit_save_hint));
                    }
                });
                // The guard is cleared after 1 s whether or not permission was granted or the save
                // has finished.
                getMessageHandler().postDelayed(() -> resetPrintTimestamp(), 1000);
                break;
        }
    }

    private void resetPrintTimestamp() {
        printCheckStartTime = 0;
    }

    /**
     * Removes every sticker as well as the background, header and footer, then closes the
     * confirmation dialog.
     */
    private void clearBackground(View view) {
        containerLayout.removeAllViews();
        containerLayout.setBackground(null);
        mIvCtBgHeader.setImageBitmap(null);
        mIvCtBgFooter.setImageBitmap(null);
        dismissDialog();
    }

    private void onExitCancelClick(View view) {
        dismissDialog();
    }

    /**
     * Closes the dialog and, if a print had been sent, posts DOPRINTFINISHEXIT and clears
     * printPending before finishing.
     */
    private void onExitConfirmClick(View view) {
        dismissDialog();
        if (printPending) {
            printPending = false;
            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.DOPRINTFINISHEXIT");
        }
        hideSoftKeyboard();
        finish();
    }

    private void onBgCancelClick(View view) {
        dismissDialog();
    }

    /**
     * Runs 3 s after a print tap when an image was shared in. With printOnlyMode false, an OK or
     * NG reply sets printDisabled to true. So the preview is sent here only when no reply arrived,
     * and in that case printCheckPassed is also false, so ensurePtService is called. Whatever the
     * outcome, the guard timestamp is cleared at the end.
     */
    private void printAfterCheck() {
        // The delayed callback can fire after the screen has started finishing, so it does nothing
        // in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!printDisabled && !printOnlyMode) {
            // Set before sending so that a later exit or destroy posts DOPRINTFINISHEXIT for this
            // print.
            printPending = true;
            sendPreviewToPrinter();
            printDisabled = false;
        }
        if (!printCheckPassed) {
            AppContext.getInstance().ensurePtService();
        }
        printCheckStartTime = 0;
    }

    /**
     * The no-image counterpart of printAfterCheck. It never sends a preview itself; it only calls
     * ensurePtService when no reply arrived and then clears the guard.
     */
    private void finishPrintWait() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!printCheckPassed) {
            AppContext.getInstance().ensurePtService();
        }
        printCheckStartTime = 0;
    }

    /**
     * True when the last applied font was loaded from a local file. Together with hasFontSize it
     * decides the font toolbar icon.
     */
    private boolean customTypefaceSet = false;

    /**
     * Marks the tapped row. The last row opens the font library for result 1001, and any other row
     * applies that font to a selected text sticker and refreshes the font icon.
     */
    private void onTypefaceSelected(View view, int position, TypefaceLibBean type) {
        typefaceAdapter.setSelectedPosition(position);
        typefaceAdapter.notifyDataSetChanged();
        if (position == typefaceList.size() - 1) {
            Intent ttfIntent = new Intent(activity, TypefaceLibActivity.class);
            this.startActivityForResult(ttfIntent, 1001);
        } else {
            Typeface newTypeface;
            if (!TextUtils.isEmpty(type.getLocalPath()) && FileUtil.isFileExists(type.getLocalPath())) {
                customTypefaceSet = true;
                newTypeface = Typeface.createFromFile(type.getLocalPath());
            } else {
                customTypefaceSet = false;
                newTypeface = Typeface.DEFAULT;
            }
            if (selectedSticker != null && selectedSticker instanceof CtTextView)
                ((CtTextView) selectedSticker).setTypeface(newTypeface);
            updateFontIcon();
        }
    }

    /**
     * Spacing grows by 0.3 per position: position 0 passes 1.0, and position 2 passes 1 + 2 × 0.3
     * = 1.6. Only positions above 0 count as active spacing for the align icon.
     */
    private void onLineSpacingSelected(View view, int position, String s) {
        lineSpacingAdapter.setSelectedPosition(position);
        lineSpacingAdapter.notifyDataSetChanged();
        if (selectedSticker != null && selectedSticker instanceof CtTextView)
            ((CtTextView) selectedSticker).setLineSpacing(1f + position * 0.3f);
        lineSpacingActive = position > 0;
        updateAlignIcon();
    }

    /**
     * True when the seek bar progress is above 20. Updated only in onFontSizeChanged.
     */
    private boolean hasFontSize = false;

    /**
     * Shows the selected icon when either a custom size or a file-based font is in use. The
     * non-short-circuit | simply evaluates both flags.
     */
    private void updateFontIcon() {
        int resID;
        resID = hasFontSize | customTypefaceSet ? R.mipmap.ic_box_text_word_selected :
                R.mipmap.ic_box_text_word_normal;
        Drawable drawable = ContextCompat.getDrawable(activity, resID);
        ivToolBarFont.setImageDrawable(drawable);
    }

    /**
     * The align toolbar icon is highlighted when any one of these three flags is true.
     */
    private boolean alignActive = false, indentActive = false, lineSpacingActive = false;

    private void updateAlignIcon() {
        int resID = alignActive | indentActive | lineSpacingActive
                ? R.mipmap.ic_box_text_align_selected :
                R.mipmap.ic_box_text_align_normal;
        Drawable drawable = ContextCompat.getDrawable(activity, resID);
        ivToolBarAlign.setImageDrawable(drawable);
    }

    /**
     * Toggles the font panel. The three tool handlers share this pattern: they hide every panel,
     * deselect the other two tools, then either close everything if this tool was already selected
     * or open only its own panel. At most one panel is visible at a time.
     */
    private void onFontToolClick(View view) {
        hideExpandBars();
        ivToolBarUnderline.setSelected(false);
        ivToolBarAlign.setSelected(false);
        if (ivToolBarFont.isSelected()) {
            ivToolBarFont.setSelected(false);
            ivHideExpandBar.setVisibility(View.GONE);
            svExpandBar.setVisibility(View.GONE);
            llExpandBarFont.setVisibility(View.GONE);
        } else {
            ivHideExpandBar.setVisibility(View.VISIBLE);
            ivToolBarFont.setSelected(true);
            svExpandBar.setVisibility(View.VISIBLE);
            llExpandBarFont.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the three inner panels and the keyboard but leaves svExpandBar as it is. The
     * caller decides whether the outer bar stays visible.
     */
    private void hideExpandBars() {
        activity.hideSoftKeyboard();
        llExpandBarFont.setVisibility(View.GONE);
        llExpandBarUnderline.setVisibility(View.GONE);
        llExpandBarAlign.setVisibility(View.GONE);
    }

    private void onUnderlineToolClick(View view) {
        hideExpandBars();
        ivToolBarFont.setSelected(false);
        ivToolBarAlign.setSelected(false);
        if (ivToolBarUnderline.isSelected()) {
            ivToolBarUnderline.setSelected(false);
            ivHideExpandBar.setVisibility(View.GONE);
            svExpandBar.setVisibility(View.GONE);
            llExpandBarUnderline.setVisibility(View.GONE);
        } else {
            ivHideExpandBar.setVisibility(View.VISIBLE);
            ivToolBarUnderline.setSelected(true);
            svExpandBar.setVisibility(View.VISIBLE);
            llExpandBarUnderline.setVisibility(View.VISIBLE);
        }
    }

    private void onAlignToolClick(View view) {
        hideExpandBars();
        ivToolBarFont.setSelected(false);
        ivToolBarUnderline.setSelected(false);
        if (ivToolBarAlign.isSelected()) {
            ivToolBarAlign.setSelected(false);
            ivHideExpandBar.setVisibility(View.GONE);
            svExpandBar.setVisibility(View.GONE);
            llExpandBarAlign.setVisibility(View.GONE);
        } else {
            ivHideExpandBar.setVisibility(View.VISIBLE);
            ivToolBarAlign.setSelected(true);
            svExpandBar.setVisibility(View.VISIBLE);
            llExpandBarAlign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the input dialog's font button. It opens the font panel, moves the seek bar to
     * the sticker's current size, hides the keyboard and dismisses the dialog. For example, a 84
     * px size at density 3 becomes 28 sp, and subtracting 20 gives progress 8.
     */
    private void onTtfInputClick(View view) {
        ivToolBarUnderline.setSelected(false);
        ivToolBarAlign.setSelected(false);
        svExpandBar.setVisibility(View.VISIBLE);
        llExpandBarFont.setVisibility(View.VISIBLE);
        if (null != selectedSticker && selectedSticker instanceof CtTextView) {
            int currentSize = (int) (((CtTextView) selectedSticker).getTextSize());
            currentSize = DensityUtils.px2sp(activityContext, currentSize);
            currentSize = currentSize - 20;
            // The flag makes onFontSizeChanged skip the change this setProgress produces, so
            // syncing the bar does not write a size back to the sticker.
            skipFontSizeUpdate = true;
            sbExpandBarFont.setProgress(currentSize);
        }
        hideSoftKeyboard();
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    /**
     * A one-shot flag: it is set just before a programmatic setProgress and consumed on the next
     * onFontSizeChanged.
     */
    private boolean skipFontSizeUpdate = false;

    /**
     * Bold, italic and strikethrough follow the same rule: checking applies the style to a
     * selected text sticker, unchecking removes it, and with no text sticker selected the box
     * changes but nothing else does.
     */
    private void onBoldChanged(CompoundButton buttonView, boolean isChecked) {
        if (null != selectedSticker && selectedSticker instanceof CtTextView) {
            if (isChecked) {
                ((CtTextView) selectedSticker).setFontBold();
            } else {
                ((CtTextView) selectedSticker).clearFontBold();
            }
        }

    }

    private void onItalicChanged(CompoundButton button, boolean isChecked) {
        if (null != selectedSticker && selectedSticker instanceof CtTextView) {
            if (isChecked) {
                ((CtTextView) selectedSticker).setFontItalic();
            } else {
                ((CtTextView) selectedSticker).clearFontItalic();
            }
        }
    }

    private void onStrikethroughChanged(CompoundButton button, boolean isChecked) {
        if (null != selectedSticker && selectedSticker instanceof CtTextView) {
            if (isChecked) {
                ((CtTextView) selectedSticker).setStrikethroughLine();
            } else {
                ((CtTextView) selectedSticker).clearStrikethroughLine();
            }
        }
    }

    /**
     * RadioGroup reports -1 when no button is checked, and that case removes the underline. Each
     * style branch also checks that its button really is checked before applying it. The toolbar
     * icon is highlighted only when one of the three styles was applied.
     */
    private void onUnderlineChecked(RadioGroup group, int checkedId) {
        boolean hasDeco = false;
        switch (checkedId) {
            case R.id.rb_conventional_expand_bar_underline_solid:
                if (rbExpandBarUnderlineSolid.isChecked()) {
                    hasDeco = true;
                    if (null != selectedSticker && selectedSticker instanceof CtTextView)
                        ((CtTextView) selectedSticker).setUnderlineSolid();
                }
                break;
            case R.id.rb_conventional_expand_bar_underline_dotted:
                if (rbExpandBarUnderlineDotted.isChecked()) {
                    hasDeco = true;
                    if (null != selectedSticker && selectedSticker instanceof CtTextView)
                        ((CtTextView) selectedSticker).setUnderlineDotted();
                }
                break;
            case R.id.rb_conventional_expand_bar_underline_wavy:
                if (rbExpandBarUnderlineWavy.isChecked()) {
                    hasDeco = true;
                    if (null != selectedSticker && selectedSticker instanceof CtTextView)
                        ((CtTextView) selectedSticker).setUnderlineWavy();
                }
                break;
            case -1:
                // nothing checked: remove the underline
                if (null != selectedSticker && selectedSticker instanceof CtTextView)
                    ((CtTextView) selectedSticker).clearUnderline();
                break;
            default:
                break;
        }
        int resID = hasDeco ? R.mipmap.ic_box_text_underline_selected : R.mipmap.ic_box_text_underline_normal;
        Drawable drawable = ContextCompat.getDrawable(activity, resID);
        ivToolBarUnderline.setImageDrawable(drawable);
    }

    /**
     * Left alignment counts as the default and clears alignActive. Centre and right set it. An
     * unknown id falls back to START without touching the flag.
     */
    private void onAlignChecked(RadioGroup group, int checkedId) {
        int alignID;
        switch (checkedId) {
            case R.id.rb_conventional_expand_bar_align_left:
                alignID = Gravity.START;
                alignActive = false;
                break;
            case R.id.rb_conventional_expand_bar_align_center:
                alignID = Gravity.CENTER;
                alignActive = true;
                break;
            case R.id.rb_conventional_expand_bar_align_right:
                alignID = Gravity.END;
                alignActive = true;
                break;
            default:
                alignID = Gravity.START;
                break;
        }
        if (null != selectedSticker && selectedSticker instanceof CtTextView)
            ((CtTextView) selectedSticker).setGravity(alignID);
        updateAlignIcon();
    }

    /**
     * Shared between onTextChanged and afterTextChanged of the current input dialog's watcher.
     */
    private int inputCursorPos = 0;

    /**
     * After indenting, the align icon counts indentation as active whenever the sticker's left
     * padding is above zero.
     */
    private void onIndentLeftClick(View view) {
        if (null != selectedSticker && selectedSticker instanceof CtTextView) {
            ((CtTextView) selectedSticker).setIndentLeft();
            indentActive = ((CtTextView) selectedSticker).getEtPaddingLeft() > 0;
            updateAlignIcon();
        }
    }

    private void onIndentRightClick(View view) {
        if (null != selectedSticker && selectedSticker instanceof CtTextView) {
            ((CtTextView) selectedSticker).setIndentRight();
            indentActive = ((CtTextView) selectedSticker).getEtPaddingLeft() > 0;
            updateAlignIcon();
        }
    }

    /**
     * Steps the seek bar up by one, never past its maximum. At the maximum the tap does nothing.
     */
    private void increaseFontSize(View view) {
        int progress = sbExpandBarFont.getProgress();
        if (progress < sbExpandBarFont.getMax()) {
            sbExpandBarFont.setProgress(Math.min(++progress, sbExpandBarFont.getMax()));
        }
    }

    /**
     * Steps the seek bar down by one, never below 0. At 0 the tap does nothing.
     */
    private void decreaseFontSize(View view) {
        int progress = sbExpandBarFont.getProgress();
        if (progress > 0) {
            sbExpandBarFont.setProgress(Math.max(--progress, 0));
        }
    }

    /**
     * Unless skipped by the one-shot flag, updates the step icons, applies the progress as the
     * sticker's text size, and refreshes the font icon. For example, progress 20 shows the reduce
     * icon in its normal state and clears hasFontSize, while 35 shows both step icons selected.
     */
    private void onFontSizeChanged(int progress) {
        if (skipFontSizeUpdate) {
            skipFontSizeUpdate = false;
            return;
        }
        ivExpandBarFontReduce.setImageDrawable(ContextCompat.getDrawable(activity, progress > 20 ?
                R.mipmap.ic_font_reduce_selected : R.mipmap.ic_font_reduce_normal));
        ivExpandBarFontAdd.setImageDrawable(ContextCompat.getDrawable(activity, progress < 100 ?
                R.mipmap.ic_font_add_selected : R.mipmap.ic_font_add_normal));
        if (selectedSticker != null && selectedSticker instanceof CtTextView)
            ((CtTextView) selectedSticker).setTextSize(progress);
        hasFontSize = progress > 20;
        updateFontIcon();
    }

    /**
     * Closes the outer bar and deselects all three tools but leaves the inner panels' visibility
     * as it was. The next tool click resets them through hideExpandBars.
     */
    private void hideAllExpandBars(View view) {
        ivToolBarUnderline.setSelected(false);
        ivToolBarFont.setSelected(false);
        ivToolBarAlign.setSelected(false);
        svExpandBar.setVisibility(View.GONE);
        ivHideExpandBar.setVisibility(View.GONE);
    }

    /**
     * Drops the selection and clears its selected look. Calling it with nothing selected does
     * nothing.
     */
    private void deselectSticker() {
        if (null != selectedSticker) {
            selectedSticker.setSelectState(false);
            selectedSticker = null;
        }
    }

    private void onTextOkClick(View view) {
        ivHideExpandBar.setVisibility(View.GONE);
        svExpandBar.setVisibility(View.GONE);
        llExpandBarFont.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread after the worker loop has queued every image. Clearing the list
     * means the next album visit starts with nothing pre-selected.
     */
    private void onImagesLoaded() {
        scrollView.scrollTo(0, containerParent.getBottom());
        selectedImages.clear();
    }

    /**
     * Decoding runs on a ThreadUtil worker. addImageSticker then posts each view back to the main
     * handler for attaching.
     */
    private void loadSelectedImages() {
        deselectSticker();
        ThreadUtil.execute(CreativeDrawingActivity.this::loadImagesInBackground);
    }

    private void selectImageSticker(CtImageView picView, CtStickerView sticker) {
        if (null != selectedSticker && sticker != selectedSticker) {
            selectedSticker.setSelectState(false);
        }
        picView.select();
        selectedSticker = picView;
    }

    /**
     * Scales the picture to 80% of the container width, from a file path when one is given,
     * otherwise from bmp keeping its aspect ratio. For example, an 800 px target with a 400×300
     * bitmap gives 800×600. A failed decode leaves the height at 100. A wide image gets a bottom
     * margin equal to width minus height (800 − 600 = 200); a tall image gets none.
     */
    private void addImageSticker(String imgPath, Bitmap bmp) {
        final int imageWidth = (int) (containerLayout.getWidth() * 0.8f);
        int imgHeight = 100;
        CtImageView picView = new CtImageView(activityContext);
        picView.setOnViewClickListener((view) -> selectImageSticker(picView, view));
        picView.setRootView(scrollView);
        Bitmap resizeBitmap = null;
        if (!TextUtils.isEmpty(imgPath)) {
            resizeBitmap = ImageUtils.decodeScaledBitmap(imgPath, imageWidth);
        } else {
            resizeBitmap = Bitmap.createScaledBitmap(bmp, imageWidth, imageWidth * bmp.getHeight() / bmp.getWidth(), true);
        }
        if (null != resizeBitmap) {
            picView.setOriginalBitmap(resizeBitmap);
            imgHeight = resizeBitmap.getHeight();
        }

        final int finalAddHeight = imageWidth > imgHeight ? imageWidth - imgHeight : 0;
        // Can be called from the worker thread, so attaching the view is posted to the main
        // handler instead of touching containerLayout here.
        getMessageHandler().post(() -> addImageViewToContainer(picView, imageWidth, finalAddHeight));
    }

    /**
     * Runs on the main thread. The layout is 80 px wider than the scaled bitmap, and stacking uses
     * the children present when the post runs.
     */
    private void addImageViewToContainer(CtImageView picView, int imageWidth, int addHeight) {
        FrameLayout.LayoutParams createParams = createStickerLayoutParams(imageWidth + 80, addHeight);
        containerLayout.addView(picView, createParams);
    }

    /**
     * Images waiting to be added. It is filled by the album result or a shared intent, read by the
     * worker loop, and cleared in onImagesLoaded.
     */
    private ArrayList<ImageInfo> selectedImages = new ArrayList<>();

    /**
     * Adds each queued image in order with a 200 ms pause between them, then posts onImagesLoaded
     * to the scroll view so that it runs after the queued additions.
     */
    private void loadImagesInBackground() {
        for (int i = 0; i < selectedImages.size(); i++) {
            addImageSticker(selectedImages.get(i).getImageFile().getPath(), null);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        scrollView.post(CreativeDrawingActivity.this::onImagesLoaded);
    }

    /**
     * Created lazily on first use and reused after that. clearViewAnimation cancels it and drops
     * it so the next use builds a new one.
     */
    private TranslateAnimation shakeAnimation;

    /**
     * Slides the view 80 px left and back over 100 ms per pass. A repeat count of 3 with REVERSE
     * gives four passes (out, back, out, back), so the view ends where it started.
     */
    private void startShakeAnimation(View v) {
        if (null == shakeAnimation) {
            int shakeDx = -80;
            shakeAnimation = new TranslateAnimation(0, shakeDx, 0, 0);
            shakeAnimation.setInterpolator(new OvershootInterpolator());
            shakeAnimation.setDuration(100);
            shakeAnimation.setRepeatCount(3);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
        }
        if (null != v) {
            v.clearAnimation();
            v.startAnimation(shakeAnimation);
        }
    }

    private void clearViewAnimation(View v) {
        if (null != v)
            v.clearAnimation();
        if (null != shakeAnimation) {
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the incoming share action, type and stream so handleIncomingIntent can read them
        // back after the activity is recreated.
        outState.putString("action", intentAction);
        outState.putString("type", intentType);
        outState.putParcelable("uri", intentUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 2 only. Each entry is handled on its own: a granted permission
        // posts VSON_BLE_START_SCAN, and a denied one shows a toast and finishes the screen.
        // Several granted entries therefore post several scan requests.
        if (requestCode == 2) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_SCAN");
                    } else {
                        Toast.makeText(activityContext, R.string.connect_bt_refuse_gps_hint, Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    public void afterPostCreate(Bundle savedInstanceState) {
        // Reads the incoming intent 200 ms after creation, posted on the message handler, not
        // synchronously.
        getMessageHandler().postDelayed(() -> handleIncomingIntent(savedInstanceState), 200);
    }

    private String intentAction, intentType;
    private Uri intentUri;

    private void handleIncomingIntent(Bundle savedInstanceState) {
        if (isFirstCreate) {
            Intent intent = getIntent();
            if (null != intent) {
                intentAction = intent.getAction();
                intentType = intent.getType();
                intentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        } else {
            intentAction = savedInstanceState.getString("action");
            intentType = savedInstanceState.getString("type");
            intentUri = savedInstanceState.getParcelable("uri");
        }
        if (Intent.ACTION_SEND.equals(intentAction) && intentType != null) {
            if (intentType.startsWith("image/")) {
                String path = FileUtil.getPathFromUri(activity, intentUri);
                if (!TextUtils.isEmpty(path)) {
                    selectedImages.add(new ImageInfo(new File(path), path, false));
                    loadSelectedImages();
                    hasImageInput = true;
                }
            }
        }
    }

    /**
     * Set only by a shared image. It selects the 3 s print path and lets the String events
     * through.
     */
    private boolean hasImageInput = false;

    private void onImageAdd(Bitmap bitmap) {
        addBitmapSticker(bitmap);
    }

    /**
     * Used on the main thread for bitmaps from EventBus. The view is attached through a posted
     * call, and the scroll to the bottom runs 100 ms later.
     */
    private void addBitmapSticker(Bitmap bmp) {
        deselectSticker();
        addImageSticker(null, bmp);
        scrollView.postDelayed(CreativeDrawingActivity.this::scrollToBottom, 100);
    }

    private void scrollToBottom() {
        scrollView.scrollTo(0, containerParent.getBottom());
    }

    /**
     * Set by the OK and NG print-check replies. With printOnlyMode false, printDisabled becomes
     * true on any reply, which stops printAfterCheck from sending a second preview and makes the
     * String event handler ignore messages.
     */
    private boolean printCheckPassed = false, printDisabled = false;
    /**
     * True once printAfterCheck has sent a preview. The exit and destroy paths clear it when they
     * post DOPRINTFINISHEXIT.
     */
    private boolean printPending = false;

    private boolean printOnlyMode = false;
    /**
     * Background, footer and header picture paths, set or cleared by the READY_SEND_CTBG_PIC
     * message.
     */
    private String bgPicPath, footerPicPath, headerPicPath;
    /**
     * One-shot permission for the next Bitmap event. READY_SEND_TUYA_PIC sets it and the Bitmap
     * handler clears it, so stray bitmaps are ignored.
     */
    private boolean awaitingTuyaPic = false;

    /**
     * Does nothing unless ActivityTracker reports this screen as the current activity by TAG.
     * Otherwise it captures the container, hands the bitmap to the next screen through the static
     * LabelPrintSettings.previewBitmap, and opens ConnectPrinterActivity.
     */
    private void sendPreviewToPrinter() {
        if (!TAG.equals(ActivityTracker.getInstance().getActivityName()))
            return;
        Bitmap previewBitmap = captureContainerBitmap();
        if (previewBitmap == null) {
            showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        LabelPrintSettings.previewBitmap = previewBitmap;
        startActivityByClass(ConnectPrinterActivity.class);
    }

    /**
     * Accepts a bitmap only while awaitingTuyaPic is set. It clears the flag and the sticky copy
     * first, so the same picture is not added a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap spWaterMark) {
        if (spWaterMark != null && awaitingTuyaPic) {
            awaitingTuyaPic = false;
            EventBus.getDefault().removeStickyEvent(spWaterMark);
            if (null == containerLayout)
                return;
            containerLayout.post(() -> onImageAdd(spWaterMark));
        }
    }

    /**
     * Ignored unless an image was shared in and no check reply has disabled printing.
     * DOPRINTFINISHEXIT tells the BLE side it will no longer receive, finishes the screen and ends
     * the process.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (!hasImageInput || printDisabled)
            return;
        switch (msg) {
            case "com.pritarel.labeltec.ui.fragment.MainActivity.BT_DIS_CONN":
                showTipDialog(activity, getString(R.string.bt_draw_disconn_device_hint));
                break;
            case "com.pritarel.labeltec.ui.fragment.MainActivity.DOPRINTFINISHEXIT":
                EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE");
                finish();
                System.exit(0);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(String[] s) {
        // s[0] is the message key. The remaining entries depend on the key, for example a picture
        // path for the material message, and the template code and paths for the background
        // message.
        switch (s[0]) {
            case "com.pritarel.labeltec.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC":
                awaitingTuyaPic = true;
                // Posted before this screen registered, the picture may be waiting already.
                EventBus.getDefault().removeStickyEvent(s);
                // getStickyEvent returns the latest sticky Bitmap. Passing it to the Bitmap
                // handler while awaitingTuyaPic is set consumes it immediately.
                Bitmap posted = EventBus.getDefault().getStickyEvent(Bitmap.class);
                if (posted != null) {
                    onEventMainThread(posted);
                }
                break;
            case "Constant.BT_STATE_ON":
                break;
            case "READY_SEND_CT_MATERIAL_PIC":
                // Loads the material picture at path s[1] through Glide and adds it as a sticker
                // once the bitmap is ready.
                ImageLoader.loadBitmap(activityContext, s[1], new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        addBitmapSticker(resource);
                    }
                });
                break;
            case "READY_SEND_CTBG_PIC":
                // Template code "000" clears all three paths. Otherwise the array length decides:
                // six entries set the background, footer and header from s[3] to s[5], while five
                // entries set no background and take the footer and header from s[3] and s[4]. Any
                // other length keeps the previous paths.
                if ("000".equals(s[1])) {
                    bgPicPath = null;
                    footerPicPath = null;
                    headerPicPath = null;
                } else {
                    if (s.length == 6) {
                        bgPicPath = s[3];
                        footerPicPath = s[4];
                        headerPicPath = s[5];
                    } else if (s.length == 5) {
                        bgPicPath = null;
                        footerPicPath = s[3];
                        headerPicPath = s[4];
                    }
                }

                // Each template code sets the container's top and bottom padding in dp. For
                // example, "004" gives 60 and 30 dp, which is 120 and 60 px at density 2. An
                // unknown code leaves both at 0.
                int topSpace = 0, bottomSpace = 0;
                switch (s[1]) {
                    case "000":
                        topSpace = DensityUtils.dpToPx(activityContext, 10);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 10);
                        break;
                    case "001":
                        topSpace = DensityUtils.dpToPx(activityContext, 40);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 20);
                        break;
                    case "002":
                        topSpace = DensityUtils.dpToPx(activityContext, 40);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 20);
                        break;
                    case "003":
                        topSpace = DensityUtils.dpToPx(activityContext, 40);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 40);
                        break;
                    case "004":
                        topSpace = DensityUtils.dpToPx(activityContext, 60);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 30);
                        break;
                    case "005":
                        topSpace = DensityUtils.dpToPx(activityContext, 40);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 40);
                        break;
                    case "006":
                        topSpace = DensityUtils.dpToPx(activityContext, 10);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 20);
                        break;
                    case "007":
                        topSpace = DensityUtils.dpToPx(activityContext, 10);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 70);
                        break;
                    case "008":
                        topSpace = DensityUtils.dpToPx(activityContext, 80);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 40);
                        break;
                    case "009":
                        topSpace = DensityUtils.dpToPx(activityContext, 62);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 30);
                        break;
                    case "010":
                        topSpace = DensityUtils.dpToPx(activityContext, 52);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 20);
                        break;
                    case "011":
                        topSpace = DensityUtils.dpToPx(activityContext, 60);
                        bottomSpace = DensityUtils.dpToPx(activityContext, 250);
                        break;
                    default:
                        break;
                }
                containerLayout.setPadding(0, topSpace, 0, bottomSpace);
                // Header and footer are drawn only when there is a background. A five-entry
                // message leaves bgPicPath null, so this branch clears all three pictures.
                if (bgPicPath == null) {
                    containerLayout.setBackground(null);
                    mIvCtBgHeader.setImageBitmap(null);
                    mIvCtBgFooter.setImageBitmap(null);
                } else {
                    // Header and footer are scaled to the container's current width.
                    ImageLoader.loadScaledBitmap(activityContext, headerPicPath, mIvCtBgHeader, containerLayout.getWidth());
                    ImageLoader.loadBackground(activityContext, bgPicPath, containerLayout);
                    ImageLoader.loadScaledBitmap(activityContext, footerPicPath, mIvCtBgFooter, containerLayout.getWidth());
                }
                break;
            case "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK":
                // With printOnlyMode false, this reply disables the timed print path. Only if this
                // screen is current does it capture the container and open PrinterPrintSetActivity
                // with the preview.
                printCheckPassed = true;
                printDisabled = !printOnlyMode;
                if (!TAG.equals(ActivityTracker.getInstance().getActivityName()))
                    return;
                Bitmap previewBitmap = captureContainerBitmap();
                if (previewBitmap == null) {
                    showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                    return;
                }
                LabelPrintSettings.previewBitmap = previewBitmap;
                startActivityByClass(PrinterPrintSetActivity.class);
                break;
            case "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG":
                // Sets the same flags as the OK reply, but sends the preview toward
                // ConnectPrinterActivity through sendPreviewToPrinter instead.
                printCheckPassed = true;
                printDisabled = !printOnlyMode;
                sendPreviewToPrinter();
                break;
        }
    }
}
