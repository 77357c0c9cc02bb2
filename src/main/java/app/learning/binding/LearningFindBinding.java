/*
 * Gives typed access to the views of the fragment_learning_find layout: a FrameLayout root with a
 * RecyclerView and a SmartRefreshLayout under it. inflate builds the tree and calls bind, which
 * requires both children and throws naming the first missing one.
 */
package app.learning.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alvaza.learning.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class LearningFindBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final FrameLayout container;

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout smartRefresh;

    public LearningFindBinding(
            FrameLayout rootView,
            FrameLayout container,
            RecyclerView recycleView,
            SmartRefreshLayout smartRefresh) {
        this.rootView = rootView;
        this.container = container;
        this.recyclerView = recycleView;
        this.smartRefresh = smartRefresh;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LearningFindBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LearningFindBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_learning_find, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearningFindBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The cast runs before any lookup, so a root that is not a FrameLayout fails with
            // ClassCastException before the missing-view check can report anything.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.recycle_view;
            RecyclerView recycleView = rootView.findViewById(id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.smart_refresh;
            SmartRefreshLayout smartRefresh = rootView.findViewById(id);
            if (smartRefresh == null) {
                break missingId;
            }

            return new LearningFindBinding((FrameLayout) rootView, container, recycleView,
                    smartRefresh);
        }
        // Reached only by a break, with id set to the lookup that returned null. For example, if
        // recycle_view is present but smart_refresh is absent, the message carries the resource
        // name of R.id.smart_refresh.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
