/*
 * Static helpers for the app: saving strings in one private preferences file, package and version
 * lookups, detecting the UI language, formatting and parsing dates, reading asset text and
 * building the font list. Every language check calls getLanguageKey, which calls getLanguage. So
 * they all read the first configured locale and fall back to the default locale. normalizeDate and
 * formatNormalized chain formatDate and parseDate. Both depend on AppContext being ready, because
 * formatDate reads a string resource from it. The three preference methods share SHARED_PREF_NAME.
 * putPref and getPref remove the key when an access throws.
 */
package com.pritarel.labeltec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.TypefaceLibBean;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {

    /**
     * HH is the 24-hour field, so afternoon times read 13 to 23.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * One file, opened in private mode, backs removePref, putPref and getPref, so a key written by
     * one is seen by the others.
     */
    private static final String SHARED_PREF_NAME = "SC_SHARED_PREFERENCE";

    public static void removePref(Context context, String p_key) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(p_key);
            // commit writes synchronously. Its boolean result is ignored, and any exception is
            // dropped, so removal can fail without notice.
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static void putPref(Context context, String p_key, String p_value) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(p_key, p_value);
            editor.commit();
        } catch (Exception e) {
            // If the write throws, the key is removed, so the old value is not left behind under
            // that key.
            removePref(context, p_key);
        }
    }

    public static boolean isPackageInstalled(Context context, String pszPackageName) {
        // A null or empty name returns false before the package manager is queried.
        if (pszPackageName == null || "".equals(pszPackageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(pszPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPref(Context context, String p_key) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A missing key yields "". If the stored value is not a String, getString throws
            // ClassCastException. The catch below then removes the key and also returns "".
            return settings.getString(p_key, "");
        } catch (Exception e) {
            removePref(context, p_key);
        }
        return "";
    }

    public static boolean containsChinese(String value) {
        // Matches one character from the CJK range U+4E00 to U+9FA5 or one full-width punctuation
        // mark. find() needs only one such character anywhere, so "abc，" returns true. A null
        // value throws from matcher().
        String regex = "[\u4e00-\u9fa5\\！\\，\\。\\（\\）\\《\\》\\“\\”\\？\\：\\；\\【\\】]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(value);
        return m.find();
    }

    public static String regexReplace(String str, String newStr, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        // newStr uses Matcher replacement syntax, so "$1" inserts group 1 and a literal "$" or "\"
        // must be escaped. The regex is compiled again on each call.
        return m.replaceAll(newStr);
    }

    public static String getVersionName(Context context) {
        String version = null;
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            version = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, "1.0.0" is returned instead of null.
            version = "1.0.0";
        }
        return version;
    }

    public static boolean isIdCard(String deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo)) {
            return false;
        }

        // All three conditions must hold: a '#' somewhere, exactly 18 characters, and "9503" or
        // "9501" inside or "95" at the start. A 17-character string fails whatever it contains.
        return deviceInfo.contains("#")
                && 18 == deviceInfo.length()
                && (deviceInfo.contains("9503") || deviceInfo.contains("9501") || deviceInfo
                .startsWith("95"));
    }

    public static boolean isSimplifiedChinese(Context context) {
        String languageKey = getLanguageKey(context);
        // The key is the bare language code, such as "zh". A zh-TW or zh-HK locale is excluded by
        // the region check, not by the key.
        if (!isTraditionalChineseRegion(context)
                && ("CN".equals(languageKey) || "zh_CN".equals(languageKey) || languageKey.contains("zh_CN") || "zh".equals(languageKey))) {
            return true;
        }
        return false;
    }

    public static boolean isKorean(Context context) {
        String languageKey = getLanguageKey(context);
        // Exact comparison, so only a key equal to one of the three values passes, and "ko" is the
        // form getLanguage yields.
        if (languageKey.equals("KR") || languageKey.equals("ko_KR") || languageKey.equals("ko")) {
            return true;
        }
        return false;
    }

    public static boolean isJapanese(Context context) {
        String languageKey = getLanguageKey(context);
        // Substring test on the lower-cased key, so any key containing "ja" counts.
        if (languageKey.toLowerCase().contains("ja")) {
            return true;
        }
        return false;
    }

    public static boolean isFrench(Context context) {
        String languageKey = getLanguageKey(context);
        // Substring test on the lower-cased key, so any key containing "fr" counts.
        if (languageKey.toLowerCase().contains("fr")) {
            return true;
        }
        return false;
    }

    public static boolean isChinese(Context context) {
        String languageKey = getLanguageKey(context);
        // Any key equal to "zh" passes here whatever the region, so Traditional and Simplified
        // locales both count as Chinese.
        if (languageKey.equals("CN") || languageKey.equals("zh_CN") || languageKey.contains("zh_CN") || languageKey.equals("zh")
                || languageKey.equals("zh_CN_#Hans") || languageKey.equals("zh_TW") || languageKey.equals("zh_tw") || languageKey.equals("zh_HK")) {
            return true;
        }
        return false;
    }

    public static boolean isTaiwanese(Context context) {
        String languageKey = getLanguageKey(context);
        // With a bare "zh" key, the country is known only through isTraditionalChineseRegion. That
        // call makes zh-TW and zh-HK locales pass.
        if (languageKey.equals("tw") || languageKey.equals("zh_TW") || languageKey.equals("zh_tw") || languageKey.equals("zh_HK")
                || isTraditionalChineseRegion(context)) {
            return true;
        }
        return false;
    }

    private static boolean isTraditionalChineseRegion(Context context) {
        Locale locale = Locale.getDefault();
        // From API 24, the first configured locale is used if its language is non-empty. Otherwise
        // the default locale is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale first = context.getResources().getConfiguration().getLocales().get(0);
            if (!TextUtils.isEmpty(first.getLanguage())) {
                locale = first;
            }
        }
        String country = locale.getCountry();
        // True only for language "zh" with country TW or HK. For example, zh-CN or en-HK both give
        // false.
        return "zh".equals(locale.getLanguage()) && ("TW".equals(country) || "HK".equals(country));
    }

    /**
     * Parses with the default locale and time zone. A ParseException is printed and gives null. An
     * invalid pattern throws IllegalArgumentException from the constructor, and that is not
     * caught.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(String dateString, String pattern) {
        Date result = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            result = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Date normalizeDate(long dateMillis, String pattern) {
        // Formatting and then re-parsing drops every field the pattern omits. With "yyyy-MM-dd",
        // 15:42 on some day becomes 00:00 local time on that day.
        Date origin = new Date(dateMillis);
        String sDatePart = formatDate(origin, pattern);
        return parseDate(sDatePart, pattern);
    }

    public static String formatNormalized(long dateMillis, String pattern) {
        Date date;
        try {
            // parseDate can throw IllegalArgumentException for a bad pattern. In that case, or
            // when parsing returns null, the original instant is formatted unchanged.
            date = normalizeDate(dateMillis, pattern);
        } catch (IllegalArgumentException e) {
            date = null;
        }
        return formatDate(date != null ? date : new Date(dateMillis), pattern);
    }

    /**
     * If the pattern equals the "none" string resource, or the pattern is rejected with
     * IllegalArgumentException, the result is that resource string instead of a date.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String pattern) {
        try {
            if (!AppContext.getInstance().getString(R.string.component_bar_time_none).equals(pattern)) {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                return format.format(date);
            }

        } catch (IllegalArgumentException e) {}
        return AppContext.getInstance().getString(R.string.component_bar_time_none);
    }

    /**
     * Builds a new formatter on each call and uses the English locale, so month and weekday names
     * are English on any device.
     */
    public static synchronized String formatNow(String paramString) {
        return new SimpleDateFormat(paramString, Locale.ENGLISH).format(new Date());
    }

    public static final boolean isLocationEnabled(Context context) {
        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // True if either the network provider or the GPS provider is on. Only both off gives
        // false.
        if (isNetworkEnabled || isGPSEnabled) {
            return true;
        } else {
            return false;
        }
    }

    public static final int getColorCompat(Context context, int color) {
        // From API 23, ContextCompat resolves the color. Older devices use Resources.getColor
        // without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, color);
        } else {
            return context.getResources().getColor(color);
        }
    }

    /**
     * Epoch milliseconds do not depend on a time zone. The result equals the current time in
     * milliseconds, and the UTC setting only changes the calendar's field view.
     */
    public static long utcMillis() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        return c.getTime().getTime();
    }

    public static <T> boolean isEmpty(List<T> datas) {
        // Null and size zero are treated the same.
        return datas == null || datas.size() == 0;
    }

    public static String getDeviceInfo() {
        // Device name and build display string, joined by one space.
        return "" + Build.DEVICE + " " + Build.DISPLAY;
    }

    public static String readAssetText(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // readLine drops line terminators, so lines are joined with no separator. After an
            // IOException, whatever was read so far is returned, possibly "".
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getLanguage(Context context){
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
            // From API 24, the first configured locale is used unless its language is empty. Older
            // versions use the default locale. Only the language code is returned, for example
            // "zh" for zh-TW.
            if(TextUtils.isEmpty(locale.getLanguage())){
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    private static String getLanguageKey(Context context) {
        String language = getLanguage(context);
        // Turns "-" into "_" so keys compare in the "zh_CN" style. A plain language code passes
        // through unchanged.
        if (language.contains("-"))
            return language.replace("-", "_");
        return language;
    }

    //在包含 matcher 的名称中，取最后一个"_"与"."之间序号的最大值
    public static int maxIndexInNames(List<String> folderNames, String matcher) {
        int index = 0;
        for (String name : folderNames) {
            if (name.contains(matcher)) {
                // Example: names "lbl_3.png" and "lbl_12.png" with matcher "lbl" give 12. An empty
                // list or no match gives 0. A matching name without "." throws
                // StringIndexOutOfBoundsException. A non-numeric segment throws
                // NumberFormatException.
                String idxStr = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."));
                int idx = Integer.parseInt(idxStr);
                index = Math.max(idx, index);
            }
        }

        return index;
    }

    public static List<TypefaceLibBean> buildTypefaceList(Context mContext) {
        // Maps a font file name to its preview image. It is filled only for Korean, so in other
        // languages the list holds just the default entry.
        Map<String, Integer> fontNames = new HashMap<>();
        if (AppUtil.isKorean(mContext)) {
            fontNames.put("BMDOHYEON_TTF_1.ttf", R.mipmap.pic_typeface_21);
            fontNames.put("JALNAN_2.ttf", R.mipmap.pic_typeface_22);
            fontNames.put("NANUMSQUAREB_1.ttf", R.mipmap.pic_typeface_23);
            fontNames.put("NANUMSQUAREEB_1.ttf", R.mipmap.pic_typeface_24);
            fontNames.put("NANUMSQUAREL_1.ttf", R.mipmap.pic_typeface_25);
            fontNames.put("NANUMSQUARER_1.ttf", R.mipmap.pic_typeface_26);
            fontNames.put("NIXGONFONTS B 2.0_1.ttf", R.mipmap.pic_typeface_27);
            fontNames.put("SDSWAGGERTTF_2.ttf", R.mipmap.pic_typeface_28);
            fontNames.put("SSFLOWERROADREGULAR_2.ttf", R.mipmap.pic_typeface_29);
            fontNames.put("문체부 쓰기 정자_2.ttf", R.mipmap.pic_typeface_30);
            fontNames.put("BMDOHYEON_otf.otf", R.mipmap.pic_typeface_11);
            fontNames.put("BMYEONSUNG_otf.otf", R.mipmap.pic_typeface_12);
            fontNames.put("KCCMurukmuruk.otf", R.mipmap.pic_typeface_13);
            fontNames.put("나눔손글씨붓.ttf", R.mipmap.pic_typeface_14);
            fontNames.put("잘풀리는하루OTF_Medium.otf", R.mipmap.pic_typeface_15);
        }
        List<TypefaceLibBean> typefaceList = new ArrayList<>();
        // The built-in default font always comes first, with no file path. Found fonts follow in
        // the order the font directory lists them.
        TypefaceLibBean innerBean = new TypefaceLibBean(mContext.getResources().getString(R.string.txt_font_default),0, 1,null, null);

        typefaceList.add(innerBean);
        List<String> fontPath = FileUtil.listPaths(Constant.fontDirPath);
            if (!fontNames.isEmpty() && fontPath.size() > 0) {
                for (String filePath : fontPath) {
                    int lastIndex = filePath.lastIndexOf('/');
                    String childName = filePath.substring(lastIndex + 1);
                    // Only the part after the last '/' is matched against the known names, so the
                    // folder does not matter. Unknown files are skipped.
                    if (fontNames.containsKey(childName)) {
                        TypefaceLibBean libBean = new TypefaceLibBean(childName, fontNames.get(childName),
                                1, null, filePath);
                        typefaceList.add(libBean);
                    }
                }
            }

        return typefaceList;
    }

    public static int getVersionCode(Context mContext) {
        // -1 stays as the result when the package lookup fails.
        int versionCode = -1;
        try {
            String pkName = mContext.getPackageName();
            versionCode = mContext.getPackageManager().getPackageInfo(pkName,0).versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return versionCode;
    }
}
