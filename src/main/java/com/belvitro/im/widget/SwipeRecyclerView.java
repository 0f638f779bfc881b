package com.belvitro.im.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list whose rows can be swiped left to reveal actions. A row is made wider than the
 * list, and the part past the list's right edge holds the actions: swiping scrolls the row's
 * content, and on release the row snaps open when swiped past half of that part, otherwise shut.
 * One row is open at a time; touching another row shuts it.
 */
public class SwipeRecyclerView extends RecyclerView {

    private int touchSlop;
    //正在滑动的行
    private View touchView;
    //已打开的行
    private View openView;
    private int downX, downY, lastX;
    private boolean isSwiping;
    //最近一次行的滑动动画
    private ValueAnimator rowAnimator;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Callers only set the adapter, so the list lays itself out vertically.
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                isSwiping = false;
                touchView = findChildViewUnder(x, y);
                // A touch outside the open row only shuts it.
                if (openView != null && openView != touchView) {
                    closeEx();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipeIfHorizontal(e)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Rows that take no touch themselves leave the whole gesture to this method, so the swipe
        // may also start here.
        if (!isSwiping && e.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipeIfHorizontal(e)) {
            // Ends the list's own handling of this gesture.
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!isSwiping) {
            return super.onTouchEvent(e);
        }
        int x = (int) e.getX();
        int menuWidth = getMenuWidth(touchView);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = touchView.getScrollX() + lastX - x;
                touchView.scrollTo(Math.max(0, Math.min(scrollX, menuWidth)), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSwiping = false;
                if (touchView.getScrollX() > menuWidth / 2) {
                    smoothScrollRow(touchView, menuWidth);
                    openView = touchView;
                } else {
                    smoothScrollRow(touchView, 0);
                    if (openView == touchView) {
                        openView = null;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Starts a swipe when the finger has moved sideways more than up or down, on a row that has
     * an action part.
     */
    private boolean startSwipeIfHorizontal(MotionEvent e) {
        int dx = (int) e.getX() - downX;
        int dy = (int) e.getY() - downY;
        if (touchView != null && getMenuWidth(touchView) > 0
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            isSwiping = true;
            // Keeps an enclosing refresh layout from taking the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return isSwiping;
    }

    /**
     * Shuts the open row at once, so a following data change binds rows that are all shut.
     */
    public void closeEx() {
        if (openView != null) {
            if (rowAnimator != null) {
                rowAnimator.cancel();
            }
            openView.scrollTo(0, 0);
            openView = null;
        }
    }

    /**
     * The width of a row beyond the list's inner width, i.e. its action part.
     */
    private int getMenuWidth(View row) {
        return row.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private void smoothScrollRow(final View row, int toX) {
        ValueAnimator animator = ValueAnimator.ofInt(row.getScrollX(), toX);
        rowAnimator = animator;
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                row.scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }
}
