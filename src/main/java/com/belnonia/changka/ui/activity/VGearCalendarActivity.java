/*
 * Shows a bar's show schedule as a collapsible calendar above a list of that day's shows, with the
 * bar id taken from the launching intent. onCreate resets the calendar's static holders and wires
 * the top-bar buttons, the calendar listeners and a touch listener on the list. It then asks the
 * presenter for the dates that have shows and for today's shows. The presenter answers through the
 * get...Success and get...Error callbacks: show dates become yellow markers on the calendar, and
 * show lists replace the adapter's items. A month scroll requests show dates for the new month, a
 * day tap requests that day's shows, and vertical swipes on the list expand or shrink the calendar
 * once the list sits at its top or bottom edge.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.BarShowModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.presenter.impl.ShowPresenterImpl;
import com.belnonia.changka.ui.adapter.VGearShowAdapter;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.view.CalendarView.CalendarConfig;
import com.belnonia.changka.ui.view.CalendarView.util.DayDataCache;
import com.belnonia.changka.ui.view.CalendarView.util.EventBus;
import com.belnonia.changka.ui.view.CalendarView.util.SelectedDateHolder;
import com.belnonia.changka.ui.view.CalendarView.DateMarker;
import com.belnonia.changka.ui.view.CalendarView.listeners.CellClickListener;
import com.belnonia.changka.ui.view.CalendarView.listeners.DefaultDateClickListener;
import com.belnonia.changka.ui.view.CalendarView.listeners.OnMonthScrollListener;
import com.belnonia.changka.ui.view.CalendarView.views.ExpCalendarView;
import com.belnonia.changka.ui.view.CalendarView.views.MonthViewExpd;
import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;
import com.belnonia.changka.ui.view.CalendarView.vo.DateSelection;
import com.belnonia.changka.ui.view.CalendarView.vo.DayData;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.RecyclerVIewLayoutManager.CustomLinearLayoutManager;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observer;

public class VGearCalendarActivity extends BaseActivity implements LiveShowView, VGearShowAdapter.OnVGearShowItemClickListener {

    private View topBar;
    /**
     * Extras key shared by startVGearCalendarActivity, which writes the bar id, and onCreate,
     * which reads it back.
     */
    private static final String BUNDLE_BAR_ID_KEY = "barIdBundleKey";
    private LayoutInflater inflater;
    private View rootView;
    private TextView leftText;
    private Button leftBtn;
    private TextView titleText;
    private Button rightBtn;
    private TextView rightText;

    private ExpCalendarView expCalendarView;
    private RecyclerView recyclerView;


    private VGearShowAdapter mVGearShowAdapter;
    private ShowPresenterImpl presenter;
    /**
     * Each presenter request in onCreate and onMonthChange is gated on this being non-null and
     * non-empty, so a launch without a bar id shows the calendar but loads nothing.
     */
    private String mBarId = "";
    private String todayDateString = "";
    private String startDateString = "";
    private String endDateString = "";
    /**
     * Set once in onCreate and never refreshed, so the "today" button and the shrink gesture both
     * use the day the screen was created.
     */
    private Calendar calendar;
    /**
     * Month of the last month whose show dates were requested; -1 lets the first onMonthChange
     * through. It is set only after a request is sent, so without a bar id the title and range are
     * recomputed on every change.
     */
    private int preUpdateMonth = -1;
    private CalendarDate currentDayData = null;

    /**
     * Tracks the calendar's state: false after the initial shrink(), true after the downward-swipe
     * expand, and false again after the upward-swipe shrink.
     */
    private boolean ifExpand = false;
    //上一次手势操作的时间
    private long prevTime = 0;

    /**
     * Edge flags recomputed on every ACTION_UP from the layout manager; they decide whether a
     * vertical swipe may toggle the calendar.
     */
    private boolean isTop = false;
    private boolean isBottom = false;
    /**
     * Counts qualifying swipes at an edge. A long list needs two to expand and three to shrink,
     * and both counters are reset after a toggle and whenever show dates arrive.
     */
    private int countSureBottom = 0;
    private int countSureTop = 0;

    private boolean isTravelClick = false;
    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    /**
     * A null barId is stored as is; onCreate then reads null, and the null checks skip all
     * loading.
     */
    public static void startVGearCalendarActivity(Activity activity, String barId) {
        Intent intent = new Intent();
        intent.setClass(activity, VGearCalendarActivity.class);

        Bundle b = new Bundle();
        b.putString(BUNDLE_BAR_ID_KEY, barId);
        intent.putExtras(b);

        activity.startActivity(intent);
    }

    private LocalDate todayLocalDate;
    private DateTimeFormatter dateTimeFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar id keeps its empty-string default when the intent or its extras are missing.
        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            if (b != null) {
                mBarId = b.getString(BUNDLE_BAR_ID_KEY);
            }

        }
        calendar = Calendar.getInstance();

        dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        // The current moment with its day moved to the month's maximum, i.e. the last day of the
        // current month with the time of day kept.
        DateTime dateTime = new DateTime().dayOfMonth().withMaximumValue();
        LocalDate localDate = new LocalDate();
        todayLocalDate = localDate.now();
        todayDateString = todayLocalDate.toString(dateTimeFormatter);
        endDateString = dateTime.toString(dateTimeFormatter);


        // The first request range starts three days before the same day one month back and ends on
        // the month's last day. When the current month has 31 days and the previous one 30, Joda
        // clamps the 31st to the 30th of last month, so the range starts on its 27th.
        startDateString = dateTime.minusMonths(1).minusDays(3).toLocalDate().toString(dateTimeFormatter);
        presenter = new ShowPresenterImpl(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_vgear_calendar, null);
        setContentView(rootView);

        topBar = (View) rootView.findViewById(R.id.topBar);
        titleText = (TextView) topBar.findViewById(R.id.titleText);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        titleText.setTextColor(getResources().getColor(R.color.text_yellow));

        // Calendar.MONTH is zero-based, and the int addition runs before the string concatenation,
        // so a MONTH of 0 shows "1月".
        titleText.setText(calendar.get(Calendar.MONTH) + 1 + "月");

        leftText = (TextView) topBar.findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setText(getResources().getString(R.string.back));

        leftText.setTypeface(Typeface.DEFAULT_BOLD);

        leftBtn = (Button) topBar.findViewById(R.id.leftBtn);

        // The back button finishes the activity on its first click.
        addCompositeSubscription(setViewClick(leftBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {

                finish();

                onCompleted();
            }
        }));


        rightText = (TextView) topBar.findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.text_yellow));
        rightText.setTypeface(Typeface.DEFAULT_BOLD);
        rightText.setText(getResources().getString(R.string.vgear_content_today_title));
        rightBtn = (Button) topBar.findViewById(R.id.rightBtn);

        addCompositeSubscription(setViewClick(rightBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Jumps to the day held in calendar, which is the creation day, and makes it both
                // the tracked date and the shared selected date before traveling.
                if (expCalendarView != null && calendar != null) {
                    CalendarDate cd = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    currentDayData = cd;
                    SelectedDateHolder.selectedDate = cd;
                    expCalendarView.travelTo(cd);
                    isTravelClick = true;
                    onCompleted();
                }
            }
        }));



        // These are static holders rather than view state, so leftovers from an earlier calendar
        // screen are cleared and the selection is set to today before the view is looked up.
        DateSelection.getInstance().clearDates();

        SelectedDateHolder.selectedDate = null;
        DayDataCache.clearDayData();
        SelectedDateHolder.selectedDate = new CalendarDate(todayLocalDate.getYear(), todayLocalDate.getMonthOfYear(), todayLocalDate.getDayOfMonth());

        expCalendarView = (ExpCalendarView) findViewById(R.id.expCalendarView);
        expCalendarView.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // The calendar starts collapsed with auto scroll off, matching ifExpand; the expand
        // gesture turns autoScroll on and the shrink gesture turns it off again.
        CalendarConfig.weekCenterIndex = CalendarConfig.dayCenterIndex;
        CalendarConfig.autoScroll = false;
        expCalendarView.shrink();

        expCalendarView.setOnDateClickListener(new DefaultDateClickListener())
                .setOnMonthScrollListener(new OnMonthScrollListener() {
                    @Override
                    public void onMonthChange(int year, int month) {
                        // Only the month number is compared, so a repeated report of the month
                        // already requested is ignored.
                        if (preUpdateMonth == month) {
                            return;
                        }
                        if (titleText != null) {

                            titleText.setText(month + "月");
                        }

                        // Builds the first day of the reported month without zero padding (year Y
                        // and month 3 give "Y-3-1") and parses it with DateTime's string
                        // constructor.
                        String firstDateString = String.format("%d-%d-%d", year, month, 1);
                        DateTime dateTime = new DateTime(firstDateString);
                        DateTime dateTimeLast = dateTime.dayOfMonth().withMaximumValue();

                        if (dateTimeFormatter != null) {
                            // The new range starts three days before the 1st and ends on the
                            // month's last day. For month 3 it runs from the 26th or 27th of month
                            // 2, depending on that month's length, to the 31st.
                            startDateString = dateTime.minusDays(3).toLocalDate().toString(dateTimeFormatter);
                            endDateString = dateTimeLast.toString(dateTimeFormatter);
                        }

                        //请求服务器接口
                        if (presenter != null && mBarId != null && mBarId.length() > 0) {
                            presenter.loadShowDates(mBarId, startDateString, endDateString);
                            preUpdateMonth = month;
                        }
                    }

                    @Override
                    public void onMonthScroll(float positionOffset) {
                    }
                });

        // Tapping a day stores it as the shared selection, asks the month views to redraw through
        // the event bus, and requests that day's shows.
        expCalendarView.setOnCellClickListener(new CellClickListener() {
            @Override
            public void onCellClick(View view, CalendarDate date) {
                isTravelClick = false;
                SelectedDateHolder.selectedDate = date;
                EventBus.getInstance().dispatch(MonthViewExpd.eventTag, VGearCalendarActivity.this, "");

                if (presenter != null) {
                    // Pads month and day to two digits to match the yyyy-MM-dd form used
                    // elsewhere, so month 3, day 7 gives "-03-07".
                    String monthString = "";
                    if (date.getMonth() < 10) {
                        monthString = "0" + date.getMonth();
                    } else {
                        monthString = date.getMonth() + "";
                    }
                    String dayString = "";

                    if (date.getDay() < 10) {
                        dayString = "0" + date.getDay();
                    } else {
                        dayString = date.getDay() + "";
                    }

                    String nowDate = date.getYear() + "-" + monthString + "-" + dayString;
                    presenter.loadLiveShows(mBarId, nowDate, START_INDEX, ITEM_COUNT);
                }

            }
        });


        // Vertical scrolling is always allowed; the touch listener below reads this manager's
        // first and last visible positions to find the list's edges.
        customLinearLayoutManager = new CustomLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mVGearShowAdapter = new VGearShowAdapter(this, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(customLinearLayoutManager);
        recyclerView.setAdapter(mVGearShowAdapter);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // ACTION_DOWN records the start point and falls through to the final return true.
        // ACTION_UP updates the edge flags and then classifies the swipe by its dominant axis.
        // Every other action returns false.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // 手指按下屏幕
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (customLinearLayoutManager == null || mVGearShowAdapter == null || mVGearShowAdapter.items == null) {
                            return false;
                        }
                        // A first visible position of 0 means the list is at its top, and a last
                        // completely visible index equal to the last item means its bottom. When
                        // both hold, the bottom check runs second and wins.
                        if (customLinearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            isTop = true;
                            isBottom = false;
                        }

                        if (customLinearLayoutManager.findLastCompletelyVisibleItemPosition() == (mVGearShowAdapter.items.size() - 1)) {

                            isTop = false;
                            isBottom = true;
                        }

                        // A list this short fits on screen, so both edges count and both counters
                        // are primed at 2. The next down swipe then makes countSureTop 3 and
                        // expands at once, and the next up swipe makes countSureBottom 3 and
                        // shrinks at once. Because getLiveShowListSuccess inserts a leading
                        // placeholder, this covers up to two real shows.
                        if (mVGearShowAdapter != null && mVGearShowAdapter.items.size() < 4) {
                            isTop = true;
                            isBottom = true;
                            countSureBottom = 2;
                            countSureTop = 2;

                        }


                        // 手指离开屏幕
                        upX = event.getX();
                        upY = event.getY();

                        // 水平滑动距离
                        float moveX = downX - upX;

                        // 垂直滑动距离
                        float moveY = downY - upY;

                        // 横向滑动为主
                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            // A horizontal swipe longer than MIN_DISTANCE is consumed in either
                            // direction with no further action; a shorter one is not consumed.
                            if (Math.abs(moveX) > MIN_DISTANCE) {
                                if (moveX > 0) {
                                    return true;
                                } else if (moveX < 0) {
                                }
                                return true;
                            }
                            return false;
                        } else {

                            if(expCalendarView == null){
                                return false;
                            }

                            if (Math.abs(moveY) > MIN_DISTANCE) {
                                if (moveY < 0) {
                                    //手势向下滑动
                                    long nowTime = Calendar.getInstance().getTimeInMillis();
                                    if (nowTime - prevTime < 500) {
                                        return false;
                                    }
                                    //如果折叠状态
                                    if (!ifExpand) {
                                        //在滑动到最上面之后又滑动了一次才展开
                                        if (isTop) {
                                            // With a long list, expanding at the top takes two
                                            // qualifying downward swipes: the counter goes 0, 1, 2
                                            // and the second swipe triggers.
                                            countSureTop++;
                                            if (countSureTop >= 2) {

                                                CalendarConfig.autoScroll = true;
                                                isTravelClick = false;
                                                currentDayData = null;
                                                //展示月视图
                                                ArrayList<DayData> dayList = DayDataCache.getDayData(expCalendarView.getCurrentItem());
                                                if(dayList == null || dayList.size() == 0){
                                                    return false;
                                                }
                                                // Travels to the last cached day of the page before
                                                // expanding into the month view.
                                                currentDayData = dayList.get(dayList.size() - 1).getDate();
                                                expCalendarView.travelTo(currentDayData);
                                                expCalendarView.expand();
                                                ifExpand = true;
                                                prevTime = nowTime;
                                                countSureTop = 0;

                                            }
                                        }
                                    }

                                    return true;
                                } else {
                                    //手势向上滑动
                                    long nowTime = Calendar.getInstance().getTimeInMillis();
                                    if (nowTime - prevTime < 500) {
                                        return false;
                                    }
                                    // Shrinking needs the calendar expanded and the list at its
                                    // bottom; with a long list that takes three qualifying upward
                                    // swipes (counter 1, 2, 3).
                                    if (ifExpand && isBottom) {
                                        countSureBottom++;
                                        if (countSureBottom >= 3) {

                                            CalendarConfig.autoScroll = false;
                                            isTravelClick = false;
                                            currentDayData = null;
                                            ArrayList<DayData> dayList = DayDataCache.getDayData(expCalendarView.getCurrentItem());

                                            if( dayList == null || dayList.size() == 0){
                                                return false;
                                            }
                                            // Looks for the creation day among the page's cached
                                            // days, so the collapsed row shows it when it is
                                            // present.
                                            CalendarDate nowDate = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                            boolean isFind = false;
                                            for (DayData dayData : dayList) {
                                                if (dayData.getDate().getYear() == nowDate.getYear() && dayData.getDate().getMonth() == nowDate.getMonth() && dayData.getDate().getDay() == nowDate.getDay()) {
                                                    isFind = true;
                                                    break;
                                                }
                                            }
                                            if (isFind) {
                                                currentDayData = nowDate;

                                            } else {
                                                // Otherwise it falls back to the middle cached day:
                                                // 42 days give index floor(21.0) = 21, and 35 give
                                                // floor(17.5) = 17.
                                                currentDayData = dayList.get((int) Math.floor(dayList.size() * 0.5f)).getDate();
                                            }
                                            expCalendarView.travelTo(currentDayData);
                                            expCalendarView.shrink();
                                            ifExpand = false;
                                            prevTime = nowTime;
                                            countSureBottom = 0;
                                        }
                                    }

                                    return true;

                                }
                            }
                            return false;
                        }
                    default:
                        return false;
                }
                return true;
            }
        });

        // Initial load of show dates for the starting range and of today's shows; both answers
        // arrive through the callbacks below.
        if (presenter != null && mBarId != null && mBarId.length() > 0) {
            presenter.loadShowDates(mBarId, startDateString, endDateString);

            presenter.loadLiveShows(mBarId, todayDateString, START_INDEX, ITEM_COUNT);

        }
    }

    private CustomLinearLayoutManager customLinearLayoutManager;
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    /**
     * Minimum swipe length, in the pixel units of MotionEvent coordinates, for a gesture to count
     * on either axis.
     */
    private final int MIN_DISTANCE = 100;


    @Override
    public void getShowDateListSuccess(ArrayList<String> dateList) {
        // Resets both swipe counters, so a swipe streak started before new dates arrived has to
        // begin again unless a short list primes the counters later.
        countSureTop = 0;
        countSureBottom = 0;
        ArrayList<String> newDateList = new ArrayList<String>(dateList);
        if (expCalendarView != null && dateTimeFormatter != null) {
            if (newDateList != null && newDateList.size() > 0) {
                for (String dateString : newDateList) {
                    // Each server date is parsed with the yyyy-MM-dd formatter and marked on the
                    // calendar with DateMarker(2, yellow).
                    DateTime dateTime = dateTimeFormatter.parseDateTime(dateString);
                    CalendarDate calendarDate = new CalendarDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());

                    expCalendarView.markDate(calendarDate.setDayInfo(new DateMarker(2, getResources().getColor(R.color.text_yellow))));
                }

                // The redraw event is posted once, 250 ms after all dates are marked; it is the
                // same event a day tap dispatches.
                expCalendarView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getInstance().dispatch(MonthViewExpd.eventTag, VGearCalendarActivity.this, "");
                    }
                }, 250);
            }
        }
    }

    @Override
    public void getShowDateListError(int errorCode, String errorMsg) {
        switch (errorCode) {
            // Code -1 gets an indefinite snackbar whose retry reloads the range stored at the
            // moment of the tap; every other code goes to handErrorCode. The message is logged in
            // both cases.
            case -1:
                SnackbarUtils.showSnackbarWithAction(rootView, getResources().getString(R.string.vgear_get_month_list_error), getResources().getString(R.string.retry_text), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null && mBarId != null && mBarId.length() > 0 && startDateString.length() > 0 && endDateString.length() > 0) {
                            presenter.loadShowDates(mBarId, startDateString, endDateString);
                        }
                    }
                });
                break;
            default:
                handErrorCode(rootView, errorCode, errorMsg);
                break;

        }
        DebugLog.debug("GET SHOW DATE LIST ERROR : " + errorMsg);
    }

    @Override
    public void getLiveShowListSuccess(PageModel<BarShowModel> pageModel) {
        if (mVGearShowAdapter == null || mVGearShowAdapter.items == null) {
            return;
        }

        // The previous day's shows are cleared first, so an empty result leaves an empty list.
        mVGearShowAdapter.items.clear();
        if (pageModel.elements.size() > 0) {

            //增加offset
            try {
                // An empty BarShowModel goes at index 0 as a leading offset, so real shows start
                // at position 1 and items.size() is one more than the show count.
                mVGearShowAdapter.items.add(new BarShowModel());

                // Sorts a copy of the page by start time, earliest first, and appends it after the
                // placeholder. Any exception here is printed, and the list keeps whatever was
                // added before it.
                ArrayList<BarShowModel> barShowModels = new ArrayList<BarShowModel>(pageModel.elements);
                Collections.sort(barShowModels, new StartTimeComparator());
                mVGearShowAdapter.items.addAll(barShowModels);
                mVGearShowAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mVGearShowAdapter.notifyDataSetChanged();
            // With no shows, the cleared list is redrawn and a one-button tip dialog reports that
            // there are none.
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.vgear_no_show_list), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * 默认时间升序排序
     */
    class StartTimeComparator implements Comparator {
        /**
         * Orders shows by the instant new Date(startTime) gives, earliest first. Both arguments
         * are cast, so it accepts only BarShowModel items.
         */
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            BarShowModel p1 = (BarShowModel) object1; // 强制转换
            BarShowModel p2 = (BarShowModel) object2;
            return new Date(p1.startTime).compareTo(new Date(p2.startTime));
        }
    }

    @Override
    public void getLiveShowListError(int errorCode, String errorMsg) {
        handErrorCode(rootView, errorCode, errorMsg);

        DebugLog.debug("GET LIVE SHOW ERROR : " + errorMsg);
    }


    /**
     * Every show-list request on this screen passes 0 and 100 as its paging arguments, and no
     * later page is requested.
     */
    private final int START_INDEX = 0;
    private final int ITEM_COUNT = 100;

    @Override
    public void onVGearShowItemClick(BarShowModel barShowModel, View view, int position) {
        // Opens the live screen for the tapped show with its liveId and showId.
        VGearLiveActivity.startVGearLiveActivity(this, barShowModel.liveId, barShowModel.showId);
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing * 8 / 10;

        }
    }
}
