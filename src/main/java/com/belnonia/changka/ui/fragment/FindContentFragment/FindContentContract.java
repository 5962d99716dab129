/*
 * Defines the find screen's presenter and view pair; View2 receives empty-image toggles, the last
 * loaded distance, refresh completion and hint requests.
 */
package com.belnonia.changka.ui.fragment.FindContentFragment;

import com.belnonia.changka.ui.mvp.MvpView;

public class FindContentContract {
    interface Presenter extends com.belnonia.changka.ui.mvp.Presenter<View2> {
    }

    interface View2 extends MvpView {
        void setShowNoImg(boolean b);
        void setDistance(Long distance);
        void refreshComplete();
        void showHintDialog();
    }


}
