/*
 * Binds the list-video fragment layout: inflate creates it, and bind checks for the included
 * header and the vertical pager. Only the root and the pager are kept. The header is checked
 * through HeadBinding, so a header without its title throws from there before the pager is looked
 * up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import cm.videoplayer.view.VerticalViewPager;

import com.cm.video.R;

public final class ListVideoBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final VerticalViewPager viewPager;

    /**
     * rv_video and includeHead are accepted but not stored; rv_video is the root itself.
     */
    public ListVideoBinding(LinearLayout rootView, LinearLayout rv_video, HeadBinding
            includeHead, VerticalViewPager view_pager) {
        this.rootView = rootView;
        this.viewPager = view_pager;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ListVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListVideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_list_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListVideoBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name
        LinearLayout rv_video = (LinearLayout) rootView;
        int id;
        missingId:
        {
            id = R.id.include_head;
            View includeHead = rootView.findViewById(R.id.include_head);
            if (includeHead != null) {
                // A header without its title makes HeadBinding.bind throw its own
                // NullPointerException, so the id set here is not used in that case.
                HeadBinding binding_include_head = HeadBinding.bind(includeHead);
                // The pager id comes from the library R class while the layout comes from the
                // app's, so this id must name a view in that layout.
                id = cm.lib.R.id.view_pager;
                VerticalViewPager view_pager = rootView.findViewById(cm.lib.R.id.view_pager);
                if (view_pager != null) {
                    // The same root object fills both the root and the list-container arguments.
                    return new ListVideoBinding(rv_video, rv_video, binding_include_head, view_pager);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
