package com.pritarel.labeltec.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.ErrorTable;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.util.ImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a day or a subject for the wrong-question book, in one of three modes:
 * <ul>
 * <li>"dateArray": the list's days; the pick is posted as {@link #ACTION_DATE_SELECTED} with the
 * day.</li>
 * <li>"errorMoreContent" (the note; the picture follows as a Bitmap event): the subject to save a
 * new entry under; the entry is stored, its subject counted and its id posted with
 * {@link PrinterFtErrorEditActivity#ACTION_ADD_ERROR_ENTITY}.</li>
 * <li>no extra: an entry's new subject, for the request {EXTRA_UPDATE_REQUEST, time, subject} that
 * follows as an event; answered with {ACTION_CHANGE_SUBJECT_NAME, time, new subject}, the counts
 * moved from the old subject to the new one.</li>
 * </ul>
 * The subject the entry is in ("errorName" or the request's) is checked.
 */
public class PrinterFtErrorUpdateSelectSubActivity extends BaseActivity {

    public static final String ACTION_DATE_SELECTED = "com.pritarel.labeltec.activity.Printer.errors.PrinterFtErrorUpdateSelectSubActivity.PRINTER_DO_DATE_SELECTEED_RESULT";

    private final List<String> items = new ArrayList<>();
    private List<SubjectTable> subjects;
    private ListView listView;
    private boolean dateMode;
    private String errorMore;
    private Bitmap picture;
    private String[] updateRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_error_select_sub;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        listView = findViewById(R.id.lv_select_sub);
        dateMode = intent.hasExtra("dateArray");
        if (dateMode) {
            getTitleBar().getTitleView().setText(R.string.pt_error_select_date_title);
            items.addAll(intent.getStringArrayListExtra("dateArray"));
        } else {
            errorMore = intent.getStringExtra("errorMoreContent");
            subjects = LabelDraftDao.queryAllSubjects();
            for (SubjectTable subject : subjects) {
                items.add(subject.name);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        checkSubject(intent.getStringExtra("errorName"));
        listView.setOnItemClickListener(this::onItemPicked);
        // An update request posted before this screen registered waits as a sticky event.
        String[] request = EventBus.getDefault().getStickyEvent(String[].class);
        if (request != null) {
            onEventMainThread(request);
        }
    }

    private void checkSubject(String name) {
        if (name != null && items.contains(name)) {
            listView.setItemChecked(items.indexOf(name), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Bitmap bitmap) {
        EventBus.getDefault().removeStickyEvent(bitmap);
        picture = bitmap;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        if (PrinterFtErrorUpdateActivity.EXTRA_UPDATE_REQUEST.equals(event[0])) {
            EventBus.getDefault().removeStickyEvent(event);
            updateRequest = event;
            checkSubject(event[2]);
        }
    }

    private void onItemPicked(AdapterView<?> parent, View view, int position, long id) {
        if (dateMode) {
            EventBus.getDefault().post(new String[]{ACTION_DATE_SELECTED, items.get(position)});
        } else if (errorMore != null) {
            if (picture == null) {
                showTipDialog(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            addError(subjects.get(position));
        } else if (updateRequest != null && !updateRequest[2].equals(items.get(position))) {
            changeSubject(updateRequest[2], subjects.get(position));
        }
        finish();
    }

    private void addError(SubjectTable subject) {
        ErrorTable error = new ErrorTable();
        error.setErrorSubjectName(subject.name);
        error.errorSubjectTime = System.currentTimeMillis();
        error.setErrorSubjectMore(errorMore);
        error.setErrorSubjectPicBlob(ImageUtils.bitmapToBytes(picture));
        long id = LabelDraftDao.insert(error);
        subject.setErrorSubjectNum(subject.getErrorSubjectNum() + 1);
        LabelDraftDao.saveSubject(subject);
        EventBus.getDefault().post(new String[]{PrinterFtErrorEditActivity.ACTION_ADD_ERROR_ENTITY, String.valueOf(id)});
    }

    private void changeSubject(String oldName, SubjectTable subject) {
        SubjectTable old = LabelDraftDao.querySubjectByName(oldName);
        if (old != null && old.getErrorSubjectNum() > 0) {
            old.setErrorSubjectNum(old.getErrorSubjectNum() - 1);
            LabelDraftDao.saveSubject(old);
        }
        subject.setErrorSubjectNum(subject.getErrorSubjectNum() + 1);
        LabelDraftDao.saveSubject(subject);
        EventBus.getDefault().post(new String[]{PrinterFtErrorUpdateActivity.ACTION_CHANGE_SUBJECT_NAME, updateRequest[1], subject.name});
    }
}
