/*
 * Holds one picture layer's bitmap, centre and scale, and draws it onto an MPLayerView's canvas.
 * initBitmap places a new bitmap centred and fitted, updateBitmap swaps it while keeping the shown
 * width, and moveBy and setScale adjust it. getBounds turns this state into the rectangle that
 * draw paints into, and a background layer ignores centre and scale. saveState and restoreState
 * swap a single bitmap reference, not a copy.
 */
package lib.photo.app.ui.edit.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bramerel.app.bean.PortraitInfo;
import com.bramerel.app.core.transform.ObjEnum;
import com.bramerel.app.main.make.view.MPLayerView;

import lib.photo.app.ui.edit.TextResult;

/**
 * One layer of a picture: a bitmap placed by its centre and scale on an MPLayerView. The
 * background layer fills the whole view. saveState/restoreState keep and bring back the bitmap.
 */
public class LayerItem {
    private final ObjEnum objType;
    private final String name;
    private Bitmap bitmap;
    private Bitmap savedBitmap;
    private TextResult textInfo;
    private PortraitInfo portraitInfo;
    /**
     * The centre is in view pixels; scale multiplies the bitmap's own size.
     */
    private float centerX;
    private float centerY;
    private float scale = 1f;
    private int layerIndex;
    private boolean selected;

    public LayerItem(Context context, ObjEnum objType, String name) {
        this.objType = objType;
        this.name = name;
    }

    public ObjEnum getObjType() { return objType; }

    public String getName() { return name; }

    public boolean isBackground() { return objType == ObjEnum.OBJ_BACKGROUND; }

    public Bitmap getBitmap() { return bitmap; }

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

    public TextResult getTextInfo() { return textInfo; }

    public void setTextInfo(TextResult textInfo) { this.textInfo = textInfo; }

    public PortraitInfo getPortraitInfo() { return portraitInfo; }

    public void setPortraitInfo(PortraitInfo portraitInfo) { this.portraitInfo = portraitInfo; }

    public void setLayerIndex(int layerIndex) { this.layerIndex = layerIndex; }

    public boolean isSelected() { return selected; }

    public void setSelectState(boolean selected) { this.selected = selected; }

    public float getCenterX() { return centerX; }

    public float getCenterY() { return centerY; }

    public float getScale() { return scale; }

    /**
     * Stores the reference only, so restoring after that bitmap was recycled brings back a
     * recycled bitmap, which draw then skips.
     */
    public void saveState() { savedBitmap = bitmap; }

    public void restoreState() { bitmap = savedBitmap; }

    /** Places the bitmap in the middle of the view, fitted into 60% of its size, and saves it as the state. */
    public void initBitmap(Bitmap bitmap, MPLayerView view) {
        this.bitmap = bitmap;
        centerX = view.getWidth() / 2f;
        centerY = view.getHeight() / 2f;
        scale = 1f;
        if (bitmap != null && view.getWidth() > 0 && view.getHeight() > 0) {
            // Fits within 60% of each side: a 500x500 bitmap on a 1000x800 view gets min(1.2,
            // 0.96) = 0.96 and shows at 480x480, and small bitmaps are scaled up. A view not yet
            // measured keeps scale 1.
            scale = Math.min(view.getWidth() * 0.6f / bitmap.getWidth(), view.getHeight() * 0.6f / bitmap.getHeight());
        }
        saveState();
    }

    /** Replaces the bitmap in place, keeping the centre and the shown width. */
    public void updateBitmap(Bitmap bitmap, MPLayerView view) {
        if (bitmap != null && this.bitmap != null) {
            // Keeps the shown width: scale 0.5 on a 400 px bitmap shows 200 px, so an 800 px
            // replacement gets 0.25, and the height follows the new bitmap's shape. The saved
            // state is not touched.
            scale = scale * this.bitmap.getWidth() / bitmap.getWidth();
        }
        this.bitmap = bitmap;
        view.invalidate();
    }

    public void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    /**
     * The 0.05 floor keeps a pinch from shrinking the layer to nothing or below zero.
     */
    public void setScale(float scale) { this.scale = Math.max(0.05f, scale); }

    /** Where the layer shows on a view of the given size. */
    public RectF getBounds(int viewWidth, int viewHeight) {
        if (isBackground()) return new RectF(0, 0, viewWidth, viewHeight);
        // Without a bitmap the bounds are an empty rectangle at the centre.
        if (bitmap == null) return new RectF(centerX, centerY, centerX, centerY);
        float w = bitmap.getWidth() * scale / 2f;
        float h = bitmap.getHeight() * scale / 2f;
        return new RectF(centerX - w, centerY - h, centerX + w, centerY + h);
    }

    public void draw(Canvas canvas, Paint paint, int viewWidth, int viewHeight) {
        if (bitmap == null || bitmap.isRecycled()) return;
        canvas.drawBitmap(bitmap, null, getBounds(viewWidth, viewHeight), paint);
        // Only a selected layer that is not the background gets a 3 px white frame around its
        // bounds.
        if (selected && !isBackground()) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3f);
            frame.setColor(Color.WHITE);
            canvas.drawRect(getBounds(viewWidth, viewHeight), frame);
        }
    }
}
