package com.is.android.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.is.android.utils.Logger;

import java.io.File;

/**
 * Local copies of the network's downloadable maps and of the lines' timesheets, and opening them
 * in another app.
 * <p>
 * Files live in the app's own external files folder ("plans" and "timesheets"), or in its
 * internal files folder when no external storage is mounted. They are handed to viewers through
 * the app's FileProvider, whose authority is the application id followed by ".fileprovider".
 */
public class FileTools {

    private static final String PLANS_DIR = "plans";
    private static final String TIMESHEETS_DIR = "timesheets";

    private FileTools() {
    }

    /**
     * Extension of the file that url names, without the dot and in its original case: "pdf" for
     * "http://host/maps/line1.pdf?v=2". Empty when the name has none.
     */
    public static String getExtension(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The local file that holds the download of url. It may not exist yet; its folder does.
     */
    public static File getFileFromUrl(Context context, String url) {
        return new File(getDirectory(context, PLANS_DIR), getFileName(url));
    }

    public static boolean pdfExists(Context context, String url) {
        return getFileFromUrl(context, url).exists();
    }

    /**
     * Opens the downloaded copy of url in an app that shows mimeType.
     */
    public static void show(Context context, String url, String mimeType) {
        open(context, getFileFromUrl(context, url), mimeType);
    }

    /**
     * The local file named fileName among the timesheets. It may not exist yet; its folder does.
     */
    public static File getTimetableSheetFromUrl(Context context, String fileName) {
        return new File(getDirectory(context, TIMESHEETS_DIR), fileName);
    }

    public static boolean pdfTimeSheetExists(Context context, String fileName) {
        return getTimetableSheetFromUrl(context, fileName).exists();
    }

    public static void showTimeSheet(Context context, String fileName, String mimeType) {
        open(context, getTimetableSheetFromUrl(context, fileName), mimeType);
    }

    /**
     * Last path segment of url, without query or fragment.
     */
    private static String getFileName(String url) {
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static File getDirectory(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File directory = new File(root, name);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Callers may pass the application context, so the viewer starts in a new task.
     */
    private static void open(Context context, File file, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.printWarning("No application to open " + mimeType, e);
        }
    }
}
