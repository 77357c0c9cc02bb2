/*
 * Inflates view_group_photo_bottom and wires the replace, delete, save and cancel buttons to the
 * listener. setLayerList and setSelectItem both rebuild every entry through showLayers, so the
 * highlight always reflects the current selection. Each entry's tap is routed by its object type.
 * Without a listener, every tap is ignored, including selection changes.
 */
package com.bramerel.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.app.R;
import com.bramerel.app.core.transform.ObjEnum;

import java.util.ArrayList;
import java.util.List;

import lib.photo.app.ui.edit.layer.LayerItem;

/**
 * The group-photo screen's bottom bar: the list of layers (the "背景" placeholder picks a
 * background, "添加" adds a person, a layer selects it), replace and delete for the selected layer,
 * save and cancel.
 */
public class GroupPhotoBottomView extends LinearLayout {

    public interface Listener {
        void onBackgroundClick(LayerItem item);

        void onAddClick(LayerItem item);

        void onLayerSelected(LayerItem item);

        void onLayerDelete(LayerItem item);

        void onBackgroundDelete(LayerItem item);

        void onReplaceClick(LayerItem item);

        void onSave();

        void onCancel();
    }

    private final LinearLayout layerList;
    /**
     * This is a private copy, so later changes to the caller's list show only after setLayerList
     * is called again.
     */
    private final List<LayerItem> layers = new ArrayList<>();
    /**
     * Null until an item is selected. Entries are matched to it by identity, not equality.
     */
    private LayerItem selectLayer;
    private Listener mListener;

    public GroupPhotoBottomView(Context context) {
        this(context, null);
    }

    public GroupPhotoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_group_photo_bottom, this, true);
        layerList = findViewById(R.id.ll_layers);
        findViewById(R.id.tv_replace).setOnClickListener(v -> {
            // Passes the current selection as is, even when it is null.
            if (mListener != null) mListener.onReplaceClick(selectLayer);
        });
        findViewById(R.id.tv_delete).setOnClickListener(v -> {
            if (mListener == null) return;
            // A background selection goes to onBackgroundDelete. Any other selection, null
            // included, goes to onLayerDelete.
            if (selectLayer != null && selectLayer.isBackground()) mListener.onBackgroundDelete(selectLayer);
            else mListener.onLayerDelete(selectLayer);
        });
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            if (mListener != null) mListener.onSave();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mListener != null) mListener.onCancel();
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public LayerItem getSelectLayer() {
        return selectLayer;
    }

    public void setSelectItem(LayerItem item) {
        selectLayer = item;
        showLayers();
    }

    public void setLayerList(List<LayerItem> list) {
        layers.clear();
        layers.addAll(list);
        showLayers();
    }

    private void showLayers() {
        layerList.removeAllViews();
        // 48dp in pixels. At density 3 it is 144, giving 36-pixel padding and 144-pixel
        // thumbnails.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (LayerItem item : layers) {
            TextView entry = new TextView(getContext());
            entry.setText(item.getName());
            entry.setTextColor(Color.WHITE);
            entry.setPadding(size / 4, size / 4, size / 4, size / 4);
            // Only the entry that is the same object as selectLayer gets the highlight colour.
            entry.setBackgroundColor(item == selectLayer ? 0xFF4A6CF7 : Color.TRANSPARENT);
            // An item with a bitmap shows it as a thumbnail above its name.
            if (item.getBitmap() != null) {
                BitmapDrawable thumb = new BitmapDrawable(getResources(), item.getBitmap());
                thumb.setBounds(0, 0, size, size);
                entry.setCompoundDrawables(null, thumb, null, null);
            }
            entry.setOnClickListener(v -> {
                if (mListener == null) return;
                // OBJ_BACKGROUND and OBJ_ALL entries only notify and leave the selection
                // unchanged. Any other entry is selected and redrawn before the listener hears of
                // it.
                if (item.getObjType() == ObjEnum.OBJ_BACKGROUND) mListener.onBackgroundClick(item);
                else if (item.getObjType() == ObjEnum.OBJ_ALL) mListener.onAddClick(item);
                else {
                    setSelectItem(item);
                    mListener.onLayerSelected(item);
                }
            });
            layerList.addView(entry);
        }
    }
}
