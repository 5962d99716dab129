/*
 * Builds one home-feed card. It is a 275-unit row framed by a gradient border image, with an
 * avatar on the left and title and subtitle lines beside it. A chain of four icon counters sits
 * beneath them, with a time stamp at the bottom right and an arrow image at the top right. Counter
 * icons are sized by toScreenPixels, which reads the context field, so that field is set before
 * any icon is built. Callers fill the public views; release clears the context and hands views to
 * ViewUtils.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * 主首页唱咖Item
 */

public class ChangKaOrderItem extends FreeLayout
{
    private FreeLayout cardLayout, innerLayout;
    /**
     * Read by toScreenPixels; once release sets it to null, that method returns 0.
     */
    private Context context;

    public ImageView avatarImage;
    public FreeTextView titleText, subtitleText, flowerCountText, barrageCountText, commentCountText, shareCountText, timeText;
    public ImageView arrowImage;

    private final int designWidth = 1080;
    private final int designHeight = 1920;
    private final int rowHeight = 275;
    private final int cardWidth = 1080;
    private final int innerHeight = 270;
    private final int avatarSize = 255;

    public ChangKaOrderItem(Context context)
    {
        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;
        cardLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, rowHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});
        cardLayout.setPicSize(designWidth, designHeight, 4096);
        cardLayout.setFreeLayoutFW();
        cardLayout.setBackgroundResource(R.mipmap.shouye_jianbiankuang);   // 卡片边框

        // The inner panel is 270 tall and centred in the 275-unit card, leaving 2.5 units of the
        // border image visible above and below.
        innerLayout = (FreeLayout) cardLayout.addFreeView(new FreeLayout(this.context), cardWidth, innerHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});
        innerLayout.setPicSize(1080, 1920, 4096);

        avatarImage = (ImageView) innerLayout.addFreeView(new ImageView(this.context), avatarSize, avatarSize, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(avatarImage, 10, 10, 0, 10);

        // Title and subtitle sit RIGHT_OF the avatar with a 25-unit left margin, starting at x 10
        // + 255 + 25 = 290 and running 550 units. The title takes y 20..90 and the subtitle, BELOW
        // it, takes y 90..155.
        titleText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), 550, 70, avatarImage, new int[]{RelativeLayout.RIGHT_OF});
        titleText.setTextSizeFitSp(20.0F);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(titleText, 25, 20, 0, 0);

        subtitleText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), 550, 65, avatarImage,
                new int[]{RelativeLayout.RIGHT_OF}, titleText, new int[]{RelativeLayout.BELOW});
        subtitleText.setTextSizeFitSp(20.0F);
        subtitleText.setTextColor(getResources().getColor(R.color.text_yellow));
        subtitleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(subtitleText, 25, 0, 0, 0);

        // setCompoundDrawables draws each icon with its current bounds, so every icon gets
        // explicit bounds first. The bounds are raw device pixels, so the 45-unit design size goes
        // through toScreenPixels.
        Drawable smallFlower = this.context.getResources().getDrawable(R.mipmap.hechang_erji);
        smallFlower.setBounds(0, 0, toScreenPixels(45), toScreenPixels(45));
        // The counters form a chain: each sits BELOW subtitleText and RIGHT_OF the one before
        // (avatar, flower, barrage, comment, share). Adding or removing a counter therefore means
        // repointing the next one's RIGHT_OF anchor. WRAP_CONTENT lets each counter size to its
        // number plus icon.
        flowerCountText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT,
                60, subtitleText, new int[]{RelativeLayout.BELOW}, avatarImage, new int[]{RelativeLayout.RIGHT_OF});
        flowerCountText.setTextSizeFitSp(18.0F);
        flowerCountText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        flowerCountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        flowerCountText.setSingleLine();
        flowerCountText.setEllipsize(TextUtils.TruncateAt.END);
        flowerCountText.setTypeface(Typeface.DEFAULT_BOLD);
        flowerCountText.setCompoundDrawables(smallFlower, null, null, null);
        flowerCountText.setCompoundDrawablePadding(5);
        setMargin(flowerCountText, 25, 0, 0, 0);

        Drawable barrage = this.context.getResources().getDrawable(R.mipmap.damuzhi);
        barrage.setBounds(0, 0, toScreenPixels(45), toScreenPixels(45));
        barrageCountText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT,
                60, subtitleText, new int[]{RelativeLayout.BELOW}, flowerCountText, new int[]{RelativeLayout.RIGHT_OF});
        barrageCountText.setTextSizeFitSp(18.0F);
        barrageCountText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        barrageCountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        barrageCountText.setSingleLine();
        barrageCountText.setEllipsize(TextUtils.TruncateAt.END);
        barrageCountText.setTypeface(Typeface.DEFAULT_BOLD);
        barrageCountText.setCompoundDrawables(barrage, null, null, null);
        barrageCountText.setCompoundDrawablePadding(5);
        setMargin(barrageCountText, 5, 0, 0, 0);

        Drawable comment = this.context.getResources().getDrawable(R.mipmap.hechang_pinglun);
        comment.setBounds(0, 0, toScreenPixels(45), toScreenPixels(45));
        commentCountText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT,
                60, subtitleText, new int[]{RelativeLayout.BELOW}, barrageCountText, new int[]{RelativeLayout.RIGHT_OF});
        commentCountText.setTextSizeFitSp(18.0F);
        commentCountText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        commentCountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        commentCountText.setSingleLine();
        commentCountText.setEllipsize(TextUtils.TruncateAt.END);
        commentCountText.setTypeface(Typeface.DEFAULT_BOLD);
        commentCountText.setCompoundDrawables(comment, null, null, null);
        commentCountText.setCompoundDrawablePadding(5);
        setMargin(commentCountText, 5, 0, 0, 0);

        Drawable share = this.context.getResources().getDrawable(R.mipmap.fenxiang_yellow);
        share.setBounds(0, 0, toScreenPixels(45), toScreenPixels(45));
        shareCountText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT,
                60, subtitleText, new int[]{RelativeLayout.BELOW}, commentCountText, new int[]{RelativeLayout.RIGHT_OF});
        shareCountText.setTextSizeFitSp(18.0F);
        shareCountText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        shareCountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        shareCountText.setSingleLine();
        shareCountText.setEllipsize(TextUtils.TruncateAt.END);
        shareCountText.setTypeface(Typeface.DEFAULT_BOLD);
        shareCountText.setCompoundDrawables(share, null, null, null);
        shareCountText.setCompoundDrawablePadding(5);
        setMargin(shareCountText, 5, 0, 0, 0);

        // The time stamp is 350 wide, 25 in from the right and 10 up from the bottom. It spans x
        // 705..1055 and y 215..260, just under the counters' 155..215 band.
        timeText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), 350, 45, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM});
        timeText.setTextSizeFitSp(16.0F);
        timeText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        timeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        timeText.setSingleLine();
        timeText.setEllipsize(TextUtils.TruncateAt.END);
        timeText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(timeText, 0, 0, 25, 10);

        // The 100-unit arrow hangs 50 down and 30 in from the right, covering x 950..1050, clear
        // of the title column that ends at 840.
        arrowImage = (ImageView) innerLayout.addFreeView(new ImageView(this.context), 100, 100, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        arrowImage.setImageResource(R.mipmap.pk_zhichi_1);
        setMargin(arrowImage, 0, 50, 30, 0);
    }

    /**
     * Scales a length on the 1080-wide design to device pixels in proportion to screen width,
     * rounding to nearest. For 45 on a 720-pixel screen, 45 * 720 / 1080 + 0.5 = 30.5, which
     * truncates to 30; on a 1440-pixel screen it gives 60. Returns 0 when the context is null.
     */
    private int toScreenPixels(int pixels)
    {
        if (context == null)
        {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int result = (int) (pixels * displayMetrics.widthPixels / 1080f + 0.5F);
        return result;
    }

    /**
     * Clears the context, then hands the card and several child views to ViewUtils.release.
     */
    public void release()
    {
        context = null;

        ViewUtils.release(cardLayout);
        ViewUtils.release(avatarImage);
        ViewUtils.release(avatarImage, subtitleText, titleText, timeText, flowerCountText);
    }
}
