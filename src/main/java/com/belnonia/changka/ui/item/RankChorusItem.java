/*
 * Builds a ranking card for a two-singer chorus, laid out against a 640x960 canvas instead of the
 * 1080x1920 canvas the other rows use. A 610-wide framed box holds a title bar with an icon, two
 * avatar-and-name columns joined by a red "+", a description of up to two lines, and a footer with
 * two icon-labelled counters. The card's height follows its content: the root, frame, content and
 * footer layouts wrap their children, and only the pieces inside them have fixed heights. The
 * footer icons are sized in screen pixels by scaleToScreen and tinted before they are attached to
 * their text views.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class RankChorusItem extends FreeLayout {

    private Context context;

    private FreeLayout rootLayout, frameLayout;

    private FreeLayout topLayout;
    public FreeTextView titleText;
    public ImageView topIcon;

    private FreeLayout contentLayout, leftLayout, rightLayout, plusLayout;
    public ImageView leftAvatar, rightAvatar;
    public FreeTextView leftNameText, rightNameText;
    private FreeTextView plusText;
    public FreeTextView descText;

    private FreeLayout footerLayout;
    public FreeTextView tagText, playText;

    private final int frameWidth = 610;
    private final int topBarHeight = 60;
    /**
     * The two 290-wide columns plus the 30-wide plus column add up to 610, equal to frameWidth, so
     * the three columns fill the content row exactly. Each column is 140 high: avatar at 10..95
     * and name at 95..135.
     */
    private final int itemWidth = 290, itemHeight = 140, avatarSize = 85, nameHeight = 40, descWidth = 550;
    private final int footerHeight = 50;

    private View topDivider, bottomDivider;

    public RankChorusItem(Context context) {
        super(context);

        // frameMargin is used twice: as the frame's top margin and as the height of both spacer
        // views added to rootLayout at the end.
        int frameMargin = 10;

        setPicSize(640, 960);
        setFreeLayoutFW();

        this.context = context;

        rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP });

        // Centred in the 640-unit canvas, the 610-wide frame leaves 15 units on each side.
        frameLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), frameWidth, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL });
        frameLayout.setBackgroundResource(R.drawable.rank_base_frame_background);
        setMargin(frameLayout, 0, frameMargin, 0, 0);

        topLayout = (FreeLayout) frameLayout.addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, topBarHeight, new int[]{ RelativeLayout.ALIGN_PARENT_TOP });
        topLayout.setBackgroundResource(R.drawable.rank_chorus_top_background);

        // Centred in the 610-wide bar, the 400-wide title spans 105..505. It therefore never
        // overlaps the 60-unit icon at the left edge.
        titleText = (FreeTextView) topLayout.addFreeView(new FreeTextView(this.context), 400, FreeLayout.LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT });
        titleText.setSingleLine();
        titleText.setTextSizeFitSp(25);
        titleText.setGravity(Gravity.CENTER);
        // TruncateAt.valueOf("END") resolves to the same constant as TruncateAt.END, so overlong
        // titles end in an ellipsis.
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        topIcon = (ImageView) topLayout.addFreeView(new ImageView(this.context), topBarHeight, topBarHeight, new int[]{ RelativeLayout.ALIGN_PARENT_LEFT });

        // Content
        contentLayout = (FreeLayout) frameLayout.addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT, topLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });

        leftLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context),  itemWidth, itemHeight, new int[]{ RelativeLayout.ALIGN_PARENT_LEFT});

        leftAvatar = (ImageView) leftLayout.addFreeView(new ImageView(this.context), avatarSize, avatarSize, new int[]{RelativeLayout.CENTER_HORIZONTAL });
        leftAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(leftAvatar, 0, 10, 0, 0);

        leftNameText = (FreeTextView) leftLayout.addFreeView(new FreeTextView(this.context), 150, nameHeight, leftAvatar, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
        leftNameText.setSingleLine();
        leftNameText.setTextSizeFitSp(25);
        leftNameText.setGravity(Gravity.CENTER);
        leftNameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        rightLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context),  itemWidth, itemHeight, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});

        rightAvatar = (ImageView) rightLayout.addFreeView(new ImageView(this.context), avatarSize, avatarSize, new int[]{RelativeLayout.CENTER_HORIZONTAL });
        rightAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(rightAvatar, 0, 10, 0, 0);

        rightNameText = (FreeTextView) rightLayout.addFreeView(new FreeTextView(this.context), 150, nameHeight, rightAvatar, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
        rightNameText.setSingleLine();
        rightNameText.setTextSizeFitSp(25);
        rightNameText.setGravity(Gravity.CENTER);
        rightNameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        // The plus column carries two rules, RIGHT_OF the left column and LEFT_OF the right
        // column, so it is pinned between them. Its width of 30 matches the gap: 610 - 290 - 290 =
        // 30.
        plusLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), 30, itemHeight, leftLayout, new int[]{RelativeLayout.RIGHT_OF}, rightLayout, new int[]{RelativeLayout.LEFT_OF});
        plusText = (FreeTextView) plusLayout.addFreeView(new FreeTextView(this.context), 30, 30, new int[]{RelativeLayout.CENTER_IN_PARENT});
        plusText.setTextSizeFitSp(20);
        plusText.setTypeface(Typeface.DEFAULT_BOLD);
        plusText.setTextColor(Color.RED);
        plusText.setGravity(Gravity.CENTER);
        plusText.setText("+");

        // The description is placed BELOW the right column only. Both columns are 140 high, so
        // this also puts it below the left one.
        descText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 550, FreeLayout.LayoutParams.WRAP_CONTENT, rightLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
        descText.setBackgroundResource(R.drawable.feed_comment_background);
        // Two lines at most, with a trailing ellipsis. The height wraps, so a one-line description
        // gives a shorter card.
        descText.setMaxLines(2);
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setTextColor(Color.BLACK);
        descText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        descText.setTextSizeFitSp(20);
        descText.setPadding(10, 0, 0, 0);

        // Footer
        footerLayout = (FreeLayout) frameLayout.addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.WRAP_CONTENT, footerHeight, contentLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });

        // scaleToScreen reads the context field assigned near the top of the constructor. That
        // field must already be set at this point, or the bounds come out 0x0 and the icon would
        // draw nothing.
        Drawable headsetIcon = context.getResources().getDrawable(R.mipmap.icon_erji);
        // Compound drawables are drawn at their own bounds, so the size must be set before
        // setCompoundDrawables. With a 1080-pixel-wide screen, 20 becomes 34.
        headsetIcon.setBounds(0, 0, scaleToScreen(20), scaleToScreen(20));
        // A black SRC_ATOP filter paints black wherever the icon has pixels and keeps its alpha,
        // so the icon shows as a black silhouette.
        tintDrawable(headsetIcon, Color.BLACK);
        // The counters are 40 high (footerHeight - 10). Centred vertically in the 50-unit footer,
        // each has 5 units above and below.
        tagText = (FreeTextView) footerLayout.addFreeView(new FreeTextView(this.context), FreeLayout.LayoutParams.WRAP_CONTENT, footerHeight - 10, new int[]{ RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL });
        tagText.setSingleLine();
        tagText.setTextSizeFitSp(15);
        tagText.setGravity(Gravity.CENTER_VERTICAL);
        tagText.setTextColor(Color.LTGRAY);
        tagText.setCompoundDrawables(headsetIcon, null, null, null);
        tagText.setCompoundDrawablePadding(5);
        tagText.setPadding(0, 0, 2, 0);

        Drawable playIcon = context.getResources().getDrawable(R.mipmap.bofang_songhua);
        playIcon.setBounds(0, 0, scaleToScreen(20), scaleToScreen(20));
        tintDrawable(playIcon, Color.BLACK);
        // The play counter sits RIGHT_OF the tag counter with a 5-unit margin, so both form one
        // row. The footer wraps this row's width and is centred under the content.
        playText = (FreeTextView) footerLayout.addFreeView(new FreeTextView(this.context), FreeLayout.LayoutParams.WRAP_CONTENT, footerHeight - 10, tagText, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL });
        playText.setSingleLine();
        playText.setTextSizeFitSp(15);
        playText.setGravity(Gravity.CENTER_VERTICAL);
        playText.setTextColor(Color.LTGRAY);
        playText.setCompoundDrawables(playIcon, null, null, null);
        playText.setCompoundDrawablePadding(5);
        setMargin(playText, 5, 0, 0, 0);
        playText.setPadding(0, 0, 2, 0);

        // Dividers
        topDivider = rootLayout.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, frameMargin, new int[] {RelativeLayout.ALIGN_PARENT_TOP});

        // Two plain Views, each 10 units high, one pinned to the root's top and one below the
        // frame. The bottom spacer makes the wrapped root height include a 10-unit gap under the
        // frame, matching the frame's top margin.
        bottomDivider = rootLayout.addFreeView(new View(this.context), FreeLayout.LayoutParams.MATCH_PARENT, frameMargin, frameLayout, new int[] {RelativeLayout.BELOW});
    }

    // Scales a size given for a 640px-wide design to the screen width.
    private int scaleToScreen(int size) {
        // Example: widthPixels 1080, size 20: 1080 * 20 / 640 = 33.75, and the result is 34.
        return context == null ? 0 : (int) (0.5f + context.getResources().getDisplayMetrics().widthPixels * size / 640f);
    }

    /**
     * Applies the colour through PorterDuff SRC_ATOP on the drawable itself, so the tint shows
     * wherever the drawable is drawn afterwards.
     */
    private void tintDrawable(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
