/*
 * Shows a paged list of comment notifications inside a pull-to-refresh container and keeps the
 * list, the request offset and the empty-state image in step with presenter callbacks. Pulling
 * down resets the offset to zero and pulling up advances it by one page, and each asks the
 * presenter for that page. The presenter answers through getCommentMessageListSuccess or
 * getCommentMessageListError, which replace or append rows, roll the offset back when a later page
 * is empty or fails, and re-evaluate the empty-state image. The isApiCall flag keeps the spring
 * gestures from starting a second request while one is pending, and onDestroyView nulls the
 * adapter and presenter, which is why later callbacks and gestures check them for null.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.CommentMessageModel;
import com.belnonia.changka.presenter.PagedPresenter;
import com.belnonia.changka.presenter.impl.CommentMessagePresenterImpl;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.NotifyMessageItem;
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

public class NotifyMessageContentFragment extends BaseFragment implements CommentMessageView {

    /**
     * Page size and offset step: offsets run 0, 10, 20 and so on, each request asking for this
     * many rows.
     */
    private static final int PAGE_ITEM_COUNT = 10;
    private static final String BUNDLE_IS_MY_FOLLOW_KEY = "bundleFollowKey";

    private View rootView;
    private SpringView springView;
    private RecyclerView contentRecyclerView;
    private BaseRecyclerAdapter notifyMessageAdapter;
    private ImageView noDataImg;
    private PagedPresenter presenter;

    /**
     * Read from the fragment arguments in onCreate and passed unchanged to every loadPage call, so
     * one instance only ever shows one of the two lists.
     */
    private boolean isMyFollow = false;
    /**
     * True while a request started from the spring listener is outstanding; both callbacks clear
     * it, so a refresh or load-more gesture in that window is ignored.
     */
    private boolean isApiCall = false;
    /**
     * Offset of the last page requested; a success with offset zero means the rows are replaced
     * rather than appended.
     */
    private int startIndex = 0;
    private SimpleDateFormat format;

    public NotifyMessageContentFragment() {
    }

    /**
     * Passing the flag through the arguments bundle lets Android restore it when it recreates the
     * fragment, which a constructor parameter would not.
     */
    public static NotifyMessageContentFragment newInstance(final boolean isMyFollow) {
        NotifyMessageContentFragment fragment = new NotifyMessageContentFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_IS_MY_FOLLOW_KEY, isMyFollow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setRootView() {
        // Returns null until onCreateView has run.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the flag keeps its default of false.
            isMyFollow = bundle.getBoolean(BUNDLE_IS_MY_FOLLOW_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built here so bindView can reuse one formatter; the pattern yields a date and a 24-hour
        // time down to minutes.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        presenter = new CommentMessagePresenterImpl(this);

        rootView = inflater.inflate(R.layout.fragment_notify_message, container, false);
        springView = (SpringView) rootView.findViewById(R.id.messageSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (!isApiCall) {

                    // A refresh always restarts at offset zero, so the success callback will clear
                    // the old rows before adding the new page.
                    startIndex = 0;
                    if (presenter != null) {
                        presenter.loadPage(isMyFollow, startIndex, PAGE_ITEM_COUNT);
                        isApiCall = true;
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (!isApiCall) {

                    // Advanced before the request so the success and error callbacks can see which
                    // page was asked for; with offset 10 a load-more asks for offset 20.
                    startIndex += PAGE_ITEM_COUNT;
                    if (presenter != null) {
                        presenter.loadPage(isMyFollow, startIndex, PAGE_ITEM_COUNT);
                        isApiCall = true;
                    }
                }
            }
        });

        notifyMessageAdapter = new BaseRecyclerAdapter<CommentMessageModel>(NotifyMessageItem.class, -1, null, getActivity()) {
            @Override
            public void bindView(SparseArrayViewHolder holder, CommentMessageModel temp, final int position) {

                ImageView avatarImage = ((NotifyMessageItem) holder.itemView).avatarImage;
                FreeTextView titleText = ((NotifyMessageItem) holder.itemView).titleText;
                FreeTextView contentText = ((NotifyMessageItem) holder.itemView).contentText;
                FreeTextView dateText = ((NotifyMessageItem) holder.itemView).dateText;
                FreeTextView badgeText = ((NotifyMessageItem) holder.itemView).badgeText;

                final CommentMessageModel model = temp;
                // createTime is taken as milliseconds since the epoch, which is what the Date
                // constructor expects.
                Date date = new Date(model.createTime);
                String commentCreateTime = format.format(date);

                // Appends the fixed suffix ?imageView2/0/w/250/format/jpg to the picture address;
                // if headpic is null the URL starts with the text null.
                final String avatarUrl = String.format("%s%s%d%s%s", model.headpic, "?imageView2/0/w/", 250, "/format/", "jpg");
                ImageLoader.display(getActivity(), avatarUrl, R.mipmap.icon_geren_moren_shouye2, avatarImage, false, false);

                titleText.setText(model.uname);
                contentText.setText(model.mname);
                dateText.setText(model.content);
                badgeText.setText(commentCreateTime);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                    }
                });
            }
        };

        contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.messageRecyclerView);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        contentRecyclerView.addItemDecoration(new SpacesItemDecoration());
        contentRecyclerView.setAdapter(notifyMessageAdapter);
        noDataImg = (ImageView) rootView.findViewById(R.id.iv_no_data);
        // The first page is requested here without setting isApiCall, so this call does not block
        // a pull gesture made before it returns.
        if (presenter != null) {
            presenter.loadPage(isMyFollow, startIndex, PAGE_ITEM_COUNT);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views are released before the adapter and presenter, and all three references are then
        // nulled so late presenter callbacks find nothing to update.
        ViewUtils.releaseViews(rootView, contentRecyclerView, springView, noDataImg);

        if (notifyMessageAdapter != null) {
            notifyMessageAdapter.release();
        }
        notifyMessageAdapter = null;

        if (presenter != null) {
            presenter.release();
        }
        presenter = null;
    }

    @Override
    public void getCommentMessageListSuccess(final ArrayList<CommentMessageModel> contentList) {
        isApiCall = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }

        if (contentList == null || contentList.isEmpty()) {

            // An empty first page clears the rows and updates the empty-state image.
            if (startIndex == 0) {
                if (notifyMessageAdapter != null && notifyMessageAdapter.getData() != null) {
                    notifyMessageAdapter.getData().clear();
                    notifyMessageAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                // Steps back past the empty page: after two load-mores the offset is 20, an empty
                // reply sets it to 10, and the next load-more asks for 20 again.
                startIndex -= PAGE_ITEM_COUNT;
                setNoDataImgStatus();
            }
            return;
        }

        // Skipped after onDestroyView, when the adapter is null; the offset has still been updated
        // above.
        if (notifyMessageAdapter != null && notifyMessageAdapter.getData() != null) {
            if (startIndex == 0) {
                // A refresh or first load replaces the list; any later page is appended below the
                // existing rows.
                notifyMessageAdapter.getData().clear();
            }

            notifyMessageAdapter.addData(contentList);
            notifyMessageAdapter.notifyDataSetChanged();
        }
        setNoDataImgStatus();
    }

    @Override
    public void getCommentMessageListError(final int errorCode, final String errorMessage) {
        handErrorCode(errorCode, errorMessage);
        DebugLog.debug("GET COMMENT MESSAGE LIST ERROR : " + errorMessage);
        isApiCall = false;
        // A failed later page steps the offset back so the next load-more asks for it again.
        if (startIndex > 0) {
            startIndex -= PAGE_ITEM_COUNT;
        }
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        setNoDataImgStatus();
    }

    /**
     * Shows the empty-state image only when the adapter holds zero rows, whatever the last reply
     * was, and does nothing once the adapter or image is gone.
     */
    private void setNoDataImgStatus() {
        if (notifyMessageAdapter != null && notifyMessageAdapter.getData() != null) {
            if (noDataImg != null) {
                noDataImg.setVisibility(notifyMessageAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Spaces rows: the first row gets the larger top offset and every other row the smaller one,
     * so adjacent rows are separated by two dimens_2 offsets, one from each side.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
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
