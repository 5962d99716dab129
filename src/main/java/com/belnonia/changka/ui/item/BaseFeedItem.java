/*
 * Builds one feed card as a fixed tree of views. A header row holds an avatar, a name, a time, an
 * info text and an icon. A body holds text and an empty picture container. A footer holds a delete
 * label and a second text, and a one-high divider closes the card. The card and its sections use
 * WRAP_CONTENT heights and are chained BELOW one another, so the card grows with whatever callers
 * put into the public fields. Apart from the delete label and the icon image, nothing here sets
 * content.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * Most children are public so list code can fill them and show or hide them; only the card and the
 * header row are private.
 */
public class BaseFeedItem extends FreeLayout {
    /**
     * Has no children after construction; it sits below bodyText and grows with whatever is added
     * to it.
     */
    public FreeLayout picContainer = null;
    public ImageView avatarImage;
    public FreeTextView nameText;
    public FreeTextView timeText;
    public FreeTextView infoText;
    private FreeLayout cardLayout;
    private FreeLayout contentRow;
    public FreeLayout bodyLayout;
    public FreeLayout footerLayout;
    public FreeTextView footerText;
    public FreeTextView deleteText;
    public FreeTextView bodyText;
    public FreeLayout bottomDivider;
    public ImageView supportIcon;

    public BaseFeedItem(Context context) {
        super(context);
        setPicSize(1080, 1920);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        cardLayout = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardLayout.setPicSize(1080, 1920);
        setMargin(cardLayout, 10, 10, 10, 10);
        // White at alpha 0x14, that is 20 of 255 or about 8% opacity, which lightens the black
        // background just enough to set the card apart.
        cardLayout.setBackgroundColor(Color.argb(0x14, 0xff, 0xff, 0xff));

        contentRow = (FreeLayout) cardLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        contentRow.setPicSize(1080, 1920);
        setMargin(contentRow, 10, 15, 10, 0);

        avatarImage = (ImageView) contentRow.addFreeView(new ImageView(context), 180, 180, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP});
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Name and time are anchored RIGHT_OF the avatar, with time BELOW name, so both shift if
        // the 180 by 180 avatar size changes.
        nameText = (FreeTextView) contentRow.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, avatarImage, new int[]{RIGHT_OF, ALIGN_PARENT_TOP});
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameText.setTextSizeFitSp(22);
        setMargin(nameText, 10, 0, 10, 0);

        timeText = (FreeTextView) contentRow.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, avatarImage, new int[]{RIGHT_OF}, nameText, new int[]{BELOW});
        timeText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        timeText.setTypeface(Typeface.DEFAULT_BOLD);
        timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        timeText.setTextSizeFitSp(22);
        setMargin(timeText, 10, 10, 0, 0);

        // infoText is pinned to the right edge and supportIcon is placed LEFT_OF it, so the icon
        // moves left as the info text gets wider.
        infoText = (FreeTextView) contentRow.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, 60, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        infoText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        infoText.setTypeface(Typeface.DEFAULT_BOLD);
        infoText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        infoText.setTextSizeFitSp(20);
        setMargin(infoText, 0, 0, 20, 0);

        supportIcon = (ImageView) contentRow.addFreeView(new ImageView(context), 110, 110, infoText, new int[]{LEFT_OF, CENTER_VERTICAL});
        supportIcon.setImageResource(R.mipmap.pk_zhichi_1);

        // Body, footer and divider are each placed BELOW the section built before them. Each call
        // needs the earlier field to be assigned already, so reordering these steps would pass a
        // null anchor.
        bodyLayout = (FreeLayout) cardLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, contentRow, new int[]{BELOW});
        bodyLayout.setPicSize(1080, 1920);

        bodyText = (FreeTextView) bodyLayout.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        bodyText.setTextColor(getResources().getColor(R.color.text_yellow));
        bodyText.setTypeface(Typeface.DEFAULT_BOLD);
        bodyText.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
        bodyText.setTextSizeFitSp(20);
        // The left padding of 20 indents only the text; the view itself still spans the full width
        // above picContainer.
        bodyText.setPadding(20, 0, 0, 0);

        picContainer = (FreeLayout) bodyLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, bodyText, new int[]{BELOW, CENTER_HORIZONTAL});
        picContainer.setPicSize(1080, 1920);
        picContainer.setBackgroundColor(Color.TRANSPARENT);

        footerLayout = (FreeLayout) cardLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, bodyLayout, new int[]{BELOW});
        footerLayout.setPicSize(1080, 1920);
        setMargin(footerLayout, 10, 10, 10, 0);

        // footerText sits on the right and deleteText on the left of the same footer, so the two
        // do not compete for one side.
        footerText = (FreeTextView) footerLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_RIGHT});
        footerText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        footerText.setTypeface(Typeface.DEFAULT_BOLD);

        deleteText = (FreeTextView) footerLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 60, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        deleteText.setTextColor(getResources().getColor(R.color.sign_in_item_red));
        deleteText.setTextSizeFitSp(18);
        deleteText.setTypeface(Typeface.DEFAULT_BOLD);
        deleteText.setText(getResources().getString(R.string.delete));
        deleteText.setGravity(Gravity.CENTER);
        setMargin(deleteText, 0, 5, 5, 0);

        // A 1-high layout with margins only, closing the card below the footer.
        bottomDivider = (FreeLayout) cardLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 1, footerLayout, new int[]{BELOW});
        setMargin(bottomDivider, 10, 5, 10, 5);

    }

}
