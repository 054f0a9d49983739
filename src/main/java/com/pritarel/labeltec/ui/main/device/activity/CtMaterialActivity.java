/*
 * Shows a four-column grid of the picture files found under the assets folder material. A tap
 * hands the chosen picture back over EventBus and closes the screen. initData walks the folder
 * tree into pictures, and the adapter set in initView reads that same list by position without
 * copying it.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.glide.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 素材: the pictures under the assets' material folder; a tap posts
 * {"READY_SEND_CT_MATERIAL_PIC", picture url} for the editor that opened this screen and closes it.
 */
public class CtMaterialActivity extends BaseActivity {
    private ImageView ivBack;
    private RecyclerView rvMaterial;

    /**
     * Asset URLs in the order the folder walk finds them; only addPictures adds to it.
     */
    private final List<String> pictures = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_ct_material;
    }

    @Override
    public void initData() {
        try {
            addPictures("material");
        } catch (IOException e) {
            // A failed listing is logged and keeps whatever was found before it, which the grid
            // then shows.
            logError("material assets: " + e);
        }
    }

    /** The files under an asset folder, one folder per material type. */
    private void addPictures(String path) throws IOException {
        // AssetManager.list returns no names for a file, so an empty result marks a leaf to be
        // shown.
        String[] names = getAssets().list(path);
        if (names == null || names.length == 0) {
            if (!"material".equals(path)) {
                pictures.add("file:///android_asset/" + path);
            }
            return;
        }
        for (String name : names) {
            addPictures(path + "/" + name);
        }
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_ct_material_back);
        rvMaterial = findViewById(R.id.rv_ct_material);
        ivBack.setOnClickListener(v -> finish());
        rvMaterial.setLayoutManager(new GridLayoutManager(this, 4));
        rvMaterial.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // Cell height is a quarter of the list's width to match the four columns; for
                // example, 1080 px gives 270. Before the first layout the width is 0, and the cell
                // falls back to WRAP_CONTENT.
                int size = parent.getWidth() / 4;
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                String picture = pictures.get(position);
                ImageView imageView = (ImageView) holder.itemView;
                // The file name after the last slash, so the picture has a spoken label.
                imageView.setContentDescription(picture.substring(picture.lastIndexOf('/') + 1));
                ImageLoader.loadThumbnailSquare(CtMaterialActivity.this, picture, imageView);
                imageView.setOnClickListener(v -> {
                    // Posted before finish; the receiver matches on element 0 and takes the URL
                    // from element 1.
                    EventBus.getDefault().post(new String[]{"READY_SEND_CT_MATERIAL_PIC", picture});
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return pictures.size();
            }
        });
    }
}
