/*
 * Static helpers that read and write app settings through Android SharedPreferences, each with a
 * default when a key is absent. Most values live in one private file (userInfoPrefsName);
 * bound-device lists live in one of two files chosen by an isPrinter flag, and each drawing board
 * gets its own file named by the caller. Setters and getters pair up on the same keys, for example
 * savePtSettings with getPtSettings, saveFirstShowPtSelect with getPtSelectState, and
 * setAgreeDeclarationTerms with isTermsAgreed. Methods that take no Context use the AppContext
 * singleton, which must exist before they are called.
 */
package com.pritarel.labeltec.commons.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritarel.labeltec.bean.DrawTable;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppPrefs
{
  public final static String agreeDeclarationTermsKey = "agree_declaration_terms";
  /**
   * Holds the app version code saved at agreement time; isTermsAgreed compares the running version
   * against it.
   */
  public final static String agreeDeclarationTermsVersionKey = "sp_agree_declaration_terms_last_version";
  public final static String firstShowPtSelectKey = "sp_first_show_pt_select";    //第一次进入选择方式 0-first show ; 1-not first show
  public final static String ptSelectTypeKey = "sp_pt_select_type";
  public final static String lastPtTypeKey = "sp_last_pt_type";
  /**
   * This key and the four after it are prefixes: the print type is appended, so each print type
   * keeps its own label settings, e.g. "sp_last_pt_height9509".
   */
  public final static String lastPtSharpeKey = "sp_last_pt_sharpe";
  public final static String lastPtCircleDiameterKey = "sp_last_pt_circle_diameter";
  public final static String lastPtWidthKey = "sp_last_pt_with";
  public final static String lastPtHeightKey = "sp_last_pt_height";
  public final static String lastPtPaperTypeKey = "sp_last_pt_paper_type";
  public final static String disagreePermissionKey = "sp_disagree_permission";
  /**
   * Prefix only; setSkipGuide and isSkipGuide append the guide class number, e.g. "sp_skip_guid2".
   */
  public final static String skipGuideKey = "sp_skip_guid";
  public final static String skipGuideResetKey = "sp_skip_guid_reset";

  public final static String lastStartUrlKey = "labeltec_last_start_url";
  public final static String lastStartTimeKey = "labeltec_last_start_time";
  public final static String lastStartTaobaoUrlKey = "labeltec_last_start_taobao_url";

  public final static String picWidthKey = "labeltec_PIC_W";
  public final static String picHeightKey = "labeltec_PIC_H";
  public final static String picPmKey = "labeltec_PIC_PM";
  public final static String picImageKey = "labeltec_PIC_I";
  public final static String picEntryKey = "labeltec_PIC_E";
  public final static String picNameKey = "PIC_NAME";

  public final static String drawCacheBtFileKey = "labeltec_DRAW_CACHE_BT_FILE";
  public final static String drawCacheFlipDrawFileKey = "labeltec_DRAW_CACHE_FLIP_DRAW_FILE";
  public final static String drawCacheNewCanvasFileKey = "labeltec_DRAW_CACHE_NEW_CANVAS_FILE";
  public final static String addNoteCacheBtFileKey = "ADD_NOTE_CACHE_BT_FILE";

  /**
   * Name of the shared settings file that most getters and setters here use and that clearUserInfo
   * empties.
   */
  private static final String userInfoPrefsName = "labeltec_user_info";

  private static final String btDrawPressureTypeKey = "labeltec_bt_draw_pressure_type";
  private static final String ptDefaultHeightKey = "key_pt_default_height";
  private static final String ptDefaultHeightEnableKey = "key_pt_default_height_enable";
  private static final String showBtConnectCanvasHintKey = "labeltec_show_bt_connect_canvas_hint";//显示蓝牙连接画布提示
  private static final String showStartPermissionFlagKey = "labeltec_key_show_start_permission";//是否已经弹出过启动打开页面权限设置

  public final static String drawPenSizeKey = "con.vson.labeltec." + "DRAW_PEN_SIZE";

  /**
   * This name and the next one name two separate prefs files, picked by isPrinter in
   * getBoundDeviceList and saveBoundDeviceList.
   */
  public final static String boundDeviceInfoListKey = "BOUND_DEVICE_INFO_LIST";
  public final static String boundPrinterInfoListKey = "BOUND_DEVICE_INFO_LIST_PRINTER";
  /**
   * Entry key used inside either bound-device file; its text is the same as
   * boundDeviceInfoListKey.
   */
  public final static String boundDeviceInfoListPrinterKey = "BOUND_DEVICE_INFO_LIST";

  public final static String separatorKey = "@";

  public final static String printerCameraSetKey = "con.vson.labeltec." + "PRINTER_CAMERA_SET";

  public final static String fileOpenDetailSetKey = "con.vson.labeltec." + "FILE_OPEN_DETAIL_SET";

  /**
   * 设置是否跳过引导页
   */
  public static void setSkipGuide(int guideClass, boolean skipped){
    SharedPreferences sp = AppContext.getInstance().getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Stores under prefix plus guide class, so guide 1, 2 and 3 each keep an independent flag.
    editor.putBoolean(skipGuideKey +guideClass  , skipped);
    editor.apply();
  }

  /**
   *  set DisagreePermission Flag
   */
  public static void setDisagreePermission(Context context, boolean agreePermission)
  {
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(disagreePermissionKey, agreePermission);
    editor.apply();
  }

  /**
   * 清除用户信息
   */
  public static void clearUserInfo(Context context)
  {
    // A null context returns without touching anything.
    if (context == null)
      return;
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Removes every entry in the user-info file, such as terms agreement, guide flags and print
    // settings; drawing-board files and bound-device files are untouched.
    editor.clear();
    editor.apply();
  }

  public static List<String> getBoundDeviceList(Context context, boolean isPrinter){
    List<String> boundDeviceList = new ArrayList<>();
    try {
      // The isPrinter flag picks the file; the entry key inside it is the same for both.
      SharedPreferences sp = context.getSharedPreferences(!isPrinter? boundDeviceInfoListKey: boundPrinterInfoListKey, Activity.MODE_PRIVATE);
      String boundList = sp.getString(boundDeviceInfoListPrinterKey, "");
      if(!TextUtils.isEmpty(boundList)){
        // The stored value is a JSON array of strings written by saveBoundDeviceList.
        List<String> boundDevices = JSON.parseArray(boundList, String.class);
        if(boundDevices!=null && !boundDevices.isEmpty()){
          boundDeviceList.addAll(boundDevices);
        }
      }
    }catch (Exception e){
    }
    // A missing entry, an empty array or any parse failure (swallowed above) all yield an empty
    // list, never null.
    return boundDeviceList;
  }

  /**
   * 获取打印类型设置
   */
  public static int[] getPtSettings(String printType){
    // Layout: [0] width, [1] height, [2] paper type, [3] print type, [4] sharpe, [5] circle
    // diameter.
    int[] results = new int[6];
    SharedPreferences preferences = AppContext.getInstance().getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    if(TextUtils.isEmpty(printType)){
      // With no print type given, the last saved type is used, defaulting to 9509 when nothing has
      // been saved.
      results[3] = preferences.getInt(lastPtTypeKey, 9509);
    }else{
      // A non-numeric printType throws NumberFormatException here.
      results[3] = Integer.parseInt(printType);
    }
    String key = String.valueOf(results[3]);
    // Example: printType empty and nothing stored gives {40, 30, 1, 9509, 0, 40}; keys read are
    // e.g. "sp_last_pt_with9509".
    results[0] = preferences.getInt(lastPtWidthKey + key,40);
    results[1] = preferences.getInt(lastPtHeightKey + key,30);
    results[2] = preferences.getInt(lastPtPaperTypeKey + key, 1);
    results[4] = preferences.getInt(lastPtSharpeKey + key, 0);
    results[5] = preferences.getInt(lastPtCircleDiameterKey + key, 40);
    return results;
  }

  /**
   * 是否第一次进入打印选择方式弹窗
   */
  public static int[] getPtSelectState(Context mContext){
    SharedPreferences sp = mContext.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    int firstShowPtType = sp.getInt(firstShowPtSelectKey, 0);//首次进行选择，默认值为0
    int ptSelectType = sp.getInt(ptSelectTypeKey, -1);//默认为-1，未进行过选择
    // Index 0 is 0 for first show and 1 otherwise; index 1 is the chosen type or -1 if never
    // chosen.
    return new int[]{firstShowPtType, ptSelectType};
  }

  /**
   * 是否同意免责条款
   */
  public static boolean isTermsAgreed(Context context){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    // A newer app version than the one stored at agreement forces re-agreement; with nothing
    // stored the saved version is 0, so any positive version code lands here.
    if (AppUtil.getVersionCode(context) > sp.getInt(agreeDeclarationTermsVersionKey, 0)){
      // Guides 1 to 3 are reset so they are shown again alongside the new terms.
      AppPrefs.setSkipGuide(1, false);
      AppPrefs.setSkipGuide(2, false);
      AppPrefs.setSkipGuide(3, false);
      return false;
    }
    // Reached only when the stored version is at least the current one, so the saved agreement
    // flag decides.
    return sp.getBoolean(agreeDeclarationTermsKey, false);
  }

  /**
   * 获取画笔的大小
   */
  public static int getDrawPenSize(Context context){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    // Default pen size is 2 when none has been saved.
    return sp.getInt(drawPenSizeKey, 2);
  }

  /**
   * 是否进行过详细选项
   */
  public static boolean isFileOpenDetailSet(Context context){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    return sp.getBoolean(fileOpenDetailSetKey, false);
  }

  /**
   * 获取画板信息
   */
  public static DrawTable getDrawTable(Context context, String shareName) {
    // Slashes become dots so the name can serve as a single prefs file name; the same rewrite
    // happens in the save methods so the names match.
    if (shareName.contains("/"))
      shareName = shareName.replaceAll("/", ".");
    SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Activity.MODE_PRIVATE);
    // Each field falls back to an empty string or 0 when absent, and the pm value to
    // Constant.bitMaskAll.
    DrawTable drawTable = new DrawTable(
            sharedPreferences.getString(picEntryKey, ""),
            sharedPreferences.getInt(picWidthKey, 0),
            sharedPreferences.getInt(picHeightKey, 0),
            0L,
            sharedPreferences.getString(picImageKey, ""),
            shareName,
            sharedPreferences.getInt(picPmKey, Constant.bitMaskAll));
    return drawTable;
  }

  /**
   * 根据name转换获取画板信息
   */
  public static DrawTable getDrawTableByName(Context context, String sharePrefsName, String name){
    if (name.contains("/"))
      name = name.replaceAll("/", ".");
    SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefsName, Activity.MODE_PRIVATE);
    // The file is only trusted if its stored PIC_NAME equals the slash-normalised name; otherwise
    // an empty DrawTable is returned.
    if(name.equals(sharedPreferences.getString(picNameKey, ""))){
      DrawTable drawTable = new DrawTable(
              sharedPreferences.getString(picEntryKey, ""),
              sharedPreferences.getInt(picWidthKey, 0),
              sharedPreferences.getInt(picHeightKey, 0),
              0L,
              sharedPreferences.getString(picImageKey, ""),
              name,
              sharedPreferences.getInt(picPmKey, Constant.bitMaskAll));
      return drawTable;
    }else{
      return new DrawTable();
    }
  }

  /**
   * 获取图片名称
   */
  public static String getPicName(Context context, String sharePrefsName){
    SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefsName, Activity.MODE_PRIVATE);
    return sharedPreferences.getString(picNameKey, "");
  }

  /**
   * 获取打印时是否优先打开摄像头
   * @return boolean: true-open camera first, false-close camera
   */
  public static boolean isPrinterCameraSet(Context context){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    // Defaults to true, so the camera opens first until the user turns it off.
    return sp.getBoolean(printerCameraSetKey, true);
  }

  /**
   * 获取打刻高度
   * @return [isHeightEnable, printerHeight]
   */
  public static float[] getPtDefaultHeight(Context context){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    // Index 0 is 1 when enabled and 0 otherwise (stored as float by setPtDefaultHeight); index 1
    // defaults to 12.
    return new float[]{sp.getFloat(ptDefaultHeightEnableKey, 0), sp.getFloat(ptDefaultHeightKey, (float)12)};
  }


  /**
   * 获取最近使用模板
   */
  public static String getRecentUsedLabelTemplate(Context context){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    // The literal key must match the one in setRecentUsedLabelTemplate.
    return sp.getString("recent_used_label_template", "");
  }

  /**
   * 是否弹出后台显示允许弹窗
   */
  public static boolean isShowStartPermission(Context context){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    return sp.getBoolean(showStartPermissionFlagKey, false);
  }
  /**======================================set property===============================================**/

  /**
   * 保存绑定设备列表信息
   */
  public static void saveBoundDeviceList(Context context, String boundList, boolean isPrinter){
    try{
      // Same file choice as getBoundDeviceList, so a list saved with one flag is only read back
      // with the same flag.
      SharedPreferences sp = context.getSharedPreferences(!isPrinter? boundDeviceInfoListKey: boundPrinterInfoListKey, Activity.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      // boundList is expected to be a JSON string array, as getBoundDeviceList parses it; any
      // exception is swallowed.
      editor.putString(boundDeviceInfoListPrinterKey, boundList);
      editor.apply();
    }catch (Exception e){
    }
  }

  /**
   * 设置打印类型设置
   */
  public static void savePtSettings(String pType, int labelWidth, int labelHeight, int labelPaperType, int labelSharpe, int labelCircleDiameter){
    SharedPreferences sp = AppContext.getInstance().getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // The last type is stored as an int while the per-type keys use pType as written, so
    // getPtSettings finds them only if pType has no leading zeros or sign.
    editor.putInt(lastPtTypeKey, Integer.parseInt(pType));
    editor.putInt(lastPtWidthKey + pType, labelWidth);
    editor.putInt(lastPtHeightKey + pType , labelHeight);
    editor.putInt(lastPtPaperTypeKey + pType, labelPaperType);
    editor.putInt(lastPtSharpeKey + pType, labelSharpe);
    editor.putInt(lastPtCircleDiameterKey + pType, labelCircleDiameter);

    editor.apply();
  }

  /**
   * 设置用户是否第一次进入打印方式弹窗
   */
  public static void saveFirstShowPtSelect(Context mContext, boolean firstShow, int ptSelectType){
    SharedPreferences sp = mContext.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Stored as 0 for first show and 1 otherwise, matching the reading in getPtSelectState.
    editor.putInt(firstShowPtSelectKey, firstShow ? 0 : 1); //0-first show ; 1-not first show
    editor.putInt(ptSelectTypeKey, ptSelectType);
    editor.apply();
  }

  /**
   * 是否跳过引导页
   */
  public static boolean isSkipGuide(int guideClass){
    // Unset guides count as not skipped.
    return AppContext.getInstance().getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE).getBoolean(skipGuideKey + guideClass, false);
  }

  /**
   * 是否同意免责条款
   */
  public static void setAgreeDeclarationTerms(Context context, boolean agree){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(agreeDeclarationTermsKey, agree);
    // Saving the current version code here is what stops isTermsAgreed from forcing re-agreement
    // on this version.
    editor.putInt(agreeDeclarationTermsVersionKey, AppUtil.getVersionCode(context));
    editor.apply();
  }

  /**
   * 是否进行过详细选择
   */
  public static void setFileOpenDetailSet(Context context, boolean isSet){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(fileOpenDetailSetKey, isSet);
    editor.apply();
  }

  /**
   * 根据类型保存绘图信息
   */
  public static void saveDrawTable(Context context, String pic_e, int pic_w, int pic_h, String pic_i, String tempName, int type) {
    // An empty name writes nothing, since it would not name a usable prefs file.
    if (TextUtils.isEmpty(tempName))
      return;
    if(tempName.contains("/"))
      tempName = tempName.replaceAll("/",".");
    // An empty image clears and deletes the whole prefs XML for tempName instead of storing blanks.
    // The path is built from the app's data directory.
    if(TextUtils.isEmpty(pic_i)){
      // commit writes synchronously, so the cleared contents are on disk before the XML file is
      // deleted below.
      context.getSharedPreferences(tempName, Activity.MODE_PRIVATE).edit().clear().commit();
      File prefFile = new File(context.getApplicationInfo().dataDir
              + "/shared_prefs/"
              + tempName + ".xml");
      FileUtil.getInstance().deleteFile(prefFile);
      return;
    }
    // Each board is kept in its own prefs file named after the normalised tempName.
    SharedPreferences sharedPreferences = context.getSharedPreferences(tempName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(picWidthKey, pic_w);
    editor.putInt(picHeightKey, pic_h);
    editor.putInt(picPmKey, type);
    editor.putString(picImageKey, pic_i);
    editor.putString(picEntryKey, pic_e);
    // Storing the normalised name lets getPicName and getDrawTableByName identify which board the
    // file holds.
    editor.putString(picNameKey, tempName);
    editor.apply();
  }

  /**
   * 保存画板信息
   */
  public static void saveDrawTableWithName(Context context, String sharePrefsName, String entry, int width, int height, String image, String picName, int pm) {
    if (TextUtils.isEmpty(picName))
      return;
    if (picName.contains("/"))
      picName = picName.replaceAll("/", ".");
    // An empty image empties the entry sharePrefsName, the one the writes below fill.
    if(TextUtils.isEmpty(image)){
      context.getSharedPreferences(sharePrefsName, Activity.MODE_PRIVATE).edit().clear().apply();
      return;
    }
    SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // PIC_NAME below gets the slash-normalised picName, which getDrawTableByName compares with its
    // own normalised argument.
    editor.putInt(picWidthKey, width);
    editor.putInt(picWidthKey, width);
    editor.putInt(picHeightKey, height);
    editor.putInt(picPmKey, pm);
    editor.putString(picImageKey, image);
    editor.putString(picEntryKey, entry);
    if(TextUtils.isEmpty(image))
      editor.putString(picNameKey, "");
    else
      editor.putString(picNameKey, picName);
    editor.apply();
  }

  /**
   * 设置打印时优先启动摄像头
   * @param open
   */
  public static void setPrinterCameraSet(Context context, boolean open){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(printerCameraSetKey, open);
    editor.apply();
  }

  /**
   * 设置打印像高度
   */
  public static void setPtDefaultHeight(Context context, boolean enable, float height){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putFloat(ptDefaultHeightKey, height);
    // The enable flag is stored as float 1 or 0, read back as index 0 of getPtDefaultHeight.
    editor.putFloat(ptDefaultHeightEnableKey, enable ? 1 : 0);
    editor.apply();
  }

  /**
   * 设置最近使用模板
   */
  public static void setRecentUsedLabelTemplate(Context context, String tempId){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("recent_used_label_template", tempId);
    editor.apply();
  }

  /**
   * 设置是否已经弹出过启动权限设置
   */
  public static void setShowStartPermission(Context context, boolean flag){
    SharedPreferences sp = context.getSharedPreferences(userInfoPrefsName, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Read by isShowStartPermission, which defaults to false when unset.
    editor.putBoolean(showStartPermissionFlagKey, flag);
    editor.apply();
  }

}
