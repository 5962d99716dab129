/*
 * Screen that shows one album's web detail page. onCreate reads the album model from the launching
 * intent, binds the views and lets the injected presenter style the title bar and load the page
 * for the album's id. Close and share clicks come back through the view contract and are forwarded
 * to the presenter. The static starter stores the model under the same bundle key that onCreate
 * reads.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.model.SixRoomAlbumListModel;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.SixRoomAlbumDetailContract.AlbumDetailViewContract;
import com.belnonia.changka.utils.ViewUtils;

public class SixRoomAlbumDetailActivity
        extends MVPBaseActivity<AlbumDetailPresenter> implements AlbumDetailViewContract {

    /**
     * Key shared by startSixRoomAlbumDetailActivity and onCreate for the parcelable album model.
     */
    private static final String ALBUM_DATA_BUNDLE_KEY = "bundleAlbumDataKey";

    /**
     * Set only in onCreate from the intent extras. Both the page load and the share dialog read
     * it.
     */
    private SixRoomAlbumListModel sixRoomAlbumListModel;

    /**
     * Title bar children looked up by id inside topBar in onCreate and passed to
     * ViewUtils.releaseViews in onDestroy.
     */
    private TextView titleText;
    private TextView leftText;
    private Button closeBtn;
    private ImageView rightImg;
    private Button shareBtn;

    @BindView(R.id.top_bar) View topBar;
    @BindView(R.id.web_view) WebView webView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        // Builds the activity component from the app-level provider and activity module, then
        // injects this activity.
        DaggerActivityComponent.builder().appComponent(appComponent).activityModule(activityModule).build().injectSixRoomAlbumDetail(this);
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传入参数
        Intent intent = getIntent();
        // The model is read only when extras exist; otherwise the field stays null.
        if (intent != null && intent.getExtras() != null) {
            sixRoomAlbumListModel = intent.getExtras().getParcelable(ALBUM_DATA_BUNDLE_KEY);
        }
        // 设置主布局内容
        setContentView(R.layout.activity_six_room_album_detail);
        // ButterKnife绑定
        ButterKnife.bind(this);
        // 初始化标题栏组件
        titleText = (TextView) topBar.findViewById(R.id.titleText);
        // These lookups depend on topBar, which is only set once ButterKnife.bind has run on the
        // layout inflated by setContentView.
        leftText = (TextView) topBar.findViewById(R.id.leftText);
        closeBtn = (Button) topBar.findViewById(R.id.leftBtn);
        rightImg = (ImageView) topBar.findViewById(R.id.rightImg);
        shareBtn = (Button) topBar.findViewById(R.id.rightBtn);
        // Presenter绑定标题栏组件
        presenter.bindTitleBar(topBar, titleText, leftText, closeBtn, rightImg, shareBtn);
        // Presenter加载专辑详情页面
        presenter.loadAlbumPage(webView, sixRoomAlbumListModel.id, progressBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.releaseViews(topBar, titleText, leftText, closeBtn, rightImg, shareBtn);
    }

    @Override
    public void onCloseButtonClick(View view) {
        if (presenter != null) {
            // On the close path the WebView is cleared and destroyed before finish() closes the
            // screen.
            presenter.releaseWebView(webView);
        }
        finish();
    }

    @Override
    public void onShareButtonClick() {
        if (presenter != null) {
            // The share dialog is built from the same model that was passed in at launch.
            presenter.shareAlbum(sixRoomAlbumListModel);
        }
    }

    /**
     * 启动六房专辑详情页面
     * @param activity Activity对象
     * @param model 专辑的数据模型
     */
    public static void startSixRoomAlbumDetailActivity(Activity activity, SixRoomAlbumListModel model) {
        // Explicit intent targeting this class. The model travels as a Parcelable inside a bundle
        // under ALBUM_DATA_BUNDLE_KEY.
        Intent intent = new Intent();
        intent.setClass(activity, SixRoomAlbumDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ALBUM_DATA_BUNDLE_KEY, model);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
