/*
 * Binds the feedback form layout, which has a submit button and the connect and describe edit
 * texts under a LinearLayout root. inflate only builds the tree and passes it to bind. bind finds
 * the views in button, connect, describe order and keeps all three. Any view it cannot find raises
 * NullPointerException carrying that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.cm.video.R;

public final class SuggestBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final Button submitButton;

    public final EditText connectEdit;

    public final EditText describeEdit;

    public SuggestBinding(LinearLayout rootView, Button btn_submit, EditText edt_connect
            , EditText edt_describe) {
        this.rootView = rootView;
        this.submitButton = btn_submit;
        this.connectEdit = edt_connect;
        this.describeEdit = edt_describe;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    public static SuggestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SuggestBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // Inflated without attaching so that the parent, when given, only sets layout params; the
        // addView below needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_suggest, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SuggestBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name
        int id;
        missingId:
        {
            // The button is checked first, so a layout missing the button reports it even if both
            // edit texts are missing too.
            id = R.id.btn_submit;
            Button btn_submit = rootView.findViewById(R.id.btn_submit);
            if (btn_submit != null) {
                id = R.id.edt_connect;
                EditText edt_connect = rootView.findViewById(R.id.edt_connect);
                if (edt_connect != null) {
                    id = R.id.edt_describe;
                    EditText edt_describe = rootView.findViewById(R.id.edt_describe);
                    if (edt_describe != null) {
                        // The cast requires a LinearLayout root, or ClassCastException is thrown.
                        return new SuggestBinding((LinearLayout) rootView, btn_submit, edt_connect, edt_describe);
                    }
                }
            }
            // Reached only after a null lookup, with id set to the view that failed.
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
