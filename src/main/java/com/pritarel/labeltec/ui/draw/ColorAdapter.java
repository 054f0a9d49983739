/*
 * Shows an 18-entry color table as swatches, one per RecyclerView item, painting each item's
 * TextView background with its color. A tap on an item's root goes, with the item's position, to
 * the listener set through setOnColorClickListener, and getColor turns that position back into its
 * color value.
 */
package com.pritarel.labeltec.ui.draw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.widget.customviews.OnItemClickListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder>
{
    /**
     * Array order is list order, and getItemCount and getColor both read this array, so adding an
     * entry adds a swatch.
     */
    private int[] colors = {
            0xFF000000, 0xFF595959, 0xFF9E9E9E, 0xFFFFFFFF, 0xFF795548, 0xFFFF9800,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107};
    private OnItemClickListener onItemClickListener;

    public void setOnColorClickListener(OnItemClickListener onColorClickListener)
    {
        this.onItemClickListener = onColorClickListener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_add_normal, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position)
    {
        holder.TextView.setBackgroundColor(colors[position]);
        // The lambda captures the position given at bind time.
        holder.itemRoot.setOnClickListener(v -> onColorClicked(position, v));
    }

    /**
     * 颜色点击处理
     */
    private void onColorClicked(int position, View view)
    {
        // Taps that come before a listener is set are dropped.
        if (null != onItemClickListener)
        {
            onItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public int getItemCount()
    {
        return colors.length;
    }

    /**
     * There is no range check, so a position outside 0..17 throws ArrayIndexOutOfBoundsException.
     */
    public int getColor(int position)
    {
        return colors[position];
    }
}
