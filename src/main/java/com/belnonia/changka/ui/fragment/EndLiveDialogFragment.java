/*
 * Shows a closing summary dialog for a live session: the user's picture blurred as the backdrop,
 * their avatar and name, and the viewer and ticket counts from a CloseLiveDM. The data travels
 * through the fragment arguments: newInstance packs them, onCreate copies them into fields, and
 * onCreateView builds an EndLiveDialogLayout in code and fills it. The home and back buttons both
 * dismiss the dialog and then call the optional CloseListener, and home first opens the user's
 * profile. Views and click subscriptions are released in onDestroyView, and the copied data and
 * the listener in onDestroy.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnonia.changka.R;
import com.belnonia.changka.socket.dataModel.room_event_data_models.CloseLiveDM;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.layout.EndLiveDialogLayout;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import rx.Observer;
import rx.Subscription;

public class EndLiveDialogFragment extends BaseDialogFragment {

    private ImageView baseImg, headPicImg;
    private FreeTextView userNameText, viewCountText, ticketCountText;
    private FreeTextButton homePageBtn, backBtn;

    /**
     * Built in code by onCreateView and returned from setRootView, so it is null before
     * onCreateView runs and again after onDestroyView.
     */
    private EndLiveDialogLayout mEndLiveDialogLayout;
    private CloseListener mEndLiveDialogClose;

    /**
     * Keys written by newInstance and read back in onCreate; the two must stay in step.
     */
    private static final String BUNDLE_CLOSE_LIVE_DATA_KEY = "bundle_close_data_key";
    private static final String BUNDLE_USER_ID_KEY = "bundle_user_id_key";
    private static final String BUNDLE_USER_NAME_KEY = "bundle_user_name_key";
    private static final String BUNDLE_USER_PIC_KEY = "bundle_user_pic_key";
    private CloseLiveDM mCloseLiveDM;
    /**
     * These stay empty only when the fragment has no arguments. onCreateView calls isEmpty on
     * mUserPic and mUserName, so newInstance must be given non-null strings.
     */
    private String mUserId = "";
    private String mUserName = "";
    private String mUserPic = "";


    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView() {
        return mEndLiveDialogLayout;
    }

    /**
     * The factory keeps the values in the arguments bundle, which the framework restores when it
     * recreates the fragment; constructor parameters would be lost then.
     */
    public static EndLiveDialogFragment newInstance(CloseLiveDM closeLiveDm, String userId, String userName, String userPic) {
        EndLiveDialogFragment fragment = new EndLiveDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_CLOSE_LIVE_DATA_KEY, closeLiveDm);
        bundle.putString(BUNDLE_USER_ID_KEY, userId);
        bundle.putString(BUNDLE_USER_NAME_KEY, userName);
        bundle.putString(BUNDLE_USER_PIC_KEY, userPic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // When the fragment is embedded rather than shown as a dialog there is no Dialog.
        // showsDialog is switched off before super runs so the base DialogFragment does not try to
        // put the view into one. Otherwise the window gets the slide-from-bottom animation.
        if (getDialog() == null) {
            setShowsDialog(false);
        } else {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SlideFromBottom;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCloseLiveDM = getArguments().getParcelable(BUNDLE_CLOSE_LIVE_DATA_KEY);
            mUserId = getArguments().getString(BUNDLE_USER_ID_KEY);
            mUserName = getArguments().getString(BUNDLE_USER_NAME_KEY);
            mUserPic = getArguments().getString(BUNDLE_USER_PIC_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mEndLiveDialogLayout = new EndLiveDialogLayout(getContext());

        baseImg = mEndLiveDialogLayout.backgroundImage;
        if (!mUserPic.isEmpty()) {
            // The target asks for a 100 by 100 pixel result, which becomes the backdrop; a failed
            // load falls back to the bundled blurred background instead.
            ImageLoader.loadBlurredTarget(getActivity(), mUserPic, false, false, new SimpleTarget<GlideBitmapDrawable>(100, 100) {
                @Override
                public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                    showBlurredBackground(resource, glideAnimation);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    e.printStackTrace();

                    if (baseImg != null) {
                        baseImg.setBackgroundResource(R.mipmap.music_blur_background);
                    }

                }

                public void showBlurredBackground(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {

                    // The bitmap is shown as the view background, and the image resource is
                    // cleared to 0 first so no foreground image covers it.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(resource.getBitmap());

                    if (baseImg != null) {
                        baseImg.setImageResource(0);
                        baseImg.setBackground(bitmapDrawable);
                    }

                }
            });
        }

        headPicImg = mEndLiveDialogLayout.avatarImage;
        if (!mUserPic.isEmpty()) {
            // The default icon serves as the placeholder while the avatar loads.
            ImageLoader.displayWithListener(getActivity(), mUserPic, R.mipmap.icon_geren_moren_me4, headPicImg, true, false, null);
        }

        userNameText = mEndLiveDialogLayout.nameText;
        if (!mUserName.isEmpty()) {
            userNameText.setText(mUserName);
        }
        viewCountText = mEndLiveDialogLayout.viewerCountText;
        ticketCountText = mEndLiveDialogLayout.ticketCountText;
        // Without a CloseLiveDM both counts keep whatever the layout shows by default.
        if (mCloseLiveDM != null) {
            viewCountText.setText(mCloseLiveDM.totalViewerCount);
            ticketCountText.setText(mCloseLiveDM.ticketIncome);
        }
        homePageBtn = mEndLiveDialogLayout.homeButton;
        // Each onNext below is handled as one press of the home button.
        @SuppressWarnings("unchecked") Subscription subscribeHome = setViewClick(homePageBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Passes 0 and a null observer key, so the opened profile has no key to report
                // back to this dialog.
                FriendProfileActivity.startFriendProfileActivity(EndLiveDialogFragment.this.getActivity(), mUserId, mUserName, mUserPic, 0, null);
                // dismissAllowingStateLoss lets the dismissal go through even after the host has
                // saved its state, where dismiss would throw.
                EndLiveDialogFragment.this.dismissAllowingStateLoss();
                if (mEndLiveDialogClose != null) {
                    mEndLiveDialogClose.onClose();
                }
            }
        });
        // Keeping both button subscriptions in compositeSubscription lets onDestroyView end them
        // together.
        compositeSubscription.add(subscribeHome);
        backBtn = mEndLiveDialogLayout.backButton;
        @SuppressWarnings("unchecked") Subscription subscribeBack = setViewClick(backBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                EndLiveDialogFragment.this.dismissAllowingStateLoss();
                if (mEndLiveDialogClose != null) {
                    mEndLiveDialogClose.onClose();
                }
            }
        });
        compositeSubscription.add(subscribeBack);
        return mEndLiveDialogLayout;
    }


    /**
     * Optional. It is cleared in onDestroy, so it must be set on each new instance before a button
     * is pressed.
     */
    public void setEndLiveDialogCloseListener(CloseListener closeListener) {
        mEndLiveDialogClose = closeListener;
    }

    /**
     * Called after either button has dismissed the dialog.
     */
    public interface CloseListener {
        void onClose();
    }

    @Override
    public void onDestroyView() {
        // The view and its click subscriptions are released here, so a host keeping this fragment
        // does not keep the layout. The data and the listener are released in onDestroy.
        super.onDestroyView();

        if (mEndLiveDialogLayout != null) {
            mEndLiveDialogLayout.recycle();
        }
        mEndLiveDialogLayout = null;
        ViewUtils.recycle(baseImg, headPicImg, userNameText, viewCountText, ticketCountText
                , homePageBtn, backBtn);
        // clear unsubscribes the button subscriptions but leaves the container usable.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView, so by the end both the views and the copied data are released.
        mCloseLiveDM = null;
        mUserId = null;
        mUserName = null;
        mUserPic = null;

        mEndLiveDialogClose = null;
        compositeSubscription = null;
    }


}
