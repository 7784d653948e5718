/*
 * Binds the dialog_list layout, exposing a ListView and a header TextView under a LinearLayout
 * root. bind is the single place that resolves the children. Both inflate methods only create the
 * view tree and pass it along, and the private constructor stores what bind found.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * A view binding for the android xml defined layout resource <b>dialog_list</b>.
 */
@SuppressWarnings("unused")
public final class DialogListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared before header and looked up first in bind, so if both are missing the error names
     * dialog_listview.
     */
    @NonNull
    public final ListView dialogListview;

    @NonNull
    public final TextView header;

    private DialogListBinding(@NonNull LinearLayout rootView, @NonNull ListView dialogListview,
                              @NonNull TextView header) {
        this.rootView = rootView;
        this.dialogListview = dialogListview;
        this.header = header;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogListBinding inflate(@NonNull LayoutInflater inflater) {
        return DialogListBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // parent, if given, shapes the root's layout params only; the root is attached by the
        // check that follows, and never when attachToParent is false.
        View root = inflater.inflate(R.layout.dialog_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.dialog_listview;
            ListView dialogListview = ViewBindings.findChildViewById(rootView, id);
            if (dialogListview == null) {
                break missingId;
            }

            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // All checks passed, so both children are non-null here; the unchecked cast of the
            // root is the remaining way this can fail.
            return new DialogListBinding((LinearLayout) rootView, dialogListview,
                    header);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
