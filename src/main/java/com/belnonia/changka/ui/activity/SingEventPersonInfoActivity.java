/*
 * Collects a contestant's sign-up details for one event and moves on to the work-selection page.
 * The event model arrives as a parcelable extra and is used to build a PersonInfoView inside the
 * scroll view. The tag item opens a TagCloudDialog whose choice is kept in selectApplyTagModel,
 * and the rule icon toggles isAgreeEventRule. The next-step click runs checkInfo, which builds a
 * new SingEventSignData from the inputs. If every required field is filled and the rule is agreed,
 * that data goes to SingEventSelectWorkActivity; otherwise a tip dialog explains what is missing.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ApplyTagModel;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.model.SingEventSignData;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.fragment.TagCloudDialog;
import com.belnonia.changka.ui.view.SingEventView.PersonInfoView;
import com.belnonia.changka.utils.ViewUtils;

import rx.Observer;

/**
 * 唱歌比赛选手个人信息页
 */
public class SingEventPersonInfoActivity extends BaseActivity {

    /**
     * Extras key under which the whole SingEventModel parcelable is stored, not just an id.
     */
    private static final String BUNDLE_EVENT_ID_KEY = "bundleEventDataKey";

    /** 赛事信息 model */
    private SingEventModel mSingEventModel;

    /** 赛事报名的选手个人信息model */
    private SingEventSignData singEventSignData;

    private LayoutInflater inflater;

    /** 根目录 */
    private View rootView;

    /** 标题容器 */
    private View topBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;

    private ScrollView scrollView;
    private PersonInfoView personInfoView;

    /** 选中的赛事报名标签 model */
    private ApplyTagModel selectApplyTagModel;

    /** 是否同意赛事规则 */
    private boolean isAgreeEventRule = false;

    /**
     * The model is passed as a Parcelable, so the opened page reads its enable flags and applyTags
     * from the extras.
     */
    public static void startSingEventPersonInfoActivity(Activity activity, SingEventModel singEventModel) {
        Intent intent = new Intent();
        intent.setClass(activity, SingEventPersonInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_EVENT_ID_KEY, singEventModel);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras the model stays null. The tag picker then does nothing, and checkInfo
        // skips the server flags, so every field becomes required.
        if (extras != null) {
            mSingEventModel = extras.getParcelable(BUNDLE_EVENT_ID_KEY);
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.activity_sing_event_person_info, null);
        setContentView(rootView);

        /** titlebar 相关布局 */
        topBar = rootView.findViewById(R.id.topBar);

        titleTextView = (TextView) topBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getString(R.string.sing_event_person_info_title));

        leftText = (TextView) topBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftButton = (Button) topBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /** titlebar 相关布局 end*/

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        // The view is built from the event model and added as the ScrollView's single child.
        personInfoView = new PersonInfoView(this, mSingEventModel);
        scrollView.addView(personInfoView);

        // The dialog lists the event's applyTags. The listener is set after show and keeps only
        // the last selected tag.
        personInfoView.tagItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSingEventModel != null) {
                    TagCloudDialog tagCloudDialog = TagCloudDialog.newInstance(mSingEventModel.applyTags);
                    tagCloudDialog.show(getSupportFragmentManager(), "");
                    tagCloudDialog.setTagClickListener(new TagCloudDialog.TagSelectListener() {
                        @Override
                        public void onTagSelected(ApplyTagModel applyTagModel) {
                            selectApplyTagModel = applyTagModel;
                            if (personInfoView.tagItem != null) {
                                // Shows the chosen tag's name in place of the hint, so the user
                                // sees what checkInfo will submit.
                                personInfoView.tagItem.hintText.setText(selectApplyTagModel.name);
                            }
                        }
                    });
                }
            }
        });

        addCompositeSubscription(setViewClick(personInfoView.lawIcon).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Picks the icon from the state before toggling: when agreement is off, yinyueba_7 is
            // set and the flag becomes true. So yinyueba_7 means agreed and yinyueba_6 means not
            // agreed.
            @Override
            public void onNext(Object o) {
                if (personInfoView != null && personInfoView.lawIcon != null) {
                    if (!isAgreeEventRule) {
                        personInfoView.lawIcon.setImageResource(R.mipmap.yinyueba_7);
                    } else {
                        personInfoView.lawIcon.setImageResource(R.mipmap.yinyueba_6);
                    }
                    isAgreeEventRule = !isAgreeEventRule;
                    onCompleted();
                } else {
                    onCompleted();
                }
            }

        }));

        addCompositeSubscription(setViewClick(personInfoView.nextStepContainer).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // checkInfo also fills singEventSignData, which is the object handed to the next
                // page, so it has to run before the start call.
                if (checkInfo()) {
                    SingEventSelectWorkActivity.startSingEventSelectSongActivity(SingEventPersonInfoActivity.this, mSingEventModel, singEventSignData);
                } else {
                    // A missing rule agreement is reported ahead of incomplete fields, even when
                    // both apply.
                    if (!isAgreeEventRule) {
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.sing_event_person_info_law_agree_hint), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
                    } else {
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.sing_event_person_info_not_complete), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
                    }
                }
                onCompleted();
            }

        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /** 释放持有某些View的资源引用 */
        ViewUtils.releaseViews(rootView, topBar, leftText, titleTextView, leftButton, scrollView);

        // The custom view gets its own release, after the plain views are released.
        if (personInfoView != null) {
            personInfoView.release();
        }
        personInfoView = null;

        mSingEventModel = null;
        selectApplyTagModel = null;
        singEventSignData = null;
    }

    /**
     * 检测个人信息填写状况
     * @return  能否进入下一页
     */
    private boolean checkInfo() {
        // Starts as false, so with no personInfoView the method returns false and the next page is
        // never opened.
        boolean isAllComplete = false;
        if (personInfoView != null) {
            // A new object on each check means values from an earlier, failed attempt are not
            // carried over.
            singEventSignData = new SingEventSignData();
            boolean isNicknameComplete = false;
            boolean isPhoneComplete = false;
            boolean isAgeComplete = false;
            boolean isRegionComplete = false;
            boolean isTagSelectComplete = false;

            /** 是否有填写昵称 */
            if (!personInfoView.nicknameItem.inputField.getText().toString().isEmpty()) {
                singEventSignData.signUserName = personInfoView.nicknameItem.inputField.getText().toString();
                isNicknameComplete = true;
            }

            /** 是否有填写电话号码 */
            if (!personInfoView.phoneItem.inputField.getText().toString().isEmpty()) {
                singEventSignData.signUserPhone = personInfoView.phoneItem.inputField.getText().toString();
                isPhoneComplete = true;
            }

            /** 是否有填写年龄 */
            if (!personInfoView.ageItem.inputField.getText().toString().isEmpty()) {
                // Age is stored as entered text, without checking that it is a number.
                singEventSignData.signUserAge = personInfoView.ageItem.inputField.getText().toString();
                isAgeComplete = true;
            }

            /** 是否有填写区域 */
            if (!personInfoView.regionItem.inputField.getText().toString().isEmpty()) {
                singEventSignData.signUserLocation = personInfoView.regionItem.inputField.getText().toString();
                isRegionComplete = true;
            }

            /** 是否有选择标签 */
            if (selectApplyTagModel != null) {
                singEventSignData.applyTagModel = selectApplyTagModel;
                isTagSelectComplete = true;
            }

            /** 服务器端是否未要求填写个类型选项，未要求填写项默认填写成功 */
            if (mSingEventModel != null) {
                if (!mSingEventModel.enableName) {
                    isNicknameComplete = true;
                }

                if (!mSingEventModel.enableMobile) {
                    isPhoneComplete = true;
                }

                if (!mSingEventModel.enableAge) {
                    isAgeComplete = true;
                }

                if (!mSingEventModel.enableRegion) {
                    isRegionComplete = true;
                }

                if (!mSingEventModel.enableTag) {
                    isTagSelectComplete = true;
                }
            }

            // All five field checks and the rule agreement must hold. Rule agreement is the one
            // condition that server flags cannot waive.
            if (isNicknameComplete && isPhoneComplete && isAgeComplete && isRegionComplete && isTagSelectComplete && isAgreeEventRule) {
                isAllComplete = true;
            }
        }

        return isAllComplete;
    }

}
