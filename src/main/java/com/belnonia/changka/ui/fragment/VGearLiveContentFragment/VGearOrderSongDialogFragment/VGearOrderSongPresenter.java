/*
 * Runs the song-ordering dialog of a live show. It builds the list adapter, passes clicks on rows,
 * the close button and the two title tabs to the bound view, and filters the shared songs list
 * into the adapter by each song's available flag. Three network calls (the song list, the cost of
 * an order and the order itself) run on the IO scheduler and report on the main thread, and each
 * skips the view when none is bound. The list methods do nothing until setupRecyclerView has set
 * the adapter, and detachView clears both adapter and songs.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.GoodsResponseModel;
import com.belnonia.changka.model.SendGiftResponseModel;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.model.ShowSongResponseModel;
import com.belnonia.changka.api.GiftApi;
import com.belnonia.changka.api.LiveShowApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.ToastUtils;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VGearOrderSongPresenter extends ViewBoundPresenter<VGearOrderSongContract.VGearOrderSongViewContract> implements VGearOrderSongContract.VGearOrderSongPresenterContract {
    /**
     * Set by setupRecyclerView. Its data list holds only the rows of the tab shown, and
     * refreshSongList rebuilds it from songs.
     */
    private BaseRecyclerAdapter adapter;

    /**
     * Guards orderSong so that a second tap sends nothing while a purchase request is pending. The
     * error and response handlers both clear it.
     */
    private boolean orderInProgress = false;

    /**
     * Records which tab was last shown, true for available. switchTab compares against it to skip
     * rebuilding the list when the same tab is chosen again.
     */
    private boolean tabSelected=false;

    /**
     * Every fetched song of both tabs. The adapter holds the same objects, since ArrayList.addAll
     * copies references, so a flag flipped on an adapter row also changes the song here.
     */
    private ArrayList<ShowSongModel> songs=new ArrayList<>();

    public VGearOrderSongPresenter(Activity activity) {
        super(activity);
    }

    public void setupRecyclerView(RecyclerView mRecyclerView){
        if (activity!=null){
            // Each row shows its song's name and styles its button by the available flag. The
            // click hands the row position and the song to the view.
            adapter=new BaseRecyclerAdapter<ShowSongModel>(null, R.layout.live_order_song_item,null,activity) {

                @Override
                public void bindView(SparseArrayViewHolder holder, final ShowSongModel song, final int position) {
                    RelativeLayout orderBtn=(RelativeLayout) holder.findView(R.id.order_song_btn);
                    TextView statusTxt=(TextView) holder.findView(R.id.order_status_text);
                    holder.setText(R.id.song_name_text,song.name);
                    if (song.available){
                        orderBtn.setBackgroundResource(R.drawable.able_order_song_background);
                        statusTxt.setTextColor(Color.WHITE);
                        statusTxt.setText("点 歌");
                    }else{
                        orderBtn.setBackgroundResource(R.drawable.disable_order_song_background);
                        statusTxt.setTextColor(Color.rgb(0xaa,0xaa,0xaa));
                        statusTxt.setText("詳 情");
                    }
                    orderBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener keeps the position from bind time. The view is checked
                            // on each tap because it may have been detached since the row was
                            // bound.
                            if (VGearOrderSongPresenter.this.view!=null){
                                VGearOrderSongPresenter.this.view.onOrderSongButtonClick(position,song);
                            }

                        }
                    });
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setAdapter(adapter);
        }
    }

    public void bindCloseButton(View closeBtn){
        if (closeBtn!=null){
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VGearOrderSongPresenter.this.view!=null){
                        VGearOrderSongPresenter.this.view.onCloseButtonClick(view);
                    }
                }
            });
        }
    }


    /**
     * The tab buttons only report the chosen tab, true for available. Highlighting and filtering
     * are done in switchTab.
     */
    public void bindTitleButtons(View availableBtn, View unavailableBtn){
        if (availableBtn!=null){
            availableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VGearOrderSongPresenter.this.view!=null){
                        VGearOrderSongPresenter.this.view.onTitleButtonClick(true);
                    }
                }
            });
        }

        if (unavailableBtn!=null){
            unavailableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VGearOrderSongPresenter.this.view!=null){
                        VGearOrderSongPresenter.this.view.onTitleButtonClick(false);
                    }
                }
            });
        }
    }


    /**
     * Highlights the chosen tab and rebuilds the rows only when there are songs and the tab
     * differs from tabSelected. For example, with songs loaded and the available tab shown,
     * choosing it again only refreshes the empty view and the highlight, while choosing the other
     * tab filters songs anew. With no songs the rows are left as they are.
     */
    public void switchTab(boolean available, View availableHighlightView,View alreadyHighlightView,View emptyView,TextView numTxt){
        if (songs==null || songs.size()==0 || available==tabSelected){
            updateEmptyView(emptyView);
            setTabVisibility(available,availableHighlightView,alreadyHighlightView);
            return;
        }
        // Records the new tab in tabSelected before the rows are rebuilt, so the next switchTab
        // compares against it.
        setTabVisibility(available,availableHighlightView,alreadyHighlightView);
        refreshSongList(available,numTxt,emptyView);
    }

    /**
     * Appends without clearing, so passing the same songs twice keeps both copies. Nothing shows
     * until refreshSongList runs, and a null argument throws from addAll.
     */
    public void addSongs(ArrayList<ShowSongModel> targetSongs){
        if (songs!=null){
            songs.addAll(targetSongs);
        }
    }

    /**
     * Indexes are into the adapter data (the rows of the tab shown), whose songs are the ones in
     * songs. Indexes at or beyond the size are ignored. The adapter does not change until
     * refreshSongList runs.
     */
    public void toggleSongAvailable(int index){
        // The flag is flipped on the shared object, so the next refreshSongList moves the song to
        // the other tab.
        if (songs!=null && adapter!=null && index<adapter.getData().size()){
            ShowSongModel song=(ShowSongModel) adapter.getData().get(index);
            song.available=!song.available;
        }
    }

    public void setCountText(TextView numTxt,int count){
        if (numTxt!=null){
            // Joining with an empty string turns the int into text, because TextView.setText(int)
            // would read the number as a string resource id.
            numTxt.setText(""+count);
        }
    }

    public void updateEmptyView(View emptyView){
        if (adapter!=null && emptyView!=null){
            // The empty view shows only while the current tab has no rows.
            emptyView.setVisibility(adapter.getData().isEmpty()?View.VISIBLE:View.GONE);
        }
    }


    /**
     * Splits songs by the available flag, loads one group into the adapter and notifies it. The
     * count text is the size of the unavailable group for either tab. With 5 songs of which 2 are
     * unavailable, the available tab shows 3 rows and the count reads 2.
     */
    public void refreshSongList(boolean isAvailable,TextView countTxt,View emptyView){
        if (adapter!=null){
            // Cleared first because the adapter still holds the previous tab's rows.
            adapter.getData().clear();
            ArrayList<ShowSongModel> availableSongs=new ArrayList<>();
            ArrayList<ShowSongModel> unAvailableSongs=new ArrayList<>();
            for(ShowSongModel song : songs){
                if (song.available){
                    availableSongs.add(song);
                } else{
                    unAvailableSongs.add(song);
                }
            }
            int count=unAvailableSongs.size();
            if (isAvailable){
                adapter.getData().addAll(availableSongs);
            } else{
                adapter.getData().addAll(unAvailableSongs);
            }
            // Without this notification the RecyclerView keeps drawing the old rows.
            adapter.notifyDataSetChanged();
            setCountText(countTxt,count);
            updateEmptyView(emptyView);
        }
    }

    /**
     * views[0] is the available tab's highlight and views[1] the other tab's, so fewer than two
     * views throws ArrayIndexOutOfBoundsException. One highlight is shown and the other hidden.
     * INVISIBLE keeps the hidden view's space in the layout.
     */
    public void setTabVisibility(boolean isAvailable,View... views){
        View available=views[0];
        View unavailable=views[1];
        if (available!=null){
            available.setVisibility(isAvailable?View.VISIBLE:View.INVISIBLE);
        }
        if (unavailable!=null){
            unavailable.setVisibility(isAvailable?View.INVISIBLE:View.VISIBLE);
        }
        tabSelected=isAvailable;
    }


    /**
     * A balance below cost.coin shows No_Money. A null cost (its request has not answered), an
     * empty code, an empty showCode or a null song shows No_Data.
     */
    public void showOrderSongDialog(GoodsModel cost, final String roomOwnerId, final String showCode, final ShowSongModel song, final int position){
        if (view!=null){
            if (cost!=null && !TextUtils.isEmpty(cost.code) && !TextUtils.isEmpty(showCode) && song!=null){
                // Compares the balance on the application's user, which setCoin writes, against
                // the price of one order. With a price of 10 and a balance of 9, the No_Money
                // dialog shows.
                if (ChangKaApplication.getInstance().user.coin < cost.coin){
                    view.showInfoDialog(VGearLiveOrderSongDialogFragment.showInfoType.No_Money);
                }else{
                    AlertDialog.Builder dlg1=new AlertDialog.Builder(activity);
                    dlg1.setTitle("点 歌");
                    dlg1.setMessage("请歌手演唱【"+song.name+"】 需花费 "+cost.coin+"鑽石");
                    final EditText editText=new EditText(activity);
                    // Caps the remark at 20 characters as it is typed.
                    InputFilter []filter={new InputFilter.LengthFilter(20)};
                    editText.setFilters(filter);
                    editText.setHint("写下一些祝福\ufe5920字内\ufe5a");
                    editText.setTextColor(Color.rgb(0x85,0x85,0x85));
                    editText.setHintTextColor(Color.rgb(0x85,0x85,0x85));
                    dlg1.setView(editText,20,20,20,20);
                    // Not cancelable, so only the two buttons close the dialog.
                    dlg1.setCancelable(false);
                    // The real handler is attached after show, because getButton returns the
                    // button only once the dialog is shown.
                    dlg1.setPositiveButton(activity.getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    dlg1.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    final AlertDialog dialog=dlg1.show();
                    // Replaces the positive button's handler so the dialog stays open while the remark is empty
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String remark=editText.getText().toString();
                            if (remark.isEmpty()){
                                ToastUtils.showToast("亲， 写下一些祝福吧！");
                            }else{
                                // If an earlier order is still pending, orderSong returns at once,
                                // but the dialog closes all the same.
                                orderSong(roomOwnerId,showCode,song.ssid,remark,position);
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }else{
                view.showInfoDialog(VGearLiveOrderSongDialogFragment.showInfoType.No_Data);
            }
        }
    }


    /**
     * Writes the balance that showOrderSongDialog later compares against the price.
     */
    public void setCoin(int coin){
        ChangKaApplication.getInstance().user.coin=coin;
    }



    /**
     * Fetches the songs of a show by its code. On success the view gets the goods code and the
     * songs. A failed response passes the server's code and message, and a transport error passes
     * -1 with the exception's message.
     */
    public void requestSongList(String code){
        LiveShowApi showApi=new ServiceProvider().createService(LiveShowApi.class, ServerConfig.barShowControllerUrl);
        addSubscription(showApi.fetchShowSongs(code, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShowSongResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view!=null){
                            view.requestOrderSongListError(-1,e.getMessage());
                        }
                    }

                    // Reports only while a view is bound; otherwise the response is dropped.
                    public void handleResponse(ShowSongResponseModel model){
                        if (view==null){
                            onCompleted();
                            return;
                        }
                        if (model.isSuccess()){
                            view.requestOrderSongListSuccess(model.goodsCode,model.songs);
                        }else{
                            view.requestOrderSongListError(model.returnCode,model.message);
                        }
                        onCompleted();
                    }

                    @Override
                    public void onNext(ShowSongResponseModel showSongResponseModel) {
                        handleResponse(showSongResponseModel);
                    }
                }));
    }


    /**
     * Buys one unit for the show on behalf of targetId, carrying the song's ssid and the remark.
     * Only one request runs at a time: while orderInProgress is true, later calls return at once.
     */
    public void orderSong(String targetId,String showCode,String ssid,String remark,final int position){
        if (orderInProgress){
            return;
        }
        orderInProgress=true;
        GiftApi giftApi=new ServiceProvider().createService(GiftApi.class,ServerConfig.goodsStoreUrl);
        // The quantity is 1. The empty string and the null are sent in parameters of buyGift that
        // this order leaves empty.
        addSubscription(giftApi.buyGift(targetId,"",showCode,1,ssid,remark,null,appId,clientVersion,accountToken,platform)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<SendGiftResponseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Cleared on error as well as on response, so a failed order does not block later
                // ones.
                orderInProgress=false;
                e.printStackTrace();
                if (view!=null){
                    view.requestOrderSongError(-1,e.getMessage());
                }
            }

            public void handleResponse(SendGiftResponseModel model){
                orderInProgress=false;
                if (view==null){
                    onCompleted();
                    return;
                }
                if (model.isSuccess()){
                    // position is the row captured when the dialog opened, returned together with
                    // the remaining balance.
                    view.requestOrderSongSuccess(model.coinRemain,position);
                }else{
                    view.requestOrderSongError(model.returnCode,model.message);
                }
                onCompleted();
            }

            @Override
            public void onNext(SendGiftResponseModel responseModel) {
                handleResponse(responseModel);
            }
        }));
    }


    /**
     * Fetches the goods record for the code and hands model.data to the view on success.
     * showOrderSongDialog reads that record's code and coin price.
     */
    public void requestCost(String code){
        GiftApi giftApi=new ServiceProvider().createService(GiftApi.class,ServerConfig.goodsStoreUrl);
        addSubscription(giftApi.fetchGoods(code,appId,clientVersion,accountToken,platform)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<GoodsResponseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (view!=null){
                    view.requestCostError(-1,e.getMessage());
                }
            }

            public void handleResponse(GoodsResponseModel model){
                if (view==null){
                    onCompleted();
                    return;
                }
                if (model.isSuccess()){
                    view.requestCostSuccess(model.data);
                }else{
                    view.requestCostError(model.returnCode,model.message);
                }
                onCompleted();
            }

            @Override
            public void onNext(GoodsResponseModel goodsResponseModel) {
                handleResponse(goodsResponseModel);
            }
        }));
    }


    @Override
    public void detachView() {
        // The base class detaches first. Clearing adapter and songs afterwards turns the list
        // methods and addSongs into no-ops.
        super.detachView();
        adapter=null;
        songs=null;
    }
}
