/*
 * Adds nothing to MPLayerView: both constructors pass straight through, so all drawing and touch
 * handling come from the parent class.
 */
package com.bramerel.app.main.groupphoto.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bramerel.app.main.make.view.MPLayerView;

/**
 * The layer view of the group-photo screen.
 */
public class MPLayerCopyView extends MPLayerView {
    public MPLayerCopyView(Context context) {
        super(context);
    }

    public MPLayerCopyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
