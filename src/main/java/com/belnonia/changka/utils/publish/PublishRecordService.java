/*
 * Publishes a finished local recording as a work and reports the outcome through PublishCallback.
 * publishRecord turns the recording and the uploaded file id into request fields. publish then
 * sends them along with the application's location, device and token values, marks the local
 * record on success and routes the response to the callback. Each request's subscription is kept
 * in a CompositeSubscription so that release() can unsubscribe pending ones.
 */
package com.belnonia.changka.utils.publish;

import android.content.Context;
import android.text.TextUtils;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.PublishMusicResponseModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.utils.record.LocalRecordUpdater;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PublishRecordService {
    private Context context;
    /**
     * Tracks every publish request; it is null after release(), when new requests still run but
     * are no longer tracked.
     */
    private CompositeSubscription subscriptions;

    public PublishRecordService(Context context) {
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    public void publishRecord(final String result, final LocalRecordBean record, String inviteText,
                              final PublishCallback callback) {
        // Converts milliseconds to whole seconds, truncating: a recordTimes of 95400 becomes "95".
        String duration = "" + TimeUnit.MILLISECONDS.toSeconds(record.recordTimes);
        // A null or empty invite text is replaced by the invite_pk string formatted with the song
        // name.
        inviteText = (TextUtils.isEmpty(inviteText)) ? String.format(
                ChangKaApplication.getInstance()
                        .getString(R.string.invite_pk), record.songName) : inviteText;

        String musicId = String.valueOf(record.musicId);
        String audioId = null;
        String videoId = null;
        String ceppelaName = null;
        String opusId = null;
        int type = 1;
        int category = -1;
        // result is the uploaded media id: it fills videoId for an MV recording and audioId
        // otherwise, leaving the other one null.
        if (record.isMv) {
            videoId = result;
        } else {
            audioId = result;
        }
        // singType is matched against SingType ordinals, so reordering those constants changes the
        // mapping: MYSELF_SING and COMPETITION give 1, CREATE_CHORUS 2, JOIN_CHORUS 3 and CEPPELA
        // 4, and any other value keeps 1.
        if (record.singType == MainRecordActivity.SingType.MYSELF_SING.ordinal()) {  // 自己单唱
            type = 1;
        } else if (record.singType == MainRecordActivity.SingType.JOIN_CHORUS.ordinal()) { // 参与合唱
            type = 3;
            // opusId is sent only when a referenced work is given; null or "0" leaves it null.
            if (record.refWorkId != null && !record.refWorkId.equalsIgnoreCase("0")) {
                opusId = record.refWorkId;
            }
        } else if (record.singType == MainRecordActivity.SingType.CEPPELA.ordinal()) {
            type = 4;
            ceppelaName = record.songName;
        } else if (record.singType == MainRecordActivity.SingType.CREATE_CHORUS.ordinal()) {  // 创建合唱
            type = 2;
        } else if (record.singType == MainRecordActivity.SingType.COMPETITION.ordinal()) {
            type = 1;
        }
        publish(record, audioId, videoId, musicId, ceppelaName, opusId,
                type, duration, inviteText, ChangKaApplication.getInstance().longitude,
                ChangKaApplication.getInstance().latitude, category, callback);
    }

    private void publish(final LocalRecordBean record, String audioId, String videoId,
                         String musicId, String ceppelaName, String opusId, final int type, String duration,
                         String inviteText, String longitude, String latitude, int category,
                         final PublishCallback callback) {
        // A new UserApiProvider is built per request. subscribeOn runs the request and the flatMap
        // on the io scheduler, and observeOn delivers the Observer calls on the main thread.
        Subscription publishSubscription = new UserApiProvider()
                .getTopicService()
                .publishWork(
                        audioId,
                        videoId,
                        musicId,
                        ceppelaName,
                        opusId,
                        type,
                        duration,
                        inviteText,
                        longitude,
                        latitude,
                        category,
                        ChangKaApplication.getInstance().brand,
                        ChangKaApplication.getInstance().versionName,
                        ChangKaApplication.getInstance().token,
                        ChangKaApplication.getInstance().platform)
                .flatMap(new Func1<PublishMusicResponseModel, Observable<String>>() {
                    @Override
                    public Observable<String> call(final PublishMusicResponseModel responseModel) {
                        return toPublishResult(responseModel);
                    }

                    // Runs on the io thread because it sits upstream of observeOn. markRecordStatus
                    // therefore runs off the main thread. The server-failure onFailure is delivered
                    // on the main thread, like onError.
                    public Observable<String> toPublishResult(final PublishMusicResponseModel responseModel) {
                        // Success with a record marks it locally and emits the work id, so a wid
                        // of 12345 emits "12345". Success without a record reaches the final empty
                        // emission, so neither callback method runs.
                        if (responseModel.isSuccess()) {
                            if (record != null) {
                                LocalRecordUpdater.markRecordStatus(type, record, responseModel.wid);
                                return Observable.just(Long.toString(responseModel.wid));
                            }
                        } else {
                            // A server failure emits an empty string after calling onFailure with
                            // the server's code and message, so handleResult skips onSuccess.
                            return Observable.just("")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            if (callback != null) {
                                                callback.onFailure(responseModel.returnCode, responseModel.message);
                                            }
                                        }
                                    });
                        }

                        return Observable.just("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        handleResult(s);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors and exceptions thrown in the flatMap, such as from
                        // markRecordStatus, end here and are reported with code -1.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(-1, e.getMessage());
                        }
                    }

                    public void handleResult(String s) {
                        // An empty string marks a result that was already reported or has no
                        // record, so onSuccess only gets a non-empty work id.
                        if (callback != null && s != null && s.length() != 0) {
                            callback.onSuccess(s, record);
                        }

                        onCompleted();
                    }
                });

        if (subscriptions != null) {
            subscriptions.add(publishSubscription);
        }
    }

    /**
     * clear() unsubscribes every tracked request, so their Observer callbacks no longer run; the
     * field is then set to null.
     */
    public void release() {
        context = null;
        if (subscriptions != null) {
            subscriptions.clear();
        }
        subscriptions = null;
    }

    /**
     * onFailure gets the server's returnCode and message, or -1 and the exception message;
     * onSuccess gets the work id as a string and the published record.
     */
    public interface PublishCallback {
        void onFailure(final int errCode, final String msg);

        void onSuccess(final String wid, LocalRecordBean record);
    }
}
