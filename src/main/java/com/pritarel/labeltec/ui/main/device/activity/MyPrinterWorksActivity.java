/*
 * Shows two lists on one screen. One is a horizontal row of saved work pictures read from the
 * FEED_INFO preference; the other is a vertical list of subjects from LabelDraftDao, shown by
 * SubjectAdapter. onResume reloads both, so changes made on screens opened from here appear on
 * return. Deleting a work is passed to the devices tab over EventBus, while adding a subject
 * writes to LabelDraftDao directly and then reloads.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.ToastUtils;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.main.material.MaterialPicsDetailActivity;
import com.pritarel.labeltec.ui.printer.adapter.SubjectAdapter;
import com.pritarel.labeltec.ui.printer.errors.PrinterFtErrorActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.widget.dialog.BottomInputDialog;
import com.pritarel.labeltec.widget.dialog.ToastDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * My printed works: the saved works (the FEED_INFO list the devices tab keeps, newest first) and
 * the wrong-question book's subjects with their entry counts. A work opens as the materials'
 * pictures do, to be printed, and "delete" removes it; a subject opens its entries; "add" makes
 * a new subject.
 */
public class MyPrinterWorksActivity extends BaseActivity {

    private final SubjectAdapter adapter = new SubjectAdapter();
    /**
     * The list last given to adapter; openSubject indexes it by the clicked position, so both must
     * be the same list.
     */
    private List<SubjectTable> subjects;
    /**
     * Entries of the FEED_INFO JSON array in stored order; loadWorks refills it in place.
     */
    private final ArrayList<String> works = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> worksAdapter;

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

        RecyclerView worksView = findViewById(R.id.rv_my_printer_works_saved);
        worksView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        worksAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_printer_work, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView picture = holder.itemView.findViewById(R.id.iv_my_printer_work);
                ImageLoader.loadThumbnailSquare(MyPrinterWorksActivity.this, works.get(position), picture);
                // position is taken at bind time. Every change to works is followed by
                // notifyDataSetChanged, which rebinds the cells, so the captured position matches
                // the list.
                picture.setOnClickListener(v -> openWork(position));
                holder.itemView.findViewById(R.id.tv_my_printer_work_delete).setOnClickListener(v -> showDeleteDialog(works.get(position)));
            }

            @Override
            public int getItemCount() {
                return works.size();
            }
        };
        worksView.setAdapter(worksAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts change while a subject's entries are open.
        loadSubjects();
        // Reloaded on every resume, so the row follows FEED_INFO as it is now.
        loadWorks();
    }

    private void loadWorks() {
        works.clear();
        // FEED_INFO holds a JSON array of strings, and a missing or empty value leaves the row
        // empty. For example, ["a.png","b.png"] gives two cells.
        String feed = AppUtil.getPref(this, Constant.feedInfoKey);
        if (!TextUtils.isEmpty(feed)) {
            works.addAll(JSON.parseArray(feed, String.class));
        }
        worksAdapter.notifyDataSetChanged();
    }

    /** As the materials tab opens a picture: the works in a pager, with the print bar. */
    private void openWork(int position) {
        // A copy of works is passed, so the extras do not change when loadWorks later refills the
        // list; position selects the page shown first.
        startActivity(new Intent(this, MaterialPicsDetailActivity.class)
                .putStringArrayListExtra(MaterialPicsDetailActivity.EXTRA_PIC_STRS, new ArrayList<>(works))
                .putExtra(MaterialPicsDetailActivity.EXTRA_POSITION, position)
                .putExtra(MaterialPicsDetailActivity.EXTRA_BOTTOM_LAYOUT, true));
    }

    /** The devices tab deletes the file and takes it off FEED_INFO. */
    private void showDeleteDialog(String work) {
        ToastUtils dialog = new ToastUtils(activity);
        dialog.showDialog("", getString(R.string.pt_works_delete_msg), getString(R.string.string_ok), v -> {
            dialog.dismiss();
            // When posted on the main thread, EventBus delivers to POSTING and MAIN subscribers
            // inside this call. If the receiver is one of those, FEED_INFO is already updated by
            // the time loadWorks re-reads it.
            EventBus.getDefault().post(new String[]{Constant.picMainDeleteAction, work});
            loadWorks();
        }, getString(R.string.string_cancel), v -> dialog.dismiss(), false);
    }

    private void loadSubjects() {
        // Replaced, not merged: the adapter gets the fresh list, and subjects refers to that same
        // list.
        subjects = LabelDraftDao.queryAllSubjects();
        adapter.setData(subjects);
    }

    private void openSubject(View view, int position) {
        // The next screen learns the subject only by its name, passed under the key error_name.
        startActivity(new Intent(this, PrinterFtErrorActivity.class).putExtra("error_name", subjects.get(position).name));
    }

    private void showAddDialog(View view) {
        BottomInputDialog dialog = new BottomInputDialog(this, R.style.BottomInputDialogStyle);
        // Inflated with no parent, so layout params on the XML root are ignored.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_schedule_input, null);
        EditText etInput = contentView.findViewById(R.id.et_input_content);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvConfirm.setText(R.string.pt_works_add_subject);
        tvConfirm.setOnClickListener(v -> {
            // Surrounding spaces are dropped, so a name made only of spaces counts as empty.
            String name = etInput.getText().toString().trim();
            if (name.isEmpty()) {
                getPopupHelper().showToast(getString(R.string.pt_works_subject_null_hint), ToastDialog.Type.WARN);
            } else if (LabelDraftDao.querySubjectByName(name) != null) {
                getPopupHelper().showToast(getString(R.string.pt_works_subject_exists_hint), ToastDialog.Type.WARN);
            } else {
                // A new subject gets the default icon both by name and as encoded bytes, decoded
                // from the mipmap on each add.
                LabelDraftDao.saveSubject(new SubjectTable(name, "study_icon_default",
                        ImageUtils.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.study_icon_default))));
                // The dialog is dismissed only after the save, and the list is then reloaded so
                // the new subject appears.
                dialog.dismiss();
                loadSubjects();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }
}
