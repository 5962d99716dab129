/*
 * Builds a payment chooser. A CoordinatorLayout fills the view, a translucent black overlay fills
 * the coordinator, and a 450-high black panel is pinned to the overlay's bottom. The panel holds
 * two labelled 180x180 icons side by side and a cancel button below them. Callers attach click
 * handling to the public alipayIcon, wechatIcon and cancelText. release() clears the context and
 * passes the containers and their children to ViewUtils.releaseViews.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PaymentVIewLayout extends FreeLayout{

    private Context context;
    private FreeLayout overlay;
    private FreeLayout payContainer;

    public ImageView alipayIcon;
    public ImageView wechatIcon;

    private FreeLayout cancelContainer;
    public FreeTextView cancelText;

    public CoordinatorLayout coordinatorLayout;

    public PaymentVIewLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        this.context = context;

        coordinatorLayout = (CoordinatorLayout) addFreeView(new CoordinatorLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        coordinatorLayout.setFitsSystemWindows(true);
        // The coordinator draws an opaque black status bar background, with alpha 255.
        coordinatorLayout.setStatusBarBackgroundColor(Color.argb(255, 0, 0, 0));

        overlay = new FreeLayout(this.context);
        // overlay is added with plain addView and CoordinatorLayout sizes because the coordinator
        // is not a FreeLayout and has no addFreeView. setPicSize is applied to overlay right
        // after, so its own FreeLayout children are measured with the same settings as this view.
        coordinatorLayout.addView(overlay, CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        overlay.setPicSize(1080, 1920, 4096);
        overlay.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // getBackground() is non-null only because setBackgroundColor ran on the line before;
        // swapping the two lines would leave nothing to set alpha on. An alpha of 150 out of 255
        // leaves the overlay about 59 percent opaque.
        overlay.getBackground().setAlpha(150);

        payContainer = (FreeLayout) overlay.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 450, new int[]{ALIGN_PARENT_BOTTOM});
        payContainer.setPicSize(1080, 1920, 4096);
        payContainer.setBackgroundColor(Color.argb(255, 0, 0, 0));

        alipayIcon = (ImageView) payContainer.addFreeView(new ImageView(this.context), 180, 180, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT});
        alipayIcon.setImageResource(R.mipmap.icon_zhifubao_1);
        // Each icon is inset 300 from its own side. On a 1080-wide panel this leaves 1080 - 300 -
        // 180 - 180 - 300 = 120 between the two icons.
        setMargin(alipayIcon, 300, 30, 0, 0);
        ViewUtils.label(alipayIcon, 18).setText(R.string.pay_type_alipay);

        wechatIcon = (ImageView) payContainer.addFreeView(new ImageView(this.context), 180, 180, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT});
        wechatIcon.setImageResource(R.mipmap.icon_weixin_1);
        setMargin(wechatIcon, 0, 30, 300, 0);
        ViewUtils.label(wechatIcon, 18).setText(R.string.pay_type_wechat);

        // The cancel area is 150 high, bottom-aligned and lifted 30 from the panel bottom. Inside
        // it, the 974x120 cancelText is centered, which leaves 15 above and below.
        cancelContainer = (FreeLayout) payContainer.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 150, new int[]{ALIGN_PARENT_BOTTOM});
        cancelContainer.setPicSize(1080, 1920, 4096);
        setMargin(cancelContainer, 0, 0, 0, 30);

        cancelText = (FreeTextView) cancelContainer.addFreeView(new FreeTextView(this.context), 974, 120, new int[]{CENTER_IN_PARENT});
        cancelText.setTextColor(getResources().getColor(R.color.text_yellow));
        cancelText.setTypeface(Typeface.DEFAULT_BOLD);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setTextSizeFitSp(25);
        cancelText.setSingleLine();
        cancelText.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
        cancelText.setText(getResources().getString(R.string.cancel));
    }

    public void release(){

        context = null;
        ViewUtils.releaseViews(overlay, payContainer, cancelContainer, coordinatorLayout, alipayIcon,wechatIcon, cancelText);

    }
}
