/*
 * Shows a hint dialog built from the hint_fragment_local_record layout with the fade dialog
 * animation style. newInstance creates it with an empty argument bundle. onCreateView inflates the
 * layout, keeps its root for setRootView, and attaches a click listener to the local_record_i_see
 * image.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;

public class HintLocalRecordFragment extends BaseDialogFragment {

    private View mRootView;
    private ImageView localRecordISee;

    public HintLocalRecordFragment() {
    }

    public static HintLocalRecordFragment newInstance() {

        Bundle args = new Bundle();

        HintLocalRecordFragment fragment = new HintLocalRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setTheme() {
        // Supplies the fade animation style to BaseDialogFragment as this dialog's theme.
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView() {
        // Returns the root stored by onCreateView, so it is null until the view has been created.
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView =  inflater.inflate(R.layout.hint_fragment_local_record, container, false);

        localRecordISee = (ImageView) mRootView.findViewById(R.id.local_record_i_see);
        localRecordISee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
