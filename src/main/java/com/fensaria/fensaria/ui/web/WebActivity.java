/*
 * Shows a web page whose address arrives as the "url" intent extra, with JavaScript, DOM storage
 * and the app cache enabled and a progress bar that tracks loading. The url field is set in
 * getIntentValue and used in bindView, so bindView depends on the base activity calling
 * getIntentValue first. Back navigation first walks the WebView's own history. Only when that
 * history is used up does the activity leave, starting MainActivity first if it is not already on
 * the activity stack.
 */
package com.fensaria.fensaria.ui.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.MainActivity;
import com.fensaria.fensaria.util.ActivityStackManager;

public class WebActivity extends BaseActivity {

    private String url;
    private WebView wv_web;
    private ProgressBar pb_loading;
    private ImageView iv_back;


    @Override
    public Object getPresenter() {
        // This page has no presenter and makes no server calls of its own.
        return null;
    }
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        url = getIntent().getStringExtra("url");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        wv_web = (WebView) findViewById(R.id.wv_web);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        wv_web.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown when each page starts and hidden when it finishes. Its value is
                // driven separately by onProgressChanged below.
                pb_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE rather than GONE keeps the bar's space in the layout when loading
                // ends.
                pb_loading.setVisibility(View.INVISIBLE);
            }
        });

        wv_web.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches a ProgressBar left at its default
                // maximum.
                pb_loading.setProgress(newProgress);
            }
        });

        wv_web.loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        // Pages visited inside the WebView are unwound one per back press before the activity
        // itself is closed.
        if (wv_web.canGoBack()) {
            wv_web.goBack();
        } else {
            //检测MainActivity是否存在 不存在则先启动它
            boolean hasMainActivity = ActivityStackManager.getInstance().checkActivity(MainActivity.class);
            // Starting MainActivity here means the user still lands on the main screen even when
            // this page was the only activity open.
            if (!hasMainActivity){
                Intent mIntent = new Intent(this, MainActivity.class);
                startActivity(mIntent);
            }
            // This finishes the activity only after MainActivity has been started when needed.
            super.onBackPressed();
        }
    }
}
