// Stands in for chrisbanes' PhotoView (com.github.chrisbanes:PhotoView), which Maven Central does not serve.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that reports taps with their position; it shows the image fitted, without zoom. */
public class PhotoView extends AppCompatImageView {
    private OnViewTapListener viewTapListener;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setOnTouchListener((v, event) -> {
            lastX = event.getX();
            lastY = event.getY();
            return false;
        });
        // A caller's setOnClickListener replaces this listener, so onViewTap stops; PhotoView
        // itself keeps calling both listeners.
        setOnClickListener(v -> {
            if (viewTapListener != null) viewTapListener.onViewTap(v, lastX, lastY);
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }
}
