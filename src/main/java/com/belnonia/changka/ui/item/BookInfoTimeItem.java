/*
 * Builds a narrower row that shows text rather than taking typed input. A 418-wide, 115-high row
 * is centered in the item. Inside it is a box with the same background image as BookInfoItem's
 * input box, holding a single-line text view. inputBox and inputText are public so callers can
 * reach the box and set the text.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class BookInfoTimeItem extends FreeLayout {
    public FreeTextView inputText;
    public FreeLayout inputBox;
    private Context context;
    private FreeLayout rowLayout;

    private final int screenWidth = 1080;
    private final int screenHeight = 1920;
    private final int rowHeight = 115;
    private final int outerWidth = 418;
    private final int innerRowHeight = 115;
    private final int fieldWidth = 410;
    private final int fieldHeight = 80;

    public BookInfoTimeItem(Context context) {
        super(context);
        setPicSize(screenWidth, screenHeight, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        rowLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), outerWidth, rowHeight, new int[]{CENTER_IN_PARENT});
        rowLayout.setPicSize(screenWidth, screenHeight, 4096);

        // outerWidth - 2 gives a 416-wide box; centered, it leaves 1 on each side of the row.
        inputBox = (FreeLayout) rowLayout.addFreeView(new FreeLayout(this.context), outerWidth - 2, innerRowHeight, new int[]{CENTER_IN_PARENT});
        inputBox.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);

        // A 410-wide text with a left margin of 40 inside the 416-wide box. The hint colour equals
        // the text colour, so hint and value look alike.
        inputText = (FreeTextView) inputBox.addFreeView(new FreeTextView(this.context), fieldWidth, fieldHeight, new int[]{CENTER_IN_PARENT});
        inputText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputText.setHintTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputText.setTypeface(Typeface.DEFAULT_BOLD);
        inputText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        inputText.setTextSizeFitSp(22);
        inputText.setBackgroundColor(Color.TRANSPARENT);
        inputText.setSingleLine();
        setMargin(inputText, 40, 0, 0, 0);
    }
}
