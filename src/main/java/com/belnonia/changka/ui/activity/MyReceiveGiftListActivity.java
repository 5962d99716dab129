/*
 * Shows a paged list of gifts the user has received, asking ReceivedGiftPresenter for ten rows at
 * a time, with pull-to-refresh and load-more gestures on a SpringView. Each gesture moves
 * startIndex and requests that offset. The presenter answers through getReceiveGiftListSuccess or
 * getReceiveGiftListError, which append or replace adapter rows, undo the offset move when nothing
 * usable came back, and toggle the no-data image. isApiCalling and the two offset fields are
 * shared between the gesture handlers and these callbacks, so a request must finish before the
 * next gesture is taken. onDestroy detaches the presenter and releases the adapter.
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
import com.belnonia.changka.model.GiftMessageModel;
import com.belnonia.changka.presenter.impl.ReceivedGiftPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.MyReceiveGiftItem;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyReceiveGiftListActivity extends BaseActivity implements ReceiveGiftView {
    /**
     * Page size: every request asks for this many rows and the offset moves by this amount, so
     * offsets run 0, 10, 20.
     */
    private final int PAGE_OF_ITEM_COUNT = 10;
    private SimpleDateFormat simpleDateFormat;
    private SpringView springView;
    /**
     * Offset of the page last requested. A value of 0 means the list is being rebuilt from the
     * start, and both callbacks use that to choose between replacing and appending rows.
     */
    private int startIndex = 0;
    /**
     * Offset held just before the last refresh, so a failed refresh can return to it.
     */
    private int startIndexBeforeRefresh = 0;
    private BaseRecyclerAdapter mMyReceiveGiftListAdapter;
    private RecyclerView recyclerView;
    private ReceivedGiftPresenter presenter;
    private LayoutInflater inflater;
    private ImageView noDataImg;
    private View rootView;
    private View mTopBar;

    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;

    /**
     * Set when a refresh or load-more request goes out and cleared in both result callbacks. A
     * second gesture is ignored while one is pending. The first load in onCreate sets it too.
     */
    private boolean isApiCalling = false;

    /**
     * 打开当前的Activity
     *
     * @param context 要打开Activity的父Context
     */
    public static void startMyReceiveGiftListActivity(Activity context) {
        // The bundle stays empty because the screen needs no extras.
        Intent intent = new Intent();
        intent.setClass(context, MyReceiveGiftListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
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

        // Formats each row's createTime as a date plus hours and minutes. One instance serves
        // every row bound by the adapter.
        simpleDateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm");

        presenter = new ReceivedGiftPresenter(this);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_receive_gift_list, null);

        setContentView(rootView);

        mTopBar = rootView.findViewById(R.id.topBar);

        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(ContextCompat.getColor(this, R.color.text_yellow));
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText(getString(R.string.my_receive_gift_title));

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

        noDataImg = (ImageView) rootView.findViewById(R.id.iv_no_data);

        springView = (SpringView) rootView.findViewById(R.id.giftSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                //加载数据
                if (presenter != null && !isApiCalling) {
                    // Saved before the reset to 0 so getReceiveGiftListError can restore it: a
                    // refresh from offset 20 that fails puts startIndex back at 20.
                    startIndexBeforeRefresh = startIndex;
                    startIndex = 0;
                    presenter.loadReceivedGifts(startIndex, PAGE_OF_ITEM_COUNT);
                    isApiCalling = true;
                }
            }

            @Override
            public void onLoadmore() {
                //加载数据
                if (presenter != null && !isApiCalling) {
                    // Advances before the request, so 10 becomes 20. The callbacks roll it back
                    // one page when that page comes back empty or the call fails.
                    startIndex = startIndex + PAGE_OF_ITEM_COUNT;
                    presenter.loadReceivedGifts(startIndex, PAGE_OF_ITEM_COUNT);
                    isApiCalling = true;
                }
            }
        });

        mMyReceiveGiftListAdapter = new BaseRecyclerAdapter<GiftMessageModel>(MyReceiveGiftItem.class, -1, null, this) {
            @Override
            public void bindView(final SparseArrayViewHolder holder, final GiftMessageModel model, final int position) {

                ImageView avatarImage = ((MyReceiveGiftItem) holder.itemView).avatarImage;
                FreeTextView nameText = ((MyReceiveGiftItem) holder.itemView).nameText;
                FreeTextView secondaryText = ((MyReceiveGiftItem) holder.itemView).secondaryText;
                ImageView giftIcon = ((MyReceiveGiftItem) holder.itemView).giftIcon;
                FreeTextView giftCountText = ((MyReceiveGiftItem) holder.itemView).giftCountText;
                FreeTextView giftPriceText = ((MyReceiveGiftItem) holder.itemView).giftPriceText;
                FreeTextView giftNoteText = ((MyReceiveGiftItem) holder.itemView).giftNoteText;

                // Builds headpic followed by ?imageView2/0/w/350/format/jpg. The gift icon below
                // is built the same way with 250 and png.
                String imageUrl = String.format("%s%s%d%s%s", model.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
                ImageLoader.display(MyReceiveGiftListActivity.this, imageUrl, R.mipmap.icon_geren_moren_shouye2, avatarImage, true, false);

                nameText.setText(model.uname);
                secondaryText.setText(String.format("%s%s", MyReceiveGiftListActivity.this.getResources().getString(R.string.send_gift_to_title), model.mname));

                String giftUrl = String.format("%s%s%d%s%s", model.goodsImg, "?imageView2/0/w/", 250, "/format/", "png");
                ImageLoader.display(MyReceiveGiftListActivity.this, giftUrl, R.mipmap.icon_geren_moren_shouye2, giftIcon, true, false);

                // goodsName goes into giftCountText, and the count, prefixed with X, goes into
                // giftPriceText, so a count of 3 shows X3.
                giftCountText.setText(model.goodsName);

                giftPriceText.setText(String.format("%s%d", "X", model.count));
                // new Date treats createTime as milliseconds since the epoch.
                Date giftDataTime = new Date(model.createTime);
                giftNoteText.setText(simpleDateFormat.format(giftDataTime));
            }
        };

        recyclerView = (RecyclerView) rootView.findViewById(R.id.giftRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyReceiveGiftItemDecoration());
        recyclerView.setAdapter(mMyReceiveGiftListAdapter);

        // First page at offset 0.
        if (presenter != null) {
            presenter.loadReceivedGifts(startIndex, PAGE_OF_ITEM_COUNT);
            // Sets the flag so that a pull gesture made before this first answer arrives is
            // ignored.
            isApiCalling = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inflater = null;

        ViewUtils.recycleViews(rootView, mTopBar, titleTextView, leftText, leftButton, noDataImg, springView, recyclerView);

        // The presenter is detached and the adapter released, then both are nulled. If a result
        // still reaches this view afterwards, the adapter null checks in the callbacks skip the
        // list work.
        if (presenter != null) {
            presenter.detachView();
        }

        presenter = null;

        if (mMyReceiveGiftListAdapter != null) {
            mMyReceiveGiftListAdapter.release();
        }

        mMyReceiveGiftListAdapter = null;
    }

    @Override
    public void getReceiveGiftListSuccess(ArrayList<GiftMessageModel> model) {
        // The flag is cleared and the spring animation ended before any other step, so a new
        // gesture is accepted whatever the result.
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }

        // On an empty result at offset 0 (a refresh or the first load) the old rows are cleared.
        // At a later offset it steps back one page, so the next load-more asks for the
        // same offset again (20 becomes 10, and the next load-more requests 20).
        if (model == null || model.size() == 0) {
            if (startIndex == 0) {
                if (mMyReceiveGiftListAdapter != null && mMyReceiveGiftListAdapter.getData() != null) {
                    mMyReceiveGiftListAdapter.getData().clear();
                    mMyReceiveGiftListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                startIndex -= PAGE_OF_ITEM_COUNT;
                setNoDataImgStatus();
            }
            return;
        }

        if (mMyReceiveGiftListAdapter != null && mMyReceiveGiftListAdapter.getData() != null) {
            // Offset 0 means a refresh or the first load, so the new page replaces the old rows
            // instead of following them. A page at a later offset is appended after the rows
            // already shown.
            if (startIndex == 0) {
                mMyReceiveGiftListAdapter.getData().clear();
            }

            mMyReceiveGiftListAdapter.addData(model);
            mMyReceiveGiftListAdapter.notifyDataSetChanged();

            setNoDataImgStatus();
        }
    }

    @Override
    public void getReceiveGiftListError(int errorCode, String errorMessage) {
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }

        // A positive offset means a load-more failed, so it steps back one page, for example from
        // 20 to 10. Offset 0 means a refresh or the first load failed, so it returns to the offset
        // saved before that request, which is 0 for the first load.
        if (startIndex > 0) {
            startIndex -= PAGE_OF_ITEM_COUNT;
        } else {
            startIndex = startIndexBeforeRefresh;
        }

        // Rows already loaded are left in place, so the no-data image appears only if nothing was
        // shown before the failure.
        setNoDataImgStatus();

        DebugLog.debug("GET RECEIVE GIFT LIST ERROR : " + errorMessage);
        handErrorCode(rootView, errorCode, errorMessage);
    }

    /**
     * Shows the no-data image exactly when the adapter holds zero rows and hides it otherwise.
     * Does nothing if the adapter, its data or the image is missing.
     */
    private void setNoDataImgStatus() {
        if (mMyReceiveGiftListAdapter != null && mMyReceiveGiftListAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(mMyReceiveGiftListAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Spaces the rows: dimens_4 on the left and right of every row, dimens_2 below every row, and
     * dimens_2 above each row except the first, which gets dimens_4 on top.
     */
    private class MyReceiveGiftItemDecoration extends RecyclerView.ItemDecoration {

        public MyReceiveGiftItemDecoration() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            } else {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }

            outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
        }
    }
}
