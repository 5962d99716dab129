/*
 * Runs the song search screen. The text watcher keeps search_name equal to the field's text, and a
 * search only starts from the rightText button, a pull-to-refresh or a load-more. Each of these
 * sets the page offset in start and passes it with the keyword to the presenter, which fills
 * rv_list. The presenter calls refreshComplete when a request ends, which stops the SpringView
 * header or footer animation.
 */
package com.belnonia.changka.ui.activity.SongSearchActivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class SongSearchActivity extends BaseMvpActivity<SongSearchPresenter> implements SongSearchContract.SearchResultView {

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    @BindView(R.id.sv_refresh)
    SpringView sv_refresh;

    @BindView(R.id.et_search)
    EditText et_search;


    private String search_name= "";
    /**
     * Row offset of the page last asked for; it moves in steps of 20 because the presenter always
     * sends a page length of 20.
     */
    private int start= 0;

    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
        // Builds the activity's Dagger component from the network provider and the activity
        // module, then injects this activity.
        DaggerActivityComponent.builder()
                .appComponent(networkProvider)
                .activityModule(activityModule)
                .build()
                .injectSongSearch(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_search_song);
    }

    @Override
    protected void initData() {
        sv_refresh.setType(SpringView.Type.FOLLOW);
        sv_refresh.setHeader(new MeituanHeader(mContext, ServerConfig.defaultAvatarIcons,ServerConfig.defaultCoverIcons));
        sv_refresh.setFooter(new MeituanFooter(mContext,ServerConfig.defaultIconPair));
        // Pull-down reloads the first page; pull-up asks for the next page with the same keyword.
        sv_refresh.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // An offset of 0 makes the presenter replace the list rather than append to it.
                start=0;
                mPresenter.requestSearch(start+"",search_name);
            }
            @Override
            public void onLoadmore() {
                // For example, after a search and two load-mores the offset goes 0, then 20, then
                // 40, so the third page starts at row 40.
                start=start+20;
                mPresenter.requestSearch(start+"",search_name);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only records the keyword; typing never starts a request by itself.
                search_name=s.toString();
            }
        });
        // The presenter's result handlers update this list's adapter, so the list must be set up
        // before any request is made.
        mPresenter.setupList(rv_list);
    }

    @Override
    public void refreshComplete() {
        // Ends both the refresh and the load-more animation, whichever one is running.
        sv_refresh.onFinishFreshAndLoad();
    }

    @OnClick(R.id.rightText)
    public void Search(){
        start=0;
        hintKeyBoard();
        mPresenter.requestSearch(start+"",search_name);
    }
    /**
     * 隐藏软键盘
     */
    private void hintKeyBoard() {
        // 拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token to close the soft keyboard; flag 0 means no special hide
        // behaviour.
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }
}
