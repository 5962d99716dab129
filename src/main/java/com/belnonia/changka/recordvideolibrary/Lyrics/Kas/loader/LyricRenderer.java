/*
 * Turns LRC items or KAS rows into timed Line objects and draws the current line karaoke style on
 * a Canvas for a given playback time. Each loader fills syllable offsets and durations, then wraps
 * the syllables greedily into screen-width rows, once with each paint. draw locates the active
 * line with findLine, its sung row with findRowIndex and the sung pixel width with findHighlight.
 * It then paints the rows in normal colours and repaints them clipped in highlight colours, with
 * the following lines below. Scroll state and currentLineIndex carry over between frames, so draw
 * is meant to be called repeatedly with rising times after a loader has run; reset clears that
 * state.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.loader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Lyrics;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows.Element;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows.Lyric;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows.Rows;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.model.KasModel;
import com.belnonia.changka.ui.Lyrics.Lrc.model.LyricItemModel;
import com.belnonia.changka.recordvideolibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词渲染，根据时间绘制歌词
 */
public class LyricRenderer {
	/**
	 * Used for colours, dimension conversion and screen width; release sets it to null.
	 */
	private Context context;
	/**
	 * highlightPaint is recoloured during each draw: normal colours for the base pass, highlight
	 * colours for the clipped overlay pass.
	 */
	private Paint highlightPaint, normalPaint;// 画笔
	
	/**
	 * 0 means unknown; draw takes the canvas size on the first frame after construction or reset.
	 */
	private int viewHeight;
	private int viewWidth;
	
	/**
	 * A Line whose actor is greater than 0 is drawn with the alt colours; actor 0 uses the plain
	 * ones.
	 */
	private int normalColor, altNormalColor;// 显示的原唱歌词颜色、伴唱歌词颜色
	private int highlightColor, altHighlightColor;// 高亮显示的原唱歌词颜色、伴唱歌词颜色
	/**
	 * Offsets that move a vertical centre to a baseline, e.g. top -40 and bottom 10 give (10 - 40)
	 * * -0.5 = 15.
	 */
	private int normalBaseline, highlightBaseline;// 文字基线相对文字中线的偏移
	
	/**
	 * The spacing and size values here are in dip and become pixels in the constructor.
	 */
	private int topMargin = 10;// 上边距
	private int horizontalPadding = 10;// 左右边距
	private int normalTextSize = 18;// 普通歌词文字大小
	private int highlightTextSize = 18;// 高亮歌词文字大小
	private int lineSpacing = 6;// 行间距
	private int rowSpacing = 10;//上下句之间的间距
	private long lastLineTime = 0, lastRowTime = 0, lastSyllableTime = 0;// 最新一句，一行，一个字的毫秒时间
	// 一句歌词
	public class Line {
		/**
		 * One entry per syllable; offsetTime is measured from startTime.
		 */
		public Syllable[] syllables;// 一句中包含的字
		/**
		 * Rows wrapped with normalPaint, used when the line is drawn as an upcoming line;
		 * lineWidths holds each row's pixel width at the same index.
		 */
		public List<String> lineTexts;// 每句歌词的文字
		public List<Integer> lineWidths;// 每句歌词的宽度
		/**
		 * highlightTexts, highlightSyllables and highlightWidths are parallel: index n in each
		 * describes the same row, wrapped with highlightPaint.
		 */
		public List<String> highlightTexts;// 高亮显示每句歌词的文字
		public List<List<Syllable>> highlightSyllables;
		public List<Integer> highlightWidths;// 高亮显示每句歌词的宽度
		/**
		 * Milliseconds; for LRC, endTime is the next item's time minus 1.
		 */
		public long startTime, endTime;// 开始时间点，结束时间点
		/**
		 * KAS actor index, or 0/1 alternating for LRC; any value above 0 selects the alt colours.
		 */
		public int actor;// 演唱者
		public SingerType singer;// 演唱者（男、女、合唱、未知）

		public Line() {
			this.startTime = 0;
			this.endTime = 0;
			this.lineTexts = new ArrayList<String>();
			this.lineWidths = new ArrayList<Integer>();
			this.highlightTexts = new ArrayList<String>();

			//两层集合，外层是所有的行，内层是每一行所有的字
			this.highlightSyllables = new ArrayList<List<Syllable>>();
			this.highlightWidths = new ArrayList<Integer>();
			this.actor = 0;
		}
	}
	
	// 一个字
	public class Syllable {
		/**
		 * Milliseconds from the owning Line's startTime.
		 */
		public long offsetTime;// 偏移时间
		public long duration;// 持续时间
		public String text;

		public Syllable() {
			this.offsetTime = 0;
			this.duration = 0;
			this.text = "";
		}
	}
	// 演唱者（男、女、合唱、未知）
	public static enum SingerType {
		MALE, FEMALE, CHORUS, NONE
	}
	/**
	 * Appended by the loaders in source order; findLine scans forward, so it relies on ascending
	 * times.
	 */
	private List<Line> lines = new ArrayList<Line>();// 所有的歌词行
	private final long defaultLineDuration = 3000;// 默认显示时间long型
	private final long defaultEndDuration = 4000;
	/**
	 * False when the current line has more highlight rows than visibleRowCount; draw then shows a
	 * sliding window of rows and no upcoming lines.
	 */
	private boolean fitsOnScreen = true;//当前行能否全部显示在屏幕范围内

	// 演唱者索引与名称
	private SparseArray<String> actorNames = new SparseArray<String>();
	/**
	 * These stay 0 unless an actor name matches; if male and female end up equal, every line's
	 * singer is NONE.
	 */
	public int maleActorIndex = 0;
	public int femaleActorIndex = 0;
	public int chorusActorIndex = 0;
	/**
	 * Changed only when a scroll animation finishes, so the getters lag a few frames behind draw.
	 */
	private int currentLineIndex = 0;//当前歌词高亮行的索引
	/**
	 * First row of the sliding window, committed together with currentLineIndex.
	 */
	private int scrollRow = 0;//当前行滚动的起始行数（从第几个句子开始显示）
	/**
	 * Remaining pixels still to scroll; it is added to every y coordinate, so text starts lower
	 * and moves up as this shrinks toward 0.
	 */
	private float scrollOffset = 0;//整体往上滚动的距离
	/**
	 * One sixth of the starting scroll distance; once scrollVelocity falls to or below it, the
	 * scroll snaps to 0.
	 */
	private float scrollUnit = 0;
	private float scrollVelocity = 0;
	private int visibleRowCount=1;	
	/**
	 * Start index for findLine; each hit moves it past the found line, and draw sets it back to 0
	 * on every frame.
	 */
	private int searchStart = 0;

	public LyricRenderer(Context context) {
		this.context = context;
		this.normalColor = context.getResources().getColor(R.color.white);
		this.altNormalColor = context.getResources().getColor(R.color.white);
		this.highlightColor = context.getResources().getColor(R.color.yellow);//highlight
		this.altHighlightColor = context.getResources().getColor(R.color.yellow);
		// The conversions must come before the paints are built, since the text sizes feed
		// setTextSize.
		this.topMargin = DimensionUtil.dipToPixel(this.context, this.topMargin);
		this.horizontalPadding = DimensionUtil.dipToPixel(this.context, this.horizontalPadding);
		this.normalTextSize = DimensionUtil.dipToPixel(this.context, this.normalTextSize);
		this.highlightTextSize = DimensionUtil.dipToPixel(this.context, this.highlightTextSize);
		this.lineSpacing = DimensionUtil.dipToPixel(this.context, this.lineSpacing);
		this.rowSpacing = DimensionUtil.dipToPixel(this.context, this.rowSpacing);
		
		// 初始化高亮画笔
		this.highlightPaint = new Paint();
		this.highlightPaint.setTextSize(this.highlightTextSize);
		this.highlightPaint.setColor(this.highlightColor);
		this.highlightPaint.setAntiAlias(true);
		this.highlightPaint.setTypeface(Typeface.DEFAULT);
		
		// 初始化普通画笔
		this.normalPaint = new Paint();
		this.normalPaint.setTextSize(this.normalTextSize);
		this.normalPaint.setColor(this.normalColor);
		this.normalPaint.setAntiAlias(true);
		// 获取绘制歌词时 的Y坐标，因为安卓绘制字体默认是基线开始绘制，所以我们传入Y坐标是，要计算其基线，才能完美。
		// ((fontMetrics.bottom + fontMetrics.top)的值是负数，乘以一个负数
		Paint.FontMetrics fontMetrics = this.normalPaint.getFontMetrics();
		// fontMetrics.top is negative and larger in size than bottom, so the sum is negative and
		// the factor -0.5 gives a positive shift.
		normalBaseline = (int) ((fontMetrics.bottom + fontMetrics.top) * -0.5f);
		Paint.FontMetrics fontHighMetrics = this.highlightPaint.getFontMetrics();
		highlightBaseline = (int)((fontHighMetrics.bottom + fontHighMetrics.top) * -0.5f);
	}
	
	/**
	 * 加载LRC歌词文件
	 */
	public void loadLrcLines(ArrayList<LyricItemModel> lrclines) {
		// Appends one Line per item without clearing earlier lines. The time up to the next item
		// is split evenly over the characters, so the highlight moves at a steady pace.
		int index = 0;
		int line_width = 0, line_normal_width = 0;
		int text_width = 0, text_highlight_width = 0;
		String line = null;
		long start_time, end_time, duration = 0;
		StringBuilder line_normal_builder = new StringBuilder(), line_highlight_builder = new StringBuilder();

		List<Syllable> temp = new ArrayList<Syllable>();

		// Rows wrap to the screen width minus both paddings, not to the canvas width.
		int max_width = ScreenUtil.getScreenWidth(this.context) - (horizontalPadding * 2);
		
		for (LyricItemModel t : lrclines) {
			Line new_line = new Line();
			start_time = t.time;
			new_line.startTime = start_time;
			new_line.syllables = new Syllable[t.lyric.length()];

			// True for every item except the last, which has no successor to take an end time
			// from.
			if (index <= lrclines.size() - 2) {
				LyricItemModel n = lrclines.get(index + 1);
				// Ending 1 ms before the next start keeps the two lines from both matching a
				// boundary time in findLine's inclusive test.
				end_time = n.time - 1;
				duration = n.time - t.time;
				new_line.endTime = end_time;
			} else {
				// 最后一句默认持续30秒
				end_time = start_time + 30000;
				duration = 30000;
				new_line.endTime = end_time;
			}

			for (int i = 0; i < t.lyric.length(); i++) {
				new_line.syllables[i] = new Syllable();
				new_line.syllables[i].text = new String("");
				new_line.syllables[i].text = t.lyric.substring(i, i+1);
				// Example: a span of 3001 ms over 4 characters gives 750 ms each and offsets 0,
				// 750, 1500, 2250; the leftover 1 ms is dropped.
				new_line.syllables[i].duration = duration / t.lyric.length();
				if (i == 0) {
					new_line.syllables[i].offsetTime = 0;
				} else {
					new_line.syllables[i].offsetTime = new_line.syllables[i-1].offsetTime + new_line.syllables[i-1].duration;
				}
			}

			// Even items get actor 0 and odd items actor 1, so consecutive lines alternate
			// colours.
			if (index % 2 == 0) {
				new_line.actor = 0;
			} else {
				new_line.actor = 1;
			}
			new_line.singer = SingerType.NONE;
			
			// Per-line accumulators; the builders are reused, so they are emptied here.
			line_width = 0;
			line_normal_width = 0;
			text_width = 0;
			text_highlight_width = 0;
			line_normal_builder.delete(0, line_normal_builder.length());
			line_highlight_builder.delete(0, line_highlight_builder.length());
			// A fresh list is needed because the last row keeps this list object itself rather
			// than a copy.
			temp = new ArrayList<Syllable>();
			for (int elementIndex=0; elementIndex<new_line.syllables.length; ++elementIndex){
				line = new_line.syllables[elementIndex].text;
				text_width = (int)this.normalPaint.measureText(line);
				text_highlight_width =(int)this.highlightPaint.measureText(line);
				// Greedy wrap: with max_width 300 and 100 px characters, three fit exactly (300 ≤
				// 300), the fourth flushes the row and starts the next at 100.
				if ((line_width + text_width) <= max_width) {
					line_width += text_width;
				} else {
					// The guard stops an empty row from being emitted when a single syllable is
					// wider than max_width; that syllable then fills a row on its own.
					if (line_width > 0) {
						new_line.lineTexts.add(line_normal_builder.toString());
						new_line.lineWidths.add(line_width);
						line_normal_builder.delete(0,line_normal_builder.length());
					}
					line_width = text_width;
				}
				line_normal_builder.append(line);			
				// The last syllable flushes whatever row is open, so a non-empty lyric always
				// yields at least one row; an empty lyric yields none.
				if (elementIndex == new_line.syllables.length - 1) {
					new_line.lineWidths.add(line_width);
					new_line.lineTexts.add(line_normal_builder.toString());
				}
				
				new_line.syllables[elementIndex].text = (line);
				// Same wrap measured with highlightPaint, because draw's current line uses the
				// highlight rows and widths.
				if ((line_normal_width + text_highlight_width) <= max_width) {
					line_normal_width += text_highlight_width;
				} else {
					if (line_normal_width > 0) {
						new_line.highlightTexts.add(line_highlight_builder.toString());
						new_line.highlightWidths.add(line_normal_width);
						// Copied because temp is cleared right after and keeps being filled.
						new_line.highlightSyllables.add(new ArrayList<Syllable>(temp));
						line_highlight_builder.delete(0, line_highlight_builder.length());
						temp.clear();
					}
					line_normal_width = text_highlight_width;
				}
				line_highlight_builder.append(line);
				temp.add(new_line.syllables[elementIndex]);
				if (elementIndex == new_line.syllables.length - 1) {
					new_line.highlightWidths.add(line_normal_width);
					new_line.highlightTexts.add(line_highlight_builder.toString());
					new_line.highlightSyllables.add(temp);
				}
			}
			this.lines.add(new_line);
			index++;
		}
	}

	/**
	 * 加载KAS歌词文件
	 */
	public void loadKasLines(KasModel mKasData) {
		// Records actor roles and names first, then builds one Line per KAS row from its elements'
		// own offsets and durations, then wraps the rows as loadLrcLines does. Lines are appended
		// to any already loaded.
		int line_width = 0, line_normal_width = 0;
		int text_width = 0, text_highlight_width = 0;
		String text_final = null;		
		StringBuilder line_normal_builder = new StringBuilder(), line_highlight_builder = new StringBuilder();
		List<Syllable> temp = new ArrayList<Syllable>();
		int max_width = ScreenUtil.getScreenWidth(this.context) - (horizontalPadding * 2);

		ArrayList<Lyrics.ActorData> data = mKasData.lyrics.actors;
		if (data != null) {
			int index = 0;
			for (Lyrics.ActorData t : data) {
				if (t != null) {
					// Role is taken from characters in the actor name (male, female, chorus); a
					// later actor matching the same role overwrites an earlier index.
					if(t.element.string.contains("男"))
					{
						maleActorIndex = index;
					}
					else if(t.element.string.contains("女"))
					{
						femaleActorIndex = index;
					}
					else if(t.element.string.contains("合"))
					{
						chorusActorIndex = index;
					}
					// Keys are list positions; null actors are skipped but still use up an index.
					actorNames.put(index, t.element.string);
				}
				index++;
			}
		}

		int index1 = 0;
		for (Rows t : mKasData.lyrics.rows) {
			Line new_line = new Line();
			new_line.startTime = t.start_time;
			Lyric lyric = t.lyric;
			new_line.syllables = new Syllable[lyric.element.size()];
			for (int i = 0; i < new_line.syllables.length; i++) {
				Element element = lyric.element.get(i);
				new_line.syllables[i] = new Syllable();

				new_line.syllables[i].text = element.words;
				// Offsets and durations come from the element data; unlike LRC, gaps between
				// syllables are possible.
				new_line.syllables[i].offsetTime = (long) element.offset_time;
				new_line.syllables[i].duration = (long) element.duration;
				new_line.syllables[i].duration = (long) element.duration;
				if (i == new_line.syllables.length -1){
					// Line end is start plus the last element's offset plus duration; a row with
					// no elements keeps endTime 0.
					new_line.endTime = new_line.startTime + (long) (element.offset_time + element.duration);
				}
			}

			new_line.actor = t.actor;
			// Example: only a female actor at index 2 gives male 0 and female 2, so actor 0 lines
			// become MALE and actor 2 lines FEMALE.
			if(maleActorIndex != femaleActorIndex)
			{
				if (t.actor == maleActorIndex) {
					new_line.singer = SingerType.MALE;
				} else if (t.actor == femaleActorIndex) {
					new_line.singer = SingerType.FEMALE;
				} else if (t.actor == chorusActorIndex) {
					new_line.singer = SingerType.CHORUS;
				} else {
					new_line.singer = SingerType.NONE;
				}
			}
			else
			{
				new_line.singer = SingerType.NONE;
			}

			line_width = 0;
			line_normal_width = 0;
			text_width = 0;
			text_highlight_width = 0;
			line_normal_builder.delete(0, line_normal_builder.length());
			line_highlight_builder.delete(0, line_highlight_builder.length());
			temp = new ArrayList<Syllable>();
			// Same two-pass greedy wrap as in loadLrcLines, once per paint.
			for (int i2 = 0; i2 < new_line.syllables.length; i2++) {
				text_final = new_line.syllables[i2].text;
				text_width = (int) this.normalPaint.measureText(text_final);
				text_highlight_width = (int) this.highlightPaint.measureText(text_final);
				if ((line_width + text_width) <= max_width) {
					line_width += text_width;
				} else {
					if (line_width > 0) {
						new_line.lineTexts.add(line_normal_builder.toString());
						new_line.lineWidths.add(line_width);
						line_normal_builder.delete(0, line_normal_builder.length());
					}
					line_width = text_width;
				}
				line_normal_builder.append(text_final);
				if (i2 == new_line.syllables.length - 1) {//it's the last one
					new_line.lineWidths.add(line_width);
					new_line.lineTexts.add(line_normal_builder.toString());
				}
				new_line.syllables[i2].text = text_final;
				if ((line_normal_width + text_highlight_width) <= max_width) {
					line_normal_width += text_highlight_width;
				} else {
					if (line_normal_width > 0) {
						new_line.highlightTexts.add(line_highlight_builder.toString());
						new_line.highlightWidths.add(line_normal_width);
						new_line.highlightSyllables.add(new ArrayList<Syllable>(temp));
						line_highlight_builder.delete(0, line_highlight_builder.length());
						temp.clear();
					}
					line_normal_width = text_highlight_width;
				}
				line_highlight_builder.append(text_final);
				temp.add(new_line.syllables[i2]);
				if (i2 == new_line.syllables.length - 1) {//it's the last one
					new_line.highlightWidths.add(line_normal_width);
					new_line.highlightTexts.add(line_highlight_builder.toString());
					new_line.highlightSyllables.add(temp);
				}
			}
			this.lines.add(new_line);
			index1++;
		}
	}

	// 重置歌词
	public void reset() {
		// Loaded lines and scrollRow are kept; zeroing viewHeight makes the next draw read the
		// canvas size again.
		this.currentLineIndex = 0;
		this.scrollOffset = 0;
		this.viewHeight = 0;
		this.fitsOnScreen =true;
	}

	// 绘制歌词
	public void draw(Canvas canvas, long time) {
		// The size is read once per reset, so a later canvas size change is not seen until reset
		// is called.
		if (viewHeight == 0){
			viewHeight = canvas.getHeight();
			viewWidth = canvas.getWidth();
		}
		// Negative times draw nothing and leave the scroll state unchanged.
		if (time < 0)
			return;
		// Starting at 0 lets findLine search all lines; later findLine calls in this frame then
		// continue after the current line.
		searchStart = 0;
		int i = 0;
		int currentRow = 0, currentCount = 0;
		
		// The first line whose end is at or after time; during a gap the upcoming line is already
		// shown, and after the last end nothing is drawn.
		Line line1 = this.findLine(time, true);// 当前句
		if (line1 != null) {
			// Example: viewHeight 300, topMargin 20, text 36, rowSpacing 20 gives (300 - 40 - 36)
			// / 56 + 1 = 5 rows.
			this.visibleRowCount = (this.viewHeight - this.topMargin * 2 - this.highlightTextSize) / (this.highlightTextSize + this.rowSpacing) + 1;
			if (this.visibleRowCount < 1){
				this.visibleRowCount = 1;
			}
			if (this.visibleRowCount < line1.highlightTexts.size()) {//该行歌词无法全部显示于屏幕
				this.fitsOnScreen = false;
			}else{
				this.fitsOnScreen = true;
			}
			List<String> lineTexts = line1.highlightTexts;

			int lineNumber = this.lines.indexOf(line1);
			int ret = this.findRowIndex(line1, time);

			// The window is clamped so it ends at the last row, e.g. 6 rows, 4 visible and sung
			// row 4 give currentRow 2.
			if (ret + this.visibleRowCount > lineTexts.size()) {
				currentRow = lineTexts.size() - this.visibleRowCount;
			} else {
				currentRow = ret;
			}
			if (currentRow == 0) 
			{
				scrollRow = 0;
			}
			// Moving back to the first line, e.g. after playback restarts, drops the stored index
			// so no backward scroll is started.
			if(lineNumber == 0 && currentLineIndex != 0)
			{
				currentLineIndex = 0;
			}
			// A scroll runs while a later line has become current or the window must move down
			// within the line.
			if (lineNumber > currentLineIndex || scrollRow < currentRow) {
				// A scroll is started only when none is running; scrollOffset 0 marks that.
				if (scrollOffset == 0) {
					// 开始一次滚动：计算需要滚动的总距离和初速度
					if (scrollRow<currentRow){
						// 同一句内换行，滚动一行文字的高度
						scrollOffset = highlightTextSize ;
					}else{
						// 换句，按上一句所占的行数滚动
						int secondLine = currentLineIndex ;
						// The distance depends on how many rows the previous line had, each
						// counted as rowSpacing plus half the text size.
						scrollOffset = lines.get(secondLine).highlightTexts.size() * (rowSpacing + highlightTextSize/2);
					}
					// Example: distance 60 gives unit 10 and speed 20; frames leave 40, 24, 11.2,
					// 0.96, then the speed 8.19 is at or below the unit and the scroll snaps to 0.
					scrollUnit = scrollOffset / 6.0f;
					
					scrollVelocity = scrollUnit * 2;
				}
				// 每帧以递减的速度滚动，直到滚动距离归零
				if(scrollVelocity <= scrollUnit){
					scrollOffset = 0;
					scrollVelocity = 0;
				}else{
					scrollOffset -= scrollVelocity;
				}
				// The speed decays by 20% per frame, so each step is shorter than the one before.
				scrollVelocity *= 0.8f;
				// Only now are the new line and window committed, so the index getters change when
				// the motion ends.
				if (scrollOffset <= 0){
					scrollOffset = 0;
					currentLineIndex = lineNumber;
					scrollRow = currentRow;
				}
			}
			
			List<Integer> widths = line1.highlightWidths;

			// Base pass: every visible row in the normal or alt colour; the overlay pass below
			// repaints sung parts on top.
			for (i = 0; i < lineTexts.size(); i++) {
				int startY = 0;
				canvas.save();
				String str = lineTexts.get(i);
				
				if (line1.actor > 0){
					this.highlightPaint.setColor(this.altNormalColor);
				}
				else{
					this.highlightPaint.setColor(this.normalColor);
				}
				
				// Windowed mode: row currentRow is placed at the top margin and the following rows
				// stack below it until visibleRowCount rows are drawn.
				if (!fitsOnScreen) {
					if (currentCount > 0 && currentCount >= visibleRowCount) {
						break;
					}
					if (i == currentRow) {
						startY = this.topMargin;
						int xOff = (this.viewWidth - widths.get(i)) / 2;
						// The y value is the row top plus half the text size plus the baseline
						// offset, which centres the glyphs in the row box.
						canvas.drawText(str, xOff, startY + scrollOffset + this.highlightBaseline + this.highlightTextSize / 2, this.highlightPaint);
						currentCount++;
					}else if(currentCount!=0 && i == currentRow + currentCount){
						startY = this.topMargin + ((this.highlightTextSize + this.rowSpacing) * currentCount);
						int xOff = (this.viewWidth - widths.get(i)) / 2;
						canvas.drawText(str, xOff, startY + scrollOffset + this.highlightBaseline + this.highlightTextSize / 2, this.highlightPaint);
						currentCount++;
					}
				} else {
					if (i == 0) {
						startY = this.topMargin;
						int xOff = (this.viewWidth - widths.get(i)) / 2;
						canvas.drawText(str, xOff, startY + scrollOffset + this.highlightBaseline + this.highlightTextSize / 2, this.highlightPaint);
					} else {
						startY = this.topMargin + ((this.highlightTextSize + this.rowSpacing) * i);
						// 当大于歌词显示区域时，不显示该行歌词
						if (this.viewHeight - this.topMargin - startY < this.highlightTextSize) {
							canvas.restore();
							continue;
						}
						int xOff = (this.viewWidth - widths.get(i)) / 2;		
						canvas.drawText(str, xOff, startY + scrollOffset + this.highlightBaseline + this.highlightTextSize / 2, this.highlightPaint);
					}
				}
				canvas.restore();
			}
			
			// actor > 0 takes highlightColor and others altHighlightColor; both read the same
			// colour resource in the constructor.
			if (line1.actor > 0){
				this.highlightPaint.setColor(this.highlightColor);
			}
			else{
				this.highlightPaint.setColor(this.altHighlightColor);
			}
			currentCount = 0;
			
			// position[0] is the sung row and position[1] the sung width in pixels within it.
			int[] position = findHighlight(line1, time, highlightPaint);
			for(i = 0; i < lineTexts.size(); i++){
				int startY = 0;
				canvas.save();
				String str = lineTexts.get(i);
				int xOff = (this.viewWidth - widths.get(i)) / 2;				
				if (!fitsOnScreen) {
					if (currentCount > 0 && currentCount >= visibleRowCount) {
						break;
					}
					if (i == currentRow) {
						startY = this.topMargin;
						// In the window, rows before the sung row are clipped to their full width
						// and the sung row to position[1].
						if (ret > i){
							canvas.clipRect(xOff, startY + scrollOffset, widths.get(i) + xOff, scrollOffset + startY + this.highlightTextSize + this.highlightBaseline);
						}else{
							canvas.clipRect(xOff, startY + scrollOffset, position[1] + xOff, scrollOffset + startY + this.highlightTextSize + this.highlightBaseline);
						}
						canvas.drawText(str, xOff, startY + scrollOffset + this.highlightBaseline + this.highlightTextSize / 2, this.highlightPaint);
						currentCount++;
					}else if(currentCount!=0 && i == currentRow + currentCount){
						startY = this.topMargin + ((this.highlightTextSize + this.rowSpacing) * currentCount);
						if (ret > i){
							canvas.clipRect(xOff, startY + scrollOffset, widths.get(i) + xOff, scrollOffset + startY + this.highlightTextSize + this.highlightBaseline);
						}else if (ret == i){
							canvas.clipRect(xOff, startY + scrollOffset, position[1] + xOff, scrollOffset + startY + this.highlightTextSize + this.highlightBaseline);
						}else{
							// A zero-width clip, so rows after the sung row get no highlight.
							canvas.clipRect(xOff, startY + scrollOffset, xOff, scrollOffset + startY + this.highlightTextSize + this.highlightBaseline);
						}
						
						canvas.drawText(str, xOff, startY + scrollOffset + this.highlightBaseline + this.highlightTextSize / 2, this.highlightPaint);
						currentCount++;
					}
				} else {
					// Full mode stops after the sung row; rows before it are drawn unclipped, so
					// they are fully highlighted.
					if(i >= (position[0]+1)){
						break;
					}
					if (i == 0) {
						startY = this.topMargin;
						if (i == position[0])
							canvas.clipRect(xOff, startY + scrollOffset, position[1] + xOff, scrollOffset + startY + this.highlightTextSize + this.highlightBaseline);
						canvas.drawText(str, xOff, startY + scrollOffset + this.highlightBaseline + this.highlightTextSize / 2, this.highlightPaint);
					} else {
						startY = this.topMargin + ((this.highlightTextSize + this.rowSpacing) * i);
						// 当大于歌词显示区域时，不显示该行歌词
						if (this.viewHeight - this.topMargin - startY < this.highlightTextSize) {
							canvas.restore();
							continue;
						}
						if (i == position[0])
							canvas.clipRect(xOff,  startY + scrollOffset, position[1] + xOff, scrollOffset + startY + this.highlightTextSize + this.highlightBaseline);
						canvas.drawText(str, xOff, startY + scrollOffset + this.highlightBaseline + this.highlightTextSize / 2, this.highlightPaint);
					}
				}
				canvas.restore();
			}
			// In windowed mode the current line fills the view, so no upcoming lines are drawn.
			if(!fitsOnScreen){
				return;
			}
			// 绘制当前句之后的歌词 ==========================================================================================================
			int maxRemain = (this.viewHeight - this.topMargin*2 + this.lineSpacing - (highlightTextSize + rowSpacing) * lineTexts.size())/(normalTextSize + lineSpacing);

			// If even one spaced row does not fit, the count is taken again without line spacing.
			if (maxRemain == 0){
				maxRemain = (this.viewHeight - this.topMargin*2 - (highlightTextSize + rowSpacing) * lineTexts.size())/normalTextSize;
			}
			
			if (maxRemain <= 0){
				return;
			}
			//收集当前句之后的歌词，最多显示maxRemain行
			List<Line> linesPos = new ArrayList<Line>();//当前行之后的maxRemain行歌词			
			// Each pass asks which line contains the next line's start time. Since searchStart
			// sits past the current line, only later lines can match; the final index is taken
			// directly.
			for (int l = 0, remainRow = 0; l < this.lines.size(); ++l) {
				Line nextLine = null;
				long nextTime = 0;
				// With one line, findLine returns that line for any time, so it may be listed
				// again as upcoming.
				if (this.lines.size() > 1){
					if (l == this.lines.size() - 1) {
						nextLine = this.lines.get(l);
						if (line1 == nextLine){
							nextLine = null;
						}
					} else {
						nextTime = this.lines.get(l + 1).startTime;
						nextLine = findLine(nextTime, false);//到达的下一句
					}
				}else{
					nextTime = line1.endTime;
					nextLine = findLine(nextTime, false);
				}
				if (nextLine == null){
					continue;
				}
				remainRow += nextLine.lineTexts.size();
				
				linesPos.add(nextLine);
				// Stops once enough rows are gathered or the last loaded line has been added.
				if(remainRow >= maxRemain || (nextLine.endTime == this.lines.get(this.lines.size() - 1).endTime)){
					break;
				}
			}
			
			// Upcoming lines start right below the current line's highlight rows and follow the
			// same scroll offset.
			int startY = this.topMargin + line1.highlightTexts.size() * (this.rowSpacing + this.highlightTextSize);
			for (int j = 0, rem = 0; j < linesPos.size(); ++j) {
				canvas.save();
				Line line3 = linesPos.get(j);
				rem += line3.lineTexts.size();					
				lineTexts = line3.lineTexts;
				widths = line3.lineWidths;
				if (line3.actor > 0){
					this.normalPaint.setColor(this.altNormalColor);
				}
				else{
					this.normalPaint.setColor(this.normalColor);
				}
				boolean isLast = (j == linesPos.size() - 1);
				if(isLast){
					// The last collected line is cut to the rows that still fit, e.g. rem 11 with
					// maxRemain 9 draws all but its final 2 rows.
					if (rem >maxRemain) {//如果超出屏幕
						for (int k = 0; k < lineTexts.size() - (rem - maxRemain); ++k) {
							String str = lineTexts.get(k);
							int xOff = (this.viewWidth - widths.get(k)) / 2;
							canvas.drawText(str, xOff, scrollOffset + startY + this.normalBaseline + this.normalTextSize / 2, this.normalPaint);
							startY += this.normalTextSize + this.lineSpacing;
						}
					}else{
						for (int k = 0; k < lineTexts.size(); ++k) {
							String str = lineTexts.get(k);
							int xOff = (this.viewWidth - widths.get(k)) / 2;
							canvas.drawText(str, xOff, scrollOffset + startY + this.normalBaseline + this.normalTextSize / 2, this.normalPaint);
							startY += this.normalTextSize + this.lineSpacing;
						}
					}
				} else {
					for (int k = 0; k < lineTexts.size(); ++k) {
						String str = lineTexts.get(k);
						int xOff = (this.viewWidth - widths.get(k)) / 2;
						canvas.drawText(str, xOff, scrollOffset + startY + this.normalBaseline + this.normalTextSize / 2, this.normalPaint);
						startY += this.normalTextSize + this.lineSpacing;
					}
				}				
				canvas.restore();
			}
			

			return;
		}
	}
	
	private Line findLine(long time, boolean offset){
		// A single loaded line is returned for any time; otherwise the scan goes forward from
		// searchStart and returns null on no match.
		if (this.lines.size() == 1) {
			Line l = this.lines.get(0);
			this.searchStart = 0;
			return l;
		} else {
			for (int i = searchStart, len = this.lines.size(); i < len; ++i) {
				Line l = this.lines.get(i);
				if (offset){
					// With offset, the first line not yet ended counts; this includes one that has
					// not started yet.
					if(time <= l.endTime){
						this.searchStart = i+1;
						return l;
					}
				}else{
					// Without offset, time must lie inside the line's inclusive start to end
					// range.
					if ((time >= l.startTime) && (time <= l.endTime)){
						this.searchStart = i+1;
						return l;
					}
				}
			}
		}
		return null;
	}
	
	private int findRowIndex(Line line, long time){
		// Returns the first row whose span, from just after its first syllable's start up to its
		// last syllable's end, holds time. Otherwise it returns 0, also in gaps between rows.
		// Every row built by the loaders holds at least one syllable.
		for (int j = 0; j < line.highlightSyllables.size(); j++) {
			List<Syllable> sys = line.highlightSyllables.get(j);
			long start = line.startTime + sys.get(0).offsetTime;
			long end1 = line.startTime + sys.get(sys.size()-1).offsetTime;
			long end2 = sys.get(sys.size()-1).duration + end1;
			if (time > start && time <= end2) {
				//row index
				return j;
			}
		}
		return 0;
	}
	//返回值[0]为当前高亮所在的行
	//返回值[1]为该行已高亮部分的像素宽度
	private int[] findHighlight(Line line, long time, Paint paint){
		// Scans each row in two phases. It first finds the syllable sung at delta, then sets k to
		// -1 to restart from the row's first syllable, adding widths until it reaches that
		// syllable again. The sung syllable adds only its elapsed share.
		int[] temp = {0, 0};
		long delta = time - line.startTime;
		for (int j = 0; j < line.highlightSyllables.size(); j++) {
			List<Syllable> sys = line.highlightSyllables.get(j);
			boolean isLast = true;
			float text_width = 0;
			for (int k = 0; k < sys.size(); k++) {
				// After the final syllable of the last loaded line ends, the whole last row counts
				// as highlighted, plus 1 px.
				if (line == this.lines.get(this.lines.size() - 1)) {// it's the last line
					if (j == line.highlightSyllables.size() - 1) {// it's the last row
						if (k == sys.size() - 1) {// it's the last syllable
							long end_time = sys.get(k).offsetTime + sys.get(k).duration;
							if (delta > end_time) {
								for (int i = 0; i < sys.size(); i++) {
									text_width += paint.measureText(sys.get(i).text);
								}
								temp[0] = j;	
								temp[1] = (int)(text_width+1);//为DrawText留余量
								return temp;
							}
						}
					}
				}
				Syllable l = sys.get(k);
				if (isLast) {
					// 先找到该行中正在演唱的字，找到后从头累计宽度
					if ((delta >= l.offsetTime) && (delta <= (l.offsetTime+l.duration))) {
						// k becomes 0 after the loop increment, so the second phase starts from
						// the first syllable of this row.
						k = -1;
						isLast = false;
					}
				} else {
					if ((delta >= l.offsetTime) && (delta <= (l.offsetTime+l.duration))) {
						float move_width = 0;
						if (l.duration > 0){
							// Example: a 40 px syllable at offset 500 lasting 500 ms with delta
							// 750 adds 40 * 250 / 500 = 20 px to the widths before it.
							move_width = (paint.measureText(l.text)*(delta - l.offsetTime)) / l.duration;
						}else{
							move_width = 0;
						}
						
						temp[0] = j;
						temp[1] = (int)(text_width+move_width);
						return temp;
					}
					text_width += paint.measureText(l.text);
				}
			}
		}
		// When no syllable is being sung, {0, 0} is returned, so no highlight is drawn.
		return temp;
	}
	
	/**
	 * Joins the syllables of the line at currentLineIndex, which updates only when a scroll
	 * finishes.
	 */
	public String getCurrentText(){
		if(this.lines.size() == 0){
			return "";
		}else{
			Line low = this.lines.get(currentLineIndex);
			Syllable[] syls = low.syllables;
			StringBuilder verse = new StringBuilder();
			for (Syllable syl : syls){
				verse.append(syl.text);
			}
			return verse.toString();
		}
	}
	
	public String getActorName(int index){		
		return (actorNames == null) ? null : actorNames.get(index);
	}
	public Line getPreviousLine(){		
		// Requires currentLineIndex of at least 1; at 0 the index is -1 and the list lookup
		// throws.
		return this.lines.get((this.currentLineIndex - 1));
	}
	public Line getCurrentLine(){		
		return this.lines.get(this.currentLineIndex);
	}
	public Line getNextLine(){
		// Returns null for the last line or when no line is loaded.
		if (this.currentLineIndex + 1 >= this.lines.size()) {
			return null;
		}
		return this.lines.get(this.currentLineIndex + 1);
	}
	public String getPreviousText() {
		// Same precondition as getPreviousLine: currentLineIndex must be at least 1.
		Syllable[] words = this.lines.get(this.currentLineIndex - 1).syllables;
		StringBuilder verse = new StringBuilder();
		for (Syllable word : words) {
			verse.append(word.text);
		}
		return verse.toString();
	}

	
	public String getNextText() {
		Syllable[] words = null;
		// Past the last line, placeholder syllables are used; the loop stops at the first one, so
		// the result is the text eof.
		if (this.currentLineIndex + 1 >= this.lines.size()) {
			words = new Syllable[3];
			for(int i=0;i<words.length;++i){
				words[i] = new Syllable();
				words[i].text = "eof";
			}
		} else {
			words = this.lines.get(this.currentLineIndex + 1).syllables;
		}
		
		StringBuilder verse = new StringBuilder("");
		if (words != null) {
			for (Syllable word : words) {
				// Any syllable whose text is eof in any case ends the text at that point.
				if(word.text.equalsIgnoreCase("eof")){
					verse.append("eof");
					break;
				}
				verse.append(word.text);
			}
		}
		return verse.toString(); 
	}
	
	public long getCurrentStartTime() {
		// Requires at least one loaded line.
		return this.lines.get(this.currentLineIndex).startTime;
	}

	public long getEndTime() {
		// End time of the last loaded line, which is 30 s after its start for LRC input.
		return this.lines.get(this.lines.size() - 1).endTime;
	}

	public int getCurrentIndex() {
		return this.currentLineIndex;
	}

	// 回收资源
	public void release() {
		// Afterwards lines, paints and context are null, so draw, the loaders and the getters must
		// not be called again.
		if (this.lines != null) {
			this.lines.clear();
			this.lines = null;
		}
		this.context = null;
		this.normalPaint = null;
		this.highlightPaint = null;
	}
}
