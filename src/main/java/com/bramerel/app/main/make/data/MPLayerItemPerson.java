/*
 * A LayerItem fixed to OBJ_PERSON with a fixed name; its only state of its own is the fromOrigin
 * flag, written through setFromOrigin.
 */
package com.bramerel.app.main.make.data;

import android.content.Context;

import com.bramerel.app.core.transform.ObjEnum;

import lib.photo.app.ui.edit.layer.LayerItem;

/**
 * A person layer; fromOrigin marks the person clipped from the picture the screen was opened with.
 */
public class MPLayerItemPerson extends LayerItem {
    private boolean fromOrigin;

    public MPLayerItemPerson(Context context) {
        super(context, ObjEnum.OBJ_PERSON, "人物");
    }

    public void setFromOrigin(boolean fromOrigin) {
        this.fromOrigin = fromOrigin;
    }
}
