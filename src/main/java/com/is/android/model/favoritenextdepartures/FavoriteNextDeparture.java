/*
 * Holds one favourite next-departure entry as a Place subtype: ids for the stop point, stop area,
 * line and destination, plus display data (line name, colour, mode, stop area name) filled in
 * through setters. Two entries count as the same favourite when stop area, line and destination
 * text all match. The stop point id, database id and checked flag take no part in equality.
 */
package com.is.android.model.favoritenextdepartures;

import android.text.TextUtils;

import com.is.android.model.Place;

public class FavoriteNextDeparture extends Place{
    private String lineName;
    private String lineColor;
    private String stopAreaName;
    private String lineMode;
    /**
     * Selection flag toggled through setChecked; it does not affect equals or hashCode.
     */
    private boolean checked;
    /**
     * Row id kept alongside the entry; it stays 0 until setIdDatabase is called and is ignored by
     * equality.
     */
    private int idDatabase;
    private String stopPointId;
    private String stopAreaId;
    private String lineId;
    private String destDisplay;

    /**
     * Sets only the four identifying fields; the display fields stay null until their setters run.
     */
    public FavoriteNextDeparture(String stopPointId, String stopAreaId, String lineId, String destDisplay ) {
        this.stopPointId = stopPointId;
        this.stopAreaId = stopAreaId;
        this.lineId = lineId;
        this.destDisplay = destDisplay;
    }

    public FavoriteNextDeparture() {
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getStopAreaName() {
        return stopAreaName;
    }

    public String getLineMode() {
        return lineMode;
    }

    public void setLineMode(String mode) {
        lineMode = mode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIdDatabase() {
        return idDatabase;
    }

    public void setIdDatabase(int idDatabase) {
        this.idDatabase = idDatabase;
    }

    public String getStopPointId() {
        return stopPointId;
    }

    public void setStopPointId(String stopPointId) {
        this.stopPointId = stopPointId;
    }

    public String getStopAreaId() {
        return stopAreaId;
    }

    public void setStopAreaId(String stopAreaId) {
        this.stopAreaId = stopAreaId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getDestDisplay() {
        return destDisplay;
    }

    public void setDestDisplay(String destDisplay) {
        this.destDisplay = destDisplay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoriteNextDeparture that = (FavoriteNextDeparture) o;

        // A missing or empty key field on either side makes the entries unequal, so two blank
        // entries never match each other, though an instance is still equal to itself through the
        // identity check above.
        if (TextUtils.isEmpty(this.stopAreaId)
                || TextUtils.isEmpty(this.lineId)
                || TextUtils.isEmpty(this.destDisplay)
                || TextUtils.isEmpty(that.stopAreaId)
                || TextUtils.isEmpty(that.lineId)
                || TextUtils.isEmpty(that.destDisplay)) {
            return false;
        }

        if (!stopAreaId.equals(that.stopAreaId)) return false;
        if (!lineId.equals(that.lineId)) return false;
        if (!destDisplay.equals(that.destDisplay)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, using the usual 31 multiplier, so
        // equal entries hash alike.
        int result = stopAreaId.hashCode();
        result = 31 * result + lineId.hashCode();
        result = 31 * result + destDisplay.hashCode();
        return result;
    }

    public void setStopAreaName(String stopAreaName) {
        this.stopAreaName = stopAreaName;
    }
}
