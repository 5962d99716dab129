/*
 * Hosts a two-page horizontal pager inside a frameless dialog. Page 0 is an empty fragment, and
 * page 1, shown first, is the portrait live view. A static field caches one instance, so
 * newInstance returns the same object until onDestroyView clears it. The dialog intercepts the
 * Back key and requires a second press within two seconds, which closes the host activity's socket
 * and finishes it. Swiping to the empty page tells the portrait fragment to change its
 * soft-keyboard status.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.VGearLiveActivity;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment.VGearPortraitViewFragment;
import com.belnonia.changka.ui.view.NestingViewPager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;

public class MainViewDialogFragment extends DialogFragment
{
    /**
     * Shared instance handed out by newInstance; it is reset to null in onDestroyView, so the next
     * newInstance builds a fresh fragment.
     */
    private static MainViewDialogFragment mMainViewDialogFragment;

    private NestingViewPager             viewPager;
    private VGearPortraitViewFragment    vGearPortraitViewFragment;
    private VGearLiveActivity            mVGearLiveActivity;
    private View rootView;
    private View controllerView;

    /**
     * Time of the last prompted Back press. Starting at 0 makes the first press always show the
     * prompt, because the current time minus 0 exceeds 2000 ms.
     */
    private long exitTime = 0;

    public static MainViewDialogFragment newInstance()
    {
        if (mMainViewDialogFragment == null)
        {
            mMainViewDialogFragment = new MainViewDialogFragment();
        }
        return mMainViewDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Theme 0 is passed here; the dialog's look comes from the style chosen in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        FragmentActivity activity = getActivity();
        // If the host is not a VGearLiveActivity, this field stays null and a second Back press
        // does not close anything.
        if (activity instanceof VGearLiveActivity)
        {
            mVGearLiveActivity = (VGearLiveActivity) activity;
        }

        controllerView = LayoutInflater.from(getActivity()).inflate(R.layout.player_controller_view, null);

        viewPager = (NestingViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                Fragment fragment = null;
                if (position == 0)
                {
                    fragment = new EmptyFragment();
                }
                else if (position == 1)
                {
                    // The portrait page instance is kept so getVGearPortraitViewFragment and the
                    // page listener can reach it.
                    if (vGearPortraitViewFragment == null)
                    {
                        vGearPortraitViewFragment = new VGearPortraitViewFragment();
                    }
                    fragment = vGearPortraitViewFragment;
                }

                return fragment;
            }

            @Override
            public int getCount()
            {
                return 2;
            }
        });

        // Opens on the portrait page, with the empty page available one swipe to its left.
        viewPager.setCurrentItem(1);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //软键盘弹出时调整布局大小
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (getDialog() != null)
        {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Only the first key-down of Back is handled; key-up and auto-repeat events
                    // fall through to the else branch.
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)
                            && (event.getRepeatCount() == 0))
                    {

                        // For example, presses at 10,000 ms and 11,500 ms: the first gives 10,000
                        // − 0 > 2000, so the prompt shows and exitTime becomes 10,000. The second
                        // gives 1,500 ≤ 2000, so the activity is closed.
                        if ((System.currentTimeMillis() - exitTime) > 2000)
                        {
                            //退出前提示
                            ToastUtils.showToast("再按一次退出直播大厅");
                            exitTime = System.currentTimeMillis();
                        }
                        else
                        {
                            if ((mVGearLiveActivity != null))
                            {
                                mVGearLiveActivity.closeSocket();
                                mVGearLiveActivity.finish();

                                dismissAllowingStateLoss();
                            }
                        }

                        // Back is consumed even when nothing closes, so the dialog is not
                        // dismissed by the default Back handling.
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Uses the MainDialog style; this empty anonymous subclass adds no behavior.
        Dialog dialog = new Dialog(getActivity(), R.style.MainDialog)
        {
        };
        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ViewUtils.releaseViews(rootView, viewPager, controllerView);

        // Clearing the static reference lets newInstance create a new fragment next time, instead
        // of returning this destroyed one.
        mMainViewDialogFragment = null;
        vGearPortraitViewFragment = null;
        mVGearLiveActivity = null;
    }

    public VGearPortraitViewFragment getVGearPortraitViewFragment()
    {
        return vGearPortraitViewFragment;
    }






    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Only arriving on the empty page triggers the call, always with true; selecting the
            // portrait page changes nothing here.
            if (position == 0 && vGearPortraitViewFragment != null)
            {
                vGearPortraitViewFragment.changeSoftKeyBoardStatus(true);
            }
        }
    }
}
