/*
 * Shows the details of one song order: the order model arrives as a parcel in the fragment
 * arguments, is read in onCreate, and onCreateView builds the layout in code and fills its three
 * text views and background image from it. The orderer's picture is requested through
 * ImageLoader.loadBlurredTarget into a 100 by 100 target whose callbacks set the background image
 * or, on failure, a bundled background. When the model is null the layout is returned with its own
 * defaults and no image is requested.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnonia.changka.R;
import com.belnonia.changka.model.OrderSongDetailModel;
import com.belnonia.changka.ui.layout.OrderSongDetailContentLayout;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

public class OrderSongDetailContentFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the model and onCreate reads it back.
     */
    private static final String BUNDLE_ORDER_SONG_DATA_KEY = "bundleOrderSongDataKey";

    private OrderSongDetailContentLayout mOrderSongDetailContentLayout;
    private OrderSongDetailModel mOrderSongDetailModel;

    private FreeTextView userNameText;
    private FreeTextView songNameText;
    private FreeTextView descriptionNameText;
    private ImageView backgroundImg;

    public OrderSongDetailContentFragment() {
    }

    public static OrderSongDetailContentFragment newInstance(OrderSongDetailModel model) {
        OrderSongDetailContentFragment fragment = new OrderSongDetailContentFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_ORDER_SONG_DATA_KEY, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setRootView() {
        // Null until onCreateView has built the layout.
        return mOrderSongDetailContentLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments without a null check, so the fragment must be created through
        // newInstance; the model itself may still be null if null was passed.
        mOrderSongDetailModel = getArguments().getParcelable(BUNDLE_ORDER_SONG_DATA_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mOrderSongDetailContentLayout = new OrderSongDetailContentLayout(container.getContext());
        // The fields are renamed from the layout's views: the layout's titleText shows the user
        // name and its artistText shows the song name.
        backgroundImg = mOrderSongDetailContentLayout.backgroundImage;
        userNameText = mOrderSongDetailContentLayout.titleText;
        songNameText = mOrderSongDetailContentLayout.artistText;
        descriptionNameText = mOrderSongDetailContentLayout.descriptionText;

        if (mOrderSongDetailModel != null) {
            // Appends the fixed suffix ?imageView2/0/w/150/format/jpg to the orderer's picture
            // address.
            String avatarImgUrl = String.format("%s%s%d%s%s", mOrderSongDetailModel.orderUserPic, "?imageView2/0/w/", 150, "/format/", "jpg");
            ImageLoader.loadBlurredTarget(container.getContext(), avatarImgUrl, false, false, new SimpleTarget<GlideBitmapDrawable>(100, 100) {
                @Override
                public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                    setBlurredBackground(resource, glideAnimation);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // The load can finish after the view is gone, so the image view is checked
                    // before use.
                    if (backgroundImg != null) {
                        backgroundImg.setBackgroundResource(R.mipmap.music_blur_background);
                    }
                }

                public void setBlurredBackground(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {

                    // Wraps the loaded bitmap in a new drawable and sets it as the view's
                    // background rather than its image content.
                    BitmapDrawable draw = new BitmapDrawable(resource.getBitmap());
                    if (backgroundImg != null) {
                        backgroundImg.setBackground(draw);
                    }
                }
            });

            userNameText.setText(mOrderSongDetailModel.orderUserName);
            songNameText.setText(mOrderSongDetailModel.orderSongName);
            descriptionNameText.setText(mOrderSongDetailModel.orderSongDescription);
        }

        return mOrderSongDetailContentLayout;
    }
}
