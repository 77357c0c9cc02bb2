/*
 * Uses the same scheme for main_header: inflate creates the view, the constructor finds the
 * RecyclerView and ViewPagerIndicator once, and getRoot returns the root.
 */
package com.bramerel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;
import com.cm.video.view.ViewPagerIndicator;

/**
 * Binding for main_header: the horizontal list of the home functions and its indicator.
 */
public final class MainHeaderBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recyclerView;
    public final ViewPagerIndicator indicator;

    private MainHeaderBinding(View rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        indicator = rootView.findViewById(R.id.indicator);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static MainHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView after inflating, so a null parent works only with
        // attachToParent false.
        View root = inflater.inflate(R.layout.main_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MainHeaderBinding(root);
    }
}
