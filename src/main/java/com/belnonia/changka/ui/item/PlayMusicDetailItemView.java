/*
 * Builds one music row. A cover sits on the left, with a name, an icon after the name, and an info
 * line under the name beside the cover. An action panel on the right holds a white close icon, and
 * a description block with a yellow divider sits below the cover. The row's height is not fixed:
 * the row and the description panel wrap their content, and the description has no line limit, so
 * the row grows with the description. The owner fills the public fields, and the constructor only
 * lays out the views.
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

public class PlayMusicDetailItemView extends FreeLayout {

    public FreeTextView nameText, infoText, descText;
    public ImageView coverImage, nameIcon;
    public FreeLayout actionPanel;// 操作面板
    protected FreeLayout infoPanel,// 描述数据
            rowLayout;// 主面板
    protected final int coverSize = 250;
    protected View divider;
    protected final int nameHeight = 58;
    protected final int actionWidth = 302;
    protected final int actionHeight = 117;
    protected final int iconSize = 84;
    protected ImageView closeIcon;
    protected final int infoWidth = 1041;
    /**
     * Only a weak reference is stored. The constructor reads it with get() while its own context
     * parameter still holds the context, so those reads cannot return null.
     */
    protected WeakReference<Context> contextRef;

    public PlayMusicDetailItemView(final Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        contextRef = new WeakReference<Context>(context);
        // The width is MATCH_PARENT and the height is WRAP_CONTENT, so the row is as tall as the
        // cover block plus the wrapped description and the divider.
        rowLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rowLayout.setPicSize(1080, 1920, 4096);
        // 封面
        coverImage = (ImageView) rowLayout.addFreeView(new ImageView(contextRef.get()), coverSize, coverSize,//
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(coverImage,10,10,0,0);
        // 名字
        nameText = (FreeTextView) rowLayout.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, nameHeight,//
                coverImage, new int[]{RelativeLayout.RIGHT_OF});
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextSizeFitSp(25.0F);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // This caps the name at about six ems, and a longer name is cut with an ellipsis. nameIcon
        // is anchored RIGHT_OF the wrapped name, so it always follows the visible end of the name.
        nameText.setMaxEms(6);
        setMargin(nameText, 20, 15, 0, 0);

        // 名字旁图标
        nameIcon = (ImageView) rowLayout.addFreeView(new ImageView(contextRef.get()),
                iconSize - 26, nameHeight, nameText, new int[]{RelativeLayout.RIGHT_OF});
        // The icon is iconSize - 26 = 58 wide and nameHeight tall. It has the same 20 and 15
        // margins as the name, so their tops line up.
        setMargin(nameIcon, 20, 15, 0, 0);

        // 描述
        infoText = (FreeTextView) rowLayout.addFreeView(new FreeTextView(contextRef.get()),
                430, nameHeight, coverImage, new int[]{RelativeLayout.RIGHT_OF}, nameText, new int[]{RelativeLayout.BELOW});
        // This view has two anchors: RIGHT_OF the cover sets its left edge, and BELOW the name
        // sets its top. It is 430 wide.
        infoText.setTextColor(Color.WHITE);
        infoText.setSingleLine();
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setTextSizeFitSp(20.0F);
        infoText.setTypeface(Typeface.DEFAULT_BOLD);
        infoText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setMargin(infoText, 20, 20, 0, 0);

        // 操作面板
        actionPanel = (FreeLayout) rowLayout.addFreeView(new FreeLayout(contextRef.get()),//
                actionWidth, actionHeight, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        actionPanel.setPicSize(1080, 1920, 4096);
        setMargin(actionPanel, 0, 20, 20, 0);

        // 关闭图标
        closeIcon = (ImageView) actionPanel.addFreeView(new ImageView(contextRef.get()),
                iconSize, iconSize, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        closeIcon.setImageResource(R.mipmap.x_icon);
        // The colour filter tints the close icon white whatever the drawable's own colours are.
        closeIcon.setColorFilter(Color.WHITE);

        // 曲目信息面板
        infoPanel = (FreeLayout) rowLayout.addFreeView(new FreeLayout(contextRef.get()), infoWidth, LayoutParams.WRAP_CONTENT,
                coverImage, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        infoPanel.setPicSize(1080, 1920, 4096);
        // The panel is placed BELOW the cover and centred horizontally. It is 1041 wide on the
        // 1080 base, with a 10-unit top margin.
        setMargin(infoPanel, 0, 10, 0, 0);

        // 描述数据
        descText = (FreeTextView) infoPanel.addFreeView(new FreeTextView(contextRef.get()),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        // -1 is the ARGB int for opaque white. Without setSingleLine or setMaxLines the
        // description wraps onto as many lines as it needs, and infoPanel grows with it.
        descText.setTextColor(-1);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setTextSizeFitSp(20.0F);
        descText.setTypeface(Typeface.DEFAULT_BOLD);
        descText.setGravity(Gravity.LEFT);

        // 分隔线
        divider = rowLayout.addFreeView(new View(contextRef.get()), infoWidth + 9, 4, infoPanel,
                new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        // The divider is infoWidth + 9 = 1050 wide and 4 tall, centred below infoPanel, so it
        // moves down as the description gets longer.
        divider.setBackgroundColor(getResources().getColor(R.color.index_select_yellow));
    }
}
