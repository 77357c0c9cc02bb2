/*
 * View binding for the about screen: inflate creates the layout and bind finds its required
 * children, returning a holder for the root, icon, toolbar and version text. bind also requires
 * the device id and service text views, although they are not kept. It throws NullPointerException
 * naming the first view it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cm.lib.R;

import com.cm.video.view.MyToolbar;

public final class AboutBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView icon;

    public final MyToolbar toolbar;

    public final TextView version;

    /**
     * The two text views that are not stored are still accepted, so bind can pass every view it
     * checked.
     */
    public AboutBinding(LinearLayout rootView, ImageView iv_icon, MyToolbar toolbar, TextView tv_device_id,
                        TextView tv_service, TextView tv_version) {
        this.rootView = rootView;
        this.icon = iv_icon;
        this.toolbar = toolbar;
        this.version = tv_version;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    public static AboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                       boolean attachToParent) {
        // The parent is passed only so the root gets its layout params, and it is attached by hand
        // below; a null parent with attachToParent true throws at addView.
        View root = inflater.inflate(com.cm.video.R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups run in a fixed order and stop at the first miss. Example: if the icon is found
     * but the toolbar is not, id still holds the toolbar id when the break runs, so the message
     * names the toolbar even if later views are missing as well.
     */
    public static AboutBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name
        int id;
        missingId:
        {
            id = R.id.iv_icon;
            ImageView iv_icon = rootView.findViewById(R.id.iv_icon);
            if (iv_icon != null) {
                id = com.cm.video.R.id.mt;
                MyToolbar toolbar = rootView.findViewById(com.cm.video.R.id.mt);
                if (toolbar != null) {
                    id = com.cm.video.R.id.tv_device_id;
                    TextView tv_device_id = rootView.findViewById(com.cm.video.R.id.tv_device_id);
                    if (tv_device_id != null) {
                        id = com.cm.video.R.id.tv_service;
                        TextView tv_service = rootView.findViewById(com.cm.video.R.id.tv_service);
                        if (tv_service != null) {
                            id = R.id.tv_version;
                            TextView tv_version = rootView.findViewById(R.id.tv_version);
                            if (tv_version != null) {
                                // The cast requires the layout root to be a LinearLayout; any
                                // other type throws ClassCastException.
                                return new AboutBinding((LinearLayout) rootView, iv_icon, toolbar,
                                        tv_device_id, tv_service, tv_version);
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null, since a full match returns above.
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
