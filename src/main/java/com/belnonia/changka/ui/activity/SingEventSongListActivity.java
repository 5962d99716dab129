/*
 * Shows the songs that can be sung for one singing event and opens the recording screen for the
 * song picked. The event arrives as a Parcelable extra. onCreate builds the title bar, the list
 * and the pull-to-refresh view, then asks the presenter for the songs by the event's activeId.
 * Pull-to-refresh repeats that request. Both callbacks clear isApiCalling, end the pull state and
 * set the no-data image from the adapter's size. On success the adapter's data is replaced with
 * the new songs.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.presenter.impl.SingEventSongListPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

public class SingEventSongListActivity extends BaseActivity implements SingEventSongView {

    /**
     * Shared by the starter method, which writes the event under this key, and onCreate, which
     * reads it back.
     */
    private static final String BUNDLE_DATA_KEY = "bundleDataKey";

    private LayoutInflater inflater;
    private View rootView;

    private ImageView noDataImg;

    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private TextView rightText;
    private Button leftButton;
    private Button rightButton;

    private RecyclerView recyclerView;
    private SpringView springView;

    //data
    private SingEventSongListPresenter presenter;
    private SingEventModel singEventModel;
    /**
     * Set by the first load and by pull-to-refresh and cleared by both callbacks, so a pull while
     * a request is in flight sends nothing.
     */
    private boolean isApiCalling = false;
    private BaseRecyclerAdapter singEventSongListAdapter;

    /**
     * Packs the event as a Parcelable into the Intent's extras and starts this screen from the
     * given activity. A null model is stored as is, and onCreate then loads nothing.
     */
    public static void startSingEventSongListActivity(Activity activity, SingEventModel singEventModel) {
        Intent intent = new Intent();
        intent.setClass(activity, SingEventSongListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_DATA_KEY, singEventModel);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get data
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // When the extras or the key are missing, singEventModel stays null. Then neither
                // the first load nor pull-to-refresh sends a request, and row taps do nothing,
                // because startRecording checks it too.
                singEventModel = bundle.getParcelable(BUNDLE_DATA_KEY);
            }
        }

        //create presenter
        presenter = new SingEventSongListPresenter(this);

        //===inflate view
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then set as the content view. Because of that, the later
        // findViewById calls on the activity itself reach the same tree as the rootView lookups.
        rootView = inflater.inflate(R.layout.activity_sing_event_select_work, null);
        setContentView(rootView);
        //===initiate view
        //default data pages
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

        //===提取title栏
        mTopBar = rootView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(ContextCompat.getColor(this, R.color.text_yellow));
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText(getResources().getText(R.string.sing_event_select_sing_song_title));
        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //结束━━━
        singEventSongListAdapter = new BaseRecyclerAdapter<MusicInfoModel>(null, R.layout.fragment_search_song_item, null, SingEventSongListActivity.this) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final MusicInfoModel model, final int position) {
                ImageView imageView = (ImageView) holder.findView(R.id.musicImg);
                // Appends a fixed query to the stored image address. For example, an imgUrl of
                // "a.png" becomes "a.png?imageView2/0/w/150/format/jpg".
                String imageUrl = String.format("%s%s%d%s%s", model.imgUrl, "?imageView2/0/w/", 150, "/format/", "jpg");
                ImageLoader.display(SingEventSongListActivity.this, imageUrl, R.mipmap.icon_geren_moren_shouye2, imageView, true, false);

                holder.setText(R.id.songNameText, model.name);
                holder.setText(R.id.singerNameText, model.sname);

                holder.setOnClick(R.id.singBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRecording(model);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRecording(model);
                    }
                });

            }

            // Does nothing unless both the tapped song and the event are present. The event's isMv
            // flag decides which recording types MainRecordActivity allows, and the mode is always
            // COMPETITION.
            private void startRecording(MusicInfoModel musicInfoModel) {
                if (musicInfoModel != null && singEventModel != null) {
                    MainRecordActivity.RecordTypeLimit recordTypeLimit;
                    // isMv can be null, and that case must be checked before unboxing. Null gives
                    // NO_LIMIT, true gives LIMIT_VIDEO and false gives LIMIT_AUDIO.
                    if (singEventModel.isMv == null) {
                        recordTypeLimit = MainRecordActivity.RecordTypeLimit.NO_LIMIT;
                    } else {
                        recordTypeLimit = singEventModel.isMv ? MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO : MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO;
                    }
                    MainRecordActivity.startMainRecordActivity(SingEventSongListActivity.this, musicInfoModel, MainRecordActivity.SingType.COMPETITION, recordTypeLimit, "", null);

                }
            }
        };
        //init recycler view
        recyclerView = (RecyclerView) findViewById(R.id.workRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new PositionItemDecoration());
        recyclerView.setAdapter(singEventSongListAdapter);
        //init spring view
        springView = (SpringView) findViewById(R.id.singEventSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        // The header is built from the shared default avatar and cover icon sets in ServerConfig.
        // No footer is set, and onLoadmore is empty, so the list loads a single page only.
        springView.setHeader(new MeituanHeader(SingEventSongListActivity.this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set only after the call. A result that arrives before that line
                // would leave the flag stuck at true.
                if (!isApiCalling && presenter != null && singEventModel != null) {
                    presenter.loadSingEventSongList(singEventModel.activeId);
                    isApiCalling = true;
                }
            }

            @Override
            public void onLoadmore() {
            }
        });
        //kick off service
        if (presenter != null && singEventModel != null) {
            presenter.loadSingEventSongList(singEventModel.activeId);
            isApiCalling = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Each field is released or nulled after the superclass teardown. The success callback and
        // setNoDataImgStatus both check for a null adapter, so a late result finds nothing to
        // update.
        super.onDestroy();
        //释放inflater
        inflater = null;
        //释放数据页面
        ViewUtils.releaseViews(rootView, noDataImg, mTopBar, titleTextView, leftText, rightText, leftButton, rightButton, springView, recyclerView);
        if (singEventSongListAdapter!= null) {
            singEventSongListAdapter.release();
        }
        singEventSongListAdapter = null;
        //结束presenter
        if (presenter != null) {
            // The presenter is detached before the field is dropped, so it is no longer tied to
            // this view.
            presenter.detachView();
        }
        presenter = null;

        singEventModel = null;
    }

    @Override
    public void getSingEventSongListSuccess(ArrayList<MusicInfoModel> musicInfoModelList) {
        // The flag is cleared and the pull state ended before the data check. Even when the
        // adapter is gone, the refresh view does not stay busy.
        isApiCalling = false;
        onFinishFreshAndLoad(springView);
        // Clear followed by add replaces the whole list with the server result rather than
        // appending, since this screen has no paging.
        if (singEventSongListAdapter != null && singEventSongListAdapter.getData() != null) {
            singEventSongListAdapter.getData().clear();
            singEventSongListAdapter.addData(musicInfoModelList);
            singEventSongListAdapter.notifyDataSetChanged();
            setNoDataImgStatus();
        }
    }

    @Override
    public void getSingEventSongListError(int errorCode, String message) {
        // On error the existing rows are kept. The no-data image appears only if the list was
        // already empty.
        isApiCalling = false;
        onFinishFreshAndLoad(springView);
        handErrorCode(rootView, errorCode, message);
        setNoDataImgStatus();
        DebugLog.debug("GET SING EVENT SONG LIST ERROR : " + message);

    }

    /**
     * The image shows only for an empty list and is hidden otherwise. It does nothing if the
     * adapter, its data or the image is missing.
     */
    private void setNoDataImgStatus() {
        if (singEventSongListAdapter != null && singEventSongListAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(singEventSongListAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    //===recycler view坐标
    private class PositionItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            final int itemPosition = parent.getChildAdapterPosition(view);
        }
    }
}
