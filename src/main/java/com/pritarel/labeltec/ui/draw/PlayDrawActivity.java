/*
 * Replays a recorded drawing stroke by stroke on a SketchpadView and holds a bitmap for printing.
 * Once the view is laid out, drawing size, share visibility and pen mode are read from the Intent
 * on first creation or from the saved Bundle afterwards, and sticky pen-list and bitmap events are
 * picked up. Pens go into the view's undo/redo stack through setPlayData and playback starts,
 * while the bitmap waits until a print-check result opens the print settings or printer connection
 * screen. Pausing stops playback, and coming back resets and redraws the canvas.
 */
package com.pritarel.labeltec.ui.draw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.ToastUtils;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.NetworkUtils;
import com.pritarel.labeltec.util.ScreenUtils;
import com.pritarel.labeltec.widget.drawpadview.DrawPerPen;
import com.pritarel.labeltec.widget.drawpadview.SketchpadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayDrawActivity extends BaseActivity implements View.OnTouchListener
{
    /**
     * Intent keys for the recorded drawing's size; when they are absent, the measured canvas size
     * is used.
     */
    public static final String EXTRA_DRAW_WIDTH = "com.pritarel.labeltec.activity.btDraw.PlayDrawActivity.w";
    public static final String EXTRA_DRAW_HEIGHT = "com.pritarel.labeltec.activity.btDraw.PlayDrawActivity.h";
    @BindView(R.id.play_title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.play_draw_title_txt)
    TextView txtTitle;
    @BindView(R.id.play_draw_back_img)
    ImageView imgBack;
    @BindView(R.id.play_draw_image)
    SketchpadView mSketchpadView;
    @BindView(R.id.play_draw_play_pb)
    ProgressBar mProgressBar;
    @BindView(R.id.play_draw_play_play)
    ImageView mPlayOrPauseImg;
    @BindView(R.id.play_draw_title_save_img)
    ImageView saveImageview;
    @BindView(R.id.play_draw_title_share_img)
    ImageView shareImageview;
    @BindView(R.id.play_draw_title_print_img)
    ImageView printImageview;

    /**
     * EXTRA_SHOW_SHARE defaults to true, and false hides share, save and print. EXTRA_PEN_MODE
     * defaults to Constant.bitMaskAll and goes to setPlayData.
     */
    public static final String EXTRA_SHOW_SHARE = "com.pritarel.labeltec.activity.btDraw.PlayDrawActivity.PLAY_PENS_NO_SHARE";
    public static final String EXTRA_PEN_MODE = "com.pritarel.labeltec.activity.btDraw.PlayDrawActivity.pm";
    /**
     * Bundle keys written in onSaveInstanceState and read back in initDrawParams, so the four
     * values below survive re-creation.
     */
    private static final String STATE_DRAW_WIDTH = "drawW";
    private static final String STATE_DRAW_HEIGHT = "drawH";
    private static final String STATE_SHOW_SHARE = "showShare";
    private static final String STATE_DRAW_PEN_MODE = "drawPM";
    /**
     * The recorded size, which setPlayData receives along with canvasWidth and canvasHeight; all
     * four stay 0 until initDrawParams runs.
     */
    private int drawWidth = 0;
    private int drawHeight = 0;
    private boolean showShare = false;
    private int drawPenMode = Constant.bitMaskAll;
    private int canvasWidth = 0;
    private int canvasHeight = 0;

    /**
     * Picture from the last accepted Bitmap event; either print-check result stops with a tip
     * while it is null.
     */
    private Bitmap printBitmap;
    /**
     * Set after the print settings screen is opened, so the next Bitmap event is ignored once,
     * neither stored nor removed from the sticky events.
     */
    private boolean skipNextEvent = false;

    /**
     * pausedByUser is set in onPause and restarted in onRestart; resumePlayIfNeeded reads both and
     * then clears them.
     */
    private boolean pausedByUser = false;
    private boolean restarted = false;

    @Override
    public void initData(Bundle savedInstanceState)
    {
        // 等待 SketchpadView 测量完成后再初始化绘制参数
        mSketchpadView.post(() -> initDrawParams(savedInstanceState));
    }

    /**
     * 初始化绘制参数
     */
    private void initDrawParams(Bundle savedInstanceState)
    {
        // Width is the measured view width, but height is screen height minus 120 dp: on a 1920-px
        // screen where dpToPx gives 360 px for 120 dp, canvasHeight is 1560.
        canvasWidth = mSketchpadView.getWidth();
        canvasHeight = ScreenUtils.getScreenHeight(activity) - DensityUtils.dpToPx(activityContext, 120);
        mSketchpadView.setBtDrawCanvasWh(canvasWidth, canvasHeight);

        // isFirstCreate picks the source: Intent extras on first creation, otherwise the saved
        // Bundle, which must then be non-null.
        if (isFirstCreate)
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                drawWidth = intent.getIntExtra(EXTRA_DRAW_WIDTH, canvasWidth);
                drawHeight = intent.getIntExtra(EXTRA_DRAW_HEIGHT, canvasHeight);
                showShare = intent.getBooleanExtra(EXTRA_SHOW_SHARE, true);
                drawPenMode = intent.getIntExtra(EXTRA_PEN_MODE, Constant.bitMaskAll);
            }
        }
        else
        {
            drawWidth = savedInstanceState.getInt(STATE_DRAW_WIDTH, canvasWidth);
            drawHeight = savedInstanceState.getInt(STATE_DRAW_HEIGHT, canvasHeight);
            showShare = savedInstanceState.getBoolean(STATE_SHOW_SHARE, true);
            drawPenMode = savedInstanceState.getInt(STATE_DRAW_PEN_MODE, Constant.bitMaskAll);
        }

        // Share and save keep their layout space but turn invisible, while print is removed from
        // the layout with GONE.
        if (!showShare)
        {
            shareImageview.setVisibility(View.INVISIBLE);
            saveImageview.setVisibility(View.INVISIBLE);
            // 使用 post 确保 UI 更新在布局完成后执行
            mSketchpadView.post(() -> hidePrintButton());
        }

        // A picture and pens posted before this screen registered wait as sticky events.
        Bitmap posted = EventBus.getDefault().getStickyEvent(Bitmap.class);
        if (posted != null)
        {
            onEventMainThread(posted);
        }
        // The lookup uses the raw ArrayList class, so any sticky ArrayList reaches the pen
        // handler, whose first-element check does the filtering.
        ArrayList<DrawPerPen> pens = EventBus.getDefault().getStickyEvent(ArrayList.class);
        if (pens != null)
        {
            onEventMainThread(pens);
        }
    }

    /**
     * 隐藏打印按钮（在 UI 就绪后调用）
     */
    private void hidePrintButton()
    {
        printImageview.setVisibility(View.GONE);
    }

    /**
     * 数据加载完成后开始播放
     */
    private void showPlayControls()
    {
        mSketchpadView.togglePlay(titleLayout, mProgressBar, mPlayOrPauseImg);
    }

    @Override
    public void setupViews()
    {
        printImageview.setVisibility(View.VISIBLE);

        txtTitle.setText(R.string.play_draw_tv_title);
        imgBack.setVisibility(View.VISIBLE);

        // The activity handles the sketchpad's touches itself; see onTouch.
        mSketchpadView.setOnTouchListener(this);
        mSketchpadView.setLocked(false);
    }

    /**
     * 点击按钮处理
     */
    @OnClick({R.id.play_draw_back_img, R.id.play_draw_play_play, R.id.play_draw_play_slow,
              R.id.play_draw_play_quick, R.id.play_draw_title_share_img, R.id.play_draw_title_print_img,
              R.id.play_draw_title_save_img, R.id.play_draw_title_txt})
    protected void onViewClick(View view)
    {
        switch (view.getId())
        {
            case R.id.play_draw_title_txt:
                // The first tap records a start time and posts resetClickTimer to zero it after 5
                // seconds; taps inside that window leave the timer alone.
                if (printCheckStartTime == 0)
                {
                    printCheckStartTime = System.currentTimeMillis();
                    getMessageHandler().postDelayed(this::resetClickTimer, 5 * 1000);
                }
                break;
            case R.id.play_draw_back_img:
                onBackPressed();
                break;
            case R.id.play_draw_play_play:
                mSketchpadView.togglePlay(titleLayout, mProgressBar, mPlayOrPauseImg);
                break;
            case R.id.play_draw_play_slow:
                mSketchpadView.slowDown();
                break;
            case R.id.play_draw_play_quick:
                mSketchpadView.speedUp();
                break;
            case R.id.play_draw_title_share_img:
                // Without a network the tap shows a toast and returns; with one, it falls through
                // to break.
                if (!NetworkUtils.isNetworkAvailable(activityContext))
                {
                    ToastUtils.showToast((Activity) activityContext, activityContext.getString(R.string.no_network));
                    return;
                }
                break;
            case R.id.play_draw_title_print_img:
                startPrintCheck();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        if (null != mSketchpadView)
            mSketchpadView.stopPlay();
        mSketchpadView = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public int getTitleBarId()
    {
        return 0;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_play_draw;
    }

    @Override
    public void onBackPressed()
    {
        mSketchpadView.stopPlay();
        // Playback stops and the recorded stack is cleared before the base back handling runs.
        if (mSketchpadView != null && mSketchpadView.getUndoRedoStack() != null)
        {
            mSketchpadView.getUndoRedoStack().clear(true);
        }
        System.gc();
        super.onBackPressed();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Marks the pause, so resumePlayIfNeeded resets the canvas unless an onRestart comes in
        // between.
        pausedByUser = true;

        mSketchpadView.stopPlay();
        // If the stack still reports playing after stopPlay, togglePlay is called with the same
        // views the play button uses.
        if (mSketchpadView != null && mSketchpadView.getUndoRedoStack().isPlaying())
        {
            mSketchpadView.togglePlay(titleLayout, mProgressBar, mPlayOrPauseImg);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Runs 60 ms later; an exception while posting is only logged.
            mSketchpadView.postDelayed(this::resumePlayIfNeeded, 60);
        }
        catch (Exception e)
        {
            logError("---onResume--->" + e.toString());
        }
    }

    /**
     * 按需恢复播放
     */
    private void resumePlayIfNeeded()
    {
        // Pause then resume: pausedByUser is true and restarted false, so the canvas is reset and
        // redrawn here. Pause, restart, resume: restartPlay already did it, so this skips it. Both
        // flags are cleared either way.
        if (pausedByUser && !restarted)
        {
            mSketchpadView.reset(true);
            mSketchpadView.redraw();
        }
        pausedByUser = false;
        restarted = false;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Set before restartPlay is posted, so the delayed resume check does not reset a second
        // time.
        restarted = true;
        mSketchpadView.post(this::restartPlay);
    }

    /**
     * 重启播放
     */
    private void restartPlay()
    {
        mSketchpadView.reset(true);
        mSketchpadView.redraw();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Only the four launch values are written here; the canvas size is measured again.
        outState.putInt(STATE_DRAW_WIDTH, drawWidth);
        outState.putInt(STATE_DRAW_HEIGHT, drawHeight);
        outState.putBoolean(STATE_SHOW_SHARE, showShare);
        outState.putInt(STATE_DRAW_PEN_MODE, drawPenMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * 重置点击时间标记
     */
    private void resetClickTimer()
    {
        printCheckStartTime = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Only ACTION_DOWN toggles the title bar between VISIBLE and GONE, so one tap flips it
        // once.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            titleLayout.setVisibility(titleLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
        // Returning true consumes every touch, so the sketchpad's own onTouchEvent does not
        // receive them.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<DrawPerPen> beans)
    {
        // Removed so a later getStickyEvent lookup does not hand this list over again.
        EventBus.getDefault().removeStickyEvent(beans);
        // Generic types are erased, so any posted List can arrive here; only lists whose first
        // element is a DrawPerPen go on, and empty lists also pass, reaching the no-record branch.
        if (isListEmpty(beans) || beans.get(0) instanceof DrawPerPen)
        {
            if (beans != null && beans.size() > 0)
            {
                // The canvas size is read again from the sketchpad's own dimensions, replacing the
                // values from initDrawParams.
                canvasWidth = mSketchpadView.getmViewWith();
                canvasHeight = mSketchpadView.getmViewHeight();
                mSketchpadView.getUndoRedoStack().setPlayData(drawPenMode, "", drawWidth, drawHeight, canvasWidth, canvasHeight, beans);
                // 数据加载完成后开始播放
                mSketchpadView.post(this::showPlayControls);
            }
            else
            {
                // With no pens, a tip shows after 1500 ms and the screen closes after the same
                // delay.
                showTipDialogDelayed(activity, getString(R.string.play_draw_no_record_play),
                                     1500);
                mSketchpadView.postDelayed(PlayDrawActivity.this::closeActivity, 1500);
            }
        }
    }

    /**
     * 关闭 Activity
     */
    private void closeActivity()
    {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap)
    {
        // Uses up the skip flag: this Bitmap is neither stored nor removed from the sticky events.
        if (skipNextEvent)
        {
            skipNextEvent = false;
            return;
        }
        EventBus.getDefault().removeStickyEvent(bitmap);
        this.printBitmap = bitmap;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strings)
    {
        // 蓝牙打印检查回调
        if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(strings[0]))
        {
            String nowActivityName = ActivityTracker.getInstance().getActivityName();
            // Ignores the result when another tracked activity is in front; an empty name counts
            // as this screen.
            if (!TextUtils.isEmpty(nowActivityName) && !TAG.equals(nowActivityName))
                return;

            // Both results set printCheckOk and need printBitmap before going on.
            printCheckOk = true;
            if (printBitmap == null)
            {
                showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            // The picture reaches the next screen through a static field on LabelPrintSettings,
            // not through the Intent.
            LabelPrintSettings.previewBitmap = printBitmap;

            startActivityByClass(PrinterPrintSetActivity.class);
            skipNextEvent = true;
        }
        else if ("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(strings[0]))
        {
            String nowActivityName = ActivityTracker.getInstance().getActivityName();
            if (!TextUtils.isEmpty(nowActivityName) && !TAG.equals(nowActivityName))
                return;

            printCheckOk = true;
            if (printBitmap == null)
            {
                showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            LabelPrintSettings.previewBitmap = printBitmap;

            // A failed check opens the printer connection screen instead, with the same preview
            // bitmap set and no skip flag.
            startActivityByClass(ConnectPrinterActivity.class);
        }
    }
}
