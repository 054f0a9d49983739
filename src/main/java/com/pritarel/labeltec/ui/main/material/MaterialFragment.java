/*
 * Shows picture material from the app's assets as a row of category tabs over a five-column grid,
 * and opens a full-screen viewer for a tapped picture. initData binds the grid to the empty
 * picPaths list. After 200 ms it scans the assets through ThreadUtil into picMap, copies the map's
 * keys into typeNames, and posts back to fill the grid with the first category and build the tabs.
 * A tab tap empties the grid and refills it from picMap 100 ms later.
 */
package com.pritarel.labeltec.ui.main.material;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.ui.main.material.adapter.MaterialPicTypesAdapter;
import com.pritarel.labeltec.ui.main.material.adapter.MaterialPicsAdapter;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.widget.AutoLoadRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 素材列表，图片从 assets 的 material 目录加载
 */
public class MaterialFragment extends BaseFragment {

    @BindView(R.id.rcv_share_one_ctl_type)
    RecyclerView picTypeMainRcv;
    @BindView(R.id.tv_lp360_muban_empty)
    TextView emptyHintTv;
    @BindView(R.id.srl_lp360_muban)
    AutoLoadRecyclerView mPicRcv;

    private MaterialPicTypesAdapter picTypesAdapter;
    private MaterialPicsAdapter picsAdapter;
    private List<String> picPaths;
    private String[] typeNames;
    /**
     * Maps each category name to its picture URIs. Insertion order decides the order of typeNames,
     * so the combined first category stays at index 0.
     */
    private Map<String, List<String>> picMap = new LinkedHashMap<>();
    private Runnable pendingTypeLoad;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sucai_system_server;
    }

    @Override
    public void initData() {
        picPaths = new ArrayList<>();
        setupPicList();
        getMessageHandler().postDelayed(new Runnable() {
            private void refreshUi() {
                // With no asset folders, picMap is empty and typeNames has length 0. The grid then
                // stays empty and the tab row is built with no entries.
                if (typeNames.length > 0) {
                    picPaths.addAll(picMap.get(typeNames[0]));
                }
                setupTypeList();
                picsAdapter.notifyDataSetChanged();
            }

            private void loadAssetsInBackground() {
                loadMaterialAssets();
                typeNames = new String[picMap.size()];
                picMap.keySet().toArray(typeNames);

                getMessageHandler().post(this::refreshUi);
            }

            @Override
            public void run() {
                // The asset scan is handed to ThreadUtil.execute, and the UI update is posted back
                // to the message handler once the scan ends.
                ThreadUtil.execute(this::loadAssetsInBackground);
            }
        }, 200);
    }

    /**
     * Fills picMap from the assets folder material, with one subfolder per category. typesStr[0]
     * gets every picture from every subfolder, and subfolder i gets typesStr[i + 1], so
     * material_type must hold at least one more name than there are subfolders. For example, two
     * subfolders with 3 and 2 files give typesStr[0] 5 URIs, typesStr[1] 3 and typesStr[2] 2.
     */
    private void loadMaterialAssets() {
        try {
            String[] assetsChildPaths = context.getAssets().list("material");
            if (assetsChildPaths == null || assetsChildPaths.length == 0) {
                return;
            }

            List<String> picList = new ArrayList<>();
            String[] typesStr = getResources().getStringArray(R.array.material_type);
            picMap.put(typesStr[0], picList);

            for (int i = 0; i < assetsChildPaths.length; i++) {
                String[] files = context.getAssets().list("material/" + assetsChildPaths[i]);
                if (files == null || files.length == 0) {
                    // An empty or unlisted subfolder ends the scan, so that subfolder and every
                    // one after it get no category.
                    break;
                }

                String[] paths = new String[files.length];

                for (int i2 = 0; i2 < files.length; i2++) {
                    paths[i2] = "file:///android_asset/material/" + assetsChildPaths[i] + "/" + files[i2];
                    picList.add(paths[i2]);
                }

                picMap.put(typesStr[i + 1], Arrays.asList(paths));
            }
        } catch (IOException e) {
            // On IOException, the categories put so far stay in picMap.
            e.printStackTrace();
        }
    }

    private void loadPicsForType(int pos) {
        picPaths.addAll(picMap.get(typeNames[pos]));
        picsAdapter.notifyDataSetChanged();
    }

    private void onPicTypeClicked(View view, int pos) {
        picPaths.clear();
        picsAdapter.notifyDataSetChanged();
        if (pendingTypeLoad != null) {
            getMessageHandler().removeCallbacks(pendingTypeLoad);
        }
        // Replacing the pending load means only the last of several quick taps fills the grid. pos
        // indexes typeNames, which matches the tab order.
        pendingTypeLoad = () -> loadPicsForType(pos);
        getMessageHandler().postDelayed(pendingTypeLoad, 100);
    }

    private void openPicDetail(List list, int pos) {
        Intent intent = new Intent(context, MaterialPicsDetailActivity.class);
        ArrayList<String> pics = new ArrayList<>();
        // The adapter's list is copied into an ArrayList, which putStringArrayListExtra needs.
        pics.addAll(list);
        intent.putStringArrayListExtra(MaterialPicsDetailActivity.EXTRA_PIC_STRS, pics);
        intent.putExtra(MaterialPicsDetailActivity.EXTRA_POSITION, pos);
        intent.putExtra(MaterialPicsDetailActivity.EXTRA_BOTTOM_LAYOUT, true);
        context.startActivity(intent);
    }

    private void setupTypeList() {
        picTypeMainRcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        picTypesAdapter = new MaterialPicTypesAdapter(typeNames);
        picTypeMainRcv.setAdapter(picTypesAdapter);
        picTypesAdapter.setOnItemClickListener(this::onPicTypeClicked);
    }

    private void setupPicList() {
        picsAdapter = new MaterialPicsAdapter(context, picPaths);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        mPicRcv.setLayoutManager(manager);
        mPicRcv.setAdapter(picsAdapter);
        picsAdapter.setOnItemClickListener(this::openPicDetail);
    }
}
