/*
 * Builds the dialog's view tree in code: a transparent FreeLayout with a centred 708x340 box that
 * holds an icon at the top, a bold yellow title below it and a transparent cancel button at the
 * bottom. icon and cancelButton are public so LoadingAnimationDialog can style the icon and listen
 * for clicks. release hands every child view to ViewUtils.recycle.
 */
package com.belnonia.changka.ui.view.AnimationDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class ProgressDialogLayout extends FreeLayout {
    private Context context;

    /**
     * Exposed for the owning dialog, which sets its background and rotates it.
     */
    public ImageView icon;
    private FreeTextView title;
    private FreeLayout content;

    public FreeTextButton cancelButton;

    public ProgressDialogLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(Color.TRANSPARENT);
        this.context = context;

        content = (FreeLayout) addFreeView(new FreeLayout(this.context), 708, 340, new int[]{CENTER_IN_PARENT});
        content.setPicSize(1080, 1920, 4096);
        content.setBackgroundResource(R.mipmap.geren_beibao_jingqingqidai_kuang);

        // The icon is 100x100 at the top of the box with a top margin of 40, so its bottom edge
        // sits at 140.
        icon = (ImageView) content.addFreeView(new ImageView(this.context), 100, 100, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setMargin(icon, 0, 40, 0, 0);


        title = (FreeTextView) content.addFreeView(new FreeTextView(this.context), FreeLayout.LayoutParams.WRAP_CONTENT, 60, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        title.setTextSizeFitSp(18f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(this.getResources().getColor(R.color.text_yellow));
        title.setText(this.getResources().getString(R.string.search_pk));
        // A top margin of 150 places the title 10 units below the icon's bottom edge (40+100=140).
        setMargin(title,0,150,0,0);

        cancelButton = (FreeTextButton) content.addFreeView(new FreeTextButton(this.context), 250, 70, new int[]{ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL});
        cancelButton.setText(this.getResources().getText(R.string.cancel));
        cancelButton.setTextColor(this.getResources().getColor(R.color.text_yellow));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        // A bottom margin of 10 keeps the 250x70 button just above the box's lower edge.
        setMargin(cancelButton,0,0,0,10);
    }

    /**
     * Nulls the context and passes each child view to ViewUtils.recycle.
     */
    public void release() {
        context = null;
        ViewUtils.recycle(content);
        ViewUtils.recycle(icon);
        ViewUtils.recycle(title);
        ViewUtils.recycle(cancelButton);
    }
}
