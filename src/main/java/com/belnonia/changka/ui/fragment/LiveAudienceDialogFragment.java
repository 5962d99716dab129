/*
 * Shows a live-stream user's profile card in a dialog. newInstance packs the user id, name, head
 * picture and show type into arguments, and onCreate reads them back. onCreateView inflates the
 * layout, shows the passed name and picture at once, wires the click streams and asks
 * LiveAudiencePresenter for the full profile. The presenter answers through the getUserProfile and
 * changeLikeStatus success and error callbacks, which fill in counts, icons, the follow label and
 * the tag grid. The chat, AT and zone buttons hand off to a ProfileFunctionListener and close the
 * dialog, and the tag grid exists only for TYPE_HOST.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.presenter.impl.LiveAudiencePresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.LiveUserMeritItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.DebugLog;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

/**
 *
 * 直播观众信息
 */
public class LiveAudienceDialogFragment extends BaseDialogFragment implements LiveAudienceView{
    /*UI 构件 */
    private View mRootView;
    /**
     * Views are looked up in onCreateView; the presenter callbacks null-check the ones they write
     * to before touching them.
     */
    private ImageView userImg;
    private TextView userNameText;
    private ImageView userSexImg;
    private TextView mottoDescribeText;
    private RecyclerView meritRecyclerView;
    private Button addMerit;
    private TextView attentionOfUser;
    private TextView userAttentionNumber;
    private TextView fansOfUser;
    private TextView fansNumber;
    private TextView sendOutOfUser;
    private TextView numberOfSendOut;
    private ImageView diamondInLive;
    private TextView numberOfGift;

    private View bottomLineView;
    private LinearLayout bottomLinearLayout;
    private TextView clickAttention;
    private TextView privateLetter;
    private TextView callTA;
    private TextView zoneOfUser;

    private RelativeLayout closeIcon;

    /**
     * Created only when showType is TYPE_HOST and left null otherwise, which is why the span
     * lookup and getUserProfileSuccess check it.
     */
    private BaseRecyclerAdapter liveUserMeritAdapter;

    private GridLayoutManager gridLayoutManager;

    /* 传递的参数 */
    private static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    private static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
    private static final String BUNDLE_KEY_HEAD_PIC = "BUNDLE_KEY_HEAD_PIC";
    private static final String BUNDLE_KEY_SHOW_TYPE = "BUNDLE_KEY_SHOW_TYPE";

    /* 相关常量 */
    public static final int TYPE_HOST = 0;
    public static final int TYPE_AUDIENCE = 1;

    /* 标志位 */
    private String mUserId = "";
    private String mUserName = "";
    private String mHeadPic = "";

    private int showType = TYPE_HOST;
    /**
     * True while a follow change request is pending. It is set by the follow click and cleared by
     * both changeLikeStatus callbacks, so repeated taps send only one request.
     */
    private boolean isCallApiLike = false;

    /* 数据 */
    private ChangKaUserModel userModel;
    /**
     * Seven background colours, filled in onCreateView, from which bindItem picks one per tag at
     * random.
     */
    private ArrayList<Integer> colorList = new ArrayList<>();

    private LiveAudiencePresenter presenter;

    // ================================ 成员方法
    public static  LiveAudienceDialogFragment newInstance(String userId, String userName, String headPic, int showType) {

        // Arguments go into a Bundle rather than fields because Android restores a fragment's
        // arguments when it recreates the fragment.
        LiveAudienceDialogFragment liveAudienceDialogFragment = new LiveAudienceDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USER_ID, userId);
        bundle.putString(BUNDLE_KEY_USER_NAME, userName);
        bundle.putString(BUNDLE_KEY_HEAD_PIC, headPic);
        bundle.putInt(BUNDLE_KEY_SHOW_TYPE, showType);

        liveAudienceDialogFragment.setArguments(bundle);
        return liveAudienceDialogFragment;
    }


    /**
     * Host callbacks. The three click methods fire only when a listener is set and the id, name
     * and head picture are all non-empty; onLikeStatusChange fires after a successful follow
     * change.
     */
    public interface ProfileFunctionListener {
        void onChatFunctionClick(String userId, String userName, String headPic);
        void onATFunctionClick(String userId, String userName, String headPic);
        void onProfileFunctionClick(String userId, String userName, String headPic);
        void onLikeStatusChange(boolean isLike);
    }

    private ProfileFunctionListener mOnProfileFunctionClick;

    /**
     * {@inheritDoc}
     */
    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View setRootView() {
        // Returns the view inflated in onCreateView, so it is null before that method runs.
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            mUserId = bundle.getString(BUNDLE_KEY_USER_ID);
            mUserName = bundle.getString(BUNDLE_KEY_USER_NAME);
            mHeadPic = bundle.getString(BUNDLE_KEY_HEAD_PIC);
            // If the show type is absent, the fragment falls back to TYPE_HOST and shows the tag
            // grid.
            showType = bundle.getInt(BUNDLE_KEY_SHOW_TYPE, TYPE_HOST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created with each view and destroyed in onDestroyView.
        presenter = new LiveAudiencePresenter(this);

        // Seven colours, matching the 0..6 index range that bindItem draws from.
        colorList.add(Color.rgb(255,189,189));
        colorList.add(Color.rgb(255,220,189));
        colorList.add(Color.rgb(255,255,189));
        colorList.add(Color.rgb(222,255,189));
        colorList.add(Color.rgb(186,228,215));
        colorList.add(Color.rgb(145,200,228));
        colorList.add(Color.rgb(198,168,225));

        // attachToRoot is false because the dialog attaches the root view itself.
        mRootView = inflater.inflate(R.layout.live_compere_info, container, false);

        closeIcon = (RelativeLayout) mRootView.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        userImg = (ImageView) mRootView.findViewById(R.id.live_userImg);
        // The passed picture and name are shown before the profile request returns, and
        // getUserProfileSuccess overwrites them.
        if(!mHeadPic.isEmpty())
            ImageLoader.loadImage(getActivity(), mHeadPic, R.mipmap.icon_geren_moren_shouye2,
                    userImg, true, false, null);

        userNameText = (TextView) mRootView.findViewById(R.id.live_userName);
        if(!mUserName.isEmpty())
            userNameText.setText(mUserName);

        userSexImg = (ImageView) mRootView.findViewById(R.id.live_userSex);

        mottoDescribeText = (TextView) mRootView.findViewById(R.id.live_motto_text);

        meritRecyclerView = (RecyclerView) mRootView.findViewById(R.id.live_userMerit);
        meritRecyclerView.setVisibility(showType == TYPE_HOST ? View.VISIBLE : View.GONE);

        if(showType == TYPE_HOST) {
            // A six-column grid lets a row split into one, two or three equal cells. One tag gets
            // span 6 and fills the row, two tags get span 3 each, and any other count gets span 2.
            // For example, five tags give a row of three followed by a row of two. The lookup
            // returns 0 if the adapter or its data is not ready.
            gridLayoutManager = new GridLayoutManager(getContext(), 6);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 0;
                    if (liveUserMeritAdapter != null && liveUserMeritAdapter.getData() != null) {
                        switch (liveUserMeritAdapter.getData().size()) {
                            case 1:
                                spanCount = 6;
                                break;
                            case 2:
                                spanCount = 3;
                                break;
                            default:
                                spanCount = 2;
                                break;
                        }
                    }
                    return spanCount;
                }
            });
            // Each bound tag is a LiveUserMeritItem whose text view background is recoloured
            // before the text is set.
            liveUserMeritAdapter = new BaseRecyclerAdapter<String>(LiveUserMeritItem.class, -1, null,getActivity()) {
                @Override
                public void bindItem(SparseArrayViewHolder item, String data, int position) {
                    LiveUserMeritItem liveUserMeritItem;
                    liveUserMeritItem = (LiveUserMeritItem) item.viewItem;
                    TextView textView = liveUserMeritItem.meritText;
                    // Math.random() is in [0,1), so multiplying by 7 and truncating gives an index
                    // from 0 to 6.
                    int color = colorList.get((int) (Math.random() * 7));

                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                    if (myGrad != null) {
                        // mutate() gives this view its own drawable state. Without it, every view
                        // sharing the background resource would take the last colour set.
                        myGrad = (GradientDrawable) myGrad.mutate();
                        myGrad.setColor(color);
                    }
                    textView.setText(data);
                }
            };
            meritRecyclerView.setLayoutManager(gridLayoutManager);
            meritRecyclerView.setAdapter(liveUserMeritAdapter);
            // Spacing assumes three cells per row; see MeritSpacingDecoration.
            meritRecyclerView.addItemDecoration(new MeritSpacingDecoration());
            meritRecyclerView.setBackgroundColor(getResources().getColor(R.color.changka_black));
        }

        addMerit = (Button) mRootView.findViewById(R.id.live_addMerit);
        addMerit.setVisibility(View.GONE);

        attentionOfUser = (TextView) mRootView.findViewById(R.id.live_user_attention);
        userAttentionNumber = (TextView) mRootView.findViewById(R.id.live_attention_number);
        fansOfUser = (TextView) mRootView.findViewById(R.id.live_user_fans);
        fansNumber = (TextView) mRootView.findViewById(R.id.live_fans_number);
        sendOutOfUser = (TextView) mRootView.findViewById(R.id.live_diamond_sendOut);
        numberOfSendOut = (TextView) mRootView.findViewById(R.id.live_sendOut_number);
        diamondInLive = (ImageView) mRootView.findViewById(R.id.live_lepiaoImg);
        numberOfGift = (TextView) mRootView.findViewById(R.id.live_collect_number);

        bottomLineView = mRootView.findViewById(R.id.live_bottomLine);
        bottomLinearLayout = (LinearLayout) mRootView.findViewById(R.id.live_bottom_layout);

        // When the card shows the logged-in user, the bottom bar with the follow, chat, AT and
        // zone actions is hidden. The line above it stays INVISIBLE so it still takes up space.
        if(mUserId.equalsIgnoreCase(ChangKaApplication.getInstance().user.uid)) {
            bottomLineView.setVisibility(View.INVISIBLE);
            bottomLinearLayout.setVisibility(View.GONE);
        }

        clickAttention = (TextView) mRootView.findViewById(R.id.live_bottom_attention);
        // Each click stream is subscribed here, and its Subscription is added to
        // compositeSubscription.
        Subscription attentionSubscription = setViewClick(clickAttention).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // A follow toggle needs a loaded profile, and only one request may be in flight.
                // isCallApiLike is set here and cleared when the request succeeds or fails. The request
                // asks for the opposite of the current isFollowing.
                if (presenter != null && userModel != null && !isCallApiLike) {
                    boolean isLikeState = !userModel.isFollowing;
                    isCallApiLike = true;
                    presenter.changeLikeStatus(mUserId, isLikeState);
                } else {
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(attentionSubscription);


        privateLetter = (TextView) mRootView.findViewById(R.id.live_private_letter);
        Subscription privateLetterSubscription = setViewClick(privateLetter).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Opening a chat needs a listener and non-empty id, name and head picture;
                // otherwise the click does nothing. On success the dialog closes after the
                // listener is called.
                if (mOnProfileFunctionClick != null && !mUserId.isEmpty() && !mUserName.isEmpty() && !mHeadPic.isEmpty()) {
                    mOnProfileFunctionClick.onChatFunctionClick(mUserId, mUserName, mHeadPic);
                    dismissAllowingStateLoss();
                    onCompleted();
                } else {
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(privateLetterSubscription);


        callTA = (TextView) mRootView.findViewById(R.id.live_appoint);
        Subscription callTASubscription = setViewClick(callTA).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Same conditions as the chat button, but this one calls onATFunctionClick.
                if (mOnProfileFunctionClick != null && !mUserId.isEmpty() && !mUserName.isEmpty() && !mHeadPic.isEmpty()){
                    mOnProfileFunctionClick.onATFunctionClick(mUserId,mUserName,mHeadPic);
                    dismissAllowingStateLoss();
                    onCompleted();
                } else {
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(callTASubscription);


        zoneOfUser = (TextView) mRootView.findViewById(R.id.live_user_zone);
        Subscription zoneSubscription = setViewClick(zoneOfUser).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Same conditions again, this time calling onProfileFunctionClick.
                if (mOnProfileFunctionClick != null && !mUserId.isEmpty() && !mUserName.isEmpty() && !mHeadPic.isEmpty()) {
                    mOnProfileFunctionClick.onProfileFunctionClick(mUserId, mUserName, mHeadPic);
                    dismissAllowingStateLoss();
                    onCompleted();
                } else {
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(zoneSubscription);

        // Starts the profile load, which answers in getUserProfileSuccess or getUserProfileError.
        // No request is made when the id is empty.
        if(presenter != null && !mUserId.isEmpty()) {
            presenter.getUserProfile(mUserId);
        }
        return mRootView;
    }


    /**
     * Pads tag cells on the assumption of three per row. The first three adapter positions get a
     * larger top (dimens_10) and a smaller bottom (dimens_5), and every later position gets the
     * reverse. The column is position % 3: column 0 gets a wider left edge, column 2 a wider right
     * edge, and column 1 gets dimens_1 on both sides. A position of -1 (not yet in the adapter)
     * matches no case, so its left and right are left unchanged.
     */
    private class MeritSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition >= 0 && itemPosition <= 2) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_10);
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_5);
            } else {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_5);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_10);
            }

            switch (itemPosition % 3) {
                case 0:
                    outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                    outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_1);
                    break;
                case 1:
                    outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_1);
                    outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_1);
                    break;
                case 2:
                    outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_1);
                    outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                    break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is nulled after destroy so the follow click and the profile request skip
        // it from then on.
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
    }

    @Override
    public void getUserProfileSuccess(ChangKaUserModel userModel) {
        DebugLog.d("getUserProfileSuccess");
        this.userModel = userModel;

        this.mHeadPic = this.userModel.headpic;

        Activity activity = getActivity();
        // Skips the image load while the activity is finishing.
        if (!activity.isFinishing()) {
            if (userImg != null) {
                ImageLoader.loadImage(activity, this.userModel.headpic, R.mipmap.icon_geren_moren_shouye2, userImg, true, false, null);
            }
        }

        if(userSexImg != null) {
            // sex 1 shows the man icon, 2 the woman icon and 0 the pingfenstar icon. Any other
            // value keeps whatever image is already set.
            switch (this.userModel.sex) {
                case 0:
                    userSexImg.setImageResource(R.mipmap.pingfenstar);
                    break;
                case 1:
                    userSexImg.setImageResource(R.mipmap.icon_man);
                    break;

                case 2:
                    userSexImg.setImageResource(R.mipmap.icon_woman);
                    break;
                default:
                    break;
            }
        }

        if(userNameText != null)
            userNameText.setText(this.userModel.uname);

        // An empty signature falls back to the default live_motto_text string.
        if(mottoDescribeText != null)  mottoDescribeText.setText(this.userModel.signature.isEmpty() ? getResources().getString(R.string.live_motto_text) : this.userModel.signature);

        if(fansNumber != null)  fansNumber.setText(String.valueOf(this.userModel.fansCount));

        if(userAttentionNumber != null)  userAttentionNumber.setText(String.valueOf(this.userModel.followCount));

        if(numberOfSendOut != null)  numberOfSendOut.setText(String.valueOf(this.userModel.ticketGiven));

        if(numberOfGift != null)   numberOfGift.setText(String.valueOf(this.userModel.ticket));

        // The follow button's label is chosen from isFollowing: fans_non_like when the user is
        // already followed, fans_like otherwise.
        if (clickAttention != null)
            clickAttention.setText(this.userModel.isFollowing ? getResources().getString(R.string.fans_non_like) : getResources().getString(R.string.fans_like));
        // Tags arrive as one comma-separated string, and empty pieces are dropped. For example,
        // "a,,b" gives [a, b]. The new list replaces the adapter's data and is refreshed in one
        // pass.
        if(showType == TYPE_HOST && liveUserMeritAdapter != null && liveUserMeritAdapter.getData() != null && !this.userModel.tags.isEmpty()) {
            ArrayList<String> list  = new ArrayList<String>();
            for(String str : this.userModel.tags.split(",")) {
                if(!str.isEmpty())
                    list.add(str);
            }
            liveUserMeritAdapter.getData().clear();
            liveUserMeritAdapter.addData(list);
            liveUserMeritAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getUserProfileError(int code, String msg) {
        DebugLog.d("Get UserProfile Error : " + msg);
        handErrorCode(code, msg);
    }

    @Override
    public void changeLikeStatusSuccess(boolean isLike) {
        if(userModel != null) userModel.isFollowing = isLike;
        if (clickAttention != null)
            clickAttention.setText(userModel.isFollowing ? getResources().getString(R.string.fans_non_like) : getResources().getString(R.string.fans_like));
        if(mOnProfileFunctionClick != null)  mOnProfileFunctionClick.onLikeStatusChange(isLike);
        isCallApiLike = false;
    }

    @Override
    public void changeLikeStatusError(int code, String msg) {
        DebugLog.d("CHANGE LIKE STATUS ERROR : " + msg);
        // The flag is cleared before error handling so the user can tap follow again to retry.
        isCallApiLike = false;
        handErrorCode(code, msg);
    }

    /**
     * 设置委托对象
     * @param profileFunctionListener
     */
    public void setProfileFunctionClick(ProfileFunctionListener profileFunctionListener) {
        // Can be set at any time; each click handler reads the field when it fires and does
        // nothing while it is null.
        this.mOnProfileFunctionClick = profileFunctionListener;
    }
}
