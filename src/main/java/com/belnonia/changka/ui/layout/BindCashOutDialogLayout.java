/*
 * Builds a dialog for binding cash-out details over a 220-alpha black backdrop: a
 * CoordinatorLayout fills the screen and holds a content layer, and a framed 680 by 604 box sits
 * centered in it. The box has a title strip with a close icon under a larger transparent button,
 * then a 600 by 510 form. The constructor flag sets the form's top rows: true gives an account
 * field followed by a code field with its button; false gives a phone field, then the code row,
 * then the account field. In both cases a tip line is pinned to the form's bottom with a confirm
 * line above it. Input views and buttons are public for callers to read and wire up.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class BindCashOutDialogLayout extends FreeLayout {
    /**
     * Held weakly; during construction contextRef.get() still returns the context because the View
     * super constructor has stored it.
     */
    private WeakReference<Context> contextRef;
    private FreeLayout backgroundLayout;
    /**
     * Public so callers can reach the CoordinatorLayout that fills the backdrop and holds the
     * dialog content.
     */
    public CoordinatorLayout coordinatorLayout;
    private FreeLayout contentLayout;
    private FreeLayout dialogLayout;
    private FreeLayout titleLayout;
    private FreeTextView titleView;
    private ImageView closeIcon;
    public Button closeButton;
    private FreeLayout formLayout;
    private FreeLayout accountLayout;
    public FreeEditText accountInput;
    private FreeLayout passwordLayout;
    public FreeEditText passwordInput;
    /**
     * Sits in the same row as passwordInput, on the right of the 600-wide row, next to the
     * 380-wide field on the left.
     */
    public FreeTextButton codeButton;

    public FreeTextView tipView;
    public FreeTextView confirmView;

    /**
     * Assigned only when the constructor flag is false; with the flag true this field stays null
     * and the form has no phone row.
     */
    public FreeEditText phoneInput;

    /**
     * isScanBarCode chooses which rows the form gets and their order; the tip and confirm lines
     * are added the same way in both cases.
     */
    public BindCashOutDialogLayout(Context context, boolean isScanBarCode) {
        super(context);

        this.setPicSize(1080, 1920, 4096);
        this.setFreeLayoutFW();

        contextRef = new WeakReference<Context>(context);

        this.setBackgroundColor(contextRef.get().getResources().getColor(R.color.transparent));

        backgroundLayout = (FreeLayout) this.addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        backgroundLayout.setPicSize(1080, 1920, 4096);
        backgroundLayout.setBackgroundColor(contextRef.get().getResources().getColor(R.color.changka_black));
        // Drawable alpha is 0 to 255, so 220 makes this backdrop about 86% opaque.
        backgroundLayout.getBackground().setAlpha(220);

        // fitsSystemWindows makes the backdrop pad itself by the system bar insets, so the dialog
        // stays out from under those bars.
        backgroundLayout.setFitsSystemWindows(true);

        // CoordinatorLayout is not a FreeLayout, so contentLayout is attached with the standard
        // addView and plain MATCH_PARENT sizes, and its picture size is set on it directly after
        // that.
        coordinatorLayout = (CoordinatorLayout) backgroundLayout.addFreeView(new CoordinatorLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout = new FreeLayout(contextRef.get());
        coordinatorLayout.addView(contentLayout, CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setPicSize(1080, 1920, 4096);

        // CENTER_IN_PARENT centers the box in the full-screen content layer, unlike the other
        // dialogs that use a fixed top margin.
        dialogLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(contextRef.get()), 680, 604, new int[]{RelativeLayout.CENTER_IN_PARENT});
        dialogLayout.setPicSize(1080, 1920, 4096);
        dialogLayout.setBackgroundResource(R.mipmap.pk_pkguizekuang);

        titleLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(contextRef.get()), 650, 80, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        titleLayout.setPicSize(1080, 1920, 4096);

        titleView = (FreeTextView) titleLayout.addFreeView(new FreeTextView(contextRef.get()), ViewGroup.LayoutParams.WRAP_CONTENT, 60, new int[]{RelativeLayout.CENTER_IN_PARENT});
        titleView.setTextColor(contextRef.get().getResources().getColor(R.color.text_yellow));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSizeFitSp(23);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        titleView.setText(contextRef.get().getResources().getString(R.string.bind_info_title));

        // The close icon is only drawn; taps are taken by closeButton, which is added after it and
        // so lies on top of it.
        closeIcon= (ImageView)titleLayout.addFreeView(new ImageView(contextRef.get()), 40, 40, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        closeIcon.setImageResource(R.mipmap.pk_pkguize_guanbi);
        setMargin(closeIcon, 0, 0, 35 ,0);

        // Both views align right and center vertically; the button's right margin is 10 and its
        // width 100, while the icon's is 35 and its width 40, so the icon's span lies inside the
        // button's and the tap area is larger than the icon.
        closeButton = (Button) titleLayout.addFreeView(new Button(contextRef.get()), 100, 80, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        setMargin(closeButton, 0, 0, 10 , 0 );

        // The form is BELOW the 80-high title strip with a 20 top margin; its fixed 510 height
        // holds both the top rows and the bottom-pinned tip and confirm lines.
        formLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(contextRef.get()), 600, 510, titleLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        formLayout.setPicSize(1080, 1920, 4096);
        setMargin(formLayout, 0, 20, 0 ,0);

        // The scan layout uses only two top rows: account first, then the code row anchored BELOW
        // it.
        if (isScanBarCode) {//账号
            accountLayout = (FreeLayout) formLayout.addFreeView(new FreeLayout(contextRef.get()), 600, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_HORIZONTAL});
            accountLayout.setPicSize(1080, 1920, 4096);
            setMargin(accountLayout, 0, 10, 0 ,0);

            // setCompoundDrawables draws a drawable only inside the bounds it already has, so the
            // icon is given explicit bounds here; without setBounds it would not show.
            Drawable accountDrawable = contextRef.get().getResources().getDrawable(R.mipmap.gexing);
            accountDrawable.setBounds(0, 0, scaleWidth(35), scaleWidth(35));
            accountInput = (FreeEditText) accountLayout.addFreeView(new FreeEditText(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 80, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
            accountInput.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
            accountInput.setTextSizeFitSp(20);
            accountInput.setTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            accountInput.setHintTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            accountInput.setTypeface(Typeface.DEFAULT_BOLD);
            accountInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // The icon is placed at the left of the field, and the padding set below moves the
            // icon and the text inward from the field's edge.
            accountInput.setCompoundDrawables(accountDrawable, null, null, null);
            accountInput.setCompoundDrawablePadding(10);
            accountInput.setPadding(20, 0, 0, 0);
            accountInput.setHint(getResources().getString(R.string.enter_account_info_hint));

            //验证码
            passwordLayout = (FreeLayout) formLayout.addFreeView(new FreeLayout(contextRef.get()), 600, 80, accountLayout, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
            passwordLayout.setPicSize(1080, 1920, 4096);
            setMargin(passwordLayout, 0, 10, 0 ,0);

            Drawable passwordDrawable = contextRef.get().getResources().getDrawable(R.mipmap.dengru_mima);
            passwordDrawable.setBounds(0, 0, scaleWidth(35), scaleWidth(35));
            passwordInput = (FreeEditText) passwordLayout.addFreeView(new FreeEditText(contextRef.get()), 380, 80, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
            passwordInput.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
            passwordInput.setTextSizeFitSp(20);
            passwordInput.setTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            passwordInput.setHintTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            passwordInput.setTypeface(Typeface.DEFAULT_BOLD);
            passwordInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            passwordInput.setCompoundDrawables(passwordDrawable, null, null, null);
            passwordInput.setCompoundDrawablePadding(10);
            passwordInput.setPadding(20, 0, 0, 0);
            passwordInput.setHint(getResources().getString(R.string.getValidationCode));

            // ALIGN_PARENT_RIGHT puts the 200-wide button at the far end of the 600-wide row,
            // leaving 20 between it and the 380-wide field on the left.
            codeButton = (FreeTextButton) passwordLayout.addFreeView(new FreeTextButton(contextRef.get()), 200, 80, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
            codeButton.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
            codeButton.setTypeface(Typeface.DEFAULT_BOLD);
            codeButton.setTextColor(getResources().getColor(R.color.text_yellow));
            codeButton.setTextSizeFitSp(15);
            codeButton.setText(getResources().getString(R.string.getValidationCode));
        } else {
            Drawable phoneDrawable = contextRef.get().getResources().getDrawable(R.mipmap.dengru_shoujihao);
            // Unlike the square 35 icons, the phone icon gets distinct width and height, 24 by 50
            // before scaling.
            phoneDrawable.setBounds(0, 0, scaleWidth(24), scaleWidth(50));
            // Without a BELOW anchor the phone field is the form's top row, placed only by its 10
            // top margin.
            phoneInput = (FreeEditText) formLayout.addFreeView(new FreeEditText(contextRef.get()), 600, 80, new int[]{RelativeLayout.CENTER_HORIZONTAL});
            phoneInput.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
            phoneInput.setTextSizeFitSp(20);
            phoneInput.setTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            phoneInput.setHintTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            phoneInput.setTypeface(Typeface.DEFAULT_BOLD);
            phoneInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            phoneInput.setCompoundDrawables(phoneDrawable, null, null, null);
            // This field uses wider icon padding and left padding, 30 and 25, than the other
            // inputs' 10 and 20.
            phoneInput.setCompoundDrawablePadding(30);
            phoneInput.setPadding(25, 0, 0, 0);
            phoneInput.setHint(getResources().getString(R.string.hint_cellphone_number));
            setMargin(phoneInput, 0, 10, 0, 0);

            //验证码
            passwordLayout = (FreeLayout) formLayout.addFreeView(new FreeLayout(contextRef.get()), 600, 80, phoneInput, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
            passwordLayout.setPicSize(1080, 1920, 4096);
            setMargin(passwordLayout, 0, 10, 0 ,0);

            Drawable passwordDrawable = contextRef.get().getResources().getDrawable(R.mipmap.dengru_mima);
            passwordDrawable.setBounds(0, 0, scaleWidth(35), scaleWidth(35));
            passwordInput = (FreeEditText) passwordLayout.addFreeView(new FreeEditText(contextRef.get()), 380, 80, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
            passwordInput.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
            passwordInput.setTextSizeFitSp(20);
            passwordInput.setTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            passwordInput.setHintTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            passwordInput.setTypeface(Typeface.DEFAULT_BOLD);
            passwordInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            passwordInput.setCompoundDrawables(passwordDrawable, null, null, null);
            passwordInput.setCompoundDrawablePadding(10);
            passwordInput.setPadding(20, 0, 0, 0);
            passwordInput.setHint(getResources().getString(R.string.getValidationCode));

            codeButton = (FreeTextButton) passwordLayout.addFreeView(new FreeTextButton(contextRef.get()), 200, 80, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
            codeButton.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
            codeButton.setTypeface(Typeface.DEFAULT_BOLD);
            codeButton.setTextColor(getResources().getColor(R.color.text_yellow));
            codeButton.setTextSizeFitSp(15);
            codeButton.setText(getResources().getString(R.string.getValidationCode));

            // Here the account row comes last, anchored BELOW passwordLayout, where the scan
            // branch puts it first.
            accountLayout = (FreeLayout) formLayout.addFreeView(new FreeLayout(contextRef.get()), 600, ViewGroup.LayoutParams.WRAP_CONTENT, passwordLayout, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
            accountLayout.setPicSize(1080, 1920, 4096);
            setMargin(accountLayout, 0, 10, 0 ,0);

            Drawable accountDrawable = contextRef.get().getResources().getDrawable(R.mipmap.gexing);
            accountDrawable.setBounds(0, 0, scaleWidth(35), scaleWidth(35));
            accountInput = (FreeEditText) accountLayout.addFreeView(new FreeEditText(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 80, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
            accountInput.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
            accountInput.setTextSizeFitSp(20);
            accountInput.setTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            accountInput.setHintTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
            accountInput.setTypeface(Typeface.DEFAULT_BOLD);
            accountInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            accountInput.setCompoundDrawables(accountDrawable, null, null, null);
            accountInput.setCompoundDrawablePadding(10);
            accountInput.setPadding(20, 0, 0, 0);
            accountInput.setHint(getResources().getString(R.string.enter_account_info_hint));
        }

        // Pinned to the form's bottom with a 20 bottom margin, so the tip keeps its place however
        // many rows sit above.
        tipView = (FreeTextView) formLayout.addFreeView(new FreeTextView(contextRef.get()), 600, 80, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL});
        tipView.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
        tipView.setTextSizeFitSp(20);
        tipView.setTextColor(contextRef.get().getResources().getColor(R.color.text_yellow));
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(getResources().getString(R.string.verify_phone_next_time));
        setMargin(tipView, 0, 0, 0, 20);

        // ABOVE tipView stacks the confirm line on top of the tip, and its own 20 bottom margin
        // sets the gap between the two.
        confirmView = (FreeTextView) formLayout.addFreeView(new FreeTextView(contextRef.get()), 600, 80, tipView, new int[]{RelativeLayout.ABOVE, RelativeLayout.CENTER_HORIZONTAL});
        confirmView.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
        confirmView.setTextSizeFitSp(20);
        confirmView.setTextColor(contextRef.get().getResources().getColor(R.color.text_yellow));
        confirmView.setTypeface(Typeface.DEFAULT_BOLD);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setText(getResources().getString(R.string.button_confirm_title));
        setMargin(confirmView, 0, 0, 0, 20);
    }

    // Scales a size given for a 1080px-wide design to the current screen width.
    private int scaleWidth(int width) {
        // Adding 0.5 before the int cast rounds to the nearest whole pixel; on a 1440px-wide
        // screen 1440 * 35 / 1080 is 46.67, and 47.17 truncates to 47.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example on a 720px-wide screen: 720 * 35 = 25200, and 25200 / 1080 is 23.3, so the icon
        // is 23px square.
        return (int) (0.5f + metrics.widthPixels * width / 1080f);
    }

    /**
     * Nulls the weak reference and passes the inputs, buttons and text views first, then the
     * layouts, to ViewUtils.recycleViews; phoneInput is passed as it is, which is null for a form
     * built with isScanBarCode true.
     */
    public void recycle() {
        contextRef = null;
        ViewUtils.recycleViews(coordinatorLayout, closeButton, phoneInput, passwordInput, codeButton, accountInput, confirmView, tipView);
        ViewUtils.recycleViews(contentLayout, backgroundLayout, dialogLayout, titleLayout, titleView, closeIcon, formLayout, passwordLayout, accountLayout);
    }
}
