/*
 * Marker view contract for the Find screen; it adds nothing to MvpView.
 */
package com.belnonia.changka.ui.fragment.FindFragment;

import com.belnonia.changka.ui.mvp.MvpView;

interface FindView extends MvpView {
}
