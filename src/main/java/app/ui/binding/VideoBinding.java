/*
 * Binds the video fragment, whose coordinator root holds an app bar, a collapsing toolbar, a
 * header, a status bar image, the tabs, a title and a pager. inflate creates the tree and passes
 * it to bind. bind runs the seven lookups from the app bar through to the pager and stops at the
 * first one that returns null. It throws NullPointerException naming that view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.cm.video.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for fragment_video; only the root and the tab layout are kept, but bind still requires all seven child
 * views.
 */
public final class VideoBinding implements ViewBinding {
    public final CoordinatorLayout rootView;

    public final TabLayout tabLayout;

    /**
     * The child views are accepted so that bind can pass them in; only the tab layout is stored.
     */
    public VideoBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
                        CollapsingToolbarLayout collapsingToolbar, ConstraintLayout
            constraintHead, ImageView iv_status_bar, TabLayout tabLayout, TextView
                                tv_title, ViewPager viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    public static VideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                       boolean attachToParent) {
        // The parent is used only for layout params during inflation; a null parent with
        // attachToParent true fails at addView with NullPointerException.
        View root = inflater.inflate(R.layout.fragment_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: a layout that has everything from the app bar through the status bar image but no
     * tab layout leaves id at the tab layout's id. The message then names that view even if the
     * title and pager are missing as well.
     */
    public static VideoBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name
        int id;
        missingId:
        {
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
            if (appBarLayout != null) {
                id = R.id.collapsing_toolbar;
                CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
                if (collapsingToolbar != null) {
                    id = R.id.constraint_head;
                    ConstraintLayout constraintHead = rootView.findViewById(R.id.constraint_head);
                    if (constraintHead != null) {
                        id = R.id.iv_status_bar;
                        ImageView ivStatusBar = rootView.findViewById(R.id.iv_status_bar);
                        if (ivStatusBar != null) {
                            // From here on the ids come from the library R class, while the first
                            // four and the layout come from the app's. Both sets must name views
                            // in this layout.
                            id = cm.lib.R.id.tab_layout;
                            TabLayout tabLayout = rootView.findViewById(cm.lib.R.id.tab_layout);
                            if (tabLayout != null) {
                                id = cm.lib.R.id.tv_title;
                                TextView tvTitle = rootView.findViewById(cm.lib.R.id.tv_title);
                                if (tvTitle != null) {
                                    id = cm.lib.R.id.view_pager;
                                    ViewPager viewPager = rootView.findViewById(cm.lib.R.id.view_pager);
                                    if (viewPager != null) {
                                        // The cast throws ClassCastException if the layout root is
                                        // not a CoordinatorLayout.
                                        return new VideoBinding((CoordinatorLayout) rootView, appBarLayout,
                                                collapsingToolbar, constraintHead, ivStatusBar, tabLayout, tvTitle,
                                                viewPager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null, with id holding that view's resource id.
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
