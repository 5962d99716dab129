/*
 * Shows a song-order list screen with a top bar, whose arrow button closes the activity, and a
 * vertical RecyclerView backed by VGearOrderSongAdapter. It is started through
 * startVGearOrderSongActivity with an empty extras bundle, so the caller supplies no input. All
 * setup happens in onCreate, and the adapter receives only this activity, with no list data handed
 * to it in this class.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.adapter.VGearOrderSongAdapter;

import rx.Observer;
import rx.Subscription;

public class VGearOrderSongActivity extends BaseActivity {
    private View rootView;
    private LayoutInflater inflater;
    private ImageView noDataImg;
    private View topBarView;
    private ImageView leftImg;
    private Button leftBtn;
    private TextView titleText;
    private RecyclerView orderSongRecyclerView;
    private VGearOrderSongAdapter mVGearOrderSongAdapter;

    public static void startVGearOrderSongActivity(Activity activity) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, VGearOrderSongActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtras(mBundle);
        activity.startActivity(mIntent);
    }
    @Override
    protected boolean isApplyStatusBarColor() {
        // Unlike VGearMainActivity, this screen applies the status bar color returned below.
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
        rootView = inflater.inflate(R.layout.activity_vgear_order_song, null);
        setContentView(rootView);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        topBarView = rootView.findViewById(R.id.topBar);
        leftImg = (ImageView) topBarView.findViewById(R.id.leftImg);
        leftImg.setImageResource(R.mipmap.icon_jiantou_zuo);
        leftBtn = (Button) topBarView.findViewById(R.id.leftBtn);
        // A click closes the screen, and the subscription is added to compositeSubscription with
        // the activity's other subscriptions.
        Subscription leftBtnClick = setViewClick(leftBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                finish();
            }
        });
        compositeSubscription.add(leftBtnClick);
        titleText = (TextView) topBarView.findViewById(R.id.titleText);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setText(getResources().getString(R.string.vgear_order_song_title));
        mVGearOrderSongAdapter = new VGearOrderSongAdapter(this);
        orderSongRecyclerView = (RecyclerView) rootView.findViewById(R.id.contentRecyclerView);
        // A LinearLayoutManager with default arguments lays the rows out vertically, one per
        // adapter item.
        orderSongRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderSongRecyclerView.setAdapter(mVGearOrderSongAdapter);
    }
}
