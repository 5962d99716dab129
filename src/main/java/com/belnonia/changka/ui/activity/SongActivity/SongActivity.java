/*
 * Song list screen that pages results for one search criterion taken from the launching intent.
 * initData styles the title bar with the intent's title and sets up the refresh and load-more
 * container. It then hands the RecyclerView to the presenter and requests the first page. The
 * refresh listener resets or advances the shared start offset before each request, and the
 * presenter calls refreshComplete to end the spinner state.
 */
package com.belnonia.changka.ui.activity.SongActivity;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.activity.SongActivity.SongContract.SongViewContract;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class SongActivity extends BaseMvpActivity<SongSearchPresenter> implements SongViewContract{

    /**
     * Intent extra keys. getData checks the id keys in a fixed order and uses the first one that
     * is not empty.
     */
    public static final String SearchSingerId = "Singer";//演唱id
    public static final String SearchLanguageId = "SearchLanguageId";//语种id
    public static final String SearchTypeId = "SearchTypeId";//分类id
    public static final String SearchName = "searchname";//标题名称
    public static final String SearchId = "searchid";//名据id

    @BindView(R.id.leftText)
    TextView leftText;
    @BindView(R.id.titleText)
    TextView titleText;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.sv_refresh)
    SpringView sv_refresh;
    /**
     * Item offset of the next page to request. It is reset to 0 on refresh and advanced by 20 on
     * each load-more.
     */
    private int start = 0;
    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_common_refresh_list);
    }

    @Override
    public void refreshComplete() {
        sv_refresh.onFinishFreshAndLoad();
    }

    @Override
    protected void initData() {
        leftText.setText("返回");
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        // The title comes straight from the SearchName extra, so a missing extra leaves it blank.
        titleText.setText(getIntent().getStringExtra(SearchName));
        sv_refresh.setType(SpringView.Type.FOLLOW);
        sv_refresh.setHeader(new MeituanHeader(mContext, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        sv_refresh.setFooter(new MeituanFooter(mContext,ServerConfig.defaultIconPair));
        sv_refresh.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from the first item.
                start=0;
                getData();
            }

            @Override
            public void onLoadmore() {
                // The offset advances before the request, so after two load-mores start is 40,
                // whatever the earlier pages returned.
                start+=20;
                getData();
            }
        });
        // The RecyclerView is handed to the presenter before the first getData call.
        mPresenter.bindSongList(rv_list);
        getData();
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder().appComponent(appComponent).activityModule(activityModule).build().injectSong(this);
    }

    /**
     * Sends one request by priority: playlist id (SearchId), then singer, language and type. start
     * goes as a decimal string, e.g. "20". If none of these extras has a value, no request is
     * made.
     */
    private void getData(){
        if (!TextUtils.isEmpty(getIntent().getExtras().getString(SearchId))){
            mPresenter.searchSongs(start +"",getIntent().getExtras().getString(SearchId));
        }else if (!TextUtils.isEmpty(getIntent().getExtras().getString(SearchSingerId))){
            mPresenter.fetchSongsBySinger(start +"",getIntent().getExtras().getString(SearchSingerId));
        }else if (!TextUtils.isEmpty(getIntent().getExtras().getString(SearchLanguageId))){
            mPresenter.fetchSongsByLanguage(start +"",getIntent().getExtras().getString(SearchLanguageId));
        }else if (!TextUtils.isEmpty(getIntent().getExtras().getString(SearchTypeId))){
            mPresenter.fetchSongsByType(start +"",getIntent().getExtras().getString(SearchTypeId));
        }

    }
}
