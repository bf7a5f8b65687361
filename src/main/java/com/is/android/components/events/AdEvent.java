/*
 * Mutable holder for one ride-sharing ad being composed: start and end points, meeting and infeed
 * POIs, trip and ad types, frequency, date windows, day choices, options, price, payment modes,
 * community id and an Action value. Only the index is required at construction; every other field
 * starts as null or 0 until its setter runs. Getters return exactly what was stored, and the list
 * setters keep the caller's list itself, so later changes to that list show through the event.
 */
package com.is.android.components.events;

import com.is.android.enumeration.PaymentMode;
import com.is.android.enumeration.RideSharingTripFrequency;
import com.is.android.model.POI;
import com.is.android.model.RoadInfos;
import com.is.android.model.ridesharing.ad.AdDayChoice;

import java.util.List;

public class AdEvent {

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public POI getMeetingPoint() {
        return meetingPoint;
    }

    public void setMeetingPoint(POI meetingPoint) {
        this.meetingPoint = meetingPoint;
    }

    public POI getInfeedPoint() {
        return infeedPoint;
    }

    public void setInfeedPoint(POI infeedPoint) {
        this.infeedPoint = infeedPoint;
    }

    private POI meetingPoint;
    private POI infeedPoint;

    /**
     * Only these three values exist; the action field stays null until setAction is called.
     */
    public enum Action { BACK, SENDTOVALID, VALID }
    private List<PaymentMode> paymentMode;
    /**
     * The one field the constructor takes; setIndex can still replace it later.
     */
    private int index;
    private POI from;
    private POI to;
    private String type;
    private RideSharingTripFrequency frequency;
    private String calendar;
    private String adType;
    private RoadInfos roadInfos;
    private List<AdDayChoice> choices;
    private String options;
    private Action action;
    private int price;
    private String communityId;
    /**
     * The four date bounds are plain strings stored as given, with no parsing or min/max check
     * here.
     */
    private String outwardDateMin;
    private String outwardDateMax;
    private String returnDateMin;
    private String returnDateMax;
    private String comment;

    public String getOutwardDateMin() {
        return outwardDateMin;
    }

    public void setOutwardDateMin(String outwardDateMin) {
        this.outwardDateMin = outwardDateMin;
    }

    public String getOutwardDateMax() {
        return outwardDateMax;
    }

    public void setOutwardDateMax(String outwardDateMax) {
        this.outwardDateMax = outwardDateMax;
    }

    public String getReturnDateMin() {
        return returnDateMin;
    }

    public void setReturnDateMin(String returnDateMin) {
        this.returnDateMin = returnDateMin;
    }

    public String getReturnDateMax() {
        return returnDateMax;
    }

    public void setReturnDateMax(String returnDateMax) {
        this.returnDateMax = returnDateMax;
    }

    /**
     * Reads the field written by setType; there is no separate trip-type field.
     */
    public String getTripType() {
        return type;
    }

    public RideSharingTripFrequency getFrequency() {
        return frequency;
    }

    public void setFrequency(RideSharingTripFrequency frequency) {
        this.frequency = frequency;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public List<AdDayChoice> getChoices() {
        return choices;
    }

    /**
     * Stores the reference itself, so a null list stays null for getChoices.
     */
    public void setChoices(List<AdDayChoice> choices) {
        this.choices = choices;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getOptions() {
        return options;
    }

    public void setRoadInfos(RoadInfos roadInfos) {
        this.roadInfos = roadInfos;
    }

    public RoadInfos getRoadInfos() {
        return roadInfos;
    }

    public AdEvent(int index) {
        this.index = index;
    }

    public POI getFrom() {
        return from;
    }

    public void setFrom(POI from) {
        this.from = from;
    }

    public POI getTo() {
        return to;
    }

    public void setTo(POI to) {
        this.to = to;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(List<PaymentMode> paymentMode) {
        this.paymentMode = paymentMode;
    }
}
