/*
 * Shows CardItemView children as a deck in which only the top card can be dragged, or swiped away
 * with the left and right buttons; lower cards sit lower and smaller. A released or button-swiped
 * card is animated off by DragHelper and queued in pendingViews. Once the animation settles,
 * computeScroll, or the next touch down, calls advanceCards. advanceCards returns the card to the
 * bottom of the deck, rebinds it further along the data and advances currentIndex. A
 * CardSwitchListener hears slides, index changes and clicks on the top card's image.
 */
package com.belnonia.changka.ui.view.CardSlidePanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.OuYuListModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "NewApi", "ClickableViewAccessibility"})
public class CardSlidePanel extends ViewGroup {

    /**
     * How drag with handler by {@link DragHelper}, we save all view as list
     */
    private List<CardItemView> cardViews = new ArrayList<CardItemView>();

    /**
     * Views released by a drag or swipe, waiting to be moved back under the stack
     */
    private List<View> pendingViews = new ArrayList<View>();

    /**
     * default slide left position
     */
    private int initialLeft = 0;

    /**
     * default slide top position
     */
    private int initialTop = 0;

    /**
     * card slide max right
     */
    private int slideWidth = 0;

    // Measured panel height; it bounds finalTop on release and is added to initialTop for button
    // swipes.
    private int slideHeight = 0;

    // Measured width of the top card; a left swipe targets -cardWidth so the card ends fully past
    // the left edge.
    private int cardWidth = 0;

    // Pixels between the top card's bottom and the button bar; styleable attribute index 0
    // overrides it.
    private int gap = 40;

    /**
     * Vertical offset between stacked cards
     */
    private int stackOffset = 40;

    private final DragHelper dragHelper;
    // Guards the queue and deck reordering in advanceCards and swipeTopCard.
    private Object lock = new Object();
    /**
     * Index of the top card in the data list
     */
    private int currentIndex = 0;
    // Set on a button click and cleared when an animation settles; while it is true, canCapture
    // refuses drags.
    private boolean busy = false;
    private View leftButton, rightButton;
    private OnClickListener clickListener;
    private GestureDetectorCompat gestureDetector;
    private View bottomLayout;
    private List<OuYuListModel.OuYuListObj> dataList;
    private CardSwitchListener switchListener;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     * <p/>
     * Init the position and some other info related with window
     */
    public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both dimensions fall back to the field defaults of 40px when the attributes are absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.card);
        gap = (int) ta.getDimension(0, gap);
        stackOffset = (int) ta.getDimension(1, stackOffset);

        dragHelper = DragHelper.create(this, 10f, new StackDragCallback());
        dragHelper.setEdgeMode(1);
        ta.recycle();

        // An image click reports onCardClicked only when the image's scale is above 0.92: the
        // resting top card has 1, the second card 0.92. Other views are the bottom buttons: left
        // gives direction 0, right gives 1, and anything else gives -1, for which swipeTopCard
        // neither slides nor notifies.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageView) {
                    if (switchListener != null && v.getScaleX() > 0.92f) {
                        switchListener.onCardClicked(v, currentIndex);
                    }
                } else {
                    busy = true;
                    int direction = -1;
                    if (v == leftButton) {
                        direction = 0;
                    } else if (v == rightButton) {
                        direction = 1;
                    }
                    swipeTopCard(direction);
                }
            }
        };

        gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());
    }

    /**
     * Extract measure size
     */
    public static int resolveMeasuredSize(int defaultSize, int measureSpec, int childState) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                // Parent says we can be as big as we want, so just use default size. Nothing to do here.
                break;
            case MeasureSpec.AT_MOST:
                if (specSize < defaultSize) {
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = defaultSize;
                }
                break;
            case MeasureSpec.EXACTLY:
                // Use the entire area specified
                result = specSize;
                break;
        }
        return result | (childState & MEASURED_STATE_MASK);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardViews.clear();
        // Walking backwards makes the last XML child cardViews[0], the top card. The
        // card_bottom_layout child is the button bar, every other child is cast to CardItemView,
        // and each card is tagged with its 1-based child position.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            if (view.getId() == R.id.card_bottom_layout) {
                bottomLayout = view;
                initButtons();
                continue;
            }
            CardItemView cardView = (CardItemView) view;
            cardView.setTag(i + 1);
            cardView.cardImage.setOnClickListener(clickListener);
            cardViews.add(cardView);
        }
    }

    /**
     * Initialize left right Button
     */
    private void initButtons() {
        leftButton = bottomLayout.findViewById(R.id.card_left_btn);
        rightButton = bottomLayout.findViewById(R.id.card_right_btn);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    // Takes the oldest pending card. If that card is already back at initialLeft, it is only
    // dropped from the queue. Otherwise it snaps to the third stack slot (two offsets down, scale
    // 0.84), is moved to the end of the deck and triggers onCardChanged.
    private void advanceCards() {
        synchronized (lock) {
            if (pendingViews.size() == 0) return;
            CardItemView firstView = (CardItemView) pendingViews.get(0);
            if (firstView.getLeft() == initialLeft) {
                // View has already been slide to left position, no need to advance
                pendingViews.remove(0);
                return;
            }
            firstView.offsetLeftAndRight(initialLeft - firstView.getLeft());
            firstView.offsetTopAndBottom(initialTop - firstView.getTop() + 2 * stackOffset);
            firstView.setScaleX(0.84000003f);
            firstView.setScaleY(0.84000003f);
            // Stops at i = 1 so the recycled card, still at index 0, isn't raised; raising from
            // the end upward leaves cardViews[1] frontmost.
            for (int i = cardViews.size() - 1; i > 0; i--) {
                View v = cardViews.get(i);
                v.bringToFront();
            }
            // The position for card that will be updated
            int pos = currentIndex + 4;
            if (pos < dataList.size()) {
                firstView.bind(dataList.get(pos));
            } else {
                firstView.setVisibility(INVISIBLE);
            }
            cardViews.remove(firstView);
            cardViews.add(firstView); // Move first to last
            pendingViews.remove(0);
            // update current
            if (currentIndex + 1 < dataList.size()) {
                currentIndex++;
            }
            if (switchListener != null) switchListener.onCardChanged(currentIndex);
        }
    }

    private void updateStackProgress(View view) {
        // Manhattan distance from the rest position. The card directly below finishes rising at
        // 400px; the one below that starts after 80px and finishes at 480px. Example: 200px gives
        // 0.5 for level 1 and 0.3 for level 2.
        int dragProgress = Math.abs(view.getLeft() - initialLeft) + Math.abs(view.getTop() - initialTop);
        float sigmoid = dragProgress / 400f;
        float offsetPercent = sigmoid - 0.2f;
        offsetPercent = offsetPercent < 0 ? 0 : (offsetPercent > 1 ? 1f : offsetPercent);
        applyStackOffset(view, sigmoid > 1 ? 1f : sigmoid, 1);
        applyStackOffset(view, offsetPercent, 2);
    }

    /**
     * Moves and scales the card {@code level} positions below the dragged one towards the next position up.
     */
    private void applyStackOffset(View view, float percentage, int level) {
        // Interpolates from slot level to slot level - 1. Example: stackOffset 40, level 2 and
        // percentage 0.5 give an offset of 60 between 80 and 40, and a scale of 0.88 between 0.84
        // and 0.92. The index pos + level must exist; onPositionChanged checks pos + 2 first.
        int pos = cardViews.indexOf(view);

        int currentStackOffset = level * stackOffset;
        float currentScale = 1 - level * 0.08f;
        int nextStackOffset = (level - 1) * stackOffset;
        float nextScale = 1 - (level - 1) * 0.08f;
        int offsetForward = (int) ((nextStackOffset - currentStackOffset) * percentage + currentStackOffset);
        float scale = currentScale + (nextScale - currentScale) * percentage;
        View nextView = cardViews.get(pos + level);
        // offsetTopAndBottom is relative, so subtracting the current top turns it into an absolute
        // top of initialTop + offsetForward.
        nextView.offsetTopAndBottom(offsetForward - nextView.getTop() + initialTop);
        nextView.setScaleX(scale);
        nextView.setScaleY(scale);
    }

    /**
     * Slide the view to target position
     *
     * @param releasedChild The view that on dragging
     * @param xvel          x velocity of this drag
     * @param yvel          y velocity of this drag
     */
    private void settleCard(View releasedChild, float xvel, float yvel) {
        // A release counts as a right throw when xvel > 900 or the card moved more than 300px
        // right, and as a left throw for the mirror case; otherwise the card returns to rest. A
        // throw's finalTop follows the drag's slope out to the exit position.
        int finalLeft = initialLeft;
        int finalTop = initialTop;
        int direction = -1;
        int xOffset = (releasedChild.getLeft() - initialLeft);
        int yOffset = (releasedChild.getTop() - initialTop);

        // Keeps the slope divisions below from dividing by zero when a fast throw starts with no
        // horizontal offset.
        if (xOffset == 0) xOffset = 1;

        if (xvel > 900 || xOffset > 300) {
            direction = 1;
            finalLeft = slideWidth;
            // Example: moved 400 right and 100 down, with cardWidth 800 and initialLeft 0, gives
            // top 100 × 800 / 400 = 200.
            finalTop = yOffset * (cardWidth + initialLeft) / xOffset + initialTop;

        } else if (xvel < -900 || xOffset < -300) {

            direction = 0;
            finalLeft = -cardWidth;
            finalTop = yOffset * (cardWidth + initialLeft) / -xOffset + yOffset + initialTop;
        }

        // Keeps the landing top between -slideHeight/2 and slideHeight.
        if (finalTop > slideHeight) {
            finalTop = slideHeight;
        } else if (finalTop < -slideHeight / 2) {
            finalTop = -slideHeight / 2;
        }

        if (finalLeft != initialLeft) {
            // Release to next view, after animation completed, the released view will move to last position
            pendingViews.add(releasedChild);
        }
        // When slideViewTo reports motion, a frame is requested so computeScroll keeps stepping
        // the animation.
        if (dragHelper.slideViewTo(releasedChild, finalLeft, finalTop)) {
            ViewCompat.postInvalidateOnAnimation(CardSlidePanel.this);
        }
        if (direction >= 0 && switchListener != null) {
            switchListener.onCardSliding(currentIndex, direction);
        }
    }

    /**
     * Slide the top view to some direction
     *
     * @param direction 0 for left, 1 for right
     */
    private void swipeTopCard(int direction) {
        // Does nothing when the top card is hidden (past the data end) or already queued, so
        // repeated clicks can't queue it twice.
        synchronized (lock) {
            CardItemView topCard = cardViews.get(0);
            if (topCard.getVisibility() != VISIBLE) return;
            if (pendingViews.contains(topCard)) {
                // The top is already released, no need to perform swipe
                return;
            }
            int finalLeft = 0;
            if (direction == 0) {
                // Sliding to left, or sliding out
                finalLeft = -cardWidth;
            } else if (direction == 1) {
                finalLeft = slideWidth;
            }
            if (finalLeft != 0) {
                pendingViews.add(topCard);
                // A button swipe also drops the card by a full panel height while it leaves
                // sideways.
                if (dragHelper.slideViewTo(topCard, finalLeft, initialTop + slideHeight)) {
                    ViewCompat.postInvalidateOnAnimation(CardSlidePanel.this);
                }
            }
            if (direction >= 0 && switchListener != null) {
                switchListener.onCardSliding(currentIndex, direction);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Steps the settle animation each frame; once it stops and the drag state is idle (0), the
        // queued card is recycled and drags are allowed again.
        if (dragHelper.continueAnimation(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            synchronized (this) {
                if (dragHelper.getDragState() == 0) {
                    advanceCards();
                    busy = false;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both detectors see every event; the panel takes the gesture only when the drag helper
        // asks for it and a scroll step exceeds 5px. On ACTION_DOWN, a card still pending is
        // recycled first so the new touch meets a settled deck, and the down is also handed to the
        // drag helper.
        final boolean shouldIntercept = dragHelper.checkInterceptEvent(ev);
        boolean isScroll = gestureDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            advanceCards();
            dragHelper.handleTouchEvent(ev);
        }
        return shouldIntercept && isScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Exceptions from the drag helper are printed and swallowed; returning true keeps the rest
        // of the gesture coming to this view.
        try {
            dragHelper.handleTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full spec sizes; slideWidth then serves as the right-swipe target, past the
        // panel's right edge.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        w = resolveMeasuredSize(w, widthMeasureSpec, 0);
        h = resolveMeasuredSize(h, heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
        slideWidth = getMeasuredWidth();
        slideHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each card is laid out full width at the top, then lowered j offsets and scaled 1 -
        // 0.08j; cards past index 2 share slot 2. Example with stackOffset 40: tops 0, 40, 80, 80
        // and scales 1, 0.92, 0.84, 0.84.
        final int childCount = cardViews.size();
        for (int j = 0; j < childCount; j++) {
            View child = cardViews.get(j);
            child.layout(0, 0, r - l, child.getMeasuredHeight());
            int stackOffset = j * this.stackOffset;
            float scale = 1 - 0.08f * j;
            if (j > 2) {
                stackOffset = 2 * this.stackOffset;
                scale = 0.84000003f;
            }
            child.offsetTopAndBottom(stackOffset);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        if (bottomLayout != null) {
            int topViewHeight = cardViews.get(0).getMeasuredHeight();
            int buttonTop = topViewHeight + gap;
            bottomLayout.layout(0, buttonTop, r - l, buttonTop + bottomLayout.getMeasuredHeight());
        }
        // The top card's rest position, against which drag distance and release targets are
        // measured; at least one card must exist.
        initialLeft = cardViews.get(0).getLeft();
        initialTop = cardViews.get(0).getTop();

        cardWidth = cardViews.get(0).getMeasuredWidth();
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.switchListener = listener;
    }

    // Reports a scroll only when one step moves more than 5px in x and y combined.
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return (Math.abs(distanceY) + Math.abs(distanceX)) > 5;
        }
    }

    /**
     * Drag callback that lets only the visible top card be dragged
     */
    private class StackDragCallback extends DragHelper.DragCallback {

        /**
         * Refuses the button bar, an empty or absent data list, a hidden card, a card scaled at or
         * below 0.92, and any drag while busy. It accepts index 0 and a view not in cardViews
         * (-1).
         */
        @Override
        public boolean canCapture(View pointerView, int pointerId) {
            if (pointerView == bottomLayout) return false;
            if (dataList == null || dataList.size() == 0) return false;
            if (pointerView.getVisibility() != VISIBLE || pointerView.getScaleX() <= 0.92f) return false;
            if (busy) return false;
            return cardViews.indexOf(pointerView) <= 0;
        }

        /**
         * No clamping, so the card follows the pointer freely in both axes.
         */
        @Override
        public int clampHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getHorizontalRange(View child) {
            return 256;
        }

        @Override
        public void onReleased(View releasedChild, float xvel, float yvel) {
            settleCard(releasedChild, xvel, yvel);
        }

        /**
         * pos is the index of the second card below; updateStackProgress moves levels 1 and 2, so
         * it is skipped when that card doesn't exist.
         */
        @Override
        public void onPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int pos = CardSlidePanel.this.cardViews.indexOf(changedView) + 2;

            if (pos >= CardSlidePanel.this.cardViews.size()) return;

            updateStackProgress(changedView);
        }
    }

    // onCardSliding fires at release or button press with direction 0 for left and 1 for right;
    // onCardChanged fires after recycling; onCardClicked receives the current top index.
    public interface CardSwitchListener {
        void onCardSliding(int current, int direction);

        void onCardChanged(int current);

        void onCardClicked(View view, int position);
    }
}
