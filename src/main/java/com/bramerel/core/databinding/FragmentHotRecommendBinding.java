/*
 * Inflates fragment_hot_recommend and looks up its top bar, title, font-size and setting views,
 * refresh layout and list once, keeping them in final fields. Callers use inflate, then getRoot
 * for the view to attach or return.
 */
package com.bramerel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for fragment_hot_recommend: the top bar and the refreshable list.
 */
public final class FragmentHotRecommendBinding implements ViewBinding {
    private final View rootView;
    public final View layoutTop;
    public final TextView tvTitle;
    public final TextView tvFontSize;
    public final TextView ivSetting;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    /**
     * Each field holds whatever findViewById returns for its id, which is null if the layout lacks
     * that id.
     */
    private FragmentHotRecommendBinding(View rootView) {
        this.rootView = rootView;
        layoutTop = rootView.findViewById(R.id.layout_top);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvFontSize = rootView.findViewById(R.id.tv_font_size);
        ivSetting = rootView.findViewById(R.id.iv_setting);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentHotRecommendBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching still applies the parent's layout params. The root is added
        // afterwards only when asked, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.fragment_hot_recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHotRecommendBinding(root);
    }
}
