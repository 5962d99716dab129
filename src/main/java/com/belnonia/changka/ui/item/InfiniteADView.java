/*
 * Holds an ad image view together with its AdModel. releaseAd drops the context and model
 * references and passes adImage to ViewUtils.releaseView.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;

import com.belnonia.changka.model.AdModel;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class InfiniteADView extends FreeLayout {

    private Context context ;
    public ImageView adImage ;
    private AdModel adModel ;

    protected InfiniteADView() {
        super( null );
    }

    public AdModel getAdModel() {
        return adModel;
    }

    /**
     * After this call, getAdModel returns null.
     */
    public void releaseAd() {
        context = null ;
        adModel = null ;
        ViewUtils.releaseView(adImage);
    }
}
