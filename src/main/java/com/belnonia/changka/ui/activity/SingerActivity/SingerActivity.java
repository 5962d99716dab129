/*
 * Screen with one RecyclerView that shows either a grid of singer categories or a paged list of
 * singers matching a typed name. Typing only updates search_name. Tapping the right-hand text
 * hides the keyboard and, for a non-empty query, switches the list to singer results and asks the
 * presenter for the page at offset 0. Clearing the field switches back to categories and turns off
 * pull-to-refresh. While a search is shown, pull down reloads from offset 0 and pull up loads the
 * next 20, and the presenter calls refreshComplete to end the spring animation.
 */
package com.belnonia.changka.ui.activity.SingerActivity;

import android.app.Activity;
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

public class SingerActivity extends BaseMvpActivity<SingerPresenter> implements SingerContract.SingerView {

    @BindView(R.id.rv_list) RecyclerView rv_list;
    @BindView(R.id.sv_refresh)
    SpringView sv_refresh;
    @BindView(R.id.et_search) EditText et_search;

    /**
     * Row offset sent to the server as a string. It moves in steps of 20, the page length the
     * presenter sends, so it goes 0, 20, 40 after two load-mores.
     */
    private int start=0;

    private String search_name="";


    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(networkProvider)
                .activityModule(activityModule)
                .build()
                .injectSinger(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_search_song);
    }

    @Override
    protected void initData() {
        // Pull gestures stay off while categories are shown, because they only re-run the singer
        // search. Search turns them on.
        sv_refresh.setEnable(false);
        sv_refresh.setType(SpringView.Type.FOLLOW);
        sv_refresh.setHeader(new MeituanHeader(mContext, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        sv_refresh.setFooter(new MeituanFooter(mContext, ServerConfig.defaultIconPair));
        sv_refresh.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page. The presenter clears old results when
                // start is "0".
                start=0;
                mPresenter.searchSingers(start+"",search_name);
            }

            @Override
            public void onLoadmore() {
                // Advances before the request, so the first load-more asks for start "20".
                start=start+20;
                mPresenter.searchSingers(start+"",search_name);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search_name=s.toString();
                // An emptied field returns to the category grid. Non-empty text does not search
                // until the button is tapped.
                if (search_name.equals("")){
                    nofresh();
                }
            }
        });
        // initTypeList must come first, because loadSingerTypes' result handler calls
        // notifyDataSetChanged on the adapter that initTypeList creates.
        mPresenter.initTypeList(rv_list);
        mPresenter.loadSingerTypes(start+"");
    }

    @OnClick(R.id.rightText)
    public void Search() {
        hintKeyBoard();
        // An empty query does nothing, and the current list stays on screen.
        if (!search_name.equals("")){
            sv_refresh.setEnable(true);
            start=0;
            // The singer adapter is attached before the request, so the results land in the
            // visible list.
            mPresenter.showSingerList(rv_list);
            mPresenter.searchSingers(start+"",search_name);
        }
    }

    private void nofresh(){
        sv_refresh.setEnable(false);
        mPresenter.showTypeList(rv_list);
    }

    private void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

    }

    @Override
    public void refreshComplete() {
        // Called by the presenter when a request completes, and after a search error, so the
        // header or footer stops spinning.
        sv_refresh.onFinishFreshAndLoad();
    }
}
