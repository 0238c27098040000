/*
 * Defines each transition as an enum constant that overrides drawFrame with its own drawing. Every
 * constant starts from a fresh paint with bitmap filtering and anti-aliasing, and draws both
 * images over the full canvas or moving rectangles derived from its size and t. The display title,
 * thumbnail and default music hang off the same constant, so one value picked by name also chooses
 * the visuals and sound. The frame service calls drawFrame thirty times per step on a reused
 * canvas that it clears to black first.
 */
package com.zenroro.effect.video.store;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

/**
 * The preview transitions. Each one draws the step from one image to the next: drawFrame paints
 * progress t (0 = only the first image, 1 = only the second) onto a canvas; both images are
 * stretched to the canvas size.
 */
public enum ThemeEntry {

    FADE("Fade") {
        @Override
        public void drawFrame(Canvas canvas, Bitmap from, Bitmap to, float t) {
            Paint paint = newPaint();
            Rect full = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(from, null, full, paint);
            // The alpha is set after the first image is drawn, so only the second image is
            // translucent. For example, t = 0.5 gives an alpha of 128.
            paint.setAlpha(Math.round(255 * t));
            canvas.drawBitmap(to, null, full, paint);
        }
    },

    SLIDE_LEFT("Slide Left") {
        @Override
        public void drawFrame(Canvas canvas, Bitmap from, Bitmap to, float t) {
            Paint paint = newPaint();
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // For a 480-pixel width, t = 0.25 gives an offset of 120, so the first image spans
            // -120 to 360 and the second spans 360 to 840.
            int offset = Math.round(width * t);
            canvas.drawBitmap(from, null, new Rect(-offset, 0, width - offset, height), paint);
            canvas.drawBitmap(to, null, new Rect(width - offset, 0, 2 * width - offset, height), paint);
        }
    },

    SLIDE_UP("Slide Up") {
        @Override
        public void drawFrame(Canvas canvas, Bitmap from, Bitmap to, float t) {
            Paint paint = newPaint();
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // This follows the same arithmetic as SLIDE_LEFT on the height, so the next image
            // rises from the bottom edge.
            int offset = Math.round(height * t);
            canvas.drawBitmap(from, null, new Rect(0, -offset, width, height - offset), paint);
            canvas.drawBitmap(to, null, new Rect(0, height - offset, width, 2 * height - offset), paint);
        }
    },

    ZOOM("Zoom") {
        @Override
        public void drawFrame(Canvas canvas, Bitmap from, Bitmap to, float t) {
            Paint paint = newPaint();
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            canvas.drawBitmap(from, null, new Rect(0, 0, width, height), paint);
            // The next image grows from the centre while it fades in.
            float halfWidth = width * t / 2f;
            float halfHeight = height * t / 2f;
            paint.setAlpha(Math.round(255 * t));
            canvas.drawBitmap(to, null, new RectF(width / 2f - halfWidth, height / 2f - halfHeight,
                    width / 2f + halfWidth, height / 2f + halfHeight), paint);
        }
    },

    CIRCLE("Circle") {
        @Override
        public void drawFrame(Canvas canvas, Bitmap from, Bitmap to, float t) {
            Paint paint = newPaint();
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Rect full = new Rect(0, 0, width, height);
            canvas.drawBitmap(from, null, full, paint);
            // A circle from the centre reveals the next image; at t = 1 it covers the corners.
            float radius = (float) Math.hypot(width / 2f, height / 2f) * t;
            Path circle = new Path();
            circle.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
            // The clip is saved and restored, so it does not carry into later draws on a canvas
            // that is reused between frames.
            canvas.save();
            canvas.clipPath(circle);
            canvas.drawBitmap(to, null, full, paint);
            canvas.restore();
        }
    };

    /**
     * This is the display name given in each constant's declaration; the code selects themes by
     * name().
     */
    public final String title;

    ThemeEntry(String title) {
        this.title = title;
    }

    /** Draws the transition from one image to the next at progress t (0..1). */
    public abstract void drawFrame(Canvas canvas, Bitmap from, Bitmap to, float t);

    /** The list thumbnail, as a Glide model (a drawable resource id). */
    public Object thumbnail() {
        // All five themes share this thumbnail, since none of them overrides it.
        return R.drawable.vidstatus33;
    }

    /** The theme's default music in res/raw. */
    public int rawResId() {
        // All five themes share this music resource, since none of them overrides it.
        return R.raw.backmusic1;
    }

    /**
     * A new paint is made on every call because FADE and ZOOM change its alpha partway through a
     * frame.
     */
    private static Paint newPaint() {
        return new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
