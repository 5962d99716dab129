/*
 * Looks up a scanned user's home-page profile by uid through UserProfileApi. The request sends the
 * app id, client version, account token and platform inherited from BaseHttpPresenter, runs on io
 * with results on main, and is unwrapped. On success it opens FriendProfileActivity for that user
 * and finishes the scanning activity; errors go to ErrorHandler and leave the activity open.
 */
package com.belnonia.changka.ui.activity.CaptureActivity;

import android.app.Activity;

import com.belnonia.changka.data.BaseParentModelUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.NewUserProfileModel;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.ui.mvp.MvpView;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class CaptureProfilePresenter extends BaseHttpPresenter<MvpView> implements CaptureMvpView {

  UserProfileApi api;

  public CaptureProfilePresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
    super(activity, okHttpClient, retrofit);
    api = retrofit.create(UserProfileApi.class);
  }

  public void loadFriendProfile(String uid) {
    addSubscription(api.getHomePage(uid, appId, clientVersion, accountToken, platform)
      .compose(SchedulerTransformers.<NewUserProfileModel>ioToMainCompat())
      .compose(BaseParentModelUnwrap.<NewUserProfileModel>unwrap()), new Subscriber<Object>() {
      @Override
      public void onNext(Object o) {
        handleProfileResult((NewUserProfileModel) o);
      }

      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        ErrorHandler.handleError(e, activity, null);
      }

      private void handleProfileResult(NewUserProfileModel newProfile) {
        // Skips navigation if the activity is gone or finishing, or if the response has no user.
        if (activity == null || activity.isFinishing() || newProfile == null || newProfile.user == null) {
          return;
        }
        FriendProfileActivity.startFriendProfileActivity(activity,newProfile.user.uid, newProfile.user.uname, newProfile.user.headpic, newProfile.user.sex,
          null);
        // Closes the scanner only after the profile screen has been started.
        activity.finish();
      }
    });
  }
}
