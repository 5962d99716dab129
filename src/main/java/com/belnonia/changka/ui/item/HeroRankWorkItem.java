/*
 * Builds one row of a ranked list. The row is a 360-high strip with an avatar on the left, a
 * column of single-line texts to its right, an icon in the top-right corner, and a framed label
 * with a rank text at the right edge. All views are created once in the constructor inside
 * topLayout. Each view is placed by rules relative to the parent or to views created earlier, so
 * the creation order is a dependency. Callers fill in and show or hide views through the public
 * fields; the two tag boxes and the badge start GONE. releaseViews passes the top layout and
 * several child views to ViewUtils.releaseView.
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

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class HeroRankWorkItem extends FreeLayout {

    /**
     * Height of topLayout; the 320 avatar is vertically centred in it, which leaves 20 above and
     * 20 below.
     */
    private final int topHeight = 360 ;
    private FreeLayout topLayout ;

    public ImageView avatarImage, musicIcon;
    private final int avatarSize = 320 ;

    public FreeTextView titleText, subtitleText , tagText , durationText, infoText;

    public FreeLayout songTagLayout , maleTagLayout;
    public FreeTextView maleTagText;
    private FreeTextView songTagText;
    /**
     * leftMargin insets the avatar from the left edge. titleMargin is the gap between the avatar
     * and each text line to its right. textMargin is the vertical gap between stacked lines; the
     * subtitle uses 5 instead.
     */
    private final int leftMargin = 18, titleMargin = 28, textMargin = 20;

    public FreeLayout groupLayout;
    public FreeTextView groupText;
    /**
     * groupText is built 10 smaller than these in each dimension and centred, so 140 by 70 sits
     * inside 150 by 80 with a gap of 5 on every side.
     */
    private final int groupWidth = 150, groupHeight = 80;

    public FreeTextView rankLabel;
    
    //  排行榜勋章
    public ImageView badgeImage;

    public HeroRankWorkItem(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(1080,1920,4096);
        setBackgroundColor(context.getResources().getColor(R.color.changka_black));

        // The root holds only this layout, and every other view is added to it, so it is the
        // single parent that positions and clips the row.
        topLayout = (FreeLayout) addFreeView(new FreeLayout(context) ,
                LayoutParams.FILL_PARENT , topHeight , new int [] { ALIGN_PARENT_TOP });
        topLayout.setPicSize(1080,1920,4096);
        topLayout.setBackgroundResource(R.mipmap.shouye_jianbiankuang);

        // The avatar must be created before the text lines, because each of them passes
        // avatarImage as its RIGHT_OF anchor; created later, that field would still be null there.
        avatarImage = (ImageView) topLayout.addFreeView( new ImageView( context) , avatarSize , avatarSize ,
                new int [] { ALIGN_PARENT_LEFT , CENTER_VERTICAL });
        // 左边边距
        setMargin(avatarImage , leftMargin , 0 , 0 , 0);
        // This default image stays until a caller sets another one through the public field;
        // FIT_XY stretches whatever is set to the full 320 square.
        avatarImage.setImageResource(R.mipmap.icon_geren_moren_me4);
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // musicIcon is created before titleText because the title is placed LEFT_OF it. The
        // title's FILL_PARENT width is therefore bounded by the avatar on one side and this icon
        // on the other, and long titles end in an ellipsis.
        musicIcon = (ImageView) topLayout.addFreeView(new ImageView(context) , 75, 60,
                new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT});
        musicIcon.setImageResource(R.mipmap.icon_mv);
        setMargin(musicIcon , 0 , 5 , 40 , 0);

        titleText = (FreeTextView) topLayout.addFreeView(new FreeTextView(context) , LayoutParams.FILL_PARENT ,
                LayoutParams.WRAP_CONTENT , avatarImage , new int [] { RIGHT_OF , ALIGN_PARENT_TOP }
                , musicIcon , new int[]{LEFT_OF});
        titleText.setTypeface(null , Typeface.BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSizeFitSp(20);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMargin(titleText , titleMargin , textMargin , 0 , 0);

        subtitleText = (FreeTextView) topLayout.addFreeView(new FreeTextView(context) , LayoutParams.FILL_PARENT ,
                LayoutParams.WRAP_CONTENT , titleText , new int [] { BELOW } , avatarImage,
                new int[]{RIGHT_OF});
        subtitleText.setTypeface(null , Typeface.BOLD);
        subtitleText.setTextColor(getResources().getColor(R.color.text_yellow));
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMargin(subtitleText , titleMargin , 5 , 0 , 0);

        // WRAP_CONTENT width lets maleTagLayout, which is placed RIGHT_OF this view, start right
        // where the tag text ends.
        tagText = (FreeTextView) topLayout.addFreeView(new FreeTextView(context) , LayoutParams.WRAP_CONTENT ,
                45 , subtitleText , new int [] { BELOW } , avatarImage,
                new int[]{RIGHT_OF});
        tagText.setTypeface(null , Typeface.BOLD);
        tagText.setLines(1);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        tagText.setTextSizeFitSp(15);
        setMargin(tagText , titleMargin , textMargin , 0 , 0);

        // Placed RIGHT_OF tagText and BELOW subtitleText, so it shares tagText's row. It stays
        // GONE until a caller makes it visible through the public field.
        maleTagLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(mContext) , 120 , 45 ,
                tagText , new int[]{ RIGHT_OF} ,
                subtitleText, new int[]{BELOW});
        maleTagLayout.setPicSize(1080, 1920, 4096);
        maleTagLayout.setBackgroundResource(R.drawable.yellow_frame_background);
        setMargin(maleTagLayout , 10 , textMargin , 0 , 0);
        maleTagLayout.setVisibility(View.GONE);

        // The 110-wide text is centred in the 120-wide box, which leaves 5 of frame showing on
        // each side.
        maleTagText = (FreeTextView) maleTagLayout.addFreeView(new FreeTextView(mContext) , 110 , 45 , new int[]{CENTER_IN_PARENT});
        maleTagText.setTypeface(null , Typeface.BOLD);
        maleTagText.setLines(1);
        maleTagText.setEllipsize(TextUtils.TruncateAt.END);
        maleTagText.setGravity(Gravity.CENTER);
        maleTagText.setTextColor(getResources().getColor(R.color.text_yellow));
        maleTagText.setTextSizeFitSp(15);
        maleTagText.setText("\u9650\u5973\u751f");

        // Chained RIGHT_OF maleTagLayout, so the row reads tagText, then the male tag box, then
        // this box.
        songTagLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(mContext) , 120 , 45 , maleTagLayout ,
                new int[]{ RIGHT_OF} , subtitleText, new int[]{BELOW});
        songTagLayout.setPicSize(1080, 1920, 4096);
        songTagLayout.setBackgroundResource(R.drawable.yellow_frame_background);
        setMargin(songTagLayout , 10 , textMargin , 0 , 0);
        songTagLayout.setVisibility(View.GONE);

        songTagText = (FreeTextView) songTagLayout.addFreeView(new FreeTextView(mContext) , 110 , 45 , new int[]{CENTER_IN_PARENT});
        songTagText.setTypeface(null , Typeface.BOLD);
        songTagText.setLines(1);
        songTagText.setEllipsize(TextUtils.TruncateAt.END);
        songTagText.setGravity(Gravity.CENTER);
        songTagText.setTextColor(getResources().getColor(R.color.text_yellow));
        songTagText.setTextSizeFitSp(15);
        songTagText.setText("\u9650\u540c\u9996\u6b4c");

        // SRC_ATOP paints the given colour over the icon's opaque pixels and keeps its transparent
        // areas, so the icon's shape is kept in a single muted colour.
        Drawable headSet = context.getResources().getDrawable(R.mipmap.icon_erji);
        headSet.setBounds(0, 0, toScreenWidth(20), toScreenWidth(20));
        headSet.setColorFilter(Color.rgb(154, 148, 132), PorterDuff.Mode.SRC_ATOP);

        durationText = (FreeTextView) topLayout.addFreeView(new FreeTextView(context) , LayoutParams.FILL_PARENT ,
                LayoutParams.WRAP_CONTENT , tagText , new int [] { BELOW } , avatarImage,
                new int[]{RIGHT_OF});
        durationText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        durationText.setSingleLine();
        durationText.setEllipsize(TextUtils.TruncateAt.END);
        durationText.setTextSizeFitSp(18);
        durationText.setTypeface(Typeface.DEFAULT_BOLD);
        durationText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // setCompoundDrawables draws the drawable at whatever bounds it has at that moment, so
        // these are the bounds that count. On a 720-pixel-wide screen, 720 * 30 / 1080 = 20, which
        // gives a 20 by 20 icon.
        headSet.setBounds(0, 0, toScreenWidth(30), toScreenWidth(30));
        durationText.setCompoundDrawables(headSet , null , null , null );
        durationText.setCompoundDrawablePadding(10);
        setMargin(durationText , titleMargin , textMargin , 0 , 0);

        infoText = (FreeTextView) topLayout.addFreeView(new FreeTextView(context) , LayoutParams.FILL_PARENT ,
                LayoutParams.WRAP_CONTENT , durationText , new int [] { BELOW } , avatarImage,
                new int[]{RIGHT_OF});
        infoText.setTypeface(null , Typeface.BOLD);
        infoText.setTextSizeFitSp(18);
        infoText.setLines(1);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setTypeface(Typeface.DEFAULT_BOLD);
        infoText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        infoText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        setMargin(infoText , titleMargin , textMargin , 0 , 0);

        // Pinned to the right edge and vertically centred, independent of the text column, with a
        // right margin of 10.
        groupLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(context) , groupWidth ,
                groupHeight , new int[] { ALIGN_PARENT_RIGHT , CENTER_VERTICAL });
        groupLayout.setPicSize(1080 , 1920 , 4096);
        setMargin(groupLayout , 0 , 0 , 10 , 0);

        groupText = (FreeTextView) groupLayout.addFreeView(new FreeTextView(context) , groupWidth - 10 , groupHeight - 10 ,
                new int[] { CENTER_IN_PARENT });
        groupText.setBackgroundResource( R.drawable.yellow_frame_background );
        groupText.setText( getResources().getText( R.string.group_work ) );
        groupText.setTextColor( getResources().getColor( R.color.text_yellow ) );
        groupText.setSingleLine();
        groupText.setEllipsize(TextUtils.TruncateAt.END);
        groupText.setTypeface(Typeface.DEFAULT_BOLD);
        groupText.setGravity(Gravity.CENTER);
        groupText.setTextSizeFitSp(18);

        // BELOW applies to groupLayout as the anchor, and ALIGN_PARENT_RIGHT keeps the wrapped
        // text flush with the right edge under the framed label.
        rankLabel = (FreeTextView) topLayout.addFreeView(new FreeTextView(context) , LayoutParams.WRAP_CONTENT ,
                LayoutParams.WRAP_CONTENT , groupLayout , new int[]{ ALIGN_PARENT_RIGHT , BELOW });
        rankLabel.setSingleLine();
        rankLabel.setTextColor(getResources().getColor(R.color.text_yellow));
        rankLabel.setEllipsize(TextUtils.TruncateAt.END);
        rankLabel.setTextSizeFitSp(18);
        rankLabel.setTypeface(Typeface.DEFAULT_BOLD);
        rankLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setMargin(rankLabel , 0 , 0 , 15 , 0);
        
        // Added last, so it is drawn above the avatar. With left 30 and top 35 it overlaps the
        // avatar's top-left corner; the avatar starts at left 18 and top 20.
        badgeImage = (ImageView) topLayout.addFreeView( new ImageView( context) , 80 , 80 , new int[]{ ALIGN_PARENT_LEFT , ALIGN_PARENT_TOP } );
        setMargin(badgeImage , 30 , 35 , 0 , 0);
        badgeImage.setVisibility( View.GONE );
    }

    // 根据屏幕宽度 适配宽度
    private int toScreenWidth(int size) {
        // The width is read on every call. The divisor 1080 matches the width given to setPicSize,
        // so a size in those design units maps onto the real screen width.
        final int w = getResources().getDisplayMetrics().widthPixels;
        // w * size / 1080 is rounded to the nearest pixel. For example, w = 720 and size = 20
        // gives 14400 / 1080 = 13.3, so 13.
        return (int) (0.5f + w * size / 1080f);
    }
    /**
     * Only the views listed here are handed to ViewUtils.releaseView; the public fields still
     * refer to all the views afterwards.
     */
    public void releaseViews() {
        ViewUtils.releaseView(topLayout);
        ViewUtils.releaseView(avatarImage);
        ViewUtils.releaseView(subtitleText);
        ViewUtils.releaseView(titleText);
        ViewUtils.releaseView(durationText);
        ViewUtils.releaseView(groupLayout);
        ViewUtils.releaseView(groupText);
        ViewUtils.releaseView(rankLabel);
        ViewUtils.releaseView(infoText);
    }

}
