/*
 * Camera QR scanner with two modes, chosen in initData from the launch extras. The surface
 * callbacks open the camera and start the preview, then request a frame. onPreviewFrame decodes
 * each frame in a DecodeTask limited to the capture frame, and onDecodeFailed or a rejected result
 * asks for the next frame, so scanning repeats until a code is accepted. In Broadcast mode the
 * result is a 14-character id taken from the text and returned to the caller. Otherwise the text
 * is parsed as JSON and passed to CaptureProfilePresenter. isDecoding and mDecodeThread keep at
 * most one decode running, including decodes of album images.
 */
package com.belnonia.changka.ui.activity.CaptureActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.model.QRCodeContentModel;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.view.qrCode.camera.CameraManager;
import com.belnonia.changka.ui.view.qrCode.camera.PreviewFrameListener;
import com.belnonia.changka.ui.view.qrCode.camera.PreviewSize;
import com.belnonia.changka.ui.view.qrCode.decode.BitmapInput;
import com.belnonia.changka.ui.view.qrCode.decode.DecodeInput;
import com.belnonia.changka.ui.view.qrCode.decode.DecodeResultListener;
import com.belnonia.changka.ui.view.qrCode.decode.DecodeTask;
import com.belnonia.changka.ui.view.qrCode.decode.PreviewFrameInput;
import com.belnonia.changka.ui.view.qrCode.util.QrImageUtils;
import com.belnonia.changka.ui.view.qrCode.view.CaptureView;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.ActivityStack;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;

import java.util.List;

public class CaptureActivity extends BaseMvpActivity<CaptureProfilePresenter> implements SurfaceHolder.Callback, CompoundButton.OnCheckedChangeListener, DecodeResultListener, PreviewFrameListener {
	public static final String EXTRA_RESULT = "result";
	public static final String EXTRA_BITMAP = "bitmap";
	/**
	 * Request code under which startScanQRCodeActivityForResult launches this screen; the caller
	 * matches it when reading RESULT_ID.
	 */
	public static final int QR_RESULT = 1;
	/**
	 * Request code that onActivityResult accepts for an image chosen from the album.
	 */
	private static final int REQUEST_CODE_ALBUM = 0;
	private static final long VIBRATE_DURATION = 200L;

	private SurfaceView previewSv;
	private CaptureView captureView;
	private CheckBox flashCb;

	private CameraManager mCameraManager;
	private DecodeTask mDecodeThread;
	/**
	 * Computed once, on the first preview frame, and reused for every later frame.
	 */
	private Rect previewFrameRect = null;
	/**
	 * True while a DecodeTask is running; surfaceCreated checks it so it does not request a second
	 * frame alongside a live decode.
	 */
	private boolean isDecoding = false;
	private TextView titleTextView;
	private TextView leftText;
	/**
	 * Set in initData when the launch extras carry a non-empty string; it switches onDecodeSuccess
	 * to returning an id instead of loading a profile.
	 */
	private boolean Broadcast = false;


	/**
	 * Opens the scanner in profile mode with no extras. On versions that need runtime permission
	 * it asks for the camera first, and on denial it shows a toast asking the user to turn on
	 * camera permission.
	 */
	public static void CaptureActivity(final Activity activity) {
		if (!VersionUtils.needsRuntimePermission()) {
			ActivityNavigator.startActivity(activity, CaptureActivity.class);
		} else {
			PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
				@Override
				public void onPermissionGetSuccess() {
					ActivityNavigator.startActivity(activity, CaptureActivity.class);
				}

				@Override
				public void onPermissionGetFail(String[] deniedPermissions) {
					ToastUtils.showToast("请开启相机权限");
				}
			}, Manifest.permission.CAMERA);
		}
	}

	/**
	 * Opens the scanner for a result in Broadcast mode; the bundle entry is the extra initData
	 * checks. The permission path matches the method above.
	 */
	public static void startScanQRCodeActivityForResult(final Activity activity) {
		if (!VersionUtils.needsRuntimePermission()) {
			Bundle bundle = new Bundle();
			bundle.putString("", "Broadcast");
			ActivityNavigator.startActivityForResult(activity, CaptureActivity.class, QR_RESULT, bundle);
		} else {
			PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
				@Override
				public void onPermissionGetSuccess() {
					Bundle bundle = new Bundle();
					bundle.putString("", "Broadcast");
					ActivityNavigator.startActivityForResult(activity, CaptureActivity.class, QR_RESULT, bundle);
				}

				@Override
				public void onPermissionGetFail(String[] deniedPermissions) {
					ToastUtils.showToast("请开启相机权限");
				}
			}, Manifest.permission.CAMERA);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera can only be opened once the surface exists, which is why this is done here
		// rather than in initData.
		mCameraManager.openDriver(holder);
		if (!mCameraManager.isCameraOpen()) {
			Toast.makeText(this, R.string.capture_camera_failed, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The flash box starts disabled in initData and is enabled only when the camera
			// reports a flash.
			if (mCameraManager.hasFlash()) {
				flashCb.setEnabled(true);
			}
			mCameraManager.startPreview();
			if (!isDecoding) {
				mCameraManager.requestPreviewFrame();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCameraManager.stopPreview();
		if (mDecodeThread != null) {
			mDecodeThread.cancel();
			// Resetting the flag lets the next surfaceCreated request a fresh frame after the
			// screen comes back.
			isDecoding = false;
		}
		mCameraManager.closeDriver();
	}

	@Override
	protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
		DaggerActivityComponent.builder()
			.appComponent(networkProvider)
			.activityModule(activityModule)
			.build().injectCapture(this);
	}


	@Override
	protected void getLayout() {
		setContentView(R.layout.activity_newscan_qrcode);
	}

	@Override
	protected void initData() {
		// Any non-empty string under the key written by startScanQRCodeActivityForResult turns
		// Broadcast mode on.
		if(getIntent().getExtras() != null && !getIntent().getExtras().getString("").isEmpty()){
			Broadcast = true;
		}
		previewSv = (SurfaceView) findViewById(R.id.sv_preview);
		captureView = (CaptureView) findViewById(R.id.cv_capture);
		flashCb = (CheckBox) findViewById(R.id.cb_capture_flash);
		flashCb.setOnCheckedChangeListener(this);
		flashCb.setEnabled(false);

		// Registers this activity for the surface callbacks, so camera setup waits until
		// surfaceCreated.
		previewSv.getHolder().addCallback(this);
		mCameraManager = new CameraManager(this);
		mCameraManager.setPreviewFrameListener(this);

		titleTextView = (TextView) findViewById(R.id.titleText);
		titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
		titleTextView.setText(getResources().getText(R.string.scan_qr_code));
		titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		leftText = (TextView) findViewById(R.id.leftText);
		leftText.setText(getResources().getString(R.string.back));
		leftText.setTypeface(Typeface.DEFAULT_BOLD);
		leftText.setTextColor(getResources().getColor(R.color.text_yellow));
		leftText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPreviewFrame(byte[] data, PreviewSize previewSize) {
		// Cancels any decode still running so that only the newest frame is processed.
		if (mDecodeThread != null) {
			mDecodeThread.cancel();
		}
		// Converts the on-screen capture frame into preview coordinates; this assumes the preview
		// size stays the same after the first frame.
		if (previewFrameRect == null) {
			previewFrameRect = mCameraManager.convertToPreviewRect(captureView.getFrameRect());
		}
		PreviewFrameInput frameData = new PreviewFrameInput(data, previewSize, previewFrameRect);
		mDecodeThread = new DecodeTask(frameData, this);
		isDecoding = true;
		mDecodeThread.execute();
	}

	@Override
	public void onDecodeSuccess(Result rawResult, DecodeInput input, Bitmap barcode) {
		isDecoding = false;
		if(Broadcast){
			Vibrator vartior = (Vibrator)getSystemService(VIBRATOR_SERVICE);

			vartior.vibrate(VIBRATE_DURATION);
			Intent intent = new Intent();
			// Broadcast mode: return the 14 characters following "barcode=" as the scanned id
			if(rawResult.getText().contains("barcode=") && rawResult.getText().substring(rawResult.getText().indexOf("barcode=")+8).length() >= 14 && !rawResult.getText().substring(rawResult.getText().length() - 8).equals("") ){
				// Example: for "x?barcode=ABCDEFGHIJKLMNOP", indexOf gives 2, so substring(10, 24)
				// returns "ABCDEFGHIJKLMN" and the characters after it are ignored.
				intent.putExtra("RESULT_ID",rawResult.getText().substring(rawResult.getText().indexOf("barcode=")+8,rawResult.getText().indexOf("barcode=")+22));
				setResult(RESULT_OK, intent);
				ActivityStack.getInstance().finishActivity(this);
			}else if(isAvilible(this,"com.belnonia.diange")){
				Intent intentChangBa = getMainIntent(getApplicationContext(),"com.belnonia.diange");
				intentChangBa.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentChangBa.putExtra("THEME_ID","themeId");
				startActivity(intentChangBa);

			} else {
				// Otherwise opens a download page in a viewer and closes the scanner.
				Intent intentDownload = new Intent();
				intentDownload.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse("http://shouji.baidu.com/software/11645566.html");
				intentDownload.setData(uri);
				startActivity(intentDownload);
				ActivityStack.getInstance().finishActivity(this);
			}
		}else {
			// Profile mode: text that is not valid JSON shows an error toast, requests a new frame
			// and returns, so scanning continues.
			Gson gson = new Gson();
			QRCodeContentModel qrCodeContentModel = null;
			try {
				qrCodeContentModel = gson.fromJson(rawResult.getText(), QRCodeContentModel.class);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast(getString(R.string.qrcode_error));
				mCameraManager.requestPreviewFrame();
				return;
			}
			// Scanning goes on when the parsed model is null, has no appVersion, or its version
			// differs from the running app's versionName, compared without case. Only a match
			// vibrates and loads the profile.
			if (qrCodeContentModel == null || qrCodeContentModel.appVersion == null || !qrCodeContentModel.appVersion.equalsIgnoreCase(ChangKaApplication.getInstance().versionName)) {
				ToastUtils.showToast(getString(R.string.qrcode_error));
				mCameraManager.requestPreviewFrame();
			} else {
				Vibrator vartior = (Vibrator)getSystemService(VIBRATOR_SERVICE);

				vartior.vibrate(VIBRATE_DURATION);
				mPresenter.loadFriendProfile(qrCodeContentModel.userId);
			}

		}
	}

	@Override
	public void onDecodeFailed(DecodeInput input) {
		// Only a failed album image gets a toast; preview frames fail all the time while the
		// camera searches, so they fail silently.
		if (input instanceof BitmapInput) {
			Toast.makeText(this, R.string.capture_decode_failed, Toast.LENGTH_SHORT).show();
		}
		isDecoding = false;
		// Requesting the next frame here is what keeps the preview loop going after a failed
		// decode.
		mCameraManager.requestPreviewFrame();
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		captureView.addPossibleResultPoint(point);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			mCameraManager.turnOnFlash();
		} else {
			mCameraManager.turnOffFlash();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the screen directly; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image path is resolved only on SDK 19 and above; below that the bitmap stays null
		// and the album result is ignored.
		if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {
			Bitmap bitmap = null;
			if (Build.VERSION.SDK_INT >= 19) {
				String imagePath = QrImageUtils.getPathFromUri(this, data.getData());
				bitmap = QrImageUtils.decodeBitmap(imagePath);
			}
			if (bitmap != null) {
				if (mDecodeThread != null) {
					mDecodeThread.cancel();
				}
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// One int per pixel; for example, a 1000×800 image needs 800000 entries.
				int[] intRgba = new int[width * height];
				bitmap.getPixels(intRgba, 0, width, 0, 0, width, height);
				// PreviewSize carries the bitmap's dimensions to the decoder in the same form
				// camera frames use.
				BitmapInput bitmapInput = new BitmapInput(intRgba, new PreviewSize(width, height));
				mDecodeThread = new DecodeTask(bitmapInput, this);
				isDecoding = true;
				mDecodeThread.execute();
			}
		}
	}

	/**
	 * Scans every installed package and compares names without case; returns false if none match.
	 */
	public boolean isAvilible(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		for(int i = 0; i < pinfo.size(); i++){
			String pn = pinfo.get(i).packageName;
			if(pn.equalsIgnoreCase(packageName)){
				return true;
			}

		}
		return false;
	}

	/**
	 * PackageManager returns null here when the package has no launchable main activity.
	 */
	public static Intent getMainIntent(Context context, String newAppPackageName){
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getLaunchIntentForPackage(newAppPackageName);
	}
}
