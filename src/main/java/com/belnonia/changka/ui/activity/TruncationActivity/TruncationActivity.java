/*
 * Lets the user pick a range of lyric lines by dragging two markers, rl_start and rl_end, over a
 * lyrics list in a scroll view, and returns that range to the caller. initData reads the file path
 * and lyrics type, measures screen limits, has the presenter load the lyrics, then installs the
 * touch listeners. A drag rewrites a marker's top margin, offset by the current scroll, and
 * reports the marker's top to the presenter. Holding a marker near an edge starts the handler loop
 * that scrolls and carries it along. On release, reset snaps both markers to the presenter's
 * picked indexes, which the confirm click returns.
 */
package com.belnonia.changka.ui.activity.TruncationActivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter;
import com.belnonia.changka.ui.view.TruncationScrollview;
import com.belnonia.changka.utils.DensityUtils;

public class TruncationActivity extends BaseMvpActivity<TruncationPresenter> implements TruncationContract.TruncationView {


    /**
     * Intent extra keys: FILD and TYPE bring the lyrics file path and lyrics type in, while
     * PickMin and PickMax carry the chosen range back in the result.
     */
    public static final String PickMin = "PickMin";
    public static final String PickMax = "PickMax";
    public static final String FILD = "FILD";
    public static final String TYPE = "TYPE";
    @BindView(R.id.rv_list)
    public RecyclerView rv_list;
    @BindView(R.id.rl_start)
    public RelativeLayout rl_start;
    @BindView(R.id.rl_end)
    public RelativeLayout rl_end;
    @BindView(R.id.sv_scroll)
    public TruncationScrollview sv_scroll;
    @BindView(R.id.fl_bottom)
    public FlexboxLayout fl_bottom;

    private String fildPath;
    /**
     * Output array for getLocationOnScreen on fl_bottom; index 1 is the screen Y used as the
     * bottom of the usable area.
     */
    int bottom[] = new int[2];
    private float endY;
    private float startY;
    RelativeLayout.LayoutParams layoutParamsE;
    RelativeLayout.LayoutParams layoutParamsS;
    /**
     * Receives the touched marker's screen position on each ACTION_DOWN, so that the grab offset
     * lineC can be computed.
     */
    int margin[] = new int[2];
    /**
     * Raw screen-Y limits set in getScrollView: the start marker follows the finger between
     * marginStartTop and marginStartBottom, and the end marker between marginEndTop and
     * marginEndBottom, each narrowed by the grab offset; past them auto-scroll begins.
     */
    private int marginEndBottom;
    private int marginStartBottom;
    private int marginStartTop;
    private int marginEndTop;
    private int marginLeft;
    private int titleHeight;
    /**
     * marginH (50dp) is the gap the auto-scroll keeps between markers, and touchH (20dp) is the
     * marker's touch height used for the grab offsets.
     */
    private int marginH;
    private int touchH;
    /**
     * ScrollViewH is fl_bottom's screen Y, and ScrollView is the visible height between the title
     * and that bottom less touchH. LineTitleH works as the pixel height of one lyric line, since
     * reset multiplies a picked index by it.
     */
    private int ScrollViewH;
    private int ScrollView;
    private int LineTitleH;
    /**
     * Grab offset: lineC is the distance from the marker's top to the finger at ACTION_DOWN, and
     * lineB is touchH minus lineC. Both listeners share these fields, and every DOWN overwrites
     * them.
     */
    private int lineC;
    private int lineB;
    /**
     * True while an auto-scroll loop runs. Each tick reposts itself only while this is set, so
     * clearing it stops the loop after at most one more tick.
     */
    boolean timeStart = false;
    /**
     * Each tick comes 20 ms after the last and scrolls 20 px, which is about 1000 px per second.
     */
    private final int freshTime = 20;
    private final int freshHeight = 20;
    private NewRecordingSongPresenter.LyricsType lyricsType;

    // Auto-scroll while a marker is held at an edge: 1/2 move the end marker up/down, 3/4 move the start marker up/down.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sv_scroll.smoothScrollTo(0, sv_scroll.getScrollY() - freshHeight);
                    // Once the markers are marginH or less apart, the start marker is also pushed
                    // to just under the top edge (scroll plus touchH), and the end marker sits 4
                    // px short of the marginH gap. Otherwise the end marker alone tracks the top
                    // edge, marginH below it.
                    if (rl_end.getTop() - rl_start.getTop() <= marginH) {
                        layoutParamsS.setMargins(marginLeft, sv_scroll.getScrollY() + touchH, 0, 0);
                        rl_start.setLayoutParams(layoutParamsS);
                        mPresenter.updateLowerWindow(rl_start.getTop(), rv_list);
                        layoutParamsE.setMargins(0, sv_scroll.getScrollY() + marginH - 4, marginLeft, 0);
                    } else {
                        layoutParamsE.setMargins(0, sv_scroll.getScrollY() + marginH, marginLeft, 0);

                    }
                    rl_end.setLayoutParams(layoutParamsE);
                    mPresenter.updateEndPosition(rl_end.getTop(), rv_list);
                    if (timeStart) {
                        handler.sendEmptyMessageDelayed(1, freshTime);
                    }
                    break;
                case 2:
                    sv_scroll.smoothScrollTo(0, sv_scroll.getScrollY() + freshHeight);
                    // The end marker tracks the lower edge: scroll plus visible height, minus one
                    // line height, plus marginLeft.
                    layoutParamsE.setMargins(0, sv_scroll.getScrollY() + ScrollView - LineTitleH + marginLeft, marginLeft, 0);
                    rl_end.setLayoutParams(layoutParamsE);
                    mPresenter.updateEndPosition(rl_end.getTop(), rv_list);
                    if (timeStart) {
                        handler.sendEmptyMessageDelayed(2, freshTime);
                    }
                    break;
                case 3:
                    sv_scroll.smoothScrollTo(0, sv_scroll.getScrollY() - freshHeight);
                    layoutParamsS.setMargins(marginLeft, sv_scroll.getScrollY() + LineTitleH - marginLeft, 0, 0);
                    rl_start.setLayoutParams(layoutParamsS);
                    mPresenter.updateLowerWindow(rl_start.getTop(), rv_list);
                    if (timeStart) {
                        handler.sendEmptyMessageDelayed(3, freshTime);
                    }
                    break;
                case 4:
                    sv_scroll.smoothScrollTo(0, sv_scroll.getScrollY() + freshHeight);
                    // This mirrors message 1: when the gap has closed to marginH, the end marker
                    // is pushed to the lower edge first, and the start marker stays 4 px short of
                    // the marginH gap above it.
                    if (rl_end.getTop() - rl_start.getTop() <= marginH) {
                        layoutParamsE.setMargins(0, sv_scroll.getScrollY() + ScrollView - touchH, marginLeft, 0);
                        rl_end.setLayoutParams(layoutParamsE);
                        mPresenter.updateEndPosition(rl_end.getTop(), rv_list);
                        layoutParamsS.setMargins(marginLeft, sv_scroll.getScrollY() + ScrollView - marginH + 4, 0, 0);
                    } else {
                        layoutParamsS.setMargins(marginLeft, sv_scroll.getScrollY() + ScrollView - marginH, 0, 0);
                    }
                    rl_start.setLayoutParams(layoutParamsS);
                    mPresenter.updateLowerWindow(rl_start.getTop(), rv_list);
                    if (timeStart) {
                        handler.sendEmptyMessageDelayed(4, freshTime);
                    }
                    break;
            }
        }

    };

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder().appComponent(appComponent)
                .activityModule(activityModule).build().injectTruncation(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_recording_jieci);
    }

    @Override
    protected void initData() {
        // getExtras() returns null when the caller put no extras, and this line then throws
        // NullPointerException, so callers must supply FILD and TYPE.
        fildPath = getIntent().getExtras().getString(FILD);
        lyricsType = (NewRecordingSongPresenter.LyricsType) getIntent().getExtras().getSerializable(TYPE);
        // getScrollView must run before setLisenter, because the listeners read the layout params
        // and limits it sets. The recycler view is set up before loadLyrics fills it.
        getScrollView();
        mPresenter.initRecyclerView(rv_list);
        mPresenter.loadLyrics(fildPath, lyricsType);
        setLisenter();
    }

    @Override
    public void getScrollView() {
        // These keep the live layout-param objects. Later code mutates them and passes them back
        // through setLayoutParams to move the markers.
        layoutParamsE = (RelativeLayout.LayoutParams) rl_end.getLayoutParams();
        layoutParamsS = (RelativeLayout.LayoutParams) rl_start.getLayoutParams();
        marginLeft = DensityUtils.dpToPx(mContext, 10.0F);
        titleHeight = DensityUtils.dpToPx(mContext, 44.0F);
        marginH = DensityUtils.dpToPx(mContext, 50.0F);
        int statusBarHeight = 0;
        // Reads the platform status_bar_height dimen and adds it to the 44dp title, falling back
        // to 23dp if it is absent. For example, at density 3 this is 132 px plus a 72 px status
        // bar, giving 204.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            titleHeight += statusBarHeight;
        } else {
            titleHeight += DensityUtils.dpToPx(mContext, 23.0F);
        }
        fl_bottom.getLocationOnScreen(bottom);
        touchH = DensityUtils.dpToPx(mContext, 20.0F);

        marginEndTop = titleHeight + marginH;
        ScrollViewH = bottom[1];
        // Example at density 3 with fl_bottom at screen Y 1800: ScrollView = 1800 − 204 − 60 =
        // 1536, marginEndBottom = 1740, marginStartTop = 264, marginStartBottom = 1650,
        // marginEndTop = 354.
        ScrollView = ScrollViewH - titleHeight - touchH;
        marginEndBottom = ScrollViewH - touchH;
        marginStartTop = titleHeight + touchH;
        marginStartBottom = ScrollViewH - marginH;
        LineTitleH = DensityUtils.dpToPx(mContext, 30.0F);
    }

    private void setLisenter() {
        rl_start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // setGetTouch(false) here is paired with setGetTouch(true) on UP or
                        // CANCEL, so the scroll view's state is restored at the end of every
                        // gesture.
                        sv_scroll.setGetTouch(false);
                        startY = event.getRawY();
                        rl_start.getLocationOnScreen(margin);
                        // Example: a finger at raw Y 500 on a marker whose screen top is 490 gives
                        // lineC = 10 and lineB = touchH − 10.
                        lineC = (int) (startY - margin[1]);
                        lineB = touchH - lineC;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (timeStart) {
                            timeStart = false;
                        }
                        sv_scroll.setGetTouch(true);
                        reset();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Inside the limits, any auto-scroll is stopped and the marker follows the
                        // finger. The new top margin is the scroll plus the finger's Y, minus
                        // titleHeight and lineC, which turns a screen Y into a content Y while
                        // keeping the grab offset.
                        if (marginStartTop + lineC < event.getRawY() && event.getRawY() < marginStartBottom - lineB) {
                            if (timeStart) {
                                timeStart = false;
                            }
                            if ((rl_end.getTop() - rl_start.getTop() <= LineTitleH) & event.getRawY() > marginStartBottom) {
                                break;
                            }
                            // When the markers are one line or less apart and the finger is moving
                            // down, the end marker is pushed to stay one line below the start
                            // marker.
                            if ((rl_end.getTop() - rl_start.getTop() <= LineTitleH) & startY - event.getRawY() <= 0) {
                                layoutParamsE.setMargins(0, sv_scroll.getScrollY() + (int) (event.getRawY()) - titleHeight - lineC + LineTitleH, marginLeft, 0);
                                rl_end.setLayoutParams(layoutParamsE);
                                mPresenter.updateEndPosition(rl_end.getTop(), rv_list);
                            }
                            layoutParamsS.setMargins(marginLeft, sv_scroll.getScrollY() + (int) (event.getRawY() - titleHeight - lineC), 0, 0);
                            rl_start.setLayoutParams(layoutParamsS);
                            mPresenter.updateLowerWindow(rl_start.getTop(), rv_list);
                        } else if (event.getRawY() <= marginStartTop + lineC) {
                            if (!timeStart) {
                                timeStart = true;
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(3);
                            }
                        } else if (event.getRawY() >= marginStartBottom - lineB) {
                            if (!timeStart) {
                                timeStart = true;
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(4);
                            }
                        }
                        // startY is stored after each move, so that the next move's comparison
                        // gives the direction of just that step.
                        startY = event.getRawY();
                        break;
                }
                // Returning true consumes every event, so this marker keeps receiving the rest of
                // the gesture.
                return true;
            }
        });

        rl_end.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sv_scroll.setGetTouch(false);
                        endY = event.getRawY();
                        rl_end.getLocationOnScreen(margin);
                        lineC = (int) (endY - margin[1]);
                        lineB = touchH - lineC;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (timeStart) {
                            timeStart = false;
                        }
                        sv_scroll.setGetTouch(true);
                        reset();
                        break;
                    // Every action other than DOWN, UP and CANCEL, including MOVE, is handled here.
                    default:
                        if (marginEndTop + lineC < event.getRawY() && event.getRawY() < marginEndBottom - lineB) {
                            if (timeStart) {
                                timeStart = false;
                            }
                            if ((rl_end.getTop() - rl_start.getTop() <= LineTitleH) & event.getRawY() < marginEndTop) {
                                break;
                            }
                            // When the markers are one line or less apart and the finger is moving
                            // up, the start marker is pushed to stay one line above the end
                            // marker.
                            if ((rl_end.getTop() - rl_start.getTop() <= LineTitleH) & endY - event.getRawY() >= 0) {
                                layoutParamsS.setMargins(marginLeft, sv_scroll.getScrollY() + (int) (event.getRawY()) - titleHeight - lineC - LineTitleH, 0, 0);
                                rl_start.setLayoutParams(layoutParamsS);
                                mPresenter.updateLowerWindow(rl_start.getTop(), rv_list);
                            }
                            layoutParamsE.setMargins(0, sv_scroll.getScrollY() + (int) (event.getRawY() - titleHeight - lineC), marginLeft, 0);
                            rl_end.setLayoutParams(layoutParamsE);
                            mPresenter.updateEndPosition(rl_end.getTop(), rv_list);
                        } else if (event.getRawY() <= marginEndTop + lineC) {
                            if (!timeStart) {
                                timeStart = true;
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(1);
                            }
                        } else if (event.getRawY() >= marginEndBottom - lineB) {
                            if (!timeStart) {
                                timeStart = true;
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(2);
                            }
                        }
                        endY = event.getRawY();
                        break;
                }
                return true;
            }
        });

    }


    @OnClick(R.id.tv_fragment)
    public void tvFragment() {
        // Returns the presenter's current PickMax and PickMin as extras with RESULT_OK and closes
        // the screen.
        Intent intent = new Intent();
        intent.putExtra(PickMax, mPresenter.getPickMax());
        intent.putExtra(PickMin, mPresenter.getPickMin());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setEnd(float y) {
        // Places the end marker at y minus marginLeft, and the start marker on the row for index 1
        // using the same formula as reset.
        layoutParamsE.setMargins(0, (int) y - marginLeft, marginLeft, 0);
        rl_end.setLayoutParams(layoutParamsE);
        layoutParamsS.setMargins(marginLeft, LineTitleH - marginLeft, 0, 0);
        rl_start.setLayoutParams(layoutParamsS);
    }

    /**
     * A separate handler, so that the removeCallbacksAndMessages calls on handler never cancel a
     * pending reset.
     */
    Handler resetHandle = new Handler();

    /**
     * After 200 ms, reports both markers' current tops to the presenter, then snaps each marker to
     * its row: top = index × LineTitleH − marginLeft. For example, index 5 with 60 px lines and a
     * 20 px margin gives 280.
     */
    private void reset() {
        resetHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.updateEndPosition(rl_end.getTop(), rv_list);
                mPresenter.updateLowerWindow(rl_start.getTop(), rv_list);
                layoutParamsE.setMargins(0, mPresenter.getPickMax() * LineTitleH - marginLeft, marginLeft, 0);
                rl_end.setLayoutParams(layoutParamsE);
                layoutParamsS.setMargins(marginLeft, mPresenter.getPickMin() * LineTitleH - marginLeft, 0, 0);
                rl_start.setLayoutParams(layoutParamsS);
            }
        }, 200);
    }
}
