/*
 * Work is split across two threads: saveSession runs on the io scheduler and writes the
 * preferences, the application fields and the user file, and its Boolean arrives on the main
 * thread. A true result starts the IM and push services and then reports onSuccess; false or a
 * thrown error reports onFailure. release unsubscribes and drops the callback, so no result is
 * reported after it, though writes a running save has already made stay in place.
 */
package com.belnonia.changka.utils;

import android.content.Context;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.rong.MessageReceiveListener;
import com.belnonia.changka.rong.UnreadCountReceiver;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import java.util.Set;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Starts the session a login returned. It stores the tokens and ids in AppPrefs and the user in
 * Users/userData.bin, makes the session current in ChangKaApplication (token: the token every
 * request sends; apiKey: the key that signs requests; user), then, on the main thread, connects
 * the IM with the rong token, sets the push alias and calls onSuccess.
 */
public class LoginInitializer {

    public interface LoginCallback {
        void onSuccess();

        void onFailure(String error);
    }

    private final Context context;
    private LoginCallback callback;
    private Subscription subscription;

    public LoginInitializer(Context context, final LoginModel loginModel, LoginCallback callback) {
        // Only the application context is kept, since this object lives on while the save runs in
        // the background.
        this.context = context.getApplicationContext();
        this.callback = callback;
        // The chain is subscribed in the constructor, so creating an instance starts the login at
        // once; the instance is kept so that release can be called later.
        subscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saveSession(loginModel);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean saved) {
                        // startServices runs only after the save succeeded, so the IM connection
                        // and the push alias are set up only for a stored session.
                        if (saved) {
                            startServices(loginModel);
                            // The field is read again here because release may have cleared it
                            // while the save was running.
                            if (LoginInitializer.this.callback != null) {
                                LoginInitializer.this.callback.onSuccess();
                            }
                        } else if (LoginInitializer.this.callback != null) {
                            LoginInitializer.this.callback.onFailure("user data could not be saved");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (LoginInitializer.this.callback != null) {
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null.
                            LoginInitializer.this.callback.onFailure(String.valueOf(throwable.getMessage()));
                        }
                    }
                });
    }

    /**
     * Runs on the io thread. Returns true without writing the user file when the model has no
     * user; otherwise returns the result of writing the marshalled user.
     */
    private static boolean saveSession(LoginModel loginModel) {
        AppPrefs appPrefs = new AppPrefs();
        appPrefs.setAccessToken(loginModel.token);
        appPrefs.setApiKey(loginModel.apiKey);
        appPrefs.setRongCloudToken(loginModel.rongToken);
        appPrefs.setJpushId(loginModel.jpushUid);
        appPrefs.setRongId(loginModel.rongUid);

        // These application fields are set on the io thread, before the result reaches the main
        // thread.
        ChangKaApplication app = ChangKaApplication.getInstance();
        app.token = loginModel.token;
        app.apiKey = loginModel.apiKey;
        app.channel = loginModel.rongUid == null ? "" : loginModel.rongUid;   // the IM user id chats are built from
        if (loginModel.user == null) {
            return true;
        }
        // The file gets the marshalled app.user after copyUser, not loginModel.user itself.
        app.copyUser(loginModel.user);
        appPrefs.setUserPhone(loginModel.user.phone);
        return ParcelFileUtils.writeBytes(ServerConfig.getUsersDir(), "userData.bin",
                ParcelFileUtils.marshall(app.user));
    }

    private void startServices(LoginModel loginModel) {
        // With a null or empty rong token, the message listeners are not registered and no IM
        // connection is tried; the push alias is set either way.
        if (loginModel.rongToken != null && loginModel.rongToken.length() > 0) {
            new MessageReceiveListener().registerListener();
            new UnreadCountReceiver().registerUnreadListener();
            // Connect results are only logged, and onSuccess is called as soon as startServices
            // returns, without waiting for this callback.
            RongIM.connect(loginModel.rongToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    DebugLog.debug("Rong connect: token incorrect");
                }

                @Override
                public void onSuccess(String userId) {
                    DebugLog.debug("Rong connect: " + userId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    DebugLog.debug("Rong connect error: " + errorCode);
                }
            });
        }
        // The alias result code is only logged and does not change the login result.
        JPushInterface.setAlias(context, loginModel.jpushUid, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                DebugLog.debug("JPush alias " + alias + ": " + code);
            }
        });
    }

    /**
     * A second call finds the subscription null and only clears the callback again.
     */
    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        callback = null;
    }
}
