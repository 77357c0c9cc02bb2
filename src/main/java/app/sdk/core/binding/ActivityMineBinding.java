/*
 * View binding for activity_mine: inflate builds the layout with no parent, and the private
 * constructor looks each view up by id once, so callers use the public fields instead of calling
 * findViewById again.
 */
package app.sdk.core.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;

/**
 * Binding for activity_mine: the profile header and the grid of saved pictures.
 */
public final class ActivityMineBinding implements ViewBinding {
    private final View rootView;
    public final View layoutTop;
    public final ImageView imageCover;
    public final ImageView imageAvatar;
    public final TextView textName;
    public final TextView textTemplateNum;
    public final RecyclerView viewRecycler;
    public final View viewNone;

    private ActivityMineBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, so a field may be null instead of
        // failing here.
        layoutTop = rootView.findViewById(R.id.layout_top);
        imageCover = rootView.findViewById(R.id.image_cover);
        imageAvatar = rootView.findViewById(R.id.image_avatar);
        textName = rootView.findViewById(R.id.text_name);
        textTemplateNum = rootView.findViewById(R.id.text_template_num);
        viewRecycler = rootView.findViewById(R.id.view_recycler);
        viewNone = rootView.findViewById(R.id.view_none);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityMineBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's own layout attributes have no parent to apply them.
        return new ActivityMineBinding(inflater.inflate(R.layout.activity_mine, null, false));
    }
}
