/*
 * Presents a full-screen, swipeable sequence of three card layouts in a ViewPager. onCreateView
 * inflates the cards, hands them in order to LeaderPageAdapter and starts on the first one.
 * Tapping the third card calls the CancelCallback registered through setCancel, if one is set.
 * onDestroyView drops every view reference and the callback, so setCancel must be called again
 * before the view is rebuilt.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.adapter.LeaderPageAdapter;

import java.util.ArrayList;

public class LeaderPageFragment extends BaseDialogFragment
{
    private CancelCallback cancelListener;
    private ViewPager      leaderPage;
    private View           mRootView;
    private ArrayList<View> pageList;

    @Override
    protected int setTheme()
    {
        return android.R.style.Theme_Light_NoTitleBar_Fullscreen;
    }

    @Override
    protected View setRootView()
    {
        return mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.leader_page_layout, container, false);
        leaderPage = (ViewPager) mRootView.findViewById(R.id.leader_viewPager);

        //加载三个页面
        View view1 = inflater.inflate(R.layout.leader_page_card1, null);
        // Cards are inflated without a parent so the pager adapter can attach them; layout params
        // from a container are therefore not applied.
        View view2 = inflater.inflate(R.layout.leader_page_card2, null);
        View view3 = inflater.inflate(R.layout.leader_page_card3, null);
        // Only the last card reacts to taps, and the callback is read at click time, so setCancel
        // may run before or after the view is built.
        view3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });
        // List order is page order: index 0 is the first card, index 2 the tappable last one.
        pageList = new ArrayList<View>();
        //把加载好的三个页面，放在ArrayList里，便于在PagerAdapter里使用。
        pageList.add(view1);
        pageList.add(view2);
        pageList.add(view3);
        LeaderPageAdapter adapter = new LeaderPageAdapter(pageList);
        leaderPage.setAdapter(adapter);

        leaderPage.setCurrentItem(0);

        return mRootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        leaderPage = null;
        pageList = null;
        mRootView = null;
        // The callback is cleared here too, so a recreated view has no cancel action until
        // setCancel is called again.
        cancelListener = null;
    }

    public void setCancel(CancelCallback cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    public interface CancelCallback
    {
        void onCancel();
    }
}
