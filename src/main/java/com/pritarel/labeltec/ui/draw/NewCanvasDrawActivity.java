/*
 * Hosts a freehand drawing pad whose strokes live in the pad's undo/redo stack. One second after
 * the views are set up, it offers to restore pens cached by an earlier session. Once that choice
 * is settled, a repeating timer writes the pen list as JSON to a named preferences slot every 30
 * seconds. Saving renders the pad to a bitmap file, records a DrawTable in the DAO through
 * ThreadUtil, and returns to the UI thread to show success and then either leave or start a fresh
 * canvas. Pen and colour screens report back through EventBus int arrays, and playback hands a
 * copied pen list to PlayDrawActivity through sticky posts.
 */
package com.pritarel.labeltec.ui.draw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.DrawTable;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.ToastUtils;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.main.device.activity.MyDrawWorksActivity;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.widget.drawpadview.DrawPerPen;
import com.pritarel.labeltec.widget.drawpadview.SketchpadView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新版快捷画布作图
 */
public class NewCanvasDrawActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * Filled in by NewCanvasDrawActivity_ViewBinding. onDestroy sets this to null after release,
     * so delayed and background callbacks test it before use.
     */
    @BindView(R.id.c_draw_image)
    SketchpadView mSketchpadView;
    @BindView(R.id.c_draw_fun_rgs)
    RadioGroup mFunRgs;
    @BindView(R.id.c_draw_undo_image)
    ImageView mUndoImage;
    @BindView(R.id.c_draw_eraser_img)
    ImageView eraserImage;

    /**
     * Name of the bitmap file the next save writes. initViews creates it, restoreDrawing replaces
     * it with the cached name, and onSaveFinished renews it when the screen stays open. The
     * auto-save cache also records it.
     */
    private String drawFileName = null;

    /**
     * Repeating auto-save task, null whenever auto-save is stopped. Only restartAutoSave creates
     * it, and it calls stopAutoSave first, so a second timer is never started beside a running
     * one.
     */
    private ScheduledThreadPoolExecutor autoSaveTimer;

    /**
     * Set by onCheckedChanged when a pen radio button becomes checked. The click handler for that
     * same tap sees true, so it only switches the pen type. A tap on the already-checked button
     * brings no checked change, finds false and opens the settings screen.
     */
    private boolean penSettingPending = false;


    /**
     * Posted 500 ms after an undo tap. The null check covers the field having been cleared by
     * unbind in the meantime.
     */
    private void enableUndoButton() {
        if (mUndoImage != null) {
            mUndoImage.setEnabled(true);
        }
    }

    /**
     * Runs from saveCanvas through ThreadUtil.execute. It sums the pens' getS() values, builds and
     * inserts a DrawTable, then rewrites the recovery slot. The pen list is read live from the
     * pad's undo stack at the moment this runs.
     */
    private void saveDrawing(String path, Bitmap bitmap, boolean exitAfterSave) {
        List<DrawPerPen> drawData = mSketchpadView.getUndoRedoStack().getPenList();
        // Total of getS() over all pens. For example, pens with 120, 80 and 300 give 500. It is
        // held in a long so a large sum does not overflow an int.
        long strokeDuration = 0;
        for (int i = 0; i < drawData.size(); i++) {
            strokeDuration += drawData.get(i).getS();
        }

        DrawTable drawTable;
        // From 101 pens up, the table stores the path in both text fields, and the JSON goes
        // through AppPrefs.saveDrawTable keyed by the table's getE(). At 100 or fewer, the JSON is
        // embedded in the table itself.
        if (drawData.size() > 100) {
            drawTable = new DrawTable(mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), strokeDuration, path, path, Constant.bitMaskAll);
            // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead
            // of as $ref references.
            AppPrefs.saveDrawTable(activityContext, drawTable.getE(), mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), JSON.toJSONString(
                    drawData, SerializerFeature.DisableCircularReferenceDetect), path, Constant.bitMaskAll);
        } else {
            drawTable = new DrawTable(mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), strokeDuration, JSON.toJSONString(
                    drawData, SerializerFeature.DisableCircularReferenceDetect), path, Constant.bitMaskAll);
        }
        LabelDraftDao.insertDrawTable(drawTable);
        // Rewrites the recovery slot with an empty pen string and the saved path, so the cache no
        // longer holds this drawing's pens.
        AppPrefs.saveDrawTableWithName(activityContext, "labeltec_DRAW_CACHE_NEW_CANVAS_FILE", drawTable.getE(), mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), "", path, Constant.bitMaskAll);
        // Dialogs and view changes must happen on the UI thread, and this method runs from a
        // ThreadUtil task.
        runOnUiThread(() -> showSaveSuccess(bitmap, exitAfterSave));
    }

    private void setPenColor(int i) {
        mSketchpadView.setStrokeColor(i);
    }

    /**
     * Tolerates a null or already shut-down timer, and always leaves the field null so a later
     * restartAutoSave starts from nothing.
     */
    private void stopAutoSave() {
        if (autoSaveTimer != null && !autoSaveTimer.isShutdown()) {
            autoSaveTimer.shutdown();
        }
        autoSaveTimer = null;
    }

    /**
     * Renders and writes the bitmap on the calling thread, posts a refresh event with the stored
     * name, and hands the database work to ThreadUtil. An exception in this part shows as a toast
     * and ends the save before any DrawTable is written.
     */
    private void saveCanvas(final boolean exitAfterSave) {
        try {
            Bitmap finalBitmap = mSketchpadView.getFinalCanvasSnapshot();
            // Falls back to a fresh name when none is set, so the file is not written under an
            // empty name.
            if (TextUtils.isEmpty(drawFileName)) {
                drawFileName = ImageUtils.createFileName();
            }
            String savedFileName = ImageUtils.saveBitmap(this, drawFileName, finalBitmap);
            EventBus.getDefault().post(new String[]{"PIC_main.refresh", savedFileName});
            // finalBitmap is passed along so onSaveFinished can recycle it once the success tip
            // has shown.
            ThreadUtil.execute(() -> saveDrawing(savedFileName, finalBitmap, exitAfterSave));
        } catch (Exception e) {
            showToast(e.toString());
        }
    }


    /**
     * Called by the repeating timer. The null check makes a tick that lands after onDestroy return
     * without touching the pad.
     */
    private void autoSave() {
        if (mSketchpadView == null) {//避免执行saveDraw出现异常导致应用崩溃
            return;
        }
        // The snapshot is handed on to ThreadUtil.execute instead of running on the timer's
        // thread.
        ThreadUtil.execute(this::saveCacheSnapshot);
    }

    /**
     * Posted from initViews so getWidth and getHeight are read after layout, when they are no
     * longer 0.
     */
    private void updateCanvasSize() {
        mSketchpadView.setBtDrawCanvasWh(mSketchpadView.getWidth(), mSketchpadView.getHeight());
    }

    /**
     * A non-empty cached file name means an earlier session left a cache entry, and the user may
     * restore or drop it. Auto-save starts only after that choice, or at once when there is no
     * cache, so the timer does not overwrite the cached pens before they are read.
     */
    private void showRecoverDialog() {
        String cachedFileName = AppPrefs.getPicName(activityContext, "labeltec_DRAW_CACHE_NEW_CANVAS_FILE");
        if (!TextUtils.isEmpty(cachedFileName)) {
            ToastUtils buildDialog = new ToastUtils(activity);
            buildDialog.showDialog("", getString(R.string.draw_recover_pens_hint), getString(R.string.string_ok), v->{
                        onRecoverConfirm(buildDialog, cachedFileName, v);
                    },

                    getString(R.string.string_cancel), v->{
                        onRecoverCancel(buildDialog, cachedFileName, v);
                    },

                    false
            );
        } else {
            restartAutoSave();
        }
    }

    /**
     * Last step of a restore, whether or not any pens came back, and the point where auto-save
     * begins for the recovery path.
     */
    private void onRecoverFinished() {
        ToastUtils.showToast(activity, getString(R.string.draw_recover_finished_hint));
        restartAutoSave();
    }


    /**
     * Two sticky posts, the bitmap first and then the pen list. A subscriber registering later
     * still receives the latest event of each type, and a later sticky post of the same type
     * replaces these.
     */
    private void postPreviewData(List list) {
        EventBus.getDefault().postSticky(mSketchpadView.getFinalCanvasSnapshot());
        EventBus.getDefault().postSticky(list);
    }

    /**
     * The bitmap and pen list are sent 500 ms later as sticky EventBus posts: PlayDrawActivity
     * takes them as they come, or once its pad is laid out if it registers after them.
     */
    private void startPlayDraw(List list) {
        // The canvas size and the pen mask constant travel as intent extras. The pen data itself
        // follows by EventBus.
        Intent intent = new Intent(activityContext, PlayDrawActivity.class);
        intent.putExtra("com.pritarel.labeltec.activity.btDraw.PlayDrawActivity.w", mSketchpadView.getCanvasWidth());
        intent.putExtra("com.pritarel.labeltec.activity.btDraw.PlayDrawActivity.pm", Constant.bitMaskAll);
        intent.putExtra("com.pritarel.labeltec.activity.btDraw.PlayDrawActivity.h", mSketchpadView.getCanvasHeight());
        activityContext.startActivity(intent);
        getMessageHandler().postDelayed(() -> postPreviewData(list), 500);
    }

    /**
     * Runs one second after the success tip. The bitmap is recycled only here, after the file
     * write and the DrawTable insert are done with it.
     */
    private void onSaveFinished(Bitmap bitmap, boolean exitAfterSave) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (exitAfterSave) {
            startActivityAndFinish(MyDrawWorksActivity.class);
        } else {
            // A new name is needed because saveCanvas creates one only when drawFileName is empty;
            // without it the next save would reuse the file just written.
            drawFileName = ImageUtils.createFileName();
            mSketchpadView.clear();
            restartAutoSave();
        }
    }

    private void showSaveSuccess(Bitmap bitmap, boolean exitAfterSave) {
        showTipDialog(activity, getString(R.string.save_success));
        mSketchpadView.postDelayed(() -> onSaveFinished(bitmap, exitAfterSave), 1000L);
    }

    /**
     * Runs in a ThreadUtil task started by autoSave. With no pens it writes nothing, so any
     * earlier cache stays as it was. The DrawTable is built only for its getE() value and is not
     * inserted in the DAO. The slot written here is the one showRecoverDialog reads at the next
     * start.
     */
    private void saveCacheSnapshot() {
        if (mSketchpadView.getUndoRedoStack().getPenList().size() > 0) {
            List<DrawPerPen> drawData = mSketchpadView.getUndoRedoStack().getPenList();
            long strokeDuration = 0L;
            for (int i = 0; i < drawData.size(); i++) {
                strokeDuration += drawData.get(i).getS();
            }
            DrawTable drawTable = new DrawTable(mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), strokeDuration, drawFileName, drawFileName, Constant.bitMaskAll);
            AppPrefs.saveDrawTableWithName(activityContext, "labeltec_DRAW_CACHE_NEW_CANVAS_FILE", drawTable.getE(), mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), JSON.toJSONString(drawData, SerializerFeature.DisableCircularReferenceDetect), drawFileName, Constant.bitMaskAll);
        }
    }

    /**
     * Comes from the DAO callback on the UI thread, possibly after the screen has closed; a null
     * view means it is gone. The cache is emptied only after the pens are restored.
     */
    private void restoreDrawing(String picName, DrawTable drawTable, List drawQueueList) {
        if (mSketchpadView == null) {//避免新作图回调回来，新作图已退出
            return;
        }
        dismissDialog();
        // An empty list skips the restore but still ends in onRecoverFinished, so auto-save starts
        // either way.
        if (!drawQueueList.isEmpty()) {
            if (drawQueueList.size() > 0) {
                int drawWidth = drawTable.getW();
                int drawHeight = drawTable.getH();
                // The next save then uses the cached file name instead of the one created in
                // initViews.
                drawFileName = picName;
                mSketchpadView.setDrawMode(1001);
                mSketchpadView.getUndoRedoStack().restorePens(drawTable.getPm(), drawWidth, drawHeight, mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), drawQueueList);
                AppPrefs.saveDrawTableWithName(activityContext, "labeltec_DRAW_CACHE_NEW_CANVAS_FILE", "", mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), "", picName, Constant.bitMaskAll);
            }
        }
        runOnUiThread(() -> onRecoverFinished());
    }


    /**
     * Runs through ThreadUtil from onRecoverConfirm. It reads the cached entry from AppPrefs, lets
     * LabelDraftDao turn it into a table and a pen list, and hands both back to the UI thread.
     */
    private void loadDrawing(String picName) {
        LabelDraftDao.loadDrawTable(AppPrefs.getDrawTableByName(activityContext, "labeltec_DRAW_CACHE_NEW_CANVAS_FILE", picName),
                (table, list) -> runOnUiThread(() -> restoreDrawing(picName, table, list)));
    }


    /**
     * The size update is posted first so it runs after layout. The recovery dialog runs one second
     * later, by which time onRecoverCancel and restoreDrawing can read the canvas size.
     */
    @Override
    public void initViews() {
        setPenColor(Color.BLACK);
        mSketchpadView.setLocked(false);
        mSketchpadView.post(this::updateCanvasSize);
        eraserImage.setOnLongClickListener(this);
        mFunRgs.setOnCheckedChangeListener(this);
        // A fresh name for each session; restoreDrawing replaces it if the user recovers a cache.
        drawFileName = ImageUtils.createFileName();
        mSketchpadView.postDelayed(this::showRecoverDialog, 1000L);
    }

    private void resetBackClickGuard() {
        printCheckStartTime = 0L;
    }

    /**
     * Saves, then moves to MyDrawWorksActivity after the success tip. onBackPressed has already
     * stopped auto-save.
     */
    private void onExitSaveConfirm(ToastUtils dialog, View v) {
        dialog.dismiss();
        stopAutoSave();
        saveCanvas(true);
    }

    /**
     * Leaves without saving. The timer was stopped in onBackPressed, and the recovery slot keeps
     * whatever the last auto-save wrote.
     */
    private void onExitDiscard(ToastUtils dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * The progress dialog shown here is closed by the dismissDialog call in restoreDrawing.
     */
    private void onRecoverConfirm(ToastUtils dialog, String picName, View v) {
        dialog.dismiss();
        showDialogWithCancel(activity, getString(R.string.draw_recovering_hint), false);
        ThreadUtil.execute(() -> loadDrawing(picName));
    }

    /**
     * Declining empties the slot's pen data. Only a later auto-save with pens present fills it
     * again.
     */
    private void onRecoverCancel(ToastUtils dialog, String picName, View v) {
        dialog.dismiss();
        AppPrefs.saveDrawTableWithName(activityContext, "labeltec_DRAW_CACHE_NEW_CANVAS_FILE", "", mSketchpadView.getCanvasWidth(), mSketchpadView.getCanvasHeight(), "", picName, Constant.bitMaskAll);
        restartAutoSave();
    }

    /**
     * Clears the pad after a long press on the eraser. The null check covers the dialog being
     * confirmed after onDestroy.
     */
    private void onClearConfirm(ToastUtils dialog, View v) {
        if (mSketchpadView != null) {
            mSketchpadView.clear();
        }
        dialog.dismiss();
    }

    /**
     * Posted from onRestart so the pad redraws when the activity becomes visible again, for
     * example after the pen, colour or playback screens.
     */
    private void refreshCanvas() {
        mSketchpadView.refresh(true);
    }


    @Override
    public void onBackPressed() {
        // With pens drawn, back asks whether to save, and auto-save stops first so a tick cannot
        // write the cache while the dialog is open. An empty pad closes at once.
        if (mSketchpadView.getUndoRedoStack().getPenList().size() > 0) {
            stopAutoSave();
            ToastUtils buildDialog = new ToastUtils(activity);
            buildDialog.showDialog("", getString(R.string.upload_imgs_save_hint), getString(R.string.string_ok), v->onExitSaveConfirm(buildDialog, v),
                    getString(R.string.string_cancel), v->onExitDiscard(buildDialog, v), false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSketchpadView != null) {
            // The pad is released and the field cleared, so pending callbacks that check it return
            // early.
            mSketchpadView.release();
            mSketchpadView = null;
        }
        stopAutoSave();
        System.gc();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_canvas_draw;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }


    /**
     * Copies each pen into a new DrawPerPen carrying the pad's maximum pressure, so playback gets
     * its own list of new pen objects. It runs through ThreadUtil and switches back to the UI
     * thread to start the preview.
     */
    private void preparePlayback() {
        List<DrawPerPen> mDrawQueueList = mSketchpadView.getUndoRedoStack().getPenList();
        List drawQueueList = new ArrayList<>();
        for (int i = 0; i < mDrawQueueList.size(); i++) {
            drawQueueList.add(new DrawPerPen(
                    mDrawQueueList.get(i).getT(),
                    mDrawQueueList.get(i).getW(),
                    mDrawQueueList.get(i).getS(),
                    mDrawQueueList.get(i).getC(),
                    mDrawQueueList.get(i).getI(),
                    mSketchpadView.getPressureMax()
            ));
        }
        runOnUiThread(() -> startPlayDraw(drawQueueList));
    }

    @OnClick({R.id.c_draw_save_image, R.id.c_draw_add_color_image, R.id.c_draw_undo_image, R.id.c_draw_eraser_img, R.id.c_draw_dismiss_image, R.id.c_draw_play_image, R.id.c_draw_fun1, R.id.c_draw_fun2})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.c_draw_fun1:
                // Opens the marker settings only when the button was already checked. The tap that
                // checks it just switches the pen type in onCheckedChanged. The flag is cleared
                // either way, so the next tap opens settings.
                if (!penSettingPending) {
                    Intent markePenIntent = new Intent(activityContext, DrawPenSetActivity.class);
                    markePenIntent.putExtra("penType", true);
                    markePenIntent.putExtra("penColor", mSketchpadView.getmStrokeColor());
                    markePenIntent.putExtra("penSize", mSketchpadView.getmMarkeDrawPenSize());
                    markePenIntent.putExtra("penAlpha", mSketchpadView.getMarkePenAlpha());
                    activityContext.startActivity(markePenIntent);
                }
                penSettingPending = false;
                break;
            case R.id.c_draw_fun2:
                // Same pattern for the drawing pen, without the alpha or penType extras.
                if (!penSettingPending) {
                    Intent drawPenIntent = new Intent(activityContext, DrawPenSetActivity.class);
                    drawPenIntent.putExtra("penColor", mSketchpadView.getmStrokeColor());
                    drawPenIntent.putExtra("penSize", mSketchpadView.getmDrawPenSize());
                    activityContext.startActivity(drawPenIntent);
                }
                penSettingPending = false;
                break;
            case R.id.c_draw_play_image:
                // The list is checked here before preparePlayback copies it in the background.
                if (mSketchpadView.getUndoRedoStack().getPenList().isEmpty()) {
                    showTipDialogDelayed(activity,getString(R.string.play_draw_no_record_play),1500L);
                } else {
                    ThreadUtil.execute(this::preparePlayback);
                }
                break;
            case R.id.c_draw_save_image://保存图片
                // printCheckStartTime is one guard shared by the save and close buttons. While it
                // is non-zero, neither reacts, and each clears it one second after use, so a save
                // tap also blocks close for that second and the reverse.
                if (printCheckStartTime == 0L) {
                    printCheckStartTime = System.currentTimeMillis();
                    saveCanvas(false);
                    getMessageHandler().postDelayed(this::resetSaveClickGuard, 1000L);
                }
                break;

            case R.id.c_draw_add_color_image:
                Intent addDrawColorIntent = new Intent(activityContext, DrawAddColorHSVActivity.class);
                addDrawColorIntent.putExtra("currentDrawColor", mSketchpadView.getmStrokeColor());
                activityContext.startActivity(addDrawColorIntent);
                break;
            case R.id.c_draw_undo_image:
                // The button is disabled for 500 ms, so further taps in that time are ignored.
                mUndoImage.setEnabled(false);
                mUndoImage.postDelayed(this::enableUndoButton, 500);
                mSketchpadView.undo();
                break;
            case R.id.c_draw_eraser_img:
                //1、4为画笔，5、6为其对应的橡皮擦
                switch (mSketchpadView.getmStrokeType()) {
                    case 1:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_on);
                        mSketchpadView.setStrokeType(5, false);
                        break;
                    case 4:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_on);
                        mSketchpadView.setStrokeType(6, false);
                        break;
                    case 5:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_off);
                        mSketchpadView.setStrokeType(1, false);
                        break;
                    case 6:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_off);
                        mSketchpadView.setStrokeType(4, false);
                        break;
                }
                break;
            case R.id.c_draw_dismiss_image:
                if (printCheckStartTime == 0L) {
                    printCheckStartTime = System.currentTimeMillis();
                    onBackPressed();
                    getMessageHandler().postDelayed(this::resetBackClickGuard, 1000L);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Called once the recovery choice is settled and after a save that keeps the screen open.
     */
    public void restartAutoSave() {
        stopAutoSave();
        autoSaveTimer = ThreadUtil.scheduleRepeating(this::autoSave, 30L, TimeUnit.SECONDS);
    }

    private void resetSaveClickGuard() {
        printCheckStartTime = 0L;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        mSketchpadView.post(this::refreshCanvas);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps the eraser state across a pen switch. Choosing the marker while the pen eraser (5)
        // is on gives the marker eraser (6), otherwise the marker (4). Choosing the pen maps 6 to
        // 5, otherwise 1.
        switch (checkedId) {
            case R.id.c_draw_fun1:
                penSettingPending = true;
                if (5 == mSketchpadView.getmStrokeType()) {
                    mSketchpadView.setStrokeType(6, false);
                } else {
                    mSketchpadView.setStrokeType(4, false);
                }
                break;
            case R.id.c_draw_fun2:
                penSettingPending = true;
                if (6 == mSketchpadView.getmStrokeType()) {
                    mSketchpadView.setStrokeType(5, false);
                } else {
                    mSketchpadView.setStrokeType(1, false);
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法（在UI线程中执行）
    public void onEventMainThread(int[] i) {
        if (i[0] == 2001) {//画笔颜色设置
            setPenColor(i[1]);

        } else if (i[0] == 2002) {//笔透明度设置
            mSketchpadView.setMarkePenAlpha(i[1]);
        } else if (i[0] == 2003) {
            // 2003 sets the size for whichever stroke type is current.
            mSketchpadView.setStrokeSize(i[1], mSketchpadView.getmStrokeType());
        }
    }


    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.c_draw_eraser_img) {
            ToastUtils buildDialog = new ToastUtils(activity);
            buildDialog.showDialog("",
                    getString(R.string.bt_draw_clear_tv)
                    ,getString(R.string.string_ok),
                     v1->onClearConfirm(buildDialog, v1),
                    getString(R.string.string_cancel),
                     v1->{
                        buildDialog.dismiss();
                    }, false);

        }
        return true;
    }
}
