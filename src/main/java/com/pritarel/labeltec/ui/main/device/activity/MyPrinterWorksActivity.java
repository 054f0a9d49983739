package com.pritarel.labeltec.ui.main.device.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.printer.adapter.SubjectAdapter;
import com.pritarel.labeltec.ui.printer.errors.PrinterFtErrorActivity;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.widget.dialog.BottomInputDialog;
import com.pritarel.labeltec.widget.dialog.ToastDialog;

import java.util.List;

/**
 * My printed works: the wrong-question book's subjects with their entry counts. A tap opens the
 * subject's entries; "add" makes a new subject.
 */
public class MyPrinterWorksActivity extends BaseActivity {

    private final SubjectAdapter adapter = new SubjectAdapter();
    private List<SubjectTable> subjects;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_printer_works;
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_my_printer_works);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::openSubject);
        findViewById(R.id.tv_my_printer_works_add).setOnClickListener(this::showAddDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts change while a subject's entries are open.
        loadSubjects();
    }

    private void loadSubjects() {
        subjects = LabelDraftDao.queryAllSubjects();
        adapter.setData(subjects);
    }

    private void openSubject(View view, int position) {
        startActivity(new Intent(this, PrinterFtErrorActivity.class).putExtra("error_name", subjects.get(position).name));
    }

    private void showAddDialog(View view) {
        BottomInputDialog dialog = new BottomInputDialog(this, R.style.BottomInputDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_schedule_input, null);
        EditText etInput = contentView.findViewById(R.id.et_input_content);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvConfirm.setText(R.string.pt_works_add_subject);
        tvConfirm.setOnClickListener(v -> {
            String name = etInput.getText().toString().trim();
            if (name.isEmpty()) {
                getPopupHelper().showToast(getString(R.string.pt_works_subject_null_hint), ToastDialog.Type.WARN);
            } else if (LabelDraftDao.querySubjectByName(name) != null) {
                getPopupHelper().showToast(getString(R.string.pt_works_subject_exists_hint), ToastDialog.Type.WARN);
            } else {
                LabelDraftDao.saveSubject(new SubjectTable(name, "study_icon_default",
                        ImageUtils.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.study_icon_default))));
                dialog.dismiss();
                loadSubjects();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }
}
