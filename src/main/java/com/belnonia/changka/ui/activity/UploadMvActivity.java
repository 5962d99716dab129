/*
 * Collects a booking form (name, phone, store, date, time) for a local recording, uploads the
 * recording file through the Qiniu UploadManager, submits the booking, and then drives payment.
 * onCreate wires every input to an Rx stream that sets one check flag and calls checkUploadInfo,
 * which enables the submit button only when all five flags hold. Tapping submit with no work id
 * asks the presenter for upload info. getUploadInfoSuccess then puts the file, and on success
 * calls uploadKtv, whose uploadKTVSuccess callback stores the work id, locks the form and may
 * request pay info. The pay button opens PaymentVIewFragment, and the payment result comes back
 * through notifyChange under OBSERVER_UPLOAD_KEY. The flags isGetUploadToken, isUploading and
 * isGeneratePayInfo keep repeated taps from restarting a pending request, and a single
 * showInfoDialog field holds the progress dialog that each stage replaces or dismisses.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.IWorkModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.StoreModel;
import com.belnonia.changka.presenter.impl.UploadPresenterImpl2;
import com.belnonia.changka.ui.fragment.PaymentVIewFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.item.BookInfoTimeItem;
import com.belnonia.changka.ui.item.UploadKTVItem;
import com.belnonia.changka.ui.layout.UploadMvLayout;
import com.belnonia.changka.ui.view.PickView.SelectDialog;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.PhoneUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Acts as the presenter's view, so every server result arrives through the StoreUploadView
 * callbacks below, and as an ObserverManager observer so it can receive the payment outcome.
 */
public class UploadMvActivity extends BaseActivity implements StoreUploadView, ObserverManager.IObserver {

    private UploadMvLayout mUploadMvLayout;
    private CoordinatorLayout coordinatorLayout;
    private TextView titleText;
    private TextView leftText;
    private Button leftBtn;
    private FreeTextView songNameText;
    private UploadKTVItem nameItem;
    private UploadKTVItem phoneItem;
    private UploadKTVItem storeItem;
    private BookInfoTimeItem startDateItem;
    private BookInfoTimeItem startTimeItem;
    private FreeTextButton uploadKtvBtn;
    private Button payBtn;

    /**
     * Presenter that performs the store, upload-info, booking and pay-info requests; it was built
     * with this activity, so its results come back as the callbacks defined in this class.
     */
    private UploadPresenterImpl2 iUploadMvActivity;
    /**
     * Used twice: as the registration key with ObserverManager and as the key handed to
     * PaymentVIewFragment; notifyChange ignores any notification whose key differs.
     */
    private final String OBSERVER_UPLOAD_KEY = "observerUploadKey";
    /**
     * Passed unchanged both to generatePayInfo and to PaymentVIewFragment, so the order created
     * and the order paid share one type.
     */
    private final int ORDER_TYPE = 2;

    /**
     * The one tracked info dialog; code that shows a new progress dialog first dismisses the
     * previous one here, and result callbacks dismiss it and set it to null.
     */
    private ShowInfoDialog showInfoDialog;
    /**
     * While true, a tap on the store row retries the store-list request instead of opening the
     * picker; only a non-empty getStoreInfoSuccess clears it.
     */
    private boolean isGetStoreListError = false;
    private boolean isUploading = false;
    private boolean isGeneratePayInfo = false;
    private boolean isPaySuccess = false;
    /**
     * Empty until uploadKTVSuccess; the submit click handler uses its emptiness to choose between
     * the upload path and the pay-info path.
     */
    private String uploadKtvWorkId = "";

    private LocalRecordBean mLocalRecordBean;
    private com.qiniu.android.storage.UploadManager uploadManager;
    /**
     * Set by generatePayInfoSuccess and passed to PaymentVIewFragment when the pay button is
     * tapped.
     */
    private String orderNumber = "";
    /**
     * storeNameList, storeAddressList and storeList are filled together in the same order, so the
     * index that SelectDialog returns for a name also finds the matching StoreModel.
     */
    private ArrayList<String> storeNameList = new ArrayList<>();
    private ArrayList<String> storeAddressList = new ArrayList<>();
    private ArrayList<StoreModel> storeList = new ArrayList<>();
    private StoreModel mCurrentSelectStore = null;
    /**
     * Booking record built up step by step (song name, user, phone, store, time, order number,
     * paid state) and passed to BookingDetailActivity once payment has succeeded.
     */
    private IWorkModel fakeIWorkModel = new IWorkModel();
    private static final String BUNDLE_LOCAL_RECORD_KEY = "bundleLocalRecordKey";

    private AppPrefs appPreference;
    /**
     * The five check flags are each written by one input's listener; checkUploadInfo requires all
     * of them to be true before the submit button is enabled.
     */
    private boolean checkName;
    private boolean checkPhone;
    private boolean checkStore;
    private boolean checkDate;
    private boolean checkTime;
    /**
     * True from the upload-info request until its success or error callback, so a second tap shows
     * a waiting dialog instead of sending a duplicate request.
     */
    private boolean isGetUploadToken = false;

    /**
     * Read by the upload's cancellation signal; onDestroy sets it so an upload still in progress
     * stops after the screen is gone.
     */
    private boolean cancelUpload = false;


    /**
     * The recording bean goes in as a parcelable extra under BUNDLE_LOCAL_RECORD_KEY; onCreate
     * reads it back from the same key.
     */
    public static void startUploadMvActivity(Activity activity, LocalRecordBean localRecordBean) {
        Intent intent = new Intent();
        intent.setClass(activity, UploadMvActivity.class);
        intent.putExtra(BUNDLE_LOCAL_RECORD_KEY, localRecordBean);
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
        // With no intent, no extras or no bean, mLocalRecordBean stays null; the header is then
        // left blank and the upload path shows a "can not get work info" dialog.
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mLocalRecordBean = bundle.getParcelable(BUNDLE_LOCAL_RECORD_KEY);
            }
        }
        uploadManager = new com.qiniu.android.storage.UploadManager();
        ObserverManager.getInstance().addObserver(OBSERVER_UPLOAD_KEY, this);
        appPreference = new AppPrefs();
        iUploadMvActivity = new UploadPresenterImpl2(this);
        mUploadMvLayout = new UploadMvLayout(this);
        setContentView(mUploadMvLayout);
        coordinatorLayout = mUploadMvLayout.coordinatorLayout;
        titleText = mUploadMvLayout.titleText;
        titleText.setText(getResources().getString(R.string.upload_to_ktv_store));
        leftText = mUploadMvLayout.leftText;
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftBtn = mUploadMvLayout.leftButton;
        // The back button finishes the activity on its first click.
        addCompositeSubscription(setViewClick(leftBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                finish();
                onCompleted();
            }
        }));
        songNameText = mUploadMvLayout.headerText;
        if (mLocalRecordBean != null) {
            songNameText.setText(String.format("%s - %s", mLocalRecordBean.singerName, mLocalRecordBean.songName));
            // The song name is copied now because the booking record needs it later and no other
            // step sets it.
            fakeIWorkModel.mname = mLocalRecordBean.songName;
        }
        nameItem = mUploadMvLayout.roomNameItem;

        // A name counts as valid when its trimmed text is non-empty, so input made only of spaces
        // keeps checkName false.
        addCompositeSubscription(com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(nameItem.inputField).map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent textChangeEvent) {
                if (nameItem != null && nameItem.inputField != null) {
                    final String name = nameItem.inputField.getText().toString().trim();
                    return !TextUtils.isEmpty(name);
                } else {
                    return false;
                }
            }
        }).onErrorReturn(new Func1<Throwable, Boolean>() {
            @Override
            public Boolean call(Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        checkName = false;
                    }

                    @Override
                    public void onNext(Boolean isNameValid) {
                        checkName = isNameValid;
                        checkUploadInfo();
                    }
                }));

        // The saved name is filled in after the subscription exists, so the resulting text-change
        // event runs the validity check and sets checkName.
        if (appPreference.getUserName() != null && appPreference.getUserName().length() > 0) {
            nameItem.inputField.setText(appPreference.getUserName());
        }

        phoneItem = mUploadMvLayout.phoneItem;

        // A phone number is valid only when it is non-empty and PhoneUtils.isValidPhone accepts
        // it; unlike the name, it is not trimmed first.
        addCompositeSubscription(com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(phoneItem.inputField).map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent textChangeEvent) {
                final String phone = phoneItem.inputField.getText().toString();
                final boolean notEmpty = !TextUtils.isEmpty(phone);
                final boolean validPhone = PhoneUtils.isValidPhone(phone);
                return notEmpty && validPhone;
            }
        }).onErrorReturn(new Func1<Throwable, Boolean>() {
            @Override
            public Boolean call(Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        checkPhone = false;
                    }

                    @Override
                    public void onNext(Boolean isPhoneValid) {
                        checkPhone = isPhoneValid;
                        checkUploadInfo();
                    }
                }));

        // The saved phone number is prefilled after subscribing, so checkPhone is set from it at
        // once.
        if (appPreference.getUserPhone() != null && appPreference.getUserPhone().length() > 0) {
            phoneItem.inputField.setText(appPreference.getUserPhone());
        }

        storeItem = mUploadMvLayout.storeItem;
        addCompositeSubscription(setViewClick(storeItem).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // After a failed store load, the tap resends the request with the same location
                // and the same arguments as the first load at the end of onCreate.
                if (isGetStoreListError) {
                    if (iUploadMvActivity != null) {
                        iUploadMvActivity.loadStoreInfo(null, ChangKaApplication.getInstance().longitude, ChangKaApplication.getInstance().latitude, 0, 100);
                    }
                } else {
                    // The picker shows names with their addresses; the chosen index later selects
                    // from storeList, which relies on the three lists staying in step.
                    if (storeNameList != null && storeNameList.size() != 0) {
                        final SelectDialog selectDialog = SelectDialog.newInstance(storeNameList, storeAddressList);
                        selectDialog.setDataSelectListener(new SelectDialog.DataSelectListener() {
                            @Override
                            public void onDataSelected(String selectContent, int selectIndex) {
                                if (storeItem != null) {
                                    storeItem.valueText.setText(selectContent);
                                    // A null selection or index -1 clears checkStore; otherwise
                                    // the chosen StoreModel becomes the store that is booked.
                                    if (selectContent != null && selectIndex != -1 && storeList != null) {
                                        mCurrentSelectStore = storeList.get(selectIndex);
                                        checkStore = true;
                                    } else {
                                        checkStore = false;
                                    }
                                    checkUploadInfo();
                                }
                            }
                        });
                        selectDialog.show(getSupportFragmentManager(), "");
                    } else {
                        // An empty store list with no recorded error only shows a toast; nothing
                        // is reloaded.
                        ToastUtils.showToast(UploadMvActivity.this.getString(R.string.can_not_get_store_list));
                    }
                }
            }
        }));

        // The date row comes from the layout's startTimeItem, and the time row below comes from
        // its endTimeItem.
        startDateItem = mUploadMvLayout.startTimeItem;
        addCompositeSubscription(setViewClick(startDateItem).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                openDatePicker(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (startDateItem != null) {
                            // The date is stored as yyyy-MM-dd text, which uploadKtv and
                            // uploadKTVSuccess later join with the time text.
                            final String res = selectDateString(year, monthOfYear, dayOfMonth);
                            startDateItem.inputText.setText(res);
                            // The text was set just above, so checkDate becomes false only when
                            // the formatted string is empty.
                            if (startDateItem.inputText.getText() != null && startDateItem.inputText.getText().length() != 0) {
                                checkDate = true;
                            } else {
                                checkDate = false;
                            }
                            checkUploadInfo();
                        }
                    }
                });
                onCompleted();
            }
        }));
        startTimeItem = mUploadMvLayout.endTimeItem;
        addCompositeSubscription(setViewClick(startTimeItem).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                openTimePicker(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (startTimeItem != null) {
                            // The time is stored as HH:mm text; with the date it forms the
                            // "yyyy-MM-dd HH:mm" string that uploadKTVSuccess parses.
                            final String res = selectTimeString(hourOfDay, minute);
                            startTimeItem.inputText.setText(res);
                            if (startTimeItem.inputText.getText() != null && startTimeItem.inputText.getText().length() != 0) {
                                checkTime = true;
                            } else {
                                checkTime = false;
                            }
                            checkUploadInfo();
                        }
                    }
                });
                onCompleted();
            }
        }));
        uploadKtvBtn = mUploadMvLayout.storeButton;
        // The button starts disabled; only checkUploadInfo turns it on.
        uploadKtvBtn.setEnabled(false);
        addCompositeSubscription(setViewClick(uploadKtvBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // An empty work id means no booking has been submitted yet, so this tap belongs to
                // the upload stage; otherwise it belongs to the payment stage.
                if (uploadKtvWorkId.length() == 0) {
                    // A pending upload-info request or a running upload each get a "please wait"
                    // dialog, so a second tap never starts a second upload.
                    if (isGetUploadToken) {
                        if (showInfoDialog != null) {
                            showInfoDialog.dismissAllowingStateLoss();
                        }
                        showInfoDialog = null;
                        showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, UploadMvActivity.this.getResources().getString(R.string.app_tip), getResources().getString(R.string.getting_info), UploadMvActivity.this.getResources().getString(R.string.confirm));
                        showInfoDialog.show(getSupportFragmentManager(), "");
                    } else if (isUploading) {
                        if (showInfoDialog != null) {
                            showInfoDialog.dismissAllowingStateLoss();
                        }
                        showInfoDialog = null;
                        showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, UploadMvActivity.this.getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_my_work), UploadMvActivity.this.getResources().getString(R.string.confirm));
                        showInfoDialog.show(getSupportFragmentManager(), "");
                    } else if (iUploadMvActivity != null && mLocalRecordBean != null) {
                        // The flag is set before the request goes out, so any tap before the reply
                        // takes the waiting branch above.
                        isGetUploadToken = true;
                        iUploadMvActivity.loadPreUploadInfo(4, "mp4");
                    } else {
                        ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, UploadMvActivity.this.getResources().getString(R.string.app_tip), getResources().getString(R.string.can_not_get_work_info), UploadMvActivity.this.getResources().getString(R.string.confirm));
                        showInfoDialog.show(getSupportFragmentManager(), "");
                    }
                } else {
                    // In the payment stage, a pending pay-info request shows a wait dialog;
                    // otherwise the request is sent again, as happens after generatePayInfoError
                    // has cleared the flag.
                    if (isGeneratePayInfo) {
                        if (showInfoDialog != null) {
                            showInfoDialog.dismissAllowingStateLoss();
                            showInfoDialog = null;
                        }
                        showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.generate_pay_info_ing), getResources().getString(R.string.confirm));
                        showInfoDialog.show(getSupportFragmentManager(), "");
                    } else {
                        if (iUploadMvActivity != null) {
                            iUploadMvActivity.generatePayInfo(ORDER_TYPE, uploadKtvWorkId);
                            isGeneratePayInfo = true;
                        }
                    }
                }
            }
        }));
        payBtn = mUploadMvLayout.payButton;
        addCompositeSubscription(setViewClick(payBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Once payment has succeeded, the button opens the booking details for the
                // built-up record; before that it opens the payment sheet for orderNumber, whose
                // result returns through notifyChange.
                if (isPaySuccess && fakeIWorkModel != null) {
                    BookingDetailActivity.startBookingDetailActivityTypeBooingMV(UploadMvActivity.this, fakeIWorkModel);
                } else {
                    PaymentVIewFragment.newInstance(null, orderNumber, OBSERVER_UPLOAD_KEY, ORDER_TYPE).show(getSupportFragmentManager(), "");
                }
                onCompleted();
            }
        }));
        if (iUploadMvActivity != null) {
            // The first store-list load starts at creation, using the device location held by the
            // application object.
            iUploadMvActivity.loadStoreInfo(null, ChangKaApplication.getInstance().longitude, ChangKaApplication.getInstance().latitude, 0, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; the flag only needs to be set before the upload's next
        // cancellation check.
        cancelUpload = true;
    }

    @Override
    public void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> preUploadInfoModelArrayList) {
        // A missing bean or a missing file clears isGetUploadToken, so the next tap can request
        // upload info again.
        if (mLocalRecordBean == null) {
            DebugLog.debug("RECORD BEAN NOT EXIST");
            ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.can_not_get_work_info), getResources().getString(R.string.confirm));
            showInfoDialog.show(getSupportFragmentManager(), "");
            isGetUploadToken = false;
        } else {
            final File file = new File(mLocalRecordBean.filePath);
            if (!file.exists()) {
                DebugLog.debug("FILE NOT EXIST");
                final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.can_not_get_work_info), getResources().getString(R.string.confirm));
                showInfoDialog.show(getSupportFragmentManager(), "");
                isGetUploadToken = false;
            } else {
                if (showInfoDialog != null) {
                    showInfoDialog.dismissAllowingStateLoss();
                }
                showInfoDialog = null;
                showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, UploadMvActivity.this.getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_my_work), getResources().getString(R.string.confirm));
                showInfoDialog.show(getSupportFragmentManager(), "");
                // The options only log progress and return cancelUpload from the cancellation
                // check; the remaining arguments are null or false.
                final com.qiniu.android.storage.UploadOptions options = new com.qiniu.android.storage.UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        DebugLog.debug("Upload Percent : " + percent);
                    }
                }, new com.qiniu.android.storage.UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelUpload;
                    }
                });
                // Only the first entry is used; an empty list throws IndexOutOfBoundsException
                // here.
                final String key = preUploadInfoModelArrayList.get(0).key;
                final String uploadUrl = preUploadInfoModelArrayList.get(0).uploadToken;
                // The state moves from waiting for upload info to uploading before put is called,
                // so taps made while the file is sending show the uploading dialog.
                isUploading = true;
                isGetUploadToken = false;
                uploadManager.put(file, key, uploadUrl, new com.qiniu.android.storage.UpCompletionHandler() {
                    @Override
                    public void complete(String uploadedKey, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        // After a successful put, the booking is submitted with the same key the
                        // file was stored under, but only while the activity is not finishing and
                        // a store has been chosen.
                        if (info.isOK()) {
                            if (!isFinishing() && nameItem != null && phoneItem != null && startDateItem != null && startTimeItem != null && mCurrentSelectStore != null && mLocalRecordBean != null) {
                                final String name = nameItem.inputField.getText().toString();
                                final String phone = phoneItem.inputField.getText().toString();
                                final String storeId = mCurrentSelectStore.storeId;
                                // The date and time are joined with one space, in the same form
                                // that uploadKTVSuccess parses.
                                final String storeTime = startDateItem.inputText.getText() + " " + startTimeItem.inputText.getText();
                                if (iUploadMvActivity != null) {
                                    iUploadMvActivity.uploadKtv(key, mLocalRecordBean.musicId, name, phone, storeId, storeTime);
                                }
                            }
                        } else {
                            // When the put fails, the failure dialog is shown and isUploading is
                            // cleared, so with an empty work id the next tap starts again from the
                            // upload-info request.
                            if (!isFinishing()) {
                                if (showInfoDialog != null) {
                                    showInfoDialog.dismissAllowingStateLoss();
                                }
                                final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.upload_file_fail), getResources().getString(R.string.confirm));
                                showInfoDialog.show(getSupportFragmentManager(), "");
                                isUploading = false;
                            }
                        }
                    }
                }, options);
            }
        }
    }

    @Override
    public void getUploadInfoError(int errorCode, String errorMessage) {
        DebugLog.debug("GET UPLOAD INFO ERROR : " + errorMessage);
        handErrorCode(coordinatorLayout, errorCode, errorMessage);
        isGetUploadToken = false;
    }

    @Override
    public void getStoreInfoSuccess(ArrayList<StoreModel> storeModelArrayList) {
        if (storeModelArrayList != null && storeModelArrayList.size() != 0) {
            if (storeList != null && storeList.size() != 0) {
                storeList.clear();
            }
            storeNameList.clear();
            storeAddressList.clear();
            storeList.addAll(storeModelArrayList);
            for (StoreModel storeModel : storeModelArrayList) {
                storeNameList.add(storeModel.name);
                storeAddressList.add(storeModel.address);
            }
            isGetStoreListError = false;
            if (showInfoDialog != null) {
                showInfoDialog.dismissAllowingStateLoss();
                showInfoDialog = null;
            }
        }
    }

    @Override
    public void getStoreInfoError(int errorCode, String errorMessage) {
        DebugLog.debug("GET STORE LIST ERROR : " + errorMessage);
        handErrorCode(coordinatorLayout, errorCode, errorMessage);
        isGetStoreListError = true;
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
            showInfoDialog = null;
        }
    }

    @Override
    public void uploadKTVSuccess(String workId, boolean needPay) {
        this.uploadKtvWorkId = workId;
        if (mUploadMvLayout != null) {
            mUploadMvLayout.setStoreButtonToPay();
        }
        if (nameItem != null) {
            nameItem.inputField.setFocusable(false);
            nameItem.setEnabled(false);
            if (fakeIWorkModel != null) {
                fakeIWorkModel.uname = nameItem.inputField.getText().toString();
            }
        }
        if (phoneItem != null) {
            phoneItem.inputField.setFocusable(false);
            phoneItem.setEnabled(false);
            if (fakeIWorkModel != null) {
                fakeIWorkModel.phone = phoneItem.inputField.getText().toString();
            }
        }
        if (storeItem != null) {
            storeItem.setEnabled(false);
            if (fakeIWorkModel != null) {
                fakeIWorkModel.storeName = storeItem.valueText.getText().toString();
            }
        }
        String startDateStr = "";
        if (startDateItem != null) {
            startDateItem.setEnabled(false);
            startDateStr = startDateItem.inputText.getText().toString();
        }
        String startTimeStr = "";
        if (startTimeItem != null) {
            startTimeItem.setEnabled(false);
            startTimeStr = startTimeItem.inputText.getText().toString();
        }
        if (appPreference != null && nameItem != null && phoneItem != null) {
            // The name and phone are saved only after a successful booking, which is why onCreate
            // can prefill them on the next visit.
            appPreference.setUserName(nameItem.inputField.getText().toString());
            appPreference.setUserPhone(phoneItem.inputField.getText().toString());
        }
        if (fakeIWorkModel != null) {
            final String dateText = startDateStr + " " + startTimeStr;
            // The pattern matches the joined output of selectDateString and selectTimeString, for
            // example "Y-01-05 09:05"; the date is parsed in the default time zone.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                final Date date = format.parse(dateText);
                final long time = date.getTime();
                fakeIWorkModel.createTime = time;
                fakeIWorkModel.onlineTime = time;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (mCurrentSelectStore != null) {
                // The selected StoreModel overrides the store name that was copied from the row
                // text above, and it also provides the address and cover.
                fakeIWorkModel.storeName = mCurrentSelectStore.name;
                fakeIWorkModel.storeAddr = mCurrentSelectStore.address;
                fakeIWorkModel.storeCoverUrl = mCurrentSelectStore.coverUrl;
            }
        }
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
            showInfoDialog = null;
        }
        // When payment is needed, pay info is requested and a wait dialog is shown; otherwise the
        // work counts as paid at once and the pay button opens the details.
        if (needPay) {
            if (iUploadMvActivity != null) {
                iUploadMvActivity.generatePayInfo(ORDER_TYPE, uploadKtvWorkId);
                isGeneratePayInfo = true;
                showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.generate_pay_info_ing), getResources().getString(R.string.confirm));
                showInfoDialog.show(getSupportFragmentManager(), "");
            }
        } else {
            if (mUploadMvLayout != null) {
                mUploadMvLayout.showPayButton();
            }
            isPaySuccess = true;
            if (isPaySuccess && mUploadMvLayout != null) {
                mUploadMvLayout.setPayButtonToDetail();
                if (fakeIWorkModel != null) {
                    fakeIWorkModel.isPaid = isPaySuccess;
                }
            }
        }
        // isUploading is cleared only after every branch above, so the upload stays marked as
        // running until its booking result has been handled.
        isUploading = false;
    }

    @Override
    public void uploadKTVError(int errorCode, String errorMessge) {
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
            showInfoDialog = null;
        }
        DebugLog.debug("UPLOAD KTV ERROR : " + errorMessge);
        handErrorCode(coordinatorLayout, errorCode, errorMessge);
        isUploading = false;
    }

    @Override
    public void generatePayInfoSuccess(String orderNumber) {
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
            showInfoDialog = null;
        }
        isGeneratePayInfo = false;
        this.orderNumber = orderNumber;
        if (fakeIWorkModel != null) {
            fakeIWorkModel.orderNo = this.orderNumber;
        }
        if (mUploadMvLayout != null) {
            mUploadMvLayout.showPayButton();
        }
    }

    @Override
    public void generatePayInfoError(int errorCode, String errorMessage) {
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
            showInfoDialog = null;
        }
        DebugLog.debug("GENERATE PAY INFO ERROR : " + errorMessage);
        handErrorCode(coordinatorLayout, errorCode, errorMessage);
        isGeneratePayInfo = false;
    }

    @Override
    public void notifyChange(String s, Object o, Object arg) {
        if (arg != null) {
            if (arg != null && s.equalsIgnoreCase(OBSERVER_UPLOAD_KEY)) {
                final Bundle data = (Bundle) arg;
                // A false value only resets isPaySuccess; the pay button keeps its label and still
                // opens the payment sheet.
                isPaySuccess = (boolean) data.getBoolean("updatePreViewKey");
                if (isPaySuccess && mUploadMvLayout != null) {
                    mUploadMvLayout.setPayButtonToDetail();
                    if (fakeIWorkModel != null) {
                        fakeIWorkModel.isPaid = isPaySuccess;
                    }
                }
            }
        }
    }

    /**
     * Enables the submit button when all five check flags are true and disables it otherwise, and
     * returns the same result.
     */
    private boolean checkUploadInfo() {
        if (checkName && checkPhone && checkStore && checkDate && checkTime) {
            if (mUploadMvLayout != null) {
                mUploadMvLayout.setStoreEnabled(true);
            }
            return true;
        } else {
            if (mUploadMvLayout != null) {
                mUploadMvLayout.setStoreEnabled(false);
            }
            return false;
        }
    }

    /**
     * The picker starts at today's date but only allows days from four days ahead up to 23:59:59
     * on the last day of the month six months from now.
     */
    private void openDatePicker(final DatePickerDialog.OnDateSetListener onDateSetListener) {
        final DateTime dateTime = new DateTime();
        // Taking the start of the day makes the lower bound midnight, so the fourth day from today
        // is selectable for its whole length.
        final LocalDate now = dateTime.withTimeAtStartOfDay().toLocalDate();
        // Earliest selectable day is four days from today
        final LocalDate firstValidChooseDay = now.plusDays(4);
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.DatePicker,
                onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.getDatePicker().setMinDate(firstValidChooseDay.toDate().getTime());
        final int numSixMonth = 6;
        calendar.add(Calendar.MONTH, numSixMonth);
        // getActualMaximum is read after the six months are added, so it gives the length of the
        // target month, for example 30 for a 30-day month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        dateDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dateDialog.setCancelable(true);
        dateDialog.show();
    }

    /**
     * A 24-hour time picker that starts at the current time and sets no limits, so any hour and
     * minute can be chosen.
     */
    private void openTimePicker(final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        final Calendar calendar = Calendar.getInstance();
        final TimePickerDialog timeDialog = new TimePickerDialog(this, R.style.DatePicker,
                onTimeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
        timeDialog.setCancelable(true);
        timeDialog.show();
    }

    /**
     * DatePicker months count from zero, so one is added before padding; year Y, month 0, day 5
     * becomes "Y-01-05".
     */
    private String selectDateString(int year, int month, int day) {
        String monthString;
        if (month + 1 < 10) {
            monthString = "0" + String.valueOf(month + 1);
        } else {
            monthString = String.valueOf(month + 1);
        }
        String dayString;
        if (day < 10) {
            dayString = "0" + String.valueOf(day);
        } else {
            dayString = String.valueOf(day);
        }
        return String.valueOf(year) + "-" + monthString + "-" + dayString;
    }

    /**
     * Pads both parts to two digits, so hour 9 and minute 5 become "09:05".
     */
    private String selectTimeString(int hour, int minute) {
        final String hourString;
        if (hour < 10) {
            hourString = "0" + String.valueOf(hour);
        } else {
            hourString = String.valueOf(hour);
        }
        final String minuteString;
        if (minute < 10) {
            minuteString = "0" + String.valueOf(minute);
        } else {
            minuteString = String.valueOf(minute);
        }
        return hourString + ":" + minuteString;
    }
}
