/*
 * Shows a dialog where the user picks a whole-star rating for one music id and sends it through
 * RatingPresenter, which reports back through ratingSuccess or ratingError. newInstance stores the
 * observer key and music id as arguments, onCreate reads them back, and onCreateView builds the
 * layout, presenter and button subscriptions. A success stores the returned MusicInfoModel and
 * dismisses the dialog. When the view is torn down, the stored model is passed to ObserverManager
 * under the observer key, so the caller gets the updated music only after the dialog has closed.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.presenter.impl.RatingPresenter;
import com.belnonia.changka.ui.layout.RatingViewLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

import rx.Observer;
import rx.Subscription;

public class RatingViewFragment extends BaseDialogFragment implements RatingCallback {

    private static final String OBSERVER_BUNDLE_KEY = "observerKey";
    private static final String MUSIC_ID_BUNDLE_KEY = "musicId";

    private RatingPresenter ratingPresenter;
    private RatingViewLayout mRatingViewLayout;

    public FreeLayout cancelBtn;
    public FreeLayout okBtn;
    public RatingBar ratingBar;

    /**
     * Set once a request is sent and never reset here, so each dialog instance submits at most one
     * rating, even if that request fails.
     */
    private boolean isCallApi = false;

    private String mObserverKey = "";
    private String mMusicId = "";

    private MusicInfoModel mMusicInfoModel;

    public RatingViewFragment() {
    }

    public static RatingViewFragment newInstance(String observerKey, String musicId) {

        RatingViewFragment fragment = new RatingViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(OBSERVER_BUNDLE_KEY, observerKey);
        bundle.putString(MUSIC_ID_BUNDLE_KEY, musicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        // This is null until onCreateView has built the layout.
        return mRatingViewLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mObserverKey = getArguments().getString(OBSERVER_BUNDLE_KEY);
        mMusicId = getArguments().getString(MUSIC_ID_BUNDLE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ratingPresenter = new RatingPresenter(this);
        mRatingViewLayout = new RatingViewLayout(getContext());
        ratingBar = mRatingViewLayout.ratingBar;
        // Five stars with a step of 1 keep getRating at whole values from 0 to 5, so the int cast
        // when submitting loses nothing.
        ratingBar.setNumStars(5);
        ratingBar.setMax(5);
        ratingBar.setStepSize(1);
        // The cast assumes the progress drawable is a LayerDrawable with at least three layers:
        // background, secondary progress, then progress. Only the filled stars are tinted yellow.
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        layerDrawable.getDrawable(0).setColorFilter(getActivity().getResources().getColor(R.color.text_white_with_alpha_50), PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(getActivity().getResources().getColor(R.color.text_white_with_alpha_50), PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(getActivity().getResources().getColor(R.color.text_yellow), PorterDuff.Mode.SRC_ATOP);

        cancelBtn = mRatingViewLayout.cancelLayout;
        compositeSubscription.add(setViewClick(cancelBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                dismiss();
                onCompleted();
            }
        }));

        okBtn = mRatingViewLayout.okLayout;
        compositeSubscription.add(setViewClick(okBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {

                // The length check means an empty music id never reaches the presenter.
                if (!isCallApi && mMusicId.length() != 0 && ratingBar != null) {

                    int rate = (int) ratingBar.getRating();
                    ratingPresenter.rateMusic(mMusicId, rate);
                    isCallApi = true;
                    onCompleted();
                }
            }
        }));

        return mRatingViewLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMusicId = null;
        if (mRatingViewLayout != null) {
            mRatingViewLayout.release();
        }
        mRatingViewLayout = null;
        ViewUtils.releaseViews(ratingBar, cancelBtn, okBtn);

        // mMusicInfoModel is set only by ratingSuccess, so observers are notified only after a
        // successful rating. The fragment itself is passed as the sender.
        if (!TextUtils.isEmpty(mObserverKey) && mMusicInfoModel != null) {
            ObserverManager.getInstance().notify(mObserverKey, this, mMusicInfoModel);
        }
    }

    @Override
    public void ratingSuccess(MusicInfoModel mMusicInfoModel) {
        // The model is stored before dismiss so that the later onDestroyView can find it and
        // notify the observer.
        this.mMusicInfoModel = mMusicInfoModel;
        ToastUtils.showToast(getString(R.string.rating_finish));
        dismiss();
    }

    @Override
    public void ratingError(int errCode, String errMsg) {
        // For code 1501 the server message is shown and the dialog closes. Every code, including
        // 1501, is still passed to handErrorCode.
        if (errCode == 1501) {
            ToastUtils.showToast(errMsg);
            dismiss();
        }
        handErrorCode(errCode, errMsg);
        DebugLog.debug("RATING MUSIC ERROR : " + errMsg);
    }
}
