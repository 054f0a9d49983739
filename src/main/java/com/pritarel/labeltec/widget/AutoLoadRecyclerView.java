package com.pritarel.labeltec.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.glide.ImageLoader;

/**
 * A list that holds back image loading while it flings and loads the pictures of the rows it
 * stops on.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    public AutoLoadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_SETTLING) {
                    ImageLoader.pauseRequests(getContext());
                } else {
                    ImageLoader.resumeRequests(getContext());
                }
            }
        });
    }
}
