/*
 * Builds a music playback screen as three stacked blocks created once in the constructor. The
 * first is a 300-unit player area layering a TextureView, cover image, hidden loading spinner,
 * playback controller, gift layer and two hidden danmu views. The second is a 421-unit info panel
 * with album art, title, artist, two rows of icon-plus-text stats, a lyric line, a tag line and a
 * follow button. The third is a black list area with a RecyclerView laid over it and a hidden
 * placeholder image. The stat icons are sized in pixels through scaleToScreen, while everything
 * else uses FreeLayout's reference units. release() hands the controller and info views to their
 * release helpers and clears the player references.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.GiftUtil.GiftLayout;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PlayMusicContentView extends FreeLayout {
    private Context context;
    /**
     * These sizes are in the same 1080-wide reference units as the literal numbers in the
     * constructor. For example, thumbnailWidth sets both the album image's width and the artist
     * line's width.
     */
    private final int panelHeight = 421;
    private final int thumbnailWidth = 250;
    private final int nameRowHeight = 70;
    private final int thumbnailHeight = 250;
    private final int artistRowHeight = 70;
    /**
     * A 1050-wide row centred in 1080 leaves (1080 - 1050) / 2 = 15 on each side. The lyric line
     * inside it uses contentWidth, which equals this value, so the text spans the whole row.
     */
    private final int progressWidth = 1050;
    private final int progressRowHeight = 81;
    private final int contentWidth = 1050;
    private final int lyricHeight = 75;
    private final int followWidth = 200;
    private final int followHeight = 118;
    private final int tagWidth = 388;
    private final int tagHeight = 59;
    private final int statWidth = 185;
    private final int statHeight = 59;
    private final int listAreaHeight = 1959;

    public FreeLayout playerLayout;
    public TextureView textureView;
    public ImageView coverImage;
    public ProgressBar loadingBar;
    public ControllerLayout controllerLayout;
    public FreeLayout giftArea;
    public GiftLayout giftLayout;
    public FreeLayout danmuArea;
    public MusicDanMuView danmuView;
    public MusicDanMuView secondDanmuView;
    private FreeLayout infoLayout;
    public ImageView albumImage;
    public FreeTextView titleText;
    public FreeTextView artistText;
    public FreeTextView playCountText;
    public FreeTextView collectText;
    public FreeTextView shareText;
    public FreeTextView earphoneText;
    public FreeTextView commentText;
    public FreeTextView ticketText;
    private FreeLayout progressRow;
    public FreeTextView lyricText;
    public FreeTextView tagText;
    public FreeLayout followLayout;
    public FreeTextView followText;
    public ImageView followIcon;
    private FreeLayout listLayout;
    public RecyclerView recyclerView;
    public ImageView defaultAvatar;


    /**
     * Views are added in anchor order. playerLayout comes before infoLayout, albumImage and
     * titleText come before the stat texts that refer to them, and infoLayout comes before the
     * list views placed BELOW it.
     */
    public PlayMusicContentView(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        this.context = context;

        // The player block is a fixed 300 units tall at the top, and its children draw in the
        // order added. The cover hides the TextureView until made invisible, and the 120-unit
        // spinner starts GONE above both. The controller's bottom edge sits on the block's bottom
        // edge.
        playerLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 300, new int[]{ALIGN_PARENT_TOP});
        playerLayout.setPicSize(1080, 1920, 4096);
        textureView = (TextureView) playerLayout.addFreeView(new TextureView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
        coverImage = (ImageView) playerLayout.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        loadingBar = (ProgressBar) playerLayout.addFreeView(new ProgressBar(this.context), 120, 120, new int[]{CENTER_IN_PARENT});
        // MULTIPLY blends the yellow text colour into the spinner's own drawable, so the spinner
        // takes a yellow tint without a separate asset.
        loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_yellow), PorterDuff.Mode.MULTIPLY);
        loadingBar.setVisibility(View.GONE);
        controllerLayout = (ControllerLayout) playerLayout.addFreeView(new ControllerLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_BOTTOM});

        // giftArea has no alignment rule, so it starts at the top-left of playerLayout and is
        // pushed down only by its 180 top margin. Its height comes from the 350-unit GiftLayout
        // inside it.
        giftArea = (FreeLayout) playerLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        giftArea.setPicSize(1080, 1920, 4096);
        setMargin(giftArea, 0, 180, 0, 0);
        giftLayout = (GiftLayout) giftArea.addFreeView(new GiftLayout(this.context), LayoutParams.MATCH_PARENT, 350);

        // danmuArea hangs BELOW giftArea with a further 50 gap, so its top is 180 + giftArea's
        // height + 50 from the player's top.
        danmuArea = (FreeLayout) playerLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 210, giftArea, new int[]{BELOW});
        danmuArea.setPicSize(1080, 1920, 4096);
        setMargin(danmuArea, 0, 50, 0, 0);
        // The two danmu views take the top and bottom edges of the 210-unit area so that two lines
        // can run at once. Both start GONE and have to be shown by whoever drives them.
        danmuView = (MusicDanMuView) danmuArea.addFreeView(new MusicDanMuView(this.context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        danmuView.setVisibility(View.GONE);
        secondDanmuView = (MusicDanMuView) danmuArea.addFreeView(new MusicDanMuView(this.context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_BOTTOM});
        secondDanmuView.setVisibility(View.GONE);
        setMargin(secondDanmuView, 0, 10, 0, 0);

        infoLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, panelHeight, playerLayout, new int[]{BELOW});
        infoLayout.setPicSize(1080, 1920, 4096);
        infoLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        setMargin(infoLayout, 0, 0, 0, 0);

        // No rule is given, so the 250 by 250 album image sits at the panel's top-left, offset 10
        // in each direction. Every stat and text in the panel is placed relative to it or to
        // titleText.
        albumImage = (ImageView) infoLayout.addFreeView(new ImageView(this.context), thumbnailWidth, thumbnailHeight);
        albumImage.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(albumImage, 10, 10, 0, 0);

        // The title keeps to one line and at most 6 ems with an ellipsis at the end. This caps how
        // far right artistText, which is placed RIGHT_OF the title, can be pushed.
        titleText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, nameRowHeight, albumImage, new int[]{RIGHT_OF});
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSizeFitSp(25);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleText.setMaxEms(6);
        setMargin(titleText, 20, 15, 0, 0);

        // setCompoundDrawables draws a drawable at its current bounds, so each icon needs
        // setBounds before it is attached. Without it the bounds stay empty and nothing shows.
        // scaleToScreen turns the reference sizes into the pixel bounds needed here.
        Drawable iconMale = context.getResources().getDrawable(R.mipmap.icon_man);
        iconMale.setBounds(0, 0, scaleToScreen(50), scaleToScreen(50));
        // artistText reuses thumbnailWidth as a fixed 250-unit width and starts wherever the title
        // ends. A longer title moves it right.
        artistText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), thumbnailWidth, artistRowHeight, titleText, new int[]{RIGHT_OF});
        artistText.setTextColor(Color.WHITE);
        artistText.setSingleLine();
        artistText.setEllipsize(TextUtils.TruncateAt.END);
        artistText.setTextSizeFitSp(25);
        artistText.setTypeface(Typeface.DEFAULT_BOLD);
        artistText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        artistText.setCompoundDrawables(iconMale, null, null, null);
        setMargin(artistText, 20, 15, 0, 0);

        Drawable iconPlay = context.getResources().getDrawable(R.mipmap.bofang_haoyoushu);
        iconPlay.setBounds(0, 0, scaleToScreen(49), scaleToScreen(42));
        // The first stat row runs left to right from the album image, each item 185 wide with
        // margins of 20, 10 and 10. The album ends at 10 + 250 = 260, so play count spans 280 to
        // 465, collect spans 475 to 660 and share spans 670 to 855.
        playCountText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), statWidth, statHeight, albumImage, new int[]{RIGHT_OF}, titleText, new int[]{BELOW});
        playCountText.setTextColor(Color.WHITE);
        playCountText.setSingleLine();
        playCountText.setEllipsize(TextUtils.TruncateAt.END);
        playCountText.setTextSizeFitSp(20);
        playCountText.setTypeface(Typeface.DEFAULT_BOLD);
        playCountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        playCountText.setCompoundDrawables(iconPlay, null, null, null);
        playCountText.setCompoundDrawablePadding(10);
        setMargin(playCountText, 20, 20, 0, 0);

        Drawable iconFav = context.getResources().getDrawable(R.mipmap.bofang_famuzhi);
        iconFav.setBounds(0, 0, scaleToScreen(41), scaleToScreen(40));
        collectText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), statWidth, statHeight, titleText, new int[]{BELOW}, playCountText, new int[]{RIGHT_OF});
        collectText.setTextColor(Color.WHITE);
        collectText.setSingleLine();
        collectText.setEllipsize(TextUtils.TruncateAt.END);
        collectText.setTextSizeFitSp(20);
        collectText.setTypeface(Typeface.DEFAULT_BOLD);
        collectText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        collectText.setCompoundDrawables(iconFav, null, null, null);
        collectText.setCompoundDrawablePadding(10);
        setMargin(collectText, 10, 20, 0, 0);

        Drawable iconShare = context.getResources().getDrawable(R.mipmap.bofang_fenxiang);
        iconShare.setBounds(0, 0, scaleToScreen(39), scaleToScreen(39));
        shareText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), statWidth, statHeight, titleText, new int[]{BELOW}, collectText, new int[]{RIGHT_OF});
        shareText.setTextColor(Color.WHITE);
        shareText.setEllipsize(TextUtils.TruncateAt.END);
        shareText.setTextSizeFitSp(18);
        shareText.setTypeface(Typeface.DEFAULT_BOLD);
        shareText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        shareText.setCompoundDrawables(iconShare, null, null, null);
        shareText.setCompoundDrawablePadding(10);
        setMargin(shareText, 10, 20, 0, 0);

        Drawable iconEarphone = context.getResources().getDrawable(R.mipmap.icon_erji);
        iconEarphone.setBounds(0, 0, scaleToScreen(36), scaleToScreen(36));
        // The second row hangs BELOW playCountText, not titleText, and repeats the first row's
        // horizontal chain: 20 from the album, then 10 between items. A 40 top margin separates
        // the two rows.
        earphoneText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), statWidth, statHeight, playCountText, new int[]{BELOW}, albumImage, new int[]{RIGHT_OF});
        earphoneText.setTextColor(Color.WHITE);
        earphoneText.setEllipsize(TextUtils.TruncateAt.END);
        earphoneText.setTextSizeFitSp(18);
        earphoneText.setTypeface(Typeface.DEFAULT_BOLD);
        earphoneText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        earphoneText.setCompoundDrawables(iconEarphone, null, null, null);
        earphoneText.setCompoundDrawablePadding(10);
        setMargin(earphoneText, 20, 40, 0, 0);

        Drawable iconComment = context.getResources().getDrawable(R.mipmap.icon_pinglun);
        iconComment.setBounds(0, 0, scaleToScreen(39), scaleToScreen(35));
        commentText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), statWidth, statHeight, playCountText, new int[]{BELOW}, earphoneText, new int[]{RIGHT_OF});
        commentText.setTextColor(Color.WHITE);
        commentText.setEllipsize(TextUtils.TruncateAt.END);
        commentText.setTextSizeFitSp(18);
        commentText.setTypeface(Typeface.DEFAULT_BOLD);
        commentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        commentText.setCompoundDrawables(iconComment, null, null, null);
        commentText.setCompoundDrawablePadding(10);
        setMargin(commentText, 10, 40, 0, 0);

        Drawable iconTicket = context.getResources().getDrawable(R.mipmap.lepiao);
        iconTicket.setBounds(0, 0, scaleToScreen(40), scaleToScreen(38));
        ticketText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), statWidth, statHeight, playCountText, new int[]{BELOW}, commentText, new int[]{RIGHT_OF});
        ticketText.setTextColor(Color.WHITE);
        ticketText.setEllipsize(TextUtils.TruncateAt.END);
        ticketText.setTextSizeFitSp(18);
        ticketText.setTypeface(Typeface.DEFAULT_BOLD);
        ticketText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ticketText.setCompoundDrawables(iconTicket, null, null, null);
        ticketText.setCompoundDrawablePadding(10);
        setMargin(ticketText, 10, 40, 0, 0);

        // The lyric row is centred across the panel BELOW the album image, so it starts under the
        // album's bottom edge at 260 plus its 20 top margin.
        progressRow = (FreeLayout) infoLayout.addFreeView(new FreeLayout(this.context), progressWidth, progressRowHeight, albumImage, new int[]{BELOW, CENTER_HORIZONTAL});
        progressRow.setPicSize(1080, 1920, 4096);
        setMargin(progressRow, 0, 20, 0, 0);

        lyricText = (FreeTextView) progressRow.addFreeView(new FreeTextView(this.context), contentWidth, lyricHeight, new int[]{CENTER_IN_PARENT});
        lyricText.setTextColor(Color.WHITE);
        lyricText.setSingleLine();
        lyricText.setEllipsize(TextUtils.TruncateAt.END);
        lyricText.setTextSizeFitSp(20);
        lyricText.setTypeface(Typeface.DEFAULT_BOLD);
        lyricText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // The tag sits under the lyric row against the right edge, with its text right-aligned and
        // a 10 right margin. A long tag is cut at the end rather than wrapping.
        tagText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), tagWidth, tagHeight, progressRow, new int[]{BELOW, ALIGN_PARENT_RIGHT});
        tagText.setTextColor(Color.WHITE);
        tagText.setSingleLine();
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setTextSizeFitSp(18);
        tagText.setTypeface(Typeface.DEFAULT_BOLD);
        tagText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setMargin(tagText, 0, 5, 10, 0);

        // With only ALIGN_PARENT_RIGHT, the follow block sits in the panel's top-right corner, 20
        // down and 10 in. The label is centred at its top and the 44 by 37 icon is centred below
        // it.
        followLayout = (FreeLayout) infoLayout.addFreeView(new FreeLayout(this.context), followWidth, followHeight, new int[]{ALIGN_PARENT_RIGHT});
        followLayout.setPicSize(1080, 1920, 4096);
        setMargin(followLayout, 0, 20, 10, 0);

        followText = (FreeTextView) followLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_HORIZONTAL});
        followText.setTextColor(Color.WHITE);
        followText.setSingleLine();
        followText.setEllipsize(TextUtils.TruncateAt.END);
        followText.setTextSizeFitSp(20);
        followText.setTypeface(Typeface.DEFAULT_BOLD);
        followText.setText(getResources().getString(R.string.fans_like));
        setMargin(followText, 0, 10, 0, 0);

        followIcon = (ImageView) followLayout.addFreeView(new ImageView(this.context), 44, 37, followText, new int[]{BELOW, CENTER_HORIZONTAL});
        followIcon.setImageResource(R.mipmap.icon_guanzhu_1);
        setMargin(followIcon, 0, 10, 0, 0);

        // The list area follows infoLayout with a 10 gap and a fixed 1959-unit height. This height
        // does not depend on the screen, so the whole view is taller than the 1920 reference.
        listLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, listAreaHeight, infoLayout, new int[]{BELOW});
        listLayout.setPicSize(1080, 1920, 4096);
        listLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        setMargin(listLayout, 0, 10, 0, 0);

        // The RecyclerView is added to this view, not to listLayout, and is placed BELOW
        // infoLayout without the 10 margin. It therefore starts 10 units higher than listLayout
        // and, being added later, draws over it.
        recyclerView = (RecyclerView) addFreeView(new RecyclerView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, infoLayout, new int[]{BELOW});

        // The placeholder is a child of listLayout, centred in its 1959-unit height and hidden at
        // start. The RecyclerView drawn above the list area lies on top of it.
        defaultAvatar = (ImageView) listLayout.addFreeView(new ImageView(this.context), 800, 800, new int[]{CENTER_IN_PARENT});
        defaultAvatar.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        defaultAvatar.setVisibility(View.GONE);
    }

    private int scaleToScreen(int size) {
        // Drawable bounds are in raw pixels, so sizes on the 1080-unit design width are converted
        // by screen width here and rounded to the nearest pixel. On a 1440-pixel screen, 50 gives
        // 72000 / 1080 = 66.7, so 67; on a 1080-pixel screen the size comes back unchanged.
        return (int) (0.5F + getResources().getDisplayMetrics().widthPixels * size / 1080f);
    }

    /**
     * controllerLayout is released through its own method before being nulled, so a second call
     * skips it. playerLayout and textureView are only nulled and never passed to
     * ViewUtils.releaseView.
     */
    public void release() {
        this.context = null;
        this.playerLayout = null;
        this.textureView = null;
        if (this.controllerLayout != null) {
            this.controllerLayout.release();
        }
        this.controllerLayout = null;
        // The info-panel views go to ViewUtils.releaseView in three arrays. Their fields keep
        // their references afterwards, because the arrays hold copies of those references.
        ViewUtils.releaseView(new View[]{this.infoLayout, this.albumImage, this.titleText, this.artistText, this.playCountText, this.collectText, this.earphoneText, this.commentText, this.shareText, this.ticketText});
        ViewUtils.releaseView(new View[]{this.progressRow, this.lyricText, this.tagText, this.earphoneText});
        ViewUtils.releaseView(new View[]{this.followLayout, this.followText, this.followIcon, this.listLayout, this.recyclerView, this.defaultAvatar});
    }
}
