/*
 * Binds the dialog_selectable_list layout, giving a typed reference to its RecyclerView inside a
 * LinearLayout root. Both inflate methods feed bind, which is the only route to the private
 * constructor and refuses to build a binding when the RecyclerView is absent.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * A view binding for the android xml defined layout resource <b>dialog_selectable_list</b>.
 */
@SuppressWarnings("unused")
public final class DialogSelectableListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The generic lookup in bind casts the found view to this androidx RecyclerView; a view of
     * another type under recycler_view would raise ClassCastException there.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private DialogSelectableListBinding(@NonNull LinearLayout rootView,
                                        @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogSelectableListBinding inflate(@NonNull LayoutInflater inflater) {
        return DialogSelectableListBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectableListBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Attaching is never left to the inflater, so root is always the inflated LinearLayout and
        // not parent; with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.dialog_selectable_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSelectableListBinding bind(@NonNull View rootView) {
        int id;
        // With one lookup, the break goes straight to the throw, whose message names recycler_view
        // through getResourceName.
        missingId:
        {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new DialogSelectableListBinding((LinearLayout) rootView, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
