/*
 * Runs the Find screen, which has a styled title bar, three radio-button tabs and a ViewPager of
 * three pages. Dagger injects the presenter in setupActivityComponent. initEventAndData then hands
 * the menu button, pager and radio group to that presenter. Tapping a tab moves the pager through
 * onCheckedChanged, and the presenter's page listener checks the matching tab, so tab and page
 * stay in step both ways. onResume and onPause report the same page tag to the analytics agent so
 * the visit has a start and an end.
 */
package com.belnonia.changka.ui.fragment.FindFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.fragment.BaseMvpFragment;
import com.umeng.analytics.MobclickAgent;

public class FindFragment extends BaseMvpFragment<FindFragmentPresenter> implements RadioGroup.OnCheckedChangeListener
        , FindView {
    @BindView(R.id.friendBtn)
    RadioButton friendBtn;
    @BindView(R.id.workBtn)
    RadioButton workBtn;
    @BindView(R.id.btn_recommand)
    RadioButton btnRecommand;
    @BindView(R.id.topBar)
    View mTopBar;
    @BindView(R.id.bottomLine)
    View bottomLine;
    @BindView(R.id.contentViewPager)
    ViewPager viewPager;
    @BindView(R.id.titleText)
    TextView titleTextView;
    @BindView(R.id.rightBtn)
    Button rightButton;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rightImg)
    ImageView addFriendIcon;

    public static FindFragment newInstance(ChangKaUserModel user) {

        return new FindFragment();
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, FragmentModule fragmentModule) {
        DaggerFragmentComponent.builder()
                .appComponent(appComponent)
                .fragmentModule(fragmentModule)
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_friend;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // Styling runs on views that ButterKnife has already bound, so this step needs the layout
        // from getLayoutId to contain every bound id.
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        bottomLine.setVisibility(View.VISIBLE);
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText(R.string.make_friend_near);
        titleTextView.setTextColor(getResources().getColor(R.color.title_text_yellow));
        addFriendIcon.setImageResource(R.mipmap.add_friend);

        // Registering the listener here lets a tab tap move the pager, and bindPager below adds
        // the reverse direction.
        radioGroup.setOnCheckedChangeListener(this);

        // mPresenter must already be injected by setupActivityComponent, or these calls fail with
        // a null presenter.
        mPresenter.bindMenuButton(rightButton);
        mPresenter.bindPager(viewPager, radioGroup);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tag must match the one passed to onPageStart exactly, or the analytics agent cannot
        // pair the end with its start.
        MobclickAgent.onPageEnd("HeroRankFragment_英雄榜");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HeroRankFragment_英雄榜");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // viewPager is null once the bindings are cleared, so a late check event is ignored.
        if (viewPager != null) {
            // Tab ids map to pages 0, 1 and 2, in the same order the presenter adds its three
            // content fragments and checks tabs in onPageSelected.
            switch (checkedId) {
                case R.id.btn_recommand:
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.friendBtn:
                    viewPager.setCurrentItem(1, true);
                    break;
                case R.id.workBtn:
                    viewPager.setCurrentItem(2, true);
                    break;
            }
        }
    }
}
