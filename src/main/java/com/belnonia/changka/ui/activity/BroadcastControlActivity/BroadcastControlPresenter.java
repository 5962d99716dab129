/*
 * Sends two signed requests through BroadcastBindApi: binding a room by its code, then sending
 * play-control commands to the bound room. Each request builds a Unix-time stamp and signs it with
 * its parameters. It then shows the shared loading dialog, runs the call on io with results on
 * main, and unwraps the response before the anonymous Subscriber updates the view. A successful
 * bind stores the returned room bind token in SharedConfig.value, and requestHujiao and
 * signCallRequest read it from there. A control command therefore carries whatever token the last
 * bind left behind.
 */
package com.belnonia.changka.ui.activity.BroadcastControlActivity;

import com.belnonia.changka.data.net.AppEnvironment;

import android.app.Activity;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.SharedConfig;
import com.belnonia.changka.data.BaseModelKmUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.KM.BindModel;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.utils.LoadingDialogHelper;
import com.belnonia.changka.utils.hash.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class BroadcastControlPresenter extends BaseHttpPresenter<BroadcastControlContract.View>
        implements BroadcastControlContract.PresenterContract {
    BroadcastBindApi api;
    /**
     * One dialog instance serves both requests; it is shown before each call and dismissed in
     * onError or in the result handler, but not in onCompleted.
     */
    final LoadingDialogHelper loadingDialog = new LoadingDialogHelper();

    public BroadcastControlPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
        this.api = retrofit.create(BroadcastBindApi.class);
    }

    @Override
    public void requestHujiao(final String type) {

        // The same signtime string goes into both the signature and the request, so the value the
        // server checks matches the value it signs.
        String signtime = "" + BroadcastControlActivity.getUnixStamp();
        String signature = signCallRequest(signtime, type);
        // Read from the shared slot that handleBindResult writes; signCallRequest reads it again,
        // so both copies agree as long as no bind finishes in between.
        String roombindtoken = SharedConfig.value;

        loadingDialog.show(activity);
        addSubscription(api.reportPlayCtrl("",signature,signtime,roombindtoken,type)
        .compose(SchedulerTransformers.ioToMain())
        .compose(BaseModelKmUnwrap.unwrap()), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onNext(Object o) {
                // The unwrapped payload is cast to String[], but handleCallResult never reads its
                // contents; only the outcome of the call matters.
                handleCallResult((String[]) o);
            }

            public void handleCallResult(String[] result){
                loadingDialog.dismiss();
                    // The view state follows the command just sent: after a Call command
                    // setHujiao(false), after any other type setHujiao(true).
                    if(type.equals(BroadcastControlActivity.EnumBroadcastControl.Call.getType())){
                        view.setHujiao(false);

                    }else {
                        view.setHujiao(true);

                    }
            }
        });

    }

    @Override
    public void bindRoom(String broadcastcode) {

        String signtime = "" + BroadcastControlActivity.getUnixStamp();
        String signature = signBindRequest(signtime, broadcastcode);
        String apppackageid = AppEnvironment.getInstance().getPackageName2();
        String roombindcode = broadcastcode;


        loadingDialog.show(activity);
        addSubscription(api.bindRoom("",signature,signtime,apppackageid,roombindcode)
        .compose(SchedulerTransformers.ioToMain())
        .compose(BaseModelKmUnwrap.unwrap()), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ErrorHandler.handleError(e, activity, null);
                // A failed bind still clears the bind field in the view, just as a successful one
                // does.
                view.setBind("");

            }

            @Override
            public void onNext(Object o) {

                handleBindResult((BindModel)o);
            }

            public void handleBindResult(BindModel bindModel){
                loadingDialog.dismiss();
                // Stores the new token where requestHujiao and signCallRequest will find it for
                // later control commands.
                SharedConfig.value = bindModel.getRoombindtoken();
                view.setBind("");
                view.setBindCod(bindModel.getRoombindtoken());
            }
        });

    }


    /**
     * Signs a control command over appid, signtime, the stored room bind token and the command
     * type, using the same scheme as signBindRequest.
     */
    public static String signCallRequest(String signtime, String roomplayctrltype) {

        Map<String, String> map = new HashMap<>();
        map.put("appid", "");
        map.put("signtime", signtime);
        map.put("roombindtoken", SharedConfig.value);
        map.put("roomplayctrltype", roomplayctrltype);

        String payload = buildSignPayload(map);

        // The signature is the MD5 hex digest of the payload, converted to upper case.
        String signature = Md5Utils.md5HexOfString(payload + "").toUpperCase();

        return signature;
    }

    /**
     * Signs a bind request over appid, signtime, the app package id and the room bind code;
     * bindRoom sends the same package id and code in the request itself.
     */
    public static String signBindRequest(String signtime,String roombindcode){
        Map<String, String> map = new HashMap<>();
        map.put("appid", "");
        map.put("signtime", signtime);
        String apppackageid = AppEnvironment.getInstance().getPackageName2();
        map.put("apppackageid", apppackageid);
        map.put("roombindcode", roombindcode);

        String payload = buildSignPayload(map);

        String signature = Md5Utils.md5HexOfString(payload + "").toUpperCase();

        return signature;
    }

    // Concatenates key/value pairs sorted by key, skipping null or empty values
    public static String buildSignPayload(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        // Example: {signtime=100, roomplayctrltype=1, roombindtoken=t} sorts to roombindtoken,
        // roomplayctrltype, signtime and yields "roombindtokentroomplayctrltype1signtime100"; the
        // keys are sorted because HashMap iteration order is unspecified.
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && !value.equals("")) {
                sb.append(key).append(value);
            }
        }
        return sb.toString();

    }
}
