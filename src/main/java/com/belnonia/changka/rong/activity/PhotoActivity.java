package com.belnonia.changka.rong.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.jakewharton.rxbinding.view.RxView;

import io.rong.imkit.tools.PhotoFragment;
import io.rong.imlib.model.Message;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PhotoActivity extends FragmentActivity {

    private CompositeSubscription compositeSubs = new CompositeSubscription();
    public static final String BUNDLE_MESSAGE = "message";
    private PhotoFragment mPhotoFragment;
    private Message mMessage;
    private android.net.Uri mDownloadedUri;

    private TextView titleText,detailText;
    private Button leftBtn, rightBtn;
    private ImageView leftImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {//获取传递过来的参数
            mMessage = bundle.getParcelable(BUNDLE_MESSAGE);
        }

        mPhotoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photo_fragment);
        if (mMessage != null)
            mPhotoFragment.initPhoto(mMessage, new PhotoFragment.PhotoDownloadListener() {
                @Override
                public void onDownloaded(Uri uri) {
                    mDownloadedUri = uri;
                }

                @Override
                public void onDownloadError() {
                    Toast.makeText(PhotoActivity.this, R.string.rc_notice_download_fail, Toast.LENGTH_SHORT).show();

                }
            });

        View topBar = (View) findViewById(R.id.topBar);
        titleText = (TextView) topBar.findViewById(R.id.titleText);
        titleText.setText("");
        leftImg = (ImageView) topBar.findViewById(R.id.leftImg);
        leftImg.setImageResource(R.mipmap.icon_jiantou_zuo);
        leftBtn = (Button) topBar.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailText = (TextView) topBar.findViewById(R.id.rightText);
        detailText.setText(getResources().getText(R.string.save));
        detailText.setTextColor(Color.WHITE);
        detailText.setVisibility(View.VISIBLE);
        rightBtn = (Button) topBar.findViewById(R.id.rightBtn);

        Observable<Void> startObservabel = RxView.clicks(rightBtn);

        Subscription subscription = startObservabel.subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void avoid) {
                        if (mDownloadedUri == null) {
                            Toast.makeText(PhotoActivity.this, "正在下载，请稍后保存！", Toast.LENGTH_SHORT).show();
                        } else {
                            rightBtn.setEnabled(false);
                            rightBtn.setClickable(false);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Void, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Void avoid) {
                        // nothing to save yet; keep the click stream alive for a later tap
                        if (mDownloadedUri == null) {
                            return Observable.empty();
                        }
                        File sdCard = Environment.getExternalStorageDirectory();
                        File dir = new File(sdCard, "Belnonia/ChatImageDownload");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        File file = new File(mDownloadedUri.getPath());
                        String fileName= file.getName();
                        fileName = fileName + ".jpg";

                        File targetFile = new File(dir.getAbsolutePath(), fileName);

                        if(mDownloadedUri.getPath().startsWith("/storage/emulated/")){

                            return copyFile(file,targetFile);
                        }else{

                            return copyFileFromNet(mDownloadedUri.toString(), targetFile);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        rightBtn.setEnabled(true);
                        rightBtn.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(PhotoActivity.this, "文件保存出错！", Toast.LENGTH_SHORT).show();
                        rightBtn.setEnabled(true);
                        rightBtn.setClickable(true);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        showSaveResult(aBoolean);
                    }

                    private void showSaveResult(Boolean isSaveSuccess) {
                        if (isSaveSuccess) {
                            File sdCard = Environment.getExternalStorageDirectory();
                            File dir = new File(sdCard, "Belnonia/ChatImageDownload");
                            Toast.makeText(PhotoActivity.this, "文件保存成功至 " + dir.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PhotoActivity.this, "文件保存出错！", Toast.LENGTH_SHORT).show();
                        }
                        onCompleted();
                    }
                });

        compositeSubs.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeSubs.clear();
        compositeSubs = null;
        mPhotoFragment = null;
        mDownloadedUri = null;
        ViewUtils.releaseView(leftImg);
        ViewUtils.releaseView(leftBtn);
        ViewUtils.releaseView(rightBtn);
        ViewUtils.releaseView(titleText);
        ViewUtils.releaseView(detailText);
    }

    public  Observable<Boolean> copyFile(File from, File to) {
        Observable<Boolean> observable = null;
        try {
            FileUtils.copyFile(from, to);
            observable = Observable.just(true);
        } catch (Exception e) {
            e.printStackTrace();
            observable = Observable.just(false);
        }finally {
            if(observable != null){
                Subscription subscription = observable.subscribe();
                compositeSubs.add(subscription);
            }
        }


        return observable;
    }

    public Observable<Boolean> copyFileFromNet(String path, File to){
        Observable<Boolean> observable = null;
        try {
            URL url = new URL(mDownloadedUri.toString());
            FileUtils.copyURLToFile(url, to);
            observable = Observable.just(true);
        } catch (Exception e) {
            e.printStackTrace();
            observable = Observable.just(false);
        }finally {
            if(observable != null){
                Subscription subscription = observable.subscribe();
                compositeSubs.add(subscription);
            }
        }
        return observable;
    }
}
