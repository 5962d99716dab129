/*
 * Collects a user's sign-up details for one event and submits them through SignInfoPresenter.
 * startSignInfoActivity packs the event, an offline-join flag and an optional work into the
 * intent. onCreate reads the event and flag, builds SignInfoContentView, fills its store and time
 * lists from the event's form data, and wires pickers for sex, birthday and work. A tap on the
 * submit button validates the online fields, and also the store choice when the offline flag is
 * set, then calls submitSignUp. The presenter answers through querySignUpSuccess or
 * querySignUpError, and the isSingUpApiCall flag blocks repeat submits until one of those runs.
 */
package com.belnonia.changka.ui.activity.SignInfoActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.model.ActiveInfoModel;
import com.belnonia.changka.model.FormFillData;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.model.SingEventSignData;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.activity.SingEventSelectWorkActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.view.SignInfoContentView;
import com.belnonia.changka.ui.view.SingEventView.CheckBoxInfoItem;
import com.belnonia.changka.ui.view.SingEventView.PersonInfoItem;
import com.belnonia.changka.utils.BottomSexDialog;
import com.belnonia.changka.utils.RecyclerVIewLayoutManager.CustomLinearLayoutManager;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import rx.Observer;
import rx.Subscription;

/**
 * Implements ViewContract so the injected presenter can call back with the result of the sign-up
 * request.
 */
public class SignInfoActivity extends MVPBaseActivity<SignInfoPresenter> implements SignInfoContract.ViewContract {

    @BindView(R.id.rootView)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.leftBtn)
    Button leftBtn;

    @BindView(R.id.leftText)
    TextView leftText;

    @BindView(R.id.titleText)
    TextView titleText;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Extra keys shared by startSignInfoActivity, onCreate and onNewIntent; any intent that
     * carries the chosen work must use BUNDLE_WORK_DATA_KEY.
     */
    public static final String BUNDLE_WORK_DATA_KEY = "bundleWorkDataKey";
    public static final String BUNDLE_ACTIVITY_DATA_KEY = "bundleActivityKey";
    public static final String BUNDLE_IS_BOTH_SIGN_DATA_KEY = "bundleSignBothDataKey";


    /**
     * True from the submitSignUp call until querySignUpSuccess or querySignUpError clears it;
     * while it is set, further submit taps return early without sending a new request.
     */
    private boolean isSingUpApiCall = false;
    /**
     * Read from the intent in onCreate and false when the extra is absent; it shows the song
     * section, adds the store check, and makes the request carry store, time and song values.
     */
    private boolean isJoinOffLine = false;
    private String signUpName = "";
    private String signUpPhone = "";
    private String signUpBirthday = "";
    /**
     * -1 means no choice yet and fails checkOnlineInfo; the sex dialog sets 1 for male and 2 for
     * female.
     */
    private int signUpSexual = -1;
    /**
     * Hold the getName value of the checked store row and time row, or empty when none is checked;
     * storeCode is parsed with Integer.valueOf at submit.
     */
    private String storeCode = "";
    private String timeCode = "";
    /**
     * Filled from the three song inputs only by checkOfflineInfo, so they stay empty unless the
     * offline flag is set.
     */
    private String songName_1 = "";
    private String songName_2 = "";
    private String songName_3 = "";
    private SignInfoContentView signInfoContentView;

    private PersonInfoItem nameItem;
    private PersonInfoItem phoneItem;
    private PersonInfoItem sexualItem;
    private PersonInfoItem birthdayItem;
    private PersonInfoItem workItem;

    private FreeEditText songEditText_1;
    private FreeEditText songEditText_2;
    private FreeEditText songEditText_3;
    private Button confirmBtn;
    private FreeLayout singInfoLayout;

    private RecyclerView locationRecyclerView;
    private LocationClickListener locationItemClickListener;
    private BaseRecyclerAdapter localRecyclerAdapter;
    private CustomLinearLayoutManager locationDisableScrollLayoutManager;
    /**
     * Store row that is currently checked, or null; changeLocationCheckItemStatus uses it to keep
     * at most one store checked.
     */
    private CheckBoxInfoItem preLocationCheckBoxInfoItem;

    private RecyclerView timeRecyclerView;
    private TimeClickListener timeItemClickListener;
    private BaseRecyclerAdapter timeRecyclerAdapter;
    private CustomLinearLayoutManager timeDisableScrollLayoutManager;
    /**
     * Plays the same single-choice role for the time list, kept by changeTimeCheckItemStatus.
     */
    private CheckBoxInfoItem preTimeCheckBoxInfoItem;

    /**
     * Set only in onNewIntent; checkOnlineInfo fails while it is null, and its wid is sent as the
     * work id.
     */
    private WorkModel workModel;
    private ActiveInfoModel activeInfoModel;
    /**
     * Built in onCreate and handed, with singEventSignData, to the work-selection screen each time
     * the work item is tapped.
     */
    private SingEventModel singEventModel;
    private SingEventSignData singEventSignData;

    /**
     * Null arguments are left out of the bundle, so onCreate then reads false for the flag and
     * null for the event.
     */
    public static void startSignInfoActivity(Context context, ActiveInfoModel activeInfoModel, Boolean isJoinOffLine, WorkModel workModel) {
        Intent intent = new Intent();
        intent.setClass(context, SignInfoActivity.class);
        Bundle bundle = new Bundle();
        if (isJoinOffLine != null) {
            bundle.putBoolean(BUNDLE_IS_BOTH_SIGN_DATA_KEY, isJoinOffLine);
        }
        if (workModel != null) {
            bundle.putParcelable(BUNDLE_WORK_DATA_KEY, workModel);
        }
        if (activeInfoModel != null) {
            bundle.putParcelable(BUNDLE_ACTIVITY_DATA_KEY, activeInfoModel);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .activityModule(activityModule)
                .build()
                .injectSignInfo(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the offline flag and the event are read here; the work extra is handled in
        // onNewIntent.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                this.isJoinOffLine = intent.getExtras().getBoolean(BUNDLE_IS_BOTH_SIGN_DATA_KEY);
                this.activeInfoModel = intent.getExtras().getParcelable(BUNDLE_ACTIVITY_DATA_KEY);
            }
        }

        setContentView(R.layout.activity_sign_info);
        ButterKnife.bind(this);
        locationItemClickListener = new LocationClickListener();
        timeItemClickListener = new TimeClickListener();
        singEventSignData = new SingEventSignData();
        singEventModel = new SingEventModel();
        // Copies the event id and its condition.isMv value and sets isFakeSingEventModel before
        // the model goes to the work picker.
        if (activeInfoModel != null) {
            singEventModel.activeId = activeInfoModel.aid;
            singEventModel.isMv = activeInfoModel.condition.isMv;
            singEventModel.isFakeSingEventModel = true;
        }

        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        if (activeInfoModel != null) {
            titleText.setText(activeInfoModel.name);
        }

        leftText.setVisibility(View.VISIBLE);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setText(getResources().getString(R.string.back));
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //contentView Init
        signInfoContentView = new SignInfoContentView(this);

        //location relatedView
        localRecyclerAdapter = new BaseRecyclerAdapter<FormFillData.NameProperty>(CheckBoxInfoItem.class, -1, null, this) {
            @Override
            public void bindView(SparseArrayViewHolder holder, FormFillData.NameProperty data, int position) {
                CheckBoxInfoItem checkBoxInfoItem = (CheckBoxInfoItem) holder.itemView;
                FreeTextView infoItem = checkBoxInfoItem.label;
                CheckBox checkBox = checkBoxInfoItem.checkBox;
                // The checkbox tag carries the row view and the entry's name, which becomes the
                // code sent later, while the label shows the entry's value; the shared listener
                // reads this tag back.
                checkBox.setTag(new LocationTag(checkBoxInfoItem, data.getName()));
                checkBox.setOnClickListener(locationItemClickListener);
                infoItem.setText(data.getValue());

            }
        };
        // Rows come from the event's store list; with no event the list stays empty.
        if (activeInfoModel != null) {
            localRecyclerAdapter.getData().addAll(activeInfoModel.fillData.getStores());
        }
        locationDisableScrollLayoutManager = new CustomLinearLayoutManager(this);
        // Scrolling is switched off on both lists, which are hosted inside scrollView once the
        // content view is added at the end of onCreate.
        locationDisableScrollLayoutManager.setScrollEnabled(false);
        locationRecyclerView = signInfoContentView.locationList;
        locationRecyclerView.setLayoutManager(locationDisableScrollLayoutManager);
        locationRecyclerView.setAdapter(localRecyclerAdapter);

        //time relatedView
        timeRecyclerAdapter = new BaseRecyclerAdapter<FormFillData.NameProperty>(CheckBoxInfoItem.class, -1, null, this) {
            @Override
            public void bindView(SparseArrayViewHolder holder, FormFillData.NameProperty data, int position) {
                CheckBoxInfoItem checkBoxInfoItem = (CheckBoxInfoItem) holder.itemView;
                FreeTextView infoItem = checkBoxInfoItem.label;
                CheckBox checkBox = checkBoxInfoItem.checkBox;
                // Same pattern as the store rows, but with TimeTag and the time listener, so the
                // two selections are tracked apart.
                checkBox.setTag(new TimeTag(checkBoxInfoItem, data.getName()));
                checkBox.setOnClickListener(timeItemClickListener);
                infoItem.setText(data.getValue());
            }
        };
        if (activeInfoModel != null) {
            timeRecyclerAdapter.getData().addAll(activeInfoModel.fillData.getDurations());
        }
        timeDisableScrollLayoutManager = new CustomLinearLayoutManager(this);
        timeDisableScrollLayoutManager.setScrollEnabled(false);
        timeRecyclerView = signInfoContentView.timeList;
        timeRecyclerView.setLayoutManager(timeDisableScrollLayoutManager);
        timeRecyclerView.setAdapter(timeRecyclerAdapter);

        nameItem = signInfoContentView.nameItem;
        phoneItem = signInfoContentView.phoneItem;
        sexualItem = signInfoContentView.sexItem;
        // The bottom dialog reports the choice through male or female, which writes the label text
        // and the numeric sex code.
        sexualItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BottomSexDialog.showSexDialog(SignInfoActivity.this, new BottomSexDialog.GenderSelectListener() {

                    @Override
                    public void male(String male) {
                        if (sexualItem != null) {
                            sexualItem.hintText.setText(male);
                        }
                        signUpSexual = 1;
                    }

                    @Override
                    public void female(String female) {
                        if (sexualItem != null) {
                            sexualItem.hintText.setText(female);
                        }
                        signUpSexual = 2;
                    }
                });
            }
        });

        birthdayItem = signInfoContentView.birthdayItem;
        birthdayItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at year 1990, month index 5, day 1; month indexes are
                // zero-based, so index 5 is the sixth month.
                DatePickerDialog datePickerDialog = new DatePickerDialog(SignInfoActivity.this, R.style.DatePicker, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (birthdayItem != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, dayOfMonth);

                            // Calendar months are also zero-based, so index 0 is written as 01;
                            // the formatted text is both shown on the item and stored in
                            // signUpBirthday.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String date = format.format(calendar.getTime());

                            birthdayItem.hintText.setText(date);
                            signUpBirthday = date;
                        }
                    }
                }, 1990, 5, 1);
                datePickerDialog.show();
            }
        });

        workItem = signInfoContentView.worksItem;
        workItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is read here; workModel is filled only when a new intent reaches
                // onNewIntent.
                SingEventSelectWorkActivity.startSingEventSelectSongActivity(SignInfoActivity.this,
                        singEventModel, singEventSignData);
            }
        });

        songEditText_1 = signInfoContentView.firstSongInput;
        songEditText_2 = signInfoContentView.secondSongInput;
        songEditText_3 = signInfoContentView.thirdSongInput;

        singInfoLayout = signInfoContentView.songSection;
        // The song inputs are shown only for offline sign-up, matching the only case in which
        // checkOfflineInfo reads them.
        singInfoLayout.setVisibility(isJoinOffLine ? View.VISIBLE : View.GONE);

        confirmBtn = signInfoContentView.submitButton;
        // setViewClick turns button taps into an Observable; the subscription is added to
        // compositeSubscription below.
        Subscription rxClickSubscription = setViewClick(confirmBtn)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Checks run in this order: missing event id, already applied, request in
                        // flight, then field validation; only the last path sends a request.
                        if (activeInfoModel != null && !TextUtils.isEmpty(activeInfoModel.aid)) {
                            if (activeInfoModel != null && activeInfoModel.isApply) {
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                        getString(R.string.app_tip), "亲，您已完成报名", getString(R.string.confirm))
                                        .show(getSupportFragmentManager(), "");
                                // Calling onCompleted here only runs this observer's empty method
                                // and does not end the subscription, so later taps still reach
                                // onNext.
                                onCompleted();
                                return;
                            }
                            if (isSingUpApiCall) {
                                onCompleted();
                                return;
                            }
                            // Both checks run before branching, so the name, phone and, when
                            // offline, song texts are copied into fields even when a dialog is
                            // shown instead of a request.
                            boolean isOnlineInfoSuccess = checkOnlineInfo();
                            boolean isOfflineInfoSuccess = isJoinOffLine ? checkOfflineInfo() : true;
                            if (!isOnlineInfoSuccess) {
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                        getString(R.string.app_tip), "线上报名资讯尚未完成", getString(R.string.confirm))
                                        .show(getSupportFragmentManager(), "");
                                onCompleted();
                            } else if (!isOfflineInfoSuccess) {
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                        getString(R.string.app_tip), "线下海选报名资讯尚未完成", getString(R.string.confirm))
                                        .show(getSupportFragmentManager(), "");
                                onCompleted();
                            } else {
                                // When offline, storeCode is non-empty here because
                                // checkOfflineInfo passed; a time choice is optional and goes out
                                // as null when no time row is checked, and both values are null
                                // for online-only sign-up.
                                Integer storeId = isJoinOffLine ? Integer.valueOf(storeCode) : null;
                                Integer duration = isJoinOffLine && !TextUtils.isEmpty(timeCode) ? Integer.valueOf(timeCode) : null;
                                presenter.submitSignUp(activeInfoModel.aid, workModel.wid, signUpName, signUpPhone, signUpSexual, signUpBirthday,
                                        isJoinOffLine, storeId, duration,
                                        songName_1, songName_2, songName_3);
                                // Set after the request is started; the presenter's success and
                                // error callbacks are the only places that clear it.
                                isSingUpApiCall = true;
                                onCompleted();
                            }
                        } else {
                            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                    getString(R.string.app_tip), "无法取得比赛资讯", getString(R.string.confirm))
                                    .show(getSupportFragmentManager(), "");
                            onCompleted();
                        }
                    }
                });
        compositeSubscription.add(rxClickSubscription);

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The content view is attached only after all of its parts are wired.
        scrollView.addView(signInfoContentView);
    }

    /**
     * Takes the work from the new intent and removes that extra from the activity's stored intent.
     * A new bundle without the extra sets workModel to null, while an intent with no extras leaves
     * it unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            workModel = bundle.getParcelable(BUNDLE_WORK_DATA_KEY);
            getIntent().removeExtra(BUNDLE_WORK_DATA_KEY);
        }
        // Shows the chosen work's mname on the work item.
        if (workModel != null && workItem != null) {
            workItem.hintText.setText(workModel.mname);
        }
    }

    /**
     * Releases the content view and both adapters, clears the views through ViewUtils, and nulls
     * the listeners, models and form strings.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        //root view
        ViewUtils.clearViews(new View[]{coordinatorLayout, leftBtn, leftText,
                titleText, scrollView});


        if (signInfoContentView != null) {
            signInfoContentView.release();
        }
        signInfoContentView = null;

        ViewUtils.clearViews(new View[]{locationRecyclerView, preLocationCheckBoxInfoItem, singInfoLayout,
                nameItem, phoneItem, sexualItem, birthdayItem, workItem});
        locationItemClickListener = null;
        locationDisableScrollLayoutManager = null;
        if (localRecyclerAdapter != null) {
            localRecyclerAdapter.release();
        }
        localRecyclerAdapter = null;


        ViewUtils.clearViews(new View[]{preTimeCheckBoxInfoItem, timeRecyclerView, singInfoLayout,
                nameItem, phoneItem, sexualItem, birthdayItem, workItem});
        timeItemClickListener = null;
        timeDisableScrollLayoutManager = null;
        if (timeRecyclerAdapter != null) {
            timeRecyclerAdapter.release();
        }
        timeRecyclerAdapter = null;

        ViewUtils.clearViews(new View[]{songEditText_1, songEditText_2,
                songEditText_3, confirmBtn});
        singEventModel = null;
        singEventSignData = null;
        activeInfoModel = null;
        workModel = null;
        signUpName = null;
        signUpPhone = null;
        signUpBirthday = null;
        storeCode = null;
        timeCode = null;
        songName_1 = null;
        songName_2 = null;
        songName_3 = null;
    }

    /**
     * Clears the in-flight flag and sets isApply so further taps only show the already-applied
     * dialog. It then relabels the button and notifies the observer registered under
     * ruleInfoActivityObserverKey with update type 0 and a success flag.
     */
    @Override
    public void querySignUpSuccess() {
        isSingUpApiCall = false;
        activeInfoModel.isApply = true;
        if (confirmBtn != null) {
            confirmBtn.setText("完成报名");
        }
        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getString(R.string.app_tip), "亲，您已完成报名", getString(R.string.confirm))
                .show(getSupportFragmentManager(), "");
        Bundle bundle = new Bundle();
        bundle.putInt("bundleUpdateType", 0);
        bundle.putBoolean("bundleSingUpSuccessKey", true);
        ObserverManager.getInstance().notify("ruleInfoActivityObserverKey", this, bundle);
    }

    /**
     * Clears the in-flight flag so the user can submit again, then passes the code and message to
     * handErrorCode along with coordinatorLayout.
     */
    @Override
    public void querySignUpError(int errCode, String errMsg) {
        isSingUpApiCall = false;
        handErrorCode(coordinatorLayout, errCode, errMsg);
    }

    /**
     * Keeps the store list single-choice and lets a second tap deselect. With A checked, tapping B
     * unchecks A, checks B and sets storeCode to B's code; tapping A again leaves none checked and
     * storeCode empty. The explicit setChecked calls override the state the CheckBox toggled by
     * itself on the click.
     */
    private void changeLocationCheckItemStatus(CheckBoxInfoItem checkBoxInfoItem, String code) {
        if (preLocationCheckBoxInfoItem != null) {
            preLocationCheckBoxInfoItem.checkBox.setChecked(false);
        }
        if (preLocationCheckBoxInfoItem != checkBoxInfoItem) {
            checkBoxInfoItem.checkBox.setChecked(true);
            storeCode = code;
            preLocationCheckBoxInfoItem = checkBoxInfoItem;
        } else {
            preLocationCheckBoxInfoItem = null;
            storeCode = "";
        }
    }

    /**
     * Applies the same toggle rule as the store list, but to timeCode and preTimeCheckBoxInfoItem.
     */
    private void changeTimeCheckItemStatus(CheckBoxInfoItem checkBoxInfoItem, String code) {
        if (preTimeCheckBoxInfoItem != null) {
            preTimeCheckBoxInfoItem.checkBox.setChecked(false);
        }
        if (checkBoxInfoItem != preTimeCheckBoxInfoItem) {
            checkBoxInfoItem.checkBox.setChecked(true);
            preTimeCheckBoxInfoItem = checkBoxInfoItem;
            timeCode = code;
        } else {
            preTimeCheckBoxInfoItem = null;
            timeCode = "";
        }
    }

    /**
     * Tag stored on each store checkbox; it pairs the row view with its entry name so a single
     * listener can serve every row.
     */
    private class LocationTag {
        public CheckBoxInfoItem item;
        public String name = "";

        public LocationTag(CheckBoxInfoItem item, String name) {
            this.item = item;
            this.name = name;
        }
    }

    /**
     * Tag for time rows; a separate class lets the time listener reject tags from the store list.
     */
    private class TimeTag {
        public CheckBoxInfoItem item;
        public String name = "";

        public TimeTag(CheckBoxInfoItem item, String name) {
            this.item = item;
            this.name = name;
        }
    }

    private class LocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // The instanceof test makes this listener ignore any view not tagged with a
            // LocationTag.
            if (object != null && object instanceof LocationTag) {
                changeLocationCheckItemStatus(((LocationTag) object).item, ((LocationTag) object).name);
            }
        }
    }

    private class TimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // Likewise reacts only to views tagged with a TimeTag.
            if (object != null && object instanceof TimeTag) {
                changeTimeCheckItemStatus(((TimeTag) object).item, ((TimeTag) object).name);
            }
        }
    }

    /**
     * Also copies the name and phone inputs into the fields that are sent; birthday, sex and work
     * were already stored by their pickers. Returns false when either input item is null.
     */
    private boolean checkOnlineInfo() {
        if (nameItem != null && phoneItem != null) {
            signUpName = nameItem.inputField.getText().toString();
            signUpPhone = phoneItem.inputField.getText().toString();
            if (!TextUtils.isEmpty(signUpName) &&
                    !TextUtils.isEmpty(signUpPhone) &&
                    !TextUtils.isEmpty(signUpBirthday) &&
                    signUpSexual != -1 &&
                    workModel != null) return true;
        }

        return false;
    }

    /**
     * Only a chosen store is required offline. Songs are not checked; like checkOnlineInfo, this
     * copies them into the fields sent.
     */
    private boolean checkOfflineInfo() {
        // If any of the three inputs is null, the song fields keep their earlier values.
        if (songEditText_1 != null && songEditText_2 != null && songEditText_3 != null) {
            songName_1 = songEditText_1.getText().toString();
            songName_2 = songEditText_2.getText().toString();
            songName_3 = songEditText_3.getText().toString();
        }
        return !TextUtils.isEmpty(storeCode);
    }
}
