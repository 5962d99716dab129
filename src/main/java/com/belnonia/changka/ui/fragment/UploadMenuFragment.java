/*
 * Shows a dialog menu of upload targets for one locally recorded song, which arrives as a
 * parcelable argument. onCreateView builds the layout, collects the four target buttons into
 * viewList, adds each button's click subscription to compositeSubscription and starts the fan-out
 * animation 500 ms later. onActivityCreated then reads the record and enables or greys out buttons
 * by its singType. Cancel and back both play the reverse animation and dismiss after 500 ms, while
 * the target buttons open their activity and dismiss at once. onDestroyView clears the record, the
 * layout and the button list, so later animation calls return early.
 */
package com.belnonia.changka.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.PkSettingActivity;
import com.belnonia.changka.ui.activity.UploadMvActivity;
import com.belnonia.changka.ui.activity.UploadWorkContentActivity;
import com.belnonia.changka.ui.layout.UploadMenuLayout;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.evlavan.views.FreeTextButton;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Describe: Upload menu
 */
public class UploadMenuFragment extends BaseDialogFragment {

    /**
     * Public name for this fragment that callers can use; nothing inside this class reads it.
     */
    public static final String UPLOAD_MENU_FRAGMENT = "UploadMenuFragment";

    /**
     * Bundle key for the record; newInstance writes it and onActivityCreated reads it back.
     */
    private static final String DATA_KEY="dataKey";

    private UploadMenuLayout mUploadMenuLayout;

    /**
     * All five come from fields of mUploadMenuLayout in onCreateView and are null before it;
     * shareToHLDBtn is the layout's songLibraryButton.
     */
    private FreeTextButton cancelBtn,shareToChorusBtn,shareToWorkBtn,shareToPkBtn,shareToHLDBtn;//取消,分享至合唱,分享至作品,分享至对战

    /**
     * Null until onActivityCreated and again after onDestroyView, which is why every click path
     * checks it before navigating.
     */
    private LocalRecordBean mLocalRecordBean;

    /**
     * Step in milliseconds between animation durations: the first button animates for 100 ms and
     * the fourth for 400 ms.
     */
    private final long intervalTime = 100;

    /**
     * The four target buttons in animation order (works, chorus, PK, song library); a button's
     * index picks its angle and radius. Cancel is not in the list.
     */
    private ArrayList<FreeTextButton> viewList = new ArrayList<>();

    /**
     * The record travels in the arguments Bundle, so it is restored together with the fragment.
     */
    public static UploadMenuFragment newInstance(LocalRecordBean data) {
        UploadMenuFragment uploadMenuFragment=new UploadMenuFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable(DATA_KEY,data);
        uploadMenuFragment.setArguments(bundle);
        return uploadMenuFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.TransparentDialogWithAnimation;
    }

    @Override
    protected View setRootView() {
        return mUploadMenuLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applies the same style that setTheme returns to the dialog window's enter and exit
        // animations.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.TransparentDialogWithAnimation;

        if(getArguments()!=null){
            mLocalRecordBean=getArguments().getParcelable(DATA_KEY);
        }
        if(mLocalRecordBean!=null){
            // Type 1 allows only chorus, and only while the record is not yet uploaded. Types 0,
            // 2, 3 and 4 disable chorus, always allow PK, allow works only when workId is 0, and
            // allow song library only for an MV record. Other types leave the buttons as the
            // layout made them.
            switch (mLocalRecordBean.singType){
                case 0:
                case 2:
                case 3:
                case 4:
                    final boolean isWorkBtnCanClick = mLocalRecordBean.workId == 0;
                    final boolean isHLDBtnCanClick = mLocalRecordBean.isMv;
                    setButtonEnable(shareToChorusBtn,false);
                    setButtonEnable(shareToWorkBtn,isWorkBtnCanClick);
                    setButtonEnable(shareToPkBtn,true);
                    setButtonEnable(shareToHLDBtn,isHLDBtnCanClick);
                    break;
                case 1:
                    final boolean isChorusBtnCanClick = !mLocalRecordBean.isUploaded;
                    setButtonEnable(shareToChorusBtn,isChorusBtnCanClick);
                    setButtonEnable(shareToWorkBtn,false);
                    setButtonEnable(shareToPkBtn,false);
                    setButtonEnable(shareToHLDBtn,false);
                    break;
                default:
                    break;
            }
        }else{
            // Without a record every target button is switched off without the grey tint; cancel
            // stays usable because it is not in viewList.
            for (FreeTextButton freeTextButton : viewList) {
                freeTextButton.setEnabled(false);
                freeTextButton.setClickable(false);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("SamTest", "onCreateView");
        // A new container for each view, holding the five click subscriptions created below.
        compositeSubscription=new CompositeSubscription();
        mUploadMenuLayout =new UploadMenuLayout(getActivity());

        //find views

        cancelBtn = mUploadMenuLayout.cancelButton;
        shareToWorkBtn = mUploadMenuLayout.worksButton;
        shareToChorusBtn = mUploadMenuLayout.chorusButton;
        shareToPkBtn = mUploadMenuLayout.pkButton;
        shareToHLDBtn = mUploadMenuLayout.songLibraryButton;

        viewList.add(shareToWorkBtn);
        viewList.add(shareToChorusBtn);
        viewList.add(shareToPkBtn);
        viewList.add(shareToHLDBtn);

        // Posted on a button so it runs on the UI thread once the view is attached, 500 ms later.
        cancelBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        }, 500);

        Subscription cancelSubscription=setViewClick(cancelBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                // The 500 ms dismiss delay outlasts the longest close animation, 4 × 100 = 400 ms,
                // so every button is back in place before the dialog goes.
                closeAnim();
                cancelBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Tolerates state loss because the delayed run may fire after the activity
                        // has saved its state.
                        UploadMenuFragment.this.dismissAllowingStateLoss();
                    }
                }, 500);
                // Calls this observer's own empty onCompleted; the subscription stays active, so
                // later clicks still arrive.
                onCompleted();
            }

        });
        compositeSubscription.add(cancelSubscription);
        Subscription shareToWork=setViewClick(shareToWorkBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                Activity context=getActivity();
                startUploadWorkContentActivity(context, mLocalRecordBean);
                onCompleted();
            }
        });
        compositeSubscription.add(shareToWork);
        Subscription shareToChorus=setViewClick(shareToChorusBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                Activity context=getActivity();
                // Opens the same content upload page as the works button, with the same record.
                startUploadWorkContentActivity(context, mLocalRecordBean);
                onCompleted();
            }
        });
        compositeSubscription.add(shareToChorus);
        Subscription shareToPk=setViewClick(shareToPkBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                Activity activity = getActivity();
                // When the activity is gone or finishing, or the record was cleared, nothing opens
                // and the dialog stays.
                if (activity == null || activity.isFinishing() || mLocalRecordBean == null) {
                    onCompleted();
                    return;
                }
                PkSettingActivity.startPkSettingActivity(activity, mLocalRecordBean);
                UploadMenuFragment.this.dismiss();
                onCompleted();
            }
        });
        compositeSubscription.add(shareToPk);
        Subscription shareToHDL=setViewClick(shareToHLDBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                Activity activity = getActivity();
                if ( mLocalRecordBean == null || activity==null || activity.isFinishing()) {
                    onCompleted();
                    return;
                }
                // The song-library button leads to the MV upload page.
                UploadMvActivity.startUploadMvActivity(activity,mLocalRecordBean);
                UploadMenuFragment.this.dismiss();
                onCompleted();
            }
        });
        compositeSubscription.add(shareToHDL);
        return mUploadMenuLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A Dialog subclass so the back key plays closeAnim and closes 500 ms later instead of at
        // once; the Handler posts to the thread that handles the key event.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                closeAnim();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UploadMenuFragment.this.dismissAllowingStateLoss();
                    }
                }, 500);
            }
        };
    }

    /**
     * 释放
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mLocalRecordBean = null;

        if (mUploadMenuLayout != null) {
            // Releases the layout before the field is cleared.
            mUploadMenuLayout.release();
        }
        this.mUploadMenuLayout =null;
        ViewUtils.release(cancelBtn);
        ViewUtils.release(shareToWorkBtn);
        ViewUtils.release(shareToChorusBtn);
        ViewUtils.release(shareToPkBtn);
        ViewUtils.release(shareToHLDBtn);
        // With viewList null, startAnim and closeAnim return early if a delayed run fires after
        // the view is gone.
        viewList=null;

    }

    //弹出动画
    private void startAnim() {
        if (viewList == null || viewList.size() == 0) return;

        float x = 0.0f, y = 0.0f;
        // Buttons 1 and 2 move out on a 280-unit radius at 225° and 315°, and buttons 3 and 4 on
        // 520 units at 248° and 293°. Screen y grows downward and these sines are negative, so all
        // of them move up. On a 1080 px wide screen button 1 reaches 280·cos 225° ≈ −198 px and
        // 280·sin 225° ≈ −198 px.
        for (int i = 1; i <= viewList.size(); i++) {
            switch (i) {
                case 1:
                    final int radiusA = this.getFreeLayoutLength(280);
                    x = (float) (radiusA * Math.cos(Math.toRadians(225)));
                    y = (float) (radiusA * Math.sin(Math.toRadians(225)));
                    break;
                case 2:
                    final int radiusB = this.getFreeLayoutLength(280);
                    x = (float) (radiusB * Math.cos(Math.toRadians(315)));
                    y = (float) (radiusB * Math.sin(Math.toRadians(315)));
                    break;
                case 3:
                    final int radiusC = this.getFreeLayoutLength(520);
                    x = (float) (radiusC * Math.cos(Math.toRadians(248)));
                    y = (float) (radiusC * Math.sin(Math.toRadians(248)));
                    break;
                case 4:
                    final int radiusD = this.getFreeLayoutLength(520);
                    x = (float) (radiusD * Math.cos(Math.toRadians(293)));
                    y = (float) (radiusD * Math.sin(Math.toRadians(293)));
                    break;
            }

            ObjectAnimator translationX = ObjectAnimator.ofFloat(viewList.get(i - 1), "translationX", 0, x);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(viewList.get(i - 1), "translationY", 0, y);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(translationX, translationY);
            // All four start together with durations of 100, 200, 300 and 400 ms, so the first
            // button settles first.
            animSet.setDuration(i * intervalTime);
            animSet.start();
        }
    }

    //离去动画
    private void closeAnim() {
        if (viewList == null || viewList.size() == 0) return;

        float x = 0.0f, y = 0.0f;
        // Walks the list backwards with the same targets as startAnim and moves each button from
        // its target back to 0.
        for (int i = viewList.size(); i >= 1; i--) {
            switch (i) {
                case 1:
                    final int radiusA = this.getFreeLayoutLength(280);
                    x = (float) (radiusA * Math.cos(Math.toRadians(225)));
                    y = (float) (radiusA * Math.sin(Math.toRadians(225)));
                    break;
                case 2:
                    final int radiusB = this.getFreeLayoutLength(280);
                    x = (float) (radiusB * Math.cos(Math.toRadians(315)));
                    y = (float) (radiusB * Math.sin(Math.toRadians(315)));
                    break;
                case 3:
                    final int radiusC = this.getFreeLayoutLength(520);
                    x = (float) (radiusC * Math.cos(Math.toRadians(248)));
                    y = (float) (radiusC * Math.sin(Math.toRadians(248)));
                    break;
                case 4:
                    final int radiusD = this.getFreeLayoutLength(520);
                    x = (float) (radiusD * Math.cos(Math.toRadians(293)));
                    y = (float) (radiusD * Math.sin(Math.toRadians(293)));
                    break;
            }

            ObjectAnimator translationX = ObjectAnimator.ofFloat(viewList.get(i - 1), "translationX", x, 0);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(viewList.get(i - 1), "translationY", y, 0);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(translationX, translationY);
            // Durations are reversed: button 4 gets (4 + 1 − 4) · 100 = 100 ms and button 1 gets
            // 400 ms.
            animSet.setDuration((viewList.size() + 1 - i) * intervalTime);
            animSet.start();
        }
    }

    //跳转录制内容上传页面
    private void startUploadWorkContentActivity(Activity context,LocalRecordBean recordBean) {
        // Sends the field mLocalRecordBean, not recordBean. It returns without dismissing when the
        // activity is unavailable or the record was cleared.
        if(context==null || context.isFinishing() || mLocalRecordBean==null){
            return;
        }
        UploadWorkContentActivity.startUploadWorkContentActivity(context,mLocalRecordBean);
        this.dismiss();
    }

    private void setButtonEnable(FreeTextButton button, boolean enable) {
        if (button == null) {
            return;
        }
        button.setClickable(enable);
        // Clickable and enabled are set together so a disabled button neither reacts nor looks
        // pressable.
        button.setEnabled(enable);
        Drawable background = button.getBackground();
        if(background != null && !enable){
            // The drawable is mutated before tinting so the MULTIPLY filter darkens only this
            // button's copy. Passing true does not remove a filter set earlier.
            background.mutate().setColorFilter(getResources().getColor(R.color.title_background_color), PorterDuff.Mode.MULTIPLY);
        }
    }

    private int getFreeLayoutLength(int lengthDesign){
        // Design lengths are given for a 1080 px wide screen. Example: 280 on a 720 px wide screen
        // gives 280 * 720 / 1080 = 186.7, rounded to 187.
        float scale = 1080 ; //按照1080宽的参考标准来写
        return (int) ( lengthDesign * getResources().getDisplayMetrics().widthPixels /scale + 0.5f);
    }

}
