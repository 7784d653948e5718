/*
 * Keeps a static handle to the running Application and a weak handle to the current activity, so
 * code without a Context can still reach one. The nested Application class reads the installed
 * version name and turns stored AppSettings values and Customer data into the Client, Creator,
 * BankInformation and Provider models. Everything goes through getContext, so none of it works
 * before onCreate has stored the instance.
 */
package at.chaos.cashboxsystem.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import at.chaos.cashboxsystem.models.Customer;
import at.chaos.cashboxsystem.models.api_models.BankInformation;
import at.chaos.cashboxsystem.models.api_models.Client;
import at.chaos.cashboxsystem.models.api_models.Creator;
import at.chaos.cashboxsystem.models.api_models.Provider;
import at.chaos.cashboxsystem.settings.AppSettings;

import java.lang.ref.WeakReference;

public class ApplicationContext extends android.app.Application
{
    private static ApplicationContext instance;
    /**
     * A weak reference, so the current activity can still be collected once it is gone, after
     * which getActivity returns null.
     */
    private static WeakReference<Activity> currentActivity;

    public static final String TAG = "ApplicationContext";

    public static void setActivity(Activity activity)
    {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Returns null both before setActivity has been called and after the activity has been
     * collected.
     */
    public static Activity getActivity()
    {
        if (currentActivity != null)
            return currentActivity.get();
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // This must happen before any getContext call; until then instance is null and getContext
        // throws a NullPointerException.
        instance = this;
    }

    public static Context getContext()
    {
        return instance.getApplicationContext();
    }

    public static class Application
    {
        /**
         * Evaluated when the nested class is first used, so touching any Application member before
         * onCreate fails. ApplicationUpdater passes this authority to FileProvider.getUriForFile
         * to share the downloaded APK.
         */
        public static final String PACKAGE_AUTHORITY = getContext().getPackageName() + ".provider";

        public static String getAppVersion()
        {
            PackageInfo packageInfo;
            try
            {
                packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Logger.logException(e, "getAppVersion", TAG);
                // "-" is returned instead of a version when the app's own package cannot be looked
                // up.
                return "-";
            }
            return packageInfo.versionName;
        }

        public static Client getClient(Customer customer)
        {
            // A missing customer yields no Client at all, rather than one with empty fields.
            if (customer == null)
                return null;

            String address = customer.getAddress();
            String city = customer.getCity();
            String company = customer.getCompany();
            String country = customer.getCountry();
            String email = customer.getEmail();
            String name = customer.getName();
            String phone = customer.getPhone();
            String zipCode = customer.getZipCode();

            // The arguments are positional and all strings, so their order must match the Client
            // constructor exactly; swapping two of them would still compile.
            return new Client(
                address,
                city,
                company,
                country,
                email,
                name,
                phone,
                zipCode);
        }

        public static Creator getCreator()
        {
            AppSettings settings = AppSettings.of(getContext());
            return new Creator(
                    settings.getMailAddress(),
                    settings.getUserName(),
                    settings.getPhone());
        }

        public static BankInformation getBankInformation()
        {
            AppSettings settings = AppSettings.of(getContext());
            return new BankInformation(
                    settings.getIban(),
                    settings.getBankName(),
                    settings.getBic());
        }

        public static Provider getProvider()
        {
            AppSettings settings = AppSettings.of(getContext());
            // Mixes per-device settings with the fixed AppSettings.COMPANY_TYPE and VAT_NOTE. The
            // positional string arguments must follow the Provider constructor's order.
            return new Provider(
                    settings.getStreet(),
                    settings.getCity(),
                    AppSettings.COMPANY_TYPE,
                    settings.getCountryCode(),
                    settings.getCompanyMail(),
                    settings.getCompanyName(),
                    settings.getCompanyUrl(),
                    AppSettings.VAT_NOTE,
                    settings.getUidNumber(),
                    settings.getPostalCode());
        }

        /**
         * Always returns false, and no setting is consulted.
         */
        public static boolean isFlatRateModeEnabled()
        {
            return false;
        }
    }
}
