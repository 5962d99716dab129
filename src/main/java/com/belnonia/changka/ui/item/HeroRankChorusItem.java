/*
 * Builds a card for an entry with two people: the top row mirrors an avatar and a name on the left
 * and on the right, with a badge centred between them. A stats row below holds a song title, then
 * tag, comment, like and share texts, each with a left icon and each placed RIGHT_OF the one
 * before. A footer text sits below that. The outer card wraps its content, so its height is the
 * sum of these three rows. The text and image fields are public for callers to fill in, and
 * hiddenIcon starts hidden.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class HeroRankChorusItem extends FreeLayout {

	/**
	 * Held strongly; scaleToScreen reads it to find the screen width and returns 0 while it is
	 * null.
	 */
	private Context context;
	
    /**
     * 370 leaves room for a 290-high avatar with a 30 top margin (spanning 30 to 320) and a
     * 50-high name pinned to the bottom with a 5 bottom margin (spanning 315 to 365).
     */
    private final int topRowHeight = 370;
    private final int avatarSize = 290;
    private final int titleOffset = 65;
    private final int nameOffset = 65;
    private final int subRowWidth = 360;
    private final int subOffset = 65;
	
	private FreeLayout cardLayout;
	public ImageView avatar;
	public ImageView secondAvatar;
	public FreeTextView nameText;
	public FreeTextView secondNameText;
	private FreeLayout statsRow;
	
	public FreeTextView songTitle;
	public FreeTextView tagText;
	public FreeTextView commentText;
	public FreeTextView likeText;
	public FreeTextView shareText;
	private FreeLayout footerRow;
	public FreeTextView footerText;
	
	private ImageView badge;
	public ImageView hiddenIcon;
	
	private FreeLayout topRow;
	
	public HeroRankChorusItem(Context context) {
		super(context);
		setFreeLayoutFW();
		setPicSize(1080, 1920, 4096);
		setBackgroundColor(context.getResources().getColor(R.color.changka_black));
		
		this.context = context;
		cardLayout = (FreeLayout)addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				new int[] {ALIGN_PARENT_TOP});
		cardLayout.setPicSize(1080, 1920, 4096);
		// The card and the stats row both get this background resource.
		cardLayout.setBackgroundResource(R.mipmap.shouye_jianbiankuang);
		
		topRow = (FreeLayout)cardLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, topRowHeight,
				new int[] {ALIGN_PARENT_TOP});
		topRow.setPicSize(1080, 1920, 4096);
		
		// The left avatar is set 75 from the left edge and 30 from the top, and shows a default
		// image until a caller replaces it.
		avatar = (ImageView)topRow.addFreeView(new ImageView(context), avatarSize, avatarSize, new int[] {ALIGN_PARENT_LEFT});
		avatar.setScaleType(ImageView.ScaleType.FIT_XY);
		avatar.setImageResource(R.mipmap.icon_geren_moren_me4);
		setMargin(avatar, 75, 30, 0, 0);
		// The name is pinned to the bottom-left of the top row, so it sits under the avatar rather
		// than beside it.
		nameText =  (FreeTextView)topRow.addFreeView(
					new FreeTextView(context), 450, 50, new int[] {ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM}); 
		nameText.setSingleLine();
		nameText.setTextColor(getResources().getColor(R.color.text_yellow));
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		nameText.setTextSizeFitSp(20);
		nameText.setTypeface(Typeface.DEFAULT_BOLD);
		// The left name hugs the left edge, and the right name uses RIGHT gravity, so both names
		// line up with the outer edges of the card.
		nameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		setMargin(nameText, 15, 0, 0, 5);
		
		// This mirrors the left avatar: ALIGN_PARENT_RIGHT with a right margin of 75 instead of a
		// left margin.
		secondAvatar = (ImageView)topRow.addFreeView(new ImageView(context), avatarSize, avatarSize, new int[] {ALIGN_PARENT_RIGHT});
		secondAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
		secondAvatar.setImageResource(R.mipmap.icon_geren_moren_me4);
		setMargin(secondAvatar, 0, 30, 75, 0);
		secondNameText =  (FreeTextView)topRow.addFreeView(
					new FreeTextView(context), 450, 50, new int[] {ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT}); 
		secondNameText.setSingleLine();
		secondNameText.setTextColor(getResources().getColor(R.color.text_yellow));
		secondNameText.setEllipsize(TextUtils.TruncateAt.END);
		secondNameText.setTextSizeFitSp(20);
		secondNameText.setTypeface(Typeface.DEFAULT_BOLD);
		secondNameText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		setMargin(secondNameText, 0, 0, 15, 5);
		
		
		
		// The badge is centred horizontally and placed 50 from the top, between the two avatars.
		badge =  (ImageView)topRow.addFreeView(
				new ImageView(context), 270, 0xf2, new int[] {CENTER_HORIZONTAL});
		badge.setImageResource(R.mipmap.hechang_cp);
		setMargin(badge, 0, 50, 0, 0);
		
		
		
		// The stats row is 80 high and placed BELOW topRow, so topRow must be added to cardLayout
		// before it.
		statsRow = (FreeLayout)cardLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 80,
				topRow, new int[] {BELOW});
		statsRow.setPicSize(1080, 1920, 4096);
		statsRow.setBackgroundResource(R.mipmap.shouye_jianbiankuang);
		songTitle = (FreeTextView)statsRow.addFreeView(
				new FreeTextView(context), 360, LayoutParams.WRAP_CONTENT, new int[] {ALIGN_PARENT_LEFT, CENTER_VERTICAL});
		songTitle.setSingleLine();
		songTitle.setTextColor(getResources().getColor(R.color.text_yellow));
		// MARQUEE scrolls the text only while the view is selected; otherwise a long title is
		// simply cut off.
		songTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		songTitle.setTextSizeFitSp(22);
		songTitle.setTypeface(Typeface.DEFAULT_BOLD);
		// RIGHT gravity plus a right padding of 10 pushes the title against the tag text that
		// follows it.
		songTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		setMargin(songTitle, 15, 0, 0, 0);
		songTitle.setPadding(0, 0, 10, 0);
		Drawable drawableLeft =  context.getResources().getDrawable(R.mipmap.hechang_erji);
		// setCompoundDrawables draws a drawable at the bounds it already has, so the bounds must
		// be set first. For example, on a 720-pixel-wide screen scaleToScreen(33) gives 22.
		drawableLeft.setBounds(0, 0, scaleToScreen(33), scaleToScreen(33));
		
		// Each stats text is anchored RIGHT_OF the view before it, so songTitle, tagText,
		// commentText, likeText and shareText must be added in this order.
		tagText = (FreeTextView)statsRow.addFreeView(
				new FreeTextView(this.context), 170, 50, songTitle, new int[] {RIGHT_OF, CENTER_VERTICAL});
		tagText.setSingleLine();
		tagText.setTextSizeFitSp(18);
		tagText.setTextColor(getResources().getColor(R.color.text_yellow));
		tagText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tagText.setTypeface(Typeface.DEFAULT_BOLD);
		tagText.setCompoundDrawables(drawableLeft, null, null, null);
		tagText.setCompoundDrawablePadding(15);
		
		
		setMargin(tagText, 10, 0, 0, 0);

		
		Drawable drawableLeft2 =  context.getResources().getDrawable(R.mipmap.hechang_pinglun);
		// The comment icon is 37 wide by 33 high, wider than the square 33 by 33 icons next to it.
		drawableLeft2.setBounds(0, 0, scaleToScreen(37), scaleToScreen(33));
		
		commentText = (FreeTextView)statsRow.addFreeView(
				new FreeTextView(this.context), 180, 50, tagText, new int[] {RIGHT_OF, CENTER_VERTICAL});
		commentText.setSingleLine();
		commentText.setTextSizeFitSp(18);
		commentText.setTextColor(getResources().getColor(R.color.text_yellow));
		commentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		commentText.setTypeface(Typeface.DEFAULT_BOLD);
		commentText.setCompoundDrawables(drawableLeft2, null, null, null);
		commentText.setCompoundDrawablePadding(15);
		
		setMargin(commentText, 0, 0, 0, 0);
		
		
		Drawable drawableLeft3 =  context.getResources().getDrawable(R.mipmap.damuzhi);
		drawableLeft3.setBounds(0, 0, scaleToScreen(33), scaleToScreen(33));
		
		likeText = (FreeTextView)statsRow.addFreeView(
				new FreeTextView(this.context), 180, 50, commentText, new int[] {RIGHT_OF, CENTER_VERTICAL});
		likeText.setSingleLine();
		likeText.setTextSizeFitSp(18);
		likeText.setTextColor(getResources().getColor(R.color.text_yellow));
		likeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		likeText.setTypeface(Typeface.DEFAULT_BOLD);
		likeText.setCompoundDrawables(drawableLeft3, null, null, null);
		likeText.setCompoundDrawablePadding(15);
		
		setMargin(likeText, 0, 0, 0, 0);
		
		
		Drawable drawableLeft4 =  context.getResources().getDrawable(R.mipmap.fenxiang_yellow);
		
		drawableLeft4.setBounds(0, 0, scaleToScreen(33), scaleToScreen(33));
		
		shareText = (FreeTextView)statsRow.addFreeView(
				new FreeTextView(this.context), 180, 50, likeText, new int[] {RIGHT_OF, CENTER_VERTICAL});
		shareText.setSingleLine();
		shareText.setTextSizeFitSp(18);
		shareText.setTextColor(getResources().getColor(R.color.text_yellow));
		shareText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		shareText.setTypeface(Typeface.DEFAULT_BOLD);
		shareText.setCompoundDrawables(drawableLeft4, null, null, null);
		shareText.setCompoundDrawablePadding(15);
		
		setMargin(shareText, 0, 0, 0, 0);
		
		
		// The footer is placed BELOW statsRow and wraps its content, so its height follows
		// footerText.
		footerRow = (FreeLayout)cardLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				statsRow, new int[] {BELOW, CENTER_HORIZONTAL});
		footerRow.setPicSize(1080, 1920, 4096);
		footerText = (FreeTextView)footerRow.addFreeView(
				new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[] {ALIGN_PARENT_LEFT, CENTER_VERTICAL});
		footerText.setTextSizeFitSp(20);
		footerText.setTypeface(Typeface.DEFAULT_BOLD);
		footerText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		footerText.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
		setMargin(footerText, 15, 0, 0, 0);
		
		// Added to topRow last, so it is drawn over the left avatar's top-left corner. It stays
		// GONE until a caller shows it.
		hiddenIcon =  (ImageView)topRow.addFreeView(
				new ImageView(context), 80, 80, new int[] {ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP});
		hiddenIcon.setVisibility(View.GONE);
		setMargin(hiddenIcon, 30, 35, 0, 0);
		
	}

	// Scales a length given for a 1080-pixel-wide design to the screen width
	public int scaleToScreen(int value) {
    	// Stays 0 if there is no context, so callers get a zero size rather than an exception.
    	int width = 0;
    	if (this.context == null)
    		return width;
    	
        Resources resources = this.context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        
    	// The integer product is divided by the 1080 design width, and adding 0.5 makes the int
    	// cast round to nearest. For example, 720 times 37 is 26640; divided by 1080 that is
    	// 24.67, plus 0.5 is 25.17, giving 25.
    	width = (int)(0.5f + (dm.widthPixels * value) / 1080f);
    	return width;
    }
	
	/**
	 * Hands the rows, the avatars with their names, the song title, the badge and the footer to
	 * ViewUtils.recycle in separate calls. The context is not cleared, so scaleToScreen still
	 * returns real sizes afterwards.
	 */
	public void recycle() {
		ViewUtils.recycle(topRow);
		ViewUtils.recycle(avatar, nameText);
		ViewUtils.recycle(secondAvatar, secondNameText);
		ViewUtils.recycle(songTitle);
		ViewUtils.recycle(badge);
		ViewUtils.recycle(footerRow, footerText);
	}
}
