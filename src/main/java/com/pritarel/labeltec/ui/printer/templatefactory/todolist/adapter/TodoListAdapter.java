/*
 * Binds each string of the list to a row with a text view and four pictures: left, right, icon and
 * line. The screen supplies the style's pictures through setStyleImages and a scale through
 * setHeadViewScale. On each bind, every picture is shown or hidden and sized from its drawable's
 * own size times that scale. Neither setter refreshes rows that are already shown.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.todolist.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a to-do list in the template's look. The item style picks the pictures an entry
 * shows: 0 the icon and the line under it, 1 the left and right pictures around the text, 2 all
 * of them. Pictures are shown at their size times the head picture's scale; a template without
 * a picture (0) leaves it out.
 */
public class TodoListAdapter extends RecyclerView.Adapter<TodoListAdapter.ViewHolder> {

    /**
     * Fixed for the adapter's lifetime. Any value other than 0 and 1 shows all four pictures, the
     * same as 2.
     */
    private final int itemStyle;
    private int leftRes;
    private int rightRes;
    private int iconRes;
    private int lineRes;
    /**
     * Multiplies every picture's drawn size; 1 keeps the drawables' intrinsic size.
     */
    private float headViewScale = 1f;
    private List<String> data = new ArrayList<>();

    public TodoListAdapter(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setStyleImages(int leftRes, int rightRes, int iconRes, int lineRes) {
        this.leftRes = leftRes;
        this.rightRes = rightRes;
        this.iconRes = iconRes;
        this.lineRes = lineRes;
    }

    public void setHeadViewScale(float headViewScale) {
        this.headViewScale = headViewScale;
    }

    /** The list is kept, not copied: the screen edits it and notifies. */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The position has to exist in the list. The removal also changes the list given to setData,
     * since the adapter holds that same object, and only the removed row is animated.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_todo_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvContent.setText(data.get(position));
        // Style 0 passes resource 0 for left and right, and style 1 does the same for icon and
        // line. For example, style 1 with iconRes set still shows no icon.
        setPicture(holder.ivLeft, itemStyle != 0 ? leftRes : 0);
        setPicture(holder.ivRight, itemStyle != 0 ? rightRes : 0);
        setPicture(holder.ivIcon, itemStyle != 1 ? iconRes : 0);
        setPicture(holder.ivLine, itemStyle != 1 ? lineRes : 0);
    }

    private void setPicture(ImageView view, int res) {
        // Resource 0 means no picture: the view goes GONE so it takes no space in the row.
        Drawable drawable = res == 0 ? null : ContextCompat.getDrawable(view.getContext(), res);
        view.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        if (drawable != null) {
            view.setImageDrawable(drawable);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The line picture keeps the width from its layout and only its height is scaled; the
            // other pictures get both. A 40 by 20 pixel drawable at scale 1.5 becomes 60 by 30.
            if (view.getId() != R.id.iv_todo_line) {
                params.width = Math.round(drawable.getIntrinsicWidth() * headViewScale);
            }
            params.height = Math.round(drawable.getIntrinsicHeight() * headViewScale);
            // Setting the params again makes the view lay out at the new size.
            view.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivLeft;
        final ImageView ivIcon;
        final TextView tvContent;
        final ImageView ivRight;
        final ImageView ivLine;

        ViewHolder(View itemView) {
            super(itemView);
            ivLeft = itemView.findViewById(R.id.iv_todo_left);
            ivIcon = itemView.findViewById(R.id.iv_todo_icon);
            tvContent = itemView.findViewById(R.id.tv_todo_content);
            ivRight = itemView.findViewById(R.id.iv_todo_right);
            ivLine = itemView.findViewById(R.id.iv_todo_line);
        }
    }
}
