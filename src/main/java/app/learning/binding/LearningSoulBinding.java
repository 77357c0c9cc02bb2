/*
 * Gives typed access to the fragment_learning_soul layout: a FrameLayout root, also exposed as
 * container, and the ViewPager2 found under id vp_learning_soul. With one required child, bind
 * skips the labeled-block pattern and throws directly when the pager is absent.
 */
package app.learning.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.learning.R;

public final class LearningSoulBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final FrameLayout container;

    public final ViewPager2 pager;

    public LearningSoulBinding(
            FrameLayout rootView,
            FrameLayout container,
            ViewPager2 vpLearningSoul) {
        this.rootView = rootView;
        this.container = container;
        this.pager = vpLearningSoul;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LearningSoulBinding inflate(LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes from XML are not turned into layout
        // params.
        return inflate(inflater, null, false);
    }

    public static LearningSoulBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_learning_soul, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearningSoulBinding bind(View rootView) {
        // The cast comes before the lookup, so a root that is not a FrameLayout throws
        // ClassCastException rather than the missing-view error.
        FrameLayout container = (FrameLayout) rootView;

        String missingId;
        int id = R.id.vp_learning_soul;
        ViewPager2 vpLearningSoul = rootView.findViewById(id);
        if (vpLearningSoul == null) {
            missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new LearningSoulBinding((FrameLayout) rootView, container, vpLearningSoul);
    }
}
