/*
 * Collects the basic profile details at the registration step: a head picture from the camera or
 * gallery, a birthday and a birth location, plus back and complete navigation. A head picture tap
 * opens a chooser dialog that calls back fromCamera or fromSystemPhoto. Each of these starts an
 * external activity whose result comes back to onActivityResult. That result goes through
 * startPhotoCropping, and the crop result is downsized, saved as headPic.jpg and shown.
 * tmpCameraFile and tmpCropFileUri carry the temporary paths between these steps, and both are
 * reset once a crop result is handled. Birthday and location are only written into their text
 * views.
 */
package com.belnonia.changka.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.utils.ConvertImage;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.PhotoPickerHelper;
import com.belnonia.changka.utils.PhotoPickerHelper.PhotoChooserListener;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * 设置头像，昵称性别出生地等信息
 */
public class RegisterBasicInfoActivity extends BaseActivity implements View.OnClickListener, PhotoChooserListener {

    private Button btnLeft;
    private Button btnRight;
    private Button btnCenter;
    private TextView tvTitle;
    private ImageView ivHeadPicBlur;
    private CircleImageView ivHeadPic;

    private RelativeLayout aliasLayout, sexLayout, birthdayLayout, locationLayout;
    private EditText etAlias;
    private RadioGroup rgroupSex;
    private RadioButton rbtnMale, rbtnFemale;
    private TextView tvBirthDay, tvLocation;

    /**
     * Request code for the location chooser, kept distinct from the photo codes so
     * onActivityResult can route each result.
     */
    public static final int ACTION_CHOOSE_LOCATION = 0x20;

    /**
     * Request codes for the camera, gallery and crop steps, each routed by its own case in
     * onActivityResult.
     */
    public static final int ACTION_PHOTO_CAMERA = 0x30;
    public static final int ACTION_PHOTO_SYSTEMPHOTO = 0x40;
    public static final int ACTION_PHOTO_CROP = 0x50;

    /**
     * The final head picture goes under ServerConfig.getUsersDir(), while the two temporary files
     * live under the app root directory.
     */
    public static final String HEADPIC_FILENAME = "headPic.jpg";
    public static final String HEADPIC_FILENAME_TMP_CAMERA = "tmpCameraHeadPic.jpg";
    public static final String HEADPIC_FILENAME_TMP_CROP = "tmpCropHeadPic.jpg";

    /**
     * Camera output target: created in fromCamera, read when the camera returns, and deleted after
     * the crop result is handled.
     */
    private File tmpCameraFile = null;
    /**
     * Crop output location, set by startPhotoCropping and read and cleared when the crop result
     * arrives.
     */
    private Uri tmpCropFileUri = null;

    /**
     * Downsized head picture shown in ivHeadPic; it is recycled in onDestroy.
     */
    private Bitmap mBitmap = null;

    /**
     * Created lazily on the first crop result and dropped in onDestroy.
     */
    private ConvertImage convertImage;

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
        setContentView(R.layout.activity_regist_basic_info);

        btnLeft = (Button) findViewById(R.id.leftBtn);
        btnRight = (Button) findViewById(R.id.rightBtn);
        btnCenter = (Button) findViewById(R.id.middleBtn);
        tvTitle = (TextView) findViewById(R.id.titleText);
        ivHeadPicBlur = (ImageView) findViewById(R.id.iv_headpic_blur);
        ivHeadPic = (CircleImageView) findViewById(R.id.iv_headpic);
        aliasLayout = (RelativeLayout) findViewById(R.id.alias_layout);// 昵称布局
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);// 性别布局
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);// 出生日期布局
        locationLayout = (RelativeLayout) findViewById(R.id.location_layout);// 出生地布局
        rgroupSex = (RadioGroup) findViewById(R.id.rgroup_sex);
        rbtnMale = (RadioButton) findViewById(R.id.rbtn_male);
        rbtnFemale = (RadioButton) findViewById(R.id.rbtn_female);
        tvBirthDay = (TextView) findViewById(R.id.tv_birthday);
        tvLocation = (TextView) findViewById(R.id.tv_location);

        btnLeft.setText(getString(R.string.prev_step));
        btnRight.setText(getString(R.string.complete));

        // Only the head picture, the birthday row, the location row and the two top-bar buttons
        // route clicks to onClick.
        ivHeadPic.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_headpic:
            // The helper shows the source dialog and calls fromCamera or fromSystemPhoto on this
            // activity, which acts as its PhotoChooserListener.
            PhotoPickerHelper.showPhotoDialog(this, this);
            break;
        case R.id.birthday_layout:
            showBirthdayPickerDialog();
            break;
        case R.id.location_layout:
            // 跳转到选择出生地页面
            Intent intent = new Intent(this, LocationChooseActivity.class);
            // The chosen location comes back in onActivityResult under ACTION_CHOOSE_LOCATION.
            startActivityForResult(intent, ACTION_CHOOSE_LOCATION);
            break;
        // 注册第一步，上一步，返回到手机登录
        case R.id.leftBtn:
            startActivity(this, MobileLoginActivity.class, true);
            break;
        // 注册第一步，完成按钮，主页上去
        case R.id.rightBtn:
            startActivity(this, MainTabActivity.class, true);
            break;
        default:
            break;
        }
    }

    private void showBirthdayPickerDialog() {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar months are zero-based, so 1 is added, with no zero padding; for
                // example, picking 5 March 1990 gives monthOfYear 2 and the text "1990-3-5".
                tvBirthDay.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    @Override
    public void fromCamera() {
        // If a previous attempt left a file, it is deleted and its path reused as the camera
        // target. Otherwise the directory is made if needed and an empty file is created.
        if (tmpCameraFile != null) {
            tmpCameraFile.delete();
        } else {
            File cacheDirFile = new File(ServerConfig.getAppRootDir());
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }

            tmpCameraFile = new File(cacheDirFile.getAbsolutePath() + File.separator + HEADPIC_FILENAME_TMP_CAMERA);
            // A failure to create the file is only logged, and the same path is still handed to
            // the camera.
            try {
                tmpCameraFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Where runtime permissions are not needed, the camera starts at once. Otherwise it starts
        // only after camera and storage access are granted, and a denial shows a toast.
        if (!VersionUtils.needsRuntimePermission()) {
            PhotoPickerHelper.startCamera(this, tmpCameraFile, ACTION_PHOTO_CAMERA);
        } else {
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGetSuccess() {
                    PhotoPickerHelper.startCamera(RegisterBasicInfoActivity.this, tmpCameraFile, ACTION_PHOTO_CAMERA);
                }

                @Override
                public void onPermissionGetFail(String[] perms) {
                    ToastUtils.showToast(getString(R.string.register_basic_info_fail_message));
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void fromSystemPhoto() {
        // The gallery path always goes through the permission request, unlike the camera branch.
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGetSuccess() {
                PhotoPickerHelper.startPickImage(RegisterBasicInfoActivity.this, ACTION_PHOTO_SYSTEMPHOTO);
            }

            @Override
            public void onPermissionGetFail(String[] perms) {
                ToastUtils.showToast(getString(R.string.register_basic_info_fail_message));
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, leaving the temporary
        // fields as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

        case ACTION_CHOOSE_LOCATION:
            if (data != null) {
                Bundle b = data.getExtras();
                // The location is read from the KEY_LOCATION extra, falling back to an empty
                // string when the key is absent.
                String location = b.getString("KEY_LOCATION", "");
                tvLocation.setText(location);
            }
            break;

        case ACTION_PHOTO_CAMERA:
            DebugLog.debug("onActivityResult: CHOOSE CAMERA");
            // The camera result is processed only while external storage is mounted; otherwise it
            // returns without cropping.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                Log.v("TestFile", "SD card is not avaiable/writeable right now.");
                return;
            }
            // When the field is null, the path is rebuilt from the same directory and file name
            // that fromCamera uses, so the crop reads the file the camera wrote.
            if (tmpCameraFile == null) {
                tmpCameraFile = new File(new File(ServerConfig.getAppRootDir()).getAbsolutePath()
                        + File.separator + HEADPIC_FILENAME_TMP_CAMERA);
            }
            startPhotoCropping(Uri.fromFile(tmpCameraFile));
            break;

        case ACTION_PHOTO_SYSTEMPHOTO:
            // The gallery hands back the picked image's URI in the result intent, which goes
            // straight to cropping.
            startPhotoCropping(data.getData());
            break;
        case ACTION_PHOTO_CROP:
            // The crop output URI is resolved to a file path and the image is downsized. It is
            // then saved as a JPEG at quality 70 into the users directory as headPic.jpg, and
            // finally shown.
            String path = PhotoPickerHelper.getPath(this, tmpCropFileUri);
            if (convertImage == null) {
                convertImage = new ConvertImage(this);
            }
            mBitmap = convertImage.getDownsizeBitmap(path);
            convertImage.saveTmpImage(ServerConfig.getUsersDir(), HEADPIC_FILENAME, Bitmap.CompressFormat.JPEG,
                    mBitmap, 70);
            ivHeadPic.setImageBitmap(mBitmap);
            // After a crop, the temporary camera file is deleted and both temporary references are
            // reset, so the next pick starts fresh.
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

    /**
     * 对相机或系统图库处理后的照片进行裁减
     */
    private void startPhotoCropping(Uri uri) {
        // Every crop writes to the same fixed file under the app root, overwriting the previous
        // one. The URI is stored so the ACTION_PHOTO_CROP result can find it.
        tmpCropFileUri = Uri.parse("file:///" + ServerConfig.getAppRootDir() + File.separator + HEADPIC_FILENAME_TMP_CROP);
        PhotoPickerHelper.startCrop(this, uri, tmpCropFileUri, 800, 80);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean haveProcessed;
        // Only the first back event (repeat count 0) goes to the mobile login screen, like the
        // left button; held-key repeats and other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(this, MobileLoginActivity.class, true);
            haveProcessed = true;
        } else {
            haveProcessed = super.onKeyDown(keyCode, event);
        }
        return haveProcessed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are dropped first, then the bitmap is recycled, the temporary state
        // cleared and every view reference released.
        removeCompositeSubscription();
        // The recycled check avoids recycling a bitmap twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        convertImage = null;
        tmpCameraFile = null;
        tmpCropFileUri = null;
        ViewUtils.releaseView(btnLeft);
        ViewUtils.releaseView(btnRight);
        ViewUtils.releaseView(btnCenter);
        ViewUtils.releaseView(tvTitle);
        ViewUtils.releaseView(ivHeadPic);
        ViewUtils.releaseView(ivHeadPicBlur);
        ViewUtils.releaseView(aliasLayout);
        ViewUtils.releaseView(sexLayout);
        ViewUtils.releaseView(birthdayLayout);
        ViewUtils.releaseView(locationLayout);
        ViewUtils.releaseView(etAlias);
        ViewUtils.releaseView(rgroupSex);
        ViewUtils.releaseView(rbtnMale);
        ViewUtils.releaseView(rbtnFemale);
        ViewUtils.releaseView(tvBirthDay);
        ViewUtils.releaseView(tvLocation);
    }
}
