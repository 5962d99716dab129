/*
 * Fetches singer categories and singer search results through SingerApi and feeds them to two
 * adapters that take turns on the activity's RecyclerView. Each request takes the current Unix
 * time, signs its parameters with MD5, shows a loading dialog, then unwraps the BaseModelKm
 * response before the list reaches the subscriber. Category results are appended to singerTypes.
 * Search results replace singers when start is "0" and are appended otherwise. Tapping a row opens
 * SongActivity for a singer or SingerListActivity for a category, passing the row's name and id in
 * a Bundle.
 */
package com.belnonia.changka.ui.activity.SingerActivity;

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
import com.belnonia.changka.model.KM.SingerListModel;
import com.belnonia.changka.model.KM.SingerModel;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlPresenter;
import com.belnonia.changka.ui.activity.SingerListActivity.SingerListActivity;
import com.belnonia.changka.ui.activity.SongActivity.SongActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.LoadingDialogHelper;
import com.belnonia.changka.utils.hash.Md5Utils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class SingerPresenter extends BaseHttpPresenter<SingerContract.SingerView> implements SingerContract.SingerListView {

    public SingerPresenter(Activity activity, OkHttpClient client, Retrofit retrofit) {
        super(activity, client, retrofit);
        api = retrofit.create(SingerApi.class);
        singerTypes = new ArrayList<>();
        singers = new ArrayList<>();
        // The adapter is given the singers list itself. Later code only changes that list in place
        // and then calls notifyDataSetChanged.
        singerAdapter = new BaseRecyclerAdapter<SingerModel>(null,R.layout.item_singer,singers,this.activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final SingerModel singer, int position) {
                ImageLoader.displayAvatar(singer.getSingeravatar(),(ImageView)holder.findView(R.id.iv_photo));
                holder.setText(R.id.tv_name,singer.getSingername());
                holder.setOnClick(R.id.rl_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        // The name and id go under the keys "searchname" and "Singer". Changing
                        // these keys changes what the opened screen receives.
                        bundle.putString("searchname",singer.getSingername());
                        bundle.putString("Singer",singer.getSingerid());
                        ActivityNavigator.startActivityWithExtras(SingerPresenter.this.activity,SongActivity.class,bundle);
                    }
                });
            }
        };
    }

    SingerApi api;
    /**
     * Stays null until initTypeList runs. Loading types before that would fail when the result
     * handler notifies it.
     */
    BaseRecyclerAdapter<SingerListModel> typeAdapter;
    BaseRecyclerAdapter<SingerModel> singerAdapter;
    List<SingerListModel> singerTypes;
    List<SingerModel> singers;
    /**
     * One dialog helper is shared by both requests.
     */
    final LoadingDialogHelper loadingHelper = new LoadingDialogHelper();

    /**
     * The key set must match the query sent by loadSingerTypes. roombindtoken is added only when
     * SharedConfig.value is non-empty, matching the null passed to Retrofit otherwise, and "20"
     * must equal the length argument. The payload from buildSignPayload is MD5-hashed and
     * upper-cased.
     */
    public static String signTypeParams(String timestamp,String start) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "");
        params.put("signtime", timestamp);
        if (!TextUtils.isEmpty(SharedConfig.value)) {
            params.put("roombindtoken", SharedConfig.value);
        }
        params.put("start", start);
        params.put("length", "20");
        return Md5Utils.md5HexOfString(BroadcastControlPresenter.buildSignPayload(params) + "").toUpperCase();
    }

    /**
     * Same rules as signTypeParams, with singername added so the search term is covered by the
     * signature.
     */
    public static String signSearchParams(String signtime, String start, String singername) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "");
        params.put("signtime", signtime);
        if (!TextUtils.isEmpty(SharedConfig.value)) {
            params.put("roombindtoken", SharedConfig.value);
        }
        params.put("start", start);
        params.put("length", "20");
        params.put("singername",singername);
        return Md5Utils.md5HexOfString(BroadcastControlPresenter.buildSignPayload(params) + "").toUpperCase();
    }

    public void loadSingerTypes(String start) {
        // One timestamp string is used for both the signature and the signtime parameter, so the
        // two always agree.
        String timestamp = "" + BroadcastControlActivity.getUnixStamp();
        loadingHelper.show(activity);
        // The roombindtoken argument is null when the stored value is empty. Retrofit leaves null
        // query parameters out of the URL, which keeps the request consistent with the signature
        // map.
        addSubscription(api.getSingerTypeList("",
                signTypeParams(timestamp,start),
                timestamp,
                !TextUtils.isEmpty(SharedConfig.value) ? SharedConfig.value : null,
                start,
                "20")
                .compose(SchedulerTransformers.<BaseModelKm<List<SingerListModel>>>applySchedulers())
                .compose(BaseModelKmUnwrap.<List<SingerListModel>>unwrap()), new Subscriber<List<SingerListModel>>() {
            @Override
            public void onNext(List<SingerListModel> response) {
                onTypesLoaded(response);
            }

            @Override
            public void onCompleted() {
               // The dialog is dismissed only on completion or error. A list delivered by onNext
               // leaves it up until the stream completes.
               view.refreshComplete();
               loadingHelper.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity,null);
            }

            public void onTypesLoaded(List<SingerListModel> response) {
                // An empty result shows a snackbar. The addAll below then adds nothing.
                if (response.size()==0){
                    SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(),"");
                }
                // Appends rather than replaces, so each call adds its page to any categories
                // already held.
                singerTypes.addAll(response);
                typeAdapter.notifyDataSetChanged();
            }
        });
    }

    public void searchSingers(String start, String singername) {
        String timestamp = "" + BroadcastControlActivity.getUnixStamp();
        loadingHelper.show(activity);
        addSubscription(api.searchSinger("", signSearchParams(timestamp,start,singername), timestamp,
                !TextUtils.isEmpty(SharedConfig.value) ? SharedConfig.value : null,
                start,
                "20",
                singername)
                .compose(SchedulerTransformers.<BaseModelKm<List<SingerModel>>>applySchedulers())
                .compose(BaseModelKmUnwrap.<List<SingerModel>>unwrap()), new Subscriber<List<SingerModel>>() {
            @Override
            public void onNext(List<SingerModel> response) {
                onSingersLoaded(response);
            }

            @Override
            public void onCompleted() {
                // Unlike the type request, completion does not dismiss the dialog. onSingersLoaded
                // does that when the list arrives.
                view.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity,null);
                // Ends the pull animation on failure too, or the spring view would keep showing
                // its loading state.
                view.refreshComplete();
            }

            public void onSingersLoaded(List<SingerModel> response) {
                loadingHelper.dismiss();
                // start "0" means a new search or a refresh, so earlier results are dropped. For
                // example, "20" keeps page one and appends page two. An empty first page clears
                // the screen, shows a snackbar and returns.
                if (start.equals("0")){
                    singers.clear();
                    if (response.size()==0){
                        SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(),"");
                        singerAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                singers.addAll(response);
                singerAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initTypeList(RecyclerView rv_list){
        typeAdapter=new BaseRecyclerAdapter<SingerListModel>(null,R.layout.item_singer_type,singerTypes,activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final SingerListModel singerType, int position) {
                holder.setText(R.id.tv_type,singerType.getSingertypename());
                holder.setOnClick(R.id.tv_type, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString("singerTypeName",singerType.getSingertypename());
                        bundle.putString("singerType",singerType.getSingertypeid());
                        ActivityNavigator.startActivityWithExtras(SingerPresenter.this.activity,SingerListActivity.class,bundle);
                    }
                });
            }
        };
        // A two-column grid. It is set only here, so the singer list shown later also appears in
        // two columns.
        rv_list.setLayoutManager(new GridLayoutManager(activity,2));
        rv_list.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();
    }
    public void showTypeList(RecyclerView rv_list){
        // The categories are still in singerTypes, so switching back needs no new request.
        rv_list.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();
    }

    public void showSingerList(RecyclerView rv_list){
        // Only swaps the adapter. The search request that follows fills the list.
        rv_list.setAdapter(singerAdapter);
    }
}
