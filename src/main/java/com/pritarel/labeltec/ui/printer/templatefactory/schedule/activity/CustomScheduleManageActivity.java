/*
 * Loads the custom courses from LabelDraftDao into a list that an inner RecyclerView adapter
 * shows. Renaming writes the changed course back through the same DAO, and deleting removes it by
 * id. After each of these writes the whole list is read again from the database, so the screen
 * shows what is stored rather than patching its own copy.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.schedule.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.CustomScheduleTable;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.widget.dialog.BottomInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the custom courses: a tap renames one, the delete mark removes it. The timetable screen
 * reloads its custom courses when this one closes.
 */
public class CustomScheduleManageActivity extends BaseActivity {

    /**
     * The inner adapter reads this list directly; it is refilled only by reload.
     */
    private final List<CustomScheduleTable> courses = new ArrayList<>();
    private final CourseListAdapter adapter = new CourseListAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_schedule_manage;
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_custom_course);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        reload();
    }

    /**
     * The list field is final and shared with the adapter, so it is cleared and refilled in place
     * and then every row is redrawn.
     */
    private void reload() {
        courses.clear();
        courses.addAll(LabelDraftDao.queryCustomScheduleTables());
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a bottom input dialog prefilled with the course name. Confirming with an empty field
     * shows a hint toast and keeps the dialog open; otherwise the new name is saved, the dialog
     * closes and the list reloads.
     */
    private void showRenameDialog(CustomScheduleTable course) {
        BottomInputDialog dialog = new BottomInputDialog(this, R.style.BottomInputDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_schedule_input, null);
        EditText etInput = contentView.findViewById(R.id.et_input_content);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        etInput.setText(course.scheduleName);
        tvConfirm.setText(R.string.pt_temp_schedule_table_input);
        tvConfirm.setOnClickListener(v -> {
            if (isEditTextEmpty(etInput)) {
                getPopupHelper().showToast(getString(R.string.schedule_table_set_content_null_hint));
                return;
            }
            // The course object from the list is changed in place before it is saved, and the
            // reload afterwards shows the name as it was stored.
            course.scheduleName = getTextWithoutUnit(etInput);
            LabelDraftDao.insertCustomScheduleTable(course);
            dialog.dismiss();
            reload();
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    private class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_course, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The click handlers capture this course object, not the position, so they act on the
            // course shown when the row was bound.
            CustomScheduleTable course = courses.get(position);
            TextView tvName = holder.itemView.findViewById(R.id.tv_custom_course_name);
            tvName.setText(course.scheduleName);
            tvName.setOnClickListener(v -> showRenameDialog(course));
            holder.itemView.findViewById(R.id.tv_custom_course_delete).setOnClickListener(v -> {
                // Deletes by id and then rebuilds the list from what remains stored.
                LabelDraftDao.deleteCustomScheduleTable(course.id);
                reload();
            });
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }
}
