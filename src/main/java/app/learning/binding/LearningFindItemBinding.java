/*
 * Gives typed access to the item_learning_find layout under a FrameLayout root: the ll_reference
 * LinearLayoutCompat, the tv_content and tv_flag TextViews, and the v_line View. inflate requires
 * a parent argument and passes the root to bind, which checks four ids in order and throws for the
 * first one absent.
 */
package app.learning.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.alvaza.learning.R;

public final class LearningFindItemBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final LinearLayoutCompat referenceLayout;

    public final TextView contentText;

    public final TextView flagText;

    /**
     * Typed as plain View, so any widget kind with id v_line satisfies the lookup.
     */
    public final View lineView;

    public LearningFindItemBinding(
            FrameLayout rootView,
            LinearLayoutCompat llReference,
            TextView tvContent,
            TextView tvFlag,
            View vLine) {
        this.rootView = rootView;
        this.referenceLayout = llReference;
        this.contentText = tvContent;
        this.flagText = tvFlag;
        this.lineView = vLine;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LearningFindItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false keeps the root's layout params from XML without
        // attaching it. addView below attaches the root when asked and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_learning_find, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearningFindItemBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.ll_reference;
            LinearLayoutCompat llReference = rootView.findViewById(id);
            if (llReference == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_flag;
            TextView tvFlag = rootView.findViewById(id);
            if (tvFlag == null) {
                break missingId;
            }

            id = R.id.v_line;
            View vLine = rootView.findViewById(id);
            if (vLine == null) {
                break missingId;
            }

            return new LearningFindItemBinding((FrameLayout) rootView, llReference, tvContent,
                    tvFlag, vLine);
        }
        // Only reached through a break, when id holds the failed lookup. For example, id is
        // R.id.tv_flag when ll_reference and tv_content were found but tv_flag was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
