/*
 * Shows one of three paged ranking lists (hot singers, popularity or wealth) in a two-column grid,
 * with the list type taken from the launching Intent. onCreate builds an adapter for that type,
 * wires SpringView pull-to-refresh and load-more to presenter requests, and asks for the first
 * page at once. The presenter answers through the HotSingerView callbacks below, which append
 * rows, undo the page offset when a page comes back empty or fails, and show or hide the no-data
 * image. mStartIndex and isCallApi are shared by the listeners and those callbacks: each request
 * sets isCallApi, each of the four callbacks clears it, and refresh and load-more do nothing while
 * it is set.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.presenter.impl.RankPresenterImpl;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.SearchSongFragment;
import com.belnonia.changka.ui.item.HeroRankMoreItem;
import com.belnonia.changka.ui.item.TopHeroRankItem;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class HeroRankMoreActivity extends BaseActivity implements HotSingerView {

    /**
     * Extras key under which startActivity stores the ListType and onCreate reads it back, so both
     * sides must use this same constant.
     */
    private final static String BUNDLE_KEY_ITEM_TYPE = "BUNDLE_KEY_ITEM_TYPE";

    public enum ListType {SINGER_LIST, POPULAR_LIST, RICH_LIST}

    /**
     * Sort ids passed to loadRichOrPopularList; the same request method serves both the popularity
     * list and the rich list, and only this id tells them apart.
     */
    private static final int SORT_ID_POPULAR = 1;
    private static final int SORT_ID_RICH = 2;

    private View rootView;
    private View topBar;
    private Button btnLeft;
    private TextView leftText;
    private TextView tvTitle;
    private SpringView springView;
    private RecyclerView recyclerView;
    private ImageView ivNoData;
    private BaseRecyclerAdapter heroRankMoreAdapter;

    private RankPresenterImpl heroRankMorePresenter;
    private ListType listType;

    /**
     * Offset of the page most recently requested. Load-more raises it by PAGE_OF_ITEM_COUNT before
     * asking, refresh resets it to 0, and the callbacks lower it again when a later page is empty
     * or fails.
     */
    private int mStartIndex = 0;
    /**
     * True while a request is outstanding; it keeps a pull gesture from sending a second,
     * overlapping request.
     */
    private boolean isCallApi;
    private final int PAGE_OF_ITEM_COUNT = 10;

    /**
     * Puts listType into the extras under BUNDLE_KEY_ITEM_TYPE and starts cls; this activity's
     * onCreate reads the value back under the same key.
     */
    public static void startActivity(Activity activity, Class<?> cls, ListType listType) {
        Intent intent = new Intent(activity, cls);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_ITEM_TYPE, listType);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hero_rank_more);

        heroRankMorePresenter = new RankPresenterImpl(this);

        // Reads the list type that startActivity stored; the adapter, the title, the refresh and
        // load-more requests and the first request all switch on it.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle)
                listType = (ListType) bundle.getSerializable(BUNDLE_KEY_ITEM_TYPE);
        }

        rootView = findViewById(R.id.rootView);
        topBar = findViewById(R.id.topBar);
        btnLeft = (Button) topBar.findViewById(R.id.leftBtn);
        leftText = (TextView) topBar.findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        tvTitle = (TextView) topBar.findViewById(R.id.titleText);
        springView = (SpringView) findViewById(R.id.rank_more_springView);
        recyclerView = (RecyclerView) findViewById(R.id.rank_more_recyclerview);
        ivNoData = (ImageView) findViewById(R.id.noDataImg);

        btnLeft.setTextColor(getResources().getColor(R.color.text_yellow));
        tvTitle.setTextColor(getResources().getColor(R.color.text_yellow));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setText(getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));

        // Each case builds a BaseRecyclerAdapter of HeroRankMoreItem cells whose bindView fills
        // the count text, the name and the avatar from the row model and sets a click action for
        // that row.
        switch (listType) {
            case SINGER_LIST:
                // Singer rows show the sing count, the singer's name and image; a tap opens
                // SearchSongFragment as a dialog for that singer's sid.
                heroRankMoreAdapter = new BaseRecyclerAdapter<HotSingerData>(HeroRankMoreItem.class, -1, null, this) {
                    @Override
                    public void bindView(SparseArrayViewHolder holder, HotSingerData data, int position) {
                        ImageView ivAvatar = ((HeroRankMoreItem) holder.itemView).coverImage;
                        FreeTextView ivName = ((HeroRankMoreItem) holder.itemView).subtitleText;
                        ((HeroRankMoreItem) holder.itemView).titleText.setText
                                (HeroRankMoreActivity.this.getString(R.string.rank_more_sing_count, data.singCount));
                        ivName.setText(data.name);

                        ImageLoader.display(HeroRankMoreActivity.this, data.image,
                                R.mipmap.icon_geren_moren_shouye2, ivAvatar, true, false);
                        // Copied into a final local so the anonymous click listener can capture
                        // this row's data.
                        final HotSingerData item = data;
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchSongFragment.newInstance(String.valueOf(item.sid), 0, 0, "", false, -1)
                                        .show(getSupportFragmentManager(), "dialog");
                            }
                        });
                    }
                };
                break;
            case POPULAR_LIST:
                // Popularity rows show the fan count, user name and head picture; a tap opens that
                // user's profile.
                heroRankMoreAdapter = new BaseRecyclerAdapter<RichOrPopularModel>(HeroRankMoreItem.class, -1, null, this) {
                    @Override
                    public void bindView(SparseArrayViewHolder holder, RichOrPopularModel data, int position) {
                        ImageView ivAvatar = ((HeroRankMoreItem) holder.itemView).coverImage;
                        FreeTextView ivName = ((HeroRankMoreItem) holder.itemView).subtitleText;
                        ((HeroRankMoreItem) holder.itemView).titleText.setText
                                (HeroRankMoreActivity.this.getString(R.string.rank_more_fans_count, data.fansCount));
                        ivName.setText(data.uname);

                        ImageLoader.display(HeroRankMoreActivity.this, data.headpic,
                                R.mipmap.icon_geren_moren_shouye2, ivAvatar, true, false);

                        final RichOrPopularModel user = data;
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FriendProfileActivity.startFriendProfileActivity(HeroRankMoreActivity.this,
                                        String.valueOf(user.uid), user.uname, user.headpic, user.sex, null);
                            }
                        });
                    }
                };
                break;
            case RICH_LIST:
                // Rich rows bind like popularity rows, but the count line shows the ticket total
                // instead of fans.
                heroRankMoreAdapter = new BaseRecyclerAdapter<RichOrPopularModel>(HeroRankMoreItem.class, -1, null, this) {
                    @Override
                    public void bindView(SparseArrayViewHolder holder, RichOrPopularModel data, int position) {
                        ImageView ivAvatar = ((HeroRankMoreItem) holder.itemView).coverImage;
                        FreeTextView ivName = ((HeroRankMoreItem) holder.itemView).subtitleText;
                        ((HeroRankMoreItem) holder.itemView).titleText.setText
                                (HeroRankMoreActivity.this.getString(R.string.rank_more_ticket_count, data.ticket));
                        ivName.setText(data.uname);

                        ImageLoader.display(HeroRankMoreActivity.this, data.headpic,
                                R.mipmap.icon_geren_moren_shouye2, ivAvatar, true, false);

                        final RichOrPopularModel user = data;
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FriendProfileActivity.startFriendProfileActivity(HeroRankMoreActivity.this,
                                        String.valueOf(user.uid), user.uname, user.headpic, user.sex, null);
                            }
                        });
                    }
                };
                break;
        }

        // Two columns; SpacingItemDecoration assumes this column count when it picks left or right
        // margins by position parity.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dimens_4)));
        if (null != heroRankMoreAdapter)
            recyclerView.setAdapter(heroRankMoreAdapter);

        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this,
                ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh runs only when no request is outstanding: it empties the list, resets
                // the offset to 0 and asks again for the first page of the current type.
                if (!isCallApi && null != heroRankMoreAdapter && null != listType) {
                    List mList = heroRankMoreAdapter.getData();
                    if (null != mList) {
                        // The callbacks append with addData, so the old rows must be cleared and
                        // the view notified first, or the new first page would follow the stale
                        // rows.
                        heroRankMoreAdapter.getData().clear();
                        heroRankMoreAdapter.notifyDataSetChanged();
                    }

                    mStartIndex = 0;

                    if (null != heroRankMorePresenter && null != listType) {
                        switch (listType) {
                            case SINGER_LIST:
                                heroRankMorePresenter.loadHotSingerList(mStartIndex, PAGE_OF_ITEM_COUNT);
                                break;
                            case POPULAR_LIST:
                                heroRankMorePresenter.loadRichOrPopularList(SORT_ID_POPULAR, mStartIndex, PAGE_OF_ITEM_COUNT);
                                break;
                            case RICH_LIST:
                                heroRankMorePresenter.loadRichOrPopularList(SORT_ID_RICH, mStartIndex, PAGE_OF_ITEM_COUNT);
                                break;
                        }
                        // Set only after a request has been sent, so a missing presenter never
                        // leaves the flag stuck and blocking later pulls.
                        isCallApi = true;
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (!isCallApi) {
                    // The offset moves forward before the request. For example, after the first
                    // page (offset 0) load-more asks for offset 10, count 10; if that page is
                    // empty or fails, the callbacks subtract 10 so the next load-more asks for
                    // offset 10 again.
                    mStartIndex += PAGE_OF_ITEM_COUNT;

                    if (null != heroRankMorePresenter && null != listType) {
                        switch (listType) {
                            case SINGER_LIST:
                                heroRankMorePresenter.loadHotSingerList(mStartIndex, PAGE_OF_ITEM_COUNT);
                                break;
                            case POPULAR_LIST:
                                heroRankMorePresenter.loadRichOrPopularList(SORT_ID_POPULAR, mStartIndex, PAGE_OF_ITEM_COUNT);
                                break;
                            case RICH_LIST:
                                heroRankMorePresenter.loadRichOrPopularList(SORT_ID_RICH, mStartIndex, PAGE_OF_ITEM_COUNT);
                                break;
                        }
                        isCallApi = true;
                    }
                }
            }
        });

        heroRankMoreAdapter.notifyDataSetChanged();

        // First load: sets the title for the type and requests the page at offset 0, marking a
        // request as outstanding so a pull before the reply is ignored.
        if (null != listType && null != heroRankMorePresenter) {
            switch (listType) {
                case SINGER_LIST:
                    tvTitle.setText(getString(R.string.rank_more_singer_title));
                    if (null != heroRankMorePresenter)
                        heroRankMorePresenter.loadHotSingerList(mStartIndex, PAGE_OF_ITEM_COUNT);
                    break;
                case POPULAR_LIST:
                    tvTitle.setText(getString(R.string.rank_more_popular_title));
                    if (null != heroRankMorePresenter)
                        heroRankMorePresenter.loadRichOrPopularList(SORT_ID_POPULAR, mStartIndex, PAGE_OF_ITEM_COUNT);
                    break;
                case RICH_LIST:
                    tvTitle.setText(getString(R.string.rank_more_rich_title));
                    if (null != heroRankMorePresenter)
                        heroRankMorePresenter.loadRichOrPopularList(SORT_ID_RICH, mStartIndex, PAGE_OF_ITEM_COUNT);
                    break;
            }
            isCallApi = true;
        }

        // The back button's clicks arrive as an RxBinding stream; each one finishes the activity,
        // and errors and completion are ignored.
        com.jakewharton.rxbinding.view.RxView.clicks(btnLeft).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {
                onBackClicked(aVoid);
            }

            private void onBackClicked(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter's subscriptions are cleared and the field nulled; the pull listeners check
        // this field for null before they send a request.
        if (null != heroRankMorePresenter) {
            heroRankMorePresenter.clearSubscriptions();
            heroRankMorePresenter = null;
        }

        if (null != heroRankMoreAdapter) {
            heroRankMoreAdapter.release();
            heroRankMoreAdapter = null;
        }

        ViewUtils.recycleViews(rootView, topBar, springView, recyclerView, ivNoData, btnLeft, tvTitle);
    }

    /**
     * Sets item margins so that the outer edges of the grid get the full spacing and each gap
     * between two cells also adds up to the full spacing. With spacing 8, a left cell gets left 8
     * and right 4, a right cell gets left 4 and right 8, so the middle gap is 4 + 4 = 8.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            // Even adapter positions are the left column of the two-column grid.
            // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, and -1 %
            // 2 is -1 in Java, so such a view matches neither branch and keeps the left and right
            // set by super.
            if (position % 2 == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else if (position % 2 == 1) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }

            // The first two positions form the top row and get the full top margin. The cells of
            // the last row get the full bottom margin. All other cells get half above and half below, which
            // adds up to the full spacing between rows.
            if (position == 0 || position == 1) {
                outRect.top = spacing;
                outRect.bottom = spacing / 2;
            } else if (position >= heroRankMoreAdapter.getData().size() - (heroRankMoreAdapter.getData().size() % 2 == 0 ? 2 : 1)) {
                outRect.top = spacing / 2;
                outRect.bottom = spacing;
            } else {
                outRect.top = spacing / 2;
                outRect.bottom = spacing / 2;
            }
        }
    }

    /**
     * Stops the SpringView animation, then appends a non-empty page. An empty page at offset 0
     * leaves the list as it is, while an empty later page undoes the load-more step.
     */
    @Override
    public void getRichOrPopularityUserListSucess(TopHeroRankItem.ItemType itemType, ArrayList<RichOrPopularModel> dataList) {
        if (null != springView)
            springView.onFinishFreshAndLoad();

        if (null != dataList && dataList.size() != 0) {
            if (null != heroRankMoreAdapter && null != heroRankMoreAdapter.getData()) {
                heroRankMoreAdapter.addData(dataList);
                heroRankMoreAdapter.notifyDataSetChanged();
            }
            setNoDataImgStatus();
            isCallApi = false;
        } else {
            if (mStartIndex == 0) {
                setNoDataImgStatus();
                isCallApi = false;
            } else {
                // For example, an empty page at offset 20 takes the offset back to 10, so the next
                // load-more asks for offset 20 again.
                mStartIndex -= PAGE_OF_ITEM_COUNT;
                setNoDataImgStatus();
                isCallApi = false;
            }
        }
    }

    @Override
    public void getRichOrPopularityUserListError(TopHeroRankItem.ItemType itemType, int errorCode, String errorMsg) {
        if (null != springView)
            springView.onFinishFreshAndLoad();

        if (mStartIndex > 0)
            mStartIndex -= PAGE_OF_ITEM_COUNT;
        else
            mStartIndex = 0;

        // The no-data image is updated only when the failed page was the first one; a failed later
        // page leaves the rows already loaded on screen.
        if (mStartIndex == 0)
            setNoDataImgStatus();

        handErrorCode(rootView, errorCode, errorMsg);
        isCallApi = false;
    }

    @Override
    public void getHotSingerListSucess(ArrayList<HotSingerData> dataList) {
        if (null != springView)
            springView.onFinishFreshAndLoad();

        if (null != dataList && dataList.size() != 0) {
            if (null != heroRankMoreAdapter && null != heroRankMoreAdapter.getData()) {
                heroRankMoreAdapter.addData(dataList);
                heroRankMoreAdapter.notifyDataSetChanged();
            }
            setNoDataImgStatus();
            isCallApi = false;
        } else {
            if (mStartIndex == 0) {
                setNoDataImgStatus();
                isCallApi = false;
            } else {
                mStartIndex -= PAGE_OF_ITEM_COUNT;
                setNoDataImgStatus();
                isCallApi = false;
            }
        }
    }

    @Override
    public void getHotSingerListError(int errorCode, String errorMsg) {
        if (null != springView)
            springView.onFinishFreshAndLoad();

        if (mStartIndex > 0)
            mStartIndex -= PAGE_OF_ITEM_COUNT;
        else
            mStartIndex = 0;

        if (mStartIndex == 0)
            setNoDataImgStatus();

        handErrorCode(rootView, errorCode, errorMsg);
        isCallApi = false;
    }

    /**
     * Shows the no-data image only when the adapter holds zero rows and hides it otherwise; it
     * does nothing if the adapter, its list or the image view is missing.
     */
    private void setNoDataImgStatus() {
        if (null != heroRankMoreAdapter && null != heroRankMoreAdapter.getData()) {
            if (null != ivNoData) {
                ivNoData.setVisibility(heroRankMoreAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

}
