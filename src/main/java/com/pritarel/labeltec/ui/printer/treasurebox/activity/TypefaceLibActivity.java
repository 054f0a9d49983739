/*
 * Shows a list of downloadable fonts, marks those already in the local font folder, and downloads
 * one when its row is tapped, with a progress overlay. The list is filled only for a Korean
 * locale; otherwise it stays empty. initData builds the list and the adapter, and initView then
 * attaches the row listener, so initView needs the adapter from initData. Download callbacks pass
 * their UI work to runOnUiThread and return early once the bound views are null. A back press
 * during a download cancels it and deletes the partial file instead of leaving.
 */
package com.pritarel.labeltec.ui.printer.treasurebox.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.TypefaceLibBean;
import com.pritarel.labeltec.net.download.DownloadCallback;
import com.pritarel.labeltec.net.download.FileDownloader;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.printer.treasurebox.adapter.TypefaceLibAdapter;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.PermissionUtils;
import com.pritarel.labeltec.util.ToastUtil;
import com.pritarel.labeltec.widget.treasurebox.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

public class TypefaceLibActivity extends BaseActivity {
    @BindView(R.id.iv_typeface_lib_back)
    ImageView ivBack;
    @BindView(R.id.iv_typeface_lib_clear_cache)
    ImageView ivClearCache;
    @BindView(R.id.rv_typeface_lib)
    RecyclerView rvTypefaceLib;
    @BindView(R.id.fl_download)
    FrameLayout flDownload;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.pb_progress)
    CircleProgressView pbProgress;
    private TypefaceLibAdapter adapter;
    /**
     * Rows of the list; onDownloadDone changes an entry here and then refreshes the adapter.
     */
    private List<TypefaceLibBean> fontList = new ArrayList<>();
    /**
     * Target file of the latest download, replaced on each tap; onFailed and onBackPressed delete
     * it to drop a partial file.
     */
    private String downloadPath;

    @Override
    public void initData() {
        tvProgress.setText(String.format(getString(R.string.txt_typeface_download_progress), "0"));

        // Only this branch adds fonts, so on other locales the list shown is empty.
        if (AppUtil.isKorean(activityContext)) {
            fontList.add(new TypefaceLibBean("BMDOHYEON_TTF_1.ttf", R.mipmap.pic_typeface_21, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("JALNAN_2.ttf", R.mipmap.pic_typeface_22, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("NANUMSQUAREB_1.ttf", R.mipmap.pic_typeface_23, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("NANUMSQUAREEB_1.ttf", R.mipmap.pic_typeface_24, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("NANUMSQUAREL_1.ttf", R.mipmap.pic_typeface_25, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("NANUMSQUARER_1.ttf", R.mipmap.pic_typeface_26, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("NIXGONFONTS B 2.0_1.ttf", R.mipmap.pic_typeface_27, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("SDSWAGGERTTF_2.ttf", R.mipmap.pic_typeface_28, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("SSFLOWERROADREGULAR_2.ttf", R.mipmap.pic_typeface_29, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("\ubb38\uccb4\ubd80 \uc4f0\uae30 \uc815\uc790_2.ttf", R.mipmap.pic_typeface_30, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("BMDOHYEON_otf.otf", R.mipmap.pic_typeface_11, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("BMYEONSUNG_otf.otf", R.mipmap.pic_typeface_12, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("KCCMurukmuruk.otf", R.mipmap.pic_typeface_13, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("\ub098\ub214\uc190\uae00\uc528\ubd93.ttf", R.mipmap.pic_typeface_14, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            fontList.add(new TypefaceLibBean("\uc798\ud480\ub9ac\ub294\ud558\ub8e8OTF_Medium.otf", R.mipmap.pic_typeface_15, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));

        }

        // An item gets status 1 when a file in the font folder has its name, else 0. Example: with
        // only JALNAN_2.ttf present, that row gets 1 and every other row 0. When the folder
        // listing is empty, statuses stay as built.
        List<String> localFonts = FileUtil.listFileNames(Constant.fontDirPath);
        if (!isListEmpty(localFonts)) {
            for (TypefaceLibBean item : fontList) {
                item.setDownloadStatus(localFonts.contains(item.getName()) ? 1 : 0);
            }
        }

        rvTypefaceLib.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypefaceLibAdapter();
        adapter.setData(fontList);
        rvTypefaceLib.setAdapter(adapter);
    }


    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_typeface_lib;
    }

    @Override
    public void initView() {
        ivBack.setOnClickListener(this::onBackClick);
        ivClearCache.setOnClickListener(this::onClearCacheClick);

        adapter.setOnItemClickListener(new TypefaceLibAdapter.ItemClickListener() {
            @Override
            public void onDataChanged() {
            }

            @Override
            public void onFontClick(int index, TypefaceLibBean fontModel) {
                // Without storage permission the tap only asks for it; the grant callback does
                // nothing, so the user must tap again to download.
                if (!PermissionUtils.hasPermission(BaseActivity.REQUEST_STORAGE)) {
                    requestPermission(false, granted -> {
                    });
                } else {
                    // concat adds no separator, so fontDirPath must end with one for the file to
                    // land inside the folder.
                    downloadPath = Constant.fontDirPath.concat(fontModel.getName());
                    new FileDownloader(Constant.resourcesBaseUrl, new DownloadCallback() {
                        @Override
                        public void onStart() {
                            // Bound views are nulled on unbind, so a callback that arrives after
                            // the screen is gone does nothing.
                            if (flDownload == null) return;
                            runOnUiThread(() -> showProgress());
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            if (flDownload == null) return;
                            // The partial file is removed here, before the overlay is hidden on
                            // the UI thread.
                            FileDownloader.deleteFile(downloadPath);
                            runOnUiThread(() -> showFailure());
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (pbProgress == null) return;
                            runOnUiThread(() -> updateProgress(progress));
                        }

                        @Override
                        public void onFinished(String path) {
                            if (pbProgress == null) return;
                            if (flDownload == null) return;

                            // index is the tapped row, captured when the listener ran.
                            runOnUiThread(() -> onDownloadDone(index));
                        }
                    }).download(fontModel.getDownloadUrl(), downloadPath);
                }
            }
        });
    }

    private void showProgress() {
        flDownload.setVisibility(View.VISIBLE);
        tvProgress.setText(String.format(getString(R.string.txt_typeface_download_progress), "0"));
    }

    /**
     * Progress is shown both on the ring and as text; 100 is the value onBackPressed treats as
     * finished.
     */
    private void updateProgress(int progress) {
        pbProgress.setProgress(progress);
        tvProgress.setText(String.format(getString(R.string.txt_typeface_download_progress),
                String.valueOf(progress)));
    }

    /**
     * Resets the ring for the next download, hides the overlay and marks the tapped row as
     * downloaded.
     */
    private void onDownloadDone(int index) {
        pbProgress.setProgress(0);
        flDownload.setVisibility(View.GONE);
        TypefaceLibBean item = fontList.get(index);
        item.setDownloadStatus(1);
        adapter.notifyDataSetChanged();
    }

    private void showFailure() {
        flDownload.setVisibility(View.GONE);
        ToastUtil.showLongToast(this, getString(R.string.txt_typeface_download_fail));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onClearCacheClick(View v) {
        if (!PermissionUtils.hasPermission(BaseActivity.REQUEST_STORAGE)) {
            requestPermission(false, granted -> {
            });
        }
    }

    @Override
    public void onBackPressed() {
        // A visible overlay with progress other than 100 means a download is running. It is
        // cancelled and its file deleted, the screen stays open, and this press does not hide the
        // overlay. Example: with the overlay shown at 40 the download is cancelled; at 100, or
        // with the overlay GONE, back leaves as usual.
        if (flDownload.getVisibility() != View.GONE && pbProgress.getProgress() != 100) {
            FileDownloader.cancel();
            FileDownloader.deleteFile(downloadPath);
        } else {
            super.onBackPressed();
        }
    }
}
