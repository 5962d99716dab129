/*
 * Shows one ordered song's details as a fading dialog. The song model arrives through the fragment
 * arguments and onCreate reads it back. onViewCreated binds the views and hands them, with the
 * model, to the injected presenter. The presenter fills the avatar, name and message, and routes
 * the close-button tap back to onCloseButtonClick, which dismisses the dialog. The landscape or
 * portrait layout is chosen once, when the root view is built.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.ui.fragment.MVPBaseDialogFragment;
import com.belnonia.changka.utils.ViewUtils;

public class OrderSongDetailDialogFragment extends MVPBaseDialogFragment<OrderSongDetailPresenter> implements OrderSongDetailContract.OrderSongDetailViewContract {
    private static final String BUNDLE_SHOW_SONG_MODEL_KEY = "bundleShowSongModelKey";
    private ShowSongModel mShowSongModel;

    @BindView(R.id.close_btn)
    RelativeLayout closeBtn;
    @BindView(R.id.user_img)
    ImageView userImg;
    @BindView(R.id.user_name_text)
    TextView userNameText;
    @BindView(R.id.content_text)
    TextView contentText;

    /**
     * Stays -1 when setRootView gets a null context; any value other than landscape selects the
     * portrait layout.
     */
    private int orientation = -1;

    public OrderSongDetailDialogFragment() {
    }

    /**
     * The model goes into the arguments rather than a constructor field because the framework
     * recreates fragments through the empty constructor and restores only the arguments bundle.
     */
    public static OrderSongDetailDialogFragment newInstance(ShowSongModel showSongModel) {
        OrderSongDetailDialogFragment orderSongDetailFragment = new OrderSongDetailDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_SHOW_SONG_MODEL_KEY, showSongModel);
        orderSongDetailFragment.setArguments(args);
        return orderSongDetailFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected void setupFragmentComponent(NetworkProvider networkProvider, FragmentModule fragmentModule) {
        DaggerFragmentComponent.builder()
                .appComponent(networkProvider)
                .fragmentModule(fragmentModule)
                .build()
                .inject(this);
    }

    @Override
    protected View setRootView(LayoutInflater inflater, ViewGroup container, Context context) {
        if (context != null) {
            this.orientation = context.getResources().getConfiguration().orientation;
        }
        // Both layouts must contain the four ids the binding looks up, or binding fails.
        mRootView = orientation == Configuration.ORIENTATION_LANDSCAPE ?
                inflater.inflate(R.layout.fragment_order_song_detail_landscape, container) :
                inflater.inflate(R.layout.fragment_order_song_detail, container);
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShowSongModel = getArguments().getParcelable(BUNDLE_SHOW_SONG_MODEL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the mRootView that setRootView assigned; the super call's result is discarded.
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before the presenter calls, which receive these fields; with no
        // presenter the views stay unfilled and the close button does nothing.
        ButterKnife.bind(this, view);
        if (presenter != null) {
            presenter.bindCloseButton(closeBtn);
            presenter.showSongInfo(mShowSongModel , userImg , userNameText , contentText);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.prepareViews(closeBtn, userImg, userNameText, contentText);
        // The model is dropped once shown; the views already hold its text, and the arguments
        // bundle still keeps it for onCreate if the fragment is recreated.
        mShowSongModel = null;
    }

    @Override
    public void onCloseButtonClick(View btn) {
        // Allowing state loss lets the dismissal go through even after the host's state has been
        // saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
