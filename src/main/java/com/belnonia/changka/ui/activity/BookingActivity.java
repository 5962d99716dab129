/*
 * Runs a screen for booking a room at one store, passed in through the Intent, and then paying its
 * deposit. onCreate builds a location view, an info form and a pay view, and hosts them in one
 * vertical list. Each form input sets one of five readiness flags and then calls checkBookInfo,
 * which enables or disables the submit control. Submitting calls generateBookingOrder, which sends
 * the booking through the presenter. The presenter callbacks then create a payment order, launch
 * the chosen pay platform and receive its result through an AlipayHelper callback or through
 * notifyChange. On success, changeNextBtn sets isPaySuccess and locks the form, and from then on
 * the submit control opens the booking detail screen instead.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belnonia.changka.R;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.ResponseAddBookingModel;
import com.belnonia.changka.model.ResponsePaymentInfoModel;
import com.belnonia.changka.model.StoreBoxModel;
import com.belnonia.changka.model.StoreModel;
import com.belnonia.changka.presenter.impl.KtvBoxPresenterImpl;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.adapter.BookAdapter;
import com.belnonia.changka.ui.item.BookInfoItem;
import com.belnonia.changka.ui.item.BookInfoTimeItem;
import com.belnonia.changka.ui.item.BookInfoView;
import com.belnonia.changka.ui.item.BookLocationView;
import com.belnonia.changka.ui.item.BookPayView;
import com.belnonia.changka.ui.item.BookRoomItem;
import com.belnonia.changka.ui.layout.BookingLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.PhoneUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.pay.AlipayHelper;
import com.belnonia.changka.utils.pay.WeChatPayHelper;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Description : 預約包廂Activity
 * 需要帶入對應店家的資訊
 */

public class BookingActivity extends BaseActivity implements KtvBoxView, ObserverManager.IObserver {

    /**
     * startBookingActivity stores the StoreModel Parcelable under this key and onCreate reads it
     * back, so both sides must use the same constant.
     */
    private static final String BUNDLE_STORE_DATA_KEY = "storeDataKey";

    /**
     * onCreate registers this activity with ObserverManager under this id and onDestroy removes
     * it. notifyChange only handles notifications whose id matches it, compared ignoring case.
     */
    public static final String WEIXIN_PAY_RESPONSE_KEY = "weixinPayResponseKey";

    /**
     * Order type passed to createPaymentOrder when a booking response says payment is needed.
     */
    private final int PAYMENT_ORDER_TYPE = 1;
    /**
     * Values held by payPlatform; createPaymentOrderSuccess switches on them to choose which
     * payment helper runs.
     */
    public static final int PAY_PLATFORM_WEIXIN = 1; //(1 weixin; 2 alipay)
    public static final int PAY_PLATFORM_ALIPAY = 2; //(1 weixin; 2 alipay)

    /**
     * TopBar UI
     */

    private TopBarLayout mTopBarLayout;

    /**
     * Host for snackbars and for handErrorCode messages. Every use checks it for null, because
     * onDestroy releases it.
     */
    private CoordinatorLayout coordinatorLayout;

    private TextView leftText;

    private BookingLayout mBookingLayout;

    /**
     * ViewHolder
     */

    private BookLocationView mBookLocationView;

    private BookInfoView mBookInfoView;

    private BookPayView mBookPayView;

    private BaseRecyclerAdapter mBookRoomAdapter;

    /**
     * View
     */

    private RecyclerView mRecyclerView;

    private RecyclerView mRoomRecyclerView;

    private BookAdapter mBookAdapter;

    private FreeTextView storyLocationText;

    private FreeTextView storyAddressText;

    private FreeTextView distanceText;

    private FreeTextView moneyText;

    private FreeLayout weixinPayBtn;

    private FreeLayout aliPayBtn;

    private FreeLayout payMoneyBtn;

    private FreeLayout sexSelectLayout;

    /**
     * Tracks whether the gender popup is visible. The sexLayout click toggles it, and either
     * gender option clears it.
     */
    private boolean isSexLayoutShow;

    private BookInfoItem nameBookInfoItem;

    private BookInfoTimeItem startDateBookInfoTimeItem;

    private BookInfoTimeItem startTimeBookInfoTimeItem;

    private BookInfoTimeItem endDateBookInfoTimeItem;

    private BookInfoTimeItem endTimeBookInfoTimeItem;

    private BookInfoItem phoneBookInfoItem;

    /**
     * Lets only one room show as selected: a new room click first deselects the item stored here,
     * then stores the clicked item.
     */
    private BookRoomItem mPreClickView;//紀錄前一個點選的包廂

    /**
     * Reused buffer holding the start date string followed directly by the start time string, in
     * the shape simpleDateFormat parses. checkDate rebuilds it only when the start side changes.
     */
    private StringBuilder startTimeBuilder = new StringBuilder();

    private StringBuilder endTimeBuilder = new StringBuilder();

    /**
     * The pattern has no separator between day and hour because checkDate appends the time
     * straight after the date. For example, a date ending "-03-07" followed by "09:05" becomes
     * "...-03-0709:05".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm");

    /**
     * Last picked start date as "yyyy-MM-dd". The empty string means not picked yet, and checkDate
     * waits until all four date and time fields are non-empty.
     */
    private String startDate = "";

    private String startTime = "";

    private String endDate = "";

    private String endTime = "";

    /**
     * Written by the gender options and saved to preferences. generateBookingOrder reads the sex
     * from the label text instead of this field.
     */
    private boolean isManSelect = true;

    /**
     * bookNameAvailable through bookPaTypeSelect are the five flags checkBookInfo ANDs together.
     * Each input path sets its own flag and then recomputes readiness.
     */
    private boolean bookNameAvailable = false;

    private boolean bookTimeAvailable = false;

    private boolean bookPhoneAvailable = false;

    private boolean bookRoomAvailable = false; //選房間

    /**
     * Set true by either pay button, and also set true when the chosen room has a zero deposit. It
     * is set false when a room with a non-zero deposit is clicked, so the user must pick a
     * platform again.
     */
    private boolean bookPaTypeSelect = false;

    /**
     * Set only by changeNextBtn. Once true, room clicks and pay-button clicks are ignored and the
     * submit control opens the booking detail screen.
     */
    private boolean isPaySuccess = false;

    /**
     * Set just before generateBookingOrder. The booking, payment-order and payment failure paths
     * clear it, while success paths leave it set.
     */
    private boolean isApiCalling = false;

    /**
     * Filled from the booking response. It is then used for createPaymentOrder and passed to the
     * detail screen.
     */
    private String bookingId = "";

    /**
     * Set by a room click together with bookRoomAvailable. Because submitting requires that flag,
     * this field is non-null by the time generateBookingOrder reads its boxId.
     */
    private StoreBoxModel currentStoreBoxModel;

    /**
     * -1 until a pay button is clicked. createPaymentOrderSuccess starts no payment for any value
     * other than the two platform constants.
     */
    private int payPlatform = -1;

    private StoreModel mStoreModel = null;

    private AppPrefs appPreference;

    /**
     * Created lazily on the first Weixin payment and released in onDestroy.
     */
    private WeChatPayHelper weixinPayUtils;

    /**
     * Bound to the main looper so Alipay callbacks can post their UI work onto the UI thread,
     * whatever thread the helper calls them on. onDestroy nulls it, and the callbacks check for
     * null before posting.
     */
    private Handler mainHandler;

    /**
     * Presenter
     */

    private KtvBoxPresenterImpl iBookingActivity;

    /**
     * Wraps the store in a Bundle so onCreate can read it back with getParcelable under
     * BUNDLE_STORE_DATA_KEY.
     */
    public static void startBookingActivity(Activity activity, StoreModel storeModel) {
        Intent intent = new Intent();
        intent.setClass(activity, BookingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_STORE_DATA_KEY, storeModel);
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
        // Steps run in this order: read the store from the extras, register for payment
        // notifications, create the presenter, set the layout, wire every input, and only then ask
        // for the room list. Loading last means the room adapter already exists when
        // getKTVBoxInfoSuccess fills it. A missing Intent or extras leaves mStoreModel null, and
        // the title, location texts and room loading are then skipped.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mStoreModel = bundle.getParcelable(BUNDLE_STORE_DATA_KEY);
            }
        }
        appPreference = new AppPrefs();
        // Registered before any payment can start, so a Weixin pay result delivered through
        // ObserverManager reaches notifyChange.
        ObserverManager.getInstance().addObserver(WEIXIN_PAY_RESPONSE_KEY, this);
        mainHandler = new Handler(getMainLooper());
        /**
         * Presenter
         */

        iBookingActivity = new KtvBoxPresenterImpl(this);

        /*--------------------------------------TopBar設定------------------------------------*/

        mBookingLayout = new BookingLayout(this);

        // The layout must be set before its child fields (coordinatorLayout, topBar, recyclerView)
        // are read below.
        setContentView(mBookingLayout);

        coordinatorLayout = mBookingLayout.coordinatorLayout;

        mTopBarLayout = mBookingLayout.topBar;

        if (mStoreModel != null)
            mTopBarLayout.titleText.setText(mStoreModel.name);
        mTopBarLayout.titleText.setTextColor(getResources().getColor(R.color.text_yellow));

        leftText = mTopBarLayout.backText;
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        // Each click stream is added through addCompositeSubscription, which onDestroy pairs with
        // removeCompositeSubscription.
        addCompositeSubscription(setViewClick(mTopBarLayout.backButton)
                .subscribe(new Observer() {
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

        /*--------------------------------------預約地點說明------------------------------------*/
        mBookLocationView = new BookLocationView(this);

        storyLocationText = mBookLocationView.titleText;
        if (mStoreModel != null && storyLocationText != null)
            storyLocationText.setText(mStoreModel.name);

        storyAddressText = mBookLocationView.addressText;
        if (mStoreModel != null && storyAddressText != null)
            storyAddressText.setText(mStoreModel.address);

        distanceText = mBookLocationView.distanceText;
        if (mStoreModel != null && distanceText != null)
            distanceText.setText(mStoreModel.distance + "m");

        /*--------------------------------------預約資訊------------------------------------*/
        mBookInfoView = new BookInfoView(this);

        /*Description : 預約 上半部分預約資訊*/
        /*--------------------------------------上半部分預約資訊------------------------------------*/

        /*
         * Description : 預訂人
         * 有一個EditText需要處理
         * */
        nameBookInfoItem = mBookInfoView.nameItem;

        // Maps each change of the name field to whether its trimmed text is non-empty, so a name
        // of only spaces gives false. onErrorReturn turns an error in the mapping into a single
        // false value, and the subscriber stores the result and recomputes readiness.
        addCompositeSubscription(com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(nameBookInfoItem.phoneEdit)
                .map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent event) {
                        return checkName(event);
                    }

                    public Boolean checkName(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent event) {
                        // Reads the current text straight from the field rather than from the
                        // event.
                        String format = nameBookInfoItem.phoneEdit.getText().toString().trim();
                        return !TextUtils.isEmpty(format);
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return onErrorValue(throwable);
                    }

                    public Boolean onErrorValue(Throwable throwable) {
                        throwable.printStackTrace();
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        bookNameAvailable = false;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onNameChecked(aBoolean);
                    }

                    public void onNameChecked(Boolean checked) {
                        bookNameAvailable = checked;
                        checkBookInfo();
                    }
                }));

        // Prefilling happens after the subscription exists, so the saved name passes through
        // checkName and can set bookNameAvailable without the user typing.
        if (appPreference.getUserName() != null && appPreference.getUserName().length() > 0) {
            nameBookInfoItem.phoneEdit.setText(appPreference.getUserName());
        }

        /*Description : 性別選單*/
        sexSelectLayout = mBookInfoView.genderPopup;

        if (appPreference != null) {
            // A stored true value shows the man label, and false shows the woman label.
            String sex = appPreference.getUserSex() ? getResources().getString(R.string.book_room_sex_info_man) : getResources().getString(R.string.book_room_sex_info_woman);
            nameBookInfoItem.sexText.setText(sex);
        }


        addCompositeSubscription(setViewClick(nameBookInfoItem.sexLayout)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Toggles the gender popup each time the sex row is clicked.
                        if (sexSelectLayout != null) {
                            if (isSexLayoutShow) {
                                sexSelectLayout.setVisibility(View.GONE);
                                isSexLayoutShow = false;
                            } else {
                                sexSelectLayout.setVisibility(View.VISIBLE);
                                isSexLayoutShow = true;
                            }
                        }
                    }
                }));

        addCompositeSubscription(setViewClick(mBookInfoView.manOption)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Picking an option updates the label, saves the choice to preferences for
                        // later visits, and closes the popup.
                        isManSelect = true;
                        if (nameBookInfoItem != null && nameBookInfoItem.sexText != null)
                            nameBookInfoItem.sexText.setText(getResources().getString(R.string.book_room_sex_info_man));
                        if (appPreference != null)
                            appPreference.setUserSex(isManSelect);
                        if (sexSelectLayout != null)
                            sexSelectLayout.setVisibility(View.GONE);
                        isSexLayoutShow = false;
                    }
                }));

        addCompositeSubscription(setViewClick(mBookInfoView.womanOption)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        isManSelect = false;
                        if (nameBookInfoItem != null && nameBookInfoItem.sexText != null)
                            nameBookInfoItem.sexText.setText(getResources().getString(R.string.book_room_sex_info_woman));
                        if (appPreference != null)
                            appPreference.setUserSex(isManSelect);
                        if (sexSelectLayout != null)
                            sexSelectLayout.setVisibility(View.GONE);
                        isSexLayoutShow = false;
                    }
                }));


        /*Description : 開始、完成日期時間 */
        startDateBookInfoTimeItem = mBookInfoView.startDateItem;

        addCompositeSubscription(setViewClick(startDateBookInfoTimeItem)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The outer class is named explicitly because this code runs inside an
                        // anonymous Observer. The picker result updates both the label and the
                        // startDate field, then checkDate(true) rebuilds the start buffer.
                        BookingActivity.this.openDatePicker(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                if (startDateBookInfoTimeItem != null) {
                                    String ymd = selectDateString(year, monthOfYear, dayOfMonth);
                                    startDateBookInfoTimeItem.inputText.setText(ymd);
                                    startDate = ymd;
                                    checkDate(true);
                                }

                            }
                        });
                        onCompleted();
                    }
                }));

        startTimeBookInfoTimeItem = mBookInfoView.startTimeItem;

        addCompositeSubscription(setViewClick(startTimeBookInfoTimeItem)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The picked time is formatted as zero-padded "HH:mm" before it is stored,
                        // so it matches the time part of simpleDateFormat.
                        BookingActivity.this.openTimePicker(new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                if (startTimeBookInfoTimeItem != null) {
                                    String timeString = selectTimeString(hourOfDay, minute);
                                    startTimeBookInfoTimeItem.inputText.setText(timeString);
                                    startTime = timeString;
                                    checkDate(true);
                                }
                            }
                        });
                        onCompleted();
                    }
                }));

        endDateBookInfoTimeItem = mBookInfoView.endDateItem;

        addCompositeSubscription(setViewClick(endDateBookInfoTimeItem)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        BookingActivity.this.openDatePicker(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                if (endDateBookInfoTimeItem != null) {
                                    String ymd = selectDateString(year, monthOfYear, dayOfMonth);
                                    endDateBookInfoTimeItem.inputText.setText(ymd);
                                    endDate = ymd;
                                    // Passing false makes checkDate rebuild only the end buffer,
                                    // because the end date is the side that changed.
                                    checkDate(false);
                                }

                            }
                        });
                        onCompleted();
                    }
                }));

        endTimeBookInfoTimeItem = mBookInfoView.endTimeItem;

        addCompositeSubscription(setViewClick(endTimeBookInfoTimeItem)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        BookingActivity.this.openTimePicker(new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                if (endTimeBookInfoTimeItem != null) {
                                    String ymd = selectTimeString(hourOfDay, minute);
                                    endTimeBookInfoTimeItem.inputText.setText(ymd);
                                    endTime = ymd;
                                    // The end time goes into the end buffer through
                                    // checkDate(false), so a later start pick does not overwrite
                                    // it.
                                    checkDate(false);
                                }
                            }
                        });
                        onCompleted();
                    }
                }));

        /*Description : 預訂人電話 */
        phoneBookInfoItem = mBookInfoView.phoneItem;

        // The phone is valid only when it is non-empty and PhoneUtils.isPhoneValid accepts it.
        // Unlike the name, it is not trimmed first. As with the name stream, an error in the check
        // becomes a single false value.
        addCompositeSubscription(com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(phoneBookInfoItem.phoneEdit)
                .map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent event) {
                        return checkPhone(event);
                    }

                    public Boolean checkPhone(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent event) {
                        String format = phoneBookInfoItem.phoneEdit.getText().toString();
                        boolean isNotEmpty = !TextUtils.isEmpty(format);
                        boolean isPhoneValid = PhoneUtils.isPhoneValid(format);
                        return isNotEmpty && isPhoneValid;
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return onErrorValue(throwable);
                    }

                    public Boolean onErrorValue(Throwable throwable) {
                        throwable.printStackTrace();
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        bookPhoneAvailable = false;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onPhoneChecked(aBoolean);
                    }

                    public void onPhoneChecked(Boolean isValid) {
                        bookPhoneAvailable = isValid;
                        checkBookInfo();
                    }
                }));

        // The saved phone is set after the subscription so it is validated just as typed input
        // would be.
        if (appPreference.getUserPhone() != null && appPreference.getUserPhone().length() > 0) {
            phoneBookInfoItem.phoneEdit.setText(appPreference.getUserPhone());
        }

        // The adapter starts with a layout id of -1 and null data. Rows come later from
        // getKTVBoxInfoSuccess, and each bind installs a click listener that selects that row's
        // room.
        mBookRoomAdapter = new BaseRecyclerAdapter<StoreBoxModel>(BookRoomItem.class, -1, null, this) {
            @Override
            public void bindView(final SparseArrayViewHolder holder, final StoreBoxModel item, int position) {
                View view = holder.itemView;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Room changes are ignored after payment succeeds, so the booked room
                        // stays highlighted.
                        if (!isPaySuccess) {
                            if (mPreClickView != null)
                                mPreClickView.setRoomSelected(false);

                            ((BookRoomItem)holder.itemView).setRoomSelected(true);
                            mPreClickView = (BookRoomItem)holder.itemView;

                            /* 記錄選擇的包廂，並更新訂金提示 */
                            currentStoreBoxModel = item;

                            String hint = "";
                            // The deposit is converted through BigDecimal to a float, and only an
                            // exact zero counts as needing no prepayment.
                            float payValue = new BigDecimal(currentStoreBoxModel.deposit).floatValue();
                            // A zero deposit marks the pay type as satisfied, because nothing
                            // needs to be paid. A non-zero deposit, for example 150, gives a hint
                            // of the room name followed by the prepay label and 150.00, and asks
                            // for a platform again.
                            if (payValue == 0) {
                                hint = currentStoreBoxModel.name + " (" + getResources().getString(R.string.book_room_no_pre_pay_money) + ")";
                                bookPaTypeSelect = true;
                            } else {
                                // %.2f formats with the default locale, so the decimal mark
                                // follows the device settings.
                                hint = String.format("%s (%s : %.2f)", currentStoreBoxModel.name, getResources().getString(R.string.book_room_pre_pay_money), payValue);
                                bookPaTypeSelect = false;
                            }

                            // Clears the platform highlight on every room change, which matches
                            // bookPaTypeSelect being recomputed for the new room.
                            if (mBookPayView != null)
                                mBookPayView.resetPayIcons();

                            if (moneyText != null) {
                                moneyText.setTextColor(getResources().getColor(R.color.text_yellow));
                                moneyText.setText(hint);
                            }

                            // Room selection is the only place bookRoomAvailable becomes true, and
                            // it stays true for the rest of the screen's life.
                            bookRoomAvailable = true;
                            checkBookInfo();
                        }
                    }
                });

                // Looks up the title and subtitle views through the holder using the ids of the
                // item's own child views.
                FreeTextView textRoomName = (FreeTextView) holder.findView(((BookRoomItem)holder.itemView).mainText.getId());
                FreeTextView textRoomDesc = (FreeTextView) holder.findView(((BookRoomItem)holder.itemView).subText.getId());

                textRoomName.setText(item.name);
                // The description is wrapped in parentheses, so "Large" shows as "(Large)".
                textRoomDesc.setText(String.format("(%s)",item.desc));
            }
        };

        mRoomRecyclerView = mBookInfoView.packageList;
        // Rooms are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRoomRecyclerView.setLayoutManager(layoutManager);
        mRoomRecyclerView.setAdapter(mBookRoomAdapter);
        mRoomRecyclerView.addItemDecoration(new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_10)));

        /*--------------------------------------下半部分付款資訊------------------------------------*/

        mBookPayView = new BookPayView(this);

        // moneyText is assigned only here, after the room adapter was created. Room clicks happen
        // after onCreate, so the null check in the click handler finds it set.
        moneyText = mBookPayView.hintText;
        weixinPayBtn = mBookPayView.wechatLayout;

        addCompositeSubscription(setViewClick(weixinPayBtn)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Choosing Weixin sets the platform, marks the pay type chosen, recomputes
                        // readiness, and highlights this option by passing true to
                        // setPayTypeSelected.
                        if (!isPaySuccess) {
                            bookPaTypeSelect = true;
                            payPlatform = PAY_PLATFORM_WEIXIN;
                            checkBookInfo();
                            if (mBookPayView != null)
                                mBookPayView.setPayTypeSelected(true);
                        }
                    }
                }));

        aliPayBtn = mBookPayView.alipayLayout;

        addCompositeSubscription(setViewClick(aliPayBtn)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Choosing Alipay mirrors the Weixin button but passes false to
                        // setPayTypeSelected to highlight the other option.
                        if (!isPaySuccess) {
                            bookPaTypeSelect = true;
                            payPlatform = PAY_PLATFORM_ALIPAY;
                            checkBookInfo();
                            if (mBookPayView != null)
                                mBookPayView.setPayTypeSelected(false);
                        }
                    }
                }));

        payMoneyBtn = mBookPayView.bookingLayout;
        addCompositeSubscription(setViewClick(payMoneyBtn)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The submit control has two modes. Before payment succeeds it validates
                        // the form and submits; afterwards it opens the booking detail screen.
                        if (!isPaySuccess) {
                            /* 檢查預約單基本資訊是否填入完整 */
                            if (!checkBookInfo()) {
                                if (!bookPhoneAvailable && phoneBookInfoItem != null) {
                                    phoneBookInfoItem.phoneEdit.setError(getString(R.string.book_room_enter_phone_error));
                                    return;
                                } else if (!bookPaTypeSelect) {
                                    ToastUtils.showToast(getString(R.string.select_pay_type_hint));
                                    return;
                                }
                                ToastUtils.showToast(getString(R.string.book_room_info_error_hint));
                                return;
                            } else {
                                // A second submission is skipped while the booking or its
                                // payment is pending; an error clears the flag.
                                if (isApiCalling)
                                    return;
                                isApiCalling = true;
                                generateBookingOrder();
                            }
                        } else {
                            // Records an analytics event each time the detail screen is opened
                            // from here.
                            MobclickAgent.onEvent(BookingActivity.this, "Booking_KTV");

                            String startDateTime = "";

                            String startDate = "";
                            if (startDateBookInfoTimeItem != null && startDateBookInfoTimeItem.inputText != null) {
                                startDate = startDateBookInfoTimeItem.inputText.getText().toString();
                            }

                            String startTime = "";
                            if (startTimeBookInfoTimeItem != null && startTimeBookInfoTimeItem.inputText != null) {
                                startTime = startTimeBookInfoTimeItem.inputText.getText().toString();
                            }

                            String endDate = "";
                            if (endDateBookInfoTimeItem != null && endDateBookInfoTimeItem.inputText != null) {
                                endDate = endDateBookInfoTimeItem.inputText.getText().toString();
                            }

                            String endTime = "";
                            if (endTimeBookInfoTimeItem != null && endTimeBookInfoTimeItem.inputText != null) {
                                endTime = endTimeBookInfoTimeItem.inputText.getText().toString();
                            }

                            String bookerPhone = "";
                            if (phoneBookInfoItem != null && phoneBookInfoItem.phoneEdit != null)
                                bookerPhone = phoneBookInfoItem.phoneEdit.getText().toString();

                            startDateTime = startDate + " " + startTime;
                            // Opens the detail screen with the booking id returned by the server
                            // plus the store name and cover.
                            BookingDetailActivity.startBookingDetailActivityTypeBooingRoom(BookingActivity.this, bookingId, mStoreModel.name, mStoreModel.coverUrl);
                        }
                        onCompleted();
                    }
                }));

        // The single vertical list shows the three section views in the order given to
        // BookAdapter.
        mBookAdapter = new BookAdapter(mBookLocationView, mBookInfoView, mBookPayView);
        mRecyclerView = mBookingLayout.recyclerView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mBookAdapter);

        if (iBookingActivity != null) {
            if (mStoreModel != null) {
                // Requests the store's rooms. The result arrives in getKTVBoxInfoSuccess or
                // getKTVBoxInfoError.
                iBookingActivity.loadBoxInfo(mStoreModel.storeId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so the page is timed only while visible.
        MobclickAgent.onPageStart("Booking_樂預約");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Booking_樂預約");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops notifyChange from being called during or after teardown. The
        // later nulling of the date strings and builders makes any late checkDate call return at
        // its null guard.
        ObserverManager.getInstance().removeObserver(WEIXIN_PAY_RESPONSE_KEY);
        removeCompositeSubscription();
        if (iBookingActivity != null)
            iBookingActivity.release();
        iBookingActivity = null;

        mStoreModel = null;

        if (mBookingLayout != null)
            mBookingLayout.release();
        mBookingLayout = null;

        if (mTopBarLayout != null)
            mTopBarLayout.release();
        mTopBarLayout = null;

        ViewUtils.releaseViews(coordinatorLayout);

        if (mBookLocationView != null)
            mBookLocationView.release();
        mBookLocationView = null;

        ViewUtils.releaseViews(leftText,
                storyLocationText,
                storyAddressText,
                distanceText);

        if (mBookInfoView != null)
            mBookInfoView.release();
        mBookInfoView = null;

        if (nameBookInfoItem != null)
            nameBookInfoItem.releaseViews();
        nameBookInfoItem = null;

        if (nameBookInfoItem != null)
            nameBookInfoItem.releaseViews();
        nameBookInfoItem = null;

        if (phoneBookInfoItem != null)
            phoneBookInfoItem.releaseViews();
        phoneBookInfoItem = null;

        if (mPreClickView != null)
            mPreClickView.release();
        mPreClickView = null;

        // Clears the room list's views before the adapters themselves are released below.
        ViewUtils.releaseViews(mRoomRecyclerView);

        startDate = null;
        startDate = null;
        startDate = null;
        startTime = null;
        endDate = null;
        endTime = null;
        startTimeBuilder = null;
        endTimeBuilder = null;
        simpleDateFormat = null;

        if (mBookPayView != null)
            mBookPayView.release();
        mBookPayView = null;

        ViewUtils.releaseViews(moneyText,
                weixinPayBtn,
                aliPayBtn,
                payMoneyBtn,
                mRecyclerView);

        if (mBookAdapter != null)
            mBookAdapter.attachViews();
        mBookAdapter = null;

        if (mBookRoomAdapter != null)
            mBookRoomAdapter.release();
        mBookRoomAdapter = null;

        currentStoreBoxModel = null;

        bookingId = null;

        if (weixinPayUtils != null)
            weixinPayUtils.release();

        // Nulling the handler makes Alipay callbacks that arrive after destruction skip their
        // posted UI work.
        mainHandler = null;
    }

    @Override
    public void getKTVBoxInfoSuccess(ArrayList<StoreBoxModel> data) {
        // Replaces the room list in place rather than appending. If the adapter or its list is
        // missing, the result is dropped.
        if (mBookRoomAdapter != null && mBookRoomAdapter.getData() != null) {
            mBookRoomAdapter.getData().clear();
            mBookRoomAdapter.getData().addAll(data);
            mBookRoomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getKTVBoxInfoError(int errorCode, String errorMsg) {
        // Logs the failure and lets the shared error handler show it on the coordinator layout.
        DebugLog.debug("GET KTV BOX INFO ERROR : " + errorMsg);
        if (coordinatorLayout != null)
            handErrorCode(coordinatorLayout, errorCode, errorMsg);
    }

    @Override
    public void addKTVBoxBookingSuccess(ResponseAddBookingModel data) {
        // The booking id must be stored before createPaymentOrder, which uses it.
        bookingId = data.bookingId;

        /* 儲存預訂人名字與電話 */
        if (appPreference != null) {
            if (nameBookInfoItem != null && phoneBookInfoItem != null)  {
                // Saves the booker's name and phone so the next booking screen prefills them.
                appPreference.setUserName(nameBookInfoItem.phoneEdit.getText().toString());
                appPreference.setUserPhone(phoneBookInfoItem.phoneEdit.getText().toString());
            }
        }


        // When the server says payment is needed, a payment order is created for the platform
        // chosen earlier. Otherwise the booking is complete and the screen moves straight to its
        // finished state.
        if (data.needPay && iBookingActivity != null) {
            iBookingActivity.createPaymentOrder(PAYMENT_ORDER_TYPE, bookingId, null, payPlatform);
        } else {
            changeNextBtn();
        }
    }

    @Override
    public void addKTVBoxBookingError(int errorCode, String errorMsg) {
        DebugLog.debug("ADD BOOKING ORDER ERROR : " + errorMsg);
        if (coordinatorLayout != null)
            handErrorCode(coordinatorLayout, errorCode, errorMsg);
        // Clearing the flag lets the user submit again after the error.
        isApiCalling = false;
    }

    @Override
    public void createPaymentOrderSuccess(ResponsePaymentInfoModel data) {
        // Dispatches on the platform chosen before submitting. Any other value, including the
        // initial -1, starts no payment.
        switch(payPlatform) {
            case PAY_PLATFORM_WEIXIN:
                if (weixinPayUtils == null) {
                    weixinPayUtils = new WeChatPayHelper(this);
                }

                // Sends the request built from the server's parameters. The result does not come
                // back here but later through notifyChange under WEIXIN_PAY_RESPONSE_KEY.
                PayReq payReq = weixinPayUtils.buildPayReq(data.wxpayParameters);
                weixinPayUtils.sendPayReq(payReq);

                break;

            case PAY_PLATFORM_ALIPAY:
                // Without Alipay parameters from the server no payment can start, so the else
                // branch shows the order-info dialog and allows a retry.
                if (data.alipayParameters != null && !TextUtils.isEmpty(data.alipayParameters)) {
                    AlipayHelper.pay(this, data.alipayParameters, new AlipayHelper.PayCallback() {
                        @Override
                        public void onSuccess() {
                            if (mainHandler != null) {
                                // Posting to the main looper keeps the snackbar and changeNextBtn
                                // on the UI thread.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (coordinatorLayout != null)
                                            SnackbarUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.pay_success));
                                        changeNextBtn();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed payment clears the in-flight flag so the user
                                        // can submit again, then explains the problem in a dialog.
                                        isApiCalling = false;
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BookingActivity.this);
                                        alertDialog.setTitle(R.string.app_tip);
                                        alertDialog.setMessage(R.string.can_not_get_order_info);
                                        alertDialog.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Same recovery as a failed payment: allow resubmission and show the
                    // order-info dialog.
                    isApiCalling = false;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(R.string.app_tip);
                    alertDialog.setMessage(R.string.can_not_get_order_info);
                    alertDialog.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void createPaymentOrderError(int errorCode, String errorMsg) {
        DebugLog.debug("CREATE PAYMENT ORDER ERROR : " + errorMsg);
        if (coordinatorLayout != null)
            handErrorCode(coordinatorLayout, errorCode, errorMsg);
        // Clears the flag so a failed payment-order request can be retried.
        isApiCalling = false;
    }

    @Override
    public void notifyChange(String id, Object sender, Object data) {
        // Only handles notifications whose id matches WEIXIN_PAY_RESPONSE_KEY and that carry data.
        // The data is cast to a Bundle.
        if (data != null && id.equalsIgnoreCase(WEIXIN_PAY_RESPONSE_KEY)) {
            Bundle bundleData = (Bundle) data;
            // A missing error code defaults to -999, so only an explicit 0 counts as success. Any
            // other code clears the in-flight flag and shows the order-info dialog.
            int errorCode = bundleData.getInt("BUNDLEKEY_WEIXIN_ERRORCODE", -999);
            if (errorCode == 0) {
                changeNextBtn();
                if (coordinatorLayout != null)
                    SnackbarUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.pay_success));
            } else {
                isApiCalling = false;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.app_tip);
                alertDialog.setMessage(R.string.can_not_get_order_info);
                alertDialog.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }


    /* 判斷起始日期和完成日期是否合法 */
    private void checkDate(boolean isStartDate) {
        // The null checks make a picker result that lands after onDestroy return without doing
        // anything, because onDestroy nulls these fields.
        if (startTimeBuilder == null ||
                endTimeBuilder == null ||
                startDate == null ||
                startTime == null ||
                endDate == null ||
                endTime == null) {
            return;
        }

        // Only the buffer for the side that changed is rebuilt. Each side is rebuilt whenever
        // either of its parts is picked, so both buffers hold the latest values once all four
        // parts are set.
        if (isStartDate) {
            startTimeBuilder.setLength(0);
            startTimeBuilder.append(startDate.trim()).append(startTime.trim());
        } else {
            endTimeBuilder.setLength(0);
            endTimeBuilder.append(endDate.trim()).append(endTime.trim());
        }

        // Nothing is compared until all four parts are picked, so the first three picks never show
        // an error.
        if (startDate.length() == 0 || startTime.length() == 0
                || endDate.length() == 0 || endTime.length() == 0) {
            return;
        }

        try {
            Date startTimeDate = simpleDateFormat.parse(startTimeBuilder.toString());
            Date endTimeDate = simpleDateFormat.parse(endTimeBuilder.toString());
            // The end must be strictly later than the start. For example, 21:00 to 20:00 on the
            // same day, or equal start and end times, clear bookTimeAvailable and show a toast.
            if (endTimeDate.before(startTimeDate) || endTimeDate.compareTo(startTimeDate) == 0) {
                bookTimeAvailable = false;
                ToastUtils.showToast(getString(R.string.book_room_time_error_hint));
            } else {
                bookTimeAvailable = true;
                checkBookInfo();
            }

        } catch (ParseException e) {
            e.printStackTrace();
            bookTimeAvailable = false;
        }
    }

    /* 檢查名字、日期、手機、包廂與付款方式是否通過合法性檢查 */
    private boolean checkBookInfo() {
        // Ready only when name, time range, phone, room and pay type all pass. The pay view's
        // booking state is updated in both branches, so the control turns off as soon as any flag
        // drops.
        boolean isReady= false;
        if (bookNameAvailable &&
                bookTimeAvailable &&
                bookPhoneAvailable &&
                bookRoomAvailable &&
                bookPaTypeSelect) {
            isReady = true;
            if (mBookPayView != null)
                mBookPayView.setBookingSelected(isReady);
        } else {
            if (mBookPayView != null)
                mBookPayView.setBookingSelected(isReady);
        }
        return isReady;
    }


    /* 日期選單 */
    private void openDatePicker(DatePickerDialog.OnDateSetListener listener) {
        // The earliest selectable date is the current time today, and the picker opens on today.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePicker, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

        // The latest selectable date is the last moment of the month six months ahead. For
        // example, opened in month index 1, the limit is the last day of month index 7 at
        // 23:59:59.
        calendar.add(Calendar.MONTH, 6);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }

    /* 時間選單 */
    private void openTimePicker(TimePickerDialog.OnTimeSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Opens a 24-hour time picker starting at the current hour and minute. No range limit is
        // applied to times.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.DatePicker, listener,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setCancelable(true);
        timePickerDialog.show();
    }

    /**
     * DatePicker months start at zero, so one is added before padding. For example, monthOfYear 2
     * and dayOfMonth 7 give the parts "03" and "07", joined with hyphens after the year.
     */
    private String selectDateString(int year, int monthOfYear, int dayOfMonth) {
        String month = monthOfYear + 1 < 10 ? "0" + String.valueOf(monthOfYear + 1) : String.valueOf(monthOfYear + 1);
        String day = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
        return String.valueOf(year) + "-" + month + "-" + day;
    }

    /**
     * Pads both parts to two digits, so hour 9 and minute 5 give "09:05", matching HH:mm.
     */
    private String selectTimeString(int hour, int minute) {
        String hourOfDay = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String mins = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        return hourOfDay + ":" + mins;
    }

    private void generateBookingOrder() {
        //需要有BoxId 起訖時間 訂房人Phone 訂房人姓名 訂房人性別
        if (iBookingActivity != null) {
            // currentStoreBoxModel is non-null here because submitting requires bookRoomAvailable,
            // which is set only together with it.
            String boxId = currentStoreBoxModel.boxId;

            String bookerName = "";
            if (nameBookInfoItem != null && nameBookInfoItem.phoneEdit != null) {
                // The values are read from the on-screen fields, so they match what the user sees
                // at the time of submission.
                bookerName = nameBookInfoItem.phoneEdit.getText().toString();
            }

            // Sex is 0 when the label equals the man label, compared ignoring case, and 1
            // otherwise. It is also 0 when the label or the item is missing.
            int bookerSex = (nameBookInfoItem != null &&
                    nameBookInfoItem.sexText != null &&
                    !nameBookInfoItem.sexText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.book_room_sex_info_man))) ? 1 : 0;

            String bookerPhone = "";
            if (phoneBookInfoItem != null && phoneBookInfoItem.phoneEdit != null)
                bookerPhone = phoneBookInfoItem.phoneEdit.getText().toString();

            String startDate = "";
            if (startDateBookInfoTimeItem != null && startDateBookInfoTimeItem.inputText != null) {
                startDate = startDateBookInfoTimeItem.inputText.getText().toString();
            }

            String startTime = "";
            if (startTimeBookInfoTimeItem != null && startTimeBookInfoTimeItem.inputText != null) {
                startTime = startTimeBookInfoTimeItem.inputText.getText().toString();
            }

            String endDate = "";
            if (endDateBookInfoTimeItem != null && endDateBookInfoTimeItem.inputText != null) {
                endDate = endDateBookInfoTimeItem.inputText.getText().toString();
            }

            String endTime = "";
            if (endTimeBookInfoTimeItem != null && endTimeBookInfoTimeItem.inputText != null) {
                endTime = endTimeBookInfoTimeItem.inputText.getText().toString();
            }

            // The API strings join date and time with a space, for example a date followed by "
            // 09:05", unlike the no-space text parsed in checkDate.
            String startDateTime = startDate + " " + startTime;
            String endDateTime = endDate + " " + endTime;

            // Sends an empty first argument and PAY_PLATFORM_WEIXIN in the platform position. The
            // platform the user picked is used later, in createPaymentOrder.
            iBookingActivity.addBooking("", bookerPhone, bookerName, bookerSex, PAY_PLATFORM_WEIXIN, boxId, startDateTime, endDateTime);
        }
    }

    /**
     * Adds vertical spacing between the room grid items.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Each item gets half the spacing as a top offset, so a spacing of 20 px gives 10 px
            // above every item.
            outRect.top = spacing/2;
        }
    }

    private void changeNextBtn() {
        // Puts the screen into its finished state. After this, room and pay clicks are ignored and
        // the submit control opens the booking detail. isApiCalling stays set, so no second
        // booking can start.
        isPaySuccess = true;
        if (mBookPayView != null) {
            mBookPayView.setBookingText(getString(R.string.book_room_detail));
        }

        if (nameBookInfoItem != null) {
            // The text fields also lose focusability, because disabling the item alone is not
            // relied on to stop editing.
            nameBookInfoItem.phoneEdit.setFocusable(false);
            nameBookInfoItem.setEnabled(false);
        }

        if (startDateBookInfoTimeItem != null)
            startDateBookInfoTimeItem.setEnabled(false);

        if (startTimeBookInfoTimeItem != null)
            startTimeBookInfoTimeItem.setEnabled(false);

        if (endDateBookInfoTimeItem != null)
            endDateBookInfoTimeItem.setEnabled(false);

        if (endTimeBookInfoTimeItem != null)
            endTimeBookInfoTimeItem.setEnabled(false);

        if (phoneBookInfoItem != null) {
            phoneBookInfoItem.phoneEdit.setFocusable(false);
            phoneBookInfoItem.setEnabled(false);
        }
    }
}
