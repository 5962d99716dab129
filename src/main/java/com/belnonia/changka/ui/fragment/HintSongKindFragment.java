/*
 * Shows a one-screen hint dialog with a fade animation style. onCreateView inflates the hint
 * layout, stores the root in mRootView for the base class's setRootView, and attaches an empty
 * click handler to the acknowledge image. newInstance gives the fragment an empty argument bundle,
 * so onCreate sees arguments but reads nothing from them.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;

public class HintSongKindFragment extends BaseDialogFragment
{
    private View mRootView;
    private ImageView songKindISee;

    public static HintSongKindFragment newInstance()
    {
        HintSongKindFragment fragment = new HintSongKindFragment();
        Bundle               args     = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setTheme()
    {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView()
    {
        // Null before onCreateView, since only that method assigns mRootView.
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.hint_fragment_song_kind, container, false);

        songKindISee = (ImageView) mRootView.findViewById(R.id.song_kind_i_see);
        // Registering a listener makes the image clickable, so taps stop at it even though the
        // handler does nothing.
        songKindISee.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 点击不做处理
            }
        });
        return mRootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
