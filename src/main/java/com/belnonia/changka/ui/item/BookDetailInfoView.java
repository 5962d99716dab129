/*
 * Builds a detail panel on a dark grey background. At the top is a yellow header bar holding a
 * small black square and a title. Below it is a row with a centered share button, whose label
 * comes from a string resource. shareButton is public so callers can reach the button.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class BookDetailInfoView extends FreeLayout {
    public FreeLayout shareButton;
    public BookInfoItem infoItem;
    private Context context;
    private FreeTextView headerText;
    private FreeTextView shareText;
    private View headerMarker;
    private FreeLayout headerLayout;
    private FreeLayout contentLayout;
    private FreeLayout shareLayout;

    private final int titleHeight = 60;
    private final int titleWidth = 400;
    private final int spacing = 50;

    public BookDetailInfoView(Context context) {
        super(context);
        this.context = context;
        // 42+1, 46+1 and 47+1 give the colour rgb(43, 47, 48).
        setBackgroundColor(Color.rgb(42 + 1, 46 + 1, 47 + 1));

        //Content layout
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});

        //Header layout
        headerLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 60, new int[]{ALIGN_PARENT_TOP});
        headerLayout.setBackgroundColor(getResources().getColor(R.color.yellow));

        //Header marker
        headerMarker = headerLayout.addFreeView(new View(this.context), 20, 20, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        headerMarker.setBackgroundColor(getResources().getColor(R.color.changka_black));
        setMargin(headerMarker, 30, 0, 0, 0);

        //Header
        headerText = (FreeTextView) headerLayout.addFreeView(new FreeTextView(this.context), 400, 50, headerMarker, new int[]{RIGHT_OF, CENTER_VERTICAL});
        headerText.setTextColor(Color.DKGRAY);
        headerText.setTextSizeFitSp(28);
        headerText.setTypeface(Typeface.DEFAULT_BOLD);
        headerText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        headerText.setTextSizeFitSp(30);
        headerText.setSingleLine();
        headerText.setText(getResources().getString(R.string.book_room_detail));
        setMargin(headerText, 10, 0, 0, 0);

        //Share button
        shareLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 150, infoItem, new int[]{BELOW});
        setMargin(shareLayout, 0, 10, 0, 0);
        // The 500 by 80 button is centered in a 150-high row, leaving 35 above and 35 below it.
        shareButton = (FreeLayout) shareLayout.addFreeView(new FreeLayout(this.context), 500, 80, new int[]{CENTER_IN_PARENT});
        shareButton.setBackgroundResource(R.drawable.book_info_item_select_bg);

        //Share text
        shareText = (FreeTextView) shareButton.addFreeView(new FreeTextView(this.context), 300, 60, new int[]{CENTER_IN_PARENT});
        shareText.setTextColor(Color.WHITE);
        shareText.setTypeface(Typeface.DEFAULT_BOLD);
        shareText.setGravity(Gravity.CENTER);
        shareText.setTextSizeFitSp(35);
        shareText.setSingleLine();
        shareText.setText(getResources().getString(R.string.book_room_share_to_friend));

    }
}
