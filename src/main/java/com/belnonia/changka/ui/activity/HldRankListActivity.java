/*
 * Sets up a ranking screen titled from hero_rank_hld: a top bar whose left button finishes the
 * activity, and a single-column RecyclerView inside a SpringView with the same refresh header and
 * load-more footer style as the other ranking screen. All setup happens in onCreate; no adapter,
 * refresh listener or request is attached there.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class HldRankListActivity extends BaseActivity {
    private int mStartIndex = 0;
    private final int PAGE_ITEM_COUNT = 10;
    private LayoutInflater inflater;
    private View rootView;
    private CoordinatorLayout backgroundLayout;
    private ImageView noDataImg;
    private RecyclerView recyclerView;
    private SpringView springView;
    private boolean isApiCalling = false;

    private View mTopBar;
    private TextView titleTextView;
    private ImageView leftImg;
    private Button leftButton;

    /**
     * Starts this activity with an empty extras bundle, so it needs no arguments from the caller.
     */
    public static void startHldRankListActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, HldRankListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated by hand with no parent and then set as the content view, so the views below can
        // be looked up through rootView.
        rootView = inflater.inflate(R.layout.activity_hero_work_list, null);
        setContentView(rootView);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

        mTopBar = rootView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getText(R.string.hero_rank_hld));
        leftImg = (ImageView) mTopBar.findViewById(R.id.leftImg);
        leftImg.setImageResource(R.mipmap.icon_jiantou_zuo);
        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backgroundLayout = (CoordinatorLayout) findViewById(R.id.backgroundLayout);
        recyclerView = (RecyclerView) findViewById(R.id.pkRecyclerView);
        // A LinearLayoutManager gives a vertical, single-column list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        springView = (SpringView) findViewById(R.id.pkSpringView);
        // FOLLOW type and the ServerConfig icon sets match the header and footer used by the other
        // ranking screen.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this,
                ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
    }
}
