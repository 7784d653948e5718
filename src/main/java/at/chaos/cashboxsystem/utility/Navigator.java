/*
 * Switches the main activity's navigation host to a destination, with or without arguments. Both
 * overloads cast the context to a FragmentActivity and find the host fragment by its id. When that
 * fragment is absent they log a warning and return without navigating.
 */
package at.chaos.cashboxsystem.utility;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import at.chaos.cashboxsystem.R;

public class Navigator {

    public static final String TAG = "Navigator";

    /**
     * The context must be a FragmentActivity; any other context fails the cast with a
     * ClassCastException.
     */
    public static void navigateTo(Context context, int id, Bundle arguments) {

        NavHostFragment navHostFragment = (NavHostFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        if (navHostFragment == null) {
            Log.w(TAG, "'navHostFragment' is null");
            return;
        }

        NavController navController = navHostFragment.getNavController();
        navController.navigate(id, arguments);
    }

    public static void navigateTo(Context context, int id) {

        NavHostFragment navHostFragment = (NavHostFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        if (navHostFragment == null) {
            Log.w(TAG, "'navHostFragment' is null");
            return;
        }

        NavController navController = navHostFragment.getNavController();
        navController.navigate(id);
    }

}
