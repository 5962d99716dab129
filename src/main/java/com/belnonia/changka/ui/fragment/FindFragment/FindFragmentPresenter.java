/*
 * Supplies the Find screen's pager content and its menu button behaviour. The constructor builds
 * three content fragments, indices 0 to 2, once per presenter. bindPager shows them through an
 * adapter and maps each selected page back to its radio button. bindMenuButton throttles clicks
 * and opens a menu dialog. Both methods read the fragment field inherited from BasePresenter, so
 * it must be set before they run.
 */
package com.belnonia.changka.ui.fragment.FindFragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.adapter.MessageAdapter;
import com.belnonia.changka.ui.mvp.BasePresenter;
import com.belnonia.changka.ui.fragment.FindContentFragment.FindContentFragment;
import com.belnonia.changka.ui.fragment.MakeFriendMenuFragment;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import rx.Subscriber;

public class FindFragmentPresenter extends BasePresenter<FindView> implements FindPresenter {

    ArrayList<Fragment> fragments = new ArrayList<>();

    public FindFragmentPresenter(Retrofit retrofit, Activity activity) {
        super(retrofit, activity);

        // The list order is the page index, and onPageSelected and the fragment's onCheckedChanged
        // both rely on 0, 1, 2 in this order.
        fragments.add(FindContentFragment.newInstance(0));
        fragments.add(FindContentFragment.newInstance(1));
        fragments.add(FindContentFragment.newInstance(2));
    }

    public void bindMenuButton(Button rightButton) {
        // throttleFirst lets the first click through and drops the rest for 500 ms; clicks at 0,
        // 200 and 600 ms open the menu at 0 and 600 only.
        addSubscription(RxView.clicks(rightButton).throttleFirst(500, TimeUnit.MILLISECONDS), new Subscriber<Void>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // After onError, RxJava ends this subscription, so later clicks no longer open the
                // menu.
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                showMenu(aVoid);
            }

            public void showMenu(Void aVoid) {
                // The dialog uses the host fragment's own fragment manager under the tag "dialog",
                // so it is shown at the same level as the Find fragment.
                MakeFriendMenuFragment.newInstance().show(fragment.getFragmentManager(), "dialog");

                onCompleted();
            }
        });

    }

    public void bindPager(ViewPager viewPager, final RadioGroup radioGroup) {
        // The child fragment manager is used because the pages are nested inside the Find
        // fragment.
        viewPager.setAdapter(new MessageAdapter(fragment.getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This maps a page to its tab, the reverse of onCheckedChanged; a position outside
                // 0 to 2 leaves the check unchanged.
                if (radioGroup != null) {
                    if (position == 0) {
                        radioGroup.check(R.id.btn_recommand);
                    } else if (position == 1) {
                        radioGroup.check(R.id.friendBtn);
                    } else if (position == 2) {
                        radioGroup.check(R.id.workBtn);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 2 with three pages keeps every page alive, because each page is within two of
        // the selected one.
        viewPager.setOffscreenPageLimit(2);
    }
}
