/*
 * Screen for writing a feed post of up to 200 characters, with optional photos. Photos come from
 * the camera or the gallery, pass through a crop step and are downsized off the main thread in
 * processPhoto. Each photo is then kept twice: as a bitmap in the adapter for display, and as
 * bytes under "img" in uploadPhotoList for upload. A post with no photos goes straight to the
 * presenter. A post with photos first asks for one upload slot per photo; getUploadInfoSuccess
 * then uploads the bytes on a background thread, and apiUpload posts the text with the returned
 * keys on the main thread. The flags isGetUploadToken and isPosting stop repeated requests and
 * keep the screen open while a post is in progress.
 */
package com.belnonia.changka.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.presenter.impl.UploadInfoPresenter;
import com.belnonia.changka.ui.adapter.PostPhotoAdapter;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.utils.BitmapUtils;
import com.belnonia.changka.utils.ConvertImage;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.InputLimitUtils;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.PhotoPickerHelper;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the presenter's view, as the adapter's listener for adding and deleting photos, and as
 * the receiver of the picker dialog's camera or gallery choice.
 */
public class PostFeedActivity extends BaseActivity implements UploadFeedView, PostPhotoAdapter.OnPhotoActionListener, PhotoPickerHelper.PhotoChooserListener {
    /**
     * Fixed file names in the users directory, so each new camera shot or crop overwrites the
     * previous one.
     */
    private final String TEMP_FEED_CAMERA_FILE = "tmpFeed.jpg";
    private final String TEMP_FEED_CAMERA_FILE_CROP = "tmpFeedCrop.jpg";
    /**
     * Request codes passed to the picker, camera and crop activities and matched in
     * onActivityResult.
     */
    private static final int ACTION_PHOTO_FROM_CAMERA = 0;
    private static final int ACTION_PHOTO_FROM_SYSTEM = 1;
    private static final int ACTION_PHOTO_CROP = 2;

    private ChangKaUserModel mChangKaUserModel;
    /**
     * True from the moment a post request is sent until postFeedSuccess or postFeedError. While it
     * is set, the back button shows a notice instead of finishing, and the post button does
     * nothing.
     */
    private boolean isPosting = false;
    /**
     * Set once upload slots are requested, so repeated presses don't ask again. It is reset on a
     * slot error, on a post error, and when the slot list leaves nothing to upload.
     */
    private boolean isGetUploadToken = false;
    private ShowInfoDialog showInfoDialog;
    private com.qiniu.android.storage.UploadManager uploadManager;

    private View rootView;
    private View mTopBar;
    private TextView titleTextView;
    private TextView rightText;
    private TextView leftText;
    private Button leftButton;
    private Button rightButton;
    private EditText postText;
    private RecyclerView photoRecyclerView;

    private UploadInfoPresenter uploadInfoPresenter;
    private PostPhotoAdapter photoAdapter;
    private ConvertImage convertImage;
    /**
     * Camera output file created in fromCamera and deleted once its cropped copy has been handed
     * to processPhoto.
     */
    private File tmpCameraFile = null;
    /**
     * Target of the crop step; set in startPhotoCropping and read when the crop result arrives.
     */
    private Uri tmpCropFileUri = null;
    /**
     * Photo bytes to upload, one map per photo with a single "img" entry, newest first, filled in
     * the same order as the adapter's bitmaps.
     */
    private ArrayList<Map<String,byte[]>> uploadPhotoList = new ArrayList<>();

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
        // Created before any photo can be picked; uploadFiles returns early if it is null.
        uploadManager = new com.qiniu.android.storage.UploadManager();
        uploadInfoPresenter = new UploadInfoPresenter(this);

        mChangKaUserModel = ChangKaApplication.getInstance().user;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_post_feed, null);
        setContentView(rootView);

        mTopBar = rootView.findViewById(R.id.topBar);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setText(getResources().getText(R.string.post_feed_title));
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a post is in flight the screen stays open and only a notice is shown. Any
                // earlier dialog is dismissed first, so two never stack.
                if (isPosting) {
                    if(showInfoDialog!=null)showInfoDialog.dismissAllowingStateLoss();
                    showInfoDialog = null;
                    showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.post_feed_ing),
                            getResources().getString(R.string.confirm));
                    showInfoDialog.show(getSupportFragmentManager(), "");
                } else {
                    finish();
                }
            }
        });

        rightText = (TextView) mTopBar.findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.text_yellow));
        rightText.setTypeface(Typeface.DEFAULT_BOLD);
        rightText.setText(getResources().getText(R.string.post_feed));

        rightButton = (Button) mTopBar.findViewById(R.id.rightBtn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three are null after onDestroy, so a late click does nothing.
                if (postText != null && uploadPhotoList != null && uploadInfoPresenter != null) {
                    if (!isPosting) {
                        String extra = postText.getText().toString();
                        // Text is required even when photos are attached.
                        if (extra==null || extra.length()==0){
                            ToastUtils.showToast(getString(R.string.toast_post_feed_hint));
                            return;
                        }

                        if (uploadPhotoList.size() > 0) {
                            // A slot request is already pending and its answer will start the
                            // upload, so another press does nothing.
                            if (!isGetUploadToken) {
                                String uploadTypes = "";
                                // One "jpg" per photo, comma separated. With 3 photos the loop
                                // builds "jpg,jpg,jpg,", and the trailing comma is cut to give
                                // "jpg,jpg,jpg".
                                if (uploadPhotoList.size() == 1) {
                                    uploadTypes = "jpg";
                                } else {
                                    for (int i = 0; i < uploadPhotoList.size(); i++) {
                                        uploadTypes += "jpg,";
                                    }
                                    if(uploadTypes!=null && uploadTypes.length()>0 && uploadTypes.charAt(uploadTypes.length()-1)==','){
                                        uploadTypes = uploadTypes.substring(0,uploadTypes.length()-1);
                                    }
                                }
                                if (uploadInfoPresenter != null) {
                                    // The answer arrives in getUploadInfoSuccess or
                                    // getUploadInfoError.
                                    uploadInfoPresenter.getUploadInfo(2, uploadTypes);
                                    isGetUploadToken = true;
                                }
                            }
                        } else {
                            // With no photos, the text is posted directly and the outcome comes
                            // back in postFeedSuccess or postFeedError.
                            uploadInfoPresenter.postFeed(extra);

                            if(showInfoDialog!=null)showInfoDialog.dismissAllowingStateLoss();
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                    getResources().getString(R.string.app_tip),
                                    getResources().getString(R.string.post_feed_ing),
                                    getResources().getString(R.string.confirm));
                            showInfoDialog.show(getSupportFragmentManager(), "");
                            isPosting = true;
                        }
                    }
                }
            }
        });

        postText = (EditText) rootView.findViewById(R.id.postText);
        // Caps the post text at 200 characters.
        InputLimitUtils.setMaxLength(postText, 200);
        photoAdapter = new PostPhotoAdapter(this, this);

        photoRecyclerView = (RecyclerView) rootView.findViewById(R.id.photoRecyclerView);
        // Three-column grid of picked photos, with small gaps from SpacingItemDecoration.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.dimens_8)));
        photoRecyclerView.setAdapter(photoAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling these makes late callbacks bail out: uploadFiles, processPhoto's list update and
        // the post button all check for null.
        mChangKaUserModel = null;
        if (uploadInfoPresenter != null) {
            uploadInfoPresenter.destroy();
        }
        uploadInfoPresenter = null;

        ViewUtils.recycle(rootView);
        ViewUtils.recycle(mTopBar);
        ViewUtils.recycle(titleTextView);
        ViewUtils.recycle(leftButton);
        ViewUtils.recycle(rightButton);
        ViewUtils.recycle(rightText);
        ViewUtils.recycle(postText);
        ViewUtils.recycle(photoRecyclerView);

        if(photoAdapter!=null){
            photoAdapter.release();
        }
        photoAdapter = null;
        convertImage = null;
        tmpCameraFile = null;
        tmpCropFileUri = null;
        if(uploadPhotoList!=null) {
            uploadPhotoList.clear();
        }
        uploadPhotoList = null;
        // Cancels any photo still being processed in processPhoto, so it won't touch the released
        // adapter.
        compositeSubscription.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, camera shots and crops are ignored and leave the temp state as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_PHOTO_FROM_CAMERA:
                    // The camera wrote into tmpCameraFile, so cropping starts only if external
                    // storage is mounted and the file was set up.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (tmpCameraFile != null) {
                            startPhotoCropping(Uri.fromFile(tmpCameraFile));
                        }
                    }
                    break;
                case ACTION_PHOTO_FROM_SYSTEM:
                    // The gallery returns the picked image's Uri in the result Intent.
                    startPhotoCropping(data.getData());
                    break;
                case ACTION_PHOTO_CROP:
                    // The crop wrote to tmpCropFileUri; that Uri is turned into a file path for
                    // ConvertImage.
                    String path = PhotoPickerHelper.getPath(this, tmpCropFileUri);
                    if (path != null && path.length() != 0) {
                        if (convertImage == null) {
                            convertImage = new ConvertImage(this);
                        }
                        processPhoto(path);

                        // The camera file is not needed once the crop path has been queued,
                        // because processPhoto reads only the crop path.
                        if (tmpCameraFile != null) {
                            if (tmpCameraFile.exists()) tmpCameraFile.delete();
                            tmpCameraFile = null;
                        }
                        tmpCropFileUri = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAddPhotoClick(int position) {
        PhotoPickerHelper.showPhotoDialog(this, this);
    }

    @Override
    public void onDeletedPhotoClick(int position) {
        if(photoAdapter!=null && photoAdapter.bitmaps!=null) {
            photoAdapter.bitmaps.remove(position);
            photoAdapter.notifyDataSetChanged();
        }
        if(uploadPhotoList!=null){
            uploadPhotoList.remove(position);
        }
    }

    @Override
    public void fromCamera() {
        // Deletes and recreates the temp file so the camera writes into an empty file. An
        // IOException is only printed, and the camera start below still runs.
        File path = new File(ServerConfig.getUsersDir());
        if (!path.exists()) path.mkdirs();
        try {
            tmpCameraFile = new File(path.getAbsolutePath() + File.separator + TEMP_FEED_CAMERA_FILE);
            if (tmpCameraFile != null) tmpCameraFile.delete();
            tmpCameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Below Marshmallow the camera starts at once. Otherwise camera and storage permissions
        // are requested first, and a refusal shows a toast.
        if (!VersionUtils.isAboveMarshmallow()) {
            PhotoPickerHelper.startCamera(this , tmpCameraFile, ACTION_PHOTO_FROM_CAMERA);
        } else {
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGetSuccess() {
                    PhotoPickerHelper.startCamera(PostFeedActivity.this , tmpCameraFile, ACTION_PHOTO_FROM_CAMERA);
                }

                @Override
                public void onPermissionGetFail(String[] needPermissions) {
                    ToastUtils.showToast(PostFeedActivity.this.getString(R.string.register_basic_info_fail_message));
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void fromSystemPhoto() {
        // Storage permissions are requested before the gallery opens, on every version.
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGetSuccess() {
                PhotoPickerHelper.startPickImage(PostFeedActivity.this, ACTION_PHOTO_FROM_SYSTEM);
            }

            @Override
            public void onPermissionGetFail(String[] needPermissions) {
                ToastUtils.showToast(PostFeedActivity.this.getString(R.string.register_basic_info_fail_message));
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void startPhotoCropping(Uri from) {
        // Every crop writes to the same file in the users directory, replacing the previous crop;
        // the result comes back as ACTION_PHOTO_CROP.
        tmpCropFileUri = Uri.parse("file:///" + ServerConfig.getUsersDir() + TEMP_FEED_CAMERA_FILE_CROP);
        PhotoPickerHelper.startCrop(this, from, tmpCropFileUri, 360, ACTION_PHOTO_CROP);
    }

    private void processPhoto(String photoPath) {
        // Decoding and downsizing run on an io thread; only the list and adapter updates run on
        // the main thread.
        Subscription subscription = Observable.just(photoPath)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String path) {
                        return convertPath(path);
                    }

                    // Downsizes the image and converts it to bytes on the io thread. It then emits
                    // the bitmap on the main thread, where the bytes are first added to the front
                    // of uploadPhotoList.
                    public Observable<Bitmap> convertPath(String photoPath) {
                        if (convertImage == null) convertImage = new ConvertImage(PostFeedActivity.this);
                        Bitmap bitmap = convertImage.getDownsizeBitmap(photoPath);
                        byte[] bitmapByteArray = BitmapUtils.bitmapToBytes(bitmap);
                        final Map<String,byte[]> mapInfo = new HashMap<>();
                        mapInfo.put("img", bitmapByteArray);
                        return Observable.just(bitmap)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap b) {
                                        // Null after onDestroy, in which case the bytes are
                                        // dropped.
                                        if(uploadPhotoList != null){
                                            uploadPhotoList.add(0, mapInfo);
                                        }
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object object) {
                        // Runs after doOnNext, so the bytes are already in uploadPhotoList when
                        // the bitmap is shown.
                        addBitmap((Bitmap) object);
                    }

                    public void addBitmap(Bitmap bitmap) {
                        if (photoAdapter != null && photoAdapter.bitmaps != null) {
                            // Inserted at index 0, like uploadPhotoList.add(0, ...), so both lists
                            // keep the same order.
                            photoAdapter.bitmaps.add(0, bitmap);
                            photoAdapter.notifyDataSetChanged();
                        }
                        onCompleted();
                    }
                });
        // Kept so onDestroy can cancel it.
        compositeSubscription.add(subscription);
    }

    @Override
    public void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> infoModel) {
        // uploadNow false and serialUpload true: the photos are uploaded one at a time on a new
        // thread.
        uploadFiles(infoModel, false , true);
    }

    @Override
    public void getUploadInfoError(int statusCode, String errorMsg) {
        // Lets the next post press request slots again.
        isGetUploadToken = false;
        handErrorCode(rootView, statusCode, errorMsg);
        DebugLog.debug("GET UPLOAD INFO ERROR : " + errorMsg);
    }

    @Override
    public void postFeedSuccess() {
        if(showInfoDialog!=null)showInfoDialog.dismissAllowingStateLoss();
        // Screens listening for "updateFeedList" can reload their feed.
        Intent broadcast = new Intent("updateFeedList");
        sendBroadcast(broadcast);
        isPosting = false;
        if(postText!=null)postText.setText("");
        finish();
    }

    @Override
    public void postFeedError(int statusCode, String errorMsg) {
        if(showInfoDialog!=null)showInfoDialog.dismissAllowingStateLoss();
        isPosting = false;
        // Both flags are reset so the user can press post again, which requests new upload slots.
        isGetUploadToken = false;
        DebugLog.debug("POST FEED ERROR : " + errorMsg);
        handErrorCode(getWindow().getDecorView(), statusCode, errorMsg);
    }

    /**
     * When uploadNow is true, the chosen upload runs on the calling thread; otherwise a new Thread
     * runs it. serialUpload picks one upload at a time instead of all at once.
     */
    private void uploadFiles(final ArrayList<PreUploadInfoModel> infoModel, boolean uploadNow , final boolean serialUpload) {
        if(uploadPhotoList == null || uploadManager == null) return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(serialUpload){
                    serialUploadFiles(infoModel);
                }else {
                    concurrentUploadFiles(infoModel);
                }
            }
        };

        if(uploadNow) runnable.run();
        else {
            new Thread(runnable).start();
        }
    }

    private void serialUploadFiles(ArrayList<PreUploadInfoModel> infoModel){
        // Works on a copy, so photos added or deleted during the upload don't shift the indices.
        // Only min(photos, slots) photos are sent: with 3 photos and 2 slots, count is 2 and the
        // third photo is not uploaded.
        final ArrayList<Map<String, byte[]>> photoList = new ArrayList<>(uploadPhotoList);
        int count;
        if(photoList.size() > infoModel.size()) count = infoModel.size();
        else count = photoList.size();
        // Failed photos are collected in mError but are not retried; only the keys in mSuccess are
        // posted.
        final ArrayList<Map<String, byte[]>> mError = new ArrayList<>();
        final ArrayList<String> mSuccess = new ArrayList<>();

        boolean runFlag = count > 0;
        // Nothing to upload: the next post press asks for slots again.
        if (!runFlag) isGetUploadToken = false;
        int index = 0;
        while (runFlag) {
            String key = infoModel.get(index).key;
            String token = infoModel.get(index).uploadToken;

            // Filled by the completion callback and polled by this thread.
            final UploadResult uploadResult = new UploadResult();
            final Map<String, byte[]> photo = photoList.get(index);

            // Each photo goes to its own slot: photo index i is paired with slot index i.
            uploadManager.put(photo.get("img"), key, token, new com.qiniu.android.storage.UpCompletionHandler() {
                @Override
                public void complete(String key, com.qiniu.android.http.ResponseInfo respInfo, JSONObject response) {
                    uploadResult.succeeded = respInfo.isOK();
                    uploadResult.finished = true;
                    uploadResult.key = key;
                }
            }, null);

            // Wait until the upload callback has reported a result
            while (!uploadResult.finished) {
                try {
                    // Polling every 50 ms blocks this background thread, not the UI. An interrupt
                    // ends the loop without posting.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    runFlag = false;
                    break;
                }
            }
            if(!runFlag) break;

            if (uploadResult.succeeded) {
                mSuccess.add(uploadResult.key);
            } else {
                mError.add(photo);
            }

            // Once every counted photo has a result, the successful keys are posted even if some
            // uploads failed. With count 2 and one failure, apiUpload gets a single key.
            if (mSuccess.size() + mError.size() < count) {
                index++;
            } else {
                apiUpload(mSuccess);
                photoList.clear();
                mError.clear();
                mSuccess.clear();
                runFlag = false;
            }
        }
    }

    private void concurrentUploadFiles(ArrayList<PreUploadInfoModel> infoModel){
        // Pairs photos and slots like serialUploadFiles, but starts every put at once; the last
        // callback to arrive triggers the post.
        final ArrayList<Map<String, byte[]>> photoList = new ArrayList<>(uploadPhotoList);
        final ArrayList<Map<String, byte[]>> mError = new ArrayList<>();
        final ArrayList<String> mSuccess = new ArrayList<>();

        int count;
        if (photoList.size() > infoModel.size()) count = infoModel.size();
        else count = photoList.size();

        for (int i = 0; i < count; i++) {
            if (infoModel.size() <= i) break;
            String key = infoModel.get(i).key;
            String token = infoModel.get(i).uploadToken;
            final int totalCount = count;
            final Map<String, byte[]> photo = photoList.get(i);
            byte[] data = photo.get("img");
            uploadManager.put(data, key, token, new com.qiniu.android.storage.UpCompletionHandler() {
                @Override
                public void complete(String key, com.qiniu.android.http.ResponseInfo respInfo, JSONObject response) {
                    if (respInfo.isOK()) {
                        mSuccess.add(key);
                    } else {
                        mError.add(photo);
                    }
                    photoList.remove(photo);
                    // totalCount equals count, so the post happens once every started upload has
                    // reported, whatever its outcome.
                    if (mSuccess.size() + mError.size() == totalCount) {
                        apiUpload(mSuccess);
                        photoList.clear();
                        mError.clear();
                        mSuccess.clear();
                    }
                }
            }, null);
        }
    }

    private void apiUpload(ArrayList<String> uploadList) {
        // The serial upload finishes on its own thread; the post and its dialog belong on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Copies the keys because serialUploadFiles clears its list right after apiUpload
            // returns, before the posted runnable runs.
            final ArrayList<String> keys = new ArrayList<>(uploadList);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    apiUpload(keys);
                }
            });
            return;
        }
        String extra = "";
        String postImages = "";
        if (postText != null) extra = postText.getText().toString();
        // Keys are joined with commas: ["a","b"] becomes "a,b,", trimmed to "a,b". An empty list
        // gives an empty string.
        if (uploadList.size() == 1) {
            postImages = uploadList.get(0);
        } else {
            for (int i = 0; i < uploadList.size(); i++) {
                postImages += uploadList.get(i) + ",";
            }
            if(postImages!=null && postImages.length()>0 && postImages.charAt(postImages.length()-1)==','){
                postImages = postImages.substring(0,postImages.length()-1);
            }
        }
        if (uploadInfoPresenter != null) {
            // The outcome arrives in postFeedSuccess or postFeedError, and isPosting stays true
            // until then.
            uploadInfoPresenter.postFeedWithExtra(extra, postImages);

            if(showInfoDialog!=null)showInfoDialog.dismissAllowingStateLoss();
            showInfoDialog = null;
            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                    getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.post_feed_ing),
                    getResources().getString(R.string.confirm));
            showInfoDialog.show(getSupportFragmentManager(), "");
            isPosting = true;
        }
    }

    /**
     * Adds spacing/8 pixels on every side of each cell, so neighbours end up spacing/4 apart. With
     * a spacing of 16 each side gets 2, and integer division gives 0 for any spacing below 8.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing / 8;
            outRect.right = spacing / 8;
            outRect.top = spacing / 8;
            outRect.bottom = spacing / 8;
        }
    }

    /**
     * Result box shared between one upload's completion callback and the thread waiting in
     * serialUploadFiles.
     */
    class UploadResult{
        public boolean finished = false;
        public boolean succeeded = false;
        public String key = "";
    }
}
