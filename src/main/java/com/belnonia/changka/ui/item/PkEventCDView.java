/*
 * Draws a record-disc badge of a given diameter: a disc image, a frame image the full diameter
 * over it, and a centred cover picture whose size is a fixed share of the diameter. Style 0 picks
 * the black disc and a half-size cover. Any other style picks the golden disc and a 0.6-size
 * cover, but only style 1 also adds the title, the sub line and a pendant at the top right.
 * Children added later draw above earlier ones, so the cover and the text sit on top of the frame.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.math.BigDecimal;

public class PkEventCDView extends FreeLayout {

    public FreeTextView titleText, subText;
    public ImageView centerCover, pendant;

    private Context context;
    private FreeLayout discBox;
    private ImageView frame, discImage;

    private int diameter = 0;
    private float blackScale = 0.5f;//黑碟中心缩放比
    private float goldenScale = 0.6f;//金碟中心缩放比

    /**
     * A supporter row of the PK page's list, which BaseRecyclerAdapter builds from a Context alone: a
     * golden disc with its two lines of text, as high as the list (340), so the lines (down to 320)
     * lie on the disc.
     */
    public PkEventCDView(Context context) {
        this(context, 340, 1);
    }

    public PkEventCDView(Context context, int diameter, int style) {//style: 1 金碟， 0 黑碟
        super(context);
        this.context = context;
        this.diameter = diameter;

        discBox = (FreeLayout) addFreeView(new FreeLayout(this.context), this.diameter,
                this.diameter, new int[]{CENTER_IN_PARENT});

        // 13 narrower than the box and centred, so the disc leaves 6.5 on each side under the
        // frame.
        discImage = (ImageView) discBox.addFreeView(new ImageView(this.context), this.diameter-13,
                this.diameter-13, new int[]{CENTER_IN_PARENT});
        discImage.setImageResource((style == 0) ? R.mipmap.pk_event_black_cd : R.mipmap.pk_event_golden_cd);
        discImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        frame = (ImageView) discBox.addFreeView(new ImageView(this.context), this.diameter,
                this.diameter, new int[]{CENTER_IN_PARENT});
        frame.setImageResource(R.drawable.pk_event_cd_frame);

        float scale = (style == 0) ? blackScale : goldenScale;
        // Rounds half up to whole units: golden at 340 gives 0.6 × 340 = 204, and black at 225
        // gives 112.5, which becomes 113.
        int size = new BigDecimal(scale * this.diameter).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        centerCover = (ImageView) discBox.addFreeView(new ImageView(this.context), size,
                size, new int[]{CENTER_IN_PARENT});
        centerCover.setScaleType(ImageView.ScaleType.FIT_XY);

        if(style == 1) {
            //金碟
            int width = new BigDecimal(this.diameter*0.7f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            titleText = (FreeTextView) discBox.addFreeView(new FreeTextView(this.context), width,
                    40, new int[]{CENTER_HORIZONTAL});
            titleText.setTextSizeFitSp(30f);
            titleText.setTextColor(Color.WHITE);
            titleText.setGravity(Gravity.CENTER);
            titleText.setSingleLine();
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            // These top margins are fixed and do not scale with diameter: at 340 the title spans
            // 230 to 270 and the sub line spans 280 to 320.
            setMargin(titleText, 0, 230, 0, 0);

            width = new BigDecimal(this.diameter* 0.5f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            subText = (FreeTextView) discBox.addFreeView(new FreeTextView(this.context), width,
                    40, new int[]{CENTER_HORIZONTAL});
            subText.setTextSizeFitSp(28f);
            subText.setTextColor(Color.WHITE);
            subText.setGravity(Gravity.CENTER);
            subText.setSingleLine();
            subText.setEllipsize(TextUtils.TruncateAt.END);
            subText.setTypeface(Typeface.DEFAULT_BOLD);
            setMargin(subText, 0, 280, 0, 0);

            pendant = (ImageView) discBox.addFreeView(new ImageView(this.context), 100, 126,
                    new int[]{ALIGN_PARENT_RIGHT});
            setMargin(pendant, 0, 10, 30, 0);
        }
    }

    /**
     * titleText, subText and pendant stay null for any style but 1, and they are still passed to
     * release here.
     */
    public void recycle() {
        this.context = null;

        ViewUtils.release(discBox, discImage, frame, centerCover, titleText, subText, pendant);
    }

}
