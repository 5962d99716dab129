/*
 * Defines the contract between the live audience profile dialog and its presenter. The view side
 * receives the four button clicks and the success or error callbacks for loading a user profile
 * and for changing follow status.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment;

import android.view.View;

import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface LiveAudienceContract {
    interface LiveAudienceBaseViewContract extends PresenterLifecycle<LiveAudienceView> {

    }

    interface LiveAudienceView extends PresenterView {
        void onCloseButtonClick(View view);

        void onPrivateMessageClick(View view);

        void onATFunctionClick(View view);

        void onLikeButtonClick(View view);

        void apiGetUserProfileSuccess(ChangKaUserModel user);

        void apiGetUserProfileError(int code, String message);

        /**
         * isLike carries the follow state that the request asked for.
         */
        void apiChangeLikeStatusSuccess(boolean isLike);

        void apiChangeLikeStatusError(int code, String message);
    }
}
