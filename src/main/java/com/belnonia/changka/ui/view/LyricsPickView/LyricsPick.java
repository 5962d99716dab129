/*
 * Shows lyric lines as a vertical list of equal-height rows inside a scroll view sized to 2 *
 * offset + 1 rows, so the row offset places below the top sits in the centre slot. setItems copies
 * the lines, pads them with blank rows, builds one LyricsTextView per row and finds the first and
 * last lyric rows; one row index is shared by items, lineTexts and the container's children. When
 * a drag ends, scrollChecker polls until scrolling stops, snaps to a row and reports it to the
 * listener. setTime drives playback by advancing currentLineIndex, centring that row and filling
 * its text, while every scroll step recolours the centre row and its neighbours.
 */
package com.belnonia.changka.ui.view.LyricsPickView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LyricsPick extends ScrollView {
    public static final String TAG = LyricsPick.class.getSimpleName();
    private Context context;
    private LinearLayout container;
    private List<String> lineTexts = new ArrayList<>();
    /**
     * Padded copy of the caller's lines; the same index picks the row text in lineTexts and the
     * row view in the container. Null until the first setItems call.
     */
    List<LyricsRenderer.Line> items;
    /**
     * Row count the view is sized to: offset padding rows above the centre row and offset rows
     * below it.
     */
    int visibleCount;
    /**
     * Start and end times handed to fillLines; a positive end selects the padding variant that
     * adds one extra leading blank row.
     */
    private long startTimeMs = 0;
    private long endTimeMs = 0;
    // 首句歌词索引
    private int firstLineIndex = 0;
    /**
     * Set when fillLines meets the first row with text whose first word is not a dot, so
     * firstLineIndex is taken only once per setItems.
     */
    private boolean firstLineFound = false;
    // 末句歌词索引
    private int lastLineIndex = 0;
    // 当前歌词索引
    private int currentLineIndex = 0;
    /**
     * Row shown selected by markPauseLine; -1 means no row is marked.
     */
    private int pauseLineIndex = -1;
    private boolean lyricsActive = false;
    // 用于跟踪最后一个被隐藏的歌词行索引
    private int hiddenUpToIndex = -1;

    /**
     * Listener base class with empty methods, so a caller overrides only the callbacks it needs;
     * onLineSelected receives a padded row index.
     */
    public static class OnLyricsListener {
        public void onLineSelected(int index, LyricsRenderer.Line position) {

        }
        public void onTap() {

        }
        public void onDrag() {

        }
    }

    private List<LyricsRenderer.Line> getItems() {
        return items;
    }

    /**
     * The caller's list is copied, so the padding rows added next go only into this copy.
     * lineTexts, the container and the first/last indices are reset, so rows from an earlier call
     * are dropped.
     */
    public void setItems(List<LyricsRenderer.Line> items_) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        lineTexts.clear();
        container.removeAllViews();
        firstLineFound = false;
        firstLineIndex = 0;
        lastLineIndex = 0;
        // Forgetting the previously highlighted row keeps highlightLine from recolouring a row
        // index that belonged to the removed views.
        lastNowLine = -1;
        items.addAll(items_);
        fillLines(startTimeMs, endTimeMs);
    }

    /**
     * Padding rows above and below the lyrics. It must be set before setItems, because fillLines
     * and the view height read it, and getLineBounds caches it.
     */
    int offset = 1;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int off) {
        offset = off;
    }

    /**
     * Padded row index of the selected row; after a snap it equals scrollY / lineHeight + offset.
     */
    int selectedPosition = 1;
    /**
     * Milliseconds between scrollChecker polls.
     */
    int scrollDelay = 50;
    /**
     * Height of one row in pixels, measured from the first row built. It is a divisor in
     * getNowLine and scrollChecker, so those need rows to exist first.
     */
    int lineHeight = 0;
    int[] lineBounds;
    Paint linePaint;
    int viewWidth;

    public LyricsPick(Context context) {
        super(context);
        initView(context);
    }

    public LyricsPick(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LyricsPick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setEnabled(false);
        this.context = context;
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        // Runs scrollDelay ms after a drag ends and re-posts itself until two reads of scrollY
        // agree, then snaps to the nearest row edge. With lineHeight 100 and offset 1, a stop at
        // 260 leaves remainder 60, more than half a row, so it scrolls to 300 and selects row 2 +
        // 1 + 1 = 4; a stop at 230 scrolls back to 200 and selects row 3.
        scrollChecker = new java.lang.Runnable() {
            @Override
            public void run() {
                int newY = getScrollY();
                if (lastScrollY - newY == 0) {
                    final int remainder = lastScrollY % lineHeight;
                    final int divideResult = lastScrollY / lineHeight;
                    // Already on a row edge: no scroll is needed, so the row is reported directly.
                    if (remainder == 0) {
                        selectedPosition = divideResult + offset;
                        notifyLineSelected();
                    } else {
                        if (remainder > lineHeight / 2) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder + lineHeight);
                                    selectedPosition = divideResult + offset + 1;
                                    notifyLineSelected();
                                }
                            });
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder);
                                    selectedPosition = divideResult + offset;
                                    notifyLineSelected();
                                }
                            });
                        }
                    }
                } else {
                    // Still moving: remember this position and check again after another delay.
                    lastScrollY = getScrollY();
                    postDelayed(scrollChecker, scrollDelay);
                }
            }
        };
    }

    private OnLyricsListener lyricsListener;

    Runnable scrollChecker;

    int lastScrollY;

    /**
     * Begins the poll loop; onTouchEvent calls it when a touch ends as a drag rather than a tap.
     */
    public void startScrollCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollChecker, scrollDelay);
    }

    /**
     * Turns items into row texts and views. A row gets text when it has words and is not the final
     * row; every other row gets an empty string, so lineTexts and the container stay index-aligned
     * with items.
     */
    private void fillLines(long startTimeMs, long endTimeMs) {
        visibleCount = 2 * offset + 1;

        if (endTimeMs > 0) {
            // 在歌词的开头添加缓冲空白行
            addPaddingAndDots(items, offset, endTimeMs, startTimeMs);
        } else {
            addPadding(items, offset);
        }

        for (int i = 0; i < items.size(); i++) {
            LyricsRenderer.Line item = items.get(i);
            if (item.words != null && !item.words.isEmpty()
                    && i != items.size() - 1) {
                String lyric = "";
                // Rows led by a dot word are passed over when looking for the first lyric row.
                if (!firstLineFound && !item.words.isEmpty() && !"●".equals(item.words.get(0).text)) {
                    firstLineIndex = i;
                    firstLineFound = true; // 确保只记录第一次歌词出现的时间戳
                }
                for (LyricsRenderer.Word word : item.words) {
                    lyric += word.text;
                }
                lineTexts.add(lyric);
            } else {
                // 检测当首句歌词时间戳查找完成后，即可进行末句时间戳的寻找
                // 找出最后一句歌词的时间戳
                if (firstLineFound && lastLineIndex == 0) {
                    if (item.words == null || item.words.isEmpty()) {
                        lastLineIndex = i - 1;
                    } else if (i == items.size() - 1) {
                        lastLineIndex = i;
                    }
                }
                lineTexts.add("");
            }
        }

        // 设置第一句歌词为当前歌词
        currentLineIndex = firstLineIndex;
        for (String txt : lineTexts) {
            container.addView(createLineView(txt));
        }
        onScrolled(0);
    }

    /**
     * Adds offset blank rows before and after the lines so the first and last lyrics can reach the
     * centre row; with offset 1, n lines become n + 2 rows.
     */
    private static void addPadding(List<LyricsRenderer.Line> items, int offset) {
        for (int i = 0; i < offset; i++) {
            // 在歌词开始前添加空白行
            items.add(0, new LyricsRenderer.Line());
        }
        for (int i = 0; i < offset; i++) {
            items.add(new LyricsRenderer.Line());
        }
    }

    /**
     * Adds offset + 1 blank rows before the lines and offset rows after them, so every lyric sits
     * one row lower than with addPadding.
     */
    private void addPaddingAndDots(List<LyricsRenderer.Line> items, int offset, long endTimeMs, long startTimeMs) {
        for (int i = 0; i < offset; i++) {
            // 在歌词开始前添加空白行
            items.add(0, new LyricsRenderer.Line());
        }
        LyricsRenderer.Line dotsLineItem = new LyricsRenderer.Line();
        dotsLineItem.startTime = startTimeMs;
        int size = (int) (endTimeMs / 1000);
        for (int i = 0; i < size; i++) {
            LyricsRenderer.Word dotsWord = new LyricsRenderer.Word();
            dotsWord.text = "●";
            dotsWord.offset = i * 1000 + startTimeMs;
            dotsWord.duration = 1000;
            dotsLineItem.words.add(i, dotsWord);
        }
        items.add(0, new LyricsRenderer.Line());
        for (int i = 0; i < offset; i++) {
            items.add(new LyricsRenderer.Line());
        }
    }

    /* 移除指定位置item */
    public void removeLine(int removeIndex) {
        // The list entry, the row text and the row view are removed together.
        if (!items.isEmpty()) {
            if (items.size() > removeIndex) {
                items.remove(removeIndex);
                lineTexts.remove(removeIndex);
                DebugLog.buildMessage("removeDot removeIndex %d", removeIndex);
            }
        }

        // The row that slid into removeIndex becomes the current row, so setTime continues from
        // it.
        currentLineIndex = removeIndex;
        container.removeViewAt(removeIndex);
    }

    /**
     * Builds one row view with 7 dp padding on every side.
     */
    private LyricsTextView createLineView(String text) {
        LyricsTextView lyricsTextView = new LyricsTextView(context);
        lyricsTextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lyricsTextView.setLrc(text);
        lyricsTextView.setGravity(Gravity.CENTER);
        int padding = dpToPx(7);
        lyricsTextView.setPadding(padding, padding, padding, padding);
        // The first row built fixes lineHeight and sizes both the container and this view to
        // visibleCount rows, e.g. 3 rows of 100 px give 300 px; all rows are assumed to be as tall
        // as the first. The cast needs this view's layout params to be LinearLayout.LayoutParams.
        if (lineHeight == 0) {
            lineHeight = measureHeight(lyricsTextView);
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight * visibleCount));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            setLayoutParams(new LinearLayout.LayoutParams(params.width, lineHeight * visibleCount));
        }

        return lyricsTextView;
    }

    private int lastNowLine = -1;
    /**
     * Set to 1 after a scroll that increased scrollY, 0 otherwise.
     */
    private int scrollDirection = -1;

    /**
     * Every scroll step recolours around the row now in the centre slot.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int nowLine = getNowLine();

        highlightLine(nowLine);
        onScrolled(t);
        if (t > oldt) {
            scrollDirection = 1;
        } else {
            scrollDirection = 0;
        }
    }

    /**
     * Row in the centre slot: whole rows scrolled past plus offset. Integer division keeps the
     * upper row until a full row has passed, e.g. scrollY 250, lineHeight 100 and offset 1 give
     * row 3.
     */
    private int getNowLine() {
        int scrollY = getScrollY();
        return scrollY / lineHeight + offset;
    }

    private void onScrolled(int t) {
    }

    /**
     * Recolours only when the centre row changes. The old neighbourhood goes back to the default
     * colour, the new centre gets the chosen colour and its neighbours the previous/next colour,
     * with only the lower neighbour at the first lyric row and only the upper one at the last.
     */
    private void highlightLine(int nowLine) {
        if (lastNowLine != nowLine) {
            int start = 0;
            int end = 0;

            // Moving down from 3 to 4 clears row 2 and gives row 3 the neighbour colour; moving up
            // from 4 to 3 clears rows 4 and 5, then row 4 gets the neighbour colour back below.
            if (lastNowLine > -1) {
                if (lastNowLine == firstLineIndex) {
                    start = lastNowLine;
                    end = nowLine - 1;
                } else if (lastNowLine == lastLineIndex) {
                    start = lastNowLine;
                    end = nowLine + 1;
                } else {
                    if (nowLine > lastNowLine) {
                        start = lastNowLine - 1;
                        end = nowLine - 1;
                    } else if (nowLine < lastNowLine) {
                        start = nowLine + 1;
                        end = lastNowLine + 2;
                    }
                }
                DebugLog.buildMessage("LyricsPickColor from %d, to %d", start, end);
                for (int i = start; i < end; i++) {
                    ((LyricsTextView) container.getChildAt(i))
                            .setTvDefaultTextColor(R.color.lyrics_pick_choose_others_lyrics);
                }

                int colorItemId = nowLine - lastNowLine == 1 ?
                        R.color.lyrics_pick_choose_previous_next_lyrics :
                        R.color.lyrics_pick_choose_others_lyrics;

                ((LyricsTextView) container.getChildAt(lastNowLine))
                        .setTvDefaultTextColor(lastNowLine == (nowLine - 1) ? colorItemId : R.color.lyrics_pick_choose_others_lyrics);
            }

            if (nowLine == firstLineIndex) {
                ((LyricsTextView) container.getChildAt(nowLine + 1))
                        .setTvDefaultTextColor(R.color.lyrics_pick_choose_previous_next_lyrics);
            } else if (nowLine == lastLineIndex) {
                ((LyricsTextView) container.getChildAt(nowLine - 1))
                        .setTvDefaultTextColor(R.color.lyrics_pick_choose_previous_next_lyrics);
            } else {
                ((LyricsTextView) container.getChildAt(nowLine + 1))
                        .setTvDefaultTextColor(R.color.lyrics_pick_choose_previous_next_lyrics);
                ((LyricsTextView) container.getChildAt(nowLine - 1))
                        .setTvDefaultTextColor(R.color.lyrics_pick_choose_previous_next_lyrics);
            }

            ((LyricsTextView) container.getChildAt(nowLine))
                    .setTvDefaultTextColor(R.color.lyrics_pick_choose_lyrics);

            lastNowLine = nowLine;
        }
    }

    /**
     * Top and bottom y of the centre row, computed on first use and cached, so later changes to
     * lineHeight or offset are not picked up.
     */
    private int[] getLineBounds() {
        if (lineBounds == null) {
            lineBounds = new int[2];
            lineBounds[0] = lineHeight * offset;
            lineBounds[1] = lineHeight * (1 + offset);
        }
        return lineBounds;
    }

    /**
     * Fills viewWidth from the display width if no size has been seen yet, which needs the context
     * to be an Activity. It also creates the 1 dp indicator paint once, so the indicator can draw
     * as soon as it is installed.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (viewWidth == 0) {
            Activity activity = (Activity) context;
            WindowManager wm = activity.getWindowManager();
            viewWidth = wm.getDefaultDisplay().getWidth();
            Log.d(TAG, "viewWidth: " + viewWidth);
        }
        if (linePaint == null) {
            linePaint = new Paint();
            int lineColor = ContextCompat.getColor(getContext(), R.color.lyrics_pick_choose_line);
            linePaint.setARGB(Color.alpha(lineColor), Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
            linePaint.setStrokeWidth(dpToPx(1));
        }
        super.setBackgroundDrawable(background);
    }

    /**
     * Background that draws one line on the top edge of the centre row, from 1/6 to 5/6 of the
     * width, e.g. 180 to 900 px on a 1080 px view. A view's background does not move with its
     * scrolled content, so the line stays on the centre slot.
     */
    private final Drawable indicatorDrawable = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            canvas.drawLine(viewWidth * 1 / 6, getLineBounds()[0], viewWidth * 5 / 6, getLineBounds()[0], linePaint);
        }

        // Alpha and colour filters are ignored; getOpacity reports translucent so what lies behind
        // still shows.
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
        viewWidth = w;
        // The indicator is installed only once lines exist; a size change before setItems leaves
        // the background unchanged.
        if (items != null && !items.isEmpty()) {
            setBackgroundDrawable(indicatorDrawable);
        }
    }

    /**
     * Recolours the selected row, then hands the listener the padded row index and its line.
     */
    private void notifyLineSelected() {
        highlightLine(selectedPosition);
        if (lyricsListener != null) {
            lyricsListener.onLineSelected(selectedPosition, items.get(selectedPosition));
        }
    }

    /**
     * index counts from the first row after the leading padding: selectedPosition becomes offset +
     * index, and scrolling to index * lineHeight puts that row in the centre slot, e.g. offset 1
     * and index 2 select row 3 at a scroll of 2 rows. Nothing happens when that row is already
     * selected, so repeated calls from setTime do not restart the scroll. The scroll is queued on
     * the view's message queue.
     */
    public void setSeletion(final int index) {
        if (selectedPosition != offset + index) {
            selectedPosition = offset + index;
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, index * lineHeight);
                }
            });
        }
    }

    /**
     * Marks the row a paused take would resume from (index -1: none); the row shows selected.
     */
    public void markPauseLine(int index) {
        // The bounds checks let -1, or an index with no row, pass without touching any view.
        if (pauseLineIndex >= 0 && pauseLineIndex < container.getChildCount()) {
            container.getChildAt(pauseLineIndex).setSelected(false);
        }
        pauseLineIndex = index;
        if (index >= 0 && index < container.getChildCount()) {
            container.getChildAt(index).setSelected(true);
        }
    }

    /**
     * Goes back to the row index to sing on from there, and clears the pause mark.
     */
    public void resumeFromLine(int index) {
        markPauseLine(-1);
        currentLineIndex = index;
        setSeletion(index);
    }

    /**
     * Text of the selected padded row; padding rows give an empty string.
     */
    public String getSeletedItem() {
        return lineTexts.get(selectedPosition);
    }

    /**
     * Selected row with the leading padding subtracted, matching the index setSeletion takes.
     */
    public int getSeletedIndex() {
        return selectedPosition - offset;
    }

    /**
     * Passes on a third of the velocity, so a fling travels a shorter distance.
     */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / 3);
    }

    private float touchDownX = 0f;
    private float touchDownY = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Touches only report taps and drags to the listener; the event still goes to the scroll
        // view, so scrolling works as usual.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = e.getRawX();
                touchDownY = e.getRawY();
                touchDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // This counts as a tap if both axes moved under 6 px. The listener must be set
                // before touches arrive.
                if (Math.abs(touchDownX - e.getRawX()) < 6f &&
                        Math.abs(touchDownY - e.getRawY()) < 6f) {
                    lyricsListener.onTap();
                } else {
                    startScrollCheck();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Fires on every move event once the finger is more than 30 px from the down point
                // vertically, so onDrag can arrive many times in one gesture.
                if (Math.abs(touchDownY - e.getRawY()) > 30f) {
                    lyricsListener.onDrag();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    public OnLyricsListener getLyrisView() {
        return lyricsListener;
    }

    public void setOnLyricsListener(OnLyricsListener listener) {
        lyricsListener = listener;
    }

    /**
     * Rounds to the nearest pixel, e.g. 7 dp at density 2.625 is 18.375 + 0.5, truncated to 18.
     */
    private int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + .5f);
    }

    /**
     * The width is unspecified so the single-line text is not wrapped, and the height is bounded
     * only by a very large at-most limit, giving the row its natural height.
     */
    private int measureHeight(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    /**
     * Called on each playback tick. It moves at most one row forward when the next row has
     * started, centres the current row while the time is inside it, and sets that row's fill. The
     * time must be on the same scale as the lines' start and end times, and since it advances one
     * row per call, a jump several lines ahead is caught up over several calls.
     */
    public void setTime(long time) {
        long currentTime = time;
        // 除去最后一句歌词
        if (currentLineIndex < items.size() - 1) {
            LyricsRenderer.Line currentHolder = items.get(currentLineIndex);
            LyricsTextView currentView = (LyricsTextView) container.getChildAt(currentLineIndex);
            // Advances only while more than offset rows follow the current one, so the new current
            // row still has offset rows below it.
            if (items.size() > currentLineIndex + offset + 1 && items.get(currentLineIndex + 1).startTime < currentTime) {
                currentLineIndex++;
                currentHolder = items.get(currentLineIndex);
                // The row being left has its fill cleared.
                currentView.setPercent(0);
            }

            List<LyricsRenderer.Word> characterStamps = currentHolder == null ? null : currentHolder.words;
            LyricsTextView currentView2 = (LyricsTextView) container.getChildAt(currentLineIndex);
            // 查询当前歌词的所处行数
            if (characterStamps != null && currentHolder.startTime <= currentTime && currentHolder.endTime >= currentTime) {
                lyricsActive = true;
                setSeletion(currentLineIndex - offset); // 用于将歌词行止于y轴中央

                // Elapsed time within the line, to be shared out over the words.
                float currentCharacterPercent = currentTime - currentHolder.startTime;

                // Each word gets an equal share of the fill regardless of its text length, and
                // words are taken as back to back from the line start by their durations. E.g.
                // durations 500, 500 and 1000 at 700 ms elapsed: the first word adds 1/3, the
                // second is 300 ms short of its end, so 0.6 remains and it adds 1/3 * 0.4, giving
                // about 0.467.
                float width = 1.0f / currentHolder.words.size(); // 进度条宽度
                float seekDonePercent = 0, characterSeekSum = 0; // 当前tv的百分比
                for (int rs = 0; rs < characterStamps.size(); rs++) {
                    characterSeekSum += characterStamps.get(rs).duration;
                    if (currentCharacterPercent < characterSeekSum) { // 获取当前需要高亮的tv
                        float redCharacterSeek = characterSeekSum - currentCharacterPercent;
                        float percent = redCharacterSeek / characterStamps.get(rs).duration; // redCharacterSeek -> 剩余需要高亮的部分,再转换成剩余的比率
                        seekDonePercent += width * (1 - percent); // 剩余需要高亮的部分转换成剩余的width
                        break;
                    }
                    seekDonePercent += width;
                }
                currentView2.setPercent(seekDonePercent); // 设置当前tv的百分比
                return;
            }
        }
    }

    /**
     * Same fill computation as setTime, but for the row after the current one, with no row advance
     * and no scrolling, so the upcoming line can fill before it becomes current. Returns when that
     * row is the final row or past it.
     */
    public void setMvCountDownLyricsTime(long time) {
        // 除去最后一句歌词
        LyricsRenderer.Line currentHolder;
        LyricsTextView currentView;
        if (currentLineIndex + 1 < items.size() - 1) {
            currentHolder = items.get(currentLineIndex + 1);
            currentView = (LyricsTextView) container.getChildAt(currentLineIndex + 1);
        } else {
            return;
        }
        List<LyricsRenderer.Word> characterStamps = currentHolder == null ? null : currentHolder.words;
        // 查询当前歌词的所处行数
        if (characterStamps != null && currentHolder.startTime <= time && currentHolder.endTime >= time) {
            lyricsActive = true;

            float currentCharacterPercent = time - currentHolder.startTime;

            float width = 1.0f / currentHolder.words.size(); // 进度条宽度
            float seekDonePercent = 0, characterSeekSum = 0; // 当前tv的百分比
            for (int rs = 0; rs < characterStamps.size(); rs++) {
                characterSeekSum += characterStamps.get(rs).duration;
                if (currentCharacterPercent < characterSeekSum) { // 获取当前需要高亮的tv
                    float redCharacterSeek = characterSeekSum - currentCharacterPercent;
                    float percent = redCharacterSeek / characterStamps.get(rs).duration; // redCharacterSeek -> 剩余需要高亮的部分,再转换成剩余的比率
                    seekDonePercent += width * (1 - percent); // 剩余需要高亮的部分转换成剩余的width
                    break;
                }
                seekDonePercent += width;
            }
            currentView.setPercent(seekDonePercent); // 设置当前tv的百分比
            return;
        }
    }

    /**
     * Start and end of the first lyric row, or zeros when no lines were set. firstLineIndex is 0
     * when no lyric row was found, so a padding row's times are read in that case.
     */
    public long[] getFirstLyricsTime() {
        long[] lyricsTime = new long[2];
        if (null != items && firstLineIndex >= 0) {
            LyricsRenderer.Line firstElement = items.get(firstLineIndex);
            lyricsTime[0] = firstElement.startTime;
            lyricsTime[1] = firstElement.endTime;
        }
        return lyricsTime;
    }

    /**
     * Start and end of the last lyric row, read the same way.
     */
    public long[] getLastLyricsTime() {
        long[] lyricsTime = new long[2];
        if (null != items && lastLineIndex >= 0) {
            LyricsRenderer.Line lastElement = items.get(lastLineIndex);
            lyricsTime[0] = lastElement.startTime;
            lyricsTime[1] = lastElement.endTime;
        }
        return lyricsTime;
    }

    /**
     * Current row when it lies within the lyric rows, -1 before the first and -2 after the last;
     * e.g. with first 1 and last 3, row 0 gives -1 and row 4 gives -2.
     */
    public int getLineIndex() {
        return currentLineIndex >= firstLineIndex && currentLineIndex <= lastLineIndex ? currentLineIndex : currentLineIndex < firstLineIndex ? -1 : currentLineIndex > lastLineIndex ? -2 : -3;
    }

    public int getFirstLineIndex() {
        return firstLineIndex;
    }

    public int getLastLineIndex() {
        return lastLineIndex;
    }

    /**
     * 将指定索引及之前的所有歌词行设置为不可见
     *
     * @param index 歌词行索引
     */
    public void hideLinesUpTo(int index) {
        if (index < 0) return; // 无效索引不处理

        // 将从第一行到指定索引的所有歌词行设置为不可见
        for (int i = 0; i <= index; i++) {
            // INVISIBLE keeps each row's space, so row indices, lineHeight arithmetic and scroll
            // positions stay aligned. index must be below the child count.
            container.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        // 更新最后隐藏的索引
        hiddenUpToIndex = index;
    }
}
