/*
 * Shows the current user's locally saved recordings in a RecyclerView, where each row can be
 * played, deleted, sent to an upload menu or shared. Records load through WorkListPresenter3 once
 * a user model is found, and results come back through the LocalRecordUploadView callbacks.
 * Sharing a recording that is not yet uploaded runs a chain: fetch an upload key and token, put
 * the file through the Qiniu UploadManager, publish it with PublishRecordService, load the work
 * info, then open ShareDialog. An already uploaded recording starts at the work info step. The
 * flags isGetUploadToken and isUploading are shared by the click handlers and callbacks to block a
 * second share while one is running.
 */
package com.belnonia.changka.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.WorkListPresenter3;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.PlayMyWorkActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.LocalRecordItem;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.belnonia.changka.utils.publish.PublishRecordService;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Local Made  SongRecord List
 */

public class LocalRecordFragment extends BaseFragment implements LocalRecordUploadView, ObserverManager.IObserver {
    // 上传完成 event
    public static final int EVENT_UPLOAD_MUSIC_SUCCESS = 0;
    // 录音完成 event
    public static final int EVENT_RECORD_FINISH = 1;
    // 获取用户信息重试的限定值
    private static final int GET_USERDATA_RETRY_LIMIT = 2;
    // 更新本地录音列表 KEY
    public static final String Local_Record_FRAGEMNT_UPDATE_KEY = "updateLocalRecordFragment";
    // 更新本地录音列表 事件 KEY
    public static final String UPDATE_EVENT_KEY = "updateEventKey";
    // 更新本地录音列表 数据 KEY
    public static final String UPDATE_DATA_KEY = "updateDataKey";
    // RecyclerView
    private RecyclerView mRecyclerView;
    // RecyclerView Adapter
    private BaseRecyclerAdapter mLocalRecordAdapter;
    // 当前用户数据
    private ChangKaUserModel changKaUserModel;
    // 获取用户信息的次数
    private int getUserDataRetryCount = 0;
    // 提示信息 Dialog
    private ShowInfoDialog showInfoDialog;
    // Fragment 根View
    private View mContentView;
    // 无数据提示图片
    private ImageView noDataImg;
    // 本地录音数据操作实现类
    private WorkListPresenter3 presenter;
    // 上传所用对象
    private UploadManager uploadManager;
    // 正在上传作品
    private boolean isUploading = false;
    // 正在获取上传token
    private boolean isGetUploadToken = false;
    // 取消上传
    private boolean cancelUpload = false;
    // 当前选中的本地录音
    private LocalRecordBean selectLocalRecordBean;
    // Handler
    private Handler mainHandler;
    // 修改作品信息到服务器的 util 类
    private PublishRecordService publishUtil;
    // Fragment 是否可见
    private boolean isVisible = false;
    // 是否已暂停
    private boolean isPause = false;

    /**
     * @return A new instance of LocalRecordFragment.
     */
    public static LocalRecordFragment newInstance() {
        // Takes no arguments and sets no state, so every instance starts with the field defaults
        // until onCreateView fills them in.
        return new LocalRecordFragment();
    }

    /**
     * Hands BaseFragment the root view inflated in onCreateView; before that has run it returns
     * null.
     */
    @Override
    protected View setRootView() {
        return mContentView;
    }

    /**
     * Copies the pager visibility hint into the isVisible field; getWorkInfoSuccess checks
     * Fragment's own isVisible() method instead, which is separate from this field.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything the click handlers and presenter callbacks depend on is created before the
        // adapter exists and before getLocalRecordList runs, because the list load reports back
        // into the presenter callbacks and the adapter.
        uploadManager = new UploadManager();
        // Reset so that a view recreated after onDestroyView, which sets this to true, can upload
        // again; the upload's cancellation signal reads this flag.
        cancelUpload = false;
        publishUtil = new PublishRecordService(getActivity());
        mainHandler = new Handler(Looper.getMainLooper());
        presenter = new WorkListPresenter3(this);
        // Registered here and removed in onDestroyView, so this pair brackets the lifetime of the
        // fragment's view.
        ObserverManager.getInstance().addObserver(Local_Record_FRAGEMNT_UPDATE_KEY, this);
        changKaUserModel = ChangKaApplication.getInstance().user;
        mContentView = inflater.inflate(R.layout.fragment_local_record, container, false);
        noDataImg = (ImageView) mContentView.findViewById(R.id.noDataImg);
        // Binds each LocalRecordBean to a LocalRecordItem row; the listeners set here capture the
        // row's record and the position it was bound at, so they act on the item as it was when
        // last bound.
        mLocalRecordAdapter = new BaseRecyclerAdapter<LocalRecordBean>(LocalRecordItem.class, -1, null, LocalRecordFragment.this.getActivity()) {
            @Override
            public void bindView(final SparseArrayViewHolder holder, final LocalRecordBean record, final int position) {
                final FreeTextView titleText = ((LocalRecordItem) holder.itemView).titleText;
                final ImageView avatarView = ((LocalRecordItem) holder.itemView).avatarView;
                final ImageView mvIcon = ((LocalRecordItem) holder.itemView).mvIcon;
                final FreeTextView dateLabelText = ((LocalRecordItem) holder.itemView).dateLabelText;
                final FreeTextView createTimeText = ((LocalRecordItem) holder.itemView).createTimeText;
                final FreeTextView tagText = ((LocalRecordItem) holder.itemView).tagText;
                final FreeTextView clockText = ((LocalRecordItem) holder.itemView).clockText;
                final FreeLayout uploadLayout = ((LocalRecordItem) holder.itemView).uploadLayout;
                final FreeTextView uploadText = ((LocalRecordItem) holder.itemView).uploadText;
                final FreeLayout closeLayout = ((LocalRecordItem) holder.itemView).closeLayout;
                final FreeLayout shareLayout = ((LocalRecordItem) holder.itemView).shareLayout;
                uploadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (record != null) {
                            // Enforces minimum lengths before the upload menu can open: any sing
                            // type other than CEPPELA needs at least 60 whole seconds, and CEPPELA
                            // needs 180. With integer division, 59999 ms gives 59 and is refused,
                            // while 60000 ms gives 60 and passes.
                            if (record.singType != MainRecordActivity.SingType.CEPPELA.ordinal() && (record.recordTimes / 1000) < 60) {
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                        true, getResources().getString(R.string.app_tip),
                                        getResources().getString(R.string.record_time_less_one_min),
                                        getResources().getString(R.string.confirm)).show(getChildFragmentManager(), "");

                            } else if (record.singType == MainRecordActivity.SingType.CEPPELA.ordinal() && TimeUnit.MILLISECONDS.toSeconds(record.recordTimes) < 180) {
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources()
                                        .getString(R.string.app_tip), getResources().getString(R.string.record_time_less_three_min), getResources().getString(R.string.confirm))
                                        .show(getChildFragmentManager(), "");
                            } else {
                                // Only a recording that passed the length check for its sing type
                                // reaches the upload menu, which receives the record itself.
                                UploadMenuFragment.newInstance(record).show(getChildFragmentManager(), "UploadMenuFragment");
                            }
                        }
                    }
                });
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is confirmed first; nothing is removed if the user picks
                        // cancel.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.app_tip);
                        builder.setMessage(getString(R.string.local_record_delete_song_hint));
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (record != null) {
                                    // The media file is removed from disk before the database row,
                                    // and a file that is already gone is skipped so the row is
                                    // still deleted.
                                    File file = new File(record.filePath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    LocalRecordDao localRecordDao = new LocalRecordDao(getContext());
                                    localRecordDao.delete(record);
                                    LocalRecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drops the entry at the position captured when this
                                            // row was bound, then redraws the whole list.
                                            mLocalRecordAdapter.getData().remove(position);
                                            mLocalRecordAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.show();
                    }
                });

                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored in the field because the upload callbacks, which run later, read
                        // the selected record from selectLocalRecordBean and not from this
                        // closure.
                        selectLocalRecordBean = record;
                        // Unlike the upload button, the 60 second minimum applies here to every
                        // sing type, so a CEPPELA recording must pass both this check and the 180
                        // second one.
                        if (selectLocalRecordBean.recordTimes / 1000 < 60) {
                            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                    true, getResources().getString(R.string.app_tip),
                                    getResources().getString(R.string.record_time_less_one_min),
                                    getResources().getString(R.string.confirm)).show(getChildFragmentManager(), "");
                        } else if (record.singType == MainRecordActivity.SingType.CEPPELA.ordinal() && TimeUnit.MILLISECONDS.toSeconds(record.recordTimes) < 180) {
                            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources()
                                    .getString(R.string.app_tip), getResources().getString(R.string.record_time_less_three_min), getResources().getString(R.string.confirm))
                                    .show(getChildFragmentManager(), "");
                        } else if (isGetUploadToken) {
                            // A token request is already pending, so only a notice is shown; any
                            // earlier dialog is dismissed first so that showInfoDialog holds at
                            // most one notice on screen.
                            if (showInfoDialog != null) {
                                showInfoDialog.dismiss();
                            }
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                    getResources().getString(R.string.app_tip),
                                    getResources().getString(R.string.getting_info),
                                    getResources().getString(R.string.confirm));
                            showInfoDialog.show(getChildFragmentManager(), "");
                        } else if (isUploading) {
                            // Same notice pattern while an upload, a publish or a work info
                            // request is still running.
                            if (showInfoDialog != null) {
                                showInfoDialog.dismiss();
                            }
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                    getString(R.string.app_tip),
                                    getString(R.string.upload_hint),
                                    getString(R.string.confirm));
                            showInfoDialog.show(getChildFragmentManager(), "");
                        } else if (selectLocalRecordBean == null) {
                            if (showInfoDialog != null) {
                                showInfoDialog.dismiss();
                            }
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                    getString(R.string.app_tip),
                                    getString(R.string.can_not_get_work_info),
                                    getString(R.string.confirm));
                            showInfoDialog.show(getChildFragmentManager(), "");
                        } else if (!selectLocalRecordBean.isUploaded) {
                            // Not uploaded yet: asks the presenter for upload credentials,
                            // choosing mp4 for an MV and m4a otherwise; getUploadInfoSuccess or
                            // getUploadInfoError clears isGetUploadToken again.
                            String mediaType = "m4a";
                            if (selectLocalRecordBean.isMv) {
                                mediaType = "mp4";
                            }
                            presenter.loadUploadInfo(3, mediaType);
                            isGetUploadToken = true;
                        } else {
                            // Already uploaded: the stored workId is enough to fetch the work
                            // info, and getWorkInfoSuccess then opens the share dialog. A dialog
                            // already held in showInfoDialog is reused; otherwise a new one is
                            // built.
                            if (presenter != null) {
                                presenter.loadWorkInfo(String.valueOf(selectLocalRecordBean.workId));
                                isUploading = true;
                                if (showInfoDialog == null) {
                                    showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                            getString(R.string.app_tip),
                                            getString(R.string.upload_hint),
                                            getString(R.string.confirm));
                                }
                                showInfoDialog.show(getChildFragmentManager(), "");
                            }
                        }
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback gets a copy of the whole list plus the tapped position, so
                        // PlayMyWorkActivity can move between recordings; the beans travel as
                        // Parcelables in the extras.
                        Intent playIntent = new Intent(getActivity(), PlayMyWorkActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("BUNDLE_KEY_PLAY_POSITION", position);
                        ArrayList<LocalRecordBean> localRecordBeen = new ArrayList<>();
                        localRecordBeen.addAll(mLocalRecordAdapter.getData());
                        bundle.putParcelableArrayList("BUNDLE_KEY_LOCALRECORD_DATA", localRecordBeen);
                        playIntent.putExtras(bundle);
                        startActivity(playIntent);
                    }
                });
                // Appends a Qiniu imageView2 query to the cover address. For a cover address c,
                // the result is c followed by "?imageView2/0/w/150/format/jpg", asking for a JPEG
                // 150 pixels wide.
                final String imageUrl = String.format("%s%s%d%s%s", record.songCover, "?imageView2/0/w/", 150, "/format/", "jpg");
                // 设置作品头像
                ImageLoader.display(getContext(), imageUrl, R.mipmap.icon_geren_moren_shouye2, avatarView,
                        true, true);
                titleText.setText(String.format("%s-%s", record.singerName, record.songName));
                if (record.isMv) {
                    mvIcon.setVisibility(View.VISIBLE);
                } else {
                    mvIcon.setVisibility(View.GONE);
                }
                clockText.setText(formatDuration(record.recordTimes));
                dateLabelText.setText(formatDate(record.createDate));
                // The label reflects isUploaded, which notifyChange and the publish callback set
                // to true before they redraw the list.
                if (record.isUploaded) {
                    uploadText.setText(getString(R.string.upload_my_work_done));
                } else {
                    uploadText.setText(getString(R.string.upload_my_work));
                }
                // Only singType 2 shows this extra line, filled with the chorus partner's name
                // from chorusUname.
                createTimeText.setVisibility(record.singType == 2 ? View.VISIBLE : View.GONE);
                if (record.singType == 2) {
                    createTimeText.setText(String.format("%s%s%s", "与", record.chorusUname, "的合唱"));
                }
                // Maps singType values 0 to 4 to the row tag; any other value leaves whatever text
                // the recycled row held before.
                switch (record.singType) {
                    case 0:
                        tagText.setText("独唱");
                        break;
                    case 1:
                        tagText.setText("发起合唱");
                        break;
                    case 2:
                        tagText.setText("加入合唱");
                        break;
                    case 3:
                        tagText.setText("清唱");
                        break;
                    case 4:
                        tagText.setText("比赛");
                        break;
                }
            }

            // The duration is formatted as minutes and seconds only. 185000 ms shows "03分05"; an
            // hour or more wraps, so 3725000 ms also shows "02分05".
            private String formatDuration(long time) {
                SimpleDateFormat format = new SimpleDateFormat("mm分ss");
                // The duration is formatted as if it were a time since the epoch, so UTC keeps the
                // device's time zone offset out of the minutes and seconds.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.format(new Date(time));
            }

            private String formatDate(long time) {
                // Uses the device's default time zone, unlike formatDuration, because createDate
                // is formatted as a point in time and not as a length.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                return format.format(new Date(time));
            }
        };
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.localRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row spacing comes from SpaceItemDecoration, built from the dimens_6 resource, with the
        // dimens_7 value passed as its edge spacing.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dimens_6),
                getResources().getDimensionPixelOffset(R.dimen.dimens_7)));
        mRecyclerView.setAdapter(mLocalRecordAdapter);
        // Loads the list only after the adapter is attached, because the success callback adds the
        // rows to mLocalRecordAdapter.
        getLocalRecordList();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span while
        // the fragment is resumed.
        MobclickAgent.onPageStart("LocalRecordFragment_大唱咖_本地錄音");
        // Cleared here and set in onPause; getWorkInfoSuccess opens the share dialog only while
        // this is false.
        isPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LocalRecordFragment_大唱咖_本地錄音");
        isPause = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the manager gone, a later getUploadInfoSuccess skips the put call and resets
        // isUploading. Setting cancelUpload to true makes a running upload's cancellation signal
        // report cancelled.
        uploadManager = null;
        cancelUpload = true;
        // The publish helper is released and then set to null, so an upload that completes
        // afterwards finds publishUtil null and does not publish.
        if (publishUtil != null) {
            publishUtil.release();
        }
        publishUtil = null;
        ObserverManager.getInstance().removeObserver(Local_Record_FRAGEMNT_UPDATE_KEY, this);
    }

    /**
     * Called once BaseFragment has a user model. With a user it loads that uid's records;
     * otherwise it goes back to getLocalRecordList, whose counter limits further reads.
     */
    @Override
    protected void doSomeThingAfterGetUserModel() {
        changKaUserModel = ChangKaApplication.getInstance().user;
        // 获取本地录音列表
        if (changKaUserModel == null) {
            getLocalRecordList();
        } else {
            if (presenter != null) {
                presenter.loadLocalRecords(getContext(), changKaUserModel.uid);
            }
        }
    }

    /**
     * Each call without a user triggers one readUserModelData and raises the counter, up to
     * GET_USERDATA_RETRY_LIMIT. With the limit of 2: at count 0 it reads and becomes 1, at count 1
     * it reads and becomes 2, and a third call without a user shows the no-data image and a
     * failure toast instead. The counter is never reset, so the limit holds for the whole life of
     * the fragment instance.
     */
    private void getLocalRecordList() {
        changKaUserModel = ChangKaApplication.getInstance().user;
        if (changKaUserModel == null && getUserDataRetryCount < GET_USERDATA_RETRY_LIMIT) {
            readUserModelData();
            getUserDataRetryCount++;
        } else if (changKaUserModel == null && getUserDataRetryCount >= GET_USERDATA_RETRY_LIMIT) {
            // Runs on the UI thread whatever thread reached this method, since it changes a view
            // and shows a toast.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDataImg.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(getString(R.string.local_record_get_record_data_fail_hint));
                }
            });
        } else {
            if (presenter != null) {
                presenter.loadLocalRecords(getContext(), changKaUserModel.uid);
            }
        }
    }

    /**
     * Clears the pending token flag first, then checks both the selected record and its file
     * before starting; if either is missing, a notice is shown and isUploading is left as it was.
     */
    @Override
    public void getUploadInfoSuccess(final ArrayList<PreUploadInfoModel> preUploadInfoModels) {
        isGetUploadToken = false;
        if (selectLocalRecordBean == null) {
            DebugLog.debug("RECORD BEAN NOT EXIST");
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources()
                    .getString(R.string.app_tip), getResources().getString(R.string.can_not_get_work_info), getResources().getString(R.string.confirm))
                    .show(getChildFragmentManager(), "");
        } else {
            File file = new File(selectLocalRecordBean.filePath);
            if (!file.exists()) {
                DebugLog.debug("FILE NOT EXIST");
                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                        getResources().getString(R.string.app_tip), getResources()
                                .getString(R.string.can_not_get_work_info),
                        getResources().getString(R.string.confirm))
                        .show(getChildFragmentManager(), "");
            } else {
                // No extra params, no MIME type and no CRC check are given. Progress is only
                // logged, and the cancellation signal polls cancelUpload, which onDestroyView sets
                // to true.
                UploadOptions options = new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                DebugLog.debug("UPLOAD PERCENT : " + percent);
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelUpload;
                    }
                });
                // Only the first returned item's key and token are used; the same key comes back
                // in the completion handler and is passed on to publishRecord.
                String key = preUploadInfoModels.get(0).key;
                String uploadToken = preUploadInfoModels.get(0).uploadToken;
                // isUploading is set before the upload starts and is cleared on a failed upload,
                // a failed publish, when the work info request returns, or when the upload
                // cannot start or ends while the fragment is detached.
                isUploading = true;
                // dismissAllowingStateLoss is used here and in the callbacks because they can run
                // after the fragment's state has been saved, where a plain dismiss would throw.
                if (showInfoDialog != null) {
                    showInfoDialog.dismissAllowingStateLoss();
                }
                showInfoDialog = null;
                showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                        getString(R.string.app_tip), getResources().getString(R.string.uploading_file_please_wait)
                        , getString(R.string.confirm));
                showInfoDialog.show(getChildFragmentManager(), "");
                UpCompletionHandler uploadCompleteHandler = new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            // After the upload, the fragment must still be attached before it
                            // touches dialogs or the child fragment manager; a detached fragment
                            // only resets isUploading.
                            if (LocalRecordFragment.this.isRemoving() || !LocalRecordFragment.this.isAdded()) {
                                isUploading = false;
                                return;
                            }

                            if (showInfoDialog != null) {
                                showInfoDialog.dismissAllowingStateLoss();
                            }
                            showInfoDialog = null;
                            // 上传作品到服务器
                            if (selectLocalRecordBean != null) {
                                if (publishUtil != null) {
                                    // Publishes the uploaded key together with the selected
                                    // record; onSuccess marks the matching list entry as uploaded
                                    // and then calls loadWorkInfo, whose result opens the share
                                    // dialog.
                                    publishUtil.publishRecord(key, selectLocalRecordBean, null, new PublishRecordService.PublishCallback() {
                                        @Override
                                        public void onSuccess(String workId, LocalRecordBean localRecordBean) {
                                            if (LocalRecordFragment.this.isRemoving() || !LocalRecordFragment.this.isAdded()) {
                                                isUploading = false;
                                                return;
                                            }

                                            if (showInfoDialog != null) {
                                                showInfoDialog.dismissAllowingStateLoss();
                                            }

                                            // Matches rows by recordId and copies isUploaded,
                                            // workId and workType onto the first match only;
                                            // loadWorkInfo receives the workId passed to this
                                            // callback, not the one in the bean.
                                            if (mainHandler != null && localRecordBean != null && mLocalRecordAdapter != null && mLocalRecordAdapter.getData() != null) {
                                                for (Object data : mLocalRecordAdapter.getData()) {
                                                    if (((LocalRecordBean) data).recordId == localRecordBean.recordId) {
                                                        ((LocalRecordBean) data).isUploaded = true;
                                                        ((LocalRecordBean) data).workId = localRecordBean.workId;
                                                        ((LocalRecordBean) data).workType = localRecordBean.workType;
                                                        break;
                                                    }
                                                }
                                                mLocalRecordAdapter.notifyDataSetChanged();
                                                if (presenter != null) {
                                                    presenter.loadWorkInfo(workId);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                            // A failed publish dismisses the notice, passes the
                                            // code to handErrorCode and clears isUploading so the
                                            // share can be tried again.
                                            DebugLog.debug("UPLOAD WORK ERROR : " + msg);
                                            if (showInfoDialog != null) {
                                                showInfoDialog.dismissAllowingStateLoss();
                                            }
                                            handErrorCode(code, msg);
                                            isUploading = false;
                                        }
                                    });

                                }
                            }
                        } else {
                            // A failed upload goes through the same attachment check, replaces any
                            // notice with an upload_file_fail dialog and then clears isUploading.
                            if (LocalRecordFragment.this.isRemoving() || !LocalRecordFragment.this.isAdded()) {
                                isUploading = false;
                                return;
                            }
                            if (showInfoDialog != null) {
                                showInfoDialog.dismissAllowingStateLoss();
                            }
                            showInfoDialog = null;
                            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                    getResources().getString(R.string.app_tip), getResources().getString(R.string.upload_file_fail),
                                    getResources().getString(R.string.confirm))
                                    .show(getChildFragmentManager(), "");
                            isUploading = false;
                        }
                    }
                };
                if (uploadManager != null) {
                    uploadManager.put(file, key, uploadToken, uploadCompleteHandler, options);
                } else {
                    isUploading = false;
                }
            }
        }
    }

    /**
     * The token request failed: the pending flag is cleared so the share button works again, and
     * the error goes to handErrorCode.
     */
    @Override
    public void getUploadInfoError(int code, String message) {
        isGetUploadToken = false;
        handErrorCode(code, message);
    }

    @Override
    public void getLocalRecordListSuccess(List<LocalRecordBean> beans) {
        // The beans are handed to addData; the EVENT_RECORD_FINISH branch of notifyChange clears
        // getData() before it reloads. A null or empty result leaves the rows as they were and
        // only recomputes the no-data image from the current size.
        if (mLocalRecordAdapter != null && beans != null && !beans.isEmpty()) {
            noDataImg.setVisibility(View.GONE);
            mLocalRecordAdapter.addData(beans);
            mLocalRecordAdapter.notifyDataSetChanged();
            setNoDataImgStatus();
        } else {
            setNoDataImgStatus();
        }
    }

    @Override
    public void getLocalRecordListError(int code, String msg) {
        // Errors are only logged; the rows and the no-data image stay unchanged.
        DebugLog.debug("GET LOCAL RECORD LIST ERROR : " + msg);
    }

    @Override
    public void getWorkInfoSuccess(WorkInfoModel workInfoModel) {
        // The work info reply is the last step of a share, so isUploading is cleared first. The
        // dialog opens only while the fragment is resumed and visible; otherwise the result is
        // dropped.
        isUploading = false;
        if (!isPause && isVisible()) {
            if (showInfoDialog != null) {
                showInfoDialog.dismissAllowingStateLoss();
            }
            // The share link is ServerConfig.shareWorksPlayUrl with the work id formatted into it,
            // and the media link is videoUrl for a video and audioUrl otherwise.
            ShareDialog shareDialog = ShareDialog.newInstance(true, 0
                    , workInfoModel.wid, workInfoModel.mname, workInfoModel.desc,
                    String.format(ServerConfig.shareWorksPlayUrl, workInfoModel.wid),
                    workInfoModel.user.headpic, (workInfoModel.isVideo ? workInfoModel.videoUrl : workInfoModel.audioUrl), 0);
            shareDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void getWorkInfoError(int code, final String msg) {
        DebugLog.debug("LOCAL GET WORK INFO ERROR : " + msg);
        // Same cleanup as a failed publish: dismiss the pending notice, report the code and clear
        // isUploading.
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
        }
        handErrorCode(code, msg);
        isUploading = false;
    }

    @Override
    public void notifyChange(String key, Object oldData, Object newData) {
        DebugLog.debug("saveFiles OKnotifyChange");
        // Keys are compared ignoring case, and newData must be a Bundle with an int event under
        // UPDATE_EVENT_KEY. A Bundle without that key reads as 0, which is
        // EVENT_UPLOAD_MUSIC_SUCCESS.
        if (key.equalsIgnoreCase(Local_Record_FRAGEMNT_UPDATE_KEY)) {
            DebugLog.debug("saveFiles OK, now refresh local record list sendData == null %b", newData == null);
            // 根据事件刷新本地数据列表
            if (newData != null) {
                final Bundle updateData = (Bundle) newData;
                final int event = updateData.getInt(UPDATE_EVENT_KEY);
                switch (event) {
                    case EVENT_UPLOAD_MUSIC_SUCCESS:
                        // 上传完成事件
                        final LocalRecordBean data = updateData.getParcelable(UPDATE_DATA_KEY);
                        // Copies the uploaded state, including pkId, onto the first row whose
                        // recordId matches. The redraw is posted to the main looper so it runs on
                        // the UI thread whichever thread sent the notification.
                        if (mainHandler != null && data != null && mLocalRecordAdapter != null && mLocalRecordAdapter.getData() != null) {
                            for (Object dataBean : mLocalRecordAdapter.getData()) {
                                if (((LocalRecordBean) dataBean).recordId == data.recordId) {
                                    ((LocalRecordBean) dataBean).isUploaded = true;
                                    ((LocalRecordBean) dataBean).workId = data.workId;
                                    ((LocalRecordBean) dataBean).pkId = data.pkId;
                                    ((LocalRecordBean) dataBean).workType = data.workType;
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLocalRecordAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                        break;
                    case EVENT_RECORD_FINISH:
                        // 录音完成事件
                        DebugLog.debug("saveFiles OK, now refresh local record list");
                        DebugLog.debug("saveFiles OK, mLocalRecordAdapter == null %b", mLocalRecordAdapter == null);
                        DebugLog.debug("saveFiles OK, mLocalRecordAdapter.getDataList()  == null %b", mLocalRecordAdapter.getData() == null);
                        DebugLog.debug("saveFiles OK, mainHandler  == null %b", mainHandler == null);
                        // A new recording was saved: on the main thread the rows are cleared and
                        // reloaded for the current user, or the user model is read again if none
                        // is set. This readUserModelData call does not count toward
                        // GET_USERDATA_RETRY_LIMIT.
                        if (mLocalRecordAdapter != null && mLocalRecordAdapter.getData() != null && mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DebugLog.debug("saveFiles OK, now refresh local record list1");
                                    mLocalRecordAdapter.getData().clear();
                                    ChangKaUserModel user = ChangKaApplication.getInstance().user;
                                    if (user == null) {
                                        readUserModelData();
                                    } else {
                                        if (presenter != null) {
                                            presenter.loadLocalRecords(getContext(), user.uid);
                                        }
                                    }
                                }
                            });
                        }
                        break;
                }

            }
        }
    }

    // 列表项间距
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpacing;
        private int edgeSpacing;

        public SpaceItemDecoration(int itemSpacing, int edgeSpacing) {
            this.itemSpacing = itemSpacing;
            this.edgeSpacing = edgeSpacing;
        }

        /**
         * Gives inner rows half the spacing above and below, so neighbouring rows end up a full
         * itemSpacing apart, while the first row has no top gap and the last has no bottom gap.
         * With itemSpacing 12, row 0 gets 0 and 6, a middle row gets 6 and 6, and the last row
         * gets 6 and 0. In a one-row list the position 0 branch wins, so that row gets 0 and 6.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (mLocalRecordAdapter != null && mLocalRecordAdapter.getData() != null) {
                // getChildAdapterPosition can return RecyclerView.NO_POSITION, which is -1, for a
                // view being removed. That value takes the middle-row branch, unless the data is
                // empty, in which case size minus one is also -1 and the last-row branch applies.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.top = 0;
                    outRect.bottom = itemSpacing / 2;
                } else if (itemPosition == mLocalRecordAdapter.getData().size() - 1) {
                    outRect.top = itemSpacing / 2;
                    outRect.bottom = 0;
                } else {
                    outRect.top = itemSpacing / 2;
                    outRect.bottom = itemSpacing / 2;
                }
            }
        }

    }

    /**
     * Shows the no-data image exactly when the adapter holds zero rows, and does nothing until the
     * adapter, its data and the image all exist.
     */
    private void setNoDataImgStatus() {
        if (mLocalRecordAdapter != null && mLocalRecordAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(mLocalRecordAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
