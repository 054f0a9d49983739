/*
 * Shows label templates for one printer model, grouped into categories in an expandable list, with
 * the selected category's templates in a recycler list. A pull-to-refresh asks the server for the
 * current category-file version. The JSON file is downloaded with on-screen progress when no
 * cached file exists or the newest cached version is lower; otherwise the cached file is used.
 * loadCategories parses the file and keeps only templates whose device string contains deviceCode,
 * building categories and childTemplates as lists indexed by group, while recentTemplates is
 * rebuilt from preferences. Expanding a group selects it, and tapping a template opens the draft
 * detail screen with size, paper and rotation extras.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.api.TemplateApi;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelTemplateCategoryBean;
import com.pritarel.labeltec.bean.LabelTemplateVersionBean;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.network.ActivityObserver;
import com.pritarel.labeltec.commons.network.DataResponse;
import com.pritarel.labeltec.commons.network.NetworkException;
import com.pritarel.labeltec.commons.network.RetrofitManager;
import com.pritarel.labeltec.net.download.DownloadCallback;
import com.pritarel.labeltec.net.download.FileDownloader;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelCategoryAdapter;
import com.pritarel.labeltec.ui.printer.label.adapter.LabelTemplateListAdapter;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.GsonUtils;
import com.pritarel.labeltec.util.RxUtil;
import com.pritarel.labeltec.util.ToastUtil;
import com.pritarel.labeltec.widget.dialog.ToastDialog;
import com.pritarel.labeltec.widget.treasurebox.CircleProgressView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists label templates grouped by category for one printer model (deviceCode). Categories come
 * from a versioned JSON file cached in Constant.labelTemplateListDirPath. The rest of the class treats
 * group 0 as the recently used group.
 */
public class LabelTemplateListActivity extends BaseActivity {

    private static final String TAG = LabelTemplateListActivity.class.getSimpleName();

    /**
     * Event tag compared with args[0] in onEventMainThread; posting it reloads the recent
     * templates.
     */
    public static final String ACTION_REFRESH_RECENT_TEMPLATES = "LabelTemplateListActivity.REFRESH_RECENT_USED_TEMPLATE_LIST";

    @BindView(R.id.iv_label_template_back)
    ImageView ivBack;

    @BindView(R.id.tv_label_template_select_device)
    TextView tvSelectDevice;

    @BindView(R.id.srl_label_template)
    SmartRefreshLayout srlLabelTemplate;

    @BindView(R.id.elv_label_template_category)
    ExpandableListView elvTemplateCategory;

    @BindView(R.id.rv_label_template_list)
    RecyclerView rvTemplateList;

    @BindView(R.id.fl_file_download)
    FrameLayout flTemplateListDownload;

    @BindView(R.id.pb_file_progress)
    CircleProgressView pbTypefaceProgress;

    @BindView(R.id.tv_file_progress)
    TextView tvTemplateListProgress;

    /**
     * Path of the category JSON in use. It is set after a version check or a download, and while
     * it is empty loadCategories and loadRecentTemplates return early.
     */
    private String categoryFilePath;

    /**
     * Printer model code, matched by substring against each template's device string. initData
     * replaces this initial value before the views use it.
     */
    private String deviceCode = "9509";

    private LabelCategoryAdapter categoryAdapter;

    private LabelTemplateListAdapter templateAdapter;

    /**
     * Model codes from the label_template_device string array; the picker shows them, and its
     * selected index maps back into this list.
     */
    private List<String> deviceCodes = new ArrayList<>();

    /**
     * Groups shown by categoryAdapter, kept parallel to childTemplates so that index i in both
     * lists is the same group.
     */
    private List<LabelTemplateCategoryBean> categories = new ArrayList<>();

    /**
     * Recently used templates for the current model and UI language; shown while group 0 is
     * selected.
     */
    private final List<LabelDraftInfoTable> recentTemplates = new ArrayList<>();

    /**
     * Child categories per group. The recent-used group gets an empty placeholder list so that the
     * indexes stay aligned with categories.
     */
    private final List<List<LabelTemplateCategoryBean.ChildCategoryListDTO>> childTemplates = new ArrayList<>();

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_label_template_list;
    }

    @Override
    public void initData() {
        deviceCodes = Arrays.asList(getResources().getStringArray(R.array.label_template_device));
        String code = getIntent().getStringExtra("label_create_device");
        // A code missing from the array, including an absent extra, falls back to 9520.
        if (deviceCodes.contains(code)) {
            deviceCode = code;
        } else {
            deviceCode = "9520";
        }
    }

    @Override
    public void initView() {
        ivBack.setOnClickListener(this::onBackClicked);
        tvSelectDevice.setOnClickListener(this::showDevicePicker);
        srlLabelTemplate.setOnRefreshListener(this::onRefresh);
        elvTemplateCategory.setOnGroupClickListener(this::onGroupClicked);
        elvTemplateCategory.setOnGroupExpandListener(this::onGroupExpanded);
        elvTemplateCategory.setOnChildClickListener(this::onChildClicked);
        // templateAdapter is created in initViews and must exist before this listener is set.
        templateAdapter.setOnTemplateClickListener(this::openTemplateDetail);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        categoryAdapter = new LabelCategoryAdapter(this);
        elvTemplateCategory.setAdapter(categoryAdapter);

        templateAdapter = new LabelTemplateListAdapter();
        templateAdapter.setPrinterModel(deviceCode);
        rvTemplateList.setLayoutManager(new LinearLayoutManager(this));
        rvTemplateList.setAdapter(templateAdapter);

        // The header shows the code with a WP prefix, so 9520 is shown as WP9520.
        tvSelectDevice.setText(String.format("WP%s", deviceCode));
        templateAdapter.setPrinterModel(deviceCode);
        rvTemplateList.scrollToPosition(0);
        // autoRefresh fires onRefresh, which starts the version request that eventually fills both
        // lists.
        srlLabelTemplate.autoRefresh();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] args) {
        // args[0] holds the event tag; any other tag is ignored.
        String tag = args[0];
        switch (tag) {
            case ACTION_REFRESH_RECENT_TEMPLATES:
                // recentTemplates is rebuilt in place, and the list on screen is only redrawn when
                // the recent group is the one selected.
                loadRecentTemplates();
                if (categoryAdapter.getSelectedGroup() == 0) { // 当前第一组——最近使用
                    showTemplates(recentTemplates);
                }
                break;
        }
    }

    /**
     * 模板种类选择回调
     */
    private boolean onGroupClicked(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
        // Returning true consumes the click, so tapping the selected group does not collapse it.
        // Any other group expands normally, and onGroupExpanded handles the switch.
        return groupPosition == categoryAdapter.getSelectedGroup();
    }

    /**
     * 分类展开，更新模板列表
     */
    private void onGroupExpanded(final int groupPosition) {
        // Expanding the group that is already selected changes nothing.
        if (groupPosition == categoryAdapter.getSelectedGroup()) {
            return;
        }
        // Only one group stays open: the previous selection is collapsed, then the new group is
        // selected with its first child (index 0) marked.
        elvTemplateCategory.collapseGroup(categoryAdapter.getSelectedGroup());
        categoryAdapter.setSelection(groupPosition, 0);
        if (groupPosition == 0) {
            // 切换到最近使用
            showTemplates(recentTemplates);
        } else {
            // A group with an empty child list shows an empty template list instead of reading
            // element 0.
            List<LabelTemplateCategoryBean.ChildCategoryListDTO> categoryListDTOS = childTemplates.get(groupPosition);
            showTemplates(isListEmpty(categoryListDTOS) ? new ArrayList<>() : categoryListDTOS.get(0).getTemplateList());
        }
    }

    /**
     * 模板分类子项选择回调
     */
    private boolean onChildClicked(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Clicks in a group other than the selected one, or on the child already selected, change
        // nothing; returning true marks the click as handled either way.
        if (groupPosition == categoryAdapter.getSelectedGroup() && childPosition != categoryAdapter.getSelectedChild()) {
            categoryAdapter.setSelection(groupPosition, childPosition);
            categoryAdapter.notifyDataSetChanged();
            showTemplates(childTemplates.get(groupPosition).get(childPosition).getTemplateList());
        }
        return true;
    }

    private void openTemplateDetail(View view, LabelDraftInfoTable infoTable) {
        // Passes the template with its size, paper and rotation settings to
        // PrinterDraftDetailActivity.
        Intent intent = new Intent(activity, PrinterDraftDetailActivity.class);
        intent.putExtra("label_create_size_unchanged", true);
        intent.putExtra("label_create_device", deviceCode);
        // The name joins category and template name with an underscore, so category Food and name
        // Price give Food_Price.
        intent.putExtra("label_create_name", String.format("%s_%s", infoTable.getCategory(), infoTable.getName()));
        // Rotate value 1 swaps the sizes, so a 40 by 30 template is sent as width 30 and height
        // 40; every other value keeps them as they are.
        if (1 == infoTable.getRotate()) {
            intent.putExtra("label_create_width", infoTable.getHeight());
            intent.putExtra("label_create_height", infoTable.getWidth());
        } else {
            intent.putExtra("label_create_width", infoTable.getWidth());
            intent.putExtra("label_create_height", infoTable.getHeight());
        }
        intent.putExtra("label_create_keep_corner", true);
        // Paper type 0 maps to continuous paper and any other value to gap paper; likewise shape 0
        // maps to square and any other value to circle.
        intent.putExtra("label_create_paper_type", infoTable.getPaperType() == 0 ? Constant.LabelPaperType.continuous : Constant.LabelPaperType.gap);
        intent.putExtra("label_create_diameter", infoTable.getPaperDiameter());
        intent.putExtra("label_template_detail", infoTable);
        intent.putExtra("label_create_paper_shape", infoTable.getShape() == 0 ? Constant.LabelPaperShape.square : Constant.LabelPaperShape.circle);
        intent.putExtra("label_create_paper_gap_interval", Constant.LabelPaperGapInterval.gap9);
        // 打印旋转
        Constant.LabelPrintRotate rotate = null;
        // Rotate codes 0 to 3 map to no, left, btm and right; any other code leaves rotate null,
        // and null is still put as the extra.
        switch (infoTable.getRotate()) {
            case 0:
                rotate = Constant.LabelPrintRotate.no;
                break;
            case 1:
                rotate = Constant.LabelPrintRotate.left;
                break;
            case 2:
                rotate = Constant.LabelPrintRotate.btm;
                break;
            case 3:
                rotate = Constant.LabelPrintRotate.right;
                break;
        }
        // Sets the shared static flag LabelPrintSettings.ready before the detail screen starts.
        LabelPrintSettings.ready = true;
        intent.putExtra("label_create_rotate", rotate);
        startActivity(intent);
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // The request runs asynchronously; the indicator is closed after a fixed 1000 ms delay
        // whatever the request's outcome.
        requestTemplateVersion();
        refreshLayout.finishRefresh(1000);
    }

    /**
     * 打印机选择
     */
    private void showDevicePicker(final View v) {
        // The picker opens on the index of the current code in deviceCodes.
        OptionsPickerView printerWidthPicker = new OptionsPickerBuilder(this, this::onDeviceSelected)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E)).setContentTextSize(18)
                .setTitleText(getString(R.string.connect_pt_select_title))
                .setSelectOptions(deviceCodes.indexOf(deviceCode))
                .build();
        printerWidthPicker.setPicker(deviceCodes);
        printerWidthPicker.show();
    }

    private void onDeviceSelected(final int options1, final int options2, final int options3, final View v) {
        // The label and the adapter model change here; the selection is cleared and the group lists
        // are rebuilt for the new code.
        deviceCode = deviceCodes.get(options1);
        tvSelectDevice.setText(String.format("WP%s", deviceCode));
        templateAdapter.setPrinterModel(deviceCode);
        rvTemplateList.scrollToPosition(0);
        // The group is collapsed and the selection reset to -1, so no group counts as selected and
        // the next expandGroup in loadCategories is handled by onGroupExpanded.
        elvTemplateCategory.collapseGroup(categoryAdapter.getSelectedGroup());
        categoryAdapter.setSelection(-1, 0);
        showTemplates(new ArrayList<>());
        // Re-filters the current category file for the new code; no network request is made.
        loadCategories();
    }

    /**
     * 点击Back
     */
    private void onBackClicked(final View v) {
        finish();
    }

    private void showTemplates(final List<LabelDraftInfoTable> templates) {
        // Skips the update while the adapter has not been created yet.
        if (templateAdapter != null) {
            templateAdapter.setData(templates);
            templateAdapter.notifyDataSetChanged();
            rvTemplateList.scrollToPosition(0);
        }
    }

    /**
     * 从服务器请求数据
     */
    private void requestTemplateVersion() {
        // The language both selects the server response and forms part of the cached name
        // label_template_category_<language>_<version>.json.
        String language = AppUtil.getLanguage(activityContext);
        RetrofitManager.createService(TemplateApi.class)
                .getTemplateVersion(language)
                .compose(RxUtil.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActivityObserver<DataResponse<LabelTemplateVersionBean>>(activity, false, "...") {

                    @Override
                    public void onSuccess(@NonNull DataResponse<LabelTemplateVersionBean> dataResponse) {
                        // A non-zero retCode leaves everything as it was: nothing is downloaded or
                        // loaded.
                        if (dataResponse.getRetCode() == 0) {
                            LabelTemplateVersionBean labelTemplateVersionBean = dataResponse.getResult();
                            List<String> filePaths = FileUtil.listFileNames(Constant.labelTemplateListDirPath);
                            if (isListEmpty(filePaths)) {
                                // An empty cache directory always leads to a download.
                                downloadCategoryFile(language, labelTemplateVersionBean);
                            } else {
                                int latest = findLatestVersion(filePaths, language);
                                // With cached 3 and server 4 the file is downloaded, while cached
                                // 4 and server 4 reuses the file. When no cached name contains the
                                // language, latest is 0, so any positive server version downloads.
                                // The server version string must parse as an integer.
                                if (latest < Integer.parseInt(labelTemplateVersionBean.getVersionCode())) {
                                    downloadCategoryFile(language, labelTemplateVersionBean);
                                } else {
                                    categoryFilePath = Constant.labelTemplateListDirPath.concat(String.format("label_template_category_%s_%s.json", language, latest));
                                    loadCategories();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e instanceof NetworkException) {
                            // Any NetworkException (no network, a server error, 405) falls back to
                            // the newest cached file for the language, or shows a warning when the
                            // directory is empty. Any other throwable is dropped.
                            List<String> filePaths = FileUtil.listFileNames(Constant.labelTemplateListDirPath);
                            if (!isListEmpty(filePaths)) {
                                int latest = findLatestVersion(filePaths, language);
                                // latest is 0 when no cached name contains the language, and the
                                // path then names version 0.
                                categoryFilePath = Constant.labelTemplateListDirPath.concat(String.format("label_template_category_%s_%s.json", language, latest));
                                loadCategories();
                            } else {
                                // With no cached files at all, only a warning is shown and the
                                // lists stay empty.
                                getPopupHelper().showToast(getString(R.string.no_network), ToastDialog.Type.WARN);
                            }
                        }
                    }
                });
    }

    /**
     * Returns the highest version among names containing the language. The version is the text
     * between the last underscore and the last dot, so label_template_category_en_12.json gives
     * 12. Returns 0 when no name matches, and any matching name must end in _<number>.<ext> or
     * parseInt throws.
     */
    private int findLatestVersion(List<String> filePaths, String language) {
        int latest = 0;
        for (String filePath : filePaths) {
            if (filePath.contains(language)) {
                int version = Integer.parseInt(filePath.substring(filePath.lastIndexOf("_") + 1, filePath.lastIndexOf(".")));
                latest = Math.max(version, latest);
            }
        }
        return latest;
    }

    /**
     * 下载模板分类文件
     */
    private void downloadCategoryFile(String language, LabelTemplateVersionBean config) {
        // An empty URL ends the attempt with no download and no message.
        String url = config.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Splits at the last slash, so a URL ending in /files/list.json gives a base up to and
        // including /files/ and the file name list.json.
        String baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        // The local name records the server version so that findLatestVersion can compare it on
        // later refreshes.
        String filePath = Constant.labelTemplateListDirPath.concat(String.format("label_template_category_%s_%s.json", language, config.getVersionCode()));
        downloadFile(baseUrl, fileName, filePath);
    }

    /**
     * 下载模板列表文件，并显示进度
     */
    private void downloadFile(String baseUrl, String fileName, String filePath) {
        // Each callback posts to the UI thread because it touches views. onFailed deletes the
        // partial file first, so it is not listed later as a cached version.
        FileDownloader downloader = new FileDownloader(baseUrl, new DownloadCallback() {

            @Override
            public void onStart() {
                runOnUiThread(() -> showProgress());
            }

            @Override
            public void onFailed(String msg) {
                FileDownloader.deleteFile(filePath);
                runOnUiThread(() -> showLoadFailed());
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> updateProgress(progress));
            }

            @Override
            public void onFinished(String filePath) {
                // Uses the path reported by the downloader as the new category file.
                runOnUiThread(() -> onDownloaded(filePath));
            }
        });
        downloader.download(fileName, filePath);
    }

    private void showProgress() {
        flTemplateListDownload.setVisibility(View.VISIBLE);
        // The loading string takes the percentage as a text argument, starting at 0.
        tvTemplateListProgress.setText(getString(R.string.loading, "0"));
    }

    private void updateProgress(final int progress) {
        // The same progress value drives both the ring and the label.
        pbTypefaceProgress.setProgress(progress);
        tvTemplateListProgress.setText(getString(R.string.loading, String.valueOf(progress)));
    }

    /**
     * Loads the new file first, then resets the ring to 0 and hides the overlay for the next
     * download.
     */
    private void onDownloaded(final String filePath) {
        this.categoryFilePath = filePath;
        loadCategories();
        pbTypefaceProgress.setProgress(0);
        flTemplateListDownload.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        flTemplateListDownload.setVisibility(View.GONE);
        ToastUtil.showLongToast(this, getString(R.string.load_failed));
    }

    /**
     * 加载模板分类
     */
    private void loadCategories() {
        // Both lists are cleared even when the method returns early below.
        if (categories != null) {
            categories.clear();
        }
        if (childTemplates != null) {
            childTemplates.clear();
        }
        if (TextUtils.isEmpty(categoryFilePath)) {
            return;
        }
        String categories = FileUtil.readFile(categoryFilePath, "utf-8");
        if (TextUtils.isEmpty(categories)) {
            return;
        }
        // Parses the whole file as a list of category groups.
        List<LabelTemplateCategoryBean> labelTemplateCategoryBeans = GsonUtils.getInstance().getGson().fromJson(categories,
                new com.google.gson.reflect.TypeToken<ArrayList<LabelTemplateCategoryBean>>(){}.getType());
        for (LabelTemplateCategoryBean bean : labelTemplateCategoryBeans) {
            // Group id 1 is the recent-used group. It keeps its position with an empty child list,
            // and recentTemplates is refreshed from preferences.
            if ("1".equals(bean.getGroupCategoryId())) { // 最近使用
                childTemplates.add(new ArrayList<>()); // 先占位，后面更新
                loadRecentTemplates();
                this.categories.add(bean);
            } else { // 除最近使用
                // Other groups are rebuilt in a copy that holds only child categories with at
                // least one template for deviceCode. A group left with none is dropped from both
                // lists together, so their indexes stay aligned.
                List<LabelTemplateCategoryBean.ChildCategoryListDTO> childCategoryLists = bean.getChildCategoryList();
                if (isListEmpty(childCategoryLists)) {
                    continue;
                }
                LabelTemplateCategoryBean tempBean = new LabelTemplateCategoryBean();
                tempBean.setGroupCategoryId(bean.getGroupCategoryId());
                tempBean.setGroupCategoryName(bean.getGroupCategoryName());
                tempBean.setChildCategoryList(new ArrayList<>());
                for (LabelTemplateCategoryBean.ChildCategoryListDTO childDto : childCategoryLists) {
                    List<LabelDraftInfoTable> templates = childDto.getTemplateList();
                    if (isListEmpty(templates)) {
                        continue;
                    }
                    List<LabelDraftInfoTable> deviceFilterTemplates = new ArrayList<>();
                    for (LabelDraftInfoTable infoTable : templates) {
                        // Matching is by substring, so any device string that contains the code
                        // counts as a match.
                        if (infoTable.getDevice().contains(deviceCode)) {
                            deviceFilterTemplates.add(infoTable);
                        }
                    }
                    if (isListEmpty(deviceFilterTemplates)) {
                        continue;
                    }
                    // The parsed child object is reused, with its template list replaced by the
                    // filtered one.
                    childDto.setTemplateList(deviceFilterTemplates);
                    tempBean.getChildCategoryList().add(childDto);
                }
                if (!isListEmpty(tempBean.getChildCategoryList())) {
                    childTemplates.add(tempBean.getChildCategoryList());
                    this.categories.add(tempBean);
                }
            }
        }
        // The adapter receives both parallel lists; the selected group and child are kept in the
        // adapter.
        categoryAdapter.setData(this.categories, childTemplates);
        categoryAdapter.notifyDataSetChanged();
        if (!isListEmpty(recentTemplates)) {
            if (categoryAdapter.getSelectedGroup() != 0) { // 初次加载，若当前有“最近使用”分组，则默认只选中该分组
                // expandGroup fires onGroupExpanded, which selects group 0 and shows
                // recentTemplates.
                elvTemplateCategory.expandGroup(0);
            } else {
                showTemplates(recentTemplates); // 否则刷新当前选中分组的模板即可
            }
        } else if (childTemplates.size() > 1) {
            // With no recent templates, group 1 is opened when it exists. expandGroup fires
            // onGroupExpanded, which selects that group and shows its first child.
            elvTemplateCategory.expandGroup(1);
        }
    }

    private void loadRecentTemplates() {
        // Preferences hold a JSON array of templates; an empty value gives no recent templates.
        String recentUsedLabelTemplate = AppPrefs.getRecentUsedLabelTemplate(this);
        List<LabelDraftInfoTable> labels = TextUtils.isEmpty(recentUsedLabelTemplate) ? new ArrayList<>()
                : new ArrayList<>(GsonUtils.getInstance().getGson().fromJson(recentUsedLabelTemplate,
                new TypeToken<ArrayList<LabelDraftInfoTable>>(){}.getType()));
        // The list is cleared before the path check, so with no category file the recent group is
        // empty.
        recentTemplates.clear();
        if (TextUtils.isEmpty(categoryFilePath)) {
            return;
        }
        String categories = FileUtil.readFile(categoryFilePath, "utf-8");
        for (LabelDraftInfoTable table : labels) {
            if (table.getDevice().contains(deviceCode)) {
                // A recent template is kept only if its image reference still appears in the
                // category file text, so templates that are no longer in the current file drop
                // out.
                if (!TextUtils.isEmpty(table.getImg()) && categories.contains(table.getImg())) {
                    // 根据语言进行过滤
                    if (table.getImg().contains("https")) {
                        // For https images an English template is recognised by a /en/ path
                        // segment. A Chinese UI keeps the images without it, and any other UI
                        // keeps only the images with it.
                        if (AppUtil.isChinese(activityContext) && !table.getImg().contains("/en/")) {
                            recentTemplates.add(table);
                        }
                        if (!AppUtil.isChinese(activityContext) && table.getImg().contains("/en/")) {
                            recentTemplates.add(table);
                        }
                    } else {
                        // Same language rule for other images, using an _en marker in the name
                        // instead of the path segment.
                        if (AppUtil.isChinese(activityContext) && !table.getImg().contains("_en")) {
                            recentTemplates.add(table);
                        }
                        if (!AppUtil.isChinese(activityContext) && table.getImg().contains("_en")) {
                            recentTemplates.add(table);
                        }
                    }
                }
            }
        }
    }
}
