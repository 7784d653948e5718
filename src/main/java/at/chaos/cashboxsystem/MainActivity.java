/*
 * Starts the app. It registers itself as the current activity and stops behind a blocking dialog
 * if the stored database is too new. Otherwise it migrates settings, seeds the two built-in
 * categories, updates the scheduled tasks and then wires the bottom navigation to the navigation
 * controller. The setup steps run before setContentView, so the fragments it creates already find
 * the categories.
 */
package at.chaos.cashboxsystem;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import at.chaos.cashboxsystem.database.CategoryRepository;
import at.chaos.cashboxsystem.database.DatabaseHelper;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.databinding.ActivityMainBinding;
import at.chaos.cashboxsystem.settings.SettingsMigration;
import at.chaos.cashboxsystem.utility.ApplicationContext;
import at.chaos.cashboxsystem.utility.scheduled_services.ScheduledTasks;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create and again in onResume, so ApplicationContext points at whichever
        // instance is in front, also after a recreation.
        ApplicationContext.setActivity(this);

        // A database from a newer app version is left untouched: opening it would downgrade it.
        if (DatabaseHelper.isStoredDatabaseNewerThanApp(this)) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.newer_database_title)
                .setMessage(R.string.newer_database_message)
                .setPositiveButton(R.string.close_app, (dialog, which) -> finish())
                .setCancelable(false)
                .show();
            // Returning skips all further setup, including setContentView; the dialog's only
            // button finishes the activity, so nothing else of the app runs.
            return;
        }

        // Runs on every create, first among the setup steps and ahead of the category seeding and
        // ScheduledTasks.update.
        SettingsMigration.run(this);
        CategoryRepository categories = DatabaseService.getInstance(this).categories();
        categories.addOtherCategoryIfNotExists();
        categories.addGrainCategoryIfNotExists();
        ScheduledTasks.update(this);

        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // These five destinations are top-level, so the action bar shows no up arrow on any of
        // them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
            R.id.navigation_create_invoice, R.id.navigation_invoices, R.id.navigation_products,
            R.id.navigation_charges, R.id.navigation_settings)
            .build();
        // Looked up only after setContentView, since the nav host fragment exists once the layout
        // has been inflated.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
            .findFragmentById(R.id.nav_host_fragment_activity_main);
        NavController navController = navHostFragment.getNavController();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(binding.navView, navController);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationContext.setActivity(this);
    }
}
