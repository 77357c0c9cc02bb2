// Stands in for chrisbanes' PhotoView tap listener (com.github.chrisbanes:PhotoView).
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
