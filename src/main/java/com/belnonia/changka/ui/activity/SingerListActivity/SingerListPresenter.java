/*
 * Loads singers of one type from a signed paging endpoint and shows them in a two-column grid,
 * where tapping a cell opens that singer's songs. setupAdapter must run before the first
 * loadSingers, because each response refreshes the adapter. loadSingers signs exactly the
 * parameters it sends and shows a loading dialog. On completion or error it dismisses the dialog
 * and tells the view to stop its refresh animation. A start of "0" replaces the list, and any
 * other offset appends to it.
 */
package com.belnonia.changka.ui.activity.SingerListActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.SharedConfig;
import com.belnonia.changka.data.BaseModelKmUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.SingerModel;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlPresenter;
import com.belnonia.changka.ui.activity.SongActivity.SongActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.LoadingDialogHelper;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.hash.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;

public class SingerListPresenter extends BaseHttpPresenter<SingerListContract.SingerListViewContract> implements SingerListContract.SingerListPresenterContract {
    final LoadingDialogHelper loadingHelper = new LoadingDialogHelper();
    /**
     * Backing list handed to the adapter in setupAdapter. It is cleared or filled in place, and
     * the adapter is notified afterwards.
     */
    List<SingerModel> singers;
    BaseRecyclerAdapter<SingerModel> adapter;
    SingerSearchApi service;

    public SingerListPresenter(Activity context, OkHttpClient okHttpClient, Retrofit km) {
        super(context, okHttpClient, km);
        service = km.create(SingerSearchApi.class);
        singers = new ArrayList<>();
    }


    // Upper-case MD5 of the signed query parameters
    public static String buildSignature(String timeStamp, String start, String singertypeid) {
        // roombindtoken enters the map only when SharedConfig.value is non-empty. In that case
        // loadSingers sends null, and Retrofit leaves the parameter out. The signed and sent
        // parameters must stay the same set, or the signature will not match.
        Map<String, String> signParam = new HashMap<String, String>();
        signParam.put("appid", "");
        signParam.put("signtime", timeStamp);
        if (!TextUtils.isEmpty(SharedConfig.value)) {
            signParam.put("roombindtoken", SharedConfig.value);
        }
        signParam.put("start", start);
        // This page size must equal the length sent in loadSingers and the step of 20 the activity
        // adds to its offset.
        signParam.put("length", 20 + "");
        signParam.put("singertypeid", singertypeid);

        return Md5Utils.md5HexOfString(BroadcastControlPresenter.buildSignPayload(signParam) + "").toUpperCase();
    }

    public void loadSingers(String start, String singertypeid) {
        // The same timestamp is both signed and sent as signtime, so it is taken once, here.
        String timeStamp = BroadcastControlActivity.getUnixStamp() + "";
        loadingHelper.show(activity);

        String sign = buildSignature(timeStamp, start, singertypeid);

        final Observable<BaseModelKm<List<SingerModel>>> listObservable = service.searchSinger("", sign, timeStamp, !TextUtils.
                        isEmpty(SharedConfig.value) ? SharedConfig.value : null, start, 20 + "", singertypeid)
                .compose(SchedulerTransformers.applySchedulers());

        // Turns the wrapped response into the bare singer list the subscriber receives.
        final Observable<List<SingerModel>> unwrap = listObservable.compose(BaseModelKmUnwrap.unwrap());


        addSubscription(unwrap, new Subscriber<List<SingerModel>>() {
            @Override
            public void onCompleted() {
                loadingHelper.dismiss();
                view.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // On error the dialog is still dismissed and refreshComplete is still called, so a
                // failed page never leaves the dialog or the refresh animation running.
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity, null);
                view.refreshComplete();
            }

            @Override
            public void onNext(List<SingerModel> response) {
                addSingers(response);
            }

            public void addSingers(List<SingerModel> response) {
                // Here start is the argument of loadSingers. A "0" from a refresh or the first
                // load replaces the list, while an offset such as "20" appends the next page.
                if (start.equals("0")) {
                    singers.clear();
                }
                singers.addAll(response);

                adapter.notifyDataSetChanged();
            }
        });

    }

    public void setupAdapter(RecyclerView rvSong) {

        adapter = new BaseRecyclerAdapter<SingerModel>(null, R.layout.item_singer, singers, activity) {
            @Override
            public void bindView(BaseRecyclerAdapter.SparseArrayViewHolder holder, final SingerModel singer, int position) {
                ImageView ivSongIcon = (ImageView) holder.findView(R.id.iv_photo);
                ImageLoader.displayAvatar(singer.getSingeravatar(), ivSongIcon);
                holder.setText(R.id.tv_name, singer.getSingername());
                holder.setOnClick(R.id.rl_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a cell opens SongActivity with the singer's name under
                        // searchname and the singer id under Singer.
                        final Bundle data = new Bundle();
                        data.putString("searchname", singer.getSingername());
                        data.putString("Singer", singer.getSingerid());
                        ActivityNavigator.startActivityWithExtras(activity, SongActivity.class, data);
                    }
                });
            }


        };
        rvSong.setLayoutManager(new GridLayoutManager(activity, 2));
        rvSong.setAdapter(adapter);
    }

}
