/*
 * Fills the order-song detail views from a song model, and forwards close-button taps to whichever
 * view is currently bound.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.utils.image.ImageLoader;

public class OrderSongDetailPresenter extends ViewBoundPresenter<OrderSongDetailContract.OrderSongDetailViewContract> implements OrderSongDetailContract.OrderSongDetailPresenterContract{
    public OrderSongDetailPresenter(Activity activity) {
        super(activity);
    }

    public void showSongInfo(ShowSongModel showSongModel , ImageView userImg, TextView userNameText, TextView contentText){
        // Does nothing unless the model and all three views are non-null.
        if(showSongModel != null && userImg != null && userNameText != null && contentText != null){
            // head picture scaled to 350px width, served as jpg
            String imageUrl = String.format("%s%s%d%s%s",
                    showSongModel.headpic,
                    "?imageView2/0/w/",
                    350,
                    "/format/",
                    "jpg");
            // For a headpic value H the URL is H?imageView2/0/w/350/format/jpg; it loads into
            // userImg with the given mipmap resource and no listener.
            ImageLoader.displayWithListener(activity,
                    imageUrl,
                    R.mipmap.icon_geren_moren_me4,
                    userImg,
                    true,
                    true,
                    null);
            userNameText.setText(showSongModel.uname);
            // The message is shown after a fixed label; a null content would print as the text
            // null through string concatenation.
            contentText.setText("TA 说 : " + showSongModel.content);
        }
    }

    public void bindCloseButton(View btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is read at tap time, not when the listener is set, so a tap while no
                // view is bound is ignored.
                if (view != null) {
                    view.onCloseButtonClick(v);
                }
            }
        });
    }
}
