/*
 * Presenter contract for the language screen, tied to LanguageView; adds no methods.
 */
package com.belnonia.changka.ui.activity.LanguageActivity;

import com.belnonia.changka.ui.mvp.Presenter;

public interface LanguageContract extends Presenter<LanguageView>{

}
