/*
 * Keeps the layers in one list drawn from first to last, with the background layer at index 0 once
 * set. On ACTION_DOWN, onTouchEvent first checks the selected layer's controls, then hit-tests the
 * layers from the top. The mode chosen there decides what ACTION_MOVE does until the gesture ends.
 * Control presses are reported to the listener, which does the actual work, for example by calling
 * removeItem.
 */
package com.bramerel.app.main.make.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.app.core.transform.ObjEnum;

import java.util.ArrayList;
import java.util.List;

import lib.photo.app.ui.edit.layer.LayerItem;
import lib.photo.app.ui.edit.layer.LayerItemGroup;

/**
 * Draws the background and the layers in order. A tap selects the topmost layer under it (or the
 * background), a drag moves the selected layer, two fingers or its right-bottom handle scale it.
 * A selected layer shows a delete control above its top edge and controls at its left-top,
 * right-top and left-bottom corners. Unselected layers draw no frame, so draw() gives the picture.
 */
public class MPLayerView extends View {

    public interface LayerItemListener {
        void onItemDeleteClicked(LayerItem item);

        default void onItemSelected(LayerItem item) {
        }

        void onItemLeftBottomClicked(LayerItem item);

        void onItemLeftTopClicked(LayerItem item);

        void onItemRightTopClicked(LayerItem item);

        void onItemGroupChanged(LayerItemGroup group);

        void onItemRemoved(LayerItem item);

        void onItemMoved();
    }

    /**
     * Touch modes: DRAG moves the layer by each finger step, while SCALE_HANDLE and PINCH scale it
     * relative to the distance captured when the gesture started.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_HANDLE = 2, PINCH = 3;

    private final List<LayerItem> layerItems = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14 dp in pixels, so at density 2 a control is drawn with a 28 px radius.
     */
    private final float controlRadius;
    private LayerItem backgroundLayerItem;
    private LayerItem currentItem;
    private LayerItemListener listener;
    private int touchMode = NONE;
    private boolean moved;
    /**
     * lastX and lastY are the last point that moved the layer. startDistance and startScale are
     * fixed at the start of a gesture, so scaling does not compound over moves.
     */
    private float lastX, lastY, startDistance, startScale;

    public MPLayerView(Context context) {
        this(context, null);
    }

    public MPLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controlRadius = 14 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnItemChangeListener(LayerItemListener listener) {
        this.listener = listener;
    }

    public List<LayerItem> getLayerItems() {
        return layerItems;
    }

    public LayerItem getBackgroundLayerItem() {
        return backgroundLayerItem;
    }

    public LayerItem getCurrentItem() {
        return currentItem;
    }

    /** The background is the first layer; a later bitmap replaces the bitmap of the same layer. */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (backgroundLayerItem == null) {
            backgroundLayerItem = new LayerItem(getContext(), ObjEnum.OBJ_BACKGROUND, "背景");
            // Inserted at index 0, so it is drawn first, under every other layer.
            layerItems.add(0, backgroundLayerItem);
        }
        backgroundLayerItem.setBitmap(bitmap);
        backgroundLayerItem.saveState();
        invalidate();
    }

    public void addItem(LayerItem item) {
        layerItems.add(item);
        invalidate();
    }

    /** The background keeps its place and loses its bitmap; other layers leave the view. */
    public void removeItem(LayerItem item) {
        if (item == backgroundLayerItem) {
            item.setBitmap(null);
            item.saveState();
        } else if (!layerItems.remove(item)) {
            return;
        }
        // Dropping a removed item from the selection keeps onDraw and hitControl from using it.
        if (currentItem == item) currentItem = null;
        item.setSelectState(false);
        if (listener != null) listener.onItemRemoved(item);
        invalidate();
    }

    public void setCurrentItem(LayerItem item) {
        // The old selection is cleared only when it differs, so reselecting the same layer keeps
        // it selected.
        if (currentItem != null && currentItem != item) currentItem.setSelectState(false);
        currentItem = item;
        if (item != null) item.setSelectState(true);
        invalidate();
    }

    public void selectItem(LayerItem item) {
        setCurrentItem(item);
        if (listener != null && item != null) listener.onItemSelected(item);
    }

    public void release() {
        layerItems.clear();
        backgroundLayerItem = null;
        currentItem = null;
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Iterates over a copy, so the list can change during drawing without breaking the loop.
        for (LayerItem item : new ArrayList<>(layerItems)) {
            item.draw(canvas, paint, getWidth(), getHeight());
        }
        LayerItem item = currentItem;
        // Controls are drawn only for a selected layer that is not the background, which is why an
        // unselected picture has none.
        if (item == null || item.isBackground() || !item.isSelected()) return;
        PointF[] points = controls(item);
        int[] colors = {Color.RED, Color.YELLOW, Color.CYAN, Color.GREEN, Color.WHITE};
        for (int i = 0; i < points.length; i++) {
            controlPaint.setColor(colors[i]);
            canvas.drawCircle(points[i].x, points[i].y, controlRadius, controlPaint);
        }
    }

    /** Delete, left-top, right-top, left-bottom, right-bottom (scale). */
    private PointF[] controls(LayerItem item) {
        RectF r = item.getBounds(getWidth(), getHeight());
        // The delete control sits two radii above the middle of the top edge: at a radius of 28 px
        // and a top of 100, its centre is at y 44.
        return new PointF[]{
                new PointF(r.centerX(), r.top - controlRadius * 2), new PointF(r.left, r.top),
                new PointF(r.right, r.top), new PointF(r.left, r.bottom), new PointF(r.right, r.bottom)};
    }

    private int hitControl(LayerItem item, float x, float y) {
        if (item == null || item.isBackground() || !item.isSelected()) return -1;
        PointF[] points = controls(item);
        for (int i = 0; i < points.length; i++) {
            // A touch counts within 1.5 radii of a control's centre, which is 42 px at a radius of
            // 28. When two controls overlap, the first match in controls order wins.
            if (Math.hypot(points[i].x - x, points[i].y - y) <= controlRadius * 1.5) return i;
        }
        return -1;
    }

    private LayerItem hitLayer(float x, float y) {
        // Searched from the end, so the topmost layer wins. The background is skipped in the loop
        // and returned as the fallback, which is null if none was set.
        for (int i = layerItems.size() - 1; i >= 0; i--) {
            LayerItem item = layerItems.get(i);
            if (!item.isBackground() && item.getBounds(getWidth(), getHeight()).contains(x, y)) return item;
        }
        return backgroundLayerItem;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = NONE;
                moved = false;
                lastX = x;
                lastY = y;
                LayerItem item = currentItem;
                // Controls are checked before layers, so a control that hangs outside its layer's
                // bounds still responds.
                int control = hitControl(item, x, y);
                if (control == 4) {
                    touchMode = SCALE_HANDLE;
                    // Example: at scale 1, a finger that starts 100 px from the centre and moves
                    // to 150 px gives scale 1.5 in ACTION_MOVE.
                    startDistance = (float) Math.hypot(x - item.getCenterX(), y - item.getCenterY());
                    startScale = item.getScale();
                } else if (control >= 0 && listener != null) {
                    if (control == 0) listener.onItemDeleteClicked(item);
                    else if (control == 1) listener.onItemLeftTopClicked(item);
                    else if (control == 2) listener.onItemRightTopClicked(item);
                    else listener.onItemLeftBottomClicked(item);
                    invalidate();
                } else if (control < 0) {
                    LayerItem hit = hitLayer(x, y);
                    // A tap on empty space selects the background, which hides the controls; with
                    // no background, the selection does not change.
                    if (hit != null) selectItem(hit);
                    if (hit != null && !hit.isBackground()) touchMode = DRAG;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, and only on a selection that is not the
                // background; a third finger is ignored.
                if (currentItem != null && !currentItem.isBackground() && event.getPointerCount() == 2) {
                    touchMode = PINCH;
                    startDistance = distance(event);
                    startScale = currentItem.getScale();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                LayerItem current = currentItem;
                if (current == null) return true;
                if (touchMode == DRAG) {
                    // Moves by the step since the last handled event, not since the down point.
                    current.moveBy(x - lastX, y - lastY);
                } else if (touchMode == SCALE_HANDLE && startDistance > 0) {
                    current.setScale(startScale * (float) Math.hypot(x - current.getCenterX(), y - current.getCenterY()) / startDistance);
                } else if (touchMode == PINCH && event.getPointerCount() >= 2 && startDistance > 0) {
                    // Pinch compares the first two pointers' distance against the distance taken
                    // when the second finger went down.
                    current.setScale(startScale * distance(event) / startDistance);
                } else {
                    return true;
                }
                moved = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger ends the pinch, and the remaining finger does not resume
                // dragging until a new down.
                if (touchMode == PINCH) touchMode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                // onItemMoved fires once per gesture, and only if a move or scale was applied.
                if (moved && listener != null) listener.onItemMoved();
                moved = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
