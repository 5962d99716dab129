/*
 * Builds one 324-unit square framed tile whose content depends on the mode argument. Mode 0 shows
 * an add icon. Mode 1 shows a photo with a remove icon and a larger transparent remove button at
 * the top-right corner. Views not built for the chosen mode stay null, so the owner has to check
 * mode before using them.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PostPhotoItem extends FreeLayout {
    public FreeTextView addText;
    public ImageView photoImage;
    public ImageView removeIcon;// 取消图标
    // 添加方式 0加号；1照片
    public int mode;
    public Button removeButton;
    private Context context;
    private FreeLayout frame;
    private final int frameSize = 324;// 主面板大小

    /**
     * @param mode 添加方式：0-加号；1-照片
     */
    public PostPhotoItem(Context context, int mode) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        this.mode = -1;
        this.mode = mode;
        this.context = context;

        frame = (FreeLayout) addFreeView(new FreeLayout(this.context),//
                frameSize, frameSize, new int[]{RelativeLayout.CENTER_IN_PARENT});
        frame.setBackgroundColor(Color.WHITE);
        frame.setPicSize(1080, 1920, 4096);
        frame.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);

        // Only 0 and 1 add any content. With any other value no case matches, and only the
        // background frame remains.
        switch (this.mode) {
            case 0:
                // The add icon is a 174 square centred in the 324 frame, which leaves 75 units on
                // each side.
                addText = (FreeTextView) frame.addFreeView(new FreeTextView(this.context), //
                        174, 174, new int[]{RelativeLayout.CENTER_IN_PARENT});
                addText.setBackgroundResource(R.mipmap.icon_more);

                break;
            case 1:
                // 照片
                photoImage = (ImageView) frame.addFreeView(new ImageView(this.context), //
                        -1, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
                // The photo fills the frame and is stretched with FIT_XY, so a photo of different
                // proportions is distorted rather than cropped.
                photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // 取消图标
                removeIcon = (ImageView) frame.addFreeView(new ImageView(this.context),//
                        67, 67, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
                removeIcon.setImageResource(R.mipmap.x_icon);

                removeButton = (Button) frame.addFreeView(new Button(this.context),//
                        118, 118, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP});
                // 0 is a fully transparent colour. The 118-unit button covers the 67-unit icon at
                // the top-right corner, and because it is added after the icon it is on top and
                // takes the taps.
                removeButton.setBackgroundColor(0);
                break;
        }

    }

    public void releaseViews() {
        // This clears the stored context and passes the frame and each mode-specific view to
        // ViewUtils.releaseView. Fields for the mode that was not built are still null at this
        // point.
        this.context = null;
        ViewUtils.releaseView(this.frame);
        ViewUtils.releaseView(this.photoImage);
        ViewUtils.releaseView(this.removeIcon);
        ViewUtils.releaseView(this.removeButton);
        ViewUtils.releaseView(this.addText);
    }

}
