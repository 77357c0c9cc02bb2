/*
 * Gives typed access to the views of the fragment_learning_container layout: the iv_setting image,
 * the rb radio group with its rb_left and rb_right buttons, and the tv_font_size text. bind checks
 * seven ids in a fixed order and throws at the first absent one. inflate either builds the tree
 * detached or attaches it to a given parent before binding.
 */
package app.learning.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alvaza.learning.R;

public final class LearningContainerBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView ivSetting;

    public final RadioGroup rb;

    public final RadioButton leftButton;

    public final RadioButton rightButton;

    public final TextView tvFontSize;

    public LearningContainerBinding(
            LinearLayout rootView,
            ConstraintLayout constraintHead,
            FrameLayout containerLearning,
            ImageView ivSetting,
            RadioGroup rb,
            RadioButton rbLeft,
            RadioButton rbRight,
            TextView tvFontSize) {
        this.rootView = rootView;
        this.ivSetting = ivSetting;
        this.rb = rb;
        this.leftButton = rbLeft;
        this.rightButton = rbRight;
        this.tvFontSize = tvFontSize;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LearningContainerBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflater cannot build layout params for the root, so the root's
        // layout_ attributes from XML are dropped. The three-argument form keeps them.
        return inflate(inflater, null, false);
    }

    public static LearningContainerBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and then adding manually lets parent supply layout
        // params while the caller decides on attachment. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_learning_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearningContainerBinding bind(View rootView) {
        int id;
        // id always holds the id last looked up, so a break reports the first absent view. For
        // example, if rb_left is missing, constraint_head through rb have already passed, id
        // equals R.id.rb_left, and the message ends with that id's resource name.
        missingId:
        {
            id = R.id.constraint_head;
            ConstraintLayout constraintHead = rootView.findViewById(id);
            if (constraintHead == null) {
                break missingId;
            }

            id = R.id.container_learning;
            FrameLayout containerLearning = rootView.findViewById(id);
            if (containerLearning == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            ImageView ivSetting = rootView.findViewById(id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.rb;
            RadioGroup rb = rootView.findViewById(id);
            if (rb == null) {
                break missingId;
            }

            id = R.id.rb_left;
            RadioButton rbLeft = rootView.findViewById(id);
            if (rbLeft == null) {
                break missingId;
            }

            id = R.id.rb_right;
            RadioButton rbRight = rootView.findViewById(id);
            if (rbRight == null) {
                break missingId;
            }

            id = R.id.tv_font_size;
            TextView tvFontSize = rootView.findViewById(id);
            if (tvFontSize == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout, and it is
            // reached only after all seven lookups have passed.
            return new LearningContainerBinding((LinearLayout) rootView, constraintHead,
                    containerLearning, ivSetting, rb, rbLeft, rbRight, tvFontSize);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
