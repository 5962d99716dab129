/*
 * Shows a web page inside a full-screen dialog, under a top bar whose left button closes the
 * dialog and whose right button feeds a click stream. onCreateView sets up the WebView, loads
 * linkUrl if it is non-empty, styles the bar and installs a back-key handler that steps back
 * through the page history before the dialog closes. Both web clients keep navigation in this one
 * WebView, and geolocation is granted only to pages with linkUrl's scheme, host and port.
 * onDestroyView tears down the WebView and clears the view references.
 */
package com.belnonia.changka.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;

import rx.Observer;
import rx.Subscription;

/**
 * 说明：六大房间顶部的内容
 */
public class SixRoomContentFragment extends BaseDialogFragment {

    private static final String BUNDLE_SIX_ROOM_DATA_KEY = "bundleSixRoomKey";
    private View rootView;
    private View topBar;
    private TextView titleText;
    private TextView leftText;
    private ImageView rightImg;
    private Button leftBtn;
    private Button rightBtn;

    private WebView webView;
    private WebSettings webSettings;
    /**
     * Address of the page to show, also used as the only origin allowed geolocation; while it is
     * empty nothing is loaded and isLinkOrigin always returns false.
     */
    private String linkUrl = "";

    public SixRoomContentFragment() {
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes are not applied; the dialog
        // takes this view through setRootView.
        rootView = inflater.inflate(R.layout.fragment_six_room_content, null);
        webView = (WebView) rootView.findViewById(R.id.webView);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // The clients are attached before the first loadUrl so that the initial page load already
        // goes through them.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // With the initial empty value the WebView stays blank; a page appears only if linkUrl was
        // non-empty when the view was created.
        if (linkUrl.length() > 0) {
            webView.loadUrl(linkUrl);
        }


        topBar = rootView.findViewById(R.id.topBar);
        topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));

        titleText = (TextView) topBar.findViewById(R.id.titleText);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        leftText = (TextView) topBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftBtn = (Button) topBar.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        rightImg = (ImageView) topBar.findViewById(R.id.rightImg);
        RelativeLayout.LayoutParams paramsRightImg = (RelativeLayout.LayoutParams) rightImg
                .getLayoutParams();
        // Sizes the share icon as a 60-by-60 square in 1080-wide design units, so it keeps the
        // same share of the screen width on every device.
        paramsRightImg.width = getFreeLayoutLength(60);
        paramsRightImg.height = getFreeLayoutLength(60);
        rightImg.setLayoutParams(paramsRightImg);
        rightImg.setImageResource(R.mipmap.fenxiang_yellow);

        rightBtn = (Button) topBar.findViewById(R.id.rightBtn);
        // setViewClick turns rightBtn presses into an Observable of Void events; errors are only
        // printed and each press reaches onNext.
        Subscription rightBtnSubscribe = setViewClick(rightBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void o) {
                onShareClicked(o);
            }

            public void onShareClicked(Void o) {
                // TODO: 点击的是分享事件

            }
        });
        // Kept in compositeSubscription so the click subscription can be cleared along with the
        // fragment's other subscriptions.
        compositeSubscription.add(rightBtnSubscribe);

        // Back presses go to the dialog rather than the WebView, so they are caught here to move
        // back through the page history first.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // only the key-down event navigates back, so one press goes back one page
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        result = true;
                    }
                }
                // When there is no page to go back to, false lets the dialog's own back-key
                // handling run.
                return result;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops every view reference so the dialog holds no views after its layout is gone.
        rootView = null;
        topBar = null;
        ViewUtils.unbindViews(titleText, leftText, rightImg, leftBtn, rightBtn);

        // The WebView is destroyed here and then nulled, which is why the back-key handler checks
        // it for null.
        if (webView != null) {
            webView.loadUrl("");
            webView.destroy();
        }
        webView = null;
        webSettings = null;
        linkUrl = null;
    }

    /**
     * Tells whether origin has the same scheme, host and port as linkUrl; scheme and host are
     * compared ignoring case, and a null origin, an empty or null linkUrl or a linkUrl with no
     * scheme or host gives false.
     */
    private boolean isLinkOrigin(String origin) {
        if (origin == null || linkUrl == null || linkUrl.length() == 0) {
            return false;
        }
        Uri link = Uri.parse(linkUrl);
        Uri requester = Uri.parse(origin);
        return link.getScheme() != null && link.getScheme().equalsIgnoreCase(requester.getScheme())
                && link.getHost() != null && link.getHost().equalsIgnoreCase(requester.getHost())
                && link.getPort() == requester.getPort();
    }

    /**
     * Scales a length from a 1080-px-wide design to the screen width, rounded to the nearest pixel.
     * For 60 on a 720-px screen the result is 40; on an 800-px screen, 48000 / 1080 is 44.4, so 44.
     */
    private int getFreeLayoutLength(int designPx) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int freePx = (int) (designPx * screenWidth / 1080f + 0.5f);
        return freePx;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every followed link in this same WebView and returns true so the system never
            // hands the link to another app.
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants location only to linkUrl's origin; the final false means the answer is not
            // remembered, so each request asks again.
            callback.invoke(origin, isLinkOrigin(origin), false);

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Instead of a new window, the request is given this same WebView through the
            // transport, so pop-up pages replace the current page.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };
}
