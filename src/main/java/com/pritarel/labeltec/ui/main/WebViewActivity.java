package com.pritarel.labeltec.ui.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;

/**
 * A web page (help, terms, privacy) in the app: the extras "title" and "url".
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        if (title != null && getTitleBar() != null) {
            getTitleBar().getTitleView().setText(title);
        }
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
