/*
 * Builds the clip path again on every onDraw from the view's current width and height, so the
 * shape follows any resize. The radius and the circle flag are read once, in the constructor.
 */
package com.belvitro.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belvitro.base.R;

/**
 * ImageView clipped to rounded corners. In XML, riv_radius sets the corner radius (6dp when
 * absent) and riv_circle="true" clips to a circle instead.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;
    private boolean circle;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 6dp default is set before the attributes are read so that getDimension falls back to
        // it; at a density of 3 it is 18px.
        radius = 6 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            radius = a.getDimension(R.styleable.RoundImageView_riv_radius, radius);
            circle = a.getBoolean(R.styleable.RoundImageView_riv_circle, false);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (circle) {
            // The circle fits the shorter side: a 200x100 view gets radius 50 centred at (100,
            // 50), so both ends of the longer side are cut off.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        // Saving and restoring keeps the clip to the image's own drawing and off anything drawn on
        // this canvas afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
