/*
 * Shows a title bar above a WebView; the title text and the page address come from the launching
 * intent's extras, and the back button only finishes the activity.
 */
package com.cyvidor.xycfiletransfer.BaseView;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvidor.xycfiletransfer.R;

/**
 * 网页页面：extras "title" 为标题，"url" 为加载的地址。
 */
public class BaseWebViewBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        TextView title = findViewById(R.id.id_web_title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.id_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.id_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
