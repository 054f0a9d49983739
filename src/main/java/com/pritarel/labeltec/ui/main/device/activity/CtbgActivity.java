/*
 * Lists the backgrounds in a three-column grid. initData builds codes; the adapter binds one cell
 * per code, showing a thumbnail of that folder's bg.png and its name; and onBackgroundClick turns
 * the tapped code into the EventBus event and finishes the screen.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.glide.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Backgrounds for the creative drawing: "none" and the styles in assets ctbg/&lt;code&gt;/, each a
 * background, a header and a footer. The pick goes to the drawing as
 * {"READY_SEND_CTBG_PIC", code, folder, background, footer, header}, or {"READY_SEND_CTBG_PIC",
 * "000"} for none; the code sets the drawing's top and bottom space.
 */
public class CtbgActivity extends BaseActivity {

    private static final String ASSET_DIR = "ctbg";
    private static final String ASSET_URI = "file:///android_asset/" + ASSET_DIR + "/";
    private static final String CODE_NONE = "000";

    private final List<String> codes = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_ctbg;
    }

    @Override
    public void initData() {
        // Added before the folders, so "none" sits at position 0 of the grid.
        codes.add(CODE_NONE);
        try {
            // Each entry name under ctbg becomes a code unchanged, in the order AssetManager.list
            // returns them.
            String[] folders = getAssets().list(ASSET_DIR);
            if (folders != null) {
                for (String folder : folders) {
                    codes.add(folder);
                }
            }
        } catch (IOException e) {
            // When the listing throws, only "none" is offered.
            logError("backgrounds: " + e);
        }
    }

    @Override
    public void initView() {
        RecyclerView list = findViewById(R.id.rv_ctbg);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ctbg, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                String code = codes.get(position);
                ImageView picIv = holder.itemView.findViewById(R.id.iv_ctbg_item);
                TextView nameTv = holder.itemView.findViewById(R.id.tv_ctbg_item);
                // The none entry shows a text from resources instead of its code; the others show
                // the folder name.
                nameTv.setText(CODE_NONE.equals(code) ? getString(R.string.ctbg_none) : code);
                if (CODE_NONE.equals(code)) {
                    // Cleared explicitly because cells are reused and could still show a thumbnail
                    // bound earlier.
                    picIv.setImageDrawable(null);
                } else {
                    ImageLoader.loadThumbnailSquare(activity, ASSET_URI + code + "/bg.png", picIv);
                }
                // code is captured at each bind, so a reused cell posts the code of the position
                // it now shows.
                holder.itemView.setOnClickListener(v -> onBackgroundClick(code));
            }

            @Override
            public int getItemCount() {
                return codes.size();
            }
        });
    }

    private void onBackgroundClick(String code) {
        if (CODE_NONE.equals(code)) {
            EventBus.getDefault().post(new String[]{"READY_SEND_CTBG_PIC", CODE_NONE});
        } else {
            String folder = ASSET_URI + code + "/";
            EventBus.getDefault().post(new String[]{"READY_SEND_CTBG_PIC", code, folder,
                    folder + "bg.png", folder + "footer.png", folder + "header.png"});
        }
        finish();
    }
}
