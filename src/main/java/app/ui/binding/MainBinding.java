/*
 * Binds the main screen layout, which needs a tab layout and a view pager under a ConstraintLayout
 * root. inflate builds the view tree and passes it to bind. bind looks up the two children in
 * order and throws NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cm.lib.R;

import com.cm.video.view.MainTabLayout;
import com.cm.video.view.MyViewPager;

public final class MainBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MainTabLayout tabLayout;

    public final MyViewPager viewPager;

    public MainBinding(ConstraintLayout rootView, MainTabLayout tabLayout, MyViewPager
            viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    public static MainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                      boolean attachToParent) {
        // Inflated without attaching so that, when asked, the root is added to the parent
        // separately; parent must then not be null.
        View root = inflater.inflate(com.cm.video.R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name
        int id;
        missingId:
        {
            // Order decides the message: a missing tab layout is reported even when the pager is
            // missing too.
            id = R.id.tab_layout;
            MainTabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
            if (tabLayout != null) {
                id = R.id.view_pager;
                MyViewPager viewPager = rootView.findViewById(R.id.view_pager);
                if (viewPager != null) {
                    // Reached only when both lookups succeed; the cast throws ClassCastException
                    // if the layout root is not a ConstraintLayout.
                    return new MainBinding((ConstraintLayout) rootView, tabLayout, viewPager);
                }
            }
            // Falls through to the error with id holding the lookup that failed.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
