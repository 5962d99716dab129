/*
 * A full-screen dialog showing booking orders in two tabs, each a BookingContentFragment (type 0
 * and type 1) inside a ViewPager. The radio group and the pager mirror each other: checking a
 * button moves the pager, and selecting a page checks the matching button, with index 0 paired to
 * bookingRoomBtn and index 1 to bookingUpload. The back button dismisses the dialog, and
 * onDestroyView detaches the ViewOnlyPresenter and unbinds drawables.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.presenter.impl.ViewOnlyPresenter;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 功能：dialog：我的预订订单
 */
public class MyBookingOrderFragment extends BaseDialogFragment implements MarkerView{

    private View rootView;
    private View topBar;
    private TextView titleText, leftText;
    private CoordinatorLayout coordinatorLayout;
    private Button leftBtn;
    private ViewOnlyPresenter presenter;
    private RadioGroup radioGroup;
    private RadioButton bookingRoomBtn, bookingUpload;
    private ViewPageAdapter adapter;
    private ViewPager viewPager;
    private BookingContentFragment bookingRoomFragment;
    private BookingContentFragment bookingUploadFragment;

    public static MyBookingOrderFragment newInstance() {
        return new MyBookingOrderFragment();
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return coordinatorLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A presenter is created each time the view is created and detached in onDestroyView, so
        // its lifetime matches the view's.
        presenter = new ViewOnlyPresenter(this);
        rootView = inflater.inflate(R.layout.fragment_my_booking_order, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        topBar = rootView.findViewById(R.id.topBar);
        titleText = (TextView) topBar.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.booking_order_list_title));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));

        leftText = (TextView) rootView.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftBtn = (Button) rootView.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        radioGroup = (RadioGroup)rootView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button to a page index; this must match the order in which fragments
                // are added to the adapter below.
                switch (checkedId){
                    case R.id.bookingRoomBtn:
                        if (viewPager != null) {
                            viewPager.setCurrentItem(0, true);
                        }
                        break;
                    case R.id.bookingUpload:
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1, true);
                        }
                        break;
                    default:break;
                }
            }
        });
        bookingRoomBtn = (RadioButton)rootView.findViewById(R.id.bookingRoomBtn);
        bookingUpload = (RadioButton)rootView.findViewById(R.id.bookingUpload);

        // Pages are held by the child fragment manager, so they belong to this dialog. Their order
        // in fragmentList sets the page index: room bookings are 0 and uploads are 1.
        adapter = new ViewPageAdapter(getChildFragmentManager());
        bookingRoomFragment = BookingContentFragment.newInstance(0);
        bookingUploadFragment = BookingContentFragment.newInstance(1);
        adapter.fragmentList.add(bookingRoomFragment);
        adapter.fragmentList.add(bookingUploadFragment);

        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires onCheckedChanged, which asks for the page that is
                // already current, so the pair settles after one round.
                switch (position){
                    case 0:
                        if (radioGroup != null && bookingRoomBtn != null) {
                            radioGroup.check(bookingRoomBtn.getId());
                        }
                        break;
                    case 1:
                        if (radioGroup != null && bookingUpload != null) {
                            radioGroup.check(bookingUpload.getId());
                        }
                        break;
                    default:break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtils.unbindDrawables(rootView, topBar, coordinatorLayout,titleText);
        if (presenter != null) {
            presenter.detachView();
        }
        presenter = null;
    }

    private class ViewPageAdapter extends FragmentPagerAdapter {
        /**
         * Fragments in page order; getItem indexes into this list directly.
         */
        private ArrayList<Fragment> fragmentList;

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The null check covers a list that clearResource has nulled; after that, the pager
            // sees 0 pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentList = new ArrayList<Fragment>();
        }

        /**
         * Drops the fragment list; after this call, getCount returns 0.
         */
        public void clearResource() {
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                }
            }
            fragmentList = null;
        }
    }
}
