/*
 * Lists today's live shows for one bar in a RecyclerView. toInitShowList stores the bar id and
 * asks LiveShowListPresenter for up to 100 shows from index 0, dated with today's yyyy-MM-dd
 * string. If it is called before onCreateView has created the presenter, onCreateView loads the
 * stored id. Results come back through LiveShowListCallback: on success the shows are sorted by
 * start time behind one empty leading item, and success and error both update the no-data icon.
 * Tapping a show opens the live activity for its liveId and showId.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.model.BarShowModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.presenter.impl.LiveShowListPresenter;
import com.belnonia.changka.ui.activity.VGearLiveActivity;
import com.belnonia.changka.ui.adapter.VGearShowAdapter;
import com.belnonia.changka.ui.layout.VGearContentLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class VGearContentFragment extends BaseFragment implements VGearShowAdapter.OnVGearShowItemClickListener,LiveShowListCallback{

    private RecyclerView recyclerView;

    private VGearShowAdapter mVGearShowAdapter;

    private LinearLayoutManager linearLayoutManager;

    private LiveShowListPresenter presenter;

    private VGearContentLayout mVGearContentLayout;

    private ImageView noDataImg;

    /**
     * Read by the layout manager's canScrollVertically; nothing in this class sets it to false.
     */
    private boolean isEnableRecyclerScroll = true;

    /**
     * Set to null in onDestroyView and created again by toInitShowList when needed.
     */
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");

    private String mDateString;

    /**
     * Stays 0, so each request reloads the first page of mShowListItemCount shows.
     */
    private int mStartIndex=0;

    private final int mShowListItemCount=100;

    /**
     * Empty until toInitShowList; onCreateView loads only a non-empty id.
     */
    private String mBarId="";

    @Override
    protected View setRootView() {
        return mVGearContentLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter=new LiveShowListPresenter(this);

        mVGearContentLayout=new VGearContentLayout(getContext());
        noDataImg=mVGearContentLayout.defaultIcon;

        mVGearShowAdapter=new VGearShowAdapter(getActivity(),this);

        // An anonymous subclass so vertical scrolling follows isEnableRecyclerScroll each time the
        // layout manager checks it.
        linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return isEnableRecyclerScroll;
            }
        };
        recyclerView=mVGearContentLayout.recyclerView;
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mVGearShowAdapter);
        // A bar handed over before this view existed is loaded now.
        if(mBarId!=null && !mBarId.isEmpty()){
            toInitShowList(mBarId);
        }
        return mVGearContentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mVGearContentLayout!=null){
            mVGearContentLayout.releaseViews();
        }
        mVGearContentLayout=null;

        ViewUtils.release(recyclerView,noDataImg);

        linearLayoutManager=null;

        if(mVGearShowAdapter!=null){
            mVGearShowAdapter.destroy();
        }
        mVGearShowAdapter=null;

        if(presenter!=null){
            // Detaches the presenter from this view so later results no longer reach this
            // fragment.
            presenter.detachView();
        }
        presenter=null;

        simpleDateFormat=null;
    }


    @Override
    public void getLiveShowListSuccess(PageModel<BarShowModel> pageList) {
        if(mVGearShowAdapter!=null && mVGearShowAdapter.items==null){

        }

        // An empty page clears the current items, so earlier shows are removed from the screen.
        mVGearShowAdapter.items.clear();
        if(pageList.elements.size()!=0){

            // An empty BarShowModel takes position 0, so sorted show n sits at adapter position n
            // + 1. It is added only when the page has shows.
            mVGearShowAdapter.items.add(new BarShowModel());

            ArrayList<BarShowModel> insertShows =new ArrayList<>(pageList.elements);
            // Sorts a copy by ascending startTime and leaves pageList.elements in the order it
            // arrived.
            Collections.sort(insertShows,new StartTimeComparator());

            mVGearShowAdapter.items.addAll(insertShows);
        }
        mVGearShowAdapter.notifyDataSetChanged();
        setNoDataStatus();
    }


    @Override
    public void getLiveShowListError(int code, String message) {
        DebugLog.buildMessage("GET LIVE SHOW LIST ERROR : "+message);
        // handErrorCode comes from the base fragment; the list keeps its current items.
        handErrorCode(code,message);
        setNoDataStatus();
    }

    @Override
    public void onVGearShowItemClick(BarShowModel bar, View view, int position) {
        VGearLiveActivity.startVGearLiveActivity(getActivity(),bar.liveId,bar.showId);
    }

    class StartTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            BarShowModel s1 = (BarShowModel) o1;
            BarShowModel s2 = (BarShowModel) o2;
            // Compares startTime as Long values, so very large times cannot overflow the way a
            // subtraction could.
            return new Long(s1.startTime).compareTo(new Long(s2.startTime));
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing*8/10;
        }
    }

    public void toInitShowList(String barId){
        mBarId=barId;
        if(simpleDateFormat==null){
            simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        }
        mDateString=simpleDateFormat.format(new Date());
        if(presenter!=null){
            presenter.loadLiveShowList(mBarId,mDateString,mStartIndex,mShowListItemCount);
        }
    }

    private void setNoDataStatus(){
        if(mVGearShowAdapter!=null && mVGearShowAdapter.items!=null && noDataImg==null){

        }
        // The icon shows only when the adapter is empty; after a success this means the page was
        // empty, because the leading item is added only along with shows.
        noDataImg.setVisibility(mVGearShowAdapter.items.size()==0?View.VISIBLE:View.GONE);
    }
}
