/*
 * Builds one row of a mission list whose layout is fixed at construction by itemType. Type 0 is a
 * 275-high row with an icon, a title, a fixed label line, a subtitle and a status line. Types 1
 * and 2 both get the same 204-high highlighted row with an icon, a title, a status text and a
 * status icon. Any other type adds no children. Callers fill the public text and image fields
 * after construction, and releaseViews clears the context and hands each child to
 * ViewUtils.releaseView.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * The public fields are the parts a caller fills, but which of them exist depends on itemType.
 * Type 0 leaves statusIcon null. Types 1 and 2 leave subtitleText null. Any other type leaves all
 * four null.
 */
public class AccountMissionItem extends FreeLayout {
    public FreeTextView titleText;
    public FreeTextView statusText;
    public FreeTextView subtitleText;
    public ImageView statusIcon;
    private Context context;
    private FreeLayout rootLayout;
    private FreeLayout contentLayout;
    private FreeLayout iconLayout;
    private ImageView iconImage;
    private FreeTextView labelText;
    /**
     * Width of the content frame: it is 28 less than the 1080 width passed to setPicSize, so once
     * centered it leaves 14 on each side.
     */
    private final int innerWidth = 1052;
    /**
     * Read only by the constructor's switch, so changing it later does not rebuild the row.
     */
    private int itemType = 0;

    public AccountMissionItem(Context context, int itemType) {
        super(context);
        // These same three setPicSize arguments are repeated on every nested layout built below.
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.itemType = itemType;
        this.context = context;
        // Only cases 0, 1 and 2 add children; the default case leaves this item as an empty black
        // layout.
        switch (this.itemType) {
            case 0:
                //Root layout
                rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 275, new int[]{ALIGN_PARENT_TOP});
                // Each nested layout gets the same setPicSize arguments as this item, so its
                // children are sized against the same figures.
                rootLayout.setPicSize(1080, 1920, 4096);

                //Content layout
                contentLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), innerWidth, 275, new int[]{CENTER_IN_PARENT});
                contentLayout.setPicSize(1080, 1920, 4096);

                //Icon layout
                iconLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), 275, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
                iconLayout.setPicSize(1080, 1920, 4096);

                //Icon image
                iconImage = (ImageView) iconLayout.addFreeView(new ImageView(this.context), 273, 261, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
                iconImage.setImageResource(R.mipmap.gerenzhanghu_xitongtubiao_1);

                //Title text
                titleText = (FreeTextView) iconLayout.addFreeView(new FreeTextView(this.context), 150, 80);
                titleText.setTypeface(Typeface.DEFAULT_BOLD);
                titleText.setTextSizeFitSp(30F);
                titleText.setSingleLine();
                titleText.setGravity(Gravity.CENTER);
                titleText.setTextColor(getResources().getColor(R.color.text_yellow));
                setMargin(titleText, 30, 50, 0, 0);

                //Label text
                labelText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 400, 60, iconLayout, new int[]{RIGHT_OF});
                labelText.setTypeface(Typeface.DEFAULT_BOLD);
                labelText.setTextSizeFitSp(25F);
                labelText.setSingleLine();
                labelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                labelText.setTextColor(getResources().getColor(R.color.text_yellow));
                // The label text is fixed here, and labelText is private, unlike subtitleText and
                // statusText, so callers cannot change it.
                labelText.setText(getResources().getString(R.string.sign_in_system_message));
                setMargin(labelText, 20, 15, 0, 0);

                //Subtitle text
                subtitleText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 500, 60, iconLayout, new int[]{RIGHT_OF}, labelText, new int[]{BELOW});
                subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
                subtitleText.setTextSizeFitSp(25F);
                subtitleText.setSingleLine();
                subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                subtitleText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
                setMargin(subtitleText, 20, 10, 0, 0);

                //Status text
                statusText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 700, 60, iconLayout, new int[]{RIGHT_OF}, subtitleText, new int[]{BELOW});
                statusText.setTypeface(Typeface.DEFAULT_BOLD);
                statusText.setTextSizeFitSp(25F);
                // Gravity.BOTTOM together with the larger top margin of 35 sets this line apart
                // from the two lines above it.
                statusText.setGravity(Gravity.BOTTOM);
                statusText.setSingleLine();
                statusText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
                setMargin(statusText, 20, 35, 0, 0);
                break;
            // Types 1 and 2 run the same code, so nothing in this constructor tells them apart;
            // any difference between them comes only after construction.
            case 1:
            case 2:
                //Root layout
                rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 204, new int[]{ALIGN_PARENT_TOP});
                rootLayout.setPicSize(1080, 1920, 4096);

                //Content layout
                contentLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), innerWidth, 204, new int[]{CENTER_IN_PARENT});
                contentLayout.setPicSize(1080, 1920, 4096);
                // The tinted background marks these shorter rows; type 0 sets no background on its
                // content layout.
                contentLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));

                //Icon layout
                iconLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), 275, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
                iconLayout.setPicSize(1080, 1920, 4096);

                //Icon image
                iconImage = (ImageView) iconLayout.addFreeView(new ImageView(this.context), 273, 184, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
                iconImage.setImageResource(R.mipmap.gerenzhanghu_xitongtubiao_2);

                //Title text
                titleText = (FreeTextView) iconLayout.addFreeView(new FreeTextView(this.context), 150, 80);
                titleText.setTypeface(Typeface.DEFAULT_BOLD);
                titleText.setTextSizeFitSp(30F);
                titleText.setSingleLine();
                titleText.setGravity(Gravity.CENTER);
                titleText.setTextColor(getResources().getColor(R.color.text_yellow));
                setMargin(titleText, 20, 50, 0, 0);

                //Status text
                statusText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 600, 80, iconLayout, new int[]{RIGHT_OF, CENTER_VERTICAL});
                statusText.setTypeface(Typeface.DEFAULT_BOLD);
                statusText.setTextSizeFitSp(25F);
                statusText.setSingleLine();
                statusText.setGravity(Gravity.CENTER_VERTICAL);
                statusText.setTextColor(getResources().getColor(R.color.text_yellow));
                setMargin(statusText, 10, 0, 0, 0);

                //Status icon
                statusIcon = (ImageView) contentLayout.addFreeView(new ImageView(this.context), 149, 63, new int[]{CENTER_VERTICAL, ALIGN_PARENT_RIGHT});
                statusIcon.setImageResource(R.mipmap.gerenzhanghu_weiwancheng);
                setMargin(statusIcon, 0, 0, 20, 0);
                break;
            default:
                break;
        }


    }

    /**
     * Clears the context reference and passes every child field to ViewUtils.releaseView, outer
     * layouts first. Any field that the chosen item type did not build is still null when it is
     * passed.
     */
    public void releaseViews() {
        context = null;
        ViewUtils.releaseView(rootLayout);
        ViewUtils.releaseView(contentLayout);
        ViewUtils.releaseView(iconLayout);
        ViewUtils.releaseView(iconImage);
        ViewUtils.releaseView(titleText);
        ViewUtils.releaseView(statusText);
        ViewUtils.releaseView(subtitleText);
        ViewUtils.releaseView(labelText);
        ViewUtils.releaseView(statusIcon);
    }
}
