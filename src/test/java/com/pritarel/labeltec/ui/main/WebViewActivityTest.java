/*
 * Opens the web page screen with title and url extras and checks that its title bar shows the
 * title. It also checks that the WebView loaded exactly that address, as recorded by Robolectric's
 * WebView shadow, which keeps the last loaded URL rather than fetching the page.
 */
package com.pritarel.labeltec.ui.main;

import com.pritarel.labeltec.ScreenTestSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pritarel.labeltec.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebViewActivityTest extends ScreenTestSupport {

    @Test
    public void thePageOpensUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Help").putExtra("url", "https://docs.example/help/documentScanHelp_en.html");
        WebViewActivity activity = start(WebViewActivity.class, intent);

        assertEquals("Help", activity.getTitleBar().getTitleView().getText().toString());
        assertEquals("https://docs.example/help/documentScanHelp_en.html",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
