/*
 * Shows a dialog listing recent listeners, loaded in pages of 10 by offset through
 * RecentAudiencePresenter. A pull-down refresh resets the offset to 0, and a load-more moves it
 * forward before requesting. The success and error callbacks then replace or append rows, and they
 * step the offset back when a page comes back empty or fails, so the next load-more asks for the
 * same page again. The no-data image is shown only while the adapter list is empty. onDestroyView
 * releases the views, the adapter and the presenter and drops the date formatter.
 */
package com.belnonia.changka.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RecentAudienceModel;
import com.belnonia.changka.presenter.impl.RecentAudiencePresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecentAudienceFragment extends BaseDialogFragment implements RecentAudienceCallback {

    public static final String TAG = "RecentAudienceFragment";
    /**
     * Page size, used both as the request count and as the step for moving the offset. It is
     * static, so every instance shares it.
     */
    private static int ITEM_NUM_OF_PAGE = 10;
    private BaseRecyclerAdapter recentAudienceAdapter;
    private RecentAudiencePresenter recentAudiencePresenter;
    private View rootView;
    private View topBarView;
    private RecyclerView recyclerView;
    private SpringView springView;
    private TextView tvLeft;
    private TextView tvTitle;
    private Button btnLeft;
    private ImageView noDataImg;
    /**
     * Offset of the most recently requested page. It is 0 for the first page and for a refresh.
     */
    private int startIndex = 0;
    /**
     * Created lazily by getDateTimeString and cleared in onDestroyView.
     */
    private SimpleDateFormat simpleDateFormat;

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

        recentAudiencePresenter = new RecentAudiencePresenter(this);
        rootView = inflater.inflate(R.layout.fragment_recent_audience, container, false);
        noDataImg = (ImageView) rootView.findViewById(R.id.iv_no_data);

        topBarView = rootView.findViewById(R.id.topBar);
        tvLeft = (TextView) topBarView.findViewById(R.id.leftText);
        tvLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.text_yellow));
        tvLeft.setTypeface(Typeface.DEFAULT_BOLD);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(getString(R.string.back));

        tvTitle = (TextView) topBarView.findViewById(R.id.titleText);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_yellow));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.recent_audience));

        btnLeft = (Button) topBarView.findViewById(R.id.leftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        springView = (SpringView) rootView.findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(getContext(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(getContext(), ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {

                // A refresh is ignored until the adapter and its data list exist.
                if (recentAudiencePresenter != null && recentAudienceAdapter != null && recentAudienceAdapter.getData() != null) {
                    startIndex = 0;
                    recentAudiencePresenter.getRecentAudienceList(startIndex, ITEM_NUM_OF_PAGE);
                }
            }

            @Override
            public void onLoadmore() {

                if (recentAudiencePresenter != null) {

                    // The offset is moved forward before the request. The success and error
                    // callbacks undo this step when nothing new arrives.
                    startIndex += ITEM_NUM_OF_PAGE;
                    recentAudiencePresenter.getRecentAudienceList(startIndex, ITEM_NUM_OF_PAGE);
                }
            }
        });

        // Starts with no data list. Rows come only from addData in getRecentAudienceListSuccess.
        recentAudienceAdapter = new BaseRecyclerAdapter<RecentAudienceModel>(null, R.layout.item_recent_audience, null, getActivity()) {

            @Override
            public void bindView(SparseArrayViewHolder holder, RecentAudienceModel recentAudienceModel, int position) {

                ImageView ivHeadPic = (ImageView) holder.findView(R.id.iv_head_pic);
                TextView tvNickname = (TextView) holder.findView(R.id.tv_nickname);
                TextView tvDateTime = (TextView) holder.findView(R.id.tv_date_time);
                TextView tvDescription = (TextView) holder.findView(R.id.tv_description);

                tvNickname.setTypeface(Typeface.DEFAULT_BOLD);
                tvDateTime.setTypeface(Typeface.DEFAULT_BOLD);
                tvDescription.setTypeface(Typeface.DEFAULT_BOLD);

                // Sizes are given for a 640px-wide layout and scaled to the current screen by
                // getTextSizeFitSp.
                tvNickname.setTextSize(getTextSizeFitSp(20));
                tvDateTime.setTextSize(getTextSizeFitSp(16));
                tvDescription.setTextSize(getTextSizeFitSp(18));

                int padding = getResources().getDimensionPixelSize(R.dimen.dimens_1);

                tvDateTime.setPadding(0, 0, 0, padding);
                tvNickname.setPadding(0, 0, 0, padding);
                tvDescription.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dimens_1), 0, 0);

                ImageLoader.display(getActivity(), recentAudienceModel.headpic, R.mipmap.icon_geren_moren_me4, ivHeadPic, true, true);
                tvNickname.setText(recentAudienceModel.uname);
                // listentTime is read as milliseconds since the epoch, because that is what the
                // Date constructor expects. It is shown as month-day hour:minute.
                tvDateTime.setText(getDateTimeString(recentAudienceModel.listentTime));
                tvDescription.setText(getString(R.string.recent_audience_listen, recentAudienceModel.mname));
            }
        };
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws the gradient image below each row and reserves dimens_1 of space under each one.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.mipmap.shouye_jianbianxian, getResources().getDimensionPixelOffset(R.dimen.dimens_1)));
        recyclerView.setAdapter(recentAudienceAdapter);
        // The first page is requested as soon as the view is built, at offset 0.
        recentAudiencePresenter.getRecentAudienceList(startIndex, ITEM_NUM_OF_PAGE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtils.releaseViews(rootView, topBarView, tvLeft, tvTitle, btnLeft, springView, recyclerView, noDataImg);
        if (recentAudienceAdapter != null) {
            recentAudienceAdapter.release();
        }
        recentAudienceAdapter = null;
        if (recentAudiencePresenter != null) {
            recentAudiencePresenter.destroy();
        }
        recentAudiencePresenter = null;
        simpleDateFormat = null;
    }

    @Override
    public void getRecentAudienceListSuccess(PageResponseModel<RecentAudienceModel> pageResponseModel) {

        if (springView != null) {
            // Ends the header or footer animation, whichever one started this load.
            springView.onFinishFreshAndLoad();
        }
        // The empty check also covers a refresh. At offset 0 the old rows are cleared and the
        // no-data image is updated.
        if (pageResponseModel == null || pageResponseModel.page.elements.isEmpty()) {

            // At offset 0 an empty result means there are truly no rows, so any stale rows are
            // cleared. At a later offset the rows already loaded stay.
            if (startIndex == 0) {
                if (recentAudienceAdapter != null && recentAudienceAdapter.getData() != null) {
                    recentAudienceAdapter.getData().clear();
                    recentAudienceAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                // Example: after two load-mores the offset is 20. An empty page puts it back to
                // 10, so the next load-more asks for offset 20 again.
                startIndex -= ITEM_NUM_OF_PAGE;
                setNoDataImgStatus();
            }
            return;
        }
        if (recentAudienceAdapter != null && recentAudienceAdapter.getData() != null) {

            // A first page or refresh replaces the rows instead of appending to them.
            if (startIndex == 0) {
                recentAudienceAdapter.getData().clear();
            }
            ArrayList<RecentAudienceModel> dataList = pageResponseModel.page.elements;

            recentAudienceAdapter.addData(dataList);
            recentAudienceAdapter.notifyDataSetChanged();

            setNoDataImgStatus();
        }
    }

    @Override
    public void getRecentAudienceListError(int errCode, String errMsg) {
        DebugLog.debug("GET RECENT AUDIENCE ERROR : " + errMsg);
        handErrorCode(errCode, errMsg);
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        // The offset is stepped back only above 0, so a failed first page or refresh leaves it at
        // 0 and never makes it negative.
        if (startIndex > 0) {
            startIndex -= ITEM_NUM_OF_PAGE;
        }
        setNoDataImgStatus();
    }

    public static RecentAudienceFragment newInstance() {

        return new RecentAudienceFragment();
    }

    /**
     * Draws a divider under every visible child. The space reserved comes from dividerOffset, but
     * the height drawn is the drawable's intrinsic height.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;
        private int dividerOffset;

        public DividerItemDecoration(Context context, int resId, int dividerOffset) {

            // Context.getDrawable(int) exists only from Lollipop, so older versions go through
            // Resources.getDrawable.
            if (VersionUtils.isAtLeastLollipop()) {
                divider = context.getDrawable(resId);
            } else {
                divider = context.getResources().getDrawable(resId);
            }
            this.dividerOffset = dividerOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // No bottom space is reserved while the list is empty.
            if (recentAudienceAdapter != null && recentAudienceAdapter.getData().size() > 0) {
                outRect.bottom = dividerOffset;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts at the child's bottom edge plus its bottom margin. It spans
                // the parent's width minus its left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private String getDateTimeString(long timestamp) {

        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        }
        return simpleDateFormat.format(new Date(timestamp));
    }

    // Scales a size laid out for a 640px-wide screen to the current screen width
    @Override
    protected float getTextSizeFitSp(float px) {
        // Example: on a 1080px-wide screen with px 20, 1080 × 30 / 640 gives 50.625px. px2sp then
        // converts that value to sp.
        return px2sp(getResources().getDisplayMetrics().widthPixels * (1.5f * px) / 640.0f);
    }

    @Override
    protected float px2sp(float pxValue) {
        // The pixel value is divided by scaledDensity and then reduced a further 1.3 times. For
        // example, 50.625 at scaledDensity 3 gives 16.875, then about 12.98sp.
        return pxValue / getResources().getDisplayMetrics().scaledDensity / 1.3f;
    }

    private void setNoDataImgStatus() {
        if (recentAudienceAdapter != null && recentAudienceAdapter.getData() != null && noDataImg != null) {
            // The image is visible only when the adapter list is empty. Nothing changes while the
            // adapter, its list or the image is missing.
            noDataImg.setVisibility(recentAudienceAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
