/*
 * Builds one fixed-height music row. A cover sits on the left, with a name, an icon after the
 * name, and an info line under the name beside the cover. A white close icon sits in an action
 * panel on the right. Below the cover are a one-line description panel and a yellow divider. The
 * row is 365 units tall and the description is cut to one line, so the row height never depends on
 * the text. The owner fills the public fields.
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

public class PlayMusicItemView extends FreeLayout {
    public FreeTextView nameText, infoText,
            descText;
    public ImageView coverImage,
            nameIcon;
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
    protected WeakReference<Context> contextRef;

    public PlayMusicItemView(final Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        // Only a weak reference is kept in the field. The context parameter keeps the context
        // reachable for the whole constructor, so each get() call below returns it.
        contextRef = new WeakReference<Context>(context);
        // The height is fixed at 365. The cover takes a 10 margin plus 250, which is 260. The
        // description panel takes a 10 margin plus 80, ending at 350, and the 4-tall divider ends
        // at 354, leaving 11 units below it.
        rowLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 365, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rowLayout.setPicSize(1080, 1920, 4096);
        // 封面
        this.coverImage = ((ImageView) this.rowLayout.addFreeView(new ImageView(this.contextRef.get()), 250, 250, new int[]{RelativeLayout.ALIGN_PARENT_LEFT}));
        this.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(this.coverImage, 10, 10, 0, 0);
        // 名字
        nameText = (FreeTextView) this.rowLayout.addFreeView(new FreeTextView(this.contextRef.get()), LayoutParams.WRAP_CONTENT, 58, this.coverImage, new int[]{RelativeLayout.RIGHT_OF});
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextSizeFitSp(25.0F);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // This caps the name at about six ems, and a longer name is cut with an ellipsis. The icon
        // placed RIGHT_OF the name follows wherever the name ends.
        nameText.setMaxEms(6);
        setMargin(this.nameText, 20, 15, 0, 0);
        // 名字旁图标
        nameIcon = (ImageView) this.rowLayout.addFreeView(new ImageView(this.contextRef.get()), 58, 58, this.nameText, new int[]{RelativeLayout.RIGHT_OF});
        // The icon is a 58 square with the same 20 and 15 margins as the name, so their tops both
        // sit 15 units below the row top.
        setMargin(this.nameIcon, 20, 15, 0, 0);
        // 描述
        infoText = (FreeTextView) this.rowLayout.addFreeView(new FreeTextView(this.contextRef.get()), 430, 58, this.coverImage, new int[]{RelativeLayout.RIGHT_OF}, this.nameText, new int[]{RelativeLayout.BELOW});
        // This view has two anchors: RIGHT_OF the cover sets its left edge, and BELOW the name
        // sets its top. It is 430 wide.
        this.infoText.setTextColor(Color.WHITE);
        this.infoText.setSingleLine();
        this.infoText.setEllipsize(TextUtils.TruncateAt.END);
        this.infoText.setTextSizeFitSp(20.0F);
        this.infoText.setTypeface(Typeface.DEFAULT_BOLD);
        this.infoText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setMargin(infoText, 20, 20, 0, 0);
        // 操作面板
        this.actionPanel = ((FreeLayout) this.rowLayout.addFreeView(new FreeLayout(this.contextRef.get()), 302, 117, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT}));
        this.actionPanel.setPicSize(1080, 1920, 4096);
        setMargin(actionPanel, 0, 20, 20, 0);
        // 关闭图标
        closeIcon = ((ImageView) this.actionPanel.addFreeView(new ImageView(this.contextRef.get()), 84, 84, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL}));
        closeIcon.setImageResource(R.mipmap.x_icon);
        // The colour filter tints the close icon white whatever the drawable's own colours are.
        closeIcon.setColorFilter(Color.WHITE);
        // 曲目信息面板
        infoPanel = (FreeLayout) rowLayout.addFreeView(new FreeLayout(contextRef.get()), infoWidth, 80,//
                coverImage, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        infoPanel.setPicSize(1080, 1920, 4096);
        setMargin(infoPanel, 0, 10, 0, 0);
        // 描述数据
        descText = (FreeTextView) infoPanel.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, 80, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        descText.setTextColor(-1);
        // The description is limited to one line and ellipsized at the end inside an 80-tall
        // panel, so a long description never changes the row height.
        descText.setMaxLines(1);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setTextSizeFitSp(20.0F);
        descText.setTypeface(Typeface.DEFAULT_BOLD);
        descText.setGravity(Gravity.LEFT);
        // 分隔线
        divider = rowLayout.addFreeView(new View(contextRef.get()), infoWidth + 9, 4, infoPanel,
                new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        // The divider is infoWidth + 9 = 1050 wide and 4 tall, centred just below the description
        // panel.
        divider.setBackgroundColor(getResources().getColor(R.color.index_select_yellow));
    }
}
