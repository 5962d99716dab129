/*
 * Shows the details of one booking in one of two modes, chosen by an int in the launch extras: a
 * room booking, loaded from the server by its id, or an uploaded MV work, passed in whole as a
 * parcelable model. onCreate reads the extras, wires the back, share and bottom action buttons,
 * then either asks BookingPaymentPresenter for the room order or fills the rows straight from the
 * MV model. The presenter answers through the BookingView callbacks. A payment dialog reports its
 * result back through ObserverManager under this screen's key, and notifyChange then refreshes the
 * screen. Two flags keep a cancel or order-generation request from being sent twice while one is
 * still pending.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.BookingModel;
import com.belnonia.changka.model.IWorkModel;
import com.belnonia.changka.presenter.impl.BookingPaymentPresenter;
import com.belnonia.changka.ui.fragment.PaymentVIewFragment;
import com.belnonia.changka.ui.fragment.ShareDialog;
import com.belnonia.changka.ui.layout.BookingDetailLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.evlavan.views.FreeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import rx.Observer;

/**
 * Acts both as the presenter's view, receiving load, cancel and order-generation results, and as
 * an ObserverManager observer for payment results. mType picks which branch every switch in this
 * class takes.
 */
public class BookingDetailActivity extends BaseActivity implements BookingView, ObserverManager.IObserver {
    /**
     * Value stored under BUNDLE_TYPE for room bookings. Because Bundle.getInt falls back to 0,
     * extras without a type also land in this mode.
     */
    public static final int BOOKING_ROOM_DETAIL = 0;

    /**
     * Value stored under BUNDLE_TYPE for uploaded-MV bookings. In this mode nothing is fetched and
     * all data comes from the parcelable model.
     */
    public static final int BOOKING_MV_DETAIL = 1;

    public static final String BUNDLE_TYPE = "bundle_type";

    private static final String BUNDLE_BOOKING_ID = "bookingId";

    private static final String BUNDLE_STORE = "store";

    private static final String BUNDLE_STORE_PHOTO = "storePic";

    private static final String BUNDLE_I_WORK_MODEL = "iWorkModel";

    /**
     * One key serves both to register this activity with ObserverManager and to hand to every
     * PaymentVIewFragment, so the dialog's result comes back to notifyChange. notifyChange
     * compares it ignoring case.
     */
    private final String UPDATE_OBSERVER_KEY = "bookingDetailObserverKey";
    /**
     * Opaque ARGB colours for set and unset modules when encodeAsBitmap turns a ZXing BitMatrix
     * into pixels.
     */
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;//白色为0xffffffff
    private BookingDetailLayout mBookingDetailLayout;
    private TopBarLayout mTopBarLayout;
    private TextView leftText;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Created in onCreate with a minute-precision pattern and shared by every time row in both
     * modes.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Stays -1 when the intent carries no extras. -1 matches no case, so every mode switch does
     * nothing and the rows stay as the layout built them.
     */
    private int mType = -1;
    /**
     * Empty by default, so the length checks before each presenter call skip the request when no
     * id was passed.
     */
    private String bookingId = "";
    private String bookingStore = "";

    private String bookingStorePic = "";

    private BookingPaymentPresenter bookingPresenter;
    /**
     * Set right after a cancel request is sent and cleared by both cancel callbacks. While it is
     * set, further taps on the status-2 button send nothing.
     */
    private boolean isCancelIng = false;

    private ImageView storeImg;
    private FreeTextView bookingStoreText;
    private FreeTextView bookingStoreAddressText;
    private FreeTextView bookingCreateTimeText;
    private FreeTextView bookingUserNameText;
    private FreeTextView bookingUserPhoneText;
    private FreeTextView bookingBoxTypeText;
    private FreeTextView bookingStartTimeText;
    private FreeTextView statusText;
    private FreeTextView orderNumberText;
    private ImageView barCodeImg;
    private FreeTextView prePayText;
    private FreeTextView cancelBtn;

    /**
     * Assigned only by getBookingOrderInfoSuccess. Until the first load succeeds it is null, and
     * taps on the bottom button in room mode do nothing.
     */
    private BookingModel mBookingModel;

    //用以显示苦衷预定的歌曲信息
    private IWorkModel mIWorkModel = null;

    //上传MV支付的订单号
    private String uploadOrderNumber = "";

    /**
     * Works like isCancelIng, but for the request that creates an MV payment order. It is cleared
     * by both generate callbacks so a failed attempt can be retried.
     */
    private boolean isGenerateUploadMVPayInfo = false;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    public BookingDetailActivity() {

    }

    /**
     * Launches room mode. It packs the type, the booking id, and the store name and picture, which
     * are used only to build the share text and image. The booking details themselves are fetched
     * after launch.
     */
    public static void startBookingDetailActivityTypeBooingRoom(Activity activity, String booingId, String bookingStore, String bookingStorePic) {
        Intent i = new Intent();
        i.setClass(activity, BookingDetailActivity.class);
        Bundle b = new Bundle();
        b.putInt(BUNDLE_TYPE, BOOKING_ROOM_DETAIL);
        b.putString(BUNDLE_BOOKING_ID, booingId);
        b.putString(BUNDLE_BOOKING_ID, booingId);
        b.putString(BUNDLE_STORE, bookingStore);
        b.putString(BUNDLE_STORE_PHOTO, bookingStorePic);
        i.putExtras(b);
        activity.startActivity(i);
    }

    /**
     * Launches MV mode with the whole model as a parcelable. Every row on the screen, and the
     * share link, is taken from this object.
     */
    public static void startBookingDetailActivityTypeBooingMV(Activity activity, IWorkModel model) {
        Intent i = new Intent();
        i.setClass(activity, BookingDetailActivity.class);
        Bundle b = new Bundle();
        b.putInt(BUNDLE_TYPE, BOOKING_MV_DETAIL);
        b.putParcelable(BUNDLE_I_WORK_MODEL, model);
        i.putExtras(b);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The type decides which keys are read next. A room launch never sets the model
                // key and an MV launch never sets the id keys, so the other mode's fields keep
                // their defaults.
                mType = bundle.getInt(BUNDLE_TYPE);
                switch (mType) {
                    case BOOKING_ROOM_DETAIL:
                        bookingId = bundle.getString(BUNDLE_BOOKING_ID);
                        bookingStore = bundle.getString(BUNDLE_STORE);
                        bookingStorePic = bundle.getString(BUNDLE_STORE_PHOTO);
                        break;

                    case BOOKING_MV_DETAIL:
                        mIWorkModel = bundle.getParcelable(BUNDLE_I_WORK_MODEL);
                        break;
                }
            }
        }
        // Registered before any payment dialog can open, so the dialog's notification finds this
        // screen. onDestroy removes the entry with the same key.
        ObserverManager.getInstance().addObserver(UPDATE_OBSERVER_KEY, this);
        // Pattern with minutes but no seconds. SimpleDateFormat built this way uses the device's
        // default locale and time zone.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The presenter gets this activity as its view and reports every result through the
        // BookingView methods below.
        bookingPresenter = new BookingPaymentPresenter(this);
        mBookingDetailLayout = new BookingDetailLayout(this);
        setContentView(mBookingDetailLayout);
        mTopBarLayout = mBookingDetailLayout.topBar;
        mTopBarLayout.titleText.setText(getString(R.string.book_room_detail));
        mTopBarLayout.titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        mTopBarLayout.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText = mTopBarLayout.backText;
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        addCompositeSubscription(setViewClick(mTopBarLayout.backButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                //返回上级页面
                finish();
                onCompleted();
            }
        }));

        // The share button shows its word, as the back button does.
        mTopBarLayout.rightText.setText(getString(R.string.share_title));
        mTopBarLayout.rightText.setTextColor(getResources().getColor(R.color.text_yellow));
        mTopBarLayout.rightText.setTypeface(Typeface.DEFAULT_BOLD);
        mTopBarLayout.rightText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The share text is built with "%s-%s%s", so parts "A" and "B" around store "Shop" give
        // "A-ShopB". The link fills a ServerConfig template with the booking id in room mode or
        // the work's iwid in MV mode.
        addCompositeSubscription(setViewClick(mTopBarLayout.rightButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                //分享按钮的点击事件
                switch (mType) {
                    case BOOKING_ROOM_DETAIL:
                        String bookingRoomShareUrl = String.format(ServerConfig.appointmentShareUrl, bookingId);
                        String bookingRoomShareContent = String.format("%s-%s%s", getResources().getString(R.string.share_booking_room_content_1), bookingStore, getResources().getString(R.string.share_booking_room_content_2));
                        // Room share uses the store picture passed at launch. The MV branch below
                        // uses the model's store cover instead.
                        ShareDialog shareBookingRoomDialog = ShareDialog.newInstance(false, -1, "", getResources().getString(R.string.booking_order_detail_info_share_title), bookingRoomShareContent, bookingRoomShareUrl, bookingStorePic, "", 1);
                        shareBookingRoomDialog.show(getSupportFragmentManager(), "");
                        break;

                    case BOOKING_MV_DETAIL:
                        //分享
                        String bookingMVurl = String.format(ServerConfig.updateSongShareUrl, mIWorkModel.iwid);
                        String bookingMVcontent = String.format("%s-%s%s", getResources().getString(R.string.share_upload_mv_content_1), mIWorkModel.storeName, getResources().getString(R.string.share_upload_mv_content_2));
                        ShareDialog shareBookingMVDialog = ShareDialog.newInstance(false, -1, "", getResources().getString(R.string.booking_upload_mv_title), bookingMVcontent, bookingMVurl, mIWorkModel.storeCoverUrl, "", 1);
                        shareBookingMVDialog.show(getSupportFragmentManager(), "");
                        break;
                }
                onCompleted();
            }
        }));
        // The layout's generic view names are mapped to booking roles here: the input fields
        // become the detail rows, arrowImage holds the QR code, hintText the deposit, and
        // songTipText acts as the bottom action button.
        coordinatorLayout = mBookingDetailLayout.coordinatorLayout;
        storeImg = mBookingDetailLayout.avatarImage;
        bookingStoreText = mBookingDetailLayout.nameText;
        bookingStoreAddressText = mBookingDetailLayout.subtitleText;
        bookingCreateTimeText = mBookingDetailLayout.inputField1;
        bookingUserNameText = mBookingDetailLayout.inputField2;
        bookingUserPhoneText = mBookingDetailLayout.inputField3;
        bookingBoxTypeText = mBookingDetailLayout.inputField4;
        bookingStartTimeText = mBookingDetailLayout.inputField5;
        statusText = mBookingDetailLayout.inputField6;
        orderNumberText = mBookingDetailLayout.inputField7;
        barCodeImg = mBookingDetailLayout.arrowImage;
        prePayText = mBookingDetailLayout.hintText;
        cancelBtn = mBookingDetailLayout.songTipText;
        // The bottom button's action depends on the mode and on the current status. Its label is
        // set to match wherever that status is shown: at load, after cancel, and after payment.
        addCompositeSubscription(setViewClick(cancelBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                switch (mType) {
                    case BOOKING_ROOM_DETAIL:

                        if (mBookingModel != null) {
                            switch (mBookingModel.status) {
                                // Status 1 opens the payment dialog with the booking id, the order
                                // number, this screen's observer key and mode 1. Payment success
                                // arrives later in notifyChange.
                                case 1:
                                    //待支付
                                    PaymentVIewFragment paymentOrderView_1 = PaymentVIewFragment.newInstance(mBookingModel.bookingId, mBookingModel.orderNo, UPDATE_OBSERVER_KEY, 1);
                                    paymentOrderView_1.show(getSupportFragmentManager(), "");
                                    onCompleted();
                                    break;

                                case 2:
                                    //取消预定
                                    if (!isCancelIng) {
                                        if (bookingPresenter != null && bookingId.length() != 0) {
                                            bookingPresenter.cancelBooking(bookingId);
                                            isCancelIng = true;
                                        }
                                        onCompleted();
                                    }
                                    break;

                                // Statuses 3 and 4 close the screen. Any other status is ignored.
                                case 3:
                                case 4:
                                    //退至上个界面
                                    finish();
                                    onCompleted();
                                    break;

                                default:
                                    onCompleted();
                                    break;
                            }
                        }
                        break;

                    // MV handling by isPaid. null (free) or true (paid) closes the screen. false
                    // with an order number reopens payment for that order. false without one asks
                    // the presenter to create an order, and generateUploadMVPayInfoSuccess then
                    // opens the payment dialog.
                    case BOOKING_MV_DETAIL:
                        if (mIWorkModel != null) {
                            //如果已经支付过了，点击按钮就是直接finish页面
                            if (mIWorkModel.isPaid != null) {
                                if (!mIWorkModel.isPaid) {
                                    if (mIWorkModel.orderNo != null && mIWorkModel.orderNo.length() != 0) {
                                        //已经生成过支付订单，可以支付
                                        PaymentVIewFragment paymentOrderView_1 = PaymentVIewFragment.newInstance(null, mIWorkModel.orderNo, UPDATE_OBSERVER_KEY, 2);
                                        paymentOrderView_1.show(getSupportFragmentManager(), "");
                                    } else {
                                        // Blocks a second request while one is pending, and also
                                        // once an order number has been received.
                                        if (!isGenerateUploadMVPayInfo && uploadOrderNumber.length() == 0) {
                                            if (bookingPresenter != null) {
                                                //还没有生成支付MV的订单，需要重新生成订单
                                                bookingPresenter.generateUploadMvPayInfo(2, mIWorkModel.iwid);
                                                isGenerateUploadMVPayInfo = true;
                                            }
                                        }
                                    }
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        }
                        break;
                }
                onCompleted();
            }
        }));

        //进行页面的初始化工作

        switch (mType) {
            // Room mode shows nothing until the server answers. The rows are filled in
            // getBookingOrderInfoSuccess, or a retry is offered in getBookingOrderInfoError.
            case BOOKING_ROOM_DETAIL:
                if (bookingPresenter != null && bookingId.length() != 0) {
                    bookingPresenter.loadBookingOrderInfo(bookingId);
                }
                break;

            case BOOKING_MV_DETAIL:
                // MV mode fills every row right away from the launch model. Each row is its
                // resource label followed by the value, with no separator.
                if (mIWorkModel != null) {
                    if (storeImg != null) {
                        ImageLoader.display(BookingDetailActivity.this, mIWorkModel.storeCoverUrl, R.mipmap.icon_geren_moren_shouye2, storeImg, false, false);
                    }
                    if (bookingStoreText != null) {
                        bookingStoreText.setText(String.format("%s%s", getResources().getString(R.string.booking_store_name), mIWorkModel.storeName));
                    }
                    if (bookingStoreAddressText != null) {
                        bookingStoreAddressText.setText(String.format("%s%s", getResources().getString(R.string.booking_store_address), mIWorkModel.storeAddr));
                    }

                    if (bookingCreateTimeText != null) {
                        // createTime is milliseconds since the epoch.
                        Date date = new Date(mIWorkModel.createTime);
                        String dateString = simpleDateFormat.format(date);
                        bookingCreateTimeText.setText(String.format("%s%s", getResources().getString(R.string.booking_create_time), dateString));
                    }
                    if (bookingUserNameText != null) {
                        bookingUserNameText.setText(String.format("%s%s", getResources().getString(R.string.booking_user_name), mIWorkModel.uname));
                    }
                    if (bookingUserPhoneText != null) {
                        bookingUserPhoneText.setText(String.format("%s%s", getResources().getString(R.string.booking_user_phone), mIWorkModel.phone));
                    }
                    if (bookingBoxTypeText != null) {
                        bookingBoxTypeText.setText(String.format("%s%s", getResources().getString(R.string.booking_box_mv), mIWorkModel.mname));
                    }
                    if (bookingStartTimeText != null) {
                        // In MV mode the start row shows the work's onlineTime, formatted with the
                        // same pattern as the create time.
                        Date date = new Date(mIWorkModel.onlineTime);
                        String dateString = simpleDateFormat.format(date);
                        bookingStartTimeText.setText(String.format("%s%s", getResources().getString(R.string.booking_start), dateString));
                    }
                    // isPaid has three states: null shows the free label, true the success label
                    // and false the waiting-for-payment label.
                    if (statusText != null) {
                        if (mIWorkModel.isPaid == null) {
                            //直接免费释放的歌曲
                            statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_free)));
                        } else {
                            if (mIWorkModel.isPaid) {
                                statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_success)));
                            } else {
                                statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_wait_pay)));
                            }
                        }
                    }
                    // The order row is hidden when no order exists yet.
                    // generateUploadMVPayInfoSuccess shows it once an order has been created.
                    if (orderNumberText != null) {
                        if (mIWorkModel.orderNo == null || mIWorkModel.orderNo.length() == 0) {
                            //还没有订单信息，可能是没有生成；也可能是免费释放的ＭＶ
                            orderNumberText.setVisibility(View.GONE);
                        } else {
                            orderNumberText.setVisibility(View.VISIBLE);
                            orderNumberText.setText(String.format("%s%s", getResources().getString(R.string.booking_order_number), mIWorkModel.orderNo));
                        }
                    }
                    // MV mode has no booking code, so no QR code is generated and its view is
                    // hidden.
                    if (barCodeImg != null) {
                        barCodeImg.setVisibility(View.GONE);
                    }
                    if (prePayText != null) {
                        prePayText.setText("");
                    }
                    // The label follows the same three states as the click handler: back when free
                    // or paid, the pay label when unpaid.
                    if (cancelBtn != null) {
                        if (mIWorkModel.isPaid == null) {
                            //免费的MV，不需要进行付款和取消操作，按钮就是直接退出
                            cancelBtn.setText(getResources().getString(R.string.back));
                        } else {
                            if (mIWorkModel.isPaid) {
                                cancelBtn.setText(getResources().getString(R.string.back));
                            } else {
                                cancelBtn.setText(getResources().getString(R.string.upload_to_ktv_pay));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Undoes what onCreate set up: removes the observer entry, detaches the presenter, releases
     * the layout and hands the row views to ViewUtils.recycle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(UPDATE_OBSERVER_KEY);
        if (bookingPresenter != null) {
            bookingPresenter.detachView();
        }
        bookingPresenter = null;
        bookingId = null;
        bookingStore = null;
        bookingStorePic = null;
        if (mBookingDetailLayout != null) {
            mBookingDetailLayout.release();
        }
        mBookingDetailLayout = null;
        ViewUtils.recycle(coordinatorLayout, mTopBarLayout, leftText, storeImg, bookingStoreText, bookingStoreAddressText);
        ViewUtils.recycle(bookingCreateTimeText, bookingUserNameText, bookingUserPhoneText, bookingBoxTypeText, bookingStartTimeText, bookingStartTimeText, statusText, orderNumberText, barCodeImg, prePayText, cancelBtn);
        simpleDateFormat = null;
        mBookingModel = null;
    }

    /**
     * Fills every room row from the server model and keeps it in mBookingModel, which the bottom
     * button then reads. A later reload after payment calls this again and overwrites all rows.
     */
    @Override
    public void getBookingOrderInfoSuccess(BookingModel bookingModel) {
        mBookingModel = bookingModel;
        if (storeImg != null) {
            ImageLoader.display(BookingDetailActivity.this, mBookingModel.storeCoverUrl, R.mipmap.icon_geren_moren_shouye2, storeImg, false, false);
        }
        if (bookingStoreText != null) {
            bookingStoreText.setText(String.format("%s%s", getResources().getString(R.string.booking_store_name), bookingModel.storeName));
        }
        if (bookingStoreAddressText != null) {
            bookingStoreAddressText.setText(String.format("%s%s", getResources().getString(R.string.booking_store_address), bookingModel.storeAddr));
        }

        if (bookingCreateTimeText != null) {
            // createTime and startTime are passed to Date(long), so they are read as epoch
            // milliseconds before formatting.
            Date date = new Date(bookingModel.createTime);
            String dateString = simpleDateFormat.format(date);
            bookingCreateTimeText.setText(String.format("%s%s", getResources().getString(R.string.booking_create_time), dateString));
        }
        if (bookingUserNameText != null) {
            bookingUserNameText.setText(String.format("%s%s", getResources().getString(R.string.booking_user_name), bookingModel.contactor));
        }
        if (bookingUserPhoneText != null) {
            bookingUserPhoneText.setText(String.format("%s%s", getResources().getString(R.string.booking_user_phone), bookingModel.mobile));
        }
        if (bookingBoxTypeText != null) {
            bookingBoxTypeText.setText(String.format("%s%s", getResources().getString(R.string.booking_box_type), bookingModel.boxName));
        }
        if (bookingStartTimeText != null) {
            Date date = new Date(bookingModel.startTime);
            String dateString = simpleDateFormat.format(date);
            bookingStartTimeText.setText(String.format("%s%s", getResources().getString(R.string.booking_start), dateString));
        }
        if (statusText != null) {
            // Statuses 1 to 4 map to wait-pay, success, fail and cancel labels. Any other value
            // leaves the row's text unchanged.
            switch (bookingModel.status) {
                case 1:
                    //待支付
                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_wait_pay)));
                    break;

                case 2:
                    //预定成功
                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_success)));
                    break;

                case 3:
                    //预定失败
                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_fail)));
                    break;

                case 4:
                    //预定取消
                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_cancel)));
                    break;
            }
        }
        // The order row shows the booking code and is hidden when the code is null or empty.
        if (orderNumberText != null) {
            if (bookingModel.bookingCode == null || bookingModel.bookingCode.length() == 0) {
                orderNumberText.setVisibility(View.GONE);
            } else {
                orderNumberText.setVisibility(View.VISIBLE);
                orderNumberText.setText(String.format("%s%s", getResources().getString(R.string.booking_order_number), bookingModel.bookingCode));
            }
        }
        // The QR payload joins cid and code with a comma: cid "12" and code "AB34" give "12,AB34".
        // A null part is printed by String.format as "null".
        generateBarCode(String.format("%s,%s", bookingModel.bookingCid, bookingModel.bookingCode));
        if (prePayText != null) {
            // The deposit follows the label and a colon, as the model holds it.
            prePayText.setText(String.format("%s: %s", getResources().getString(R.string.book_room_pre_pay_money), bookingModel.boxDeposit));
        }

        // The labels match the click handler: 1 pay, 2 cancel booking, 3 and 4 back. Other
        // statuses keep the previous label.
        if (cancelBtn != null) {
            switch (bookingModel.status) {
                case 1:
                    //待支付
                    cancelBtn.setText(getResources().getString(R.string.booking_status_prepay));
                    break;

                case 2:
                    //预定成功
                    cancelBtn.setText(getResources().getString(R.string.booking_status_booking_cancel));
                    break;

                case 3:
                    //预定失败
                    cancelBtn.setText(getResources().getString(R.string.back));
                    break;

                case 4:
                    //预定取消
                    cancelBtn.setText(getResources().getString(R.string.back));
                    break;
            }
        }
    }

    /**
     * Code -1 shows an indefinite snackbar whose confirm action repeats the same load. Every other
     * code is passed to handErrorCode. Both need the coordinator layout to be set.
     */
    @Override
    public void getBookingOrderInfoError(int code, String msg) {
        DebugLog.debug("GET BOOKING ORDER INFO ERROR : " + msg);
        switch (code) {
            case -1:
                //网络等原因，导致获取ＫＴＶ接口失败
                if (coordinatorLayout != null) {
                    SnackbarUtils.showSnackbarWithAction(coordinatorLayout, getString(R.string.retry_get_booking_info), getString(R.string.button_confirm_title), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //点击按钮，则重新请求获取预定信息的接口
                            if (bookingPresenter != null && bookingId.length() != 0) {
                                bookingPresenter.loadBookingOrderInfo(bookingId);
                            }
                        }
                    });
                }
                break;

            default:
                //其余的错误交给handErrorCode处理
                if (coordinatorLayout != null) {
                    handErrorCode(coordinatorLayout, code, msg);
                }
                break;
        }
    }

    /**
     * The status is set to 4 locally rather than reloaded, so both switches below end in case 4:
     * the row reads cancelled and the button reads back. The next tap then closes the screen
     * through case 4. mBookingModel is set here because cancel can only be requested after a load.
     */
    @Override
    public void cancelBookingSuccess() {
        isCancelIng = false;
        mBookingModel.status = 4;
        if (statusText != null) {
            switch (mBookingModel.status) {
                case 1:
                    //待支付
                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_wait_pay)));
                    break;

                case 2:
                    //预定成功
                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_success)));
                    break;

                case 3:
                    //预定失败
                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_fail)));
                    break;

                case 4:
                    //预定取消
                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_cancel)));
                    break;
            }
        }
        if (cancelBtn != null) {
            switch (mBookingModel.status) {
                case 1:
                    //待支付
                    cancelBtn.setText(getResources().getString(R.string.booking_status_prepay));
                    break;

                case 2:
                    //预定成功
                    cancelBtn.setText(getResources().getString(R.string.booking_status_booking_cancel));
                    break;

                case 3:
                    cancelBtn.setText(getResources().getString(R.string.back));
                    break;

                case 4:
                    //预定取消
                    cancelBtn.setText(getResources().getString(R.string.back));
                    break;
            }
        }
    }

    /**
     * Clearing the flag lets the user tap cancel again after the error has been shown.
     */
    @Override
    public void cancelBookingError(int code, String msg) {
        isCancelIng = false;
        DebugLog.debug("CANCEL BOOKING ERROR : " + msg);
        if (coordinatorLayout != null) {
            handErrorCode(coordinatorLayout, code, msg);
        }
    }

    /**
     * Clears the pending flag and records the new number, which also stops the empty-number branch
     * from sending another request.
     */
    @Override
    public void generateUploadMVPayInfoSuccess(String kid) {
        isGenerateUploadMVPayInfo = false;
        this.uploadOrderNumber = kid;
        // Stored on the model first, so the order-number row below shows the new order and later
        // taps reuse it through the existing-order branch.
        mIWorkModel.orderNo = kid;
        if (orderNumberText != null) {
            if (mIWorkModel.orderNo == null || mIWorkModel.orderNo.length() == 0) {
                orderNumberText.setVisibility(View.GONE);
            } else {
                orderNumberText.setVisibility(View.VISIBLE);
                orderNumberText.setText(String.format("%s%s", getResources().getString(R.string.booking_order_number), mIWorkModel.orderNo));
            }
        }

        if (mIWorkModel != null) {
            // The payment dialog opens at once with the new number.
            PaymentVIewFragment paymentOrderView = PaymentVIewFragment.newInstance(null, mIWorkModel.orderNo, UPDATE_OBSERVER_KEY, 2);
            paymentOrderView.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void generateUploadMVPayInfoError(int code, String msg) {
        DebugLog.debug("GENERATE UPLOAD MV ERROR : " + msg);
        isGenerateUploadMVPayInfo = false;
        if (coordinatorLayout != null) {
            handErrorCode(coordinatorLayout, code, msg);
        }
    }

    /**
     * Only this screen's key and non-null data are handled. The data is read as a Bundle, and a
     * missing "updatePreViewKey" reads as false, which means nothing changes.
     */
    @Override
    public void notifyChange(String key, Object financial, Object data) {
        if (data != null) {
            if (key.equalsIgnoreCase(UPDATE_OBSERVER_KEY)) {
                //接受到来自支付后的通知
                Bundle bundle = (Bundle) data;
                boolean isOrderPaySuccess = bundle.getBoolean("updatePreViewKey");
                switch (mType) {
                    case BOOKING_ROOM_DETAIL:
                        // For a room booking, a successful payment triggers a full reload, so the
                        // new status, button and QR code come from the server.
                        if (isOrderPaySuccess) {
                            if (bookingPresenter != null && bookingId.length() != 0) {
                                bookingPresenter.loadBookingOrderInfo(bookingId);
                            }
                        }
                        break;

                    case BOOKING_MV_DETAIL:
                        // For an MV, the screen is updated locally: isPaid becomes true, so the
                        // rows below show the success label and the button reverts to back, which
                        // closes the screen on its next tap.
                        if (isOrderPaySuccess && mIWorkModel != null) {
                            mIWorkModel.isPaid = isOrderPaySuccess;
                            if (statusText != null) {
                                if (mIWorkModel.isPaid == null) {
                                    //直接免费释放的歌曲
                                    statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_success)));
                                } else {
                                    if (mIWorkModel.isPaid) {
                                        statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_success)));
                                    } else {
                                        statusText.setText(String.format("%s%s", getResources().getString(R.string.booking_status), getResources().getString(R.string.booking_status_wait_pay)));
                                    }
                                }
                            }
                            if (cancelBtn != null) {
                                if (mIWorkModel.isPaid == null) {
                                    //免费的MV，不需要进行付款和取消操作，按钮就是直接退出
                                    cancelBtn.setText(getResources().getString(R.string.back));
                                } else {
                                    if (mIWorkModel.isPaid) {
                                        cancelBtn.setText(getResources().getString(R.string.back));
                                    } else {
                                        cancelBtn.setText(getResources().getString(R.string.upload_to_ktv_pay));
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }


    /**
     * Encodes the text as a QR code with the bingoogolapple qrcode library, at a size of 200 dp
     * converted to pixels and with mBackColor as a colour argument. The result is delivered
     * through the delegate below.
     */
    private void generateBarCode(String code) {//生成二维码
        int mBackColor = Color.argb(100, 120, 50, 100);
        cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.encodeQRCode(code, cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(this, 200.0F), mBackColor, new cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.Delegate() {
            @Override
            public void onEncodeQRCodeSuccess(Bitmap bitmap) {
                //bitmap非空，成功，显示条形码，否则隐藏该条形码
                if (barCodeImg != null) {
                    // A null bitmap counts as failure and hides the image, exactly like
                    // onEncodeQRCodeFailure.
                    if (bitmap != null) {
                        barCodeImg.setImageBitmap(bitmap);
                    } else {
                        barCodeImg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onEncodeQRCodeFailure() {
                DebugLog.debug("EncodeQRCodeFailure");
                if (barCodeImg != null) {
                    barCodeImg.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Turns a ZXing BitMatrix into an ARGB_8888 bitmap. The pixel array is row-major, so at width
     * 200 the module at x=3, y=2 lands at index 2*200+3=403. It returns null for null content, or
     * when the writer rejects the format with IllegalArgumentException.
     */
    private Bitmap encodeAsBitmap(String content,
                                  BarcodeFormat format,
                                  int desiredWidth,
                                  int desiredHeight) throws WriterException {
        Bitmap result = null;
        if (content != null) {
            // A charset hint is added only when guessAppropriateEncoding asks for one. Otherwise
            // hints stays null and the writer uses its default character set.
            String contentEncoding = guessAppropriateEncoding(content);
            Map<EncodeHintType, Object> hints = null;
            if (contentEncoding != null) {
                hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, contentEncoding);
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix result2;
            try {
                result2 = writer.encode(content, format, desiredWidth, desiredHeight, hints);
            } catch (IllegalArgumentException iae) {
                // Unsupported format
                return result;
            }
            int width = result2.getWidth();
            int height = result2.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = result2.get(x, y) ? BLACK : WHITE;
                }
            }
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return result;
    }

    /**
     * Returns "UTF-8" as soon as any character lies above 0xFF, beyond the single-byte Latin-1
     * range, and null otherwise. For example, "abc" gives null, while any string containing a CJK
     * character gives "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Scales a length given for a 1080-pixel-wide design to the real screen width and rounds half
     * up. A 720-pixel screen turns 300 into 720*300/1080 = 200, and a 1440-pixel screen turns 100
     * into 133.33, which becomes 133.
     */
    private int getFreeLayoutLength(int lengthPx) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        // The product is computed in int arithmetic before the float division.
        float length = displayWidth * lengthPx / 1080f;
        return (int) (length + 0.5f);
    }
}
