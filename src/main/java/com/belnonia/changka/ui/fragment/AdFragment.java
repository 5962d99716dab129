/*
 * Shows an ad image in a dialog with the RenderStatusBarDialog theme; the AdModel arrives as a
 * Parcelable argument from newInstance, its coverUrl is loaded into the image with Glide, and
 * tapping the image opens WebViewActivity and closes the dialog.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnonia.changka.R;
import com.belnonia.changka.model.AdModel;
import com.belnonia.changka.ui.activity.WebViewActivity;

public class AdFragment extends BaseDialogFragment implements View.OnClickListener{

    public static final String TAG_ADFRAGMENT = "TAG_ADFRAGMENT";
    private static final String BUNDLEKEY_AD = "BUNDLEKEY_AD";

    private View rootView;
    private ImageView ivAd;
    private AdModel adModel;

    public static AdFragment newInstance(AdModel adModel) {
        AdFragment mAdFragment = new AdFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLEKEY_AD, adModel);
        mAdFragment.setArguments(args);
        return mAdFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ad, container, false);

        Bundle mBundle = getArguments();
        if(mBundle != null) {
            // adModel stays null without arguments, and the Glide load below reads
            // adModel.coverUrl, so the dialog has to be made through newInstance.
            adModel = mBundle.getParcelable(BUNDLEKEY_AD);
        }

        ivAd = (ImageView) rootView.findViewById(R.id.iv_ad);
        ivAd.setOnClickListener(this);
        Glide.with(getActivity()).load(adModel.coverUrl).into(ivAd);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                // Acts only while adModel is set; onDestroyView clears it.
                if(adModel != null) {
                    //開啟活動網頁
                    Bundle mBundle = new Bundle();
                    // A null key makes the base helper merge the bundle's entries straight into
                    // the intent's extras, and false finishes no activity.
                    startActivity(getActivity(), WebViewActivity.class, null, mBundle, false);
                    // This dismiss goes through BaseDialogFragment and so allows state loss.
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        ivAd = null;
        adModel = null;
    }
}
