package com.belvitro.base.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Vertical picker wheel. It shows five rows of the adapter's items, the middle one being the
 * selection. Items implementing IPickerViewData show getPickerViewText, others their toString.
 * Dragging scrolls, a fling keeps going and then settles on the nearest row, and tapping a row
 * scrolls it to the middle. The listener hears each new selection once the wheel comes to rest.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_CENTER = 0xFF333333;
    private static final int COLOR_OUTER = 0xFF999999;
    private static final int COLOR_DIVIDER = 0xFFE5E5E5;

    private static final int STATE_IDLE = 0;
    private static final int STATE_FLING = 1;
    private static final int STATE_SETTLE = 2;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private final int itemHeight;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    private int currentItem;
    /**
     * Scroll position in pixels. Item i is in the middle when it equals i * itemHeight.
     */
    private float offsetY;
    private float downY;
    private float lastY;
    private boolean dragging;
    private int state = STATE_IDLE;

    /**
     * Steps the scroller once a frame. Posted to the animation queue rather than computeScroll,
     * so it also runs where nothing draws.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offsetY = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else if (state == STATE_FLING) {
                settleTo(Math.round(offsetY / itemHeight));
            } else if (state == STATE_SETTLE) {
                state = STATE_IDLE;
                commitSelection();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(COLOR_DIVIDER);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        itemHeight = (int) (textPaint.getTextSize() * 2.4f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    /**
     * A new adapter, or null for an empty wheel, starts at its first item without calling the
     * listener.
     */
    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        stopScroll();
        currentItem = 0;
        offsetY = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * A cyclic wheel runs on from the last item to the first. Off by default.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Jumps to the item without scrolling, and calls the listener when the selection changes. An
     * index outside the adapter is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getCount()) {
            return;
        }
        stopScroll();
        offsetY = index * itemHeight;
        invalidate();
        commitSelection();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String getText(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed width the wheel is as wide as its longest text plus 16dp each side.
        float width = 0;
        for (int i = 0; i < getCount(); i++) {
            width = Math.max(width, textPaint.measureText(getText(i)));
        }
        width += 32 * getResources().getDisplayMetrics().density + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        int count = getCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        float position = offsetY / itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = (int) Math.floor(position) - half; i <= (int) Math.ceil(position) + half; i++) {
            int index = i;
            if (cyclic) {
                index = (i % count + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float distance = Math.abs(i - position);
            textPaint.setColor(distance < 0.5f ? COLOR_CENTER : COLOR_OUTER);
            // Rows fade out towards the edges.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / half)));
            float y = centerY + (i - position) * itemHeight;
            canvas.drawText(getText(index), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0 || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                downY = lastY = event.getY();
                dragging = false;
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offsetY = clampOffset(offsetY + lastY - y);
                    invalidate();
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(-velocity);
                    } else {
                        settleTo(Math.round(offsetY / itemHeight));
                    }
                } else {
                    // A tap two rows below the middle moves the selection down by two.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    settleTo(Math.round(offsetY / itemHeight) + rows);
                    performClick();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settleTo(Math.round(offsetY / itemHeight));
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private float clampOffset(float offset) {
        if (cyclic) {
            return offset;
        }
        return Math.max(0, Math.min((getCount() - 1) * itemHeight, offset));
    }

    private void fling(float velocity) {
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (getCount() - 1) * itemHeight;
        state = STATE_FLING;
        scroller.fling(0, Math.round(offsetY), 0, (int) velocity, 0, 0, min, max);
        postOnAnimation(scrollRunnable);
    }

    /**
     * Scrolls so that row index is in the middle, then commits it.
     */
    private void settleTo(int index) {
        if (!cyclic) {
            index = Math.max(0, Math.min(getCount() - 1, index));
        }
        int start = Math.round(offsetY);
        int target = index * itemHeight;
        state = STATE_SETTLE;
        scroller.startScroll(0, start, 0, target - start, 200);
        removeCallbacks(scrollRunnable);
        postOnAnimation(scrollRunnable);
    }

    private void stopScroll() {
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
        state = STATE_IDLE;
    }

    /**
     * Takes the row in the middle as the selection and tells the listener when it changed.
     */
    private void commitSelection() {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int index = Math.round(offsetY / itemHeight);
        if (cyclic) {
            index = (index % count + count) % count;
            offsetY = index * itemHeight;
        }
        if (index != currentItem) {
            currentItem = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index, adapter.getItemObject(index));
            }
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
