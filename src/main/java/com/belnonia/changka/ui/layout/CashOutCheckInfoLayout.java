/*
 * Builds a full-screen cash-out confirmation dialog. A dimmed black overlay covers the screen, and
 * a 1000-wide white panel centered in it stacks a yellow title bar, a column of four
 * PersonInfoItem rows with a hint line, and a row with cancel and confirm buttons. Rows and
 * buttons are public fields; the layout sets only their icons, titles, colors and button labels,
 * leaving values and click handling to whoever holds it. Each child is placed by anchoring it
 * below a view created earlier, so creation order is layout order.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.SingEventView.PersonInfoItem;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class CashOutCheckInfoLayout extends FreeLayout {

    /**
     * The context is held only weakly; during construction contextRef.get() still returns it
     * because the View superclass keeps the context passed to super.
     */
    private WeakReference<Context> contextRef;
    private FreeLayout overlayLayout;
    private FreeLayout dialogLayout;
    private FreeLayout titleLayout;
    private FreeTextView titleText;
    private FreeLayout itemsLayout;
    public PersonInfoItem ticketCountItem;
    public PersonInfoItem cashCountItem;
    public PersonInfoItem accountTypeItem;
    public PersonInfoItem accountIdItem;
    private FreeTextView hintText;
    private FreeLayout buttonLayout;
    public FreeTextButton cancelButton;
    public FreeTextButton confirmButton;

    public CashOutCheckInfoLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        contextRef = new WeakReference<>(context);
        // 遮罩布局
        overlayLayout = (FreeLayout) this.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayLayout.setPicSize(1080, 1920, 4096);
        overlayLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Alpha 180 of 255 leaves the black about 70 percent opaque, so the screen behind shows
        // through dimly.
        overlayLayout.getBackground().setAlpha(180);
        // 对话框布局
        dialogLayout = (FreeLayout) overlayLayout.addFreeView(new FreeLayout(contextRef.get()), 1000, LayoutParams.WRAP_CONTENT, new int[]{CENTER_IN_PARENT});
        dialogLayout.setPicSize(1080, 1920, 4096);
        dialogLayout.setBackgroundColor(Color.WHITE);
        // 对话框标题布局
        titleLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(contextRef.get()), 1000, 100, new int[]{ALIGN_PARENT_TOP});
        titleLayout.setPicSize(1080, 1920, 4096);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        // 对话框标题文字
        titleText = (FreeTextView) titleLayout.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, 80, new int[]{CENTER_IN_PARENT});
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.changka_black));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSizeFitSp(25);
        titleText.setText(getResources().getString(R.string.request_cash_out_title));
        // 内容布局
        itemsLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(contextRef.get()), 920, LayoutParams.WRAP_CONTENT, titleLayout, new int[]{BELOW, CENTER_HORIZONTAL});
        itemsLayout.setPicSize(1080, 1920, 4096);

        // The second PersonInfoItem argument is false for all four rows; only this first row
        // aligns to the top, and each later row anchors below the previous one.
        ticketCountItem = (PersonInfoItem) itemsLayout.addFreeView(new PersonInfoItem(contextRef.get(), false), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        // Each row gets an icon, a title string, and black for both its title and hint text.
        ticketCountItem.icon.setImageResource(R.mipmap.lepiao);
        ticketCountItem.titleText.setText(getResources().getString(R.string.request_ticket_count_title));
        ticketCountItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        ticketCountItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        cashCountItem = (PersonInfoItem) itemsLayout.addFreeView(new PersonInfoItem(contextRef.get(), false), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, ticketCountItem, new int[]{BELOW});
        cashCountItem.icon.setImageResource(R.mipmap.xianjin);
        cashCountItem.titleText.setText(getResources().getString(R.string.request_cash_count_title));
        cashCountItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        cashCountItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        accountTypeItem = (PersonInfoItem) itemsLayout.addFreeView(new PersonInfoItem(contextRef.get(), false), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, cashCountItem, new int[]{BELOW});
        accountTypeItem.icon.setImageResource(R.mipmap.gerenzhongxin_nicheng);
        accountTypeItem.titleText.setText(getResources().getString(R.string.request_account_type_title));
        accountTypeItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        accountTypeItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        accountIdItem = (PersonInfoItem) itemsLayout.addFreeView(new PersonInfoItem(contextRef.get(), false), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, accountTypeItem, new int[]{BELOW});
        accountIdItem.icon.setImageResource(R.mipmap.yinyueba_6);
        accountIdItem.titleText.setText(getResources().getString(R.string.request_account_id_title));
        accountIdItem.titleText.setTextColor(getResources().getColor(R.color.changka_black));
        accountIdItem.hintText.setTextColor(getResources().getColor(R.color.changka_black));

        // The hint anchors below accountIdItem; adding a row after that one means re-pointing this
        // anchor.
        hintText = (FreeTextView) itemsLayout.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, 80, accountIdItem, new int[]{BELOW, CENTER_HORIZONTAL});
        hintText.setTextSizeFitSp(20);
        hintText.setTypeface(Typeface.DEFAULT_BOLD);
        hintText.setGravity(Gravity.CENTER_VERTICAL);
        hintText.setTextColor(Color.rgb(236, 113, 33));
        hintText.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity is set twice here; this later CENTER call is the one in effect, replacing
        // CENTER_VERTICAL.
        hintText.setGravity(Gravity.CENTER);
        hintText.setText(getResources().getString(R.string.check_cash_out_info_hint));

        // buttonLayout is 120 high, matching its buttons, and anchors below itemsLayout, which
        // puts the buttons at the bottom of the panel.
        buttonLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 120, itemsLayout, new int[]{BELOW, CENTER_HORIZONTAL});
        buttonLayout.setPicSize(1080, 1920, 4096);

        // The two 500-wide buttons are pinned to opposite edges of the row; cancel takes a fixed
        // color literal while confirm uses the text_yellow resource.
        cancelButton = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(contextRef.get()), 500, 120, new int[]{ALIGN_PARENT_LEFT});
        cancelButton.setBackgroundColor(Color.rgb(254, 245, 204));
        cancelButton.setTextColor(getResources().getColor(R.color.changka_black));
        cancelButton.setText(getResources().getString(R.string.cancel));
        cancelButton.setTextSizeFitSp(20);
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);

        confirmButton = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(contextRef.get()), 500, 120, new int[]{ALIGN_PARENT_RIGHT});
        confirmButton.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        confirmButton.setTextColor(getResources().getColor(R.color.changka_black));
        confirmButton.setText(getResources().getString(R.string.confirm));
        confirmButton.setTextSizeFitSp(20);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
    }

}
