/*
 * A dialog offering third-party login: tapping the background closes it, and tapping the row bound
 * as weiboLoginLayout reports login type 0 to a registered listener, or just closes the dialog if
 * no listener is set. The animation style travels through the fragment arguments: newInstance
 * stores it, onCreate reads it into animationStyle, and onActivityCreated applies it to the dialog
 * window. Views are injected by ButterKnife in onCreateView, so rootView and weiboLoginLayout stay
 * null until that runs.
 */
package com.belnonia.changka.ui.fragment.OtherLoginFragment;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.fragment.BaseDialogFragment;

public class OtherLoginDialogFragment extends BaseDialogFragment {
    /**
     * Argument key shared by newInstance (write) and onCreate (read).
     */
    private static final String BUNDLE_ANIMATION_KEY = "bundleAnimationKey";
    public static final int OTHER_LOGIN_TYPE_QQ = 0;
    /**
     * Stays -1 when the fragment has no arguments, and is then applied as-is to the window
     * animation.
     */
    private int animationStyle = -1;
    @BindView(R.id.rootView)
    PercentRelativeLayout rootView;
    @BindView(R.id.weiboLoginLayout)
    RelativeLayout weiboLoginLayout;
    private OtherLoginItemListener mOtherLoginItemClick;


    /**
     * The listener gets the fragment itself so it can dismiss the dialog after handling the
     * choice.
     */
    public interface OtherLoginItemListener{
        void onItemClick(OtherLoginDialogFragment dialogFragment, int otherLoginType);
    }
    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView() {
        // Returns the bound field, which is null before onCreateView has bound the views.
        return rootView;
    }

    public static OtherLoginDialogFragment newInstance(int animationStyle) {
        OtherLoginDialogFragment dialogFragment = new OtherLoginDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_ANIMATION_KEY, animationStyle);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog the fragment is shown as a plain embedded view; the flag has to be
        // cleared before super runs, because DialogFragment's onActivityCreated checks it before
        // using the dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        } else {
            // animationStyle is already set here because onCreate runs before onActivityCreated.
            getDialog().getWindow().getAttributes().windowAnimations = animationStyle;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            animationStyle = args.getInt(BUNDLE_ANIMATION_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_login, container, false);
        ButterKnife.bind(this, view);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss avoids an exception when the tap lands after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        weiboLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOtherLoginItemClick == null) {
                    // With no listener the tap acts like the background tap and just closes the
                    // dialog.
                    dismissAllowingStateLoss();
                } else {
                    mOtherLoginItemClick.onItemClick(OtherLoginDialogFragment.this, OTHER_LOGIN_TYPE_QQ);
                }
            }
        });

        return view;
    }

    public void setOtherLoginItemClick(OtherLoginItemListener otherLoginItemClick) {
        this.mOtherLoginItemClick = otherLoginItemClick;
    }

}
