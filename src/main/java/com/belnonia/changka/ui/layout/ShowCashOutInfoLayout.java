/*
 * Builds a cash-out screen under a title bar. It has a donut chart with a hand-built two-entry
 * legend whose numbers go in nonCashOutCount and cashOutCount, and an exchange section with an
 * editable lepiaoInput, a read-only cashInput and two labelled payment icons. Everything is built
 * once in the constructor. The public fields are where a controller puts chart data, counts and
 * amounts and attaches listeners. The context is held only through a WeakReference, and
 * releaseViews clears it and passes every view field to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.design.widget.CoordinatorLayout;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.PieChart;
import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class ShowCashOutInfoLayout extends FreeLayout
{
    /**
     * Only a weak reference to the context is kept. Inside the constructor the context parameter
     * keeps the object reachable, so every contextRef.get() there returns non-null.
     */
    private WeakReference<Context> contextRef;
    public CoordinatorLayout coordinatorLayout;
    private FreeLayout contentLayout;
    public TopBarLayout topBar;
    private FreeLayout chartContainer;
    public PieChart pieChart;
    private FreeLayout legendContainer;
    private FreeLayout nonCashOutRow;
    private View nonCashOutDot;
    private FreeTextView nonCashOutLabel;
    public FreeTextView nonCashOutCount;
    private FreeLayout cashOutRow;
    private View cashOutDot;
    private FreeTextView cashOutLabel;
    public FreeTextView cashOutCount;
    private FreeLayout exchangeSection;
    public FreeTextView exchangeRateTitle;
    private FreeLayout lepiaoRow;
    private ImageView lepiaoIcon;
    private FreeTextView lepiaoTitle;
    private View lepiaoDivider;
    public FreeEditText lepiaoInput;
    private View rowDivider2;
    private FreeLayout cashRow;
    private ImageView cashIcon;
    private FreeTextView cashTitle;
    private View cashDivider;
    public FreeTextView cashInput;
    private View rowDivider1;
    private FreeTextView exchangeToTitle;
    private FreeLayout payMethodRow;
    public ImageView wechatIcon;
    public ImageView alipayIcon;

    /**
     * Makes a round legend marker. An OvalShape with equal intrinsic width and height, 30 by 30 at
     * both call sites, is a circle filled with the given color.
     */
    private ShapeDrawable createCircleDrawable(int width, int height, int color)
    {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicWidth(width);
        circle.setIntrinsicHeight(height);
        circle.getPaint().setColor(color);

        return circle;
    }

    public ShowCashOutInfoLayout(Context context)
    {
        super(context);

        this.setPicSize(1080, 1920, 4096);
        this.setFreeLayoutFW();
        this.setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.contextRef = new WeakReference<>(context);

        // The coordinator fills the view and applies fitsSystemWindows, so the content it holds is
        // inset from the system bars.
        coordinatorLayout = (CoordinatorLayout) addFreeView(new CoordinatorLayout(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        coordinatorLayout.setFitsSystemWindows(true);

        // CoordinatorLayout has no addFreeView, so contentLayout is attached with plain addView
        // and CoordinatorLayout.LayoutParams. Every later view hangs off contentLayout and uses
        // addFreeView again.
        contentLayout = new FreeLayout(contextRef.get());
        contentLayout.setPicSize(1080, 1920, 4096);
        CoordinatorLayout.LayoutParams contentLayoutLP = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coordinatorLayout.addView(contentLayout, contentLayoutLP);

        topBar = (TopBarLayout)contentLayout.addFreeView(new TopBarLayout(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));

        // chartContainer is 650 high and holds both the 640-square chart at its top-left and the
        // legend on its right.
        chartContainer = (FreeLayout) contentLayout.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 650, topBar, new int[]{BELOW});
        chartContainer.setPicSize(1080, 1920, 4096);

        pieChart = (PieChart) chartContainer.addFreeView(new PieChart(contextRef.get()), 640, 640, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT});
        // Slice values are shown as percentages of the total and the description label is hidden.
        // The 0.95 friction makes a flicked chart keep turning a long time before it stops.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterTextColor(Color.WHITE);
        pieChart.setCenterTextSize(15);
        pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        // Center text is fitted inside 60 percent of the hole's radius, so it stays on the black
        // hole and off the slices.
        pieChart.setCenterTextRadiusPercent(60);
        pieChart.setDrawHoleEnabled(true);

        pieChart.setDrawCenterText(true);

        pieChart.setHoleColor(Color.BLACK);

        // The hole takes 70 percent of the radius. The transparent circle at 65 lies inside it, so
        // no translucent ring shows, and the slices form a band 30 percent of the radius thick.
        pieChart.setHoleRadius(70f);
        pieChart.setTransparentCircleRadius(65f);

        // An angle of 0 starts the first slice at the chart's right-hand side instead of the
        // library's default top.
        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // Entry labels and the built-in legend are both off; the legend is built by hand in
        // legendContainer to the chart's right.
        pieChart.setDrawEntryLabels(false);
        pieChart.setExtraOffsets(6, 2, 2, 2);

        pieChart.getLegend().setEnabled(false);

        // legendContainer is vertically centred at the right of chartContainer. Its WRAP_CONTENT
        // height comes from the four items stacked inside it.
        legendContainer = (FreeLayout) chartContainer.addFreeView(new FreeLayout(contextRef.get()), 370, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        legendContainer.setPicSize(1080, 1920, 4096);

        nonCashOutRow = (FreeLayout) legendContainer.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        nonCashOutRow.setPicSize(1080, 1920, 4096);

        // The 30-wide dot plus the label's 15 left margin put the label text 45 in from the row
        // start. That is why each count line uses a 45 left margin: it puts the number under its
        // label.
        nonCashOutDot = nonCashOutRow.addFreeView(new View(contextRef.get()), 30, 30, new int[]{CENTER_VERTICAL});
        nonCashOutDot.setBackgroundDrawable(createCircleDrawable(30, 30, getResources().getColor(R.color.cash_out_yellow)));

        nonCashOutLabel = (FreeTextView) nonCashOutRow.addFreeView(new FreeTextView(contextRef.get()), 250, 60, nonCashOutDot, new int[]{RIGHT_OF, CENTER_VERTICAL});
        nonCashOutLabel.setTextColor(Color.WHITE);
        nonCashOutLabel.setTypeface(Typeface.DEFAULT_BOLD);
        nonCashOutLabel.setTextSizeFitSp(18);
        nonCashOutLabel.setGravity(Gravity.CENTER_VERTICAL);
        nonCashOutLabel.setText(this.getResources().getString(R.string.non_cash_out_ticket_count_title));
        setMargin(nonCashOutLabel, 15, 0, 0, 0);

        // The count views are siblings of the rows inside legendContainer, stacked with BELOW in
        // this order: nonCashOutRow, nonCashOutCount, cashOutRow, cashOutCount. They get no text
        // here.
        nonCashOutCount = (FreeTextView) legendContainer.addFreeView(new FreeTextView(contextRef.get()), 350, 60, nonCashOutRow, new int[]{BELOW});
        nonCashOutCount.setTextColor(getResources().getColor(R.color.cash_out_yellow));
        nonCashOutCount.setTypeface(Typeface.DEFAULT_BOLD);
        nonCashOutCount.setTextSizeFitSp(18);
        nonCashOutCount.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(nonCashOutCount, 45, 5, 0, 0);

        cashOutRow = (FreeLayout) legendContainer.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, nonCashOutCount, new int[]{BELOW});
        cashOutRow.setPicSize(1080, 1920, 4096);

        cashOutDot = cashOutRow.addFreeView(new View(contextRef.get()), 30, 30, nonCashOutCount, new int[]{CENTER_VERTICAL});
        cashOutDot.setBackgroundDrawable(createCircleDrawable(30, 30, getResources().getColor(R.color.cash_out_green)));

        cashOutLabel = (FreeTextView) cashOutRow.addFreeView(new FreeTextView(contextRef.get()), 250, 60, cashOutDot, new int[]{RIGHT_OF, CENTER_VERTICAL});
        cashOutLabel.setTextColor(Color.WHITE);
        cashOutLabel.setTypeface(Typeface.DEFAULT_BOLD);
        cashOutLabel.setTextSizeFitSp(18);
        cashOutLabel.setGravity(Gravity.CENTER_VERTICAL);
        cashOutLabel.setText(this.getResources().getString(R.string.cash_out_ticket_count_title));
        setMargin(cashOutLabel, 15, 0, 0, 0);

        cashOutCount = (FreeTextView) legendContainer.addFreeView(new FreeTextView(contextRef.get()), 350, 60, cashOutRow, new int[]{BELOW});
        cashOutCount.setTextColor(getResources().getColor(R.color.cash_out_green));
        cashOutCount.setTypeface(Typeface.DEFAULT_BOLD);
        cashOutCount.setTextSizeFitSp(18);
        cashOutCount.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(cashOutCount, 45, 5, 0, 0);

        // exchangeSection sits under the chart area. From top to bottom it stacks the rate title,
        // the lepiao row, a 3-high grey line, the cash row, a 14-high band, the exchange-to title
        // and the payment icons.
        exchangeSection = (FreeLayout) contentLayout.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 800, chartContainer, new int[]{BELOW});
        exchangeSection.setPicSize(1080, 1920, 4096);

        exchangeRateTitle = (FreeTextView) exchangeSection.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, 82, new int[]{ALIGN_PARENT_TOP});
        exchangeRateTitle.setTextColor(getResources().getColor(R.color.white));
        exchangeRateTitle.setBackgroundColor(Color.rgb(48, 46, 40));
        exchangeRateTitle.setTypeface(Typeface.DEFAULT_BOLD);
        exchangeRateTitle.setTextSizeFitSp(20);
        exchangeRateTitle.setGravity(Gravity.CENTER);
        exchangeRateTitle.setText(getResources().getString(R.string.cash_out_exchange_rate_title));

        lepiaoRow = (FreeLayout) exchangeSection.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 198, exchangeRateTitle, new int[]{BELOW});
        lepiaoRow.setPicSize(1080, 1920, 4096);
        // A ViewGroup by default takes focus before its descendants. Making the row focusable in
        // touch mode lets the row, not lepiaoInput, hold focus, so the input does not take focus
        // and raise the keyboard just for being the first editable view.
        lepiaoRow.setFocusableInTouchMode(true);
        lepiaoRow.setFocusable(true);

        lepiaoIcon = (ImageView) lepiaoRow.addFreeView(new ImageView(contextRef.get()), 149, 93, new int[]{CENTER_VERTICAL});
        lepiaoIcon.setImageResource(R.mipmap.lepiao);
        setMargin(lepiaoIcon, 10, 0, 0, 0);

        lepiaoTitle = (FreeTextView) lepiaoRow.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, 80, lepiaoIcon, new int[]{CENTER_VERTICAL, RIGHT_OF});
        lepiaoTitle.setTextColor(getResources().getColor(R.color.white));
        lepiaoTitle.setTypeface(Typeface.DEFAULT_BOLD);
        lepiaoTitle.setTextSizeFitSp(25);
        lepiaoTitle.setGravity(Gravity.CENTER_VERTICAL);
        lepiaoTitle.setText(getResources().getString(R.string.lepiao_title));
        setMargin(lepiaoTitle, 10, 0, 0, 0);

        lepiaoDivider = lepiaoRow.addFreeView(new View(contextRef.get()), 2, 100, lepiaoTitle, new int[]{RIGHT_OF, CENTER_VERTICAL});
        lepiaoDivider.setBackgroundColor(Color.WHITE);
        setMargin(lepiaoDivider, 80, 0, 0, 0);

        // lepiaoInput is placed from the row's right edge, not after the divider. Its 600 width
        // and 30 right margin fix where it starts, whatever the title's width.
        lepiaoInput = (FreeEditText) lepiaoRow.addFreeView(new FreeEditText(contextRef.get()), 600, 80, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        lepiaoInput.setTextColor(getResources().getColor(R.color.white));
        lepiaoInput.setHintTextColor(getResources().getColor(R.color.white));
        lepiaoInput.setTypeface(Typeface.DEFAULT_BOLD);
        lepiaoInput.setTextSizeFitSp(20);
        lepiaoInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        lepiaoInput.setHint(getResources().getString(R.string.enter_lepiao_exchange_count_hint));
        // TYPE_CLASS_PHONE brings up the phone dial keypad for typing the count.
        lepiaoInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // A transparent background and zero padding remove EditText's default underline and inset,
        // so the text sits flush at the right like cashInput below.
        lepiaoInput.setBackgroundColor(Color.TRANSPARENT);
        lepiaoInput.setPadding(0, 0, 0, 0);
        setMargin(lepiaoInput, 0, 0, 30, 0);

        rowDivider2 = exchangeSection.addFreeView(new View(contextRef.get()), LayoutParams.MATCH_PARENT, 3, lepiaoRow, new int[]{BELOW});
        rowDivider2.setBackgroundColor(Color.rgb(127, 127, 127));

        cashRow = (FreeLayout) exchangeSection.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 198, rowDivider2, new int[]{BELOW});
        cashRow.setPicSize(1080, 1920, 4096);

        cashIcon = (ImageView) cashRow.addFreeView(new ImageView(contextRef.get()), 93, 93, new int[]{CENTER_VERTICAL});
        cashIcon.setImageResource(R.mipmap.xianjin);
        setMargin(cashIcon, 40, 0, 0, 0);

        cashTitle = (FreeTextView) cashRow.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, 80, cashIcon, new int[]{CENTER_VERTICAL, RIGHT_OF});
        cashTitle.setTextColor(getResources().getColor(R.color.white));
        cashTitle.setTypeface(Typeface.DEFAULT_BOLD);
        cashTitle.setTextSizeFitSp(23);
        cashTitle.setGravity(Gravity.CENTER_VERTICAL);
        cashTitle.setText(getResources().getString(R.string.cash_title));
        setMargin(cashTitle, 38, 0, 0, 0);

        cashDivider = cashRow.addFreeView(new View(contextRef.get()), 2, 100, cashTitle, new int[]{RIGHT_OF, CENTER_VERTICAL});
        cashDivider.setBackgroundColor(Color.WHITE);
        setMargin(cashDivider, 85, 0, 0, 0);

        // cashInput is a FreeTextView, not an edit field, and gets no text here; whatever amount
        // it shows is set from outside.
        cashInput = (FreeTextView) cashRow.addFreeView(new FreeTextView(contextRef.get()), 600, 80, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        cashInput.setTextColor(getResources().getColor(R.color.white));
        cashInput.setTypeface(Typeface.DEFAULT_BOLD);
        cashInput.setTextSizeFitSp(20);
        cashInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        setMargin(cashInput, 0, 0, 30, 0);

        // rowDivider1 uses the same rgb(48, 46, 40) as the rate title's background, so the two
        // input rows sit between matching bands.
        rowDivider1 = exchangeSection.addFreeView(new View(contextRef.get()), LayoutParams.MATCH_PARENT, 14, cashRow, new int[]{BELOW});
        rowDivider1.setBackgroundColor(Color.rgb(48, 46, 40));

        exchangeToTitle = (FreeTextView) exchangeSection.addFreeView(new FreeTextView(contextRef.get()), 500, 60, rowDivider1, new int[]{CENTER_HORIZONTAL, BELOW});
        exchangeToTitle.setTextColor(this.getResources().getColor(R.color.white));
        exchangeToTitle.setTypeface(Typeface.DEFAULT_BOLD);
        exchangeToTitle.setTextSizeFitSp(20);
        exchangeToTitle.setGravity(Gravity.CENTER);
        exchangeToTitle.setText(this.getResources().getString(R.string.exchange_to_title));
        setMargin(exchangeToTitle, 0, 30, 0, 0);

        // payMethodRow wraps its children and is centred. Its width comes from what it holds, such
        // as the two 151-wide icons with the 120 gap between them, so the pair stays centred in
        // the section.
        payMethodRow = (FreeLayout) exchangeSection.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.WRAP_CONTENT, 160, exchangeToTitle, new int[]{CENTER_HORIZONTAL, BELOW});
        payMethodRow.setPicSize(1080, 1920, 4096);
        setMargin(payMethodRow, 0, 80, 0, 0);

        wechatIcon = (ImageView) payMethodRow.addFreeView(new ImageView(contextRef.get()), 151, 151, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        wechatIcon.setImageResource(R.mipmap.icon_weixin_1);
        // The caption is set on the object ViewUtils.label returns for wechatIcon. No field keeps
        // that object, so releaseViews does not list it.
        ViewUtils.label(wechatIcon, 16).setText(R.string.pay_type_wechat);

        alipayIcon = (ImageView) payMethodRow.addFreeView(new ImageView(contextRef.get()), 151, 151, wechatIcon, new int[]{RIGHT_OF, CENTER_VERTICAL});
        alipayIcon.setImageResource(R.mipmap.icon_zhifubao_1);
        setMargin(alipayIcon, 120, 0, 0, 0);
        ViewUtils.label(alipayIcon, 16).setText(R.string.pay_type_alipay);
    }

    public void releaseViews()
    {
        // Clearing contextRef drops even the weak link. The constructor is the only code that
        // reads it.
        contextRef = null;

        // The first call takes every private view field and the second every public one, so
        // between them each view field of the class reaches ViewUtils.release.
        ViewUtils.release(contentLayout, chartContainer, legendContainer, nonCashOutRow, cashOutRow, nonCashOutDot, cashOutDot, nonCashOutLabel, cashOutLabel, exchangeSection,
                lepiaoRow, cashRow, lepiaoIcon, cashIcon, lepiaoTitle, cashTitle, lepiaoDivider, cashDivider, rowDivider2, rowDivider1, payMethodRow, exchangeToTitle);

        ViewUtils.release(coordinatorLayout, topBar, pieChart, nonCashOutCount, cashOutCount, cashInput, lepiaoInput, exchangeRateTitle, wechatIcon, alipayIcon);
    }
}
