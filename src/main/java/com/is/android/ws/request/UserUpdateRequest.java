/*
 * Each field is a plain getter and setter pair; Jackson drops null fields, so the body holds only
 * the fields whose setters were called with non-null values.
 */
package com.is.android.ws.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.is.android.model.User;
import com.is.android.model.Vehicle;

/**
 * Body of UserService.update and addNewVehicle. Only the fields that were set are sent, so a
 * request holding just a vehicle leaves the rest of the profile unchanged.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserUpdateRequest {

    private String firstname;
    private String lastname;
    private User.Gender gender;
    private String birthdate;
    private String address;
    private String city;
    private String postalCode;
    /**
     * Boxed so that an untouched request holds null and omits the preference; a primitive would
     * always send false.
     */
    private Boolean acceptSmoker;
    private Vehicle vehicle;
    private String imageUrl;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public User.Gender getGender() {
        return gender;
    }

    public void setGender(User.Gender gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Null when the preference was not set in this request.
     */
    public Boolean getAcceptSmoker() {
        return acceptSmoker;
    }

    /**
     * Takes a primitive, so once this is called the field can no longer go back to null and the
     * preference is always sent, true or false.
     */
    public void setAcceptSmoker(boolean acceptSmoker) {
        this.acceptSmoker = acceptSmoker;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * Setting a null vehicle has the same effect as never setting it: the field is omitted.
     */
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
