/*
 * Defines API path prefixes and server root URLs as string constants. Two source-retention
 * @StringDef annotations group them so lint can check string parameters against each set. The two
 * protected fields hold a chosen prefix and URL, but this class never assigns them.
 */
package com.is.android.utils;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Env {

    public static final String V1 = "InstantCore/sttl/v1";
    public static final String V2 = "InstantCore/sttl/v2";
    public static final String V3 = "InstantCore/sttl/v3";
    public static final String OAUTH = "InstantUser";
    public static final String USER_V1 = "InstantUser/v1";

    public static final String URL_PREPROD_TRANSPORT = "https://preprod.instant-system.com/";
    public static final String URL_PROD_TRANSPORT = "https://prod.instant-system.com/";
    public static final String URL_DEV_TRANSPORT = "https://dev.instant-system.com/";

    public static final String URL_PROD_RIDESHARING = "https://prod-boogi.instant-system.com/";
    public static final String URL_DEV_RIDESHARING = "https://dev-boogi.instant-system.com/";


    /**
     * ServerBaseName accepts only the five path-prefix constants. RetentionPolicy.SOURCE drops the
     * annotation after compilation, so the check happens only in lint.
     */
    @StringDef({V1, V2, V3, OAUTH, USER_V1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerBaseName { }

    /**
     * ServerVersion accepts only the five root URLs above, both transport and ridesharing, and no
     * path prefix.
     */
    @StringDef( {URL_PREPROD_TRANSPORT, URL_PROD_TRANSPORT,URL_DEV_TRANSPORT, URL_DEV_RIDESHARING, URL_PROD_RIDESHARING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerVersion { }

    protected String serverBaseName;
    protected String serverVersion;

}
