/*
 * Shows the error records saved under one subject name as a two-column grid. initData reads the
 * subject name, shows a progress dialog and hands loadErrors to ThreadUtil.execute. loadErrors
 * queries LabelDraftDao and posts every list and view change back with runOnUiThread. errorList is
 * the adapter's backing list, and dateList collects each record's distinct yyyy-MM-dd day for the
 * date picker. filteredList holds one picked day's records. String-array EventBus events from the
 * add, update and date screens insert, remove, patch or filter entries in place. initData depends
 * on the title view, lists and adapter that initViews creates.
 */
package com.pritarel.labeltec.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.ErrorTable;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.printer.adapter.ErrorTableAdapter;
import com.pritarel.labeltec.util.ImagePicker;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.widget.CustomGridLayoutManager;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 名称：错题本
 */
public class PrinterFtErrorActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Both views are assigned by PrinterFtErrorActivity_ViewBinding, which also wires the select
     * and add clicks.
     */
    @BindView(R.id.printer_function_error_rev)
    RecyclerView mRecyclerView;

    @BindView(R.id.printer_function_error_null_hint_tv)
    TextView nullHIntTv;

    /**
     * Not bound by ButterKnife; taken from the title bar in initViews.
     */
    TextView titleView;

    /**
     * Built over errorList itself, so adding to errorList and notifying redraws the grid without a
     * copy. The date filter later switches it to filteredList.
     */
    private ErrorTableAdapter adapter;
    private List<ErrorTable> errorList; // 总列表
    private ArrayList<String> dateList; // 当前专題科目日期列表
    private List<ErrorTable> filteredList; // 过滤后的列表（仅显示指定日期数据）
    private SimpleDateFormat dateFormat;
    private String errorName;

    /**
     * Encodes the bitmap losslessly as PNG, so the quality value 100 has no effect. It is used to
     * store the default subject icons as bytes.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        return outStream.toByteArray();
    }

    /**
     * A subject with no records only seeds defaults, syncs its count and shows the hint. Otherwise
     * its records are appended to errorList and dateList is rebuilt on the UI thread.
     */
    private void loadErrors() {
        List<ErrorTable> subjects = LabelDraftDao.queryErrorsBySubject(errorName);
        SubjectTable subjectTable = LabelDraftDao.querySubjectByName(errorName);

        if (subjects == null || subjects.isEmpty()) {
            List<SubjectTable> subjectTables = LabelDraftDao.queryAllSubjects();
            // Seeds the five default subjects only when no subject exists at all, not merely when
            // this subject is empty.
            if (subjectTables == null || subjectTables.size() == 0){//为空则添加默认的科目模板
                SubjectTable defaultChinees = new SubjectTable(getString(R.string.printer_function_error_sub_chinese),
                        "study_icon_chinese",bitmapToPngBytes(BitmapFactory.decodeResource(getResources(),R.mipmap.study_icon_chinese)));
                LabelDraftDao.saveSubject(defaultChinees);

                SubjectTable defaultMath = new SubjectTable(getString(R.string.printer_function_error_sub_math),
                        "study_icon_math",bitmapToPngBytes(BitmapFactory.decodeResource(getResources(),R.mipmap.study_icon_math)));
                LabelDraftDao.saveSubject(defaultMath);

                SubjectTable defaultEnglish = new SubjectTable(getString(R.string.printer_function_error_sub_engish),
                        "study_icon_english",bitmapToPngBytes(BitmapFactory.decodeResource(getResources(),R.mipmap.study_icon_english)));
                LabelDraftDao.saveSubject(defaultEnglish);

                SubjectTable defaultchemistry = new SubjectTable(getString(R.string.printer_function_error_sub_chemistry),
                        "study_icon_chemistry",bitmapToPngBytes(BitmapFactory.decodeResource(getResources(),R.mipmap.study_icon_chemistry)));
                LabelDraftDao.saveSubject(defaultchemistry);

                SubjectTable defaultbio = new SubjectTable(getString(R.string.printer_function_error_sub_bio),
                        "study_icon_biology",bitmapToPngBytes(BitmapFactory.decodeResource(getResources(),R.mipmap.study_icon_biology)));
                LabelDraftDao.saveSubject(defaultbio);
            }

            // subjectTable was queried before the defaults were saved, so a freshly seeded subject
            // is not synced in this pass. Example: a stored count of 3 with an empty result list
            // sets the count to 0 and saves it. A null result always saves 0.
            if (subjectTable != null) {//更新错题数量
                if (subjects == null) {
                    subjectTable.setErrorSubjectNum(0);
                    LabelDraftDao.saveSubject(subjectTable);
                } else if (subjectTable.getErrorSubjectNum() != subjects.size()) {
                    subjectTable.setErrorSubjectNum(subjects.size());
                    LabelDraftDao.saveSubject(subjectTable);
                }
            }
            runOnUiThread(this::showEmptyHint);
            return;
        }

        // Runs on the UI thread because errorList is the adapter's data and must not change while
        // the grid reads it.
        runOnUiThread(() -> {
            errorList.addAll(subjects);
            refreshList();

            // Records from the same day format to the same string, so each day is added once.
            // Example: three records on two days give two entries.
            for (int i = 0; i < errorList.size(); i++) {
                String dateStr = dateFormat.format(new Date(errorList.get(i).getErrorSubjectTime()));
                if (!dateList.contains(dateStr)) {
                    dateList.add(dateStr);
                }
            }
        });
    }

    /**
     * Also closes the progress dialog that initData opened.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        dismissDialog();
        nullHIntTv.setVisibility(View.GONE);
    }

    private void showEmptyHint() {
        nullHIntTv.setText(R.string.printer_function_error_no_hint);
        nullHIntTv.setVisibility(View.VISIBLE);
        dismissDialog();
    }

    /**
     * Sends the tapped record (of the list shown, all or one day's) by EventBus to the update
     * screen, which onItemClick has already started.
     */
    private void postErrorAt(int position) {
        List<ErrorTable> shown = adapter.getData();
        // The bounds check covers the list shrinking during the 50 ms delay; in that case nothing
        // is posted.
        if (!BaseActivity.isListEmpty(shown) && shown.size() > position) {
            EventBus.getDefault().postSticky(shown.get(position));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_error;
    }

    @Override
    public void initViews() {


        // initData sets the subject title on this view, so it must be fetched here first.
        titleView = getTitleBar().getTitleView();
        mRecyclerView.setLayoutManager(
                new CustomGridLayoutManager(activity, 2)
        );


        errorList = new ArrayList<>();
        dateList = new ArrayList<>();
        filteredList = new ArrayList<>();
        // The same pattern builds dateList and runs the date filter, so picked strings compare
        // equal to record strings. It uses the device's default locale and time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        adapter = new ErrorTableAdapter(activity, errorList);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // This checks the full list; postErrorAt bounds-checks against the list actually shown.
        if (errorList.isEmpty()) {
            return;
        }

            Intent intent = new Intent(activityContext, PrinterFtErrorUpdateActivity.class);
            activityContext.startActivity(intent);
            // The record is posted (sticky) 50 ms after the update screen is started rather than
            // passed in the intent.
            getMessageHandler().postDelayed(() -> postErrorAt(position), 50L);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        // event[0] is the action. For an add, event[1] is the new record's id in decimal, and
        // Long.parseLong throws if it is not numeric.
        if (PrinterFtErrorEditActivity.ACTION_ADD_ERROR_ENTITY.equals(event[0])) {
            ErrorTable findErrorTable = LabelDraftDao.queryError(Long.parseLong(event[1]));
            // An entry saved under another subject does not belong in this list.
            if (findErrorTable != null && findErrorTable.getErrorSubjectName().equals(errorName)) {

                // Both branches insert the record. Index 0 puts the newest record first when the
                // list is not empty.
                if (errorList.size() > 0) {
                    errorList.add(0, findErrorTable);
                } else {
                    errorList.add(findErrorTable);
                }

                String time = dateFormat.format(new Date(findErrorTable.getErrorSubjectTime()));
                if (!dateList.contains(time)) {
                    dateList.add(time);
                }

                nullHIntTv.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        } else if ("com.pritarel.labeltec.activity.Printer.errors.PrinterFtErrorUpdateActivity.DELETE_ERROR_SUB".equals(event[0])) {
            // Records are matched by getErrorSubjectTime, so that time works as the key. Only the
            // first match is removed.
            long time = Long.parseLong(event[1]);

            for (int i = 0; i < errorList.size(); i++) {
                if (time == errorList.get(i).getErrorSubjectTime()) {
                    // Removed from filteredList too, so a day-filtered view drops the record as
                    // well.
                    filteredList.remove(errorList.get(i));
                    errorList.remove(i);
                    if (errorList.isEmpty()) {
                        nullHIntTv.setText(R.string.printer_function_error_no_hint);
                        nullHIntTv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }else if ("om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_OTHER".equals(event[0])){//处理编辑框的显示之后的回调
            // event[2] carries the new extra text for the matched record.
            long time = Long.parseLong(event[1]);
            for (int i = 0; i < errorList.size(); i++) {
                if (time == errorList.get(i).getErrorSubjectTime()) {
                    errorList.get(i).setErrorSubjectMore(event[2]);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }else if ("om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_PIC".equals(event[0])){
            long time = Long.parseLong(event[1]);
            for (int i = 0; i < errorList.size(); i++) {
                if (time == errorList.get(i).getErrorSubjectTime()) {
                    // The adapter reloads the picture of the matched item before the grid is
                    // redrawn.
                    adapter.refreshPicAt(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }else if ("com.pritarel.labeltec.activity.Printer.errors.PrinterFtErrorUpdateActivity.CHANGE_ERROR_SUBJECT_NAME".equals(event[0])) {
            // The record has moved to another subject, so it leaves this list just as a delete
            // does.
            long time = Long.parseLong(event[1]);

            for (int i = 0; i < errorList.size(); i++) {
                if (time == errorList.get(i).getErrorSubjectTime()) {
                    filteredList.remove(errorList.get(i));
                    errorList.remove(errorList.get(i));
                    if (errorList.isEmpty()) {
                        nullHIntTv.setText(R.string.printer_function_error_no_hint);
                        nullHIntTv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if ("com.pritarel.labeltec.activity.Printer.errors.PrinterFtErrorUpdateSelectSubActivity.PRINTER_DO_DATE_SELECTEED_RESULT".equals(event[0])) {
            // Keeps only records whose time formats to the same yyyy-MM-dd text as event[1]. From
            // here on the adapter shows filteredList instead of errorList.
            String selectedDateStr = event[1];
            filteredList.clear(); // 清空上次筛选数据
            for (int i = 0; i < errorList.size(); i++) {
                String itemDateStr = dateFormat.format(new Date(errorList.get(i).getErrorSubjectTime()));
                if (selectedDateStr.equals(itemDateStr)) {
                    filteredList.add(errorList.get(i));
                }
            }
            adapter.setData(filteredList);
            adapter.notifyDataSetChanged(); // 刷新显示
        }

    }

    /**
     * Redraws the grid on return, so item changes made while another screen was open show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRightClick(View view) {
        // Hands the current distinct days to the date picker, which answers with
        // PRINTER_DO_DATE_SELECTEED_RESULT.
        Intent intent = new Intent(activityContext, PrinterFtErrorUpdateSelectSubActivity.class);
        intent.putStringArrayListExtra("dateArray", dateList);
        activityContext.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in initData when the activity is recreated rather than first created.
        outState.putString("errorName", errorName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Select opens the date picker like the right title button. Add opens the picker dialog, and
     * both callbacks open the edit screen for this subject.
     */
    @OnClick({R.id.printer_function_error_select, R.id.printer_function_error_add})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.printer_function_error_select:
                onRightClick(v);
                break;
            case R.id.printer_function_error_add:
                ImagePicker imagePicker = new ImagePicker(this);
                imagePicker.showPickDialog(new ImagePicker.PickCallback() {
                    @Override
                    public void onCropImage() {
                        Intent intent = new Intent(activityContext, PrinterFtErrorEditActivity.class);
                        intent.putExtra("errorName", errorName);
                        // With doPickPic false the edit screen starts the crop screen; with true
                        // it opens the album.
                        intent.putExtra("doPickPic", false);
                        activityContext.startActivity(intent);

                    }
                    @Override
                    public void onPickPicture() {
                        Intent intent = new Intent(activityContext, PrinterFtErrorEditActivity.class);
                        intent.putExtra("errorName", errorName);
                        intent.putExtra("doPickPic", true);
                        activityContext.startActivity(intent);

                    }
                });
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // On first creation the name comes from the "error_name" extra; after recreation it comes
        // from the "errorName" key saved in onSaveInstanceState.
        if (isFirstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                errorName = intent.getStringExtra("error_name");
            }
        } else {
            errorName = savedInstanceState.getString("errorName");
        }

        titleView.setText(errorName + getString(R.string.pt_ft_error_title_end));

        // Closed again by refreshList or showEmptyHint once loadErrors has finished.
        showDialogWithCancel(activity, "", true);
        ThreadUtil.execute(this::loadErrors);
    }

    @Override
    public void onAfterInit() {

    }
}
