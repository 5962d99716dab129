/*
 * Draws a vertical wheel of text items with the selected one centred, scaling each row's text size
 * and alpha by its distance from the centre along a clipped parabola. Dragging changes
 * scrollOffset, and each time it passes half a row spacing (2.8 × minTextSize) the list rotates by
 * one item, so selectedIndex never moves and the list wraps around. On release, a Timer task posts
 * to a Handler every 10 ms; the handler steps the offset 2 px toward zero and reports the centred
 * item once it settles. Nothing is drawn until onMeasure has set the sizes and the ready flag.
 */
package com.belnonia.changka.ui.view.PickView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnonia.changka.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

	/**
	 * 
	 * item text of the list
	 * 
	 */
	private List<Item> items;

	/**
	 * Called only when a release animation settles; setData and setSelected do not call it.
	 */
	private OnSelectListener listener;

	private Timer timer;
	/**
	 * The running settle animation, or null when none is running.
	 */
	private ScrollTask scrollTask;

	private Paint paint;

	private int viewHeight;
	private int viewWidth;

	/**
	 * Defaults only; onMeasure replaces both text sizes from the view height.
	 */
	private float maxTextSize = 80;
	private float minTextSize = 40;

	private float maxAlpha = 255;
	private float minAlpha = 120;

	private float lastTouchY;
	private int colorGrey = 0x333333;
	/**
	 * Vertical shift in pixels applied to every row, positive meaning downward; a drag keeps it
	 * within half a row spacing.
	 */
	private float scrollOffset = 0;
	/**
	 * setData and setSelected leave this at items.size() / 2, so about half the items lie above
	 * the centre row and half below.
	 */
	private int selectedIndex;
	/**
	 * if view drawing is ready. if false, onDraw draws nothing
	 */
	private boolean ready = false;

	public PickerView(Context context) {
		super(context);
		initView();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	private void notifySelected() {
		if (listener != null) {
			// Does nothing when there is no listener or when the index is past the end of the
			// list.
			if (items != null && items.size() > selectedIndex) {
				Item item = items.get(selectedIndex);
				listener.onSelect(item);
			}
		}
	}

	/**
	 * Copies the items into the internal list, so the caller's list object is not kept; an empty
	 * list gives index 0, and drawItems then draws nothing.
	 */
	public void setData(List<Item> items) {
		this.items.clear();
		this.items.addAll(items);
		// remember the initial index
		selectedIndex = items.size() / 2;

		invalidate();
	}

	/**
	 * Rotates the list until the chosen item sits at size / 2. With 5 items and selected = 0,
	 * distance is 2, so the last item moves to the front twice and the index goes 0 → 2, still on
	 * the same item. Expects an index within the list and does not notify the listener.
	 */
	public void setSelected(int selected) {
		selectedIndex = selected;
		int distance = items.size() / 2 - selectedIndex;
		if (distance < 0) {
			for (int i = 0; i < -distance; i++) {
				moveFirstToEnd();
				selectedIndex--;
			}
		} else if (distance > 0) {
			for (int i = 0; i < distance; i++) {
				moveLastToStart();
				selectedIndex++;
			}
		}
		invalidate();
	}

	/**
	 * TextUtils.equals accepts nulls; the first matching text wins, and if nothing matches the
	 * selection is left unchanged.
	 */
	public void setSelected(String selected) {
		for (int i = 0; i < items.size(); i++) {
			if (TextUtils.equals(items.get(i).text, selected)) {
				setSelected(i);
				break;
			}
		}
	}

	/**
	 * Rotates the list by one, keeping the position and text but placing a new Item at the other
	 * end.
	 */
	private void moveFirstToEnd() {
		int position = items.get(0).position;
		String text = items.get(0).text;
		items.remove(0);
		Item item = new Item(position, text);
		items.add(item);
	}

	private void moveLastToStart() {
		int position = items.get(items.size() - 1).position;
		String text = items.get(items.size() - 1).text;
		items.remove(items.size() - 1);
		Item item = new Item(position, text);
		items.add(0, item);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();

		// caculate the TextSize
		maxTextSize = viewHeight / 4f;
		minTextSize = maxTextSize / 2f;

		ready = true;
		invalidate();
	}

	private void initView() {
		timer = new Timer();
		items = new ArrayList<>();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(getResources().getColor(R.color.text_yellow));
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (ready) {
			drawItems(canvas);
		}

	}

	/**
	 * draw the text while to panel.
	 *
	 * @param canvas the canvas the texts will appear on.
	 */
	private void drawItems(Canvas canvas) {
		if (items == null || items.size() == 0) {
			return;
		}
		// caculate the text size as transition
		float scale = parabola(viewHeight / 4.0f, scrollOffset);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
		// draw item in selected position
		float x = (float) (viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + scrollOffset);
		FontMetricsInt fmi = paint.getFontMetricsInt();
		// fmi.top is negative, so subtracting the mean of top and bottom centres the glyph box
		// vertically on y.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(items.get(selectedIndex).text, x, baseline, paint);

		// draw items above the selected position
		for (int i = 1; (selectedIndex - i) >= 0; i++) {
			drawItem(canvas, i, -1);
		}
		// draw items below the selected position
		for (int i = 1; (selectedIndex + i) < items.size(); i++) {
			drawItem(canvas, i, 1);
		}
	}

	/**
	 * draw items in different positions.
	 *
	 * @param canvas      the canvas the texts will appear on.
	 * @param rowNumber   distance in rows from the selected item
	 * @param orientation -1 above the selected item, 1 below it.
	 */
	private void drawItem(Canvas canvas, int rowNumber, int orientation) {
		// Distance from the centre is the row spacing times rowNumber, adjusted by scrollOffset
		// according to orientation, so that in y every row moves by the same scrollOffset as the
		// centre row.
		float offset = 2.8f * minTextSize * rowNumber + orientation * scrollOffset;
		float scale = parabola(viewHeight / 4.0f, offset);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

		float y = (float) (viewHeight / 2.0 + offset * orientation);
		FontMetricsInt fmi = paint.getFontMetricsInt();

		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(items.get(selectedIndex + rowNumber * orientation).text, (float) (viewWidth / 2.0), baseline, paint);
	}

	/**
	 * <p>
	 * Evaluates a parabola used to change text scale and alpha
	 * </p>
	 *
	 * @param zero   is one of the intersection point to X-axis which has a range from (-zero, zero)
	 * @param mosaic is the x value to evaluate at
	 * @return float which has a range in [0,1]
	 */
	private float parabola(float zero, float mosaic) {
		// Computes 1 − (mosaic / zero)², which is negative beyond ±zero; that part is clamped to
		// 0.
		float mosaicT = (float) (1.0 - Math.pow(mosaic / zero, 2.0));
		return (mosaicT < 0) ? 0.0F : mosaicT;
	}

	/**
	 * Runs on the Timer's thread, so it only posts a message; the offset and redraw are changed in
	 * scrollHandler.
	 */
	class ScrollTask extends TimerTask {

		Handler handler;

		public ScrollTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage());
		}

	}

	/**
	 * Each message moves the offset 2 px toward 0. An offset of 7 goes 5, 3, 1 and then snaps to 0
	 * and notifies. The scrollTask null check means a message left over after cancellation cannot
	 * notify a second time.
	 */
	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// reDraw
			if (Math.abs(scrollOffset) < 2) {
				scrollOffset = 0;
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
					notifySelected();
				}
			} else {
				// move 2 px toward zero every time
				scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
			}
			invalidate();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onTouchUp(ev);
				break;
			default:
				break;
		}
		// Consuming every event keeps the following MOVE and UP events coming to this view.
		return true;
	}

	private void onTouchDown(MotionEvent ev) {
		// A new touch stops any running settle, and the finger continues from the current offset.
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		lastTouchY = ev.getY();
	}

	private void onTouchMove(MotionEvent ev) {
		//move drawings
		scrollOffset += (ev.getY() - lastTouchY);
		// With minTextSize 50 the spacing is 140 and the threshold 70. An offset of 75 moves the
		// last item to the front, making the row above the new centre, and leaves −65. Only one
		// rotation happens per event.
		if (scrollOffset > minTextSize * 2.8f / 2) {
			moveLastToStart();
			scrollOffset -= minTextSize * 2.8f;
		} else if (scrollOffset < -2.8f * minTextSize / 2) {
			moveFirstToEnd();
			scrollOffset += minTextSize * 2.8f;
		}
		lastTouchY = ev.getY();
		invalidate();
	}

	private void onTouchUp(MotionEvent ev) {
		// Releasing at rest snaps to 0 without an animation and without notifying the listener.
		if (Math.abs(scrollOffset) < 0.0001) {
			scrollOffset = 0;
		} else {
			if (scrollTask != null) {
				scrollTask.cancel();
				scrollTask = null;
			}
			// Any earlier task is cancelled first, so only one settle animation runs; it starts at
			// once and repeats every 10 ms.
			scrollTask = new ScrollTask(scrollHandler);
			timer.schedule(scrollTask, 0, 10);
		}
	}

	public interface OnSelectListener {
		void onSelect(Item item);
	}

	public static class Item {
		/**
		 * PickerView only carries position along when rotating the list and never reads it
		 * otherwise.
		 */
		public int position = -1;
		public String text = "";

		public Item(int position, String text) {
			this.position = position;
			this.text = text;
		}
	}
}
