/*
 * Builds a payment panel: a title, an amount line, two side-by-side options with hidden yellow
 * highlights, and a pay button. setOptionSelected, clearSelection and setPayButtonSelected only
 * switch the visibility, background and text colour of views built here. The public fields give
 * outside code the texts and the option and button layouts.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class BookPackagePayView extends FreeLayout {
    private final int containerHeight = 480;
    private final int boxHeight = 430;
    private final int textWidth = 600;
    private final int textHeight = 60;
    private final int optionWidth = 230;
    private final int optionHeight = 80;
    private final int buttonWidth = 480;
    private final int buttonHeight = 100;
    /**
     * Yellow at alpha 60 of 255, about 24% opacity, shared by both option highlights.
     */
    private int highlightColor = Color.argb(60, 254, 255, 3);
    private Context context;

    private FreeLayout rootLayout;
    private FreeLayout panelLayout;
    public FreeTextView titleText;
    public FreeTextView moneyText;
    public FreeLayout leftOption;
    private ImageView leftHighlight;
    public FreeLayout rightOption;
    private ImageView rightHighlight;
    public FreeLayout payButton;
    public FreeTextView payButtonText;

    public BookPackagePayView(Context context) {
        super(context);
        this.context = context;
        this.context = context;
        setBackgroundColor(Color.rgb(43, 47, 48));

        rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, containerHeight, new int[]{FreeLayout.ALIGN_PARENT_TOP});
        // The 430 panel centred in the 480 container leaves 25 above and below. Its contents stack
        // to 30 + 60 + 5 + 60 + 15 + 80 + 30 + 100 = 380, within the 430.
        panelLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, boxHeight, new int[]{FreeLayout.CENTER_IN_PARENT});
        panelLayout.setBackgroundColor(Color.argb(50, 240, 240, 240));

        titleText = (FreeTextView) panelLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, new int[]{FreeLayout.CENTER_HORIZONTAL});
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSizeFitSp(30);
        titleText.setSingleLine();
        setMargin(titleText, 0, 30, 0, 0);

        moneyText = (FreeTextView) panelLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, titleText, new int[]{FreeLayout.BELOW, FreeLayout.CENTER_HORIZONTAL});
        moneyText.setTextColor(Color.WHITE);
        moneyText.setTypeface(Typeface.DEFAULT_BOLD);
        moneyText.setGravity(Gravity.CENTER);
        moneyText.setTextSizeFitSp(30);
        moneyText.setSingleLine();
        setMargin(moneyText, 0, 5, 0, 0);
        // Starts with the resource label and an amount of 0; %d accepts only integral arguments,
        // so formatting a fractional amount with this pattern would throw.
        moneyText.setText(String.format("%s : %d", getResources().getString(R.string.book_room_package_money_title), 0));

        // Both options hang BELOW moneyText on one line, each against its own side with a 20
        // inset; the panel is full width, so the gap between them depends on the screen width.
        leftOption = (FreeLayout) panelLayout.addFreeView(new FreeLayout(this.context), optionWidth, optionHeight, moneyText, new int[]{FreeLayout.BELOW, FreeLayout.ALIGN_PARENT_LEFT});
        setMargin(leftOption, 20, 15, 0, 0);
        // Each highlight fills its option and starts INVISIBLE, so the option keeps its size
        // whether it is marked or not.
        leftHighlight = (ImageView) leftOption.addFreeView(new ImageView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftHighlight.setBackgroundColor(highlightColor);
        leftHighlight.setVisibility(View.INVISIBLE);

        rightOption = (FreeLayout) panelLayout.addFreeView(new FreeLayout(this.context), optionWidth, optionHeight, moneyText, new int[]{FreeLayout.BELOW, FreeLayout.ALIGN_PARENT_RIGHT});
        setMargin(rightOption, 0, 15, 20, 0);
        rightHighlight = (ImageView) rightOption.addFreeView(new ImageView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightHighlight.setBackgroundColor(highlightColor);
        rightHighlight.setVisibility(View.INVISIBLE);

        // The button anchors BELOW rightOption; both options share a top edge and height, so
        // leftOption would give the same position.
        payButton = (FreeLayout) panelLayout.addFreeView(new FreeLayout(this.context), buttonWidth, buttonHeight, rightOption, new int[]{FreeLayout.BELOW, FreeLayout.CENTER_HORIZONTAL});
        payButton.setBackgroundResource(R.drawable.book_info_item_bg);
        setMargin(payButton, 0, 30, 0, 0);
        payButtonText = (FreeTextView) payButton.addFreeView(new FreeTextView(this.context), 300, 50, new int[]{FreeLayout.CENTER_IN_PARENT});
        payButtonText.setTextColor(Color.WHITE);
        payButtonText.setTypeface(Typeface.DEFAULT_BOLD);
        payButtonText.setGravity(Gravity.CENTER);
        payButtonText.setTextSizeFitSp(35);
        payButtonText.setSingleLine();
        payButtonText.setText(getResources().getString(R.string.book_room_pay_money_title));
    }

    /*
    * sel : true: left;false:right
    * */
    public void setOptionSelected(boolean sel) {
        // Exactly one highlight ends up visible: true shows the left one and false the right one.
        // Each view has its own null check, so a missing highlight does not stop the other from
        // changing.
        if (sel) {
            if (null!=leftHighlight) {
                leftHighlight.setVisibility(View.VISIBLE);
            }
            if (null!=rightHighlight) {
                rightHighlight.setVisibility(View.INVISIBLE);
            }
        }
        else {
            if (null!=leftHighlight) {
                leftHighlight.setVisibility(View.INVISIBLE);
            }
            if (null!=rightHighlight) {
                rightHighlight.setVisibility(View.VISIBLE);
            }
        }
    }

    public void clearSelection() {
        // Hides both highlights, returning to the state set in the constructor.
        if (null!=rightHighlight) {
            rightHighlight.setVisibility(View.INVISIBLE);
        }
        if (null!=leftHighlight) {
            leftHighlight.setVisibility(View.INVISIBLE);
        }
    }

    public void setPayButtonSelected(boolean sel) {
        // Pairs the selected background with black text and the normal background with white text,
        // the same white the constructor sets.
        if (sel) {
            if (null!=payButton) {
                payButton.setBackgroundResource(R.drawable.book_info_item_select_bg);
            }
            if (null!=payButtonText) {
                payButtonText.setTextColor(Color.BLACK);
            }
        }
        else {
            if (null!=payButton) {
                payButton.setBackgroundResource(R.drawable.book_info_item_bg);
            }
            if (null!=payButtonText) {
                payButtonText.setTextColor(Color.WHITE);
            }
        }
    }

}
