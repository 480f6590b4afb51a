/*
 * Static helpers for checking and requesting the storage permission, and for turning sizes, dates
 * and durations into display strings. The permission check, the rationale query and the request
 * all use READ_EXTERNAL_STORAGE. formatFileSize adds up a file or a whole directory tree through
 * computeSize, then formats the total the same way formatSize does.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StorageUtils {

    public static boolean hasStoragePermission(Context context) {
        // Before API 23, permissions are granted at install time, so the runtime check is skipped.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static String formatResourceString(Context context, String value) {
        return String.format(context.getString(R.string.one_string_format), value);
    }

    public static String formatSize(long bytes) {
        // Zero returns early because log10(0) is negative infinity. n is the whole number of 1024
        // steps: for 1536, n=1 and 1536/1024=1.5, which gives "1.5 KB".
        if (bytes == 0) return "0 B";
        String[] strings = new String[]{"B", "KB", "MB", "GB", "TB"};

        int n = (int) (Math.log10(bytes) / Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, n)) + " " + strings[n];
    }

    public static String formatFileSize(File file) {
        long bytes = computeSize(file);
        if (bytes == 0) return "0 B";
        String[] strings = new String[]{"B", "KB", "MB", "GB", "TB"};

        int n = (int) (Math.log10(bytes) / Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, n)) + " " + strings[n];
    }

    /**
     * Recurses through directories. A directory whose listFiles returns null counts as 0 bytes.
     */
    private static long computeSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (final File child : children)
                    size += computeSize(child);
            }
            return size;
        } else {
            size = file.length();
            return size;
        }
    }

    public static String formatBytes(long bytes, boolean isSI) {
        int unit = isSI ? 1000 : 1024;
        // Values below one unit come back as plain bytes. For 1500 with SI units, exp=1, which
        // gives "1.5 kB". With binary units, 1500/1024≈1.46, which gives "1.5 KB". Locale.US keeps
        // the decimal mark a dot.
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (isSI ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatDate(long time) {

        Date date = new Date(time);
        // The pattern gives the day, the full month name, the year, then 12-hour time with an
        // AM/PM marker, all in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy , hh:mm a");
        String formatted = dateFormat.format(date);

        return formatted;
    }

    /**
     * duration is a count of milliseconds written as a decimal string. null gives "", and text
     * that is not a number throws NumberFormatException.
     */
    public static String formatDuration(String duration) {

        if (duration == null) {
            return "";
        }

        long dur = Long.parseLong(duration.trim());
        // Integer division already drops the fraction, so dur becomes whole seconds.
        dur = (long) Math.floor(dur / 1000);

        String formatDuration = "";

        // Traces: 45000 gives "00:45". 125000 gives m=2 and "02 : 05", the only form with spaces
        // around the colon. 3725000 gives m=62, h=1, mnt=2 and "01:02:05".
        if (dur <= 59) {
            formatDuration = "00:" + padTwoDigits((int) dur);

        } else {

            long m = (long) Math.floor(dur / 60);

            if (m <= 59) {
                formatDuration = padTwoDigits((int) m) + " : " + padTwoDigits((int) (dur % 60));

            } else {
                long h = (long) Math.floor(m / 60);
                long mnt = m % 60;

                formatDuration = padTwoDigits((int) h) + ":" + padTwoDigits((int) mnt)
                        + ":" + padTwoDigits((int) (dur % 60));

            }
        }

        return formatDuration;
    }

    private static String padTwoDigits(int num) {
        // Adds a leading zero to 0–9. Larger values, including hours above 99, pass through
        // unchanged.
        return num < 10 ? "0" + num : num + "";
    }

    public static boolean isPermissionDenied(Activity activity) {
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user picks "don't ask again", so this returns true in both cases.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Context context, int requestCode) {
        // context must be an Activity. The result arrives in its onRequestPermissionsResult with
        // requestCode.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                requestCode);
    }
}
