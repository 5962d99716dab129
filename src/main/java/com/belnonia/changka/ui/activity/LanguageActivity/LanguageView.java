/*
 * Marker view for the language screen; it adds nothing to MvpView.
 */
package com.belnonia.changka.ui.activity.LanguageActivity;

import com.belnonia.changka.ui.mvp.MvpView;

public interface LanguageView extends MvpView{

}
