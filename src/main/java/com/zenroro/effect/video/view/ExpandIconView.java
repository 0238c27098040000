/*
 * Draws a three-point stroke whose middle point moves from above the ends to below them as
 * fraction goes from 0 to 1. setFraction sets the value at once or animates toward it, and each
 * new value invalidates the view. onDraw rebuilds the path from the padded size, so the icon
 * scales with its view.
 */
package com.zenroro.effect.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chevron that morphs with a fraction: 0 points up (the panel can be opened), 1 points down
 * (it can be closed), and 0.5 is a flat line in between.
 */
public class ExpandIconView extends View {
    /**
     * The duration is in milliseconds.
     */
    public static final long ANIMATION_DURATION = 150;

    public float fraction;
    public ValueAnimator animator;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setFraction(float fraction, boolean animate) {
        // The value is clamped, so 1.4 becomes 1 and -0.2 becomes 0.
        fraction = Math.max(0f, Math.min(1f, fraction));
        // A running animation is cancelled first, so two animators never write fraction at once.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            this.fraction = fraction;
            invalidate();
            return;
        }
        // The animation starts from the current value, even one left partway by a cancelled
        // animation.
        animator = ValueAnimator.ofFloat(this.fraction, fraction);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ExpandIconView.this.fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The stroke is an eighth of the shorter side and at least 1 pixel, so a 48x48 area gives
        // 6.
        float stroke = Math.max(1f, Math.min(width, height) / 8f);
        paint.setStrokeWidth(stroke);
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // Insetting by the stroke keeps the round caps inside the padded area.
        float halfWidth = width / 2f - stroke;
        // The tip sits above the ends at 0 and below them at 1.
        float tipOffset = (Math.min(halfWidth, height / 2f - stroke) / 2f) * (1f - 2f * fraction);
        // The path object is reused across draws, so it must be cleared first.
        path.reset();
        path.moveTo(centerX - halfWidth, centerY + tipOffset);
        path.lineTo(centerX, centerY - tipOffset);
        path.lineTo(centerX + halfWidth, centerY + tipOffset);
        canvas.drawPath(path, paint);
    }
}
