/*
 * Binds the settings fragment, which has a header and four setting item views under a LinearLayout
 * root, and keeps all of them. inflate builds the tree and passes it to bind. bind checks the
 * header first and binds it through HeadBinding, then checks the about, feedback, privacy and
 * user-service items in that order. It throws NullPointerException naming the first id it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.cm.video.R;
import com.cm.video.view.SettingItemView;

public final class SettingBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final HeadBinding head;

    public final SettingItemView aboutView;

    public final SettingItemView feedbackView;

    public final SettingItemView privacyView;

    public final SettingItemView userServiceView;

    public SettingBinding(LinearLayout rootView, HeadBinding head,
                          SettingItemView view_about, SettingItemView view_feedback,
                          SettingItemView view_privacy, SettingItemView view_user_service) {
        this.rootView = rootView;
        this.head = head;
        this.aboutView = view_about;
        this.feedbackView = view_feedback;
        this.privacyView = view_privacy;
        this.userServiceView = view_user_service;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    public static SettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // The parent supplies only layout params during inflation; attaching is done separately
        // below, and it throws if parent is null.
        View root = inflater.inflate(R.layout.fragment_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups stop at the first miss. Example: if layout_head and view_about are found but
     * view_feedback is not, id stays at view_feedback when the block breaks, and the message names
     * it even if view_privacy is also missing.
     */
    public static SettingBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name
        int id;
        missingId:
        {
            // The header is found under layout_head, not the include_head id used by the photo and
            // list-video bindings, so the settings layout must give its header this id.
            id = R.id.layout_head;
            View layoutHead = rootView.findViewById(R.id.layout_head);
            if (layoutHead != null) {
                // A header without its title makes HeadBinding.bind throw before any item is
                // looked up.
                HeadBinding bindingLayoutHead = HeadBinding.bind(layoutHead);
                id = R.id.view_about;
                SettingItemView viewAbout = rootView.findViewById(R.id.view_about);
                if (viewAbout != null) {
                    id = R.id.view_feedback;
                    SettingItemView viewFeedback = rootView.findViewById(R.id.view_feedback);
                    if (viewFeedback != null) {
                        id = R.id.view_privacy;
                        SettingItemView viewPrivacy = rootView.findViewById(R.id.view_privacy);
                        if (viewPrivacy != null) {
                            id = R.id.view_user_service;
                            SettingItemView viewUserService = rootView.findViewById(R.id.view_user_service);
                            if (viewUserService != null) {
                                // The cast requires a LinearLayout root, or ClassCastException is
                                // thrown.
                                return new SettingBinding((LinearLayout) rootView, bindingLayoutHead, viewAbout,
                                        viewFeedback, viewPrivacy, viewUserService);
                            }
                        }
                    }
                }
            }
            // Reached only after a null lookup, with id holding that item's resource id.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
