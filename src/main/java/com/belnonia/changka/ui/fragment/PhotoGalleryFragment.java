/*
 * Shows a pager of photos given as URL strings, opened at a chosen index. newInstance stores the
 * list and index in the fragment arguments, and onCreate reads them back. onCreateView builds one
 * PhotoGalleryView per URL, hands the views to a PhotoGalleryAdapter and moves the pager to the
 * saved index. onDestroyView then releases the layout, the pager and the adapter's resources.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.adapter.PhotoGalleryAdapter;
import com.belnonia.changka.ui.item.PhotoGalleryView;
import com.belnonia.changka.ui.layout.PhotoGalleryLayout;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

public class PhotoGalleryFragment extends BaseDialogFragment {

    public static final String DATA_BUNDLE_KEY = "dataBundleKey";
    public static final String POSITION_BUNDLE_KEY = "positionBundleKey";

    private PhotoGalleryAdapter mPhotoGalleryAdapter;
    private ViewPager mPhotoViewPager;

    private ArrayList<String> photoList = new ArrayList<>();
    private int currentIndex = 0;

    private ArrayList<View> viewList = new ArrayList<>();

    private PhotoGalleryLayout mRootView;

    /**
     * The list and index travel in the arguments Bundle rather than in constructor fields, because
     * the framework keeps arguments when it re-creates the fragment.
     */
    public static PhotoGalleryFragment newInstance(ArrayList<String> photoList, int currentIndex) {
        final PhotoGalleryFragment photoGalleryFragment = new PhotoGalleryFragment();

        final Bundle bundle = new Bundle();
        bundle.putStringArrayList(DATA_BUNDLE_KEY, photoList);
        bundle.putInt(POSITION_BUNDLE_KEY, currentIndex);
        photoGalleryFragment.setArguments(bundle);
        return photoGalleryFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        // Returns null until onCreateView has built the layout, and again after onDestroyView
        // clears it.
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set by newInstance.
        photoList = getArguments().getStringArrayList(DATA_BUNDLE_KEY);
        currentIndex = getArguments().getInt(POSITION_BUNDLE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new PhotoGalleryLayout(getActivity());
        mPhotoViewPager = mRootView.viewPager;

        FragmentActivity fragmentActivity = getActivity();
        // When there is no list, no attached activity, or the fragment is being removed, the
        // layout is still returned, but its pager has no adapter.
        if (photoList != null &&
                fragmentActivity != null &&
                !isRemoving()) {

            for (String url : photoList) {
                PhotoGalleryView view = new PhotoGalleryView(fragmentActivity, url);
                viewList.add(view);
            }

            mPhotoGalleryAdapter = new PhotoGalleryAdapter(viewList);
            mPhotoViewPager.setAdapter(mPhotoGalleryAdapter);
            // Passing true animates the scroll to the starting photo instead of jumping to it.
            mPhotoViewPager.setCurrentItem(currentIndex, true);
        }

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mRootView != null) {
            mRootView.release();
        }
        mRootView = null;

        viewList = null;

        // The pager is released before the adapter clears the resources held by its page views.
        ViewUtils.release(mPhotoViewPager);
        if (mPhotoGalleryAdapter != null) {
            mPhotoGalleryAdapter.clearResource();
        }

        mPhotoGalleryAdapter = null;
    }
}
