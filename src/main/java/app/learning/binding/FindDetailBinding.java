/*
 * Gives typed access to the views of the activity_learning_find_detail layout. inflate builds the
 * view tree and passes its root to bind, which looks up each required child by id in turn and
 * throws at the first one that is absent. Otherwise bind wraps the views in a new instance.
 * container and rootView hold the same FrameLayout root.
 */
package app.learning.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.learning.R;
import com.cm.video.view.MyToolbar;

public final class FindDetailBinding implements ViewBinding {
    public final FrameLayout rootView;

    /**
     * Same object as rootView, because bind casts the root rather than searching for a child.
     */
    public final FrameLayout container;

    public final MyToolbar toolbar;

    public final ViewPager2 pager;

    public FindDetailBinding(
            FrameLayout rootView,
            LinearLayoutCompat clContent,
            FrameLayout container,
            MyToolbar viewToolbar,
            ViewPager2 vpDetail) {
        this.rootView = rootView;
        this.container = container;
        this.toolbar = viewToolbar;
        this.pager = vpDetail;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FindDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FindDetailBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so parent only supplies layout params for the root. Attaching
        // is done by addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_learning_find_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FindDetailBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the id just searched,
        // so the message names the first missing view. For example, if cl_content is absent, the
        // message ends with the resource name of R.id.cl_content.
        missingId:
        {
            id = R.id.cl_content;
            LinearLayoutCompat clContent = rootView.findViewById(id);
            if (clContent == null) {
                break missingId;
            }

            FrameLayout container = (FrameLayout) rootView;

            id = R.id.view_toolbar;
            MyToolbar viewToolbar = rootView.findViewById(id);
            if (viewToolbar == null) {
                break missingId;
            }

            id = R.id.vp_detail;
            ViewPager2 vpDetail = rootView.findViewById(id);
            if (vpDetail == null) {
                break missingId;
            }

            return new FindDetailBinding((FrameLayout) rootView, clContent, container, viewToolbar,
                    vpDetail);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
