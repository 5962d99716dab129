/*
 * Shows the logged-in user's QR code in a dialog. The code's content is JSON holding the app
 * version and the user id. onCreateView builds the layout in code, makes the back button dismiss
 * the dialog, then calls generateQRCode. That method serializes the content and loads the user's
 * head picture into a Glide SimpleTarget. If the picture arrives, it is encoded into the code as
 * the logo bitmap; if loading fails, or there is no picture, a plain code is encoded. Either
 * encoder callback puts the bitmap into qrcodeImg, and onDestroyView clears the shared fields and
 * releases the views.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.QRCodeContentModel;
import com.belnonia.changka.ui.layout.GenerateQRcodeLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;

public class GenerateQRcodeFragment extends BaseDialogFragment {
    /**
     * This size reaches the encoder only through BGAQRCodeUtil.dp2px, together with the activity.
     */
    private final int QR_CODE_IMG_SIZE = 500;
    /**
     * Both encoding paths use this same colour, so the plain code and the logo code look alike.
     */
    private final int QR_CODE_IMG_COLOR = Color.argb(100, 120, 50, 100);
    private GenerateQRcodeLayout mRootView;
    /**
     * Starts as a non-null placeholder so the check in generateQRCode passes. It is replaced by
     * the JSON before any encoding happens.
     */
    private String mQRCodeContent = "content";
    private ChangKaUserModel mChangKaUserModel;
    private TextView titleTextView, leftText;
    private Button leftButton;
    private ImageView qrcodeImg;

    public static GenerateQRcodeFragment newInstance() {
        return new GenerateQRcodeFragment();
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return mRootView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The user is read once per view creation. If it is null, generateQRCode skips building
        // the code and the image stays empty.
        mChangKaUserModel = ChangKaApplication.getInstance().user;
        mRootView = new GenerateQRcodeLayout(getActivity());

        // Setup Header
        titleTextView = mRootView.titleText;
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setText(getResources().getText(R.string.my_qr_code));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        leftText = mRootView.subtitleText;
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftButton = mRootView.leftButton;
        // Pressing the back button only dismisses the dialog; cleanup happens in onDestroyView.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        //Setup body
        qrcodeImg = mRootView.qrImage;
        generateQRCode();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the content null, a later generateQRCode call fails its check and encodes nothing.
        mQRCodeContent = null;
        if (mRootView != null) {
            mRootView.recycle();
        }
        // compositeSubscription is cleared and then dropped, so nothing registered on it outlives
        // the view.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        compositeSubscription = null;
        ViewUtils.releaseViews(mRootView);
        ViewUtils.releaseViews(titleTextView);
        ViewUtils.releaseViews(leftText);
        ViewUtils.releaseViews(leftButton);
        ViewUtils.releaseViews(qrcodeImg);
        mChangKaUserModel = null;
    }

    private void generateQRCode() {
        FragmentActivity activity = getActivity();
        // Without a head picture only the plain code is produced. A removing
        // fragment or a missing activity stops it.
        if (mChangKaUserModel != null && mQRCodeContent != null && !isRemoving() && activity != null) {
            QRCodeContentModel qrCodeContentModel = new QRCodeContentModel();
            // Only the version name and the user id are set on the model, so only these travel in
            // the code.
            qrCodeContentModel.appVersion = ChangKaApplication.getInstance().versionName;
            qrCodeContentModel.userId = mChangKaUserModel.uid;
            Gson gson = new Gson();
            // The encoder callbacks below read this field when they run, not when they are
            // created. They therefore encode whatever it holds at that moment.
            mQRCodeContent = gson.toJson(qrCodeContentModel);

            // Glide is asked for a 200 by 200 picture and reports back through onResourceReady or
            // onLoadFailed.
            SimpleTarget<GlideBitmapDrawable> target = new SimpleTarget<GlideBitmapDrawable>(200, 200) {
                @Override
                public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                    generateQRCodeWithLogo(resource, glideAnimation);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // The load can finish after the dialog has closed. The activity is checked
                    // again because dp2px needs it to turn the size into pixels.
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.encodeQRCode(
                            mQRCodeContent,
                            cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(activity, QR_CODE_IMG_SIZE),
                            QR_CODE_IMG_COLOR,
                            new cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.Delegate() {
                                @Override
                                public void onEncodeQRCodeSuccess(Bitmap bitmap) {
                                    // The bitmap is written only while the image field is still
                                    // set.
                                    if (qrcodeImg != null) {
                                        qrcodeImg.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onEncodeQRCodeFailure() {
                                    DebugLog.debug("EncodeQRCodeFailure");
                                }
                            }
                    );
                }

                // Called only from onResourceReady. It repeats the plain path but hands the loaded
                // picture's bitmap to the encoder.
                public void generateQRCodeWithLogo(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.encodeQRCode(
                            mQRCodeContent,
                            cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(activity, QR_CODE_IMG_SIZE),
                            QR_CODE_IMG_COLOR,
                            resource.getBitmap(),
                            new cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.Delegate() {
                                @Override
                                public void onEncodeQRCodeSuccess(Bitmap bitmap) {
                                    if (qrcodeImg != null) {
                                        qrcodeImg.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onEncodeQRCodeFailure() {
                                    DebugLog.debug("EncodeQRCodeFailure");
                                }
                            }
                    );
                }
            };
            // onLoadFailed is called directly with two nulls, which it ignores, so a user with no
            // head picture gets the plain code without any image load.
            if (mChangKaUserModel.headpic == null) {
                target.onLoadFailed(null, null);
            } else {
                // The activity is passed along with the picture address. The result reaches
                // target's callbacks on success or failure.
                ImageLoader.loadCircleTarget(activity, mChangKaUserModel.headpic, false, false, target);
            }
        }
    }

}
