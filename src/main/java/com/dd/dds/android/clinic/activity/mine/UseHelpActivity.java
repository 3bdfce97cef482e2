/*
 * Help screen that shows the bundled help.html asset in a WebView. onCreate loads it once through
 * localHtml.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;
import android.webkit.WebView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.activity.base.BaseActivity;

/***
 * 使用帮助
 *
 */
public class UseHelpActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syshelp_html);
        setHeaderTitle("使用帮助");
        hideRightBtn();
        webView = (WebView) findViewById(R.id.webview);


        localHtml();
    }


    private void localHtml() {
        try {
            webView.loadUrl("file:///android_asset/help.html");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static final String mimeType = "text/html";
    static final String encoding = "utf-8";



}
