/*
 * Reads a title, description, link and picture URL from the launching intent, downloads and
 * shrinks the picture off the main thread, then hands a combined image-and-webpage message to the
 * Weibo share SDK. The SDK's reply comes back through onNewIntent, or through onCreate when the
 * activity is recreated. onResponse turns the reply's error code into a boolean, ObserverManager
 * broadcasts it under WEIBO_SHARE_OBSERVER_KEY, and the activity finishes. The isShareSent flag is
 * kept in the saved instance state so that a recreated activity waits for the reply instead of
 * sending a second request.
 */
package com.belnonia.changka.utils.ThirdPartyShare.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnonia.changka.utils.ThirdPartyLogin.Constants.ThirdPartyConstant;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.extras.ShareExtras;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements IWeiboHandler.Response so the SDK can call onResponse with the share result whenever
 * handleWeiboResponse is given a reply intent.
 */
public class WeiboShareActivity extends AppCompatActivity implements IWeiboHandler.Response{
    /**
     * The share fields start as empty strings and are filled from the extras in onCreate; they
     * stay empty if the intent or its extras are missing.
     */
    private String mTitle = "";
    private String mDescription = "";
    private String mShareUrl = "";
    private String mPicUrl = "";

    /**
     * Created and registered in onCreate. It is null before then, after onDestroy, and for the
     * whole life of an activity whose intent had no extras, which is why onNewIntent checks it.
     */
    private IWeiboShareAPI mWeiboShareApi;
    /**
     * Becomes true once sendRequest has been called, and is saved in onSaveInstanceState so a
     * recreated activity does not share again.
     */
    private boolean isShareSent = false;


    /**
     * Holds the download subscription so onDestroy can cancel it; it stays null when onCreate
     * returns early.
     */
    private CompositeSubscription compositeSubscription;

    public static void startWeiboShareActivity(Context context,
            String title,String description,String shareUrl,
            String picUrl){
        // Packs the four strings into extras under the ShareExtras keys; a null argument is read
        // back in onCreate as an empty string, because Bundle.getString with a default returns
        // that default for a stored null.
        Intent intent = new Intent();
        intent.setClass(context,WeiboShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ShareExtras.titleKey,title);
        bundle.putString(ShareExtras.descriptionKey,description);
        bundle.putString(ShareExtras.shareUrlKey,shareUrl);
        bundle.putString(ShareExtras.picUrlKey,picUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent or extras the activity returns before it creates the share API or
        // starts a share, so nothing is sent and no result is broadcast.
        if(intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            return;
        }

        compositeSubscription = new CompositeSubscription();
        mTitle = bundle.getString(ShareExtras.titleKey,"");
        mDescription = bundle.getString(ShareExtras.descriptionKey,"");
        mShareUrl = bundle.getString(ShareExtras.shareUrlKey,"");
        mPicUrl = bundle.getString(ShareExtras.picUrlKey,"");

        // The app key comes from ThirdPartyConstant, and registerApp runs before share() or
        // handleWeiboResponse uses the API.
        mWeiboShareApi = WeiboShareSDK.createWeiboAPI(this, ThirdPartyConstant.WEIBO_APP_KEY);

        mWeiboShareApi.registerApp();

        // A share sent before a restart is not sent again; one cancelled before sending is.
        if(savedInstanceState == null || !savedInstanceState.getBoolean("isShareSent")){
            share();
        }else{
            isShareSent = true;
            // The current intent is handed to the SDK so that onResponse runs if that intent
            // carries the share reply.
            mWeiboShareApi.handleWeiboResponse(getIntent(),this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK returns its reply by delivering a new intent to this activity. The null check
        // covers an activity whose onCreate returned early or that has already been destroyed.
        if(mWeiboShareApi != null){
            mWeiboShareApi.handleWeiboResponse(intent,this);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isShareSent", isShareSent);
    }

    @Override
    protected void onDestroy() {
        // Clearing the composite unsubscribes the pending download and scaling chain, so
        // sendBitmap is not reached after the activity is gone.
        super.onDestroy();
        mTitle = null;
        mDescription = null;
        mShareUrl = null;
        mPicUrl = null;
        mWeiboShareApi = null;
        if(compositeSubscription != null){
            compositeSubscription.clear();
        }
        compositeSubscription = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations means this screen, which has no layout, finishes with
        // no visible transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        boolean success = false;
        // only error code 0 counts as a successful share
        switch (baseResponse.errCode){
            case 0:
                success = true;
                break;
        }
        // The result is sent with this activity as the sender, and the activity then finishes
        // whatever the outcome; for example, errCode 0 sends true and errCode 1 sends false.
        ObserverManager.getInstance().notify(
                "WEIBO_SHARE_OBSERVER_KEY",
                this,success);
        finish();
    }

    public void share(){
        // The picture URL passes through two flatMaps on the io scheduler, first download and then
        // scale; the result is observed on the main thread, where the request is built and sent.
        // An empty picture URL makes new URL throw MalformedURLException, which is an IOException,
        // so the share ends in onError.
        Subscription subscription = Observable.just(mPicUrl)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String s) {
                        return loadBitmap(s);
                    }

                    public Observable<Bitmap> loadBitmap(String url){
                        return downloadBitmap(url);
                    }
                })
                .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Bitmap bitmap) {
                        return scaleBitmap(bitmap);
                    }

                    public Observable<Bitmap> scaleBitmap(Bitmap bitmap){
                        Bitmap scaledBitmap;

                        // Every picture is forced to exactly 200 by 200 pixels with filtering, so
                        // a non-square source is stretched. If decoding returned null, this call
                        // throws and the error reaches onError.
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        bitmap.recycle();
                        return Observable.just(scaledBitmap);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Scaling errors end here as well as download errors; false is broadcast
                        // and the activity finishes without sending anything.
                        e.printStackTrace();
                        ObserverManager.getInstance().notify("WEIBO_SHARE_OBSERVER_KEY",WeiboShareActivity.this,false);
                        finish();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        sendBitmap(bitmap);
                    }

                    // The same scaled bitmap serves as the webpage thumbnail and as the image
                    // object, and both go into one message.
                    public void sendBitmap(Bitmap bitmap){
                        ImageObject imageObject;
                        WebpageObject webpageObject;
                        ArrayList<BaseMediaObject> mediaObjects = new ArrayList<>();

                        webpageObject = new WebpageObject();
                        // Each send gets a fresh GUID to identify its webpage object.
                        webpageObject.identify = Utility.generateGUID();
                        webpageObject.title = mTitle;
                        webpageObject.description = mDescription;
                        webpageObject.actionUrl = mShareUrl;
                        // The description doubles as the webpage's default text.
                        webpageObject.defaultText = mDescription;
                        webpageObject.setThumbImage(bitmap);

                        imageObject = new ImageObject();
                        imageObject.setImageObject(bitmap);

                        mediaObjects.add(imageObject);
                        mediaObjects.add(webpageObject);

                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        // Sorts the objects into the message's slots by type. The ImageObject goes
                        // to imageObject, and the WebpageObject, being neither text nor image,
                        // goes to mediaObject; with no TextObject in the list, textObject stays
                        // unset.
                        for (BaseMediaObject object : mediaObjects) {
                            if(object instanceof  TextObject){
                                weiboMessage.textObject = (TextObject)object;
                            }else if(object instanceof ImageObject){
                                weiboMessage.imageObject = (ImageObject)object;
                            }else{
                                weiboMessage.mediaObject = object;
                            }
                        }

                        SendMultiMessageToWeiboRequest multiMessageToWeiboRequest = new SendMultiMessageToWeiboRequest();
                        // The current time in milliseconds serves as the transaction id.
                        multiMessageToWeiboRequest.transaction = String.valueOf(System.currentTimeMillis());
                        multiMessageToWeiboRequest.multiMessage = weiboMessage;

                        // The reply does not arrive here; it comes later through onNewIntent.
                        // isShareSent is set only after this call, so any state saved from then on
                        // records the share as sent.
                        mWeiboShareApi.sendRequest(WeiboShareActivity.this,multiMessageToWeiboRequest);
                        isShareSent = true;
                        bitmap.recycle();
                        onCompleted();

                    }
                });

        // share() is public, and this check keeps a call made before onCreate or after onDestroy
        // from failing here.
        if(compositeSubscription != null){
            compositeSubscription.add(subscription);
        }
    }

    /**
     * This is a blocking download; inside the flatMap it runs on the io thread. An IOException is
     * passed on as an error, which onError reports under the share key on the main thread.
     */
    private Observable<Bitmap> downloadBitmap(String url){
        URL targetUrl;
        Bitmap returnedBitmap = null;
        try {
            targetUrl = new URL(url);
            // openStream blocks on the network; the finally block closes the stream even if
            // decoding throws.
            InputStream inputStream = targetUrl.openStream();
            try {
                // decodeStream can return null for data it cannot decode, and that null is passed
                // on to the scaling step.
                returnedBitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            return Observable.just(returnedBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return Observable.error(e);
        }
    }
}
