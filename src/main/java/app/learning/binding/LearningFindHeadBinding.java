/*
 * Gives typed access to the item_learning_find_head layout: four LinearLayoutCompat groups and
 * five TextViews, all looked up by id under a LinearLayoutCompat root. Only the three-argument
 * inflate exists here, so callers always pass a parent argument, which may be null when
 * attachToParent is false. bind checks the nine ids in a fixed order and throws for the first
 * absent one.
 */
package app.learning.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.alvaza.learning.R;

public final class LearningFindHeadBinding implements ViewBinding {
    public final LinearLayoutCompat rootView;

    public final LinearLayoutCompat llGuwen;

    public final LinearLayoutCompat llJieqi;

    public final LinearLayoutCompat llReci;

    public final LinearLayoutCompat llTaici;

    public final TextView tvGuwen;

    public final TextView tvJieqi;

    public final TextView tvReci;

    public final TextView tvRecommend;

    public final TextView tvTaici;

    public LearningFindHeadBinding(LinearLayoutCompat rootView,
            LinearLayoutCompat llGuwen,
            LinearLayoutCompat llJieqi,
            LinearLayoutCompat llReci,
            LinearLayoutCompat llTaici,
            TextView tvGuwen,
            TextView tvJieqi,
            TextView tvReci,
            TextView tvRecommend,
            TextView tvTaici) {
        this.rootView = rootView;
        this.llGuwen = llGuwen;
        this.llJieqi = llJieqi;
        this.llReci = llReci;
        this.llTaici = llTaici;
        this.tvGuwen = tvGuwen;
        this.tvJieqi = tvJieqi;
        this.tvReci = tvReci;
        this.tvRecommend = tvRecommend;
        this.tvTaici = tvTaici;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static LearningFindHeadBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so a non-null parent only supplies layout params for the root.
        // addView then attaches the root, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_learning_find_head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearningFindHeadBinding bind(View rootView) {
        int id;
        // Each lookup sets id first, so a break leaves id naming the view not found. For example,
        // if the first three views exist but ll_taici does not, the block exits at the fourth
        // check and the message carries the resource name of R.id.ll_taici. Later views such as
        // tv_guwen are never searched.
        missingId: {
            id = R.id.ll_guwen;
            LinearLayoutCompat llGuwen = rootView.findViewById(id);
            if (llGuwen == null) {
                break missingId;
            }

            id = R.id.ll_jieqi;
            LinearLayoutCompat llJieqi = rootView.findViewById(id);
            if (llJieqi == null) {
                break missingId;
            }

            id = R.id.ll_reci;
            LinearLayoutCompat llReci = rootView.findViewById(id);
            if (llReci == null) {
                break missingId;
            }

            id = R.id.ll_taici;
            LinearLayoutCompat llTaici = rootView.findViewById(id);
            if (llTaici == null) {
                break missingId;
            }

            id = R.id.tv_guwen;
            TextView tvGuwen = rootView.findViewById(id);
            if (tvGuwen == null) {
                break missingId;
            }

            id = R.id.tv_jieqi;
            TextView tvJieqi = rootView.findViewById(id);
            if (tvJieqi == null) {
                break missingId;
            }

            id = R.id.tv_reci;
            TextView tvReci = rootView.findViewById(id);
            if (tvReci == null) {
                break missingId;
            }

            id = R.id.tv_recommend;
            TextView tvRecommend = rootView.findViewById(id);
            if (tvRecommend == null) {
                break missingId;
            }

            id = R.id.tv_taici;
            TextView tvTaici = rootView.findViewById(id);
            if (tvTaici == null) {
                break missingId;
            }

            // A root that is not a LinearLayoutCompat throws ClassCastException here, but only
            // after all nine views were found.
            return new LearningFindHeadBinding((LinearLayoutCompat) rootView, llGuwen, llJieqi, llReci, llTaici, tvGuwen, tvJieqi, tvReci, tvRecommend, tvTaici);
        }
        // getResourceName turns the numeric id into its readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
