/*
 * Gives typed access to the item_learning_soul layout: two AppCompatImageViews, the ll_reference
 * group and two TextViews under a RelativeLayout root. inflate passes the inflated root to bind,
 * which looks up five ids in order and throws naming the first one absent. The root also reaches
 * the constructor a second time, as rlContainer.
 */
package app.learning.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.alvaza.learning.R;

public final class LearningSoulItemBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final AppCompatImageView ivHead;

    public final AppCompatImageView likeIcon;

    public final LinearLayoutCompat referenceLayout;

    public final TextView contentText;

    public final TextView flagText;

    public LearningSoulItemBinding(
            RelativeLayout rootView,
            AppCompatImageView ivHead,
            AppCompatImageView ivLike,
            LinearLayoutCompat llReference,
            RelativeLayout rlContainer,
            TextView tvContent,
            TextView tvFlag) {
        this.rootView = rootView;
        this.ivHead = ivHead;
        this.likeIcon = ivLike;
        this.referenceLayout = llReference;
        this.contentText = tvContent;
        this.flagText = tvFlag;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static LearningSoulItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false, so parent only shapes the root's layout params. addView
        // attaches the root afterwards and needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_learning_soul, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearningSoulItemBinding bind(View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id on the view not found. For
        // example, if iv_head exists but iv_like does not, the error names R.id.iv_like and no
        // later id is tried.
        missingId:
        {
            id = R.id.iv_head;
            AppCompatImageView ivHead = rootView.findViewById(id);
            if (ivHead == null) {
                break missingId;
            }

            id = R.id.iv_like;
            AppCompatImageView ivLike = rootView.findViewById(id);
            if (ivLike == null) {
                break missingId;
            }

            id = R.id.ll_reference;
            LinearLayoutCompat llReference = rootView.findViewById(id);
            if (llReference == null) {
                break missingId;
            }

            // The root itself serves as rlContainer. This cast sits between lookups, so a root
            // that is not a RelativeLayout throws ClassCastException only after iv_head, iv_like
            // and ll_reference were found.
            RelativeLayout rlContainer = (RelativeLayout) rootView;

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

            return new LearningSoulItemBinding((RelativeLayout) rootView, ivHead, ivLike,
                    llReference, rlContainer, tvContent, tvFlag);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
