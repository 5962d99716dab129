/*
 * Builds a 620-tall block that shows three ranked entries side by side under a title bar. From the
 * top it has a 14-tall dark divider strip, a 123-tall bar with a white title on the left and a
 * "more" label on the right, and a 483-tall row of three equal columns. Each column stacks a
 * square cover, a white name and a yellow subtitle. The first column is centered, with the second
 * to its left and the third to its right. Every column view is public, so outside code fills the
 * covers and text.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class TopHeroRankItem extends FreeLayout {
    public FreeLayout topContainer;
    public FreeLayout divider;

    private FreeLayout titleBar;
    public FreeTextView titleText;
    public FreeTextView moreText;

    private FreeLayout listContainer;

    public FreeLayout firstItem;
    public ImageView firstCover;
    public FreeTextView firstName;
    public FreeTextView firstSubtitle;

    public FreeLayout secondItem;
    public ImageView secondCover;
    public FreeTextView secondName;
    public FreeTextView secondSubtitle;

    public FreeLayout thirdItem;
    public ImageView thirdCover;
    public FreeTextView thirdName;
    public FreeTextView thirdSubtitle;

    public TopHeroRankItem(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);

        // topContainer's 620 equals 14 for the divider plus 123 for the title bar plus 483 for the
        // list.
        topContainer = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 620);
        topContainer.setPicSize(1080, 1920, 4096);

        divider = (FreeLayout) topContainer.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 14, new int[]{ALIGN_PARENT_TOP});
        divider.setBackgroundColor(Color.rgb(47, 46, 41));

        titleBar = (FreeLayout) topContainer.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 123, divider, new int[]{BELOW});
        titleBar.setPicSize(1080, 1920, 4096);

        // titleText gets a color and a bold style here but no text or size, so its content comes
        // from outside through the public field.
        titleText = (FreeTextView) titleBar.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(null, Typeface.BOLD);//加粗
        setMargin(titleText, 10, 0, 0, 0);

        moreText = (FreeTextView) titleBar.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        // moreText, unlike the title, gets its text here from the rank_more string resource.
        moreText.setText(context.getString(R.string.rank_more));
        moreText.setTextColor(Color.WHITE);
        moreText.setTypeface(null, Typeface.BOLD);//加粗

        // BELOW titleBar and ALIGN_PARENT_BOTTOM both apply, pinning the 483-tall list under the
        // title bar and against the bottom of the 620 container.
        listContainer = (FreeLayout) topContainer.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 483, titleBar, new int[]{BELOW, ALIGN_PARENT_BOTTOM});
        listContainer.setPicSize(1080, 1920, 4096);

        // The first column is centered and the other two are placed relative to it, so it must be
        // created before them. Three columns of 341 plus two gaps of 15 take 1053 of 1080, leaving
        // 13.5 on each side.
        firstItem = (FreeLayout) listContainer.addFreeView(new FreeLayout(context), 341, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
        firstItem.setPicSize(1080, 1920, 4096);

        // A MATCH_PARENT width inside a 341-wide column, with a height of 341, makes the cover
        // square.
        firstCover = (ImageView) firstItem.addFreeView(new ImageView(context), LayoutParams.MATCH_PARENT, 341, new int[]{ALIGN_PARENT_TOP});

        // The name sits 20 below the cover, and the subtitle 10 below the name. Both wrap their
        // height, so larger text pushes the subtitle further down within the 483 column.
        firstName = (FreeTextView) firstItem.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, firstCover, new int[]{BELOW});
        setMargin(firstName, 0, 20, 0, 0);
        firstName.setGravity(Gravity.CENTER);
        firstName.setTextColor(Color.WHITE);
        firstName.setSingleLine();
        firstName.setEllipsize(TextUtils.TruncateAt.END);
        firstName.setTypeface(null, Typeface.BOLD);//加粗
        // 16 here and 12 for the subtitle are dip values set through setTextSize, so this text
        // follows screen density rather than setTextSizeFitSp.
        firstName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        firstSubtitle = (FreeTextView) firstItem.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, firstName, new int[]{BELOW});
        setMargin(firstSubtitle, 0, 10, 0, 0);
        firstSubtitle.setGravity(Gravity.CENTER);
        // Subtitles use the title_text_yellow color while names are white, and the same pairing
        // repeats in all three columns.
        firstSubtitle.setTextColor(getResources().getColor(R.color.title_text_yellow));
        firstSubtitle.setSingleLine();
        firstSubtitle.setEllipsize(TextUtils.TruncateAt.END);
        firstSubtitle.setTypeface(null, Typeface.BOLD);//加粗
        firstSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // LEFT_OF firstItem with a right margin of 15 leaves a 15 gap between the second column
        // and the centered first one.
        secondItem = (FreeLayout) listContainer.addFreeView(new FreeLayout(context), 341, LayoutParams.MATCH_PARENT, firstItem, new int[]{LEFT_OF});
        setMargin(secondItem, 0, 0, 15, 0);
        secondItem.setPicSize(1080, 1920, 4096);

        secondCover = (ImageView) secondItem.addFreeView(new ImageView(context), LayoutParams.MATCH_PARENT, 341, new int[]{ALIGN_PARENT_TOP});

        secondName = (FreeTextView) secondItem.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, secondCover, new int[]{BELOW});
        setMargin(secondName, 0, 20, 0, 0);
        secondName.setGravity(Gravity.CENTER);
        secondName.setTextColor(Color.WHITE);
        secondName.setSingleLine();
        secondName.setEllipsize(TextUtils.TruncateAt.END);
        secondName.setTypeface(null, Typeface.BOLD);//加粗
        secondName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        secondSubtitle = (FreeTextView) secondItem.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, secondName, new int[]{BELOW});
        setMargin(secondSubtitle, 0, 10, 0, 0);
        secondSubtitle.setGravity(Gravity.CENTER);
        secondSubtitle.setTextColor(getResources().getColor(R.color.title_text_yellow));
        secondSubtitle.setSingleLine();
        secondSubtitle.setEllipsize(TextUtils.TruncateAt.END);
        secondSubtitle.setTypeface(null, Typeface.BOLD);//加粗
        secondSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // RIGHT_OF firstItem with a left margin of 15 mirrors the second column's gap on the other
        // side.
        thirdItem = (FreeLayout) listContainer.addFreeView(new FreeLayout(context), 341, LayoutParams.MATCH_PARENT, firstItem, new int[]{RIGHT_OF});
        setMargin(thirdItem, 15, 0, 0, 0);
        thirdItem.setPicSize(1080, 1920, 4096);

        thirdCover = (ImageView) thirdItem.addFreeView(new ImageView(context), LayoutParams.MATCH_PARENT, 341, new int[]{ALIGN_PARENT_TOP});

        thirdName = (FreeTextView) thirdItem.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, thirdCover, new int[]{BELOW});
        setMargin(thirdName, 0, 20, 0, 0);
        thirdName.setGravity(Gravity.CENTER);
        thirdName.setTextColor(Color.WHITE);
        thirdName.setSingleLine();
        thirdName.setEllipsize(TextUtils.TruncateAt.END);
        thirdName.setTypeface(null, Typeface.BOLD);//加粗
        thirdName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        thirdSubtitle = (FreeTextView) thirdItem.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, thirdName, new int[]{BELOW});
        setMargin(thirdSubtitle, 0, 10, 0, 0);
        thirdSubtitle.setGravity(Gravity.CENTER);
        thirdSubtitle.setTextColor(getResources().getColor(R.color.title_text_yellow));
        thirdSubtitle.setSingleLine();
        thirdSubtitle.setEllipsize(TextUtils.TruncateAt.END);
        thirdSubtitle.setTypeface(null, Typeface.BOLD);//加粗
        thirdSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

    }

    public enum ItemType {
        SINGER, POPULAR, RICH
    }
}
