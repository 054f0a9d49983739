package com.pritarel.labeltec.ui.printer.templatefactory.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The course chips of the stage tab shown. The picked chip stays marked while its own stage is
 * shown, since it is still the course a tapped cell gets.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String content);
    }

    private List<String> data = new ArrayList<>();
    private OnItemClickListener listener;
    private int groupIndex;
    private int selectedGroup = -1;
    private int selectedIndex = -1;

    /** The list is kept, not copied: the screen changes it in place and notifies. */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Marks the chip at the position of the stage shown. */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.selectedGroup = groupIndex;
    }

    /** The stage tab now shown. */
    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String content = data.get(position);
        holder.tvCourse.setText(content);
        holder.tvCourse.setSelected(groupIndex == selectedGroup && position == selectedIndex);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), content);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCourse;

        ViewHolder(View itemView) {
            super(itemView);
            tvCourse = itemView.findViewById(R.id.tv_course);
        }
    }
}
