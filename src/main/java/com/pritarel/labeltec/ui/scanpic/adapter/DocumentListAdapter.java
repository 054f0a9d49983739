/*
 * Binds each document of the caller's list to an item_scan_file row and reads that list directly
 * on every bind and count, so the caller must notify the adapter after changing it. A row tap
 * passes the row's position to the listener given to setOnItemClickListener.
 */
package com.pritarel.labeltec.ui.scanpic.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.VsonDocument;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

import java.util.List;

/**
 * The found documents, one row each: name, and size with folder; a tap goes to the listener.
 * The list is the caller's own, shown as it changes.
 */
public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {

    private final Context context;
    private final List<VsonDocument> documents;
    /**
     * This may stay null, and taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public DocumentListAdapter(Context context, List<VsonDocument> documents) {
        this.context = context;
        this.documents = documents;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scan_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VsonDocument document = documents.get(position);
        holder.title.setText(document.getTitle());
        // The folder is the path up to its last slash: "/storage/emulated/0/Download/a.pdf" gives
        // "/storage/emulated/0/Download". A path with no slash gives lastIndexOf −1, which is
        // clamped to 0, so the folder is empty.
        String folder = document.getPath() == null ? "" : document.getPath().substring(0, Math.max(0, document.getPath().lastIndexOf('/')));
        holder.info.setText(Formatter.formatShortFileSize(context, document.getSize()) + "  " + folder);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than captured at bind, so it follows
                // later inserts and removals.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_scan_file_title);
            info = itemView.findViewById(R.id.tv_scan_file_info);
        }
    }
}
