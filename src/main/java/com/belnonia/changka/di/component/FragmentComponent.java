/*
 * Declares the injection entry points for twelve fragment types. DaggerFragmentComponent
 * implements each one by running the members-injector chain it prepared for that type.
 */
package com.belnonia.changka.di.component;

import com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment.RankFragment;
import com.belnonia.changka.ui.fragment.BindCashOutDialogFragment.BindCashOutDialogFragment;
import com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment.CashOutCheckInfoDialogFragment;
import com.belnonia.changka.ui.fragment.FindContentFragment.FindContentFragment;
import com.belnonia.changka.ui.fragment.FindFragment.FindFragment;
import com.belnonia.changka.ui.fragment.GiftDialogFragment.GiftDialogFragment;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankFragment;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment.LiveAudienceDialogFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment.OrderSongDetailDialogFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment.VGearLiveOrderSongDialogFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment.VGearPortraitViewFragment;

/**
 * A fragment component.  Injects fragments.
 */
public interface FragmentComponent {

    /**
     * Overloads are chosen by the argument's static type, so a fragment must be passed as its
     * concrete class. Passing it as a base type such as MVPBaseDialogFragment matches no overload
     * and won't compile.
     */
    void inject(BindCashOutDialogFragment fragment);
    void inject(CashOutCheckInfoDialogFragment fragment);
    void inject(FindFragment fragment);
    void inject(FindContentFragment fragment);
    void inject(NewHeroRankFragment fragment);
    void inject(VGearPortraitViewFragment fragment);
    void inject(VGearLiveOrderSongDialogFragment fragment);
    void inject(OrderSongDetailDialogFragment fragment);
    void inject(GiftDialogFragment fragment);
    void inject(LiveAudienceDialogFragment fragment);
    void inject(ShareDialogFragment fragment);
    /**
     * RankFragment is the only type here from outside the ui.fragment package; it lives under
     * SixRoomActivity.ContentFragment.
     */
    void inject(RankFragment fragment);

}
