/*
 * Builds one row of a user ranking list: a tinted 275-unit strip with a large square avatar on the
 * left and a name, sex icon and description to its right. A "fans like" label sits over an icon at
 * the right edge, and a rank badge over the avatar's corner starts hidden. Each child gets a fixed
 * id from R.id, so callers can also find it with findViewById. The Context is held only through a
 * WeakReference, and every child is built from contextRef.get() inside the constructor, while the
 * caller's argument still keeps it reachable.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class RankUserListItem extends FreeLayout {
    private WeakReference<Context> contextRef;
    private FreeLayout rowLayout;

    public FreeLayout likeLayout;
    public FreeTextView likeText;
    public ImageView likeIcon;
    public ImageView avatar;
    public FreeTextView nameText;
    public ImageView sexIcon;
    public FreeTextView descText;
    public ImageView rankIcon;

    private final int itemSize = 275;
    private final int avatarSize = 272;
    private final int avatarMargin = 5;
    private final int nameWidth = 300;

    private final int likeIconSize = 45;
    private final int rankIconSize = 45;

    public RankUserListItem(Context context) {
        super(context);
        setFreeLayoutFW();

        setPicSize(1080, 1920, 4096);

        setBackgroundColor(context.getResources().getColor(R.color.changka_black));

        contextRef = new WeakReference<Context>(context);


        rowLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), FreeLayout.LayoutParams.MATCH_PARENT, itemSize, new int[]{RelativeLayout.CENTER_IN_PARENT });
        rowLayout.setPicSize(1080, 1920, 4096);
        // getContext() returns the context this view was built with, the same object held by
        // contextRef.
        rowLayout.setBackgroundColor(getContext().getResources().getColor(R.color.yellow_bg_with_alpha_20));
        rowLayout.setId(R.id.rank_user_item);
        setMargin(rowLayout, 0, 0, 0, 0);

        // The box is likeIconSize + 95 = 140 high: the label spans 5..85 (top margin 5, 80 high)
        // and the icon sits below it at 85..130. The box width wraps the 185-wide label.
        likeLayout = (FreeLayout) rowLayout.addFreeView(new FreeLayout(contextRef.get()), FreeLayout.LayoutParams.WRAP_CONTENT, likeIconSize + 95, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT});
        likeLayout.setPicSize(1080, 1920, 4096);
        likeLayout.setId(R.id.rank_user_quanzu_layout);
        setMargin(likeLayout, 0, 0, 10, 0);

        int freeTextWidth = 185, freeTextHeight = 80;
        likeText = (FreeTextView) likeLayout.addFreeView(new FreeTextView(contextRef.get()), freeTextWidth, freeTextHeight, new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL });
        setMargin(likeText, 0, 5, 0, 0);
        likeText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        likeText.setSingleLine();

        likeText.setEllipsize(TextUtils.TruncateAt.END);
        likeText.setTextSizeFitSp(20);
        likeText.setTypeface(Typeface.DEFAULT_BOLD);
        likeText.setGravity(Gravity.CENTER);
        likeText.setId(R.id.rank_user_like_text);
        likeText.setText(getResources().getString(R.string.fans_like));

        likeIcon = (ImageView) likeLayout.addFreeView(new ImageView(contextRef.get()), likeIconSize, likeIconSize, likeText, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        likeIcon.setImageResource(R.mipmap.icon_guanzhu_1);
        likeIcon.setId(R.id.rank_user_like_img);

        // In the 275 row, the 272-unit avatar leaves 1.5 units above and below. With its 5-unit
        // left margin it spans 5..277 horizontally.
        avatar = (ImageView) rowLayout.addFreeView(new ImageView(contextRef.get()), avatarSize, avatarSize, new int[] {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL });
        avatar.setId(R.id.rank_user_img);
        setMargin(avatar, avatarMargin, 0, 0, 0);

        nameText = (FreeTextView) rowLayout.addFreeView(new FreeTextView(contextRef.get()), nameWidth, 50, avatar, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_PARENT_TOP});
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextSizeFitSp(22);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        nameText.setId(R.id.rank_user_name);
        // The top margin 45 + 30 = 75 puts the 50-unit name at 75..125. The name starts at 287:
        // the 277 avatar edge plus a 10 margin.
        setMargin(nameText, 10, likeIconSize + 30, 0, 0);

        // The icon anchors to the name's fixed 300-unit box, not to the end of its text. It always
        // sits at 587..627, however short the name is.
        sexIcon = (ImageView) rowLayout.addFreeView(new ImageView(contextRef.get()), 40, 40, nameText, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_PARENT_TOP});
        sexIcon.setId(R.id.rank_user_sex);
        // Top margin 45 + 35 = 80 centres the 40-unit icon on the name's 75..125 span.
        setMargin(sexIcon, 0, likeIconSize + 35, 0, 0);

        // BELOW the name with a top margin of 15 puts the description at 140..190. Horizontally it
        // spans 287..687.
        descText = (FreeTextView) rowLayout.addFreeView(new FreeTextView(contextRef.get()), 400, 50, nameText, new int[]{RelativeLayout.BELOW}, avatar, new int[]{RelativeLayout.RIGHT_OF});
        descText.setTextColor(Color.WHITE);
        descText.setSingleLine();
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setTextSizeFitSp(18);
        descText.setTypeface(Typeface.DEFAULT_BOLD);
        descText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        descText.setId(R.id.rank_user_desc);
        setMargin(descText, 10, 15, 0, 0);

        // The badge is added after the avatar, so it draws over the avatar's top-left area at
        // 30..110 across and 35..115 down. It stays GONE until a caller makes it visible.
        rankIcon = (ImageView) rowLayout.addFreeView(new ImageView(contextRef.get()), 80, 80, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP});
        rankIcon.setVisibility(View.GONE);
        rankIcon.setId(R.id.rank_user_rank_img);
        setMargin(rankIcon, 30, 35, 0, 0);
    }
}
