/*
 * Builds the chooser intent for a support mail: recipient and subject come from resources, and a
 * device report is written by LogCollector at the top of a zipped log that is attached as a file
 * URI when the zip could be created. The report gathers the device name, app version, OS release,
 * free space in the app folder on external storage and the time zone. The static helpers locate
 * that app folder, creating it if needed, and fall back to a directory under /mnt whose path
 * contains the external storage path. One instance is kept for the process.
 */
package me.zalrador.molniya.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import me.zalrador.molniya.R;
import me.zalrador.molniya.Logger;

public class SupportMailBuilder {

  public static final String TAG = SupportMailBuilder.class.getSimpleName();
  /**
   * Created on the first getInstance call and reused afterwards; the context given by later
   * callers is ignored.
   */
  private static SupportMailBuilder instance;
  Context context;
  LogCollector logCollector;

  @SuppressWarnings("ConstantConditions")
  private SupportMailBuilder(Context context) {
    // Keeps the application context, so the long-lived instance holds no reference to the Activity
    // that created it.
    this.context = context.getApplicationContext();
    logCollector = new LogCollector();
  }

  public static SupportMailBuilder getInstance(Context context) {
    if (instance == null) {
      instance = new SupportMailBuilder(context);
    }
    return instance;
  }

  public Intent createSupportIntent() {
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.support_email)});
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.support_mail_title_help));
    String deviceInfo = buildDeviceInfo();
    // The report goes only into the zip; when saveLogs returns null the mail is sent without an
    // attachment.
    File logsZip = logCollector.saveLogs(context, deviceInfo);
    if (logsZip != null) {
      sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + logsZip));
    }
    return Intent.createChooser(sendIntent, context.getResources().getString(R.string.support_action_send));
  }

  private String buildDeviceInfo() {
    StringBuilder builder = new StringBuilder();
    builder.append("Dev model: ").append(getDeviceName()).append("\n");
    try {
      PackageManager manager = context.getPackageManager();
      assert manager != null;
      PackageInfo info = manager.getPackageInfo(
          context.getPackageName(), 0);
      assert info != null;
      String version = info.versionName;
      int code = info.versionCode;
      // Joins name and code with a dot, e.g. name 2.1 and code 14 give 2.1.14; if the package is
      // not found this line is left out of the report.
      builder.append("App Version: ").append(version + "." + code).append("\n");
    } catch (PackageManager.NameNotFoundException e) {
      Logger.logException(TAG, "Error while getting user info", e);
    }
    builder.append("OS Version: ").append(Build.VERSION.RELEASE).append("\n");
    // Free space is measured only when the molniya folder on external storage exists or could be
    // made; otherwise the line carries a text note instead of a number.
    String freeSpace = isExternalStorageAvailable() ? Long.toString(getFreeSpace(getAppFolder())) : " external storage is not available";
    builder.append("Free Space: ").append(freeSpace).append("\n");
    builder.append("Time zone: ").append(TimeZone.getDefault().getDisplayName()).append("\n");
    return builder.toString();
  }


  private String getDeviceName() {
    // E.g. manufacturer Some Brand and model X-2 give some_brand_x_2.
    return sanitize(Build.MANUFACTURER) + "_" + sanitize(Build.MODEL);
  }


  private String sanitize(String value) {
    // \W matches every character that is not a letter, digit or underscore; each becomes an
    // underscore, and Locale.US keeps lower-casing independent of the device language.
    return value.replaceAll("[\\W]", ("_")).toLowerCase(Locale.US);
  }

  private static long getFreeSpace(File path) {
    long freeSpace;
    String filename = path.getAbsolutePath();
    // A path whose name contains null yields -1; this covers paths built by concatenating a null
    // result of getSdCardPath, which become null/molniya/.
    if (path != null && filename.indexOf("null") < 0) {
      StatFs stat = new StatFs(path.getAbsolutePath());
      long availableBlocks = stat.getAvailableBlocks();
      // Bytes free to the app are block size times available blocks, e.g. 4096 × 1000 = 4096000;
      // the int block size is widened to long by the multiplication.
      freeSpace = stat.getBlockSize() * availableBlocks;
    } else {
      freeSpace = -1;
    }
    return freeSpace;
  }

  /**
   * True when the molniya folder under external storage already exists or mkdirs creates it now;
   * false when no external storage directory is returned.
   */
  private static boolean isExternalStorageAvailable() {
    File externalStorage = Environment.getExternalStorageDirectory();
    boolean success = false;
    if (externalStorage != null) {
      File storage = new File(externalStorage + "/molniya/");

      if (storage.exists()) {

        success = true;
      } else {

        success = storage.mkdirs();
      }
    }
    return success;
  }

  public static File getAppFolder() {
    File path = null;

    try {
      // Tries the molniya folder under external storage first; a NullPointerException here falls
      // back to the bare SD card path.
      path = new File(Environment.getExternalStorageDirectory() + "/molniya/");
    } catch (NullPointerException e) {
      Logger.logException(TAG, "Failed to open app folder", e);
      try {
        path = new File(getSdCardPath());
      } catch (NullPointerException npe) {
        Logger.logException(TAG, "Failed to open SC card folder", e);
      }
    }

    if (path != null && !path.exists()) {
      path.mkdir();
    }
    // If the folder still does not exist after mkdir, or its path is empty, the molniya folder
    // under the SD card path found in /mnt is tried and created.
    if (path != null && (!path.exists() || TextUtils.isEmpty(path.getAbsolutePath()))) {
      try {
        path = new File(getSdCardPath() + "/molniya/");
      } catch (NullPointerException npe) {
        Logger.logException(TAG, "Failed to open app folder", npe);
        try {
          path = new File(getSdCardPath());
        } catch (NullPointerException e) {
          Logger.logException(TAG, "Failed to open SD card folder", e);
        }
      }

      if (!path.exists()) {
        path.mkdir();
      }
    }

    return path;
  }

  @SuppressLint("DefaultLocale")
  private static String getSdCardPath() {
    // Returns the first entry of /mnt, lower-cased, whose path contains the external storage path
    // without equalling it, e.g. /mnt/sdcard2 when external storage is /mnt/sdcard; null if none
    // matches.
    final File[] files = new File("/mnt").listFiles();

    final String extStorage = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();

    for (int i = 0; i < files.length; i++) {
      final File file = files[i];
      final String diskPath = file.getAbsolutePath().toLowerCase();

      if (!diskPath.equalsIgnoreCase(extStorage) && diskPath.contains(extStorage)) {
        return diskPath;
      }
    }
    return null;
  }
}
