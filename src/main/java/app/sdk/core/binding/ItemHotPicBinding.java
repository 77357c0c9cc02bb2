/*
 * View binding for item_hot_pic cells: inflate inflates against the parent but attaches only on
 * request, then the constructor caches each child view by id in public fields.
 */
package app.sdk.core.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;
import com.bramerel.app.view.RatioImageView;

/**
 * Binding for item_hot_pic: a picture cell with its lock badge, newest tag and caption.
 */
public final class ItemHotPicBinding implements ViewBinding {
    private final View rootView;
    public final RatioImageView imageContent;
    public final ImageView imageBadge;
    public final ImageView imageTagNewest;
    public final TextView textName;

    private ItemHotPicBinding(View rootView) {
        this.rootView = rootView;
        imageContent = rootView.findViewById(R.id.image_content);
        imageBadge = rootView.findViewById(R.id.image_badge);
        imageTagNewest = rootView.findViewById(R.id.image_tag_newest);
        textName = rootView.findViewById(R.id.text_name);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemHotPicBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false gives the root the parent's layout params without adding
        // it; in onCreateViewHolder attachToParent must be false, because RecyclerView adds item
        // views itself.
        View root = inflater.inflate(R.layout.item_hot_pic, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null.
            parent.addView(root);
        }
        return new ItemHotPicBinding(root);
    }
}
