/*
 * Lays out one row of the ordered-songs list inside a fixed-height container: cover art on the
 * left, a bold title with the singer under it, and two 150 by 85 boxes on the right, a yellow
 * function label at the edge and a delete area beside it. Every child hangs off the container. The
 * constructor adds them in dependency order, since the title, the singer and the delete area are
 * positioned against views added before them. Callers fill and wire the public fields, while the
 * delete text itself stays private.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

/**
 * @category 已点歌曲子控件
 */
public class OrderSongItem extends FreeLayout {
    public FreeLayout container;
    public ImageView cover;
    public FreeLayout closeArea;
    public FreeTextView title;
    public FreeTextView singer, funLabel;
    private FreeTextView closeText;

    /**
     * Held weakly; each child is built from contextRef.get() just after it is set, while the
     * constructor's context argument still holds the same context.
     */
    private WeakReference<Context> contextRef;
    private final int itemHeight = 135;//整个view高度
    private final int padding = 10;

    public OrderSongItem(Context context) {
        super(context);
        Resources res = getResources();

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        this.setBackgroundColor(context.getResources().getColor(R.color.changka_black));

        contextRef = new WeakReference<Context>(context);

        container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, itemHeight,
                new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        container.setPicSize(1080, 1920, 4096);
        container.setBackgroundResource(R.mipmap.shouye_jianbiankuang);

        cover = (ImageView) container.addFreeView(new ImageView(contextRef.get()), itemHeight, itemHeight,
                new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        cover.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover keeps 10 from the container's left, top and bottom, with nothing on its right,
        // where the title's own left margin of 10 takes over.
        setMargin(cover, padding, padding, 0, padding);

        funLabel = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), 150, 85,
                new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        funLabel.setBackgroundResource(R.drawable.yellow_frame_background);
        funLabel.setTextColor(res.getColor(R.color.text_yellow));
        funLabel.setText(res.getString(R.string.fun_1));
        funLabel.setGravity(Gravity.CENTER);
        setMargin(funLabel, 0, 0, 20, 0);

        title = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()),
                LayoutParams.WRAP_CONTENT, 50, cover, new int[]{RIGHT_OF});
        title.setTextSizeFitSp(20f);
        title.setLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        title.setTextColor(res.getColor(R.color.text_yellow));
        setMargin(title, 10, 10, 0, 0);

        // The title is 50 high with a top margin of 10, and the singer is 50 high, 5 below it, so
        // together they fill 10 + 50 + 5 + 50 = 115 of the 135 row height.
        singer = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()),
                LayoutParams.WRAP_CONTENT, 50, cover, new int[]{RIGHT_OF}, title, new int[]{BELOW});
        singer.setTextSizeFitSp(18f);
        singer.setLines(1);
        singer.setEllipsize(TextUtils.TruncateAt.END);
        singer.setTypeface(Typeface.DEFAULT_BOLD);
        singer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        singer.setTextColor(res.getColor(R.color.order_song_singer_name));
        setMargin(singer, 10, 5, 0, 0);

        // Placed left of funLabel, so funLabel must be added before this area; the delete control
        // is the same size as funLabel and carries its word.
        closeArea = (FreeLayout) container.addFreeView(new FreeLayout(contextRef.get()), 150, 85,
                funLabel, new int[]{CENTER_VERTICAL, LEFT_OF});
        closeArea.setPicSize(1080, 1920, 4096);
        closeArea.setBackgroundResource(R.drawable.pay_button_shape1);
        // A right margin of 10 leaves a gap between the delete area and funLabel, which itself
        // sits 20 in from the container's right edge.
        setMargin(closeArea, 0, 0, 10, 0);

        closeText = (FreeTextView) closeArea.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                new int[]{CENTER_IN_PARENT});
        // closeText is private and fills closeArea, so callers work with closeArea to react to the
        // delete word.
        closeText.setGravity(Gravity.CENTER);
        closeText.setText(res.getString(R.string.delete));
    }

}
