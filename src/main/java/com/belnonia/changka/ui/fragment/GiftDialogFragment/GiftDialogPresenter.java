/*
 * Drives the gift dialog's grid and buttons. setupGiftPager sizes the grid by orientation, creates
 * the page dots and installs an item-click listener and a page listener. These share currentPage,
 * selectedView and selectedPosition, which together record the one highlighted gift and its index
 * in the whole list. The send button reads selectedPosition: -1 shows a hint toast, any other
 * value is reported to the view and plays a scale animation. Charge, close and detachView all
 * reset the selection to -1.
 */
package com.belnonia.changka.ui.fragment.GiftDialogFragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.ui.fragment.GiftDialogFragment.adapter.GiftAdapter;
import com.belnonia.changka.ui.view.DotView;
import com.belnonia.changka.ui.view.GridViewPager.GridPager;
import com.belnonia.changka.ui.view.GridViewPager.GridViewPager;
import com.belnonia.changka.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

public class GiftDialogPresenter extends ViewBoundPresenter<GiftDialogContract.View2> implements GiftDialogContract.Presenter {

    //列数
    private int columnCount = 2;
    /**
     * pageSize times columnCount gives the number of items on a page; both orientations give 8, as
     * 4 × 2 or 8 × 1.
     */
    private int pageSize = 4;
    /**
     * The same value is used for each dot's width and height; setupGiftPager replaces this start
     * value with 8 in portrait or 5 in landscape.
     */
    private int dotSize = 15;
    //当前选择view
    private View selectedView = null;
    //当前page
    private int currentPage = 0;
    //当前选择位置
    private int selectedPosition = -1;

    public GiftDialogPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 设置礼物Pager
     *
     * @param dataList    礼物列表
     * @param gridPager   礼物GridViewPager
     * @param dotView     显示点
     * @param orientation 屏幕方向
     */
    public void setupGiftPager(final List<GoodsModel> dataList, GridViewPager gridPager, DotView dotView, int orientation) {
        //横屏columnCount 1
        //竖屏columnCount 2
        columnCount = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 2;
        //横屏 pageSize 8
        //竖屏 pageSize 4
        pageSize = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 8 : 4;
        //横屏 dotSize 5
        //竖屏 dotSize 8
        dotSize = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 5 : 8;

        // Each page holds 8 items, so pages are the list size divided by 8, rounded up: 10 gifts
        // give 2 dots, 16 give 2, 0 give 0.
        if (dataList != null && dotView != null) {
            //生成点
            int dotCount = new BigDecimal(String.valueOf(dataList.size())).divide(
                    new BigDecimal(String.valueOf(8)), 0, BigDecimal.ROUND_UP)
                    .toBigInteger().intValue();
            dotView.createDots(dotCount, dotSize, dotSize);
        }
        // GridPager splits dataList into pages by columnCount and pageSize, and createAdapter
        // builds a GiftAdapter for each page's slice.
        gridPager.setGridViewPagerDataAdapter(new GridPager(dataList, columnCount, pageSize) {

            @Override
            public BaseAdapter createAdapter(List dataList, int pageSize) {
                return new GiftAdapter(activity, dataList, R.layout.gift_grid_item);
            }

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id, int selection) {
                // Only one item is highlighted at a time. A new item is marked and the previous
                // one cleared, while tapping the same item again keeps its highlight.
                if (selectedView == null) {
                    View selectImg = view.findViewById(R.id.selectImg);
                    selectImg.setBackgroundResource(R.mipmap.liwuxuanqu);
                    selectedView = view;
                } else {
                    View selectImg = view.findViewById(R.id.selectImg);
                    selectImg.setBackgroundResource(R.mipmap.liwuxuanqu);
                    if (view != selectedView) {
                        //清上一个View背景
                        View lastView = selectedView.findViewById(R.id.selectImg);
                        lastView.setBackgroundResource(0);
                        selectedView = view;
                    }
                }
                if (dataList != null && dataList.size() != 0) {
                    // The index in the page is offset by the items on earlier pages: in portrait
                    // on page 1 (the second page), position 3 gives 1 × 4 × 2 + 3 = 11.
                    selectedPosition = currentPage * pageSize * columnCount + position;
                }
            }
        });
        //ViewPager Page切换监听
        gridPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage must follow the pager, or a later click would compute its index
                // against the wrong page.
                currentPage = position;
                if (dotView != null) {
                    dotView.setDotPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 显示用金币
     *
     * @param textView 显示用View
     */
    public void showCoinCount(TextView textView) {
        if (textView != null) {
            // Reads the coin count from the application's current user each call, so repeated
            // calls show the latest balance.
            textView.setText(ChangKaApplication.getInstance().user.coin + "");
        }
    }

    /**
     * 绑定充值Button
     *
     * @param view 充值Button
     */
    public void bindChargeButton(View view) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GiftDialogPresenter.this.view != null) {
                        //清除选择
                        selectedPosition = -1;
                        GiftDialogPresenter.this.view.onChargeButtonClick(v);
                    }
                }
            });
        }
    }

    /**
     * 绑定发送Button
     *
     * @param sendBtn 发送Button
     */
    public void bindSendButton(View sendBtn) {
        if (sendBtn != null) {
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check also stops a send once the view is detached or the activity is
                    // finishing.
                    if (view != null && activity != null && !activity.isFinishing()) {
                        if (selectedPosition == -1) {
                            ToastUtils.showToast(activity.getResources().getString(R.string.choose_present_hint));
                        } else {
                            view.onSendButtonClick(v, selectedPosition);
                            // The pulse is built once on the first successful send and then
                            // replayed. It scales the button from 1.2 back to 1 on both axes over
                            // 300 ms with overshoot.
                            if (sendAnimator == null) {
                                sendAnimator = new AnimatorSet();
                                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(sendBtn, "scaleX", 1.2f, 1f);
                                scaleXAnimator.setDuration(300);
                                scaleXAnimator.setInterpolator(overshootInterpolator);
                                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(sendBtn, "scaleY", 1.2f, 1f);
                                scaleYAnimator.setDuration(300);
                                scaleYAnimator.setInterpolator(overshootInterpolator);
                                sendAnimator.play(scaleXAnimator).with(scaleYAnimator);
                            }
                            if (sendAnimator != null) {
                                sendAnimator.start();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Created lazily in the send listener and bound to the first send view passed in.
     */
    private AnimatorSet sendAnimator;
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

    /**
     * 绑定关闭Button
     *
     * @param closeButton 关闭Button
     */
    public void bindCloseButton(View closeButton) {
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (view != null) {
                        // Clearing the selection here means reopening the dialog does not send a
                        // gift left over from before.
                        selectedPosition = -1;
                        view.onCloseButtonClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void detachView() {
        // Dropping selectedView avoids keeping a view from the old layout, and -1 means no gift is
        // chosen after reattaching.
        super.detachView();
        selectedView = null;
        selectedPosition = -1;
    }
}
