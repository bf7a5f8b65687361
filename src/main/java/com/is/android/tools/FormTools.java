package com.is.android.tools;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Format checks for the values typed into the login, registration and community forms. They
 * say nothing about whether the server knows the value.
 */
public class FormTools {

    /**
     * Shortest password accepted.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;
    /**
     * A phone number has 10 to 15 digits (international form, country code included).
     */
    private static final int PHONE_MIN_DIGITS = 10;
    private static final int PHONE_MAX_DIGITS = 15;

    private FormTools() {
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Digits with an optional leading '+', and spaces, dots, dashes or parentheses between them,
     * e.g. "06 12 34 56 78" or "+33612345678".
     */
    public static boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (!phone.matches("\\+?[0-9 .()\\-]+")) {
            return false;
        }
        int digits = phone.replaceAll("[^0-9]", "").length();
        return digits >= PHONE_MIN_DIGITS && digits <= PHONE_MAX_DIGITS;
    }

    /**
     * At least PASSWORD_MIN_LENGTH characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    /**
     * A community code is typed on a phone keypad, so it is made of digits only.
     */
    public static boolean isCodeValid(String code) {
        return !TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code);
    }
}
