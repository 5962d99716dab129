/*
 * Builds a white card over a dimmed backdrop that lists six labelled personal-info rows between a
 * yellow title band and a cancel and sign-up button row. Views are chained top to bottom through
 * BELOW rules: the band sits at the card top, the info column below it and the button row below
 * that. The card's WRAP_CONTENT height is therefore the band's 100 plus the rows plus the button
 * row's 120. Each row's icon, title text and colors are set here, while the rows and both buttons
 * stay public. release() clears the Context and passes every view to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.SingEventView.PersonInfoItem;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

// Check user has completed info.
public class SignUpCheckInfoLayout extends FreeLayout {
    /**
     * Parent Context for every child view built in the constructor; release() sets it to null.
     */
    private Context context;

    private FreeLayout rootLayout;

    private FreeLayout cardLayout;

    private FreeLayout titleLayout;
    private FreeTextView titleView;

    private FreeLayout infoLayout;
    public PersonInfoItem nameItem;
    public PersonInfoItem phoneItem;
    public PersonInfoItem ageItem;
    public PersonInfoItem locationItem;
    public PersonInfoItem tagItem;
    public PersonInfoItem workItem;

    private FreeLayout buttonLayout;
    public FreeTextButton cancelButton;
    public FreeTextButton confirmButton;

    public SignUpCheckInfoLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        this.context = context;
        // MATCH_PARENT makes rootLayout fill this layout and each info row fill the 920-wide info
        // column.
        int lp = LayoutParams.MATCH_PARENT;

        rootLayout = (FreeLayout)this.addFreeView(new FreeLayout(this.context), lp, lp);
        rootLayout.setPicSize(1080, 1920, 4096);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Alpha 180 of 255 dims whatever lies behind to about 71% black, while the white card sits
        // opaque on top.
        rootLayout.getBackground().setAlpha(180);

        // Only the width is fixed; the height follows the children, which are chained so that none
        // overlap.
        cardLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context),
                1000, LayoutParams.WRAP_CONTENT, new int[] { RelativeLayout.CENTER_IN_PARENT});
        cardLayout.setPicSize(1080, 1920, 4096);
        cardLayout.setBackgroundColor(Color.WHITE);

        // A 1000-wide band at the top of the 1000-wide card, so the yellow fills the card edge to
        // edge.
        titleLayout = (FreeLayout) cardLayout.addFreeView(new FreeLayout(this.context),
                1000, 100, new int[] {RelativeLayout.ALIGN_PARENT_TOP});
        titleLayout.setPicSize(1080, 1920, 4096);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.text_yellow));

        // Wraps its text and is centered in the 100-high band, leaving 10 above and 10 below its
        // 80 height.
        titleView = (FreeTextView) titleLayout.addFreeView(new FreeTextView(this.context),
                LayoutParams.WRAP_CONTENT, 80, new int[] {RelativeLayout.CENTER_IN_PARENT});
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(getResources().getColor(R.color.changka_black));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSizeFitSp(25);
        titleView.setText(getResources().getString(R.string.sing_event_complete_user_info));

        // 920 wide and centered horizontally in the 1000-wide card, which leaves 40 on each side
        // of the rows.
        infoLayout = (FreeLayout) cardLayout.addFreeView(new FreeLayout(this.context),
                920, LayoutParams.WRAP_CONTENT, titleLayout, new int[] {RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        infoLayout.setPicSize(1080, 1920, 4096);

        // The first row is pinned to the top of infoLayout and each later row is BELOW the one
        // before, in the order name, phone, age, location, tag, work; adding or moving a row means
        // re-pointing the anchor of the row after it, or two rows land in the same place.
        nameItem = (PersonInfoItem) infoLayout.addFreeView(new PersonInfoItem(this.context, false),
                lp, LayoutParams.WRAP_CONTENT, new int[] {RelativeLayout.ALIGN_PARENT_TOP});
        nameItem.icon.setImageResource(R.mipmap.gerenzhongxin_nicheng);
        nameItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_name));
        nameItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        // Title and hint text are both set to black so they read against the white card; every row
        // below repeats this.
        nameItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        phoneItem = (PersonInfoItem) infoLayout.addFreeView(new PersonInfoItem(this.context, false),
                lp, LayoutParams.WRAP_CONTENT, nameItem, new int[] {RelativeLayout.BELOW});
        phoneItem.icon.setImageResource(R.mipmap.gerenzhongxin_shouji);
        phoneItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_phone));
        phoneItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        phoneItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        ageItem = (PersonInfoItem) infoLayout.addFreeView(new PersonInfoItem(this.context, false),
                lp, LayoutParams.WRAP_CONTENT, phoneItem, new int[] {RelativeLayout.BELOW});
        ageItem.icon.setImageResource(R.mipmap.quku_clock);
        ageItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_age));
        ageItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        ageItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        locationItem = (PersonInfoItem) infoLayout.addFreeView(new PersonInfoItem(this.context, false),
                lp, LayoutParams.WRAP_CONTENT, ageItem, new int[] {RelativeLayout.BELOW});
        locationItem.icon.setImageResource(R.mipmap.leyuyue_dibiao);
        locationItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_location));
        locationItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        locationItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        tagItem = (PersonInfoItem) infoLayout.addFreeView(new PersonInfoItem(this.context, false),
                lp, LayoutParams.WRAP_CONTENT, locationItem, new int[] {RelativeLayout.BELOW});
        tagItem.icon.setImageResource(R.mipmap.biaoqian);
        tagItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_tag));
        tagItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        tagItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        workItem = (PersonInfoItem) infoLayout.addFreeView(new PersonInfoItem(this.context, false),
                lp, LayoutParams.WRAP_CONTENT, tagItem, new int[] {RelativeLayout.BELOW});
        workItem.icon.setImageResource(R.mipmap.hechang_erji);
        workItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_work));
        workItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        workItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        // Anchored below infoLayout, so it moves down as the rows grow; its 120 height matches the
        // buttons inside.
        buttonLayout = (FreeLayout) cardLayout.addFreeView(new FreeLayout(this.context),
                lp, 120, infoLayout, new int[] {RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        buttonLayout.setPicSize(1080, 1920, 4096);

        // The two 500-wide buttons, one aligned left and one right, together fill the full
        // 1000-wide card with no gap between them.
        cancelButton = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(this.context),
                500, 120, new int[] { RelativeLayout.ALIGN_PARENT_LEFT});
        // The pale rgb(254, 245, 204) fill sets cancel apart from the text_yellow confirm button.
        cancelButton.setBackgroundColor(Color.rgb(254, 245, 204));
        cancelButton.setTextColor(getResources().getColor(R.color.changka_black));
        cancelButton.setText(getResources().getString(R.string.cancel));
        cancelButton.setTextSizeFitSp(20);
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);

        confirmButton = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(this.context),
                500, 120, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT});
        confirmButton.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        confirmButton.setTextColor(getResources().getColor(R.color.changka_black));
        // Confirm carries the sign-up title string rather than the generic confirm string.
        confirmButton.setText(getResources().getString(R.string.sign_up_title));
        confirmButton.setTextSizeFitSp(20);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Drops the Context, then passes the containers, the six rows and both buttons to
     * ViewUtils.release together.
     */
    public void release() {
        context = null;
        ViewUtils.release(rootLayout, cardLayout, titleLayout, titleView, infoLayout, buttonLayout,
                nameItem, phoneItem, ageItem, locationItem, tagItem, workItem, cancelButton, confirmButton);
    }
}
