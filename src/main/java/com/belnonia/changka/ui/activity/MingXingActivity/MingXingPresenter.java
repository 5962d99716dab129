/*
 * Loads pages of combination users over the network and shows them in a grid. setupRecycler builds
 * the adapter over the users list, and each loadUsers reply is appended to that same list. The
 * list is cleared first when the offset is 0. The presenter then tells the view the request has
 * finished, so the view can commit or keep its offset.
 */
package com.belnonia.changka.ui.activity.MingXingActivity;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.BaseParentModelUnwrap;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.CombinationUserModel;
import com.belnonia.changka.model.ListCombinationUserModel;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class MingXingPresenter extends BaseHttpPresenter<MingXingContract.MingXingView> implements MingXingContract.MingXingPresenterContract {

    /**
     * 服务
     */
    CombinationApi service;

    /**
     * 列表数据
     */
    List<CombinationUserModel> users;

    /**
     * 列表适配器
     */
    BaseRecyclerAdapter<CombinationUserModel> adapter;

    public MingXingPresenter(Activity activity, OkHttpClient client, Retrofit retrofit) {
        super(activity, client, retrofit);
        // The list is created once and handed to the adapter in setupRecycler; addUsers changes it
        // in place rather than replacing it.
        this.service = retrofit.create(CombinationApi.class);
        this.users = new ArrayList<>();
    }

    /**
     * 刷新
     * @param start 位置
     */
    public void loadUsers(final int start){
        // Each request sends limit 15, the same step the activity adds per load-more. The thread
        // transformer is composed before the unwrap transformer, and the result is registered
        // through addSubscription.
        addSubscription(service.fetchCombinationUsers(start, 15, appId,
                clientVersion, accountToken, platform).compose(SchedulerTransformers.ioToMainThread()).compose(BaseParentModelUnwrap.unwrap()),
                new Subscriber<ListCombinationUserModel>() {
                    @Override
                    public void onNext(ListCombinationUserModel listCombinationUserModel) {
                        addUsers(listCombinationUserModel);
                    }

                    @Override
                    public void onCompleted() {
                        view.refreshComplete(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.handleError(e, activity, null);
                        view.refreshComplete(false);
                    }

                    /**
                     * 处理和加载用户列表
                     * @param model 列表数据
                     */
                    public void addUsers(ListCombinationUserModel model){
                        // start is the offset this particular request was made with. Offset 0
                        // means a first page, so the rows already shown are dropped before the new
                        // ones are appended.
                        if(start == 0){
                            users.clear();
                        }
                        users.addAll(model.getList());
                        // adapter is only assigned in setupRecycler, so that method has to run
                        // before any reply arrives.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 初始化列表
     * @param mMingXingRecyclerView 列表
     */
    public void setupRecycler(RecyclerView mMingXingRecyclerView) {
             adapter = new BaseRecyclerAdapter<CombinationUserModel>(null, R.layout.item_mingxing_list, users, activity) {
                 @Override
                 public void bindView(SparseArrayViewHolder holder, final CombinationUserModel user, int position) {
                     ImageLoader.displayAvatar(user.getHeadpic(), (ImageView)holder.findView(R.id.iv_img));
                     holder.setText(R.id.tv_name, user.getNickname());
                     holder.setText(R.id.tv_num, user.getListeners());
                     holder.setOnClick(R.id.ll_content, new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             // user is final, so each row's click listener captures that row's
                             // model and opens that user's profile.
                             FriendProfileActivity.startFriendProfileActivity(MingXingPresenter.this.activity, user.getUid(), user.getNickname(), user.getHeadpic(), 0, null);
                         }
                     });
                 }
             };

             // Each grid row holds three users.
             mMingXingRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
             mMingXingRecyclerView.setAdapter(adapter);
             adapter.notifyDataSetChanged();
    }
}
