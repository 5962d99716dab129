/*
 * Shows a list of ApplyTagModel tags in a tag cloud dialog and hands the tapped tag to a
 * registered listener. newInstance stores the list in the fragment arguments and onCreate copies
 * it into tagsList. onCreateView then builds a TagCloudLayout in code and binds a TagCloudAdapter
 * over that list, with this dialog receiving the clicks. A tap forwards the tag to the
 * TagSelectListener and then closes the dialog.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ApplyTagModel;
import com.belnonia.changka.ui.adapter.TagCloudAdapter;
import com.belnonia.changka.ui.layout.TagCloudLayout;
import com.belnonia.changka.utils.ViewUtils;
import com.moxun.tagcloudlib.view.TagCloudView;

import java.util.ArrayList;

public class TagCloudDialog extends BaseDialogFragment implements TagCloudAdapter.TagClickListener {

    private static final String Bundle_TAGS_LIST_KEY =  "bundleTags";
    /**
     * Filled once in onCreate from the arguments and nulled in onDestroy; it stays empty when no
     * arguments were set.
     */
    private ArrayList<ApplyTagModel> tagsList = new ArrayList<>();
    private TagCloudLayout tagCloudLayout;
    private TagCloudAdapter textTagAdapter;
    private TagSelectListener mTagClick;
    private TagCloudView tagCloudView;
    private Button leftBtn;

    /**
     * Passing the list through the arguments bundle lets the tags be restored when the system
     * re-creates the fragment.
     */
    public static TagCloudDialog newInstance(ArrayList<ApplyTagModel> tagsList) {
        TagCloudDialog tagCloudDialog = new TagCloudDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(Bundle_TAGS_LIST_KEY, tagsList);
        tagCloudDialog.setArguments(bundle);
        return tagCloudDialog;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return tagCloudLayout;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle  = getArguments();
        if (null != bundle) {
            ArrayList<ApplyTagModel> data  = bundle.getParcelableArrayList(Bundle_TAGS_LIST_KEY);
            tagsList.addAll(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code rather than inflated, and its cloud view and back button are
        // read from its fields.
        tagCloudLayout = new TagCloudLayout(getContext());
        textTagAdapter = new TagCloudAdapter(tagsList, this);
        tagCloudView = tagCloudLayout.tagCloudView;
        tagCloudView.setAdapter(textTagAdapter);
        leftBtn = tagCloudLayout.backButton;
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return tagCloudLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != tagCloudLayout) {
            tagCloudLayout.release();
        }
        tagCloudLayout = null;
        if (null != textTagAdapter) {
            textTagAdapter.release();
        }
        textTagAdapter = null;
        ViewUtils.releaseViews(leftBtn, tagCloudView);
        // The listener is dropped along with the view, so a caller must set it again with
        // setTagClickListener before any more taps are forwarded.
        mTagClick = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tagsList = null;
    }

    @Override
    public void onTagViewClick(int position, ApplyTagModel tag) {
        // Without a listener the tap is ignored and the dialog stays open.
        if (null != mTagClick) {
            mTagClick.onTagSelected(tag);
            dismissAllowingStateLoss();
        }
    }

    public void setTagClickListener(TagSelectListener callback) {
        mTagClick = callback;
    }

    /**
     * Receives the tag the user tapped; it is called before the dialog dismisses itself.
     */
    public static interface TagSelectListener {
        void onTagSelected(ApplyTagModel tagModel);
    }

}
