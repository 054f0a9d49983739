/*
 * RecyclerView item holder that keeps the whole item view in itemRoot and, through ButterKnife,
 * the color_pic TextView in the field named TextView.
 */
package com.pritarel.labeltec.ui.draw;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labeltec.R;

class ColorViewHolder extends RecyclerView.ViewHolder  {
    @BindView(R.id.color_pic)
    TextView TextView;

    View itemRoot;


    public ColorViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        this.itemRoot=itemView;
    }


}
