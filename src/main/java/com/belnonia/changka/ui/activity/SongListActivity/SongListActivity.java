/*
 * Screen that shows a room's selected song list. It injects its presenter through the activity
 * component and inflates the shared refresh-list layout. It styles the header, then hands the
 * RecyclerView to the presenter and asks it to load the songs.
 */
package com.belnonia.changka.ui.activity.SongListActivity;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;

public class SongListActivity extends BaseMvpActivity<SongListPresenter> implements SongListView {
    @BindView(R.id.rv_list)
    RecyclerView rv_song;

    @BindView(R.id.leftText)
    TextView leftText;
    @BindView(R.id.titleText)
    TextView titleText;

    /**
     * Builds the activity component from the app-level provider and this activity's module, then
     * passes this screen to injectSongList.
     */
    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .activityModule(activityModule)
                .build()
                .injectSongList(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_common_refresh_list);
    }

    @Override
    protected void initData() {
        leftText.setText("");
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText("");
        // initList must run before loadSongList, because the load callback notifies the adapter
        // that initList creates.
        mPresenter.initList(rv_song);
        mPresenter.loadSongList();
    }

}
