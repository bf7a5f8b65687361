package com.is.android.tools;

public class NetworkTools {

    /**
     * Always returns false.
     * @param resMode
     * @return false
     */
    public static boolean isTooBright(int resMode) {
        // The resMode argument has no effect on the result.
        return false;
    }
}
