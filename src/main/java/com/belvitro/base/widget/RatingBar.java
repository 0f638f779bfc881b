package com.belvitro.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars drawn in code. The selection may be fractional, e.g. 3.5 fills half of the fourth
 * star. Touch selects whole stars, and only once a star change listener is set, so bars that just
 * show a score stay read only.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_SELECTED = 0xFFFFB400;
    private static final int COLOR_NORMAL = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float selectedNumber;
    private OnStarChangeListener onStarChangeListener;

    public interface OnStarChangeListener {
        void OnStarChanged(float selectedNumber, int selectedStar);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows the given score, kept within 0 to 5. The listener is not called.
     */
    public void setSelectedNumber(float selectedNumber) {
        this.selectedNumber = Math.max(0, Math.min(STAR_COUNT, selectedNumber));
        invalidate();
    }

    public float getSelectNum() {
        return selectedNumber;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    private int getStarSize() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Stars are a quarter of their size apart.
     */
    private float getStarStep() {
        return getStarSize() * 1.25f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height a star is 16dp.
        int defaultSize = (int) (16 * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int starSize = height - getPaddingTop() - getPaddingBottom();
        int width = (int) (starSize * (STAR_COUNT + (STAR_COUNT - 1) * 0.25f)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getStarSize();
        if (size <= 0) {
            return;
        }
        buildStar(size);
        float step = getStarStep();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * step;
            canvas.save();
            canvas.translate(left, getPaddingTop());
            paint.setColor(COLOR_NORMAL);
            canvas.drawPath(starPath, paint);
            // The filled part of this star, from 0 to 1.
            float fill = Math.max(0, Math.min(1, selectedNumber - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                paint.setColor(COLOR_SELECTED);
                canvas.drawPath(starPath, paint);
            }
            canvas.restore();
        }
    }

    /**
     * A five-pointed star inside a size x size square, points alternating between the outer and
     * the inner radius.
     */
    private void buildStar(int size) {
        starPath.reset();
        float c = size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = c + (float) (r * Math.cos(angle));
            float y = c + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onStarChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // The touched star and all before it are selected, e.g. a touch on the third star
            // gives 3.
            int star = (int) ((event.getX() - getPaddingLeft()) / getStarStep()) + 1;
            star = Math.max(1, Math.min(STAR_COUNT, star));
            if (star != selectedNumber) {
                selectedNumber = star;
                invalidate();
                onStarChangeListener.OnStarChanged(selectedNumber, star);
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }
}
