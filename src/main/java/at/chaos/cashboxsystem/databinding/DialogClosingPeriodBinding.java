/*
 * Binds the dialog_closing_period layout, giving typed references to two NumberPicker children
 * inside a LinearLayout root. Instances come only from bind, called directly or through either
 * inflate overload. bind searches for np_closing_month and then np_closing_year, and throws on the
 * first one it cannot find instead of returning a partial binding.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * A view binding for the android xml defined layout resource <b>dialog_closing_period</b>.
 */
@SuppressWarnings("unused")
public final class DialogClosingPeriodBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NumberPicker npClosingMonth;

    @NonNull
    public final NumberPicker npClosingYear;

    private DialogClosingPeriodBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker npClosingMonth,
                                       @NonNull NumberPicker npClosingYear) {
        this.rootView = rootView;
        this.npClosingMonth = npClosingMonth;
        this.npClosingYear = npClosingYear;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogClosingPeriodBinding inflate(@NonNull LayoutInflater inflater) {
        return DialogClosingPeriodBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogClosingPeriodBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent is passed so the root can take layout params from it, but attaching is left
        // to the check below so that bind always receives the inflated root itself rather than the
        // parent.
        View root = inflater.inflate(R.layout.dialog_closing_period, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogClosingPeriodBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.np_closing_month;
            // findChildViewById searches the root's children and their descendants, not the root
            // view itself.
            NumberPicker npClosingMonth = ViewBindings.findChildViewById(rootView, id);
            if (npClosingMonth == null) {
                break missingId;
            }

            id = R.id.np_closing_year;
            NumberPicker npClosingYear = ViewBindings.findChildViewById(rootView, id);
            if (npClosingYear == null) {
                break missingId;
            }
            // The cast is deferred until both pickers are found; a root that is not a LinearLayout
            // then fails with ClassCastException rather than the missing-view message.
            return new DialogClosingPeriodBinding((LinearLayout) rootView, npClosingMonth,
                    npClosingYear);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
