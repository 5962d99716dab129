/*
 * Builds a black row 134 high with one framed button centred in it, which shows the profile_more
 * string. The button is exposed as a public field.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class MusicCommentMoreItem extends FreeLayout {

    private final int buttonWidth = 382;
    private final int buttonHeight = 117;

    public FreeLayout moreButton;

    private Context context;
    private FreeLayout listLayout;
    private FreeTextView moreText;

    public MusicCommentMoreItem(Context context) {
        super(context);
        this.setPicSize(1080, 1920, 4096);
        this.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Kept as a strong reference and passed to every child view.
        this.context = context;

        // At 134 high, the row leaves 134 - 117 = 17 units around the 117-high button, which is
        // 8.5 above and 8.5 below when centred.
        listLayout = (FreeLayout) this.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT
                , 134, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        listLayout.setPicSize(1080, 1920, 4096);

        moreButton = (FreeLayout) listLayout.addFreeView(new FreeLayout(this.context), buttonWidth
                , buttonHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});
        moreButton.setPicSize(1080, 1920, 4096);
        moreButton.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);

        // The text box is buttonWidth - 20 = 362 wide and buttonHeight - 20 = 97 high, and is
        // centred in the button.
        moreText = (FreeTextView) moreButton.addFreeView(new FreeTextView(this.context),
                buttonWidth - 20, buttonHeight - 20, new int[]{RelativeLayout.CENTER_IN_PARENT});
        moreText.setTextColor(getResources().getColor(R.color.text_yellow));
        moreText.setGravity(Gravity.CENTER);
        moreText.setTextSizeFitSp(30F);
        moreText.setTypeface(Typeface.DEFAULT_BOLD);
        moreText.setText(getResources().getText(R.string.profile_more));
    }
}
