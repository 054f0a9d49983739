/*
 * Shows a grid of picture paths, each row loaded into its own image view through ImageLoader. A
 * tap passes the listener the adapter's own list, not a copy, together with the tapped row's
 * current position, so the receiver can page through every picture starting at that one.
 */
package com.pritarel.labeltec.ui.main.material.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.glide.ImageLoader;

import java.util.List;

/**
 * The material pictures (asset Uris) as a grid; a tap hands on the whole list and the position.
 */
public class MaterialPicsAdapter extends RecyclerView.Adapter<MaterialPicsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(List<String> pics, int position);
    }

    private final Context context;
    private final List<String> pics;
    private OnItemClickListener listener;

    /** The list is kept, not copied: the caller changes it and notifies. */
    public MaterialPicsAdapter(Context context, List<String> pics) {
        this.context = context;
        // Kept as the same list instance, so getItemCount and binding always follow the caller's
        // current contents.
        this.pics = pics;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind starts a new load into the recycled view, so a reused row gets the picture for
        // its new position.
        ImageLoader.loadThumbnailSquare(context, pics.get(position), holder.picIv);
        holder.picIv.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at tap time, after any inserts or removes the caller
                // has notified.
                listener.onItemClick(pics, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picIv;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout root must be an ImageView, or this cast throws.
            picIv = (ImageView) itemView;
        }
    }
}
