/*
 * Dialog that lets the user pay for a booking or an existing order with Alipay or WeChat Pay. A
 * tap on either icon calls payFlow, which records the platform and asks the presenter to query
 * payment info for a known order number or to create a new order. createPaymentOrderSuccess then
 * hands the returned parameters to the matching payment helper. Alipay results come back through
 * AlipayHelper's callback, and WeChat results come through an ObserverManager notification under
 * PAY_VIEW_WEIXIN_PAY_RESPONSE_KEY. isPayIng and isPayFinish block further taps while a payment is
 * pending or after it has succeeded; on success, the caller's observer key is notified and the
 * dialog closes after one second.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ResponsePaymentInfoModel;
import com.belnonia.changka.presenter.impl.PaymentPresenterImpl;
import com.belnonia.changka.ui.layout.PaymentVIewLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.pay.AlipayHelper;
import com.belnonia.changka.utils.pay.WeChatPayHelper;
import com.evlavan.views.FreeTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import rx.Observer;
import rx.Subscription;

public class PaymentVIewFragment extends BaseDialogFragment implements
		PaymentOrderView, ObserverManager.IObserver {
	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private final static String BUNDLE_BOOKING_ID = "bookingId";
	private final static String BUNDLE_ORDER_NUMBER = "orderNumber";
	private final static String BUNDLE_OBSERVER_KEY = "updateKey";
	private final static String BUNDLE_PAYMENT_ORDER_TYPE = "orderType";

	/**
	 * Bundle key set to true in the notification sent to the caller's observer key after a
	 * successful payment.
	 */
	public final static String UPDATE_PRE_VIEW_KEY = "updatePreViewKey";
	/**
	 * Key under which the WeChat result arrives; the data is a Bundle whose int error code is 0 on
	 * success.
	 */
	public final static String PAY_VIEW_WEIXIN_PAY_RESPONSE_KEY = "PayWeixinPayResponseKey";

	private PaymentVIewLayout mPaymentVIewLayout;
	private CoordinatorLayout coordinatorLayout;
	private ImageView zhifubaoBtn;
	private ImageView weixinBtn;
	private FreeTextView cancelBtn;
	private PaymentPresenterImpl paymentPresenter;
	private WeChatPayHelper weChatPayHelper;

	private String mBookingId = "";
	private String mOrderNumber = "";
	private String mObserverKey = "";
	private int mPaymentOrderType = 0;
	// 0: none, 1: WeChat, 2: Alipay
	private int payPlatForm = 0;

	/**
	 * Main-looper handler used by the Alipay callback to run UI work; it is nulled in
	 * onDestroyView, so a later callback posts nothing.
	 */
	private Handler mainHandler;

	/**
	 * isPayIng is set by payFlow and cleared when a result or error arrives; isPayFinish becomes
	 * true only after success and then keeps both pay icons inactive.
	 */
	private boolean isPayIng = false;
	private boolean isPayFinish = false;

	/**
	 * An empty or null orderNumber makes payFlow create a new order from bookingId and
	 * paymentOrderType instead of querying an existing one.
	 */
	public static PaymentVIewFragment newInstance(String bookingId,
			String orderNumber, String observerKey, int paymentOrderType) {
		PaymentVIewFragment payVIewFragment = new PaymentVIewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_BOOKING_ID, bookingId);
		bundle.putString(BUNDLE_ORDER_NUMBER, orderNumber);
		bundle.putString(BUNDLE_OBSERVER_KEY, observerKey);
		bundle.putInt(BUNDLE_PAYMENT_ORDER_TYPE, paymentOrderType);
		payVIewFragment.setArguments(bundle);
		return payVIewFragment;
	}

	@Override
	protected int setTheme() {
		return R.style.RenderStatusBarDialog;
	}

	@Override
	protected View setRootView() {
		return coordinatorLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mBookingId = getArguments().getString(BUNDLE_BOOKING_ID);
			mOrderNumber = getArguments().getString(BUNDLE_ORDER_NUMBER);
			mObserverKey = getArguments().getString(BUNDLE_OBSERVER_KEY);
			mPaymentOrderType = getArguments()
					.getInt(BUNDLE_PAYMENT_ORDER_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Created before any request is sent, so every Alipay callback finds it ready.
		mainHandler = new Handler(Looper.getMainLooper());

		ObserverManager.getInstance().addObserver(
				PAY_VIEW_WEIXIN_PAY_RESPONSE_KEY, this);
		mPaymentVIewLayout = new PaymentVIewLayout(getContext());

		paymentPresenter = new PaymentPresenterImpl(this);

		coordinatorLayout = mPaymentVIewLayout.coordinatorLayout;
		zhifubaoBtn = mPaymentVIewLayout.alipayIcon;
		weixinBtn = mPaymentVIewLayout.wechatIcon;
		cancelBtn = mPaymentVIewLayout.cancelText;

		// Each click stream is added to compositeSubscription; the pay icons act only when no
		// payment is pending or finished.
		Subscription subscription = setViewClick(zhifubaoBtn).subscribe(
				new Observer() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
					}

					@Override
					public void onNext(Object o) {
						if (!isPayIng && !isPayFinish) {
							payFlow(2);
							this.onCompleted();
						}
					}
				});
		compositeSubscription.add(subscription);

		subscription = setViewClick(weixinBtn).subscribe(new Observer() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(Object o) {
				if (!isPayIng && !isPayFinish) {
					payFlow(1);
					this.onCompleted();
				}
			}
		});
		compositeSubscription.add(subscription);

		// Cancel dismisses the dialog at any time, including while a payment is pending.
		subscription = setViewClick(cancelBtn).subscribe(new Observer() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(Object o) {
				dismiss();
			}
		});
		compositeSubscription.add(subscription);
		return mPaymentVIewLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ObserverManager.getInstance().removeObserver(
				PAY_VIEW_WEIXIN_PAY_RESPONSE_KEY);
		if (mPaymentVIewLayout != null) {
			mPaymentVIewLayout.release();
		}
		mPaymentVIewLayout = null;

		if (paymentPresenter != null) {
			paymentPresenter.detach();
		}
		paymentPresenter = null;

		ViewUtils.recycleViews(coordinatorLayout, zhifubaoBtn, weixinBtn,
				cancelBtn);
		if (weChatPayHelper != null) {
			weChatPayHelper.release();
		}
		weChatPayHelper = null;
		mainHandler = null;
	}

	@Override
	public void createPaymentOrderSuccess(final ResponsePaymentInfoModel data) {
		final Activity a = getActivity();
		if (a != null && !a.isFinishing()) {
			// payPlatForm was set by payFlow just before the request; 0 means no platform was
			// chosen, so nothing happens.
			switch (payPlatForm) {
				case 0:
					break;
				case 2:
					// Missing or empty Alipay parameters show an error dialog and reset both flags
					// so the user can try again.
					if (data.alipayParameters != null &&
							!TextUtils.isEmpty(data.alipayParameters)) {
						AlipayHelper.pay(a, data.alipayParameters,
								new AlipayHelper.PayCallback() {
									@Override
									public void onSuccess() {
										// The callback's work is posted to the main thread: a
										// toast, flag updates, the caller notification, then a
										// dismiss 1000 ms later.
										if (mainHandler != null) {
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													ToastUtils.showToast(getResources().getString(R.string.pay_success));
													isPayIng = false;
													isPayFinish = true;
													updatePreViewDate();
												}
											});
											mainHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													dismiss();
												}
											}, 1000);
										}
									}

									@Override
									public void onFailure() {
										if (mainHandler != null) {
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													AlertDialog.Builder builder = new AlertDialog.Builder(a);
													builder.setTitle(R.string.app_tip);
													builder.setMessage(R.string.can_not_get_order_info);
													builder.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
													builder.show();
												}
											});
											// These resets run immediately, not inside the posted
											// runnable, so the icons are re-enabled before the
											// dialog appears.
											isPayIng = false;
											isPayFinish = false;
										}
									}
								});
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(a);
						builder.setTitle(R.string.app_tip);
						builder.setMessage(R.string.can_not_get_order_info);
						builder.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
						isPayIng = false;
						isPayFinish = false;
					}
					break;
				case 1:
					// The helper is reused across attempts and released in onDestroyView; the
					// WeChat result does not return here but through notifyChange, so the flags
					// stay set until then.
					if (weChatPayHelper == null) {
						weChatPayHelper = new WeChatPayHelper(a);
					}
					PayReq payReq = weChatPayHelper.buildPayReq(data.wxpayParameters);
					weChatPayHelper.sendPayReq(payReq);
					break;
			}
		}
	}

	@Override
	public void createPaymentOrderError(int statusCode, String response) {
		DebugLog.debug("CREATE PAYMENT ORDER ERROR : " + response);
		// Resetting both flags lets the pay icons be tapped again after a failed request.
		handErrorCode(statusCode, response);

		isPayIng = false;
		isPayFinish = false;
	}

	// 微信支付完成
	@Override
	public void notifyChange(String key, Object sender, Object data) {
		// A notification without data leaves the flags unchanged.
		if (data == null)
			return;

		if (key.equalsIgnoreCase(PAY_VIEW_WEIXIN_PAY_RESPONSE_KEY)) {
			Bundle bundle = (Bundle) data;
			// A missing error code defaults to -999 and is treated as a failure.
			int errCode = bundle.getInt("BUNDLEKEY_WEIXIN_ERRORCODE", -999);
			if (errCode == 0) { // 支付成功
				isPayIng = false;
				isPayFinish = true;
				updatePreViewDate();
				ToastUtils.showToast(getResources().getString(
						R.string.pay_success));

				if (mainHandler != null) {
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					}, 1000);
				}
			} else {
				// The flags are reset only when the failure dialog can be shown.
				final Activity a = getActivity();
				if (a != null && !a.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(a);
					builder.setTitle(R.string.app_tip);
					builder.setMessage(R.string.can_not_get_order_info);
					builder.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();

					isPayIng = false;
					isPayFinish = false;
				}
			}
		}
	}

	/**
	 * Sets the platform (1 WeChat, 2 Alipay) that createPaymentOrderSuccess switches on; it does
	 * nothing once the presenter has been released.
	 */
	private void payFlow(int payPlatForm) {
		if (paymentPresenter == null)
			return;
		this.payPlatForm = payPlatForm;
		// Blocks both pay buttons until the payment answers.
		isPayIng = true;

		// A known order number is queried; otherwise, a new order is created from the order type
		// and booking id.
		if (mOrderNumber != null && mOrderNumber.length() > 0) {
			paymentPresenter.queryPaymentInfo(mOrderNumber, this.payPlatForm);
		} else {
			paymentPresenter.createPaymentOrder(mPaymentOrderType, mBookingId,
					null, this.payPlatForm);
		}
	}

	/**
	 * Notifies the caller only when it supplied an observer key, sending a Bundle with
	 * UPDATE_PRE_VIEW_KEY set to true.
	 */
	private void updatePreViewDate() {
		if (mObserverKey != null && mObserverKey.length() != 0) {
			Bundle bundle = new Bundle();
			bundle.putBoolean(UPDATE_PRE_VIEW_KEY, true);
			ObserverManager.getInstance().notify(mObserverKey, this, bundle);
		}
	}
}
