/*
 * Shows a paged, pull-to-refresh list of system notifications in a full-screen dialog and lets the
 * user delete single entries. The fragment asks SystemMessagePresenter for pages and gets results
 * back through the SystemMessageCallback methods, which fill the adapter's list and toggle the
 * empty-state image. Paging state is an offset plus a query point returned with each page. Refresh
 * resets both, load-more advances the offset before its request, and an empty or failed page rolls
 * the offset back. Each delete is matched to its row through an integer token held in
 * pendingDeletes until the success callback arrives.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.NotificationModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.presenter.impl.SystemMessagePresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ToastUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SystemMessageFragment extends BaseDialogFragment implements SystemMessageCallback {
    public static final String TAG = "SystemMessageFragment";

    private View rootView;
    private View topBarView;
    private ImageView noDataImg;
    private SpringView springView;
    private RecyclerView messageRecyclerView;
    private BaseRecyclerAdapter systemMessageAdapter;
    private Button btnLeft;
    private TextView tvLeft, tvTitle;
    private SystemMessagePresenter systemMessagePresenter;
    private SimpleDateFormat simpleDateFormat;

    /**
     * Null on the first request and after a refresh; otherwise it holds the queryPoint of the last
     * successful page, which is sent with every later load-more.
     */
    private Long mQueryPoint = null;
    /**
     * Offset of the page being requested, always a multiple of PAGE_OF_ITEM_COUNT (0, 10, 20 and
     * so on), since it is only reset to 0 or moved by whole pages.
     */
    private int startIndex = 0;
    private int PAGE_OF_ITEM_COUNT = 10;
    /**
     * Rows whose delete request is in flight, keyed by the token passed to the presenter; an entry
     * is removed only when the matching success callback arrives.
     */
    private final Map<Integer, NotificationModel> pendingDeletes = new HashMap<>();
    /**
     * Each delete click takes the current value and increments it, so two taps on the same row
     * give two distinct tokens that map to the same model.
     */
    private int nextDeleteToken = 0;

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
        // The presenter is created first because the initial load at the end of this method uses
        // it.
        systemMessagePresenter = new SystemMessagePresenter(this);
        rootView = inflater.inflate(R.layout.fragment_system_message, container, false);
        noDataImg = (ImageView)rootView.findViewById(R.id.iv_no_data);
        topBarView = rootView.findViewById(R.id.topBar);
        tvLeft = (TextView) topBarView.findViewById(R.id.leftText);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setTypeface(Typeface.DEFAULT_BOLD);
        tvLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.text_yellow));
        tvLeft.setText(getString(R.string.back));
        tvTitle = (TextView) topBarView.findViewById(R.id.titleText);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_yellow));
        tvTitle.setText(getString(R.string.my_message_system_message));
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        btnLeft = (Button) topBarView.findViewById(R.id.leftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        springView = (SpringView) rootView.findViewById(R.id.system_msg_springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(getContext(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(getContext(), ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Clearing both the query point and the offset makes the next successful page
                // replace the whole list instead of being appended.
                mQueryPoint = null;
                startIndex = 0;
                // The presenter is nulled in onDestroyView, so it is re-created here on demand.
                if (null == systemMessagePresenter) {
                    systemMessagePresenter = new SystemMessagePresenter(SystemMessageFragment.this);
                }
                systemMessagePresenter.loadSystemMessages(mQueryPoint, startIndex, PAGE_OF_ITEM_COUNT);
            }

            @Override
            public void onLoadmore() {
                // The offset moves forward before the request, for example from 10 to 20; the
                // success or error callback steps it back to 10 if that page brings nothing.
                startIndex += PAGE_OF_ITEM_COUNT;
                if (null == systemMessagePresenter) {
                    systemMessagePresenter = new SystemMessagePresenter(SystemMessageFragment.this);
                }
                systemMessagePresenter.loadSystemMessages(mQueryPoint, startIndex, PAGE_OF_ITEM_COUNT);
            }

        });
        messageRecyclerView = (RecyclerView) rootView.findViewById(R.id.system_msg_recyclerview);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        systemMessageAdapter = new BaseRecyclerAdapter<NotificationModel>(null, R.layout.item_system_message, null, getActivity()) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final NotificationModel model, final int position) {
                // Each row shows the message text and its creation time as formatted by
                // getDateTimeString.
                holder.itemView.setBackgroundColor(SystemMessageFragment.this.getResources().getColor(R.color.changka_black));
                holder.setText(R.id.tv_system_message, model.content);
                holder.setText(R.id.tv_date_time, getDateTimeString(model.createTime));
                holder.findView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != systemMessagePresenter) {
                            // The token comes back in deletedSystemMessageSuccess and
                            // selects the row to remove.
                            int token = nextDeleteToken++;
                            // The model is stored before the request goes out, so the success
                            // callback can find the row even if positions have shifted in the
                            // meantime.
                            pendingDeletes.put(token, model);
                            systemMessagePresenter.deleteSystemMessage(model.notifyId, token);
                        }
                    }
                });
            }
        };
        messageRecyclerView.setAdapter(systemMessageAdapter);
        // Initial load: the first page, with a null query point and offset 0.
        systemMessagePresenter.loadSystemMessages(mQueryPoint, startIndex, PAGE_OF_ITEM_COUNT);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtils.releaseViews(rootView,
                topBarView,
                springView,
                messageRecyclerView,
                btnLeft,
                tvTitle, tvLeft);
        // Presenter subscriptions are cleared, and then the presenter and adapter are dropped; the
        // callbacks below check for a null adapter, and refresh or load-more re-create the
        // presenter if they run.
        if (null != systemMessagePresenter) {
            systemMessagePresenter.clearSubscriptions();
        }
        systemMessagePresenter = null;
        if (null != systemMessageAdapter) {
            systemMessageAdapter.release();
        }
        systemMessageAdapter = null;
        simpleDateFormat = null;
    }

    @Override
    public void getSystemMessageSuccess(PageModel<NotificationModel> pageModel) {
        if (null != springView) {
            springView.onFinishFreshAndLoad();
        }
        // The query point is taken from every successful response, empty or not, so the next
        // load-more continues from it.
        mQueryPoint = pageModel.queryPoint;

        if (pageModel.elements.isEmpty()) {
            // No elements: undo the offset advance made for this request. An empty first page
            // clears the list.
            if (startIndex == 0 && null != systemMessageAdapter && null != systemMessageAdapter.getData()) {
                systemMessageAdapter.getData().clear();
                systemMessageAdapter.notifyDataSetChanged();
            }
            if (startIndex > 0) {
                startIndex -= PAGE_OF_ITEM_COUNT;
            }
            setNoDataImgStatus();
        } else {
            // A first page replaces the current rows; any later page is appended after them.
            if (startIndex == 0) {
                systemMessageAdapter.getData().clear();
            }
            if (null != systemMessageAdapter && null != systemMessageAdapter.getData()) {
                systemMessageAdapter.addData(pageModel.elements);
                systemMessageAdapter.notifyDataSetChanged();
            }
            setNoDataImgStatus();
        }
    }

    @Override
    public void getSystemMessageError(int errorCode, String errorMessage) {
        if (null != springView) {
            springView.onFinishFreshAndLoad();
        }
        // A failed load-more returns the offset to the last loaded page, for example from 20 back
        // to 10, so the next load-more asks for the same page again.
        if (startIndex > 0) {
            startIndex -= PAGE_OF_ITEM_COUNT;
        }
        handErrorCode(errorCode, errorMessage);
        setNoDataImgStatus();
    }

    @Override
    public void deletedSystemMessageSuccess(int token) {
        // remove both looks up and forgets the pending entry; an unknown token gives null and
        // leaves the list unchanged, though the success toast is still shown.
        NotificationModel deleted = pendingDeletes.remove(token);
        if (null != deleted && null != systemMessageAdapter && null != systemMessageAdapter.getData() && !systemMessageAdapter.getData().isEmpty()) {
            // List removal matches the stored model by equals, not by position.
            systemMessageAdapter.getData().remove(deleted);
            systemMessageAdapter.notifyDataSetChanged();
        }
        setNoDataImgStatus();
        ToastUtils.showToast(getString(R.string.delete_system_message_sucess));
    }

    @Override
    public void deletedSystemMessageError(int errorCode, String errorMessage) {
        // The list is left as it was; only the empty-state image is refreshed and the error is
        // reported.
        setNoDataImgStatus();
        ToastUtils.showToast(getString(R.string.delete_system_message_fail));
        handErrorCode(errorCode, errorMessage);
    }

    public static SystemMessageFragment newInstance() {
        return new SystemMessageFragment();
    }

    /**
     * The formatter is built lazily because onDestroyView nulls it, and it uses the default locale
     * and time zone. The pattern keeps month, day, hour and minute but no year, so a time on March
     * 7 at 14:05 prints as 03-07 14:05.
     */
    private String getDateTimeString(long timeMillis) {
        if (null == simpleDateFormat) {
            simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        }
        return simpleDateFormat.format(new Date(timeMillis));
    }

    /**
     * The empty-state image is visible only when the adapter holds zero rows; with no adapter, no
     * data list or no image view, nothing changes.
     */
    private void setNoDataImgStatus() {
        if (null != systemMessageAdapter && null != systemMessageAdapter.getData() && null != noDataImg) {
            noDataImg.setVisibility(systemMessageAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

}
