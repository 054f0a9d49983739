/*
 * Binds each subject row to its decoded icon, its name and its entry count, through the base list
 * adapter's view-holder pattern. A row tap passes the view and that row's bound position to the
 * listener.
 */
package com.pritarel.labeltec.ui.printer.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.commons.base.TemplateListBaseAdapter;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

/**
 * The wrong-question subjects with their icons and entry counts.
 */
public class SubjectAdapter extends TemplateListBaseAdapter<SubjectTable> {

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_subject;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        // The anonymous holder looks up its views by id on every bind instead of keeping them in
        // fields.
        return new BaseViewHolder<SubjectTable>(itemView) {
            @Override
            protected void bind(int position, SubjectTable subject) {
                ((ImageView) itemView.findViewById(R.id.iv_subject_icon)).setImageBitmap(
                        subject.icon == null ? null : BitmapFactory.decodeByteArray(subject.icon, 0, subject.icon.length));
                ((TextView) itemView.findViewById(R.id.tv_subject_name)).setText(subject.name);
                ((TextView) itemView.findViewById(R.id.tv_subject_num)).setText(String.valueOf(subject.getErrorSubjectNum()));
                // Captures the position from bind time, so the listener sees the index the row had
                // when it was last bound.
                itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                });
            }
        };
    }
}
