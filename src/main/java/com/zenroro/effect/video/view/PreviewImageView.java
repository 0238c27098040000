/*
 * Adds no behaviour to AppCompatImageView; its three constructors only pass their arguments
 * through, so it can be created in code or inflated from layout XML like the base view.
 */
package com.zenroro.effect.video.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view that holds the user's photo on the photo-effect screen (a Glide target).
 */
public class PreviewImageView extends AppCompatImageView {

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
