/*
 * Shows a list of entries, each row with a picture decoded from stored bytes, a yyyy-MM-dd day
 * built from a millisecond time, and a note. The list is held by reference, and setData swaps it
 * without notifying, so the caller must notify after any change. A row tap passes the view and the
 * row's current position to the listener.
 */
package com.pritarel.labeltec.ui.printer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.ErrorTable;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The wrong-question entries of a subject: picture, day and note. The list is kept, not copied.
 */
public class ErrorTableAdapter extends RecyclerView.Adapter<ErrorTableAdapter.ViewHolder> {

    private final Context context;
    /**
     * Uses the device locale and is shared by all rows; it is only used from binding on the main
     * thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private List<ErrorTable> data;
    private OnItemClickListener listener;

    public ErrorTableAdapter(Context context, List<ErrorTable> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ErrorTable> data) {
        // Only replaces the reference; rows are not redrawn until the caller calls a notify
        // method.
        this.data = data;
    }

    /** The entries shown. */
    public List<ErrorTable> getData() {
        return data;
    }

    /** Shows the entry's picture again after it has changed. */
    public void refreshPicAt(int position) {
        // Rebinds that single row, which decodes the entry's byte array again, so the entry must
        // already hold its new bytes.
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_error_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ErrorTable error = data.get(position);
        byte[] pic = error.getErrorSubjectPicBlob();
        // Decodes the bytes on every bind. With no bytes the image is set to null, so a recycled
        // row does not keep the previous entry's picture.
        holder.ivPic.setImageBitmap(pic == null ? null : BitmapFactory.decodeByteArray(pic, 0, pic.length));
        // The stored time is treated as milliseconds since the epoch; for example, 0 formats as
        // 1970-01-01 in UTC.
        holder.tvTime.setText(dateFormat.format(new Date(error.getErrorSubjectTime())));
        holder.tvMore.setText(error.getErrorSubjectMore());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Sends the position current at tap time, which is right even after rows are
                // inserted or removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final TextView tvTime;
        final TextView tvMore;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_error_pic);
            tvTime = itemView.findViewById(R.id.tv_error_time);
            tvMore = itemView.findViewById(R.id.tv_error_more);
        }
    }
}
