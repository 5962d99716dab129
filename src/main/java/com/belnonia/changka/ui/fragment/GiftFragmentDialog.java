/*
 * Shows a dialog of gifts laid out as pages of a grid, with the user's coin balance, a recharge
 * link and a send button. The gift list arrives through the arguments bundle from newInstance and
 * is copied in onCreate. onCreateView then builds the page dots and the grid pager from that copy.
 * Tapping a cell highlights it and records a flat index built from the current page and the cell
 * position, and the send button hands that index to the registered callback. onDestroyView resets
 * the selection and page state and releases the views through clearResource.
 */
package com.belnonia.changka.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.ui.adapter.GiftAdapter;
import com.belnonia.changka.ui.view.DotView;
import com.belnonia.changka.ui.view.GridViewPager.GridPager;
import com.belnonia.changka.ui.view.GridViewPager.GridViewPager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GiftFragmentDialog extends BaseDialogFragment {

    private static final String BUNDLE_GIFT_LIST = "giftListData";

    private View rootView;

    private Context mContext;

    private TextView moneyTextView;

    private Button sendGiftText;

    private GridViewPager mGridViewPager;

    private List<GoodsModel> giftItems;

    /**
     * Cell view that currently shows the selection mark; used to clear the old mark when another
     * cell is tapped.
     */
    private View preView = null;

    private LinearLayout ll_close_dialog;

    private LinearLayout ll_to_recharge;

    private SendPresentCallback callback;

    private DotView dotView;

    /**
     * Page index kept up to date by onPageSelected and read when turning a tapped grid position
     * into a list index.
     */
    private int nowGiftPagerPage = 0;

    /**
     * A value of -1 means no gift is selected; every path that closes the dialog or destroys its
     * view sets it back to -1.
     */
    private int arrayIndex = -1;


    private boolean isInitDone = false;

    public GiftFragmentDialog() {
    }

    /**
     * The list is put in the arguments bundle instead of a field, so it is read back in onCreate.
     */
    public static GiftFragmentDialog newInstance(ArrayList<GoodsModel> giftItems) {
        GiftFragmentDialog fragment = new GiftFragmentDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(BUNDLE_GIFT_LIST, giftItems);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSendPresentCallback(SendPresentCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int setTheme() {
        return R.style.TransparentDialog;
    }

    @Override
    protected View setRootView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !isInitDone) {
            // Items are copied into a new list, so clearing giftItems in clearResource leaves the
            // argument list untouched.
            ArrayList<GoodsModel> dataList = bundle.getParcelableArrayList(BUNDLE_GIFT_LIST);
            giftItems = new ArrayList<>();
            if (giftItems.size() > 0) {
                giftItems.clear();
            }
            giftItems.addAll(dataList);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = getActivity();

        rootView = inflater.inflate(R.layout.gift_fragment_dialog, null);

        moneyTextView = (TextView) rootView.findViewById(R.id.my_own_money_text);
        // The balance is read once from the application's user object; later changes arrive
        // through updateUserCoin.
        moneyTextView.setText(ChangKaApplication.getInstance().user.coin + "");

        ll_close_dialog = (LinearLayout) rootView.findViewById(R.id.ll_close_dialog);
        ll_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is reset before dismissing so no stale index remains.
                arrayIndex = -1;
                dismissAllowingStateLoss();
            }
        });

        ll_to_recharge = (LinearLayout) rootView.findViewById(R.id.ll_to_recharge);
        ll_to_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity fragmentActivity = getActivity();
                // The recharge dialog is only shown while the host activity is attached and not
                // finishing; otherwise the click does nothing and this dialog stays open.
                if (fragmentActivity != null && !fragmentActivity.isFinishing()) {

                    DiamondPayDialogFragment.newInstance().show(fragmentActivity.getSupportFragmentManager(), "");
                    arrayIndex = -1;
                    dismissAllowingStateLoss();
                }
            }
        });

        sendGiftText = (Button) rootView.findViewById(R.id.send_gift_text);
        sendGiftText.setTextColor(Color.BLACK);
        sendGiftText.setTypeface(Typeface.DEFAULT_BOLD);
        sendGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered the button does nothing, not even the hint toast.
                if (callback != null) {
                    if (arrayIndex == -1) {
                        ToastUtils.showToast(getString(R.string.choose_present_hint));
                    } else {
                        callback.sendPresent(arrayIndex);
                    }
                }
            }
        });

        if (giftItems != null) {
            // 8 gifts per page (2 rows x 4 columns), rounded up
            int pageCount = new BigDecimal(String.valueOf(giftItems.size())).divide(new BigDecimal(String.valueOf(8)), 0, BigDecimal.ROUND_UP).toBigInteger().intValue();
            dotView = (DotView) rootView.findViewById(R.id.dotView);
            // The page count from the line above drives the number of dots, e.g. 17 gifts give 17
            // / 8 = 2.125, rounded up to 3 dots.
            dotView.createDots(pageCount, -1, -1);
        }

        mGridViewPager = (GridViewPager) rootView.findViewById(R.id.gift_gide_pager);

        GridPager gridPager = new GridPager(giftItems, 2, 4) {
            @Override
            public BaseAdapter createAdapter(List items, int numColumns) {
                return new GiftAdapter(mContext, items);
            }

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id, int page) {
                // Three cases: tapping a new cell moves the mark from the old cell, tapping the
                // marked cell again keeps it, and the first tap only sets the mark.
                if (preView != null && view != preView) {
                    preView.findViewById(R.id.selectImg).setBackgroundResource(0);
                    view.findViewById(R.id.selectImg).setBackgroundResource(R.mipmap.liwuxuanqu);
                    preView = view;
                } else if (preView != null && view == preView) {
                    view.findViewById(R.id.selectImg).setBackgroundResource(R.mipmap.liwuxuanqu);
                } else {
                    view.findViewById(R.id.selectImg).setBackgroundResource(R.mipmap.liwuxuanqu);
                    preView = view;
                }
                if (giftItems != null && giftItems.size() != 0) {
                    // The flat index assumes 8 cells per page, e.g. page 1, position 3 gives 1 * 8
                    // + 3 = 11, the twelfth gift in list order.
                    arrayIndex = nowGiftPagerPage * 8 + position;
                }
            }
        };
        mGridViewPager.setGridViewPagerDataAdapter(gridPager);
        mGridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                nowGiftPagerPage = position;
                if (dotView != null) {
                    // Keeps the highlighted dot in step with the visible page.
                    dotView.setDotPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the fade animation on the dialog window's layout parameters.
        params.windowAnimations = R.style.Dialog_Animation_Fade;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (preView != null) {
            // Clears the background of the last marked cell's root view before the views are
            // released.
            preView.setBackgroundResource(0);
        }
        clearResource();
        // Page and selection state are reset, so a recreated view starts on page 0 with nothing
        // selected.
        isInitDone = false;
        arrayIndex = -1;
        nowGiftPagerPage = 0;

    }

    private String getMoneyText(String text) {
        // Appends one trailing space, e.g. "120" becomes "120 ".
        return String.format("%s ", text);
    }

    private void changeSendTextEnable() {
        if (sendGiftText == null) return;
    }

    /**
     * 更新代币
     */
    public void updateUserCoin(int coin) {
        // Does nothing before onCreateView has set the text view.
        if (moneyTextView != null) {
            moneyTextView.setText(coin + "");
        }
    }

    /**
     * 清理变量
     */
    public void clearResource() {
        // giftItems is null once this runs, so later code must handle a missing list, as
        // onCreateView and onItemClick do with their null checks.
        if (giftItems != null && !giftItems.isEmpty()) {
            giftItems.clear();
        }
        giftItems = null;
        mContext = null;
        ViewUtils.releaseViews(mGridViewPager, rootView, preView, moneyTextView, sendGiftText,
                ll_close_dialog, ll_to_recharge, moneyTextView, sendGiftText);
        // Dropping the callback means a send click after this point does nothing.
        this.callback = null;
        this.mContext = null;
    }

    /**
     * 点击送出礼物的接口
     */
    public interface SendPresentCallback {
        /**
         * Receives the position of the chosen gift in the list passed to newInstance; it is never
         * -1 here, because the send click shows a toast instead of calling back.
         */
        void sendPresent(int arrayIndex);
    }

}
