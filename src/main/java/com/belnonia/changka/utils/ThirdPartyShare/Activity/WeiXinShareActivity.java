/*
 * Shares music or a web page to a WeChat chat or to Moments from a short-lived activity. onCreate
 * reads the extras packed by startWeiXinShareActivity, registers the app with WeChat and, by
 * mShareFunction, runs one of three RxJava chains that download the thumbnail on an IO thread,
 * scale it to 100x100, then build and send the request on the main thread. After sendReq sets
 * isCallShare, the activity closes once the user comes back, through onRestart or a recreation
 * that finds the saved flag. Failures close it through notifyChange, and onDestroy cancels pending
 * chains and unregisters the observer.
 */
package com.belnonia.changka.utils.ThirdPartyShare.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.extras.ShareExtras;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WeiXinShareActivity extends AppCompatActivity implements ObserverManager.IObserver {

    /**
     * Values for shareType, mapped to the chat scene and the Moments timeline scene; any other
     * value leaves req.scene unset.
     */
    public static final int WEIXIN_SHARE = 0;
    public static final int WEIXIN_FRIEND_CIRCLE_SHARE = 1;

    /**
     * Values for mShareFunction choosing the share chain; any other value sends nothing.
     */
    public static final int NORMAL_MUSIC = 0;
    public static final int SPECIAL_MUSIC = 1;
    public static final int BOOKING = 2;

    private int shareType = -1;
    private String mTitle = "";
    private String mDescription = "";
    private String mShareUrl = "";
    private String mPicUrl = "";
    private String mMusicPath = "";
    private int mShareFunction = -1;
    /**
     * Set once a request has gone to WeChat; onRestart and the saved instance state use it to
     * close the activity instead of sharing twice.
     */
    private boolean isCallShare = false;

    private IWXAPI api;
    /**
     * Holds the running share chain so onDestroy can unsubscribe it if the activity goes away
     * during the download.
     */
    private CompositeSubscription compositeSubscription;

    public static void startWeiXinShareActivity(Context context, String title, String description,
                                                String shareUrl, String picUrl, String musicPath,
                                                int shareFunction, int shareType) {
        Intent intent = new Intent();
        intent.setClass(context, WeiXinShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ShareExtras.titleKey, title);
        bundle.putString(ShareExtras.descriptionKey, description);
        bundle.putString(ShareExtras.shareUrlKey, shareUrl);
        bundle.putString(ShareExtras.picUrlKey, picUrl);
        bundle.putString(ShareExtras.musicUrlKey, musicPath);
        bundle.putInt(ShareExtras.shareFunctionKey, shareFunction);
        bundle.putInt(ShareExtras.shareTypeKey, shareType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early returns below, so onDestroy's removeObserver always has a
        // matching add.
        ObserverManager.getInstance().addObserver("WEIXIN_SHARE_OBSERVER_KEY", this);
        // A share sent to WeChat before a restart is not sent again; coming back closes it, as
        // onRestart does.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isCallShare")) {
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                DebugLog.debug("WEIXIN SHARE BUNDLE NULL");
                return;
            }
            // shareType defaults to WEIXIN_SHARE when absent, and each string falls back to ""
            // when missing or passed as null.
            shareType = bundle.getInt(ShareExtras.shareTypeKey, WEIXIN_SHARE);
            mTitle = bundle.getString(ShareExtras.titleKey, "");
            mDescription = bundle.getString(ShareExtras.descriptionKey, "");
            mShareUrl = bundle.getString(ShareExtras.shareUrlKey, "");
            mPicUrl = bundle.getString(ShareExtras.picUrlKey, "");
            // The music path also falls back to "" when missing.
            mMusicPath = bundle.getString(ShareExtras.musicUrlKey, "");
            // No default here: a missing function reads as 0, which is NORMAL_MUSIC.
            mShareFunction = bundle.getInt(ShareExtras.shareFunctionKey);

            compositeSubscription = new CompositeSubscription();
            // The WXAPI is created and registered under the same app id before any chain can call
            // sendReq.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
            api.registerApp("YOUR_WEIXIN_APP_ID");
            // Each of the three chains downloads mPicUrl first, so a picture URL is needed even
            // for music shares.
            switch (mShareFunction) {
                case NORMAL_MUSIC:
                    shareNormalMusic();
                    break;
                case SPECIAL_MUSIC:
                    shareSpecialMusic();
                    break;
                case BOOKING:
                    shareBooking();
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns from WeChat after the request; before sendReq the
        // flag is false, so a restart during the download keeps the activity open.
        if (isCallShare) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isCallShare", isCallShare);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTitle = null;
        mDescription = null;
        mShareUrl = null;
        mPicUrl = null;
        api = null;
        if (compositeSubscription != null) {
            // clear unsubscribes every chain still running, so a download in flight does not go on
            // to call onNext with api already null.
            compositeSubscription.clear();
        }
        compositeSubscription = null;
        ObserverManager.getInstance().removeObserver("WEIXIN_SHARE_OBSERVER_KEY", this);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations closes the activity with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void notifyChange(String s, Object sender, Object object) {
        // onError in each chain notifies this key, so the sender and payload are ignored and any
        // such notice closes the activity.
        if (s.equalsIgnoreCase("WEIXIN_SHARE_OBSERVER_KEY")) {
            finish();
        }
    }

    private void shareNormalMusic() {
        // Download and scaling run on the IO scheduler and the request on the main thread; an IO
        // failure from downloadBitmap skips onNext and goes to onError.
        Subscription subscription = Observable.just(mPicUrl).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String s) {
                        return downloadBitmap(s);
                    }
                })
                .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Bitmap bitmap) {
                        // Scales to a fixed 100x100 whatever the source aspect ratio; a null
                        // bitmap from a failed decode makes this throw, which also ends in
                        // onError.
                        return Observable.just(Bitmap.createScaledBitmap(bitmap, 100, 100, true));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        WXMusicObject music = new WXMusicObject();
                        // The share URL goes in as the music page link; this variant sets no music
                        // data URL.
                        music.musicUrl = mShareUrl;
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.title = mTitle;
                        msg.description = mDescription;
                        msg.mediaObject = music;
                        if (bitmap != null) {
                            msg.setThumbImage(bitmap);
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        // The transaction is "weixin" followed by the current millisecond count,
                        // so each request gets its own id.
                        req.transaction = "weixin" + System.currentTimeMillis();
                        if (shareType == WEIXIN_SHARE) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if (shareType == WEIXIN_FRIEND_CIRCLE_SHARE) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        api.sendReq(req);
                        isCallShare = true;
                        bitmap.recycle();
                        onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed download or scale sends false under the share key, which
                        // notifyChange turns into finish; no request is sent in that case.
                        ObserverManager.getInstance().notify("WEIXIN_SHARE_OBSERVER_KEY", WeiXinShareActivity.this, false);
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    private void shareSpecialMusic() {
        Subscription subscription = Observable.just(mPicUrl).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String s) {
                        return downloadBitmap(s);
                    }
                })
                .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Bitmap bitmap) {
                        return Observable.just(Bitmap.createScaledBitmap(bitmap, 100, 100, true));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        WXMusicObject music = new WXMusicObject();
                        music.musicUrl = mShareUrl;
                        // Unlike shareNormalMusic, a non-empty music path is set as the music data
                        // URL; an empty path, the extra's default, leaves it unset.
                        if (mMusicPath.length() > 0) {
                            music.musicDataUrl = mMusicPath;
                        }
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.title = mTitle;
                        msg.description = mDescription;
                        msg.mediaObject = music;
                        if (bitmap != null) {
                            msg.setThumbImage(bitmap);
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        req.transaction = "weixin" + System.currentTimeMillis();
                        if (shareType == WEIXIN_SHARE) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if (shareType == WEIXIN_FRIEND_CIRCLE_SHARE) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        // sendReq only hands the request to WeChat; no reply is read here, and the
                        // activity waits for onRestart to close.
                        api.sendReq(req);
                        isCallShare = true;
                        bitmap.recycle();
                        onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ObserverManager.getInstance().notify("WEIXIN_SHARE_OBSERVER_KEY", WeiXinShareActivity.this, false);
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    private void shareBooking() {
        Subscription subscription = Observable.just(mPicUrl).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String s) {
                        return downloadBitmap(s);
                    }
                })
                .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Bitmap bitmap) {
                        Bitmap result = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                        // A 100x100 source comes back unscaled as the same object
                        if (result != bitmap) {
                            bitmap.recycle();
                        }
                        return Observable.just(result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // This variant shares a web page link rather than music, with the same
                        // thumbnail and scene rules.
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = mShareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = mTitle;
                        msg.description = mDescription;
                        if (bitmap != null) {
                            msg.setThumbImage(bitmap);
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        req.transaction = "weixin" + System.currentTimeMillis();
                        if (shareType == WEIXIN_SHARE) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if (shareType == WEIXIN_FRIEND_CIRCLE_SHARE) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        api.sendReq(req);
                        isCallShare = true;
                        // Only the scaled copy is left at this point, since the flatMap already
                        // recycled the original unless it was that same object.
                        bitmap.recycle();
                        onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ObserverManager.getInstance().notify("WEIXIN_SHARE_OBSERVER_KEY", WeiXinShareActivity.this, false);
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    /**
     * Returns the decoded picture as a one-item Observable or, on any IOException, an error
     * Observable; an empty or malformed urlPath throws MalformedURLException, which is an
     * IOException and so takes the error path.
     */
    private Observable<Bitmap> downloadBitmap(String urlPath) {
        Observable<Bitmap> result = null;
        try {
            URL url = new URL(urlPath);
            InputStream in = url.openStream();
            try {
                // decodeStream returns null for data it cannot decode, and that null is passed on
                // as the item.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                result = Observable.just(bitmap);
            } finally {
                // The stream is closed in finally, so it is released even if decoding throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Passed on as an error, so onError reports it once, on the main thread.
            result = Observable.error(e);
        }
        return result;
    }
}
