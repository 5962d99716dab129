/*
 * Shows a one-screen hint dialog with a fade animation style. onCreateView inflates the hint
 * layout and keeps the root in mRootView, which the base class reads back through setRootView. It
 * also makes the acknowledge image respond to taps. newInstance attaches an empty argument bundle,
 * so the null check in onCreate finds arguments but nothing is read from them.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;

public class HintRecordSongFragment extends BaseDialogFragment
{
    private View mRootView;
    private ImageView recordSongISee;

    public static HintRecordSongFragment newInstance()
    {
        HintRecordSongFragment fragment = new HintRecordSongFragment();
        Bundle                 args     = new Bundle();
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
        // Returns null until onCreateView has run, because mRootView is assigned only there.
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
        mRootView = inflater.inflate(R.layout.hint_fragment_record_song, container, false);

        recordSongISee = (ImageView) mRootView.findViewById(R.id.record_song_i_see);
        // Setting a listener makes the image clickable, so taps are consumed by it; the handler
        // body is empty and the dialog stays open.
        recordSongISee.setOnClickListener(new View.OnClickListener()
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
