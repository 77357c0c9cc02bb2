package lib.photo.app.ui.edit.layer;

import java.util.ArrayList;

/**
 * Layers handled as one; MPLayerView.LayerItemListener.onItemGroupChanged reports it.
 */
public class LayerItemGroup extends ArrayList<LayerItem> {
}
