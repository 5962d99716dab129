/*
 * Shows a two-column list of either song languages or song types, chosen by the title extra.
 * Injection, layout and title bar styling follow the other list screens, and the presenter builds
 * the chosen list.
 */
package com.belnonia.changka.ui.activity.LanguageActivity;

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

public class LanguageActivity extends BaseMvpActivity<LanguagePresenter> implements LanguageView {
    @BindView(R.id.rv_list)
    RecyclerView rv_song;
    /**
     * Extra holding the title text, which also decides which list is shown.
     */
    public static final String Name = "name";
    @BindView(R.id.leftText)
    TextView leftText;
    @BindView(R.id.titleText)
    TextView titleText;
    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .activityModule(activityModule)
                .build()
                .injectLanguage(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_common_refresh_list);
    }

    @Override
    protected void initData() {
        leftText.setText("返回");
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);//title字体加粗
        titleText.setText(getIntent().getStringExtra(Name));
        // Only the exact title "语言" selects the language list; any other title shows song types.
        if (getIntent().getStringExtra(Name).equals("语言")){
            mPresenter.setupLanguageList(rv_song);
        }else{
            mPresenter.setupTypeList(rv_song);
        }
    }
}
