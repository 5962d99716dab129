/*
 * Shows the existing comments on a work and lets the signed-in user post a new one or delete their
 * own, inside a dialog built from a PublishWorkCommentLayout. The work id, observer key and
 * initial comment list come from the arguments. The list is shown through a BaseRecyclerAdapter
 * whose rows are PlayMusicDetailItemView. Sends and deletes go to a CommentPresenter, which
 * answers through the CommentPublishView callbacks. Results reach whoever holds the observer key
 * through ObserverManager. A posted comment is sent at once as an add update before the dialog
 * closes. Deletions only set isNeedReload, and one reload update is sent when the view is
 * destroyed.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.WorkCommentModel;
import com.belnonia.changka.presenter.impl.CommentPresenter;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.PlayMusicDetailItemView;
import com.belnonia.changka.ui.layout.PublishWorkCommentLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.jakewharton.rxbinding.view.RxView;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class PublishWorkCommentFragment extends BaseDialogFragment implements CommentPublishView {

    // bundle key
    private static String BUNDLE_KEY_WORK_ID = "workId";
    private static String BUNDLE_KEY_OBSERVER_KEY = "observerKey";
    private static String BUNDLE_KEY_COMMENT_LIST = "BUNDLE_KEY_COMMENT_LIST";

    // bundle value
    private String mWorkId = "";
    private String mObserverKey = "";

    private ImageView ivNoData;
    private PublishWorkCommentLayout mPublishWorkCommentLayout;
    private TopBarLayout mTopBarLayout;
    private EditText commentEditText;
    private Button leftBtn;
    private FreeTextButton publishBtn;
    private RecyclerView messageRecyclerView;
    private BaseRecyclerAdapter workDetailCommentAdapter;
    private SimpleDateFormat format;
    private ChangKaUserModel changKaUserModel;
    private ArrayList<WorkCommentModel> commentList;
    private CommentPresenter commentPresenter;
    /**
     * Set after a successful delete and read in onDestroyView to decide whether a reload notice is
     * sent.
     */
    private boolean isNeedReload = false;
    /**
     * Maps each delete request's token to the row model it was made for, until
     * deleteCommentSuccess claims it.
     */
    private final Map<Integer, WorkCommentModel> pendingDeletes = new HashMap<>();
    /**
     * Counter for the next token; tokens run 0, 1, 2 and so on, one per delete click.
     */
    private int nextDeleteToken = 0;

    /**
     * The list is stored as a parcelable list in the arguments, so its items are parcelled when
     * the fragment is re-created.
     */
    public static PublishWorkCommentFragment newInstance(String workId, String observerKey, ArrayList<WorkCommentModel> commentList) {
        PublishWorkCommentFragment fragment = new PublishWorkCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_WORK_ID, workId);
        bundle.putString(BUNDLE_KEY_OBSERVER_KEY, observerKey);
        bundle.putParcelableArrayList(BUNDLE_KEY_COMMENT_LIST, commentList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setRootView() {
        return mPublishWorkCommentLayout;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the arguments without a null check, so the fragment has to be created through
        // newInstance.
        mWorkId = bundle.getString(BUNDLE_KEY_WORK_ID);
        mObserverKey = bundle.getString(BUNDLE_KEY_OBSERVER_KEY);
        commentList = bundle.getParcelableArrayList(BUNDLE_KEY_COMMENT_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shared by every row to turn createTime milliseconds into a minute-precision date and
        // time.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The user read here decides, in bindView, which rows show the delete panel.
        changKaUserModel = ChangKaApplication.getInstance().user;
        commentPresenter = new CommentPresenter(this);
        mPublishWorkCommentLayout = new PublishWorkCommentLayout(getContext());
        commentEditText = mPublishWorkCommentLayout.commentInput;
        mTopBarLayout = mPublishWorkCommentLayout.topBar;
        ivNoData = mPublishWorkCommentLayout.avatarImage;
        leftBtn = mTopBarLayout.backButton;
        Subscription leftBtnSub = setViewClickEvent(leftBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                PublishWorkCommentFragment.this.dismiss();
                this.onCompleted();
            }
        });
        compositeSubscription.add(leftBtnSub);

        publishBtn = mPublishWorkCommentLayout.sendButton;
        Subscription publishBtnSub = setViewClickEvent(publishBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                // Needs a live presenter and a non-empty work id; otherwise the click is ignored
                // without any message.
                if (null != commentPresenter && null != commentEditText && !TextUtils.isEmpty(mWorkId)) {
                    String commentContent = commentEditText.getText().toString();
                    // Empty text shows a hint toast and sends nothing.
                    if (TextUtils.isEmpty(commentContent)) {
                        ToastUtils.showToast(getString(R.string.toast_post_feed_hint));
                        return;
                    }
                    // The dialog closes only when publishCommentSuccess arrives. On an error it
                    // stays open with the typed text.
                    commentPresenter.publishComment(mWorkId, commentContent);
                    this.onCompleted();
                }
            }
        });
        compositeSubscription.add(publishBtnSub);

        messageRecyclerView = mPublishWorkCommentLayout.commentList;
        // Without an initial list no adapter is set, so nothing is shown and later deletes or
        // checkNoData have nothing to act on.
        if (null != commentList) {
            workDetailCommentAdapter = new BaseRecyclerAdapter<WorkCommentModel>(PlayMusicDetailItemView.class, -1, commentList, getActivity()) {
                @Override
                public void bindView(SparseArrayViewHolder holder, final WorkCommentModel model, final int position) {
                    ImageView coverImage = ((PlayMusicDetailItemView) holder.itemView).coverImage;
                    FreeTextView nameText = ((PlayMusicDetailItemView) holder.itemView).nameText;
                    ImageView nameIcon = ((PlayMusicDetailItemView) holder.itemView).nameIcon;
                    FreeTextView infoText = ((PlayMusicDetailItemView) holder.itemView).infoText;
                    FreeTextView descText = ((PlayMusicDetailItemView) holder.itemView).descText;
                    FreeLayout actionPanel = ((PlayMusicDetailItemView) holder.itemView).actionPanel;
                    // Appends image-resize parameters to the avatar path: a headpic of "a.jpg"
                    // becomes "a.jpg?imageView2/0/w/350/format/jpg".
                    String headpic = String.format("%s%s%d%s%s", model.headpic, "?imageView2/0/w/",
                            Integer.valueOf(350), "/format/", "jpg");
                    ImageLoader.display(getActivity(), headpic, R.mipmap.icon_geren_moren_shouye2, coverImage, true, false);
                    nameText.setText(model.uname);
                    descText.setText(model.content);
                    Date date = new Date(model.createTime);
                    infoText.setText(format.format(date));


                    // Only rows whose uid matches the signed-in user's, ignoring case, show the
                    // delete panel. With no signed-in user the panel's visibility is left as it
                    // was.
                    if (changKaUserModel != null) {
                        if (model.uid.equalsIgnoreCase(changKaUserModel.uid)) {
                            actionPanel.setVisibility(View.VISIBLE);
                        } else {
                            actionPanel.setVisibility(View.GONE);
                        }
                    }

                    // A value of 1 picks the man icon, 0 the star icon, and any other value the
                    // woman icon.
                    if (model.sex == 0) {
                        nameIcon.setImageResource(R.mipmap.pingfenstar);
                    } else if (model.sex == 1) {
                        nameIcon.setImageResource(R.mipmap.icon_man);
                    } else {
                        nameIcon.setImageResource(R.mipmap.icon_woman);
                    }

                    // The listener is reattached on every bind, so a recycled row deletes the
                    // model it now shows, not one it showed earlier.
                    actionPanel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != commentPresenter) {
                                // The token comes back in deleteCommentSuccess and selects the
                                // comment to remove from the adapter data.
                                int token = nextDeleteToken++;
                                // Registered before the request is sent, so a success that arrives
                                // right away still finds its model.
                                pendingDeletes.put(token, model);
                                commentPresenter.deleteComment(model.commentId, token);
                            }
                        }
                    });

                    coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = getActivity();
                            // Skips navigation when the host activity is gone or finishing.
                            if (null != activity && !activity.isFinishing()) {
                                FriendProfileActivity.startFriendProfileActivity(activity, model.uid, model.uname, model.headpic, model.sex, null);
                            }
                        }
                    });
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            messageRecyclerView.setLayoutManager(layoutManager);
            messageRecyclerView.setAdapter(workDetailCommentAdapter);
        }

        return mPublishWorkCommentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Sent once, at teardown, and only if a delete succeeded and an observer key was given. It
        // must run before the key is cleared below.
        if (!TextUtils.isEmpty(mObserverKey) && isNeedReload) {
            Bundle bundle = new Bundle();
            bundle.putInt(NewPlayMusicActivity.BUNDLE_UPDATE_TYPE_KEY, NewPlayMusicActivity.UPDATE_WORK_COMMENT_TYPE_RELOAD);
            ObserverManager.getInstance().notify(mObserverKey, getActivity(), bundle);
        }

        if (null != commentPresenter) {
            // Destroyed and set to null, so send or delete clicks after teardown fail the
            // presenter null checks.
            commentPresenter.destroy();
        }
        commentPresenter = null;
        mWorkId = null;
        mObserverKey = null;

        if (null != mPublishWorkCommentLayout) {
            mPublishWorkCommentLayout.release();
        }
        mPublishWorkCommentLayout = null;

        if (null != mTopBarLayout) {
            mTopBarLayout.release();
        }
        mTopBarLayout = null;

        if (null != workDetailCommentAdapter) {
            workDetailCommentAdapter.release();
        }
        workDetailCommentAdapter = null;

        ViewUtils.recycle(leftBtn, commentEditText, publishBtn);
    }

    private Observable<Void> setViewClickEvent(View newView) {
        // Passes the first click and drops any others within the next 500 ms. Clicks at 0, 200 and
        // 600 ms give two events, at 0 and 600.
        return RxView.clicks(newView).throttleFirst(500L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void publishCommentSuccess(WorkCommentModel commentModel) {
        // The new comment goes to the observer as an add update. dismiss then runs even when there
        // is no observer key.
        if (!TextUtils.isEmpty(mObserverKey)) {
            Bundle bundle = new Bundle();
            bundle.putInt(NewPlayMusicActivity.BUNDLE_UPDATE_TYPE_KEY, NewPlayMusicActivity.UPDATE_WORK_COMMENT_TYPE_ADD);
            bundle.putParcelable(NewPlayMusicActivity.BUNDLE_UPDATE_WORK_COMMENT_KEY, commentModel);
            ObserverManager.getInstance().notify(mObserverKey, this, bundle);
        }
        dismiss();
    }

    @Override
    public void publishCommentError(int errorCode, String errorMsg) {
        DebugLog.debug("PUBLISH COMMENT ERROR : " + errorMsg);
        handErrorCode(errorCode, errorMsg);
    }

    @Override
    public void deleteCommentSuccess(int token) {
        // Removing the entry both fetches the row model and frees the token. An unknown or
        // repeated token returns null and changes nothing.
        WorkCommentModel deleted = pendingDeletes.remove(token);
        if (null != deleted && null != workDetailCommentAdapter && null != workDetailCommentAdapter.getData()) {
            // Removes by object, so the row is found wherever it now sits. For example, with rows
            // A, B, C, deleting B (token 0) and then A (token 1) removes each correctly even
            // though the positions shift.
            workDetailCommentAdapter.getData().remove(deleted);
            workDetailCommentAdapter.notifyDataSetChanged();
            isNeedReload = true;

            // Shows the empty-state image once the last comment is gone.
            checkNoData();
        }
    }

    @Override
    public void deleteCommentError(int errorCode, String errorMsg) {
        // Unlike publish errors, delete errors go straight to handling without a debug log.
        handErrorCode(errorCode, errorMsg);
    }

    /**
     * Shows the layout's avatarImage view when the adapter holds no rows and hides it otherwise.
     * It does nothing when there is no adapter.
     */
    private void checkNoData () {
        if (null != workDetailCommentAdapter && null != workDetailCommentAdapter.getData()) {
            if (workDetailCommentAdapter.getData().isEmpty()) {
                ivNoData.setVisibility(View.VISIBLE);
            } else {
                ivNoData.setVisibility(View.GONE);
            }
        }
    }
}
