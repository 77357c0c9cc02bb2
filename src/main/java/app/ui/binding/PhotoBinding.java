/*
 * Binds the photo fragment, which has an included header, a page indicator and a view pager under
 * a LinearLayout root. inflate builds the tree and passes it to bind. bind checks the three views
 * in that order, binds the header through HeadBinding, and keeps all of them with the root. It
 * throws NullPointerException for the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.cm.video.R;
import com.cm.video.view.MyViewPager;
import com.cm.video.view.ViewPagerIndicator;

public final class PhotoBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final HeadBinding head;

    public final ViewPagerIndicator indicator;

    public final MyViewPager myViewPager;

    public PhotoBinding(LinearLayout rootView, HeadBinding include_head,
            ViewPagerIndicator indicator, MyViewPager my_view_pager) {
        this.rootView = rootView;
        this.head = include_head;
        this.indicator = indicator;
        this.myViewPager = my_view_pager;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    public static PhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PhotoBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                       boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens below, and it throws if
        // parent is null.
        View root = inflater.inflate(R.layout.fragment_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PhotoBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name
        int id;
        missingId:
        {
            id = R.id.include_head;
            View includeHead = rootView.findViewById(R.id.include_head);
            if (includeHead != null) {
                // The header's title is checked here, before the indicator lookup, so a header
                // without its title fails first even when later views are missing too.
                HeadBinding binding_include_head = HeadBinding.bind(includeHead);
                id = R.id.indicator;
                ViewPagerIndicator indicator = rootView.findViewById(R.id.indicator);
                if (indicator != null) {
                    id = R.id.my_view_pager;
                    MyViewPager my_view_pager = rootView.findViewById(R.id.my_view_pager);
                    if (my_view_pager != null) {
                        // The cast requires a LinearLayout root, or ClassCastException is thrown.
                        return new PhotoBinding((LinearLayout) rootView, binding_include_head, indicator,
                                my_view_pager);
                    }
                }
            }
            // Reached only after a null lookup, with id set to that view's resource id.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
