/*
 * Gives typed access to the item_learning_soul_2 layout under a RelativeLayout root: the iv_head
 * RoundImageView, the iv_like AppCompatImageView, the ll_reference group, the tv_content and
 * tv_flag texts, and a v_line View. inflate builds the tree and hands it to bind, which checks six
 * ids in a fixed order and throws naming the first absent one.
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
import com.alvaza.learning.view.RoundImageView;

public final class LearningSoulItemTwoBinding implements ViewBinding {
    public final RelativeLayout rootView;

    /**
     * Typed as RoundImageView, so the view under iv_head in this layout must be that class or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    public final RoundImageView ivHead;

    public final AppCompatImageView likeIcon;

    public final LinearLayoutCompat referenceLayout;

    public final TextView contentText;

    public final TextView flagText;

    public final View lineView;

    public LearningSoulItemTwoBinding(
            RelativeLayout rootView,
            RoundImageView ivHead,
            AppCompatImageView ivLike,
            LinearLayoutCompat llReference,
            TextView tvContent,
            TextView tvFlag,
            View vLine) {
        this.rootView = rootView;
        this.ivHead = ivHead;
        this.likeIcon = ivLike;
        this.referenceLayout = llReference;
        this.contentText = tvContent;
        this.flagText = tvFlag;
        this.lineView = vLine;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static LearningSoulItemTwoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent gives the root its layout params while attachToRoot stays false. addView attaches
        // the root when asked and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_learning_soul_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearningSoulItemTwoBinding bind(View rootView) {
        int id;
        // id is set before every lookup, so a break leaves it on the view not found. For example,
        // if v_line is missing, the five earlier views were all found and the message names
        // R.id.v_line.
        missingId:
        {
            id = R.id.iv_head;
            RoundImageView ivHead = rootView.findViewById(id);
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

            // A root that is not a RelativeLayout throws ClassCastException here, after all six
            // lookups have passed.
            return new LearningSoulItemTwoBinding((RelativeLayout) rootView, ivHead, ivLike,
                    llReference, tvContent, tvFlag, vLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
