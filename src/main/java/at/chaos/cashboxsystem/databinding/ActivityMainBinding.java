/*
 * Wraps an inflated activity_main view tree so callers get typed references to its root
 * ConstraintLayout and its BottomNavigationView without repeated lookups. Both inflate overloads
 * end in bind, which does the lookup and is the only path to the private constructor, so every
 * instance holds non-null references.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * A view binding for the android xml defined layout resource <b>activity_main</b>.
 */
@SuppressWarnings("unused")
public final class ActivityMainBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView: bind casts the root itself rather than searching for a child, so
     * container and getRoot() return one view.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final BottomNavigationView navView;

    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
                                @NonNull BottomNavigationView navView) {
        this.rootView = rootView;
        this.container = container;
        this.navView = navView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing false keeps the inflater from attaching; parent, when given, only supplies
        // layout params for the root. Attaching happens below, and then parent must not be null.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
            // ClassCastException before a missing nav_view is ever reported.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = R.id.nav_view;
            BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
            if (navView == null) {
                break missingId;
            }
            return new ActivityMainBinding((ConstraintLayout) rootView, container, navView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
