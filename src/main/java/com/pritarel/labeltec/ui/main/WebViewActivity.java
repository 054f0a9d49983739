package com.pritarel.labeltec.ui.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;

/**
 * A help, terms or privacy page: extras title and url. Links open in the same view; back goes
 * back through them before leaving.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        Bundle extras = getIntent().getExtras();
        webView = findViewById(R.id.wv_web_view);
        webView.setWebViewClient(new WebViewClient());
        if (extras != null) {
            getTitleBar().getTitleView().setText(extras.getString("title", ""));
            String url = extras.getString("url");
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
