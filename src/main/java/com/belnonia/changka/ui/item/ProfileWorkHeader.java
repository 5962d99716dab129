/*
 * Builds a 75-unit-high section header for a profile's works. It has a bold title on the left and,
 * stacked on the same right edge, an avatar slot, a yellow "● ● ●" label and a transparent button.
 * The title, avatar, label and button are public, so the owner sets text, image and click handling
 * on them directly. release clears the Context and hands the child views to ViewUtils.releaseView.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class ProfileWorkHeader extends FreeLayout {
    private Context context;
    private FreeLayout contentLayout;
    /**
     * headerHeight is used three times: as the content row's height, as the square avatar's size
     * and as the button's height.
     */
    private final int headerHeight = 75;
    /**
     * When a text view is centred in the 75-unit row, 65 leaves 5 units above and below it: (75 -
     * 65) / 2 = 5.
     */
    private final int textHeight = 65;

    private View divider;
    public FreeTextView titleText;
    public ImageView avatarView;
    public FreeTextView moreText;
    public Button actionButton;

    public ProfileWorkHeader(Context context) {
        super(context);

        setPicSize(1080, 1920);
        setFreeLayoutFW();

        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, headerHeight, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        contentLayout.setPicSize(1080, 1920);

        titleText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 250, textHeight, new int[]{RelativeLayout.CENTER_VERTICAL});
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor(getResources().getColor(R.color.near_friend_pagerstrip_divider));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSizeFitSp(18);
        // A left margin of 10 keeps the title off the row's left edge. Its width is fixed at 250
        // rather than wrapping.
        setMargin(titleText, 10, 0, 0, 0);

        // The avatar, the more label and the button are all aligned to the parent's right edge, so
        // they overlap. RelativeLayout draws children in the order they were added, so each later
        // view sits on top of the earlier ones.
        avatarView = (ImageView) contentLayout.addFreeView(new ImageView(this.context), headerHeight, headerHeight, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});

        moreText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, textHeight, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        moreText.setGravity(Gravity.CENTER);
        moreText.setTextColor(getResources().getColor(R.color.text_yellow));
        moreText.setTypeface(Typeface.DEFAULT_BOLD);
        moreText.setTextSizeFitSp(12);
        moreText.setText("● ● ●");
        // The right margin of 10 moves only the label inward. The avatar and button stay flush
        // with the right edge.
        setMargin(moreText, 0, 0, 10, 0);

        // Background colour 0 makes the button fully transparent. It becomes an invisible
        // 180-unit-wide touch target along the right edge, covering both the label and the avatar
        // slot. It is added last, so it sits above them and receives their touches.
        actionButton = (Button) contentLayout.addFreeView(new Button(this.context), 180, headerHeight, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT });
        actionButton.setBackgroundColor(0);
    }

    /**
     * Sets the Context field to null, then passes the content layout and individual children to
     * ViewUtils.releaseView.
     */
    public void release() {
        context = null;
        ViewUtils.releaseView(contentLayout);
        ViewUtils.releaseView(divider);

        ViewUtils.releaseView(avatarView);
        ViewUtils.releaseView(titleText);
        ViewUtils.releaseView(actionButton);
    }
}
