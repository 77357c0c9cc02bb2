/*
 * Binds the shared header layout, whose only required child is the title text view.
 * ListVideoBinding, PhotoBinding and SettingBinding call its bind on their included headers, and a
 * missing title throws NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cm.lib.R;

public final class HeadBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView title;

    public HeadBinding(ConstraintLayout rootView, TextView tv_title) {
        this.rootView = rootView;
        this.title = tv_title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static HeadBinding bind(View rootView) {
        int id = R.id.tv_title;
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new HeadBinding((ConstraintLayout) rootView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
