/*
 * Drives the album detail screen. It styles the custom title bar and sends close and share clicks
 * back to the bound view. It loads the album page into a WebView with a progress indicator, and it
 * tears that WebView down on request. It also opens a share dialog built from the album model.
 * bindTitleBar, loadAlbumPage and shareAlbum first check that the stored activity is still set and
 * not finishing, so calls made after detachView return without touching anything.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.SixRoomAlbumListModel;
import com.belnonia.changka.model.SixRoomAudioModel;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.SixRoomAlbumDetailContract.AlbumDetailPresenterContract;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.SixRoomAlbumDetailContract.AlbumDetailViewContract;
import com.belnonia.changka.ui.fragment.ShareDialog;

/**
 * 六房接口 - 专辑详情页面Presenter
 */
public class AlbumDetailPresenter
        extends ViewBoundPresenter<AlbumDetailViewContract> implements AlbumDetailPresenterContract {

    /**
     * Typed copy of the constructor's activity, kept as an AppCompatActivity because shareAlbum
     * needs its support fragment manager. It is cleared in detachView so the presenter stops
     * holding the screen.
     */
    private AppCompatActivity activity;

    public AlbumDetailPresenter(Activity activity) {
        super(activity);
        // The cast throws ClassCastException if the injected Activity is not an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Nulling after super.detachView makes any later guarded call return early instead of
        // reaching into a dead activity's resources.
        activity = null;
    }

    /**
     * 绑定并设置自定义标题栏组件
     * @param topBar 标题栏View
     * @param titleText 中央标题
     * @param leftText 左侧文本组件
     * @param closeButton 左侧按钮组件
     * @param rightImage 右侧图片组件
     * @param shareButton 右侧按钮组件
     */
    public void bindTitleBar(View topBar, TextView titleText, TextView leftText, final Button closeButton, ImageView rightImage, Button shareButton) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each widget argument is optional: a null one just skips its styling or listener, and the
        // others are still set up.
        if (topBar != null) {
            topBar.setBackgroundColor(activity.getResources().getColor(R.color.app_title_bar_color));
        }
        if (titleText != null) {
            titleText.setTextColor(activity.getResources().getColor(R.color.text_yellow));
            titleText.setText("专辑详情");
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (leftText != null) {
            leftText.setText(activity.getResources().getString(R.string.back));
            leftText.setTypeface(Typeface.DEFAULT_BOLD);
            leftText.setTextColor(activity.getResources().getColor(R.color.text_yellow));
            leftText.setVisibility(View.VISIBLE);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view is read when the click happens rather than captured at bind time,
                    // so a click that arrives after the view is detached is ignored.
                    if (AlbumDetailPresenter.this.view != null) {
                        AlbumDetailPresenter.this.view.onCloseButtonClick(closeButton);
                    }
                }
            });
        }
        if (rightImage != null) {
            rightImage.setImageResource(R.mipmap.fenxiang_yellow);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AlbumDetailPresenter.this.view != null) {
                        AlbumDetailPresenter.this.view.onShareButtonClick();
                    }
                }
            });
        }
    }

    /**
     * 启动Web页面加载
     * @param webView 加载页面的WebView组件
     * @param albumId 专辑ID
     * @param progressBar 进度条组件
     */
    public void loadAlbumPage(WebView webView, String albumId, final ProgressBar progressBar) {
        // A missing widget, an empty album id or a dead activity aborts before the WebView is
        // configured, so no page load starts.
        if (webView == null || progressBar == null || TextUtils.isEmpty(albumId) || activity == null || activity.isFinishing()) {
            return;
        }
        // Tints the spinner's indeterminate drawable with the same yellow used for the title text,
        // blended in MULTIPLY mode.
        progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.text_yellow), PorterDuff.Mode.MULTIPLY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every link navigation inside this
            // WebView instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            // The progress bar follows the page load: it is shown when a page starts and hidden
            // when it finishes.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // The album id is appended raw after "id=", so an id of "42" makes the URL end in
        // "view?id=42".
        webView.loadUrl(ServerConfig.serverUrl("http://app.6room.com.cn/weixin/album/view?id=") + albumId);
    }

    /**
     * 销毁WebView对象，释放资源
     * @param webView WebView对象
     */
    public void releaseWebView(WebView webView) {
        if (webView != null) {
            // Clears the cache (the true flag includes disk files), the history and the form data
            // before destroy. After this the WebView must not be used again.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();
        }
    }

    /**
     * 分享专辑
     * @param model 专辑数据模型
     */
    public void shareAlbum(SixRoomAlbumListModel model) {
        if (model == null || activity == null || activity.isFinishing()) {
            return;
        }
        // 构造专辑详情链接
        String albumUrl = ServerConfig.serverUrl("http://app.6room.com.cn/weixin/album/view?id=") + model.id;
        // 获取专辑中第一首歌的ID
        String firstAudio = model.audio_ids;
        // audio_ids is a comma-separated id list. For "12,7,30" firstAudio becomes "12", and a
        // single id such as "12" is kept as is.
        if (firstAudio.contains(",")) {
            firstAudio = firstAudio.split(",")[0];
        }
        // 获取专辑中第一首歌的音乐链接地址
        String audioUrl = "";
        if  (!model.audios.isEmpty()) {
            // The first audio whose id matches case-insensitively supplies fullPath. If none
            // matches or the list is empty, audioUrl stays the empty string.
            for (SixRoomAudioModel audio : model.audios) {
                if (firstAudio.equalsIgnoreCase(audio.id)) {
                    audioUrl = audio.fullPath;
                    break;
                }
            }
        }
        // 弹出分享专辑对话框
        ShareDialog dialog = ShareDialog.newInstance(false, -1, "", model.name, model.summary, albumUrl, model.user.avatar_url, audioUrl, 0);
        // Shown through the support fragment manager with an empty tag.
        dialog.show(activity.getSupportFragmentManager(), "");
    }
}
