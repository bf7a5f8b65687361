/*
 * Carries the fields of a new account for the register call: plain getters and setters for profile
 * data, plus two optional groups. Jackson leaves every null field out of the JSON, so a group
 * stays absent unless its setters ran. setSocialLogin fills the three provider fields together or
 * not at all, depending on the token and user id.
 */
package com.is.android.ws.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.is.android.model.User;

/**
 * Body of UserService.register. The social login fields are sent only when the account is created
 * through a social provider, and the community fields only with a validated community code.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterUserRequest {

    private String email;
    private String password;
    private String firstname;
    private String lastname;
    private String phone;
    private String birthdate;
    private User.Gender gender;
    private String imageUrl;

    /**
     * Set only by setSocialLogin, as there is no setter for each one, so these three are filled in
     * a single call.
     */
    private String provider;
    private String providerToken;
    private String providerUserId;

    /**
     * Separate setters, so one can be sent without the other; each is left out while null.
     */
    private String communityId;
    private String communityToken;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public User.Gender getGender() {
        return gender;
    }

    public void setGender(User.Gender gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * An empty token or user id means the account is not a social one, and nothing is set.
     */
    public void setSocialLogin(String provider, String token, String userId) {
        // Example: token "t" with user id "u" sets all three fields, while a null or empty token
        // or user id leaves any earlier values in place. The provider itself is not checked and
        // may be stored as null.
        if (token != null && !token.isEmpty() && userId != null && !userId.isEmpty()) {
            this.provider = provider;
            this.providerToken = token;
            this.providerUserId = userId;
        }
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityToken() {
        return communityToken;
    }

    public void setCommunityToken(String communityToken) {
        this.communityToken = communityToken;
    }
}
