/*
 * Builds in code a black screen with a row of four buttons at the top and a yellow bold title row
 * below them. Each button sits centred in its own 280 x 293 cell. Each cell after the first is
 * placed RIGHT_OF the previous one, so the cells must be created in this order. Every FreeLayout
 * made here gets the same setPicSize(1080, 1920, 4096) call before children are added to it. The
 * four buttons are public fields; releaseViews clears the context and passes the cells and the
 * buttons to ViewUtils.releaseView.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

// 进入首页后的功能按钮页面
public class FunctionView extends FreeLayout{

    private Context context;

    /**
     * The sizes passed to addFreeView below are given against this 1080 x 1920 frame.
     */
    private final int designWidth = 1080;
    private final int designHeight = 1920;
    /**
     * Height of each cell; the button height below is smaller, so each button has vertical room.
     */
    private final int itemHeight = 293;
    private final int buttonHeight = 199;

    private FreeLayout itemContainer;

    private FreeLayout firstItemLayout;
    public FreeTextButton firstButton;

    private FreeLayout secondItemLayout;
    public FreeTextButton secondButton;

    private FreeLayout thirdItemLayout;
    public FreeTextButton thirdButton;

    private FreeLayout fourthItemLayout;
    public FreeTextButton fourthButton;

    private FreeLayout titleContainer;
    private FreeTextView titleView;

    public FunctionView(Context context) {
        super(context);
        setPicSize(designWidth, designHeight, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        // The container spans the full width, is pinned to the top, and wraps the height of its
        // cells.
        itemContainer = (FreeLayout) addFreeView(
                new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT,
                FreeLayout.LayoutParams.WRAP_CONTENT, new int[] {
                        FreeLayout.ALIGN_PARENT_TOP
        });
        itemContainer.setPicSize(designWidth, designHeight, 4096);

        // 录歌
        firstItemLayout = (FreeLayout) itemContainer.addFreeView(
                new FreeLayout(this.context), 280, itemHeight,
                new int[] {
                        FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL
                });
        firstItemLayout.setPicSize(designWidth, designHeight, 4096);
        // A 180 x 199 button centred in a 280 x 293 cell leaves 50 units on each side and 47 above
        // and below.
        firstButton = (FreeTextButton) firstItemLayout.addFreeView(
                new FreeTextButton(this.context), 180, buttonHeight, new int[] {
                        FreeLayout.CENTER_IN_PARENT
                });
        firstButton.setBackgroundResource(R.mipmap.shouye_anniu_luge);
        firstButton.setText(R.string.fun_1);

        // 擂台赛
        secondItemLayout = (FreeLayout) itemContainer.addFreeView(
                new FreeLayout(this.context), 280, itemHeight,
                firstItemLayout, new int[] {
                        FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL
        });
        secondItemLayout.setPicSize(designWidth, designHeight, 4096);
        secondButton = (FreeTextButton) secondItemLayout.addFreeView(
                new FreeTextButton(this.context), 180, buttonHeight, new int[] {
                        FreeLayout.CENTER_IN_PARENT
        });
        secondButton.setBackgroundResource(R.mipmap.shouye_anniu_leitai);
        secondButton.setText(R.string.fun_2);

        // 合唱
        thirdItemLayout = (FreeLayout) itemContainer.addFreeView(
                new FreeLayout(this.context), 280, itemHeight,
                secondItemLayout, new int[] {
                        FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL
                });
        thirdItemLayout.setPicSize(designWidth, designHeight, 4096);
        thirdButton = (FreeTextButton) thirdItemLayout.addFreeView(
                new FreeTextButton(this.context), 180, buttonHeight, new int[] {
                        FreeLayout.CENTER_IN_PARENT
        });
        thirdButton.setBackgroundResource(R.mipmap.shouye_anniu_hechang);
        thirdButton.setText(R.string.fun_3);

        // 轻唱
        fourthItemLayout = (FreeLayout) itemContainer.addFreeView(
                new FreeLayout(this.context), 280, itemHeight,
                thirdItemLayout, new int[] {
                        FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL
                });
        fourthItemLayout.setPicSize(designWidth, designHeight, 4096);
        fourthButton = (FreeTextButton) fourthItemLayout.addFreeView(
                new FreeTextButton(this.context), 180, buttonHeight, new int[] {
                        FreeLayout.CENTER_IN_PARENT
        });
        fourthButton.setBackgroundResource(R.mipmap.shouye_anniu_qingchang);
        fourthButton.setText(R.string.fun_4);

        // The words sit dark on the light button art.
        for (FreeTextButton button : new FreeTextButton[] {firstButton, secondButton, thirdButton, fourthButton}) {
            button.setTextSizeFitSp(14);
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setTextColor(getResources().getColor(R.color.changka_black));
            button.setPadding(0, 0, 0, 0);
        }

        // The title row is 80 units tall and is placed BELOW the container, so it follows however
        // tall the buttons make it.
        titleContainer = (FreeLayout) this.addFreeView(
                new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, 80,
                itemContainer, new int[] {
                        FreeLayout.BELOW
                });
        titleContainer.setPicSize(designWidth, designHeight, 4096);

        // The title is 60 units tall and centred in its row.
        titleView = (FreeTextView) titleContainer.addFreeView(
                new FreeTextView(this.context), FreeLayout.LayoutParams.WRAP_CONTENT, 60, new int[] {
                        FreeLayout.CENTER_IN_PARENT
                });
        titleView.setTextSizeFitSp(25);
        titleView.setTextSizeFitSp(18);
        titleView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(getResources().getString(R.string.recommendText));
    }

    /**
     * itemContainer, titleContainer and titleView are not passed to releaseView here.
     */
    public void releaseViews() {
        context = null;
        ViewUtils.releaseView(firstItemLayout);
        ViewUtils.releaseView(secondItemLayout);
        ViewUtils.releaseView(thirdItemLayout);
        ViewUtils.releaseView(fourthItemLayout);
        ViewUtils.releaseView(firstButton);
        ViewUtils.releaseView(secondButton);
        ViewUtils.releaseView(thirdButton);
        ViewUtils.releaseView(fourthButton);
    }
}
