/*
 * Lets the signed-in user edit their profile: avatar, nickname, sex, birthday, phone number and
 * signature, starting from a user model passed in the launch bundle. A new avatar goes through
 * camera or gallery, then a crop step, then downsizing; the resulting bytes in headPicArray mark
 * the avatar as changed. On submit, a changed avatar first fetches an upload token through
 * UserUpdatePresenterImpl, pushes the bytes with the qiniu UploadManager, and only then sends the
 * profile update; otherwise the update is sent directly. A successful update caches the new model,
 * returns it as the activity result, notifies observers and closes the screen.
 */
package com.belnonia.changka.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.presenter.impl.UserUpdatePresenterImpl;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.fragment.VerifyPhoneFragment;
import com.belnonia.changka.utils.BitmapUtils;
import com.belnonia.changka.utils.BottomSexDialog;
import com.belnonia.changka.utils.ConvertImage;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.LoadHeadPicTask;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.PermissionHelper.PermissionCallback;
import com.belnonia.changka.utils.PhotoPickerHelper;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 编辑资料
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, UserUpdateView,
        ObserverManager.IObserver, BottomSexDialog.GenderSelectListener, PhotoPickerHelper.PhotoChooserListener {

    /* ChangKaObservertor的key */
    private final String OBSERVER_KEY = "updateEditProfileKey";

    /**
     * Key under which the caller passes the current ChangKaUserModel; onCreate reads it and every
     * field fill is guarded in case it is absent.
     */
    public static final String BUNDLE_KEY_MY_PROFILE_DATA = "BUNDLE_KEY_MY_PROFILE_DATA";
    /**
     * Key under which the updated model is returned to the caller in userUpdateSuccess.
     */
    public static final String BUNDLE_KEY_NEW_MY_PROFILE_MODEL = "BUNDLE_KEY_NEW_MY_PROFILE_MODEL";

    /**
     * Used both to parse the shown birthday and to format the picked one, so the text always reads
     * like 1990-05-12.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Request codes handed to the camera, gallery and crop launches and matched again in
     * onActivityResult.
     */
    private static final int ACTION_PHOTO_CAMERA = 0x30;        // 拍照
    private static final int ACTION_PHOTO_SYSTEMPHOTO = 0x40;   // 相册
    private static final int ACTION_PHOTO_CROP = 0x50;          // 裁剪

    /**
     * 头像图片文件名
     */
    private static final String HEADPIC_FILENAME = "headPic.jpg";

    /**
     * Passed as the image suffix when the update is sent without a new avatar; the avatar path
     * passes "jpg" instead.
     */
    private static final String IMAGE_SUB_FILENAME = ".jpg";

    /**
     * 相机拍照的临时文件名，拍照上传时将对应的图片文件扔进去
     */
    private static final String HEADPIC_FILENAME_TMP_CAMERA = "tmpCameraHeadPic.jpg";

    /**
     * 裁剪的临时文件名，裁剪上传的时候将裁剪好的文件扔进去
     */
    private static final String HEADPIC_FILENAME_TMP_CROP = "tmpCropHeadPic.jpg";

    /**
     * Kept so getUploadInfoError can pass a view to handErrorCode.
     */
    private View rootView;
    private RelativeLayout topbarLayout, phoneNumberLayout, sexLayout, birthdayLayout;
    private TextView titleText;
    private Button btnBack, btnRight, btnSubmit;
    private ImageView ivRight;
    private TextView leftText;
    private CircleImageView ivHeadPic;
    private EditText etNickname, etDescription;
    private TextView tvSex, tvBirthday, tvPhoneNumber, idTextView;
    /**
     * Created lazily on the first submit and released in onDestroy, so it stays null until the
     * user presses submit.
     */
    private UserUpdatePresenterImpl userUpdatePresenter;
    /**
     * Replaced both by notifyChange after phone verification and by userUpdateSuccess.
     */
    private ChangKaUserModel mChangKaUserModel;
    private ConvertImage convertImage;
    /**
     * Window in milliseconds within which a second back press is allowed to close the screen.
     */
    private long backClickInteval = 1000;
    /**
     * Only element 0 is read, for both the upload key and the upload token.
     */
    private ArrayList<PreUploadInfoModel> preUploadInfoModels;
    /**
     * Set to null in onDestroy; getUploadInfoSuccess checks it so a token that arrives after
     * destruction starts no upload.
     */
    private com.qiniu.android.storage.UploadManager uploadManager;

    /**
     * True while a token request or the upload that follows it is pending, so repeated submits do
     * not request a second token.
     */
    private boolean isGetUploadToken = false;

    /**
     * 拍照生成的临时文件
     */
    private File tmpCameraFile = null;

    /**
     * 裁剪照片生成的临时文件
     */
    private Uri tmpCropFileUri = null;

    /**
     * 压缩图片的时候使用的Bitmap对象
     */
    private Bitmap mBitmap = null;

    /**
     * 上传图片到七牛的byte数组
     */
    private byte[] headPicArray = null;

    /**
     * API正在上传, 取消放弃编辑功能
     */
    private boolean isApiUploading = false;

    /**
     * Time of the last back press that only showed the abandon-edit hint.
     */
    private long prevBackTimestamp = 0;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources()
                .getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflated root is kept because rootView is needed later for error display.
        rootView = LayoutInflater
                .from(this)
                .inflate(R.layout.activity_edit_profile, null);
        setContentView(rootView);

        uploadManager = new com.qiniu.android.storage.UploadManager();
        // Registered under OBSERVER_KEY so the phone verification dialog can deliver the updated
        // model to notifyChange; onDestroy removes it.
        ObserverManager.getInstance().addObserver(OBSERVER_KEY, this);
        mChangKaUserModel = (ChangKaUserModel) getBundle().getParcelable(BUNDLE_KEY_MY_PROFILE_DATA);
        topbarLayout = (RelativeLayout) findViewById(R.id.topBar);
        titleText = (TextView) topbarLayout.findViewById(R.id.titleText);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText(getResources().getString(R.string.edit_profile_title));
        btnBack = (Button) topbarLayout.findViewById(R.id.leftBtn);
        leftText = (TextView) topbarLayout.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        btnRight = (Button) topbarLayout.findViewById(R.id.rightBtn);
        ivRight = (ImageView) topbarLayout.findViewById(R.id.rightImg);
        // The top bar's right button and image are unused on this screen.
        btnRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        ivHeadPic = (CircleImageView) findViewById(R.id.iv_head_pic);
        phoneNumberLayout = (RelativeLayout) findViewById(R.id.phone_number_layout);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvPhoneNumber = (TextView) findViewById(R.id.et_phone_number);
        etDescription = (EditText) findViewById(R.id.et_description);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        idTextView = (TextView) findViewById(R.id.idTextView);

        if (mChangKaUserModel != null) {
            // Requests a resized copy of the avatar: a headpic value h becomes
            // h?imageView2/0/w/450/format/jpg, with a default icon as placeholder.
            ImageLoader.display(this,
                    String.format("%s%s%d%s%s", mChangKaUserModel.headpic, "?imageView2/0/w/",
                            450, "/format/",
                            "jpg"),
                    R.mipmap.icon_geren_moren_me4, ivHeadPic, true, true);

            idTextView.setText(mChangKaUserModel.uid);
        }

        if (mChangKaUserModel != null) {
            // Server sex codes are 0 secret, 1 male, 2 female; any other value leaves the label as
            // the layout set it.
            switch (mChangKaUserModel.sex) {
                case 0:
                    tvSex.setText(getString(R.string.edit_profile_sex_secret));
                    break;
                case 1:
                    tvSex.setText(getString(R.string.edit_profile_sex_male));
                    break;
                case 2:
                    tvSex.setText(getString(R.string.edit_profile_sex_female));
                    break;
            }
        }

        if (mChangKaUserModel != null) {
            etNickname.setText(mChangKaUserModel.uname);
            tvBirthday.setText(mChangKaUserModel.birthday);
            tvPhoneNumber.setText(mChangKaUserModel.phone);
            etDescription.setText(mChangKaUserModel.signature);
        }

        // Each label and its surrounding row share one action in onClick, so a tap anywhere on the
        // row works.
        ivHeadPic.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        tvPhoneNumber.setOnClickListener(this);
        phoneNumberLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the observer, the presenter's view reference and the downsized bitmap, then nulls
        // fields so late callbacks find nothing to act on.
        super.onDestroy();

        ObserverManager.getInstance().removeObserver(OBSERVER_KEY);
        if (userUpdatePresenter != null) {
            userUpdatePresenter.releaseView();
            userUpdatePresenter = null;
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mChangKaUserModel = null;
        convertImage = null;
        tmpCameraFile = null;
        tmpCropFileUri = null;
        slideDateTimeListener = null;
        uploadManager = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving any temporary file in place for the
        // next attempt.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // 拍照回调
                case ACTION_PHOTO_CAMERA: {

                    DebugLog.debug("onActivityResult: CHOOSE CAMERA");

                    String state = Environment.getExternalStorageState();
                    // The file reference can be null here, for example after the activity was
                    // recreated, so the same path as fromCamera is rebuilt.
                    if (tmpCameraFile == null) {
                        tmpCameraFile = new File(new File(ServerConfig.getUsersDir()).getAbsolutePath()
                                + File.separator + HEADPIC_FILENAME_TMP_CAMERA);
                    }
                    // Cropping starts only when external storage is mounted; otherwise the photo
                    // is silently dropped.
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        startPhotoCropping(Uri.fromFile((tmpCameraFile)));
                    }
                    break;
                }

                // 系统相册回调
                case ACTION_PHOTO_SYSTEMPHOTO:
                    // The gallery returns the chosen image's URI, which is cropped directly.
                    Uri uri = data.getData();
                    startPhotoCropping(uri);
                    break;

                // 头像裁剪回调
                case ACTION_PHOTO_CROP:

                    // The crop wrote its output to tmpCropFileUri; that URI is turned into a file
                    // path for decoding.
                    String path = PhotoPickerHelper.getPath(this, tmpCropFileUri);
                    if (convertImage == null) {
                        convertImage = new ConvertImage(this);
                    }
                    // The bitmap is downsized, saved as headPic.jpg at JPEG quality 70, shown, and
                    // turned into bytes; a non-null headPicArray is what uploadUserInfo treats as
                    // a changed avatar.
                    mBitmap = convertImage.getDownsizeBitmap(path);

                    convertImage.saveTmpImage(ServerConfig.getUsersDir(), HEADPIC_FILENAME,
                            Bitmap.CompressFormat.JPEG, mBitmap, 70);
                    ivHeadPic.setImageBitmap(mBitmap);
                    headPicArray = BitmapUtils.toByteArray(mBitmap);

                    // The camera's raw photo is no longer needed once the crop is decoded, so it
                    // is deleted and the reference cleared.
                    if (tmpCameraFile != null) {
                        if (tmpCameraFile.exists()) {
                            tmpCameraFile.delete();
                        }
                        tmpCameraFile = null;
                    }

                    tmpCropFileUri = null;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press counts; held-key repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While the profile update is pending, back is swallowed so the request is not
            // abandoned.
            if (isApiUploading) {
                ToastUtils.showToast(getString(R.string.api_uploading));
                return true;
            }

            // Double-press rule: prev 0 and a press at 5000 gives 5000 > 1000, so the hint shows
            // and prev becomes 5000; a press at 5600 gives 600, so the default handling closes the
            // screen.
            if ((System.currentTimeMillis() - prevBackTimestamp) > backClickInteval) {
                ToastUtils.showToast(getString(R.string.edit_profile_abandon_edit));
                prevBackTimestamp = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_pic: {

                PhotoPickerHelper.showPhotoDialog(this, this);
                break;
            }
            case R.id.tv_sex:
            case R.id.sex_layout: {
                BottomSexDialog.showSexDialog(this, this);
                break;
            }
            case R.id.tv_birthday:
            case R.id.birthday_layout: {
                Date date;
                // An empty label or one that fails to parse, such as abc, opens the picker at
                // today; 1990-05-12 opens it at that date.
                String birthday = tvBirthday.getText().toString();
                if (TextUtils.isEmpty(birthday)) {
                    date = new Date();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                    try {
                        date = sdf.parse(birthday);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        date = new Date();
                    }
                }

                new com.github.jjobes.slidedatetimepicker.SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(slideDateTimeListener)
                        .setInitialDate(date)
                        .build()
                        .show();
                break;
            }
            case R.id.et_phone_number:
            case R.id.phone_number_layout: {
                // The dialog receives OBSERVER_KEY so its result comes back through notifyChange.
                VerifyPhoneFragment.newInstance(OBSERVER_KEY)
                        .show(getSupportFragmentManager(), "");
                break;
            }
            case R.id.btn_submit: {
                uploadUserInfo();
                break;
            }
            // The on-screen back button closes immediately, without the double-press hint the
            // hardware key uses.
            case R.id.leftBtn: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    // 按下照相按钮，回调
    @Override
    public void fromCamera() {
        // An existing temp file is deleted so the camera writes a fresh one; otherwise the users
        // directory and the empty file are created first.
        if (tmpCameraFile != null) {
            tmpCameraFile.delete();
        } else {
            File directory = new File(ServerConfig.getUsersDir());
            if (!directory.exists()) {
                directory.mkdirs();
            }
            tmpCameraFile = new File(directory.getAbsolutePath() + File.separator + HEADPIC_FILENAME_TMP_CAMERA);
            try {
                tmpCameraFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // On versions that need runtime permissions, the camera starts only after camera and
        // storage access are granted; a denial shows a toast.
        if (VersionUtils.needRequestPermission()) {
            PermissionHelper.requestPermissions(new PermissionCallback() {
                @Override
                public void onPermissionGetSuccess() {
                    PhotoPickerHelper.startCamera(EditProfileActivity.this, tmpCameraFile, ACTION_PHOTO_CAMERA);
                }

                @Override
                public void onPermissionGetFail(String[] deniedPermissions) {
                    ToastUtils.showToast(getString(R.string.register_basic_info_fail_message));
                }

            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            PhotoPickerHelper.startCamera(this, tmpCameraFile, ACTION_PHOTO_CAMERA);
        }
    }

    @Override
    public void fromSystemPhoto() {
        // Unlike the camera path, the gallery always goes through the permission request, with no
        // version check.
        PermissionHelper.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGetSuccess() {
                PhotoPickerHelper.startPickImage(EditProfileActivity.this, ACTION_PHOTO_SYSTEMPHOTO);
            }

            @Override
            public void onPermissionGetFail(String[] deniedPermissions) {
                ToastUtils.showToast(getString(R.string.register_basic_info_fail_message));
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void male(String male) {
        // Sex is kept only as the shown label; uploadUserInfo and the upload callback map it back
        // to a code.
        tvSex.setText(male);
    }

    @Override
    public void female(String female) {
        tvSex.setText(female);
    }

    /**
     * 开始裁剪图片
     */
    private void startPhotoCropping(Uri selectedUri) {
        // Sets the crop output location before launching the crop, so the ACTION_PHOTO_CROP branch
        // knows where to read the result.
        tmpCropFileUri = Uri.parse("file:///" + ServerConfig.getUsersDir() + HEADPIC_FILENAME_TMP_CROP);

        PhotoPickerHelper.startCrop(this, selectedUri, tmpCropFileUri, 360, ACTION_PHOTO_CROP);
    }

    /**
     * 从服务器得到，获取上传的token，成功回调
     */
    @Override
    public void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> preUploadInfoModels) {
        // A null uploadManager means onDestroy has run, so the token is ignored.
        if (uploadManager == null) {
            return;
        }

        this.preUploadInfoModels = preUploadInfoModels;
        // Uploads only if avatar bytes exist; if they are null, nothing is sent and
        // isGetUploadToken stays true.
        if (headPicArray != null) {
            com.qiniu.android.storage.UploadOptions uploadOptions = new com.qiniu.android.storage.UploadOptions(null, null, false, null, null);
            // The file is stored under the server-issued key using the matching token; that key is
            // later sent with the profile update.
            uploadManager.put(headPicArray, this.preUploadInfoModels.get(0).key,
                    this.preUploadInfoModels.get(0).uploadToken, new com.qiniu.android.storage.UpCompletionHandler() {

                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
                            // Only after a successful upload is the profile update sent, so the
                            // server never receives a key for a file that failed to upload.
                            if (info.isOK()) {
                                // 上传更新资料的API
                                if (userUpdatePresenter != null &&
                                        etNickname != null &&
                                        tvBirthday != null &&
                                        etDescription != null &&
                                        tvSex != null) {
                                    // Same label-to-code mapping as uploadUserInfo: the male label
                                    // gives 1, the female label 2, and anything else or empty
                                    // gives 0.
                                    String sex = tvSex.getText().toString();
                                    int sexInt = 0;

                                    if (!TextUtils.isEmpty(sex)) {
                                        if (sex.equals(getString(R.string.edit_profile_sex_male))) {
                                            sexInt = 1;
                                        } else if (sex.equals(getString(R.string.edit_profile_sex_female))) {
                                            sexInt = 2;
                                        } else {
                                            sexInt = 0;
                                        }
                                    }

                                    userUpdatePresenter.updateUserData(EditProfileActivity.this.preUploadInfoModels.get(0).key, "jpg",
                                            etNickname.getText().toString(), sexInt, tvBirthday.getText()
                                                    .toString(),
                                            etDescription.getText().toString());
                                    isApiUploading = true;
                                }
                                // Cleared on both outcomes so another submit can request a new
                                // token.
                                isGetUploadToken = false;
                            } else {
                                isGetUploadToken = false;
                                // A failed upload shows a dialog, sends no profile update, and
                                // keeps headPicArray so the user can submit again.
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources()
                                        .getString(R.string.app_tip), getResources()
                                        .getString(R.string.upload_head_pic_fail), getResources()
                                        .getString(R.string.confirm)).show(
                                        getSupportFragmentManager(), "");
                            }
                        }
                    }, uploadOptions);
        }
    }

    /**
     * 从服务器获取上传的token失败，回调
     */
    @Override
    public void getUploadInfoError(int errorCode, String msg) {
        DebugLog.debug("GET UPLOAD INFO ERROR : " + msg);
        handErrorCode(rootView, errorCode, msg);

        // Clearing the flag lets the next submit request a token again.
        isGetUploadToken = false;
    }

    @Override
    public void userUpdateSuccess(ChangKaUserModel changKaUserModel) {
        // Clearing the flag re-enables the back key, although the screen finishes below anyway.
        isApiUploading = false;
        mChangKaUserModel = changKaUserModel;
        // 保留当前的定位信息
        mChangKaUserModel.lng = ChangKaApplication.getInstance().longitude;
        mChangKaUserModel.lat = ChangKaApplication.getInstance().latitude;
        ChangKaApplication.getInstance().user = changKaUserModel;

        // Fetches the new avatar in the background into userPic.bin and userPicBlur.bin in the
        // users directory.
        new LoadHeadPicTask().execute(mChangKaUserModel.headpic, ServerConfig.getUsersDir(),
                "userPic.bin", ServerConfig.getUsersDir(),
                "userPicBlur.bin");
        // Persists the marshalled model as userData.bin, overwriting the previous cached user.
        ParcelFileUtils.writeBytes(ServerConfig.getUsersDir(), "userData.bin",
                ParcelFileUtils.marshall(mChangKaUserModel));

        Intent intent = new Intent(this, MyProfileActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(BUNDLE_KEY_NEW_MY_PROFILE_MODEL, mChangKaUserModel);
        intent.putExtras(mBundle);
        // The caller receives the new model under BUNDLE_KEY_NEW_MY_PROFILE_MODEL with RESULT_OK.
        setResult(RESULT_OK, intent);

        Bundle bundle = new Bundle();
        // Observers registered under daChangKaObserverKey are told the profile changed, with event
        // code 2.
        bundle.putInt("updateEventKey", 2);
        // 通知观察者资料已更新
        ObserverManager.getInstance().notify("daChangKaObserverKey", this, bundle);

        finish();
    }

    @Override
    public void userUpdateError(int errorCode, String msg) {
        // The error is shown right away, while the cancelled result is set one second later on the
        // main looper.
        handErrorCode(getWindow().getDecorView(), errorCode, msg);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(EditProfileActivity.this, MyProfileActivity.class);
                setResult(RESULT_CANCELED, intent);
            }
        }, 1000);

        // Cleared immediately, so the back key works again while the delayed result is still
        // pending.
        isApiUploading = false;
    }

    /**
     * 观察者回调，验证手机号后得到服务器返回的用户资料
     *
     * @param key  观察者的key
     * @param data 数据
     */
    @Override
    public void notifyChange(String key, Object from, Object data) {
        // Reacts only to this screen's key with non-null data, which is expected to be a Bundle.
        if (data != null && key.equalsIgnoreCase(OBSERVER_KEY)) {
            // The whole model is replaced by the one from phone verification, but only the phone
            // label is refreshed.
            mChangKaUserModel = ((Bundle) data).getParcelable(VerifyPhoneFragment.BUNDLE_UPDATE_USER_MODEL_KEY);
            if (mChangKaUserModel != null && tvPhoneNumber != null) {
                tvPhoneNumber.setText(mChangKaUserModel.phone);
            }
        }
    }

    /**
     * 上传用户的信息，更换了头像时先获取图片上传的token，否则直接调用API上传文本内容
     */
    private void uploadUserInfo() {
        int sex = 0;
        // The presenter is created on first submit and reused for both the token request and the
        // update.
        if (userUpdatePresenter == null) {
            userUpdatePresenter = new UserUpdatePresenterImpl(EditProfileActivity.this);
        }
        // Maps the sex label to a code: the male label gives 1, the female label 2, any other text
        // 0; an empty label also stays 0.
        if (tvSex != null) {
            String sex1 = tvSex.getText().toString();
            if (!TextUtils.isEmpty(sex1)) {
                if (sex1.equals(getString(R.string.edit_profile_sex_male))) {
                    sex = 1;
                } else if (sex1.equals(getString(R.string.edit_profile_sex_female))) {
                    sex = 2;
                } else {
                    sex = 0;
                }
            }
        }

        // A changed avatar defers the update until getUploadInfoSuccess uploads the image;
        // otherwise the text fields go out at once.
        if (headPicArray != null) { // 更换了头像
            if (!isGetUploadToken) {
                // 先上传图片
                userUpdatePresenter.loadPreUploadInfo(1, "jpg");
                isGetUploadToken = true;
            }
        } else { // 没有更换头像

            // 上传更新资料的API
            if (etNickname != null &&
                    tvBirthday != null &&
                    etDescription != null) {
                // A null key tells the update there is no new avatar.
                userUpdatePresenter.updateUserData(null, IMAGE_SUB_FILENAME, etNickname.getText().toString(), sex,
                        tvBirthday.getText().toString(),
                        etDescription.getText().toString());
                // Blocks the back key until userUpdateSuccess or userUpdateError clears it.
                isApiUploading = true;
            }
        }
    }

    /**
     * Receives the picked date and writes it in DATE_FORMAT, so the birthday label always stays
     * parseable by onClick.
     */
    private SlideDateTimeListener slideDateTimeListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // A null date leaves the current birthday untouched.
            if (null != date) {
                SimpleDateFormat myDateFormat = new SimpleDateFormat(DATE_FORMAT);
                String tx = myDateFormat.format(date);
                tvBirthday.setText(tx);
            }
        }
    };

}
