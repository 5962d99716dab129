/*
 * Builds word-timed lyric layouts and draws them as karaoke text on a canvas. Either setLyricItems
 * (plain timed lines, split into single characters) or setModel (rows of timed elements) appends
 * Line objects to the shared list `lines`, each wrapped to the screen width twice, once per paint.
 * draw must come after that: for a playback time it picks a line, scrolls between lines and
 * wrapped rows using state kept across frames, paints the line in its base colour, repaints it
 * clipped to the sung width, and, when the line fits, lists following lines below it. The getters
 * read `lines` at currentLineIndex, which draw advances only when a scroll finishes.
 */
package com.belnonia.changka.ui.Lyrics.Kas.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Rows.Element;
import com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Rows.Lyric;
import com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Rows.Rows;
import com.belnonia.changka.ui.Lyrics.Kas.model.KasModel;
import com.belnonia.changka.ui.Lyrics.Lrc.model.LyricItemModel;
import com.belnonia.changka.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LyricsRenderer {

    /**
     * 逐字提词
     */
    public static class Word {
        /**
         * Relative to the owning Line's startTime; measureHighlight compares it with time minus
         * startTime.
         */
        public long offset = 0;// 离歌词开始时间，单位：毫秒（ms）
        public long duration = 0;// 逐字出字（高亮）时间，单位：毫秒（ms）
        public String text = "";// 歌词文字文本
    }

    /**
     * 逐行歌词
     */
    public static class Line {
        public List<Word> words = new ArrayList<Word>();// 逐字提词
        public long startTime = 0;// 该行歌词开始时间戳（毫秒）
        public long endTime = 0;// 该行歌词结束时间戳（毫秒）

        /**
         * displayLines and displayWidths come from the normalPaint wrap pass and are used only to
         * draw the upcoming lines under the current one.
         */
        List<String> displayLines = new ArrayList<String>();//切分后的行文字
        List<Integer> displayWidths = new ArrayList<Integer>();//每一行文字的长度
        /**
         * highlightLines, highlightWords and highlightWidths share indices: entry k is wrapped row
         * k measured with highlightPaint, which can break at different places than displayLines
         * because the text size differs.
         */
        List<String> highlightLines = new ArrayList<String>();//切分后每一行高亮文字
        List<List<Word>> highlightWords = new ArrayList<List<Word>>();//切分后每一行文字Word的集合
        List<Integer> highlightWidths = new ArrayList<Integer>();//切分后每一行高亮文字的宽度
        /**
         * setLyricItems alternates 0 and 1 by item index and setModel copies it from the row; draw
         * uses the secondary colour pair when it is above 0.
         */
        int actor = 0;// 演唱者（默认为0）
    }

    private final long fallbackDuration = 3000L;
    private final long fallbackGap = 4000L;
    private List<Line> lines = new ArrayList<Line>();// 一共有多少歌词行的集合
    /**
     * Zero means draw must read the canvas size on its next call; reset sets it back to zero.
     */
    private int canvasHeight;// 每屏的高度
    private int canvasWidth;//每屏的宽度
    /**
     * Chooses the drawing mode: true draws every highlight row from the top and then following
     * lines, false draws a window of visibleLineCount rows starting at the computed start row.
     */
    private boolean fitsOnScreen;//当前歌词切分后的行数是否都能在屏幕内显示

    private Context context;
    /**
     * Sizes and spacings here are in dp and become pixels in the constructor, so later code treats
     * them as pixels.
     */
    private int normalTextSize = 18;//primaryNormalFont
    private int highlightTextSize = 19;//primaryHighlightFont
    private int lineSpacing = 1;//行间距
    private int rowSpacing = 2;//同一歌词行间隔(扩展行距)
    private int horizontalPadding = 5; // 文字左右静距
    private int topPadding = 30; // 文字顶部起始位置
    private int normalColor;
    private int secondaryColor;

    /**
     * With actor above 0 the base pass uses secondaryColor and the highlight pass highlightColor;
     * with actor 0 they are normalColor and secondaryHighlightColor.
     */
    private int highlightColor;
    private int secondaryHighlightColor;

    private Paint normalPaint = new Paint();
    private Paint highlightPaint = new Paint();

    /**
     * Distance from a row's vertical centre down to the baseline, so drawing at centre plus this
     * value centres the glyphs vertically.
     */
    private int normalBaseline;
    private int highlightBaseline;

    public LyricsRenderer(Context context) {
        this.context = context;

        normalColor = context.getResources().getColor(R.color.white);
        secondaryColor = context.getResources().getColor(R.color.white);
        highlightColor = context.getResources().getColor(R.color.yellow);
        secondaryHighlightColor = context.getResources().getColor(R.color.yellow);

        // These conversions overwrite the dp defaults with pixels; applyCompactLayout later
        // replaces three of them again.
        topPadding = DisplayUtil.dpToPx(this.context, topPadding);
        horizontalPadding = DisplayUtil.dpToPx(this.context, horizontalPadding);
        normalTextSize = DisplayUtil.dpToPx(this.context, normalTextSize);
        highlightTextSize = DisplayUtil.dpToPx(this.context, highlightTextSize);
        lineSpacing = DisplayUtil.dpToPx(this.context, lineSpacing);
        rowSpacing = DisplayUtil.dpToPx(this.context, rowSpacing);

        highlightPaint.setTextSize(highlightTextSize);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTypeface(Typeface.DEFAULT);
        normalPaint.setTextSize(normalTextSize);
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);

        Paint.FontMetrics fm = normalPaint.getFontMetrics();
        // For example top = -50 and bottom = 13 give (int)(-(-37) * 0.5) = 18.
        normalBaseline = (int) (-(fm.top + fm.bottom) * 0.5f);
        fm = highlightPaint.getFontMetrics();
        highlightBaseline = (int) (-(fm.top + fm.bottom) * 0.5f);
    }

    /**
     * Appends to lines rather than replacing it, so a second call adds more lines after the first
     * set; a null list is only logged.
     */
    public void setLyricItems(ArrayList<LyricItemModel> mList) {
        if (mList == null) {
            DebugLog.buildMessage("LyricItem List is Null");
        } else {
            // Wrap width comes from the screen width, not the canvas width, which draw reads
            // separately.
            int linesWidth = ScreenUtils.getScreenWidth(context) - horizontalPadding * 2;
            int mIndex = 0;
            for (LyricItemModel LyricItem : mList) { // 第一个循环：：：每一行歌词
                Line line = new Line();
                line.startTime = LyricItem.time;

                // Used only for the last item, which has no following item to end it.
                int totalDuration = 30000;

                // For every item except the last, the line ends one ms before the next item starts
                // and its time is split evenly among its characters; for example start 1000, next
                // 4000 and "abc" give a duration of 1000 per character, offsets 0, 1000 and 2000,
                // and endTime 3999.
                if ( mIndex <= mList.size() -2)
                {
                    LyricItemModel mLrcRow1 = mList.get(mIndex + 1);
                    line.endTime = mLrcRow1.time -1;
                    totalDuration = mLrcRow1.time - LyricItem.time;
                } else {
                    line.endTime = line.startTime + totalDuration;
                }
                for (int i = 0; i <  LyricItem.lyric.length(); i++) { // 第二个循环：：：歌词里的文字
                    line.words.add(i, new Word());
                    line.words.get(i).text = "";
                    line.words.get(i).text = LyricItem.lyric.substring(i, i+1);
                    // Integer division drops the remainder, so 1000 ms over 3 characters gives 333
                    // each and the last one ends at 999.
                    line.words.get(i).duration = totalDuration/LyricItem.lyric.length();
                    if (i == 0) {
                        line.words.get(i).offset = 0;
                    } else {
                        line.words.get(i).offset = line.words.get(i - 1).offset + line.words.get(i - 1).duration;
                    }
                }
                if (mIndex % 2 == 0) {
                    line.actor = 0;
                } else {
                    line.actor = 1;
                }
                // 根据歌词自适应换行，切分歌词。
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder highlightBuilder = new StringBuilder();
                List<Word> highlightWords = new ArrayList<Word>();
                int currentWidth = 0;
                int currentHWidth = 0;
                // Greedy wrap: each word joins the current row until its width would push the row
                // past linesWidth; then the row is stored and the word starts a new one. With
                // linesWidth 100 and words 40 wide, rows hold two words (80) and the third starts
                // a new row at 40. An empty lyric adds no rows.
                for(int i = 0; i < line.words.size(); i++){
                    Word word = line.words.get(i);
                    String portion = word.text;
                    int portionWidth = (int) normalPaint.measureText(portion);
                    int portionHWidth = (int)highlightPaint.measureText(portion);
                    if (currentWidth + portionWidth > linesWidth) {
                        // Skips storing an empty row when the very first word is alone wider than
                        // linesWidth; that word then gets a row of its own.
                        if (currentWidth > 0) {
                            line.displayLines.add(stringBuilder.toString());
                            line.displayWidths.add(Integer.valueOf(currentWidth));
                            stringBuilder.delete(0, stringBuilder.length());
                        }
                        currentWidth = portionWidth;
                    } else {
                        currentWidth += portionWidth;
                    }
                    stringBuilder.append(portion);//每一个动画歌词的文字

                    // The final row is stored only when the last word has been placed.
                    if (i == line.words.size() - 1) {
                        line.displayWidths.add(Integer.valueOf(currentWidth));
                        line.displayLines.add(stringBuilder.toString());
                    }
                    /*highlight 系列*/
                    line.words.get(i).text = portion;
                    if (currentHWidth + portionHWidth > linesWidth) {
                        if (currentHWidth > 0) {//切分后每一行的宽度
                            line.highlightLines.add(highlightBuilder.toString());//每一行的文字
                            line.highlightWidths.add(Integer.valueOf(currentHWidth));//切分后，一行的宽度
                            // Copied because highlightWords is cleared and refilled for the next
                            // row; the final row at the end stores the list itself since nothing
                            // reuses it afterwards.
                            line.highlightWords.add(new ArrayList<Word>(highlightWords));//切分后，每一行的动画文字
                            highlightBuilder.delete(0, highlightBuilder.length());
                            highlightWords.clear();
                        }
                        currentHWidth = portionHWidth;
                    } else {
                        currentHWidth += portionHWidth;
                    }
                    highlightBuilder.append(portion);//每一个动画歌词的文字
                    highlightWords.add(line.words.get(i));//每一个动画歌词

                    if (i == line.words.size() - 1) {
                        line.highlightWidths.add(Integer.valueOf(currentHWidth));
                        line.highlightLines.add(highlightBuilder.toString());
                        line.highlightWords.add(highlightWords);
                    }
                }
                lines.add(line);
                mIndex = mIndex + 1;
            }
        }
    }

    /**
     * Appends one Line per row with one Word per element, taking offsets and durations from the
     * model, then wraps it exactly as setLyricItems does.
     */
    public void setModel(KasModel m) {
        int linesWidth = ScreenUtils.getScreenWidth(context) - horizontalPadding * 2;
        for (Rows mLrcRow : m.lyrics.rows) { // 第一个循环：：：每一行歌词
            Line line = new Line();
            line.startTime = mLrcRow.start_time;
            Lyric mLyric = mLrcRow.lyric;
            for (int i = 0; i < mLyric.element.size(); i++) { // 第二个循环：：：歌词里的文字
                Element e = mLyric.element.get(i);
                line.words.add(i, new Word());
                line.words.get(i).text = e.words;
                // When the test holds, the next element's offset_time is rewritten in the model
                // itself to the end of this element; for example offset 0 and duration 300
                // followed by offset 350 gives 0 - 300 ≠ 350, so the next offset becomes 300.
                if (i <= mLyric.element.size() - 2) { // 判断后一个字是否紧接前一个字。
                    Element e1 = mLyric.element.get(i + 1);
                    if (e.offset_time - e.duration != e1.offset_time) {
                        e1.offset_time = e.offset_time + e.duration;
                    }
                }
                line.words.get(i).offset = (long) e.offset_time;
                line.words.get(i).duration = (long) e.duration;
                line.words.get(i).duration = (long) e.duration;

                // endTime is set from the last element only, so a row with no elements keeps
                // endTime 0 and gets no wrapped rows.
                if (i == line.words.size() - 1) {
                    line.endTime = line.startTime + (long) e.offset_time + (long) e.duration;
                }
            }
            line.actor = mLrcRow.actor;
            // 根据歌词自适应换行，切分歌词。
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder highlightBuilder = new StringBuilder();
            List<Word> highlightWords = new ArrayList<Word>();
            int currentWidth = 0;
            int currentHWidth = 0;
            // Same two-paint greedy wrap as setLyricItems: rows for displayLines use normalPaint,
            // rows for highlightLines use highlightPaint.
            for(int i = 0; i < line.words.size(); i++){
                Word word = line.words.get(i);
                String portion = word.text;
                int portionWidth = (int) normalPaint.measureText(portion);
                int portionHWidth = (int)highlightPaint.measureText(portion);
                if (currentWidth + portionWidth > linesWidth) {
                    if (currentWidth > 0) {
                        line.displayLines.add(stringBuilder.toString());
                        line.displayWidths.add(Integer.valueOf(currentWidth));
                        stringBuilder.delete(0, stringBuilder.length());
                    }
                    currentWidth = portionWidth;
                } else {
                    currentWidth += portionWidth;
                }
                stringBuilder.append(portion);//每一个动画歌词的文字

                if (i == line.words.size() - 1) {
                    line.displayWidths.add(Integer.valueOf(currentWidth));
                    line.displayLines.add(stringBuilder.toString());
                }
                /*highlight 系列*/
                line.words.get(i).text = portion;
                if (currentHWidth + portionHWidth > linesWidth) {
                    if (currentHWidth > 0) {//切分后每一行的宽度
                        line.highlightLines.add(highlightBuilder.toString());//每一行的文字
                        line.highlightWidths.add(Integer.valueOf(currentHWidth));//切分后，一行的宽度
                        line.highlightWords.add(new ArrayList<Word>(highlightWords));//切分后，每一行的动画文字
                        highlightBuilder.delete(0, highlightBuilder.length());
                        highlightWords.clear();
                    }
                    currentHWidth = portionHWidth;
                } else {
                    currentHWidth += portionHWidth;
                }
                highlightBuilder.append(portion);//每一个动画歌词的文字
                highlightWords.add(line.words.get(i));//每一个动画歌词

                if (i == line.words.size() - 1) {
                    line.highlightWidths.add(Integer.valueOf(currentHWidth));
                    line.highlightLines.add(highlightBuilder.toString());
                    line.highlightWords.add(highlightWords);
                }
            }
            lines.add(line);
        }
    }

    /**
     * Clears scroll state and the cached canvas size; lines are kept.
     */
    public void reset() {
        currentLineIndex = 0;
        scrollOffset = 0;
        canvasHeight = 0;
        fitsOnScreen = true;
    }

    public void draw(Canvas canvas, long time) {
        // The size is captured once; a resized canvas is picked up only after reset.
        if (canvasHeight == 0) {
            canvasHeight = canvas.getHeight();//计算画布高度
            canvasWidth = canvas.getWidth();//计算画布宽度
        }

        // A negative time draws nothing.
        if (time >=0 ) {
            // 歌词分为行，决定哪一行歌词在这个画布上显示
            searchIndex =0;
            // With next set, the first line whose endTime is at or after time is returned, so in a
            // gap before a line that upcoming line is shown.
            Line line = findLine(time, true);
            if (line == null) {
                // 当前时间没有对应的歌词行
                return;
            }

            // Number of highlight rows that fit; for example height 1000, topPadding 90, text 57
            // and rowSpacing 6 give (1000 - 180 - 57) / 63 + 1 = 13.
            visibleLineCount = (canvasHeight - topPadding * 2 - highlightTextSize) / (highlightTextSize + rowSpacing) + 1;
            if (visibleLineCount < 1)
                visibleLineCount = 1;
            if (visibleLineCount < line.highlightLines.size()) {//一行歌词占用的行数大于可显示的行数
                fitsOnScreen = false;
            } else {
                fitsOnScreen = true;
            }

            // This local `lines` holds wrapped rows of the current line and hides the field;
            // this.lines is the full list of lines.
            List<String> lines = line.highlightLines;

            int lineIndex = this.lines.indexOf(line);
            // Row whose time span contains time, or 0 when none does.
            int wrapIndex = findWrapIndex(line, time);
            int start;

            // 剩余的切分行不足可见行数时，显示最后几行
            if (visibleLineCount + wrapIndex > lines.size()) {
                start = lines.size() - visibleLineCount;
            } else {
                start = wrapIndex;
            }

            if(start ==0){
                currentWrapIndex=0;
            }

            // We need to sroll if this line is in a different position to the last
            if(lineIndex ==0 && currentLineIndex != 0){
                currentLineIndex = 0;
            }
            // Scroll animation: a change of line or of start row sets scrollOffset to a distance
            // that shrinks each frame; text is drawn at its place plus scrollOffset, so it slides
            // up into position.
            if (lineIndex > currentLineIndex || currentWrapIndex < start) {
                // Starts one text height for a row change, or previous line's row count times
                // (rowSpacing + half text size) for a line change; step is a sixth of that and
                // velocity twice the step.
                if (scrollOffset == 0) {
                    if (currentWrapIndex < start) {
                        scrollOffset = highlightTextSize;
                    } else {
                        scrollOffset = this.lines.get(currentLineIndex).highlightLines.size()
                                * (rowSpacing + highlightTextSize / 2);
                    }
                    scrollStep = (scrollOffset / 6);
                    scrollVelocity = scrollStep * 2;
                }
                // For example offset 60 gives step 10 and velocity 20; offsets become 40, 24, 11.2
                // and 0.96 while velocity falls 16, 12.8, 10.24, 8.19, and once velocity is at
                // most the step the offset snaps to 0 and the indices are committed.
                if (scrollVelocity <= scrollStep) {
                    scrollOffset = 0;
                    scrollVelocity = 0;
                } else
                    scrollOffset -= scrollVelocity;

                scrollVelocity *= 0.8f;
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                    currentLineIndex = lineIndex;
                    currentWrapIndex = start;
                }
            }
            List<Integer> widths = line.highlightWidths;
            // First we draw the unhighlighted text normally without any scaling
            if(line.actor >0){
                highlightPaint.setColor(secondaryColor);
            }else{
                highlightPaint.setColor(normalColor);
            }
            int showCount = 0;
            for (int i = 0; i < lines.size(); ++i) {
                canvas.save();
                String s = lines.get(i);
                // Row i sits at topPadding + i * (text size + rowSpacing), centred horizontally;
                // rows with less than one text height left above the bottom padding are skipped.
                if (fitsOnScreen) {
                    if (i == 0) {
                        canvas.drawText(
                                s,
                                (canvasWidth - widths.get(i).intValue()) / 2,
                                topPadding + scrollOffset + highlightBaseline
                                        + highlightTextSize / 2, highlightPaint);
                    } else {
                        int top = topPadding + (highlightTextSize + rowSpacing) * i;

                        if ((canvasHeight - topPadding - top) >= highlightTextSize) {
                            canvas.drawText(
                                    s,
                                    (canvasWidth - widths.get(i).intValue()) / 2,
                                    top + scrollOffset + highlightBaseline
                                            + highlightTextSize / 2,
                                    highlightPaint);
                        }
                    }
                } else {

                    // In window mode at most visibleLineCount rows are drawn, starting at start
                    // and continuing with consecutive indices.
                    if (showCount > 0 && showCount >= visibleLineCount) {
                        break;
                    }

                    if (i == start) {
                        int top = topPadding;
                        canvas.drawText(
                                s,
                                (canvasWidth - widths.get(i).intValue()) / 2,
                                top + scrollOffset + highlightBaseline
                                        + highlightTextSize / 2, highlightPaint);
                        showCount++;
                    } else if (showCount > 0 && i == start + showCount) {
                        int top = topPadding + (highlightTextSize + rowSpacing) * (showCount);

                        canvas.drawText(
                                s,
                                (canvasWidth - widths.get(i).intValue()) / 2,
                                top + scrollOffset + highlightBaseline
                                        + highlightTextSize / 2, highlightPaint);
                        showCount++;
                    }
                }
                canvas.restore();
            }

            // Then redraw the highlighted text clipped to the sung width
            if(line.actor >0){
                highlightPaint.setColor(highlightColor);
            }else{
                highlightPaint.setColor(secondaryHighlightColor);
            }
            // Holds the row being sung and the sung pixel width inside it.
            int[] mline = measureHighlight(line, time,
                    highlightPaint);
            showCount = 0;
            for (int i = 0; i < lines.size(); ++i) {
                canvas.save();
                String s = lines.get(i);
                int x = (canvasWidth - widths.get(i).intValue()) / 2;
                if (fitsOnScreen) {
                    // Rows after the sung row are not repainted; earlier rows are repainted
                    // unclipped, and only the sung row is clipped to mline[1].
                    if (i >= (mline[0] + 1)) {
                        break;
                    } else {
                        if (i == 0) {
                            int top = topPadding;
                            if (i == mline[0])
                                canvas.clipRect(x, top + scrollOffset, mline[1] + x,
                                        top + scrollOffset + highlightTextSize
                                                + highlightBaseline);
                            canvas.drawText(s, x, top + scrollOffset
                                            + highlightBaseline + highlightTextSize / 2,
                                    highlightPaint);
                        } else {
                            int top = topPadding + (highlightTextSize + rowSpacing)
                                    * i;
                            if ((canvasHeight - topPadding - top) >= highlightTextSize) {
                                if (i == mline[0])
                                    canvas.clipRect(x, top + scrollOffset, mline[1] + x,
                                            top + scrollOffset + highlightTextSize
                                                    + highlightBaseline);
                                canvas.drawText(s, x, top + scrollOffset
                                        + highlightBaseline + highlightTextSize / 2,
                                        highlightPaint);
                            }
                        }
                    }
                } else {
                    if (showCount > 0 && showCount >= visibleLineCount) {
                        break;
                    }
                    if (i == start) {
                        int top = topPadding;
                        // Rows before wrapIndex get their full width highlighted, the wrapIndex
                        // row gets mline[1], and later rows get a zero-width clip so nothing is
                        // repainted.
                        if(wrapIndex>i)
                            canvas.clipRect(x, top + scrollOffset, widths.get(i).intValue() + x,
                                    top + scrollOffset + highlightTextSize
                                            + highlightBaseline);
                        else
                            canvas.clipRect(x, top + scrollOffset, mline[1] + x,
                                    top + scrollOffset + highlightTextSize
                                            + highlightBaseline);
                        canvas.drawText(s, x, top + scrollOffset
                                + highlightBaseline + highlightTextSize / 2,
                                highlightPaint);
                        showCount++;
                    } else if (showCount > 0 && i == start + showCount) {
                        int top = topPadding + (highlightTextSize + rowSpacing) * showCount;
                        if(wrapIndex>i)
                            canvas.clipRect(x, top + scrollOffset, widths.get(i).intValue() + x,
                                    top + scrollOffset + highlightTextSize
                                            + highlightBaseline);
                        else if(wrapIndex==i)
                            canvas.clipRect(x, top + scrollOffset, mline[1] + x,
                                    top + scrollOffset + highlightTextSize
                                            + highlightBaseline);
                        else
                            canvas.clipRect(x, top + scrollOffset, x,
                                    top + scrollOffset + highlightTextSize
                                            + highlightBaseline);
                        canvas.drawText(s, x, top + scrollOffset
                                        + highlightBaseline + highlightTextSize / 2,
                                highlightPaint);
                        showCount++;
                    }
                }
                canvas.restore();
            }

            // 在剩余空间显示后续歌词
            if (fitsOnScreen) {
                int startTopPadding = topPadding * 2;
                // Normal-size rows that fit under the highlighted rows; for example height 1000,
                // topPadding 90, lineSpacing 3, two rows of 63 and text 54 give (1000 - 180 + 3 -
                // 126) / 57 = 12.
                int canLineCount = (canvasHeight - startTopPadding + lineSpacing - (highlightTextSize + rowSpacing) * lines.size()) / (normalTextSize + lineSpacing);
                // When that gives 0, it is recomputed without the spacing terms, which can still
                // allow one row.
                if (canLineCount == 0) {
                    canLineCount = (canvasHeight - startTopPadding - (highlightTextSize + rowSpacing) * lines.size()) / normalTextSize;
                }
                if (canLineCount > 0) {
                    Line nextLine;
                    List<Line> nextLs = new ArrayList<Line>();
                    int rcount = 0;
                    // searchIndex is left just past the current line, so start-time lookups of
                    // earlier lines scan only later lines and return null; with lines in time
                    // order this collects the lines after the current one, in order.
                    for (int lindx = 0; lindx < this.lines.size(); lindx++) {
                        if (this.lines.size() > 1) {
                            if (lindx == (this.lines.size() - 1)) {
                                nextLine = this.lines.get(lindx);
                                if (line == nextLine)
                                    nextLine = null;
                            } else
                                nextLine = findLine(this.lines.get(lindx + 1).startTime, false);
                        } else {
                            // With a single line findLine returns that line for any time.
                            nextLine = findLine(line.endTime, false);
                        }
                        if (nextLine == null) {
                            continue;
                        }
                        rcount += nextLine.displayLines.size();
                        nextLs.add(nextLine);
                        // Stops once enough rows are collected or the line ends when the last line
                        // ends.
                        if (rcount >= canLineCount || nextLine.endTime == this.lines.get(this.lines.size() - 1).endTime) {
                            break;
                        }
                    }

                    // Following lines start just below the highlighted rows.
                    int top = topPadding + line.highlightLines.size() * (rowSpacing + highlightTextSize);
                    rcount = 0;

                    for (int lindx = 0; lindx < nextLs.size(); lindx++) {
                        canvas.save();
                        nextLine = nextLs.get(lindx);
                        lines = nextLine.displayLines;
                        widths = nextLine.displayWidths;
                        rcount += lines.size();
                        if (nextLine.actor > 0) {
                            normalPaint.setColor(secondaryColor);
                        } else {
                            normalPaint.setColor(normalColor);
                        }
                        // The last collected line is cut to the rows left; for example
                        // canLineCount 5, 3 rows already counted and a 4-row line give rcount 7,
                        // so 4 - 2 = 2 rows are drawn.
                        if (lindx == (nextLs.size() - 1)) {
                            if (rcount <= canLineCount) {
                                for (int i = 0; i < lines.size(); ++i) {
                                    String nextS = lines.get(i);
                                    canvas.drawText(nextS, (canvasWidth - widths.get(i).intValue()) / 2, top + scrollOffset + normalBaseline + normalTextSize / 2, normalPaint);
                                    top = top + normalTextSize + lineSpacing;
                                }
                            } else {
                                for (int i = 0; i < lines.size() - (rcount - canLineCount); ++i) {
                                    String nextS = lines.get(i);
                                    canvas.drawText(nextS, (canvasWidth - widths.get(i).intValue()) / 2, top + scrollOffset + normalBaseline + normalTextSize / 2, normalPaint);
                                    top = top + normalTextSize + lineSpacing;
                                }
                            }
                        } else {
                            for (int i = 0; i < lines.size(); ++i) {
                                String nextS = lines.get(i);
                                // 显示后续歌词
                                canvas.drawText(nextS, (canvasWidth - widths.get(i).intValue()) / 2, top + scrollOffset + normalBaseline + normalTextSize / 2, normalPaint);
                                top = top + normalTextSize + lineSpacing;
                            }
                        }
                        canvas.restore();
                    }
                }
            }
        }
    }


    /** 精确查找该行歌词 */
    private int searchIndex = 0;
    /**
     * With next set, returns the first line from searchIndex whose endTime is at or after time;
     * otherwise the first whose range contains time. A hit moves searchIndex past it, a miss
     * returns null and leaves it unchanged; a single-line list returns that line directly.
     */
    private Line findLine(long time, boolean next) {
        if (lines.size() == 1) {//只要一行歌词时
            searchIndex = 0;
            return lines.get(0);
        }
        Line res = null;
        for (int i = searchIndex; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (next && time <= line.endTime) {
                res = line;
                searchIndex = i+1;
                break;
            }
            if (time >= line.startTime && time <= line.endTime) {
                res = line;
                searchIndex = i+1;
                break;
            }
        }
        return res;
    }

    /**
     * Returns {row, sung width in pixels} from time elapsed since the line start; {0, 0} when no
     * word span contains that time.
     */
    private int[] measureHighlight(Line line, long time, Paint highlightPaint) {
        float width = 0;
        int[] indx = new int[]{0, 0};
        long millis = time - line.startTime;
        List<Word> words;

        boolean hasNext = false;

        for (int a = 0; a < line.highlightWords.size(); a++) {
            width = 0;
            words = line.highlightWords.get(a);
            hasNext = true;
            for (int b = 0; b < words.size(); b++) {
                // After the final word of the last line ends, the whole last row is reported, plus
                // 1 pixel.
                if (line == lines.get(lines.size() - 1) && a == line.highlightWords.size() - 1
                        && b == words.size() - 1 && millis > words.get(b).offset + words.get(b).duration) {
                    for (int c = 0; c < words.size(); c++) {
                        width += highlightPaint.measureText(words.get(c).text);
                    }
                    indx[0] = a;
                    indx[1] = (int) (width + 1);
                    return indx;
                }

                Word word = words.get(b);
                // First scan of a row looks for a word containing millis; on a hit b = -1 restarts
                // the row at word 0 in summing mode.
                if (hasNext) {
                    if (millis >= word.offset && millis <= (word.offset + word.duration)) {
                        b = -1;
                        hasNext = false;
                    }
                } else {
                    // Summing mode adds full widths of words before the containing one, then a
                    // time-proportional part of it; for example widths 30, offsets 0 and 500,
                    // duration 500 and millis 750 give 30 + 30 * 250 / 500 = 45. Spans are
                    // inclusive, so at 500 the earlier word matches first.
                    if (millis >= word.offset && millis <= (word.offset + word.duration)) {
                        float hlTime = 0;
                        if (word.duration > 0) {
                            hlTime = highlightPaint.measureText(word.text) * (millis - word.offset) / word.duration;
                        }
                        indx[0] = a;
                        indx[1] = (int) (hlTime + width);
                        return indx;
                    }
                    float itemWidth = highlightPaint.measureText(word.text);
                    width += itemWidth;
                }
            }
        }

        return indx;
    }

    /**
     * Returns the first row whose absolute span, start exclusive and end inclusive, contains time,
     * or 0; each stored row has at least one word, so get(0) has an element.
     */
    private int findWrapIndex(Line line, long time) {
        List<Word> words;
        for (int a = 0; a < line.highlightWords.size(); a++) {
            words = line.highlightWords.get(a);
            long startTime = line.startTime +words.get(0).offset;
            long endTime = line.startTime +words.get(words.size()-1).offset;
            endTime += words.get(words.size()-1).duration;
            if (time > startTime && time <= endTime) {
                return a;
            }
        }
        return 0;
    }

    /**
     * Scroll state kept across draw calls; currentLineIndex and currentWrapIndex change only when
     * a scroll completes or draw resets them.
     */
    private int currentWrapIndex = 0;
    private int currentLineIndex = 0;
    private float scrollOffset = 0;
    private float scrollStep = 0;
    private float scrollVelocity = 0;
    private int visibleLineCount = 1;


    /**
     * Uses currentLineIndex, which can lag the line draw shows until its scroll finishes; an empty
     * lines list makes get throw.
     */
    public List<Word> getCurrentWords() {
        return lines.get(currentLineIndex).words;
    }

    public List<Word> getNextWords() {
        List<Word> li;
        // With no following line, three placeholder words with text "eof" are returned instead.
        if(currentLineIndex + 1 >= lines.size()){
            li = new ArrayList<Word>();
            for(int i=0;i<3;i++){
                Word w = new Word();
                w.text="eof";
                li.add(w);
            }
        }else{
            li = lines.get(currentLineIndex + 1).words;
        }
        return li;
    }

    /**
     * Returns the start time of the line at currentLineIndex.
     */
    public long getCurrentDuration() {
        return lines.get(currentLineIndex).startTime;
    }

    public long getEndTime() {
        return lines.get(lines.size() - 1).endTime;
    }

    /**
     * Tighter padding and spacing in dp converted to pixels; values are reset before conversion,
     * so repeated calls give the same result. Text sizes, baselines and wrapping are unchanged.
     */
    public void applyCompactLayout() {
        topPadding = 15;
        lineSpacing = 3;
        rowSpacing = 4;

        topPadding = DisplayUtil.dpToPx(context, topPadding);
        lineSpacing = DisplayUtil.dpToPx(context, lineSpacing);
        rowSpacing = DisplayUtil.dpToPx(context, rowSpacing);
    }

    public List<Line> getLines() {
        return lines;
    }
}
