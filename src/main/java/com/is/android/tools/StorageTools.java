package com.is.android.tools;

import android.os.Environment;

/**
 * State of the shared external storage.
 */
public class StorageTools {

    private StorageTools() {
    }

    /**
     * True when the external storage is mounted with read and write access.
     */
    public static boolean isExternalStorageReadableAndWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
