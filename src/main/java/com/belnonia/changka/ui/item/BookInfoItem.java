/*
 * Builds one input row: a centered box with a background image that holds a single-line edit
 * field. When displaySex is true, it also holds a right-aligned area with a text and an icon. The
 * flag is read only in the constructor, where it chooses the edit width and whether the sex
 * widgets are created. Callers use the public fields to read the typed text and to update the sex
 * label and icon. releaseViews clears the context and hands each child to ViewUtils.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * sexLayout, sexText and sexIcon stay null when the item is built with displaySex false, so
 * callers need to check them before use.
 */
public class BookInfoItem extends FreeLayout {
    public FreeLayout sexLayout;
    public FreeEditText phoneEdit;
    public FreeTextView sexText;
    public ImageView sexIcon;
    private Context context;
    private FreeLayout rowLayout;
    private FreeLayout inputBox;

    private final int screenWidth = 1080;
    private final int screenHeight = 1920;
    private final int rowHeight = 115;
    private final int inputRowWidth = 974;
    private final int inputRowHeight = 115;
    private final int fieldHeight = 80;
    /**
     * Starts at 970, but the constructor assigns it again from displaySex before it is first used.
     */
    private int editWidth = 970;

    public BookInfoItem(Context context, boolean displaySex) {
        super(context);
        setPicSize(screenWidth, screenHeight, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        this.context = context;
        rowLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, rowHeight, new int[]{CENTER_IN_PARENT});
        rowLayout.setPicSize(screenWidth, screenHeight, 4096);

        inputBox = (FreeLayout) rowLayout.addFreeView(new FreeLayout(this.context), inputRowWidth, inputRowHeight, new int[]{CENTER_IN_PARENT});
        inputBox.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        // Lets the box itself take focus, including in touch mode, so focus does not have to land
        // on the edit field.
        inputBox.setFocusable(true);
        inputBox.setFocusableInTouchMode(true);

        // displaySex true gives the field 970 of the 974-wide box; false narrows it to 600.
        if (displaySex) {
            editWidth = 970;
        } else {
            editWidth = 600;
        }
        phoneEdit = (FreeEditText) inputBox.addFreeView(new FreeEditText(this.context), editWidth, fieldHeight, new int[]{CENTER_IN_PARENT});
        phoneEdit.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        phoneEdit.setHintTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        phoneEdit.setTypeface(Typeface.DEFAULT_BOLD);
        phoneEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        phoneEdit.setTextSizeFitSp(22);
        phoneEdit.setBackgroundColor(Color.TRANSPARENT);
        phoneEdit.setSingleLine();
        // The field is only fieldHeight high: the edit text's own padding would clip the typed text.
        phoneEdit.setPadding(0, 0, 0, 0);
        setMargin(phoneEdit, 40, 0, 0, 0);

        if (displaySex) {
            // The 200-wide area is pinned to the box's right edge. Inside it the text hugs the
            // right side with a margin of 30, and the icon sits LEFT_OF the text, so the icon
            // follows the label's width.
            sexLayout = (FreeLayout) inputBox.addFreeView(new FreeLayout(this.context), 200, fieldHeight, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
            sexLayout.setPicSize(screenWidth, screenHeight, 4096);

            sexText = (FreeTextView) sexLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, fieldHeight, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
            sexText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
            sexText.setTypeface(Typeface.DEFAULT_BOLD);
            sexText.setTextSizeFitSp(22);
            sexText.setSingleLine();
            // Starts with the R.string.book_room_sex_info_man text; callers can replace it through
            // the public field.
            sexText.setText(getResources().getString(R.string.book_room_sex_info_man));
            sexText.setGravity(Gravity.CENTER_VERTICAL);
            setMargin(sexText, 0, 0, 30, 0);

            sexIcon = (ImageView) sexLayout.addFreeView(new ImageView(this.context), 30, 30, sexText, new int[]{LEFT_OF, CENTER_VERTICAL});
            sexIcon.setImageResource(R.mipmap.sex_select);
            setMargin(sexIcon, 0, 0, 10, 0);
        }
    }

    /**
     * Clears the context and releases each child. The three sex widgets go to
     * ViewUtils.releaseViews together and are all null when displaySex was false.
     */
    public void releaseViews() {
        context = null;
        ViewUtils.releaseView(rowLayout);
        ViewUtils.releaseView(inputBox);
        ViewUtils.releaseView(phoneEdit);
        ViewUtils.releaseViews(sexLayout, sexText, sexIcon);
    }
}
