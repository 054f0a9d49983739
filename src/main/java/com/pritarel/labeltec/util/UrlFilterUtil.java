package com.pritarel.labeltec.util;

import android.content.Context;
import android.text.TextUtils;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ui.AppContext;

import java.util.regex.Pattern;

public class UrlFilterUtil {

    private static String legalDomainRegex = "";

    static {
        // Static init reads resources through AppContext.getInstance(), so this class must not be
        // loaded before that instance exists.
        initPattern();
    }

    private static void initPattern() {
        legalDomainRegex = buildLegalDomainRegex();
    }

    private static String buildLegalDomainRegex() {
        String[] domains = AppContext.getInstance().getResources().getStringArray(R.array.legal_domain);
        // null leaves legalDomainRegex empty, so isLegalUrl rebuilds it on every call.
        if (null == domains || domains.length <= 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        // Entries are quoted literally and must be the URL host or a parent domain of it. For
        // example, {"a.com", "b.org"} admits hosts such as "a.com" or "www.b.org".
        sb.append("^(https|http)://([a-zA-Z0-9-]+\\.)*(");
        for (String url : domains) {
            if (null != url && url.length() > 0) {
                sb.append(Pattern.quote(url)).append("|");
            }
        }
        // Replaces the trailing "|" with the end of the host, an optional port and the rest.
        sb.replace(sb.length() - 1, sb.length(), ")(:\\d+)?([/?#].*)?");
        return sb.toString();
    }

    public static boolean isLegalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (TextUtils.isEmpty(legalDomainRegex)) {
            initPattern();
        }
        return Pattern.matches(legalDomainRegex, url);
    }

    /**
     * Builds a javascript: URL that removes each element whose id is listed in adBlockDiv. Ids go
     * into single quotes verbatim.
     */
    public static String buildAdBlockScript(Context mContext){
        String[] adsConfigs = mContext.getResources().getStringArray(R.array.adBlockDiv);
        String curScript = "javascript:";
        for(int i = 0; i < adsConfigs.length; i++){
            curScript += ("var adDiv" + i + "= document.getElementById('" + adsConfigs[i] +"');"
                    + "if(adDiv" + i + " != null)adDiv" + i + ".parentNode.removeChild(adDiv" + i + ");");
        }
        return curScript;
    }
}
