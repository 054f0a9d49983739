/*
 * Holds the process-wide instance and a lazily built DAO session. Startup registers activity
 * tracking and runs analytics setup on a worker thread, and that setup opens the database only
 * once the terms are agreed. Building the session also schedules a background pass that rewrites
 * the local template background names of saved drafts to template image names from the category
 * JSON, updating both draft rows and their view attribute rows. The class also starts the print
 * service with one delayed retry, and pins the font scale to 1 in getResources.
 */
package com.pritarel.labeltec.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.google.gson.reflect.TypeToken;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsTable;
import com.pritarel.labeltec.bean.LabelTemplateCategoryBean;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.dao.DaoSession;
import com.pritarel.labeltec.dao.DbOpenHelper;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.dao.SessionFactory;
import com.pritarel.labeltec.ui.bt.VsonPtService;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.GsonUtils;
import com.pritarel.labeltec.util.ThreadUtil;

import com.pritarel.labeltec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppContext extends Application {

    public static final String DATABASE_NAME = "labeltecdb";
    /**
     * Set in the constructor and again in onCreate; getInstance returns it, and the background
     * tasks read it directly.
     */
    protected static AppContext instance;
    /**
     * Shared by every caller; stays null until initDatabase builds a session.
     */
    private static DaoSession daoSession;



    public AppContext(){
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install belongs in attachBaseContext so secondary dex files are loaded before
        // other app code runs.
        MultiDex.install(this);
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * If initDatabase fails before storing a session, the error is only logged and this returns
     * null; each later call tries again.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            initDatabase();
        }
        return daoSession;
    }

    /**
     * Passing null clears the session and at once builds a fresh one through initDatabase.
     */
    public void setDaoSession(DaoSession daoSession) {
        AppContext.daoSession = daoSession;
        if (AppContext.daoSession == null) {
            initDatabase();
        }
    }

    /**
     * Synchronized with an early return, so concurrent callers build the session once and only the
     * building call schedules the draft pass below.
     */
    private synchronized void initDatabase() {
        if (daoSession != null) {
            return;
        }
        try {
            SQLiteOpenHelper dbOpenHelper = new DbOpenHelper(this, DATABASE_NAME, null);
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            SessionFactory sessionFactory = new SessionFactory(db);
            setDaoSession(sessionFactory.newSession());

            // Points local template background names of saved drafts to the template images
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Drafts are only rewritten when the schema version is at least 3; on older
                    // schemas the task ends at once.
                    if (sessionFactory.getSchemaVersion() < 3) {
                        return;
                    }

                    List<LabelDraftInfoTable> labelDraftInfoTables = LabelDraftDao.queryAll();
                    if (AppUtil.isEmpty(labelDraftInfoTables)) {
                        return;
                    }

                    // Loaded lazily on the first draft with a local background name, and once per
                    // pass; a null result ends the loop over drafts.
                    List<LabelTemplateCategoryBean> categoryList = null;

                    for (LabelDraftInfoTable labelDraftInfoTable : labelDraftInfoTables) {
                        // Skips drafts with no background name or one containing "https"; only the
                        // rest are matched against template ids.
                        if (TextUtils.isEmpty(labelDraftInfoTable.getTemplateBgName()) || labelDraftInfoTable.getTemplateBgName().contains("https")) {
                            continue;
                        }

                        if (categoryList == null) {
                            categoryList = loadCategories();
                        }

                        if (categoryList == null) {
                            break;
                        }

                        boolean found = false;
                        for (LabelTemplateCategoryBean category : categoryList) {
                            // Categories whose group id is "1" are never searched.
                            if ("1".equals(category.getGroupCategoryId())) {
                                continue;
                            }

                            List<LabelTemplateCategoryBean.ChildCategoryListDTO> childList = category.getChildCategoryList();
                            if (AppUtil.isEmpty(childList)) {
                                continue;
                            }

                            for (LabelTemplateCategoryBean.ChildCategoryListDTO child : childList) {
                                List<LabelDraftInfoTable> templateList = child.getTemplateList();
                                if (AppUtil.isEmpty(templateList)) {
                                    continue;
                                }

                                for (LabelDraftInfoTable table : templateList) {
                                    // The template id must appear with no digit directly before or
                                    // after it, so id 12 does not match "120". The first match in
                                    // list order wins.
                                    if (containsId(labelDraftInfoTable.getTemplateBgName(), String.valueOf(table.getId()))) {
                                        // Example: an img of "tpl/12.jpg" becomes
                                        // "tpl/12_bottom.jpg"; String.replace changes every ".jpg"
                                        // in the path.
                                        String newBgName = table.getImg().replace(".jpg", "_bottom.jpg");
                                        String oldBgName = labelDraftInfoTable.getTemplateBgName();
                                        labelDraftInfoTable.setTemplateBgName(newBgName);
                                        // Both the in-memory attrs list and the rows queried again
                                        // by draft id are rewritten. In each, only the first
                                        // attribute string that contains the old name is changed,
                                        // and only the queried row is saved with update.
                                        ArrayList<LabelDraftViewAttrsTable> attrsTables = labelDraftInfoTable.getAttrsTableList();
                                        if (!AppUtil.isEmpty(attrsTables)) {
                                            for (LabelDraftViewAttrsTable attrsTable : attrsTables) {
                                                if (attrsTable.getAttrs().contains(oldBgName)) {
                                                    attrsTable.setAttrs(attrsTable.getAttrs().replace(oldBgName, newBgName));
                                                    break;
                                                }
                                            }
                                        }

                                        List<LabelDraftViewAttrsTable> viewAttrsTables = LabelDraftDao.queryAttrsByDraftId(labelDraftInfoTable.getId());
                                        if (!AppUtil.isEmpty(viewAttrsTables)) {
                                            for (LabelDraftViewAttrsTable viewAttrsTable : viewAttrsTables) {
                                                if (viewAttrsTable.getAttrs().contains(oldBgName)) {
                                                    viewAttrsTable.setAttrs(viewAttrsTable.getAttrs().replace(oldBgName, newBgName));
                                                    LabelDraftDao.update(viewAttrsTable);
                                                    break;
                                                }
                                            }
                                        }

                                        // The draft row is saved after its attribute row, with the
                                        // new background name.
                                        LabelDraftDao.update(labelDraftInfoTable);
                                        found = true;
                                        break;
                                    }
                                }

                                if (found) {
                                    break;
                                }
                            }
                            // found also ends the search through the remaining categories.
                            if (found) {
                                break;
                            }
                        }
                    }
                }

                // If the template list directory has files, reads the JSON for the current
                // language with the index from AppUtil.maxIndexInNames; otherwise reads a bundled
                // asset chosen by AppUtil.isChinese. Empty text, a null list or an empty list all
                // give null, which stops the caller.
                private List<LabelTemplateCategoryBean> loadCategories() {
                    String categoryLoadType = Constant.labelTemplateListDirPath;
                    List<String> nameList = FileUtil.listFileNames(categoryLoadType);
                    String categoryJson;
                    if (!nameList.isEmpty()) {
                        String language = AppUtil.getLanguage(AppContext.instance);
                        // Example: language "en" with a max index of 3 gives the directory path
                        // followed by "label_template_category_en_3.json".
                        String categoryJsonPath = categoryLoadType.concat(String.format("label_template_category_%s_%s.json", language, AppUtil.maxIndexInNames(nameList, language)));
                        categoryJson = FileUtil.readFile(categoryJsonPath, "utf-8");
                    } else {
                        String assetPath;
                        if (AppUtil.isChinese(AppContext.instance)) {
                            assetPath = "label_template_category_net.json";
                        } else {
                            assetPath = "label_template_category_en_net.json";
                        }
                        categoryJson = AppUtil.readAssetText(assetPath, AppContext.instance);
                    }

                    if (TextUtils.isEmpty(categoryJson)) {
                        return null;
                    }
                    List<LabelTemplateCategoryBean> categoryList = GsonUtils.getInstance().getGson().fromJson(categoryJson, new TypeToken<ArrayList<LabelTemplateCategoryBean>>() {
                    }.getType());
                    return (categoryList == null || categoryList.isEmpty()) ? null : categoryList;
                }
            });
        } catch (Exception e) {
            // A failure before setDaoSession leaves daoSession null, so the next getDaoSession
            // retries the whole build.
            LogUtil.log("initGreenDao--->" + e.toString());
        }
    }

    /**
     * Visits each occurrence of idText, starting each next search one character after the previous
     * start. Example: in "bg_120_12.jpg" with id "12", index 3 is rejected because '0' follows it;
     * index 7 has '_' before it and '.' after it, so it matches.
     */
    private static boolean containsId(String name, String idText) {
        int index = name.indexOf(idText);
        while (index >= 0) {
            int end = index + idText.length();
            boolean digitBefore = index > 0 && Character.isDigit(name.charAt(index - 1));
            boolean digitAfter = end < name.length() && Character.isDigit(name.charAt(end));
            if (!digitBefore && !digitAfter) {
                return true;
            }
            index = name.indexOf(idText, index + 1);
        }
        return false;
    }

    private void initAnalytics() {
        try {
            // Until the terms are agreed nothing here runs, and the database waits for the first
            // getDaoSession call.
            if (!AppPrefs.isTermsAgreed(getInstance())) {
                return;
            }
            initDatabase();
            // Logging is turned off only after the database has been opened.
            LogUtil.setLogEnabled(false);
        } catch (Exception e) {
            LogUtil.log("initUmengSdk--->" + e);
        }
    }

    private void registerActivityCallbacks() {
        // Created, started and resumed all record the activity in ActivityTracker; the other
        // callbacks do nothing.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityTracker.getInstance().setActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        });
    }

    private ComponentName startPtService(){
        // Returns the started service's ComponentName, or null when the service cannot be found;
        // ensurePtService retries on that null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0以上系统启动前台服务
            return startForegroundService(new Intent(getInstance(), VsonPtService.class));
        } else {
            return startService(new Intent(getInstance(), VsonPtService.class));
        }
    }

    public void ensurePtService(){
        ThreadUtil.postToMain(() -> {
            // Retries once after 2000 ms; the retry is posted with a delay so the main thread is
            // not held.
            if (getInstance().startPtService() == null) {
                ThreadUtil.postDelayed(() -> getInstance().startPtService(), 2000);
            }
        });
    }

    /**
     * A print check got no answer in time; the service that answers it may have been stopped, so
     * it is started again (starting a running service does nothing more).
     */
    public void handlePrintCheckTimeout() {
        ensurePtService();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();

        // Any scale other than 1 is reset on the shared Configuration and applied again on each
        // call, so text ignores the system font size setting.
        if (resources != null && resources.getConfiguration().fontScale != 1){
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1; //1 为标准字体大小
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());//更新配置
        }
        return resources;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            instance = this;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Installs a VmPolicy with no detections, so no VM policy violations are reported
                // from here on.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }

            // 注册Activity的生命周期监听
            registerActivityCallbacks();

            // Runs off the main thread, so a database open inside initAnalytics does not block
            // startup; any exception in this block is swallowed.
            ThreadUtil.execute(()-> initAnalytics());
        } catch (Exception e) {
        }
    }
}
