/*
 * Runs a booking screen where the user picks add-on packages and a payment option, then confirms.
 * A static starter packs the booking details and a pre-pay amount into the launch intent, and
 * onCreate reads them back before building the views. Clicks on the wine section, the room list
 * (through the adapter callback), the no-package row and the pay controls update shared flags and
 * the running packageMoney total, then refresh the pay button through checkPayBtnStatus. Once a
 * pay press succeeds, isPaySuccess makes every selection handler return early.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.adapter.BookPackageContentAdapter;
import com.belnonia.changka.ui.adapter.BookingPackageAdapter;
import com.belnonia.changka.ui.item.BookPackageContentView;
import com.belnonia.changka.ui.item.BookPackageItem;
import com.belnonia.changka.ui.item.BookPackageNonSelectView;
import com.belnonia.changka.ui.item.BookPackagePayView;
import com.belnonia.changka.ui.layout.BookingLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.utils.ToastUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import rx.Observer;

/**
 * Implements the room-list callback: the content adapter is built with this activity as its
 * listener, so room taps arrive in onBookContentClick.
 */
public class BookingPackageActivity extends BaseActivity implements BookPackageContentAdapter.OnBookContentClickListener {

    /**
     * Bundle keys shared by the starter and getIntentData; both must use the same key for a value,
     * or the string reads back as null and the int as 0.
     */
    private static final String BUNDLE_STORY = "bookingStory";
    private static final String BUNDLE_ADDRESS = "bookingAddress";
    private static final String BUNDLE_DISTANCE = "bookingDistance";
    private static final String BUNDLE_NAME = "bookingName";
    private static final String BUNDLE_START_DATE = "bookingStartDate";
    private static final String BUNDLE_START_TIME = "bookingStartTime";
    private static final String BUNDLE_END_DATE = "bookingEndDate";
    private static final String BUNDLE_END_TIME = "bookingEndTime";
    private static final String BUNDLE_PHONE = "bookingPhone";
    private static final String BUNDLE_PRE_PAY = "prePayMoney";

    private BookingLayout mBookingLayout;
    private TopBarLayout mTopBarLayout;
    private BookPackageContentView mBookPackageContentView;
    private FreeLayout winePackageLayout;
    private BookPackageContentAdapter bookPackageContentAdapter;
    private RecyclerView bookRoomPackageRecyclerView;

    private BookPackageNonSelectView mBookPackageNonSelectView;
    public FreeLayout noPackageBtn;

    private BookPackagePayView mBookPackagePayView;
    public FreeTextView bookingMoneyText;
    public FreeTextView packageMoneyText;
    public FreeLayout weixinPayBtn;
    public FreeLayout aliPayBtn;
    public FreeTextView payText;
    public FreeLayout payMoneyBtn;

    private RecyclerView mRecyclerView;
    private BookingPackageAdapter mBookingPackageAdapter;

    /**
     * Builds an explicit intent for this activity, puts each argument under its own key and starts
     * it from the given activity; prePayMoney is the only int and appears in the pay view's first
     * line.
     */
    public static void startBookingPackageActivity(Activity activity, String bookingStory,
                                                   String bookingAddress, String bookingDistance,
                                                   String bookingName, String bookingStartDate,
                                                   String bookingStartTime, String bookingEndDate,
                                                   String bookingEndTime, String bookingPhone,
                                                   int prePayMoney) {
        Intent intent = new Intent();
        intent.setClass(activity, BookingPackageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_STORY, bookingStory);
        bundle.putString(BUNDLE_ADDRESS, bookingAddress);
        bundle.putString(BUNDLE_DISTANCE, bookingDistance);
        bundle.putString(BUNDLE_NAME, bookingName);
        bundle.putString(BUNDLE_START_DATE, bookingStartDate);
        bundle.putString(BUNDLE_START_TIME, bookingStartTime);
        bundle.putString(BUNDLE_END_DATE, bookingEndDate);
        bundle.putString(BUNDLE_END_TIME, bookingEndTime);
        bundle.putString(BUNDLE_PHONE, bookingPhone);
        bundle.putInt(BUNDLE_PRE_PAY, prePayMoney);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Booking details from the launch intent. The empty defaults remain only when there is no
     * intent or no extras, because getIntentData otherwise assigns whatever Bundle.getString
     * returns, and that is null for an absent key.
     */
    private String bookingStoryName = "";
    private String bookingStoryAddress = "";
    private String bookingDistance = "";
    private String bookingName = "";
    private String bookingStartDate = "";
    private String bookingStartTime = "";
    private String bookingEndDate = "";
    private String bookingEndTime = "";
    private String bookingPhone = "";
    private int bookingMoney = 0;

    /**
     * Running add-on total shown in the pay view: 100 while the wine section is on, plus 50 while
     * a room item is counted, and reset to 0 by "no package". Example: wine on, then a room, gives
     * 150; tapping another room swaps its 50 and the total stays 150.
     */
    private int packageMoney = 0;

    /**
     * The last room item highlighted. It stays set after "no package" is picked, but the next room
     * click subtracts 50 for it only while a room package is still counted.
     */
    private BookPackageItem preBoomRoomView;

    /**
     * Selection flags. The pay button is selected only when isPaySelect and at least one of the
     * three package flags are set; once isPaySuccess is set, every selection handler returns
     * early.
     */
    private boolean isWinePageSelect = false;
    private boolean isRoomPackageSelect = false;
    private boolean isNonPackageSelect = false;
    private boolean isPaySelect = false;
    private boolean isPaySuccess = false;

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
        // Must come before initViewData, which formats bookingMoney into the pay view text while
        // building it.
        getIntentData();
        initViewData();
    }

    private void initViewData() {
        mBookingLayout = new BookingLayout(this);
        setContentView(mBookingLayout);

        mTopBarLayout = mBookingLayout.topBar;
        mTopBarLayout.titleText.setText(getString(R.string.reserve_store_box));
        mTopBarLayout.titleText.setTextColor(Color.WHITE);
        // Each back-button click finishes the activity; the onCompleted call only runs this
        // observer's own empty method.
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

        mBookPackageContentView = new BookPackageContentView(this);
        winePackageLayout = mBookPackageContentView.contentLayout;
        addCompositeSubscription(setViewClick(winePackageLayout)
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
                        if (mBookPackageContentView == null) return;
                        if (isPaySuccess) return;
                        // Each click flips the wine choice; "no package" forces it to false, so
                        // the next click after that turns it on.
                        isWinePageSelect = !isWinePageSelect;
                        // Clamps before adding or subtracting, so a negative total starts again
                        // from 0; for example, -50 becomes 0, and turning wine on then gives 100.
                        if (packageMoney < 0) {
                            packageMoney = 0;
                        }
                        if (isWinePageSelect) {
                            packageMoney += 100;
                        } else {
                            packageMoney -= 100;
                        }

                        mBookPackageContentView.setOverlayVisible(isWinePageSelect);

                        checkPayBtnStatus();
                        // Clears the no-package flag and arrow and rewrites the total text with
                        // the updated packageMoney.
                        resetRoomPackageSelectStatus(false);
                    }
                }));

        // The second argument makes this activity the listener, so room taps come back to
        // onBookContentClick.
        bookPackageContentAdapter = new BookPackageContentAdapter(this, this);
        bookRoomPackageRecyclerView = mBookPackageContentView.packageList;
        bookRoomPackageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bookRoomPackageRecyclerView.setAdapter(bookPackageContentAdapter);

        // TopSpaceDecoration gives every room item this top gap, the first one included.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dimens_10);
        bookRoomPackageRecyclerView.addItemDecoration(new TopSpaceDecoration(spacingInPixels));

        mBookPackageNonSelectView = new BookPackageNonSelectView(this);
        // The flag is still false here, so the arrow starts unhighlighted.
        mBookPackageNonSelectView.setArrowHighlighted(isNonPackageSelect);
        noPackageBtn = mBookPackageNonSelectView.arrowLayout;
        addCompositeSubscription(setViewClick(noPackageBtn)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {

                        if (mBookPackageNonSelectView == null) return;
                        if (isPaySuccess) return;
                        // Zeroes the total before the reset rewrites the text. The pay button
                        // refresh comes after the reset, so it already sees isNonPackageSelect as
                        // true.
                        packageMoney = 0;
                        resetRoomPackageSelectStatus(true);
                        checkPayBtnStatus();
                    }
                }));

        mBookPackagePayView = new BookPackagePayView(this);
        bookingMoneyText = mBookPackagePayView.titleText;
        // Starts with the pre-pay amount from the intent, for example "label : 30"; a pay press
        // after success replaces this line with the address.
        bookingMoneyText.setText(String.format("%s : %d", getString(R.string.book_room_pre_pay_money), bookingMoney));
        packageMoneyText = mBookPackagePayView.moneyText;
        payText = mBookPackagePayView.payButtonText;
        weixinPayBtn = mBookPackagePayView.leftOption;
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
                        if (isPaySuccess) {
                            return;
                        }
                        isPaySelect = true;
                        checkPayBtnStatus();
                        if (mBookPackagePayView != null) {
                            // Both pay options set the same isPaySelect flag; this handler passes
                            // true to setOptionSelected and the right option's handler passes
                            // false.
                            mBookPackagePayView.setOptionSelected(true);
                        }
                    }
                }));
        aliPayBtn = mBookPackagePayView.rightOption;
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
                        if (isPaySuccess) {
                            return;
                        }
                        isPaySelect = true;
                        checkPayBtnStatus();
                        if (mBookPackagePayView != null) {
                            mBookPackagePayView.setOptionSelected(false);
                        }
                    }
                }));
        payMoneyBtn = mBookPackagePayView.payButton;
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
                        // After success, a pay press rewrites the two pay-view lines with the
                        // booking address and the start-to-end range (for example "d1 t1 - d2 t2")
                        // and relabels the button. The press that sets isPaySuccess returns before
                        // reaching this, so only later presses do it.
                        if (isPaySuccess) {
                            if (bookingMoneyText != null) {
                                bookingMoneyText.setText(String.format("%s : %s",
                                        getString(R.string.book_room_address), bookingStoryAddress));
                                bookingMoneyText.setTextSizeFitSp(20f);
                            }
                            if (packageMoneyText != null) {
                                String date = bookingStartDate + " " + bookingStartTime +
                                        " - " + bookingEndDate + " " + bookingEndTime;
                                packageMoneyText.setText(String.format("%s : %s",
                                        getString(R.string.book_room_time), date));
                                packageMoneyText.setTextSizeFitSp(20f);
                            }
                            if (payText != null) {
                                payText.setText(getString(R.string.book_room_detail));
                            }
                            return;
                        }

                        // Same condition as checkPayBtnStatus, so a press succeeds exactly when
                        // the pay button was set selected; otherwise a hint toast appears and
                        // nothing changes.
                        if (isPaySelect &&
                                (isWinePageSelect || isRoomPackageSelect || isNonPackageSelect)) {
                            isPaySuccess = true;

                            // On success, clears the room overlay, the pay option selection and
                            // the no-package arrow; the wine overlay and packageMoney keep their
                            // values.
                            if (preBoomRoomView != null) {
                                preBoomRoomView.setOverlayVisible(false);
                            }

                            if (mBookPackagePayView != null) {
                                mBookPackagePayView.clearSelection();
                            }

                            if (mBookPackageNonSelectView != null) {
                                mBookPackageNonSelectView.setArrowHighlighted(false);
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.book_room_non_select_hint));
                        }
                    }
                }));

        // Receives the three section views built and wired above, so it must be created after
        // them.
        mBookingPackageAdapter = new BookingPackageAdapter(mBookPackageContentView,
                mBookPackageNonSelectView, mBookPackagePayView);

        mRecyclerView = mBookingLayout.recyclerView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mBookingPackageAdapter);

    }

    @Override
    public void onBookContentClick(BookPackageItem boomRoomView, int position) {
        if (isPaySuccess) return;
        if (preBoomRoomView != null) {
            preBoomRoomView.setOverlayVisible(false);
            if (isRoomPackageSelect) {
                packageMoney -= 50;
            }
            // Keeps the total from going below zero before the 50 is added back.
            if (packageMoney < 0) {
                packageMoney = 0;
            }
        }
        isRoomPackageSelect = true;
        packageMoney += 50;
        preBoomRoomView = boomRoomView;
        preBoomRoomView.setOverlayVisible(true);

        // The reset runs before the check, so isNonPackageSelect is already false when the pay
        // button is refreshed.
        resetRoomPackageSelectStatus(false);
        checkPayBtnStatus();
    }

    /**
     * With isNonClick true, sets the no-package flag and clears the wine and room flags and their
     * overlays. With false, it only clears the no-package flag and arrow. Either way it rewrites
     * the total text from packageMoney, so callers must change the total before calling.
     */
    private void resetRoomPackageSelectStatus(boolean isNonClick) {
        if (isNonClick) {
            isNonPackageSelect = true;
            isWinePageSelect = false;
            isRoomPackageSelect = false;

            if (mBookPackageNonSelectView != null) {
                mBookPackageNonSelectView.setArrowHighlighted(isNonPackageSelect);
            }

            if (mBookPackageContentView != null) {
                mBookPackageContentView.setOverlayVisible(isWinePageSelect);
            }

            if (preBoomRoomView != null) {
                preBoomRoomView.setOverlayVisible(isRoomPackageSelect);
            }
        } else {
            isNonPackageSelect = false;
            if (mBookPackageNonSelectView != null) {
                mBookPackageNonSelectView.setArrowHighlighted(isNonPackageSelect);
            }
        }

        if (packageMoneyText != null) {
            packageMoneyText.setText(String.format("%s : %d",
                    getString(R.string.book_room_package_money_title), packageMoney));
        }
    }

    /**
     * Sets the pay button selected only when a pay option and at least one package choice are
     * picked, and unselected otherwise.
     */
    private void checkPayBtnStatus() {
        if (mBookPackagePayView != null) {
            if (isPaySelect &&
                    (isWinePageSelect || isRoomPackageSelect || isNonPackageSelect)) {
                mBookPackagePayView.setPayButtonSelected(true);
            } else {
                mBookPackagePayView.setPayButtonSelected(false);
            }
        }
    }


    /**
     * Keeps the empty defaults when there is no intent or no extras; a bundle without the pre-pay
     * key gives 0.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        bookingStoryName = bundle.getString(BUNDLE_STORY);
        bookingStoryAddress = bundle.getString(BUNDLE_ADDRESS);
        bookingDistance = bundle.getString(BUNDLE_DISTANCE);
        bookingName = bundle.getString(BUNDLE_NAME);
        bookingStartDate = bundle.getString(BUNDLE_START_DATE);
        bookingStartTime = bundle.getString(BUNDLE_START_TIME);
        bookingEndDate = bundle.getString(BUNDLE_END_DATE);
        bookingEndTime = bundle.getString(BUNDLE_END_TIME);
        bookingPhone = bundle.getString(BUNDLE_PHONE);
        bookingMoney = bundle.getInt(BUNDLE_PRE_PAY);
    }

    /**
     * Gives every item view the same top offset and leaves the other sides of outRect as they are.
     */
    private class TopSpaceDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public TopSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
        }
    }
}
