/*
 * Hosts a pull-to-refresh list screen whose views are bound by ButterKnife and whose behaviour is
 * handed to an injected presenter. onCreate inflates and binds the layout, passes the header,
 * SpringView, RecyclerView and empty-state image to the presenter, then asks it for page 0. The
 * presenter reports the outcome through the ShareKtvMusicListView callbacks, which stop the
 * refresh indicator and recompute the empty view. Resume and pause toggle the presenter's
 * background animation and playback.
 */
package com.belnonia.changka.ui.activity.ShareKTVMusicListActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.liaoinstan.springview.widget.SpringView;

public class ShareKtvMusicListActivity extends MVPBaseActivity<ShareKtvMusicListPresenter> implements SongApi.ShareKtvMusicListView {

    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.top_layout)
    View topLayout;
    @BindView(R.id.close_btn)
    Button closeBtn;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.spring_view)
    SpringView springView;
    @BindView(R.id.content_list)
    RecyclerView contentList;
    @BindView(R.id.default_img)
    ImageView noDataImg;

    /**
     * Launches the screen from any activity; the attached bundle is empty, so the screen reads no
     * extras.
     */
    public static void startShareKtvMusicListActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareKtvMusicListActivity.class);

        Bundle bundle = new Bundle();
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .activityModule(activityModule)
                .build()
                .injectShareKtvMusicList(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_ktv_music_list);
        // Binding must come before the presenter calls below, since until then every @BindView
        // field is still null.
        ButterKnife.bind(this);
        presenter.bindHeaderViews(topLayout, closeBtn);
        presenter.setupSpringView(springView);
        presenter.setupRecyclerView(contentList);
        presenter.updateEmptyView(noDataImg);
        // Page 0 is the first load; results arrive later through apiRequestRecordListSuccess or
        // apiRequestRecordListError.
        presenter.loadPage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != presenter) {
            presenter.toggleBackgroundAnimation(true);
            presenter.togglePlaying(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.toggleBackgroundAnimation(false);
            presenter.togglePlaying(true);
        }
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    public void onPlayerError() {

    }

    @Override
    public void apiRequestRecordListSuccess() {
        // The null check skips UI work when the response comes back after the view bindings were
        // cleared.
        if (null != springView) {
            springView.onFinishFreshAndLoad();
            if (null != presenter) {
                presenter.updateEmptyView(noDataImg);
            }
        }
    }

    @Override
    public void apiRequestRecordListError(int errCode, String desc) {
        if (null != springView) {
            springView.onFinishFreshAndLoad();
            if (null != presenter) {
                presenter.updateEmptyView(noDataImg);
            }
            // Error handling is reached only while springView is still bound, so a failure that
            // arrives after unbinding is dropped without any message.
            handErrorCode(rootView, errCode, desc);
        }
    }

}
