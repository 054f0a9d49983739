/*
 * Shows the material type names as a row of tab views, one per array entry, and marks one of them
 * selected. A tap records the tapped row as selected, redraws every row so the old tab loses its
 * mark, and then passes the view and new position to the listener.
 */
package com.pritarel.labeltec.ui.main.material.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

/**
 * The material types as a row of tabs; the tapped one is marked selected (the first at start).
 */
public class MaterialPicTypesAdapter extends RecyclerView.Adapter<MaterialPicTypesAdapter.ViewHolder> {

    private final String[] typeNames;
    /**
     * Index into typeNames of the marked tab; it starts at 0, so the first tab is marked before
     * any tap.
     */
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public MaterialPicTypesAdapter(String[] typeNames) {
        this.typeNames = typeNames;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_pic_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the array by position, so the array must not shrink while rows are shown.
        holder.typeTv.setText(typeNames[position]);
        holder.typeTv.setSelected(position == selectedPosition);
        holder.typeTv.setOnClickListener(v -> {
            // Reads the holder's current adapter position at tap time rather than the bound
            // position, which may be out of date by the time the tap arrives.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(v, selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty row instead of a NullPointerException.
        return typeNames == null ? 0 : typeNames.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView typeTv;

        ViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must itself be a TextView, or this cast throws.
            typeTv = (TextView) itemView;
        }
    }
}
