package com.is.android.model;

/**
 * Answer to the creation or update of a ride-sharing ad. errorcode "0" means success; otherwise
 * errormessagefr explains the failure.
 */
public class CreateAdResponse {

    private String errorcode;
    private String errormessagefr;
    private String ridesharingadid;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrormessagefr() {
        return errormessagefr;
    }

    public String getRidesharingadid() {
        return ridesharingadid;
    }

    @Override
    public String toString() {
        return "CreateAdResponse{" +
                "errorcode='" + errorcode + '\'' +
                ", errormessagefr='" + errormessagefr + '\'' +
                ", ridesharingadid='" + ridesharingadid + '\'' +
                '}';
    }
}
