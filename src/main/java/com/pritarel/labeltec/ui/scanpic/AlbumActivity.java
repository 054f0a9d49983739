/*
 * Scans the public camera and pictures directories recursively for image files, sorts them by
 * modification time with the newest first, and shows them in a three-column grid. The selected
 * list drives both the grid's order badges and the returned result. Each tap toggles a file in or
 * out of it, up to the maximum, and then the grid and the done label are refreshed.
 */
package com.pritarel.labeltec.ui.scanpic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.ImageInfo;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.glide.ImageLoader;
import com.pritarel.labeltec.widget.CustomGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks up to DO_SELECT_PIC_NUM pictures from the camera and pictures folders, newest first.
 * Extra selectedImglist (ImageInfo) marks those already chosen; the title bar's Done returns the
 * choice, in the order tapped, as selectImgList with RESULT_OK.
 */
public class AlbumActivity extends BaseActivity {

    private final List<File> images = new ArrayList<>();
    /**
     * Keeps the order of taps: a file's index plus one is the number on its thumbnail, and the
     * result lists the files in this order.
     */
    private final ArrayList<File> selected = new ArrayList<>();
    private int maxCount;
    private TextView doneView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void initViews() {
        // Defaults to one picture when the extra is absent.
        maxCount = getIntent().getIntExtra("DO_SELECT_PIC_NUM", 1);
        ArrayList<ImageInfo> chosen = getIntent().getParcelableArrayListExtra("selectedImglist");
        // Incoming entries without a file are dropped and only the first maxCount files are kept;
        // with a maximum of 3 and five files passed in, the fourth and fifth are ignored.
        if (chosen != null) {
            for (ImageInfo info : chosen) {
                if (info.getImageFile() != null && selected.size() < maxCount) {
                    selected.add(info.getImageFile());
                }
            }
        }
        doneView = findViewById(R.id.tv_title_bar_right);
        RecyclerView list = findViewById(R.id.rv_album);
        list.setLayoutManager(new CustomGridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                File image = images.get(position);
                // java.io.File equality compares path names, so a file passed in as already chosen
                // matches its scanned file only when the paths are the same.
                int order = selected.indexOf(image);
                ImageLoader.loadThumbnailSquare(AlbumActivity.this, image.getPath(), holder.itemView.findViewById(R.id.iv_album));
                TextView mark = holder.itemView.findViewById(R.id.tv_album_index);
                // An unselected file shows no number on a transparent badge; a selected one shows
                // its 1-based place in the tap order on a coloured background.
                mark.setText(order < 0 ? "" : String.valueOf(order + 1));
                mark.setBackgroundColor(order < 0 ? Color.TRANSPARENT : 0xCC1482D2);
                holder.itemView.setOnClickListener(v -> toggle(image));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        };
        list.setAdapter(adapter);
        updateDone();
        // Images load only in the permission callback; until then the grid is empty, while the
        // done label already counts any preselected files.
        requestPermission(false, requestCode -> loadImages());
    }

    private void loadImages() {
        images.clear();
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Newest first by file time; files with equal times keep their scan order, since List.sort
        // is stable.
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        adapter.notifyDataSetChanged();
        // The empty hint shows when neither directory yields an image.
        findViewById(R.id.tv_album_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void addImages(File dir) {
        // listFiles returns null for a missing or unreadable directory, which is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            // Folders whose names start with a dot are not entered; other folders are searched at
            // any depth. The extension check ignores case because the name was lower-cased.
            if (file.isDirectory() && !name.startsWith(".")) {
                addImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                images.add(file);
            }
        }
    }

    private void toggle(File image) {
        // Tapping a selected file removes it, and later picks move up one place. A new file is
        // added only while fewer than maxCount are chosen: with a maximum of 2 and two already
        // chosen, a third tap shows the limit toast and changes nothing.
        if (!selected.remove(image)) {
            if (selected.size() >= maxCount) {
                showToast(getString(R.string.album_select_max, maxCount));
                return;
            }
            selected.add(image);
        }
        // The whole grid is redrawn because removing one file renumbers the badges of every file
        // chosen after it.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneView.setText(getString(R.string.album_done, selected.size(), maxCount));
    }

    @Override
    public void onRightClick(View v) {
        ArrayList<ImageInfo> result = new ArrayList<>();
        // Files are returned in the order they were tapped.
        for (File image : selected) {
            result.add(new ImageInfo(image, true));
        }
        finishWithResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectImgList", result));
    }
}
