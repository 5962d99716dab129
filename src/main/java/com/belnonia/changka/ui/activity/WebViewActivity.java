/*
 * Shows one web page whose title and address arrive in the launching bundle under the two public
 * keys. onCreate reads both values, sets up the WebView for scripts, zoom and wide-viewport
 * overview layout, and loads the address. onDestroy releases the view and clears the stored
 * strings.
 */
package com.belnonia.changka.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;

/**
 * 显示网页的Activity。
 */
public class WebViewActivity extends BaseActivity {

    /** 网页标题 */
    public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    /** 网页路径 */
    public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";

    private WebView webView;

    /** 网页标题 */
    private String title = "";
    /** 网页路径 */
    private String url = "";

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Bundle bundle = getBundle();

        // Missing keys fall back to an empty string, so url is not null by the time it reaches
        // loadUrl.
        title = bundle.getString(BUNDLE_KEY_TITLE, "");
        url = bundle.getString(BUNDLE_KEY_URL, "");

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        //主流网页都支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // Only high, medium and low densities choose a default zoom, with high-density screens
        // zoomed farthest out. Any other density, for example xhdpi, keeps the WebView's own
        // default.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                webSettings.setDefaultZoom(ZoomDensity.FAR);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_LOW:
                webSettings.setDefaultZoom(ZoomDensity.CLOSE);
                break;
        }

        // Neither client adds behaviour to its hooks. Setting a WebViewClient still matters,
        // because it keeps link navigations inside this WebView instead of handing them to another
        // app.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {}
        });

        //帮助WebView处理各种通知、请求事件
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released only after the base teardown and subscription cleanup. The
        // fields are nulled afterwards so the activity no longer holds the page strings.
        removeCompositeSubscription();

        ViewUtils.releaseWebView(webView);


        title = null;
        url = null;
    }
}
