/*
 * Dialog fragment that shows a full WebView for the URL given to newInstance. onCreate reads the
 * URL from the arguments, onCreateView configures the WebView with JavaScript on and caching off
 * and loads that URL when it is non-empty, and onDestroy recycles the views.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;

/**
 * Use the {@link WebViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WebViewFragment extends BaseDialogFragment {
    public static final String TAG_WEBVIEW_FRAGMENT = "TAG_WEBVIEW_FRAGMENT";
    private static final String BUNDLEKEY_URL = "BUNDLEKEY_URL"; //url
    private WebView webView;

    private View rootView;

    /**
     * Stays empty until onCreate reads the argument; onCreateView loads nothing while it stays
     * empty.
     */
    private String url = "";


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLEKEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key, or arguments that lack it, yields the empty default.
            url = bundle.getString(BUNDLEKEY_URL, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript is enabled, so scripted pages run inside the view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        //动态调整页面宽度大小
        webView.getSettings().setUseWideViewPort(true);
        //关闭webview中缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With a plain WebViewClient set, links clicked in the page load inside this WebView
        // instead of in an external browser.
        webView.setWebViewClient(new WebViewClient());
        // A WebChromeClient is needed for the page's JavaScript alert dialogs to show at all.
        webView.setWebChromeClient(new WebChromeClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling runs in onDestroy, once the fragment itself ends, and the URL is then cleared.
        ViewUtils.recycleView(rootView, webView);
        url = null;
    }
}
