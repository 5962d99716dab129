/*
 * Shows a two-row menu in a dialog with a top bar. The first row opens a QR-code dialog as a child
 * fragment, and the second launches the capture activity. The rows are fixed: two placeholder
 * entries give the adapter two items, and bindView chooses each row's text and action by position.
 * The back button, throttled to one click per 500 ms, dismisses the dialog; its subscription sits
 * in compositeSubscription and is cleared when the view is destroyed. SpaceItemDecoration splits
 * the vertical gap between the two rows and pads both sides.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.CaptureActivity.CaptureActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.ViewUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;

public class MakeFriendMenuFragment extends BaseDialogFragment
{
    private Button                btnBack;
    private TextView              tvTitle;
    private TextView              leftText;
    private RecyclerView          recyclerView;
    private BaseRecyclerAdapter   addFriendAdapter;
    private View                  mRootView;


    public static MakeFriendMenuFragment newInstance()
    {
        return new MakeFriendMenuFragment();
    }

    @Override
    protected int setTheme()
    {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView()
    {
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root view is kept across view recreation. On later calls the old view is first
        // removed from its parent so it can be returned again.
        if (mRootView == null)
        {
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_make_friend_menu, container);
        }
        else
        {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent == null)
            {
                // When the view has no parent, the container's parent is used for the removal
                // instead.
                parent = (ViewGroup) container.getParent();
            }
            parent.removeView(mRootView);
        }

        View topView = mRootView.findViewById(R.id.topBar);

        btnBack = (Button) topView.findViewById(R.id.leftBtn);

        tvTitle = (TextView) topView.findViewById(R.id.titleText);
        tvTitle.setTextColor(getResources().getColor(R.color.title_text_yellow));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText(getString(R.string.make_friend_near));

        leftText = (TextView) topView.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);


        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.dimens_3),
                getResources().getDimensionPixelOffset(R.dimen.dimens_16)
        ));

        // The adapter gets no initial data and the item layout; rows are supplied through getData
        // below.
        addFriendAdapter = new BaseRecyclerAdapter(null, R.layout.add_friend_item, null, getActivity())
        {
            @Override
            public void bindView(SparseArrayViewHolder holder, Object object, final int position)
            {
                // The listener captures the final position, so each row keeps its own action even
                // though it is reattached on every bind.
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        switch (position)
                        {
                            case 0:
                                // The QR dialog is shown through the child fragment manager with
                                // an empty tag, so it belongs to this dialog.
                                GenerateQRcodeFragment.newInstance().show(MakeFriendMenuFragment.this.getChildFragmentManager(), "");
                                break;
                            case 1:
                                Activity activity = MakeFriendMenuFragment.this.getActivity();
                                // The capture screen is launched only while the host activity
                                // exists and is not finishing.
                                if (activity != null && !activity.isFinishing())
                                {
                                    CaptureActivity.CaptureActivity(activity);
                                }
                                break;
                        }
                    }
                });

                switch (position)
                {
                    case 0:
                        holder.setText(R.id.tv_item_name, MakeFriendMenuFragment.this.getString(R.string.add_friend_item1));
                        break;
                    case 1:
                        holder.setText(R.id.tv_item_name, MakeFriendMenuFragment.this.getString(R.string.add_friend_item2));
                        break;
                }

            }
        };

        // Two placeholder entries, one per menu row; bindView ignores the object and uses only the
        // position.
        addFriendAdapter.getData().add(new Object());
        addFriendAdapter.getData().add(new Object());

        recyclerView.setAdapter(addFriendAdapter);


        Subscription subscription = RxView.clicks(btnBack)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Void>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                    }

                    @Override
                    public void onNext(Void aVoid)
                    {
                        dismissAllowingStateLoss();
                        // This calls the observer's own empty onCompleted; the click stream stays
                        // subscribed until the container is cleared.
                        onCompleted();
                    }

                });
        // The subscription is kept so onDestroyView can unsubscribe it along with the rest.
        compositeSubscription.add(subscription);


        return mRootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (compositeSubscription != null)
        {
            compositeSubscription.clear();
        }
        compositeSubscription = null;

        ViewUtils.releaseViews(mRootView, tvTitle, leftText, btnBack, recyclerView);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        /**
         * Pixel sizes: the total gap between the two rows, and the padding applied on each side of
         * every row.
         */
        int spaceVertical   = 0;
        int spaceHorizontal = 0;

        public SpaceItemDecoration(int spaceVertical, int spaceHorizontal)
        {
            super();

            this.spaceVertical = spaceVertical;
            this.spaceHorizontal = spaceHorizontal;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);

            // For example, with spaceVertical 12 px, row 0 gets bottom 6 and row 1 gets top 6,
            // which gives a 12 px gap. Positions other than 0 and 1 get no vertical offset.
            int position = parent.getChildAdapterPosition(view);

            switch (position)
            {
                case 0:
                    outRect.top = 0;
                    outRect.bottom = spaceVertical / 2;
                    break;
                case 1:
                    outRect.top = spaceVertical / 2;
                    outRect.bottom = 0;
                    break;

            }
            // Side padding is applied to every row whatever its position.
            outRect.left = spaceHorizontal;
            outRect.right = spaceHorizontal;
        }
    }
}
