/*
 * Binds a layout with one vertical pager under a ConstraintLayout root. inflate builds it from the
 * app resources, and bind looks up the pager, throwing NullPointerException with the pager's
 * resource name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cm.lib.R;
import cm.videoplayer.view.VerticalViewPager;

public final class PrettyGirlBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final VerticalViewPager pager;

    public PrettyGirlBinding(ConstraintLayout rootView, VerticalViewPager view_pager) {
        this.rootView = rootView;
        this.pager = view_pager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    public static PrettyGirlBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PrettyGirlBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // The layout comes from the app's R class while the pager id comes from the library's, so
        // that id must name a view in this layout.
        View root = inflater.inflate(com.cm.video.R.layout.fragment_pretty_girl2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PrettyGirlBinding bind(View rootView) {
        // With a single required view no labeled block is needed; id is kept only to build the
        // error message.
        int id = R.id.view_pager;
        VerticalViewPager view_pager = rootView.findViewById(R.id.view_pager);
        if (view_pager != null) {
            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new PrettyGirlBinding((ConstraintLayout) rootView, view_pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
