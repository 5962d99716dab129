/*
 * Shows the user's ticket cash-out state and drives a withdrawal. On creation it sets up the top
 * bar, a placeholder pie chart, a live amount calculator on the ticket-count field and the two
 * payment-method icons, then asks the presenter to query cash-out info. The result lands in
 * queryCashOutInfoSuccess, which stores the model that the calculator and bindCashOutFlow both
 * read; until it arrives, those paths do nothing. Tapping a method icon runs
 * changeCashOutIconStatus and then bindCashOutFlow, which checks the count and opens either an
 * account-binding dialog or a confirmation dialog. A successful cash-out calls back into
 * updateInfo, which redraws the chart and counts locally without a new query.
 */
package com.belnonia.changka.ui.activity.ShowCashOutInfoActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.model.QueryCashOutInfoResponseModel;
import com.belnonia.changka.ui.activity.CashOutHistoryActivity.CashOutHistoryActivity;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.fragment.BindCashOutDialogFragment.BindCashOutDialogFragment;
import com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment.CashOutCheckInfoDialogFragment;
import com.belnonia.changka.ui.layout.ShowCashOutInfoLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Locale;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 提現画面。提現情報の表示、提現アカウントのバインド、提現の確認を行う。
 */
public class ShowCashOutInfoActivity extends MVPBaseActivity<ShowCashOutInfoPresenter> implements ShowCashOutInfoContract.View2{
	
	/**
	 * Root layout that creates and holds every view this screen reads; onDestroy releases it and
	 * clears this reference.
	 */
	private ShowCashOutInfoLayout mShowCashOutInfoLayout;
	private CoordinatorLayout coordinatorLayout;
	private TopBarLayout mTopBarLayout;
	private TextView leftText;
	private FreeTextView rightText;
	
	private PieChart pieChart;  //  未提現、提現済みの円グラフ
	private FreeTextView notCashOutCountText;  //  未提現の切符の数
	private FreeTextView cashOutCountText;  //  提現済みの切符の数
	private FreeEditText ticketExchangeCountEdit;  //  提現切符の数を入力するフレーム
	private FreeTextView cashCountText;  //  為替替えたお金の数
	private FreeTextView ticketExchangeRateTitle;  //  チケット為替レート
	private ImageView wechatImg;  //  WeChatを選んで提現する
	private ImageView aliImg;  //  支付宝を選んで提現する
	
	/**
	 * Last query result, null until queryCashOutInfoSuccess runs; until then the amount calculator
	 * and bindCashOutFlow return without acting. It is also edited in place: the bind flags change
	 * after binding and ticketWithdrawCount changes after a cash-out.
	 */
	private QueryCashOutInfoResponseModel queryCashOutInfoResponseModel;
	/**
	 * True when the logged-in user has a non-empty phone number. It is checked once in onCreate
	 * and passed to the binding dialog.
	 */
	private boolean isBindPhone = false;
	
	/**
	 * Dialog references are kept so bindCashOutFlow can dismiss a previous dialog before showing a
	 * new one, and so the success callback can close its own dialog.
	 */
	private CashOutCheckInfoDialogFragment cashOutCheckInfoDialogFragment;
	private BindCashOutDialogFragment bindCashOutDialogFragment;
	
	/**
	 * Starts this screen from the given activity; the bundle is empty, so the screen needs no
	 * extras.
	 */
	public static void startShowCashOutInfoActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ShowCashOutInfoActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		activity.startActivity(intent);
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
	protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
		// Builds the Dagger component from the network provider and activity module and injects
		// this activity's members.
		DaggerActivityComponent.builder().appComponent(networkProvider).activityModule(activityModule).build().injectShowCashOutInfo(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The phone check runs before any method can be tapped, because bindCashOutFlow reads
		// isBindPhone when it creates the binding dialog.
		if (ChangKaApplication.getInstance().user != null && ChangKaApplication.getInstance().user.phone != null
				&& ChangKaApplication.getInstance().user.phone.length() != 0) {
			isBindPhone = true;
		}
		mShowCashOutInfoLayout = new ShowCashOutInfoLayout(this);
		setContentView(mShowCashOutInfoLayout);
		coordinatorLayout = mShowCashOutInfoLayout.coordinatorLayout;
		mTopBarLayout = mShowCashOutInfoLayout.topBar;
		mTopBarLayout.titleText.setTextColor(getResources().getColor(R.color.text_yellow));
		mTopBarLayout.titleText.setText(getResources().getString(R.string.lepiao_activity_title));
		leftText = mTopBarLayout.backText;
		leftText.setText(getResources().getString(R.string.back));
		leftText.setTypeface(Typeface.DEFAULT_BOLD);
		leftText.setTextColor(getResources().getColor(R.color.text_yellow));
		leftText.setVisibility(View.VISIBLE);
		// The back button closes the screen.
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
				finish();
				onCompleted();
			}
		}));
		//  提現履歴ボタン
		rightText = mTopBarLayout.rightText;
		ViewGroup.LayoutParams layoutParams = rightText.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		rightText.setLayoutParams(layoutParams);
		rightText.setText(getResources().getString(R.string.cash_out_history_title));
		rightText.setGravity(Gravity.CENTER_VERTICAL);
		rightText.setTypeface(Typeface.DEFAULT_BOLD);
		rightText.setTextColor(getResources().getColor(R.color.text_yellow));
		rightText.setVisibility(View.VISIBLE);
		// The right button opens the cash-out history screen.
		compositeSubscription.add(setViewClick(mTopBarLayout.rightButton).subscribe(new Observer() {
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			
			@Override
			public void onNext(Object o) {
				CashOutHistoryActivity.startCashOutHistoryActivity(ShowCashOutInfoActivity.this);
				onCompleted();
			}
		}));
		pieChart = mShowCashOutInfoLayout.pieChart;
		notCashOutCountText = mShowCashOutInfoLayout.nonCashOutCount;
		cashOutCountText = mShowCashOutInfoLayout.cashOutCount;
		ticketExchangeCountEdit = mShowCashOutInfoLayout.lepiaoInput;
		cashCountText = mShowCashOutInfoLayout.cashInput;
		// Starts at "0" so the amount shows a value even before anything is typed.
		cashCountText.setText("0");
		ticketExchangeRateTitle = mShowCashOutInfoLayout.exchangeRateTitle;
		wechatImg = mShowCashOutInfoLayout.wechatIcon;
		aliImg = mShowCashOutInfoLayout.alipayIcon;
		// Placeholder chart with one full slice, the plain title and no animation; it is shown
		// until the query result replaces it.
		ArrayList<PieEntry> list = new ArrayList<>();
		list.add(new PieEntry(100));
		initPieChat(list, getResources().getString(R.string.cash_out_ticket_title), false);
		// Recomputes the cash amount on every edit of the ticket-count field. Each change is
		// mapped to whether the text parses as an int, so an empty field, 3.5 or 3000000000 all
		// map to false.
		compositeSubscription.add(com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(ticketExchangeCountEdit)
			.map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
				@Override
				public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent event) {
					if (ticketExchangeCountEdit == null) {
						return false;
					}
					String inputCount = ticketExchangeCountEdit.getText().toString();
					try {
						Integer.parseInt(inputCount);
						return true;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return false;
					}
				}
			})
			.observeOn(AndroidSchedulers.mainThread())
			.skip(1)
			.subscribe(new Subscriber<Boolean>() {
				@Override
				public void onCompleted() {
				
				}
				
				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}
				
				@Override
				public void onNext(Boolean inputTicketCountCheck) {
					// Invalid input shows the error toast and resets only the amount; the typed
					// text is left as it is.
					if (!inputTicketCountCheck) {
						ToastUtils.showToast(ShowCashOutInfoActivity.this.getString(R.string.enter_lepiao_exchange_count_error));
						if (cashCountText != null) {
							cashCountText.setText("0");
						}
						onCompleted();
					} else {
						//  入力した切符の数が正しい
						if (ticketExchangeCountEdit != null && cashCountText != null && queryCashOutInfoResponseModel != null) {
							int ticketCount = Integer.parseInt(ticketExchangeCountEdit.getText().toString());
							BigDecimal userTicketCount = new BigDecimal(ticketCount);
							BigDecimal ticketExchangeRate = new BigDecimal(queryCashOutInfoResponseModel.ticketToMoneyRate);
							// BigDecimal multiplies the count by the rate; for example, 150
							// tickets at a rate of 0.05 give 7.5, which is shown as 7.50.
							float moneyCount = userTicketCount.multiply(ticketExchangeRate).floatValue();
							// Locale.US keeps a dot as the decimal separator on every device,
							// which Float.parseFloat in bindCashOutFlow relies on when it reads
							// the same format back.
							String str = String.format(Locale.US, "%.2f", moneyCount);
							cashCountText.setText(str);
						}
					}
				}
			}));
		// Choosing WeChat or Alipay both go through changeCashOutIconStatus and differ only in the
		// flag passed.
		compositeSubscription.add(setViewClick(wechatImg).subscribe(new Observer() {
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			
			@Override
			public void onNext(Object o) {
				changeCashOutIconStatus(true);
				onCompleted();
			}
		}));
		compositeSubscription.add(setViewClick(aliImg).subscribe(new Observer() {
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			
			@Override
			public void onNext(Object o) {
				changeCashOutIconStatus(false);
				onCompleted();
			}
		}));
		// The query is started last, after every view field is assigned, so the success callback
		// finds the views it fills.
		if (presenter != null)
			presenter.queryCashOutInfo();
	}
	
	@Override
	protected void onDestroy() {
		// The layout reference, the stored model and the confirmation dialog reference are cleared
		// here. With the model null, the amount calculator, bindCashOutFlow and updateInfo skip
		// their work.
		super.onDestroy();
		if (mShowCashOutInfoLayout != null) {
			mShowCashOutInfoLayout.releaseViews();
		}
		mShowCashOutInfoLayout = null;
		ViewUtils.releaseViews(coordinatorLayout,
			mTopBarLayout,
			leftText,
			rightText,
			pieChart,
			notCashOutCountText,
			cashOutCountText,
			ticketExchangeCountEdit,
			cashCountText,
			ticketExchangeRateTitle,
			wechatImg,
			aliImg);
		queryCashOutInfoResponseModel = null;
		cashOutCheckInfoDialogFragment = null;
	}
	
	@Override
	public void queryCashOutInfoSuccess(QueryCashOutInfoResponseModel queryCashOutInfoResponseModel) {
		this.queryCashOutInfoResponseModel = queryCashOutInfoResponseModel;
		int ticketTotal = this.queryCashOutInfoResponseModel.ticketTotal;
		int cashOutCount = this.queryCashOutInfoResponseModel.ticketWithdrawCount;
		int notCashOutCount = ticketTotal - cashOutCount;
		float notCashOutRatio = 100;
		float cashOutRatio = 0;
		// With a zero total the division is skipped, which leaves the single 100 slice and no
		// withdrawn slice.
		if (ticketTotal != 0) {
			BigDecimal intCashOutCount = new BigDecimal(cashOutCount);
			BigDecimal intTotalCount = new BigDecimal(ticketTotal);
			BigDecimal floatCashOutRatio = intCashOutCount.divide(intTotalCount, MathContext.DECIMAL64);
			cashOutRatio = floatCashOutRatio.floatValue();
			notCashOutRatio = 1 - cashOutRatio;
		}
		String title = getResources().getString(R.string.cash_out_ticket_title) + "\n" + ticketTotal;
		ArrayList<PieEntry> list = new ArrayList<>();
		list.add(new PieEntry(notCashOutRatio));
		// The withdrawn slice is added only when it is nonzero, so a user who has withdrawn
		// nothing sees one full slice.
		if (cashOutRatio != 0) {
			list.add(new PieEntry(cashOutRatio));
		}
		initPieChat(list, title, true);
		if (notCashOutCountText != null) {
			notCashOutCountText.setText("" + notCashOutCount);
		}
		if (cashOutCountText != null) {
			cashOutCountText.setText("" + cashOutCount);
		}
		if (ticketExchangeRateTitle != null) {
			// The rate is shown in parentheses after the title text, printed as the stored value
			// prints.
			String rate = getResources().getString(R.string.cash_out_exchange_rate_title) + " ( " + this.queryCashOutInfoResponseModel.ticketToMoneyRate + " )";
			ticketExchangeRateTitle.setText(rate);
		}
	}
	
	@Override
	public void queryCashOutInfoError(int returnCode, String message) {
		// Error display is delegated to the base activity's handErrorCode, which is given the
		// coordinator layout along with the code and message.
		handErrorCode(coordinatorLayout, returnCode, message);
		DebugLog.debug("QUERY CASH OUT INFO ERROR : " + message);
	}
	
	/**
	 * Rebuilds the chart from the given entries, which are first copied into a new list. The first
	 * slice (remaining) is yellow and the second (withdrawn) is green. Value labels are black on
	 * the first slice and white on the second; a zero value gets color 0, which is fully
	 * transparent, so no label shows for it.
	 */
	private void initPieChat(ArrayList<PieEntry> entries, String inCenterText, boolean animate) {
		if (pieChart != null) {
			ArrayList<PieEntry> pieEntries = new ArrayList<>();
			pieEntries.addAll(entries);
			PieDataSet dataSet = new PieDataSet(pieEntries, "");
			dataSet.setSliceSpace(0);
			ArrayList<Integer> colorList = new ArrayList<>();
			colorList.add(getResources().getColor(R.color.cash_out_yellow));
			colorList.add(getResources().getColor(R.color.cash_out_green));
			dataSet.setColors(colorList);
			ArrayList<Integer> valueTextColors = new ArrayList<>();
			//  最初のエントリ、つまり未提現エントリ
			int color1 = 0;
			if (entries.size() >= 1) {
				float value = entries.get(0).getValue();
				if (value == 0)
					color1 = 0;
				else
					color1 = Color.BLACK;
			}
			valueTextColors.add(color1);
			//  2つ目のエントリ、つまり提現済みエントリ
			float secondValue = 0;
			int color2 = 0;
			// Only a single-entry list leaves secondValue at 0, which makes the second label color
			// transparent.
			if (entries.size() >= 2) {
				secondValue = entries.get(1).getValue();
			}
			//  secondValueが0であれば、文字色は0のまま
			if (secondValue != 0) {
				color2 = Color.WHITE;
			}
			valueTextColors.add(color2);
			dataSet.setValueTextColors(valueTextColors);
			PieData pieData = new PieData(dataSet);
			pieData.setValueFormatter(new PercentFormatter());
			pieData.setValueTextSize(8);
			pieData.setValueTypeface(Typeface.DEFAULT_BOLD);
			pieChart.setData(pieData);
			pieChart.setCenterText(inCenterText);
			// Clears any slice highlighted on the previous data.
			pieChart.highlightValues(null);
			if (animate) {
				// Both axes animate for 1400 ms; the placeholder chart passes false and is drawn
				// without animation.
				pieChart.animateXY(1400, 1400);
			}
			// Redraws so the new data and center text appear.
			pieChart.invalidate();
		}
	}
	
	/**
	 * Clears focus from the count field and swaps the icons so the chosen method shows its _2
	 * image and the other shows its _1 image. It then starts the cash-out flow for that method.
	 * Nothing happens if either icon is null.
	 */
	private void changeCashOutIconStatus(boolean isWechat) {
		if (ticketExchangeCountEdit != null) {
			ticketExchangeCountEdit.clearFocus();
		}
		if (wechatImg != null && aliImg != null) {
			if (isWechat) {
				wechatImg.setImageResource(R.mipmap.icon_weixin_2);
				aliImg.setImageResource(R.mipmap.icon_zhifubao_1);
				bindCashOutFlow(true);
			} else {
				wechatImg.setImageResource(R.mipmap.icon_weixin_1);
				aliImg.setImageResource(R.mipmap.icon_zhifubao_2);
				bindCashOutFlow(false);
			}
		}
	}
	
	/**
	 * 提現方法を選んだとき、入力された切符の数を検査し、
	 * アカウントのバインドまたは提現確認のダイアログを表示する
	 */
	private void bindCashOutFlow(boolean isWechat) {
		// Without the query result there is no rate or balance to check against.
		if (ticketExchangeCountEdit == null || cashCountText == null || queryCashOutInfoResponseModel == null) {
			return;
		}
		int cashOutTicketCount;
		float moneyCount;
		try {
			// Parsing the text and writing the number back normalizes the field, so 007 becomes 7.
			// The write fires the text listener, which also recomputes the amount.
			cashOutTicketCount = Integer.parseInt(ticketExchangeCountEdit.getText().toString());
			ticketExchangeCountEdit.setText(String.valueOf(cashOutTicketCount));
			// The amount is recomputed here from the count and the rate, rounded to two decimals
			// as the input listener shows it.
			String moneyText = String.format(Locale.US, "%.2f", new BigDecimal(cashOutTicketCount).multiply(new BigDecimal(queryCashOutInfoResponseModel.ticketToMoneyRate)).floatValue());
			cashCountText.setText(moneyText);
			// moneyCount is parsed from the rounded text, so the dialog receives the same
			// two-decimal figure the user sees.
			moneyCount = Float.parseFloat(moneyText);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ToastUtils.showToast(getString(R.string.enter_lepiao_exchange_count_error));
			// Writing 0 into the field also fires the text listener; since 0 parses, the listener
			// shows an amount of 0.00 and no toast.
			ticketExchangeCountEdit.setText("0");
			return;
		}
		//  切符の数が0または空の場合
		if (cashOutTicketCount == 0 || ticketExchangeCountEdit.getText().toString().length() == 0) {
			ToastUtils.showToast(getResources().getString(R.string.please_enter_exchange_ticket_count));
			return;
		}
		// The user can cash out at most total minus withdrawn; for example, with 40 total and 10
		// withdrawn, 31 is refused and 30 passes.
		int canCashOutTicketCount = queryCashOutInfoResponseModel.ticketTotal - queryCashOutInfoResponseModel.ticketWithdrawCount;
		if (cashOutTicketCount > canCashOutTicketCount) {
			ToastUtils.showToast(getResources().getString(R.string.over_own_ticket_count));
			return;
		}
		// Any open dialog is dismissed first so only one is showing. dismissAllowingStateLoss does
		// not throw if the activity state is already saved.
		if (cashOutCheckInfoDialogFragment != null) {
			cashOutCheckInfoDialogFragment.dismissAllowingStateLoss();
		}
		if (bindCashOutDialogFragment != null) {
			bindCashOutDialogFragment.dismissAllowingStateLoss();
		}
		if (queryCashOutInfoResponseModel != null) {
			if (isWechat) {
				// Type 1 is passed for WeChat. If that account is bound, the confirmation dialog
				// gets the count and amount; otherwise the binding dialog opens.
				if (queryCashOutInfoResponseModel.bindWechated) {
					cashOutCheckInfoDialogFragment = CashOutCheckInfoDialogFragment.newInstance(cashOutTicketCount, moneyCount, 1);
					cashOutCheckInfoDialogFragment.show(getSupportFragmentManager(), "");
					cashOutCheckInfoDialogFragment.setCashOutRequestCallBack(new CashOutCheckInfoDialogFragment.CashOutRequestCallBack() {
						@Override
						public void onCashOutSuccess(int notCashOutCount) {
							// On success the dialog closes and the screen updates from the
							// remaining count the dialog reports.
							cashOutCheckInfoDialogFragment.dismissAllowingStateLoss();
							updateInfo(notCashOutCount);
						}
					});
				} else {
					bindCashOutDialogFragment = BindCashOutDialogFragment.newInstance(isBindPhone, 1);
					bindCashOutDialogFragment.show(getSupportFragmentManager(), "");
					bindCashOutDialogFragment.setBindAccountCallBack(new BindCashOutDialogFragment.OnAccountBoundListener() {
						@Override
						public void onAccountBound(int cashOutType) {
							// Records the binding in the stored model by type, with 1 for WeChat
							// and 0 for Alipay. The next tap on that method then goes straight to
							// the confirmation dialog; this callback does not cash out, so the
							// user must tap again.
							if (queryCashOutInfoResponseModel != null) {
								switch (cashOutType) {
									case 1:
										queryCashOutInfoResponseModel.bindWechated = true;
										break;
									case 0:
										queryCashOutInfoResponseModel.bindAlipayed = true;
										break;
									default:
										break;
								}
							}
						}
					});
				}
			} else {
				// Same flow for Alipay, with type 0.
				if (queryCashOutInfoResponseModel.bindAlipayed) {
					cashOutCheckInfoDialogFragment = CashOutCheckInfoDialogFragment.newInstance(cashOutTicketCount, moneyCount, 0);
					cashOutCheckInfoDialogFragment.show(getSupportFragmentManager(), "");
					cashOutCheckInfoDialogFragment.setCashOutRequestCallBack(new CashOutCheckInfoDialogFragment.CashOutRequestCallBack() {
						@Override
						public void onCashOutSuccess(int notCashOutCount) {
							cashOutCheckInfoDialogFragment.dismissAllowingStateLoss();
							updateInfo(notCashOutCount);
						}
					});
				} else {
					bindCashOutDialogFragment = BindCashOutDialogFragment.newInstance(isBindPhone, 0);
					bindCashOutDialogFragment.show(getSupportFragmentManager(), "");
					bindCashOutDialogFragment.setBindAccountCallBack(new BindCashOutDialogFragment.OnAccountBoundListener() {
						@Override
						public void onAccountBound(int cashOutType) {
							if (queryCashOutInfoResponseModel != null) {
								switch (cashOutType) {
									case 1:
										queryCashOutInfoResponseModel.bindWechated = true;
										break;
									case 0:
										queryCashOutInfoResponseModel.bindAlipayed = true;
										break;
									default:
										break;
								}
							}
						}
					});
				}
			}
		}
	}
	
	//  notCashOutCount: 提現後に残った未提現の切符の数
	private void updateInfo(int notCashOutCount) {
		// ticketTotal stays as last queried. The withdrawn count is derived from the remaining
		// count passed in and kept, so the next cash-out is checked against what remains.
		if (queryCashOutInfoResponseModel != null) {
			int ticketTotal = queryCashOutInfoResponseModel.ticketTotal;
			// For example, a total of 40 with 22 remaining gives 18 withdrawn and slices of 0.55
			// and 0.45. Unlike queryCashOutInfoSuccess, this leaves the rate title unchanged.
			int cashOutCount = ticketTotal - notCashOutCount;
			queryCashOutInfoResponseModel.ticketWithdrawCount = cashOutCount;
			float notCashOutRatio = 100;
			float cashOutRatio = 0;
			if (ticketTotal != 0) {
				BigDecimal intCashOutCount = new BigDecimal(cashOutCount);
				BigDecimal intTotalCount = new BigDecimal(ticketTotal);
				BigDecimal floatCashOutRatio = intCashOutCount.divide(intTotalCount, MathContext.DECIMAL64);
				cashOutRatio = floatCashOutRatio.floatValue();
				notCashOutRatio = 1 - cashOutRatio;
			}
			String title = getResources().getString(R.string.cash_out_ticket_title) + "\n" + ticketTotal;
			ArrayList<PieEntry> list = new ArrayList<>();
			list.add(new PieEntry(notCashOutRatio));
			if (cashOutRatio != 0) {
				list.add(new PieEntry(cashOutRatio));
			}
			initPieChat(list, title, true);
			if (notCashOutCountText != null) {
				notCashOutCountText.setText("" + notCashOutCount);
			}
			if (cashOutCountText != null) {
				cashOutCountText.setText("" + cashOutCount);
			}
		}
	}
}
