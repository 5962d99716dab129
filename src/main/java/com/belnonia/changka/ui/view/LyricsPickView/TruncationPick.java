/*
 * A vertical lyrics scroller that shows one LyricsTextView per lyric line, stacked in a
 * LinearLayout, and sizes itself to offset*2+1 rows. setItems appends lines and builds their texts
 * and row views. The first row view measured fixes itemHeight, and that value sets the heights of
 * both the container and this view. During playback, setTime moves currentIndex forward, centers
 * that row through setSeletion and sets a per-word highlight percent. After a drag, scheduleSnap
 * polls scrollY until it stops changing, aligns to the nearest row and reports the centered line
 * to LyricsListener.
 */
package com.belnonia.changka.ui.view.LyricsPickView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;

import java.util.ArrayList;
import java.util.List;

public class TruncationPick extends ScrollView {

	public static final String TAG = TruncationPick.class.getSimpleName();
	/**
	 * 当前中间的item的position
	 */
	int selectedPosition;
	/**
	 * Number of rows shown above and below the centered row. visibleCount and the container height
	 * are derived from it when the first row view is created.
	 */
	int offset; // 偏移量

	Runnable scrollChecker;
	int itemHeight;
	int viewWidth;
	private Context context;
	private LinearLayout lyricsContainer;
	List<LyricsRenderer.Line> lines;
	private LyricsListener lyricsListener;
	int checkDelay; // ms

	// 最开始一句歌词
	private int firstLyricIndex = 0;

	// 是否开始
	private boolean started = false;

	// 最后一句歌词
	private int lastLyricIndex = 0;

	// 当前歌词
	private int currentIndex = 0;

	/**
	 * scrollY from the previous poll of scrollChecker; two equal readings in a row mean scrolling
	 * has stopped.
	 */
	int lastScrollY;

	/** true 表示歌词正在进行，需要设置 Tiem */
	private boolean lyricActive = false;

	// 歌词文本列表
	private List<String> lineTexts;

	int visibleCount; // 可见歌词句数

	private RelativeLayout wrapperLayout;

	/**
	 * Both callbacks do nothing by default, so a subclass overrides only the ones it needs.
	 */
	public static class LyricsListener {

		/** 滑动完成的回调 */
		public void onSelected(int position, String lyrics) {
		}

		public void onTouchUp() {
		}
	}

	public TruncationPick(Context context) {
		super(context);
		init(context);
	}

	public TruncationPick(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TruncationPick(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int scrollDirection = -1;

	private List<LyricsRenderer.Line> getItems() {
		return lines;
	}

	/**
	 * Appends rather than replaces, so passing the same list twice duplicates every line;
	 * buildLyricViews then processes only the new entries.
	 */
	public void setItems(List<LyricsRenderer.Line> items) {
		if (lines == null) {
			lines = new ArrayList<LyricsRenderer.Line>();
		}
		lines.addAll(items);
		buildLyricViews();

	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Runs from every constructor. With the default offset of 1, three rows are visible and the
	 * centered row is the second one.
	 */
	private void init(Context context) {
		setEnabled(false);
		this.context = context;
		this.lineTexts = new ArrayList<String>();
		/** 默认选择的 position */
		offset = 1;
		/** 上下滑动歌词的当前行 (比显示的当前行多一) */
		selectedPosition = offset + 0;
		/** 滑动时，做延迟动画的ms */
		checkDelay = 50;
		itemHeight = 0;

		setVerticalScrollBarEnabled(false);
		wrapperLayout = new RelativeLayout(context);
		lyricsContainer = new LinearLayout(context);
		lyricsContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		lyricsContainer.setOrientation(LinearLayout.VERTICAL);
		wrapperLayout.addView(lyricsContainer);
		addView(wrapperLayout);

		/** 修正最后滑动的位置，自动吸附 */
		scrollChecker = new Runnable() {
			@Override
			public void run() {
				// Polls every checkDelay ms until scrollY stops changing, then snaps to the
				// nearest row. It does nothing until setItems has set itemHeight.
				if (itemHeight == 0) {
					return;
				}
				int newCheck = getScrollY();
				// Once scrolling has settled, snap to the closer row boundary. Example: itemHeight
				// 60 and scrollY 100 give divide 1 and remainder 40 > 30, so it scrolls to 120 and
				// selects row 1+offset+1. The top visible row is divide, so the centered row is
				// divide+offset.
				if (lastScrollY - newCheck == 0) {
					final int remainder = lastScrollY % itemHeight;
					final int divide = lastScrollY / itemHeight;
					if (remainder == 0) {
						// 正好对齐
						selectedPosition = divide + offset;
						notifySelection();
					} else {
						if (remainder > itemHeight / 2) {
							post(new Runnable() {
								@Override
								public void run() {
									// 滑到下一个item
									smoothScrollTo(0, lastScrollY
											- remainder + itemHeight);
									selectedPosition = divide + offset + 1;
									notifySelection();
								}
							});
						} else {
							post(new Runnable() {
								@Override
								public void run() {
									smoothScrollTo(0, lastScrollY - remainder);
									selectedPosition = divide + offset;
									notifySelection();
								}
							});
						}
					}
				} else {
					// Still moving, so store the new position and check again after checkDelay ms.
					lastScrollY = getScrollY();
					postDelayed(scrollChecker, checkDelay);
				}
			}
		};
	}

	/**
	 * Starts the settle-and-snap polling; called from ACTION_UP when the touch was a drag.
	 */
	public void scheduleSnap() {
		lastScrollY = getScrollY();
		postDelayed(scrollChecker, checkDelay);
	}

	private void buildLyricViews() {
		visibleCount = offset * 2 + 1; // 可见歌词句数
		// Starts at lineTexts.size(), so only lines added since the last call are processed. A
		// line with words that isn't the last gets its words joined into text, and the first such
		// line becomes firstLyricIndex; other lines get empty text.
		for (int i = lineTexts.size(); i < lines.size(); i++) {
			LyricsRenderer.Line line = lines.get(i);
			String lineText = "";
			if (line.words != null && i != lines.size() - 1) {
				if (!started) {
					firstLyricIndex = i;
					started = true;
				}
				for (LyricsRenderer.Word word : line.words) {
					lineText += word.text;
				}
			} else if (started && lastLyricIndex == 0) // 最后一句歌词
			{
				lastLyricIndex = i - 1;
			} else if (i == lines.size() - 1) {
				lastLyricIndex = i;
			}

			// Every line adds exactly one entry, so indices in lines, lineTexts and the container
			// children stay aligned, which setTime and notifySelection rely on.
			lineTexts.add(lineText);
		}
		currentIndex = firstLyricIndex; // 当前歌词的Index
		for (int i = lyricsContainer.getChildCount(); i < lineTexts.size(); i++) {
			lyricsContainer.addView(createLyricView(lineTexts.get(i)));
		}

	}

	private LyricsTextView createLyricView(String lyricText) {
		LyricsTextView lyricsTextView = new LyricsTextView(context);
		lyricsTextView.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lyricsTextView.setLrc(lyricText);

		// 设置每句的 文字居中
		lyricsTextView.setGravity(Gravity.CENTER);
		lyricsTextView.setPadding(dpToPx(7), dpToPx(7), dpToPx(7), dpToPx(7));

		// Only the first row view is measured, and its height is used for every row. The cast
		// below requires this view's parent to use LinearLayout.LayoutParams; any other type
		// throws ClassCastException.
		if (0 == itemHeight) {
			// View.measure(widthMeasureSpec, heightMeasureSpec)
			// UNSPECIFIED: 父 View 没有对子 View 进行任何限制
			itemHeight = measureHeight(lyricsTextView);
			lyricsContainer.setLayoutParams(new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight
							* visibleCount));

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
			setLayoutParams(new LinearLayout.LayoutParams(params.width,
					itemHeight * visibleCount));

		}

		return lyricsTextView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// 1 when scrollY increases, otherwise 0, including when it is unchanged.
		if (t > oldt) {
			scrollDirection = 1;// down

		} else {
			scrollDirection = 0;// up

		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Log.d(TAG, "w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: "
				+ oldh);
		viewWidth = w;
		if (lines != null && !lines.isEmpty()) {
		}

	}

	private void notifySelection() {
		if (null != lyricsListener) {
			// The text is empty for rows built from lines without words.
			lyricsListener.onSelected(selectedPosition,
					lineTexts.get(selectedPosition));
		}
	}

	public void setSeletion(final int position) {
		// Row offset+position sits in the center when scrollY is position*itemHeight. Because the
		// scroll is posted only on a change, repeated setTime calls within the same line don't
		// scroll again.
		if (selectedPosition != offset + position) {
			selectedPosition = offset + position;
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(0, position * itemHeight);
				}
			});
		}
	}

	public String getSeletedItem() {
		return lineTexts.get(selectedPosition);
	}

	public int getSeletedIndex() {
		// Inverse of setSeletion: returns the position that was passed in.
		return selectedPosition - offset;
	}

	@Override
	public void fling(int velocityY) {
		// Divides fling velocity by three, so 3000 px/s travels like 1000 px/s.
		super.fling(velocityY / 3);
	}

	// 滑动偏移坐标
	private float downX = 0f;
	private float downY = 0f;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:

			// Counts as a tap if both axes moved less than 6 raw pixels.
			if (Math.abs(downX - ev.getRawX()) < 6f
					&& Math.abs(downY - ev.getRawY()) < 6f) {// 点击了歌词

				if (lyricsListener != null) {
					lyricsListener.onTouchUp();
				}

			} else {// 滑动了歌词
				scheduleSnap();
			}
			break;
		default:
			break;
		}
		// Passes every event on to ScrollView so that dragging and flinging still work.
		return super.onTouchEvent(ev);
	}

	public LyricsListener getLyrisView() {
		return lyricsListener;
	}

	public void setOnLyricsListener(LyricsListener lyricsListener) {
		this.lyricsListener = lyricsListener;
	}

	private int dpToPx(float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 + 0.5 = 11px.
		int px = (int) (dp * density + 0.5f);
		return px;
	}

	private int measureHeight(View view) {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// MeasureSpec packs the mode into the top two bits, so the size is shifted right by two to
		// fit. The unconstrained width measures the text as a single line.
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredHeight();
	}

	public void setTime(long playProgress) {	
		// 歌词还未结束
		if (currentIndex < lines.size() - 1) {
			LyricsRenderer.Line line = lines.get(currentIndex);
			LyricsTextView lyricsTextView = (LyricsTextView) lyricsContainer
					.getChildAt(currentIndex);
			// 播放进度已经超过当前索引之后一句歌词
			if (lines.size() > currentIndex + 1
					&& lines.get(currentIndex + 1).startTime < playProgress) {
				// Moves forward at most one line per call and clears the highlight on the row
				// being left.
				currentIndex++;
				line = lines.get(currentIndex);
				lyricsTextView.setPercent(0);
			}
			List<LyricsRenderer.Word> words = line == null ? null : line.words;
			lyricsTextView = (LyricsTextView) lyricsContainer
					.getChildAt(currentIndex);
			if (words != null) {
				if (line.startTime <= playProgress
						&& line.endTime >= playProgress) {

					lyricActive = true;
					// Passing currentIndex-offset makes selectedPosition equal currentIndex, which
					// centers the playing row.
					setSeletion(currentIndex - offset);

					float delta = (float) (playProgress - line.startTime);
					float percent = 0;
					float preWordTotalTime = 0;

					float singleTime = 1f / line.words.size();

					// Each word counts for 1/n of the line, words already sung count fully, and
					// the word being sung counts in part. Example: 4 words of 500ms each and delta
					// 1250 give 0.25 + 0.25 + 0.25*(1-250/500) = 0.625. Word durations are treated
					// as back to back from line.startTime.
					for (int i = 0; i < words.size(); ++i) {
						preWordTotalTime += words.get(i).duration;
						if (delta >= preWordTotalTime) {
							percent += singleTime;
							continue;
						}
						percent += singleTime
								* (1 - ((preWordTotalTime - delta) / words
										.get(i).duration));
						break;
					}
					lyricsTextView.setPercent(percent);
				}
			}
		}
	}

}
