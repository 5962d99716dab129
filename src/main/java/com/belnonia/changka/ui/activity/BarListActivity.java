/*
 * Screen with a styled top bar, a search box, location and description views, and a one-column
 * RecyclerView of spaced items. startLiveActivity opens it from any activity. onCreate inflates
 * the layout, looks up each view, styles the back text and the title, then sets up the list's
 * layout manager and spacing. The two status-bar overrides answer BaseActivity's hooks with true
 * and the app status-bar color.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;

public class BarListActivity extends BaseActivity {

    private View mRootView;

    private View topBar;

    private TextView leftText;

    //标题
    private TextView titleText;

    private SearchView searchBar;
    private TextView locationText;
    private TextView describeText;
    private View foilView;
    private ImageView locationImg;

    private RecyclerView vgearBar;


    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void startLiveActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BarListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return this.getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent view; setFitsSystemWindows(true) makes the root leave room for
        // system bars such as the status bar.
        mRootView = LayoutInflater.from(this).inflate(R.layout.live_vgear_layout,null);
        mRootView.setFitsSystemWindows(true);
        setContentView(mRootView);

        //-----------top bar UI----------------------------------
        topBar = mRootView.findViewById(R.id.topBar);

        // The back text and the title are looked up inside topBar rather than the whole layout;
        // sizes passed to setTextSize are in sp.
        leftText = (TextView)topBar.findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.back);
        leftText.setTextSize(20);
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));

        titleText = (TextView)topBar.findViewById(R.id.titleText);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("直播");
        titleText.setTextSize(26);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));

        searchBar = (SearchView) mRootView.findViewById(R.id.searchBar);
        locationText = (TextView) mRootView.findViewById(R.id.locationText);
        describeText = (TextView) mRootView.findViewById(R.id.describeText);
        foilView = (View) mRootView.findViewById(R.id.foilView);
        locationImg = (ImageView) mRootView.findViewById(R.id.locationImg);
        vgearBar = (RecyclerView) mRootView.findViewById(R.id.vgearBeer_layout);

        // A grid with span count 1 lays items out in a single column.
        vgearBar.setLayoutManager(new GridLayoutManager(this,1));
        vgearBar.addItemDecoration(
                new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_4)));
    }

    /**
     * Gives each item the full spacing left and right and half of it above and below. Two
     * neighbouring rows therefore end up one spacing apart, while the first and last rows keep
     * only half at the list's ends. Integer halving rounds down: a spacing of 5 gives 2 + 2 = 4
     * pixels between rows.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixel size read from dimens_4 in onCreate.
         */
        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing/2;
            outRect.bottom = spacing/2;
        }
    }

}
