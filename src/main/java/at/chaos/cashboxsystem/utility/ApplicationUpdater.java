/*
 * Checks a configured URL for a newer release, then downloads and installs its APK. checkForUpdate
 * runs the HTTP request on a single background thread and posts the parsed UpdateInfo back to the
 * main thread, where processResponse either reports that this is the latest version or asks the
 * user to update. On confirmation, downloadApk checks the asset name, shows a progress dialog,
 * queues the file with DownloadManager and registers a receiver. When that download's completion
 * broadcast arrives, installApk confirms the file is a package of this app and hands it to the
 * system installer, and the static progressDialog is shared between downloadApk and that receiver.
 */
package at.chaos.cashboxsystem.utility;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.UpdateInfo;
import at.chaos.cashboxsystem.settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationUpdater
{
  private static final String TAG = "ApplicationUpdater";
  private static final String UPDATE_DIRECTORY = "Update";
  private static ProgressDialog progressDialog;
  /**
   * In milliseconds, applied separately to connecting and to reading.
   */
  private static final int TIMEOUT = 15000;

  /**
   * One worker thread, so several checks started in a row run one after another rather than in
   * parallel.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static void checkForUpdate()
  {
    // Without a current activity there is nowhere to show a dialog, so the check does nothing.
    final Activity activity = ApplicationContext.getActivity();
    if (activity != null)
    {
      try
      {
        final String updateUrl = AppSettings.of(activity).getUpdateUrl();

        // Run the network operation in a background thread
        executor.execute(() ->
        {
          try
          {

            // Any failure here, including a non-200 answer or malformed JSON, lands in the catch
            // below and shows the failure dialog.
            UpdateInfo updateInfo = receiveUpdateInfo(updateUrl);

            // Post the result back to the main thread to show the dialog
            new Handler(Looper.getMainLooper()).post(() -> processResponse(updateInfo, activity));
          }
          catch (Exception e)
          {
            // Log exception and show failed dialog on UI thread
            Logger.logException(e, "checkForUpdate", TAG);
            new Handler(Looper.getMainLooper()).post(() -> showCheckFailed(activity));
          }
        });
      }
      catch (Exception e)
      {
        // If the above fails, log and show failure
        Logger.logException(e, "checkForUpdate", TAG);
        // Covers failures before the background task starts, such as reading the URL setting or
        // the executor refusing the task.
        activity.runOnUiThread(() -> showCheckFailed(activity));
      }
    }
  }

  private static void showCheckFailed(Activity activity)
  {
    // The dialog is posted after a network round trip, and by then the activity may be closing, so
    // no dialog is shown on it.
    if (activity.isFinishing() || activity.isDestroyed())
      return;
    DialogBuilder.showMessageDialog(
            activity,
            activity.getString(R.string.error),
            activity.getString(R.string.failed_to_check_for_updates),
            activity.getString(R.string.ok));
  }

  private static void processResponse(UpdateInfo updateInfo, Activity activity)
  {
    // A release without a version cannot be compared, so it counts as a failed check rather than
    // as "no update".
    if (updateInfo.getVersion().isEmpty())
    {
      Logger.logWarning("checkForUpdate: the release has no version", TAG);
      showCheckFailed(activity);
      return;
    }

    if (updateInfo.isNewerThan(ApplicationContext.Application.getAppVersion()))
    {
      showUpdateDialog(activity, updateInfo);
    }
    else
    {
      DialogBuilder.showMessageDialog(
              activity,
              activity.getString(R.string.no_update_available),
              activity.getString(R.string.you_already_have_the_latest_version),
              activity.getString(R.string.ok));
    }
  }

  private static UpdateInfo receiveUpdateInfo(String updateUrl) throws IOException, JSONException
  {
    // Perform the HTTP request (GET)
    HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
    conn.setConnectTimeout(TIMEOUT);
    conn.setReadTimeout(TIMEOUT);
    conn.setRequestMethod("GET"); // Explicitly set the method to GET
    conn.setRequestProperty("Accept", "application/vnd.github.v3+json"); // GitHub API standard
    
    int responseCode = conn.getResponseCode();
    // Any status other than 200 ends the check as failed through the caller's catch.
    if (responseCode != 200)
      throw new IOException("Update check answered with HTTP " + responseCode);

    Scanner scanner = new Scanner(conn.getInputStream());
    StringBuilder responseData = new StringBuilder();
    // Lines are joined without separators, which the JSON parser accepts, since line breaks
    // between tokens are only whitespace.
    while (scanner.hasNext())
      responseData.append(scanner.nextLine());
    scanner.close();

    // Parse the response into an UpdateInfo object
    JSONObject response = new JSONObject(responseData.toString());
    return UpdateInfo.createFromJson(response);
  }

  private static void showUpdateDialog(Activity activity, UpdateInfo updateInfo)
  {
    DialogBuilder.showConfirmationDialog(
            activity,
            activity.getString(R.string.new_version_available, updateInfo.getTag()),
            activity.getString(R.string.a_new_version_is_available_do_you_want_to_download_and_install_it),
            activity.getString(R.string.yes),
            activity.getString(R.string.no),
            (dialog, which) ->
            {
              try
              {
                // isValid is checked first, so a release without a usable APK gets its own message
                // instead of a download attempt.
                if (updateInfo.isValid())
                {
                  downloadApk(activity, updateInfo);
                }
                else
                {
                  DialogBuilder.showMessageDialog(
                          activity,
                          activity.getString(R.string.error),
                          activity.getString(R.string.apk_file_not_found_in_release),
                          activity.getString(R.string.ok));
                }
              }
              catch (Exception e)
              {
                // Any exception thrown while starting the download is reported as a failure to get
                // the APK URL and logged.
                DialogBuilder.showMessageDialog(
                        activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.failed_to_get_apk_url),
                        activity.getString(R.string.ok));

                Logger.logException(e, "showUpdateDialog", TAG);
              }
            },
            null);
  }

  private static void downloadApk(final Activity activity, final UpdateInfo updateInfo)
  {
    File updateBase = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), UPDATE_DIRECTORY);
    // The asset name comes from the server response and becomes part of a file path. It must
    // resolve inside Download/Update before anything is created or deleted there.
    if (!isInUpdateDirectory(updateBase, updateInfo.getName()))
    {
      Logger.logWarning("downloadApk: the release asset name is not a plain file name", TAG);
      DialogBuilder.showMessageDialog(
              activity,
              activity.getString(R.string.error),
              activity.getString(R.string.apk_file_not_found_in_release),
              activity.getString(R.string.ok));
      return;
    }

    // Kept in the static field so the completion receiver can dismiss it.
    progressDialog = new ProgressDialog(activity);
    progressDialog.setTitle(activity.getString(R.string.downloading));
    progressDialog.setMessage(activity.getString(R.string.please_wait_while_the_update_is_being_downloaded));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setIndeterminate(false);
    progressDialog.show();

    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.getUrl()));
    request.setTitle(activity.getString(R.string.downloading_update));
    request.setDescription(activity.getString(R.string.updating_the_app));

    // Create the update directory if it doesn't exist
    File updateDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), UPDATE_DIRECTORY);
    if (!updateDir.exists())
    {
      updateDir.mkdir();
    }
    // A file left from an earlier download would make the download manager store the new one
    // under another name, and the old one would be installed.
    new File(updateDir, updateInfo.getName()).delete();

    // Store the APK file in the "Update" directory
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, UPDATE_DIRECTORY + "/" + updateInfo.getName());
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    if (downloadManager != null)
    {
      // The id lets the receiver ignore completion broadcasts of other downloads, since
      // ACTION_DOWNLOAD_COMPLETE is sent for every download.
      final long downloadId = downloadManager.enqueue(request);

      // Install the APK once this download has completed
      BroadcastReceiver onCompleteReceiver = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent intent)
        {
          long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
          if (id == downloadId)
          {
            progressDialog.dismiss();
            installApk(activity, updateInfo);
            // The receiver unregisters itself only after its own download completes; broadcasts
            // for other ids leave it registered.
            activity.unregisterReceiver(this);
          }
        }
      };

      // Exported, as the completion broadcast comes from the download provider
      ContextCompat.registerReceiver(activity, onCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
    }
  }

  private static void installApk(Activity activity, UpdateInfo updateInfo)
  {
    File apkFile = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS), UPDATE_DIRECTORY + "/" + updateInfo.getName()
    );
    // The completion broadcast also arrives for failed downloads, so a missing file is reported as
    // a failed download.
    if (!apkFile.exists())
    {
      DialogBuilder.showMessageDialog(
              activity,
              activity.getString(R.string.error),
              activity.getString(R.string.download_failed),
              activity.getString(R.string.ok));
      return;
    }

    // Only an archive whose package name equals this app's is passed on; the check compares
    // package names only.
    if (!isUpdateOfThisApp(activity, apkFile))
    {
      Logger.logWarning("installApk: the downloaded file is not a package of this app", TAG);
      DialogBuilder.showMessageDialog(
              activity,
              activity.getString(R.string.error),
              activity.getString(R.string.installation_failed),
              activity.getString(R.string.ok));
      return;
    }

    // A content URI from the FileProvider authority, together with the read-grant flag below, lets
    // the installer open the file.
    Uri apkUri = FileProvider.getUriForFile(
            ApplicationContext.getContext(),
            ApplicationContext.Application.PACKAGE_AUTHORITY,
            apkFile);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try
    {
      // Throws when no activity can handle the package-archive intent, and that case is reported
      // as an installation failure.
      activity.startActivity(intent);
    }
    catch (Exception e)
    {
      DialogBuilder.showMessageDialog(
              activity,
              activity.getString(R.string.error),
              activity.getString(R.string.installation_failed),
              activity.getString(R.string.ok));

      Logger.logException(e, "installApk", TAG);
    }
  }

  /**
   * Canonical paths resolve "..", so a name like "../x.apk" maps to Download/x.apk, which lacks
   * the "Download/Update/" prefix and is rejected. The trailing separator also rejects a sibling
   * such as "../Update2/x.apk". Null, empty and unresolvable names return false.
   */
  private static boolean isInUpdateDirectory(File updateDir, String name)
  {
    if (name == null || name.isEmpty())
      return false;
    try
    {
      String base = updateDir.getCanonicalPath() + File.separator;
      return new File(updateDir, name).getCanonicalPath().startsWith(base);
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * getPackageArchiveInfo returns null when the file cannot be parsed as a package, and that
   * counts as not this app.
   */
  private static boolean isUpdateOfThisApp(Context context, File apkFile)
  {
    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
    return info != null && context.getPackageName().equals(info.packageName);
  }
}
