/*
 * Shows a picker dialog for choosing how to enter a PK and, when confirmed, opens the screen for
 * the chosen option. The PK model comes in through newInstance and onCreate, and onCreateView
 * fills the picker with items whose own numbers, not their list positions, select the action.
 * Three of the options start another activity and close the dialog at once. The same-song option
 * instead asks WorkInfoPresenter2 for the work and then for its music, and only the music callback
 * starts recording. isApiCall blocks repeated taps until one of these callbacks finishes.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.WorkInfoPresenter2;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.TypeSingerActivity;
import com.belnonia.changka.ui.activity.WorkSelectActivity;
import com.belnonia.changka.ui.layout.SelectPkTypeLayout;
import com.belnonia.changka.ui.view.PickView.PickerView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextButton;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SelectPkTypeDialog extends BaseDialogFragment implements MusicWorkInfoCallback {

    private static final String BUNDLE_PK_MODEL_KEY = "bundlePKModelKey";
    private SelectPkTypeLayout mSelectPkTypeLayout;
    private FreeTextButton cancelBtn;
    private FreeTextButton okBtn;
    private PickerView pickerView;

    private String           selectString                = null;
    private PickerView.Item  selectModel                 = null;
    private ArrayList<PickerView.Item>        pkTypeDataList              = new ArrayList<>();

    private WorkInfoPresenter2 workInfoPresenter;
    private PkPubModel         mPkPubModel;
    /**
     * Set from the same-song request until a callback clears it; while it is set, further confirm
     * taps are ignored.
     */
    private boolean            isApiCall                   = false;


    public static SelectPkTypeDialog newInstance(final PkPubModel pkPubModel) {
        SelectPkTypeDialog selectPkTypeDialog = new SelectPkTypeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_PK_MODEL_KEY, pkPubModel);
        selectPkTypeDialog.setArguments(bundle);
        return selectPkTypeDialog;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return mSelectPkTypeLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPkPubModel = getArguments().getParcelable(BUNDLE_PK_MODEL_KEY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on getDialog() returning a dialog at this point; the style sets the animations
        // the window uses when the dialog opens and closes.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.TransparentDialogWithAnimation;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        workInfoPresenter = new WorkInfoPresenter2(this);
        compositeSubscription = new CompositeSubscription();

        mSelectPkTypeLayout = new SelectPkTypeLayout(getActivity());

        cancelBtn = mSelectPkTypeLayout.cancelButton;
        // Each click subscription is added to compositeSubscription, so both are held in one
        // group.
        Subscription cancelBtnSubscription = setViewClick(cancelBtn).subscribe(new Observer() {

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
        });
        compositeSubscription.add(cancelBtnSubscription);

        okBtn = mSelectPkTypeLayout.confirmButton;
        Subscription okBtnSubscription = setViewClick(okBtn).subscribe(new Observer() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // With no selection the tap does nothing; the selection is normally set to the
                // first item when the list is filled.
                if (selectModel == null) {
                    onCompleted();
                } else {

                    final FragmentActivity activity = getActivity();
                    // The switch uses the item's own number, so the same-song option still reaches
                    // case 3 when it is third in the list.
                    switch (selectModel.position) {

                        case 0:
                            //my post
                            if (activity != null && mPkPubModel != null) {
                                // WorkSelectActivity receives 1 for the posted-work option and 0
                                // for the local-work option.
                                WorkSelectActivity.startWorkSelectActivity(activity, 1, mPkPubModel);
                            }
                            dismiss();

                            break;
                        case 1:
                            //local work
                            if (activity != null && mPkPubModel != null) {
                                WorkSelectActivity.startWorkSelectActivity(activity, 0, mPkPubModel);
                            }
                            dismiss();
                            break;
                        case 2:
                            //select song
                            if (activity != null && mPkPubModel != null) {
                                TypeSingerActivity.startTypeSingerActivity(
                                        activity,
                                        1,
                                        mPkPubModel.wid,
                                        mPkPubModel.isVideo,
                                        -1);
                            }
                            dismiss();

                            break;
                        case 3:
                            // Case 3 does not dismiss here; the dialog stays open until a work or
                            // music callback closes it, and a second tap while the request is in
                            // flight returns early.
                            if (!isApiCall && workInfoPresenter != null && mPkPubModel != null) {
                                isApiCall = true;
                                workInfoPresenter.loadWorkInfo(mPkPubModel.wid);
                            }else{
                                return;
                            }
                            break;
                        default:
                            break;
                    }

                    onCompleted();
                }
            }
        });
        compositeSubscription.add(okBtnSubscription);

        pickerView = mSelectPkTypeLayout.picker;

        if (mPkPubModel != null) {
            // When limitedMid is set, the other-song option is left out, which leaves three
            // entries numbered 0, 1 and 3.
            if(mPkPubModel.limitedMid == null){
                pkTypeDataList.add(new PickerView.Item(0, getResources().getString(R.string.pk_type_my_post)));
                pkTypeDataList.add(new PickerView.Item(1, getResources().getString(R.string.pk_type_local_work)));
                pkTypeDataList.add(new PickerView.Item(2, getResources().getString(R.string.pk_type_other_song)));
                // The label joins the same-song text with the work name; a text of "Same song: "
                // and a name of "Moon" give "Same song: Moon".
                pkTypeDataList.add(new PickerView.Item(3, String.format("%s%s", getResources().getString(R.string.pk_type_same_song), mPkPubModel.wname)));
            }else{
                pkTypeDataList.add(new PickerView.Item(0, getResources().getString(R.string.pk_type_my_post)));
                pkTypeDataList.add(new PickerView.Item(1, getResources().getString(R.string.pk_type_local_work)));
                pkTypeDataList.add(new PickerView.Item(3, String.format("%s%s", getResources().getString(R.string.pk_type_same_song), mPkPubModel.wname)));
            }
        }

        // Preselects the first entry so confirm works without scrolling; when the model is null
        // the list stays empty and confirm does nothing.
        if (pkTypeDataList != null && pkTypeDataList.size() != 0) {
            pickerView.setData(pkTypeDataList);
            pickerView.setSelected(0);
            selectModel = pkTypeDataList.get(0);
        }

        pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(PickerView.Item model) {
                selectModel = model;
            }
        });

        return mSelectPkTypeLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSelectPkTypeLayout != null) {
            mSelectPkTypeLayout.releaseViews();
        }
        mSelectPkTypeLayout = null;

        ViewUtils.releaseViews(pickerView, cancelBtn, okBtn);
        selectString = null;
        if (pkTypeDataList != null) {
            pkTypeDataList.clear();
        }
        pkTypeDataList = null;
        mPkPubModel = null;
    }


    @Override
    public void getWorkInfoSuccess(final WorkInfoModel workInfoModel) {
        // First of two steps: the work loaded here is passed on to fetch its music, and that
        // callback starts recording.
        if(workInfoPresenter != null){
            workInfoPresenter.loadMusicInfo(workInfoModel);
        }
    }

    @Override
    public void getWorkInfoError(int statusCode, String message) {
        // Either error ends the flow: the error is handled, the flag is cleared and the dialog is
        // closed.
        handErrorCode(statusCode, message);
        isApiCall = false;
        dismiss();
    }

    @Override
    public void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel) {

        final Activity activity = getActivity();
        // Recording starts only while the fragment is attached and the activity is still running;
        // it receives the PK's work id together with the loaded work.
        if (mPkPubModel != null && activity != null && !activity.isFinishing() && isAdded()) {
            MainRecordActivity.startMainRecordActivity(
                    activity,
                    musicInfoModel,
                    MainRecordActivity.SingType.MYSELF_SING,
                    MainRecordActivity.RecordTypeLimit.NO_LIMIT, mPkPubModel.wid, workInfoModel);
            dismiss();
            isApiCall = false;
        }
    }

    @Override
    public void getMusicInfoError(int statusCode, String message) {
        DebugLog.debug("GET MUSIC INFO ERROR : " + message);
        handErrorCode(statusCode, message);
        isApiCall = false;
        dismiss();
    }
}
