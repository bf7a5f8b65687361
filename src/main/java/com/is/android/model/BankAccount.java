/*
 * Immutable pair of IBAN and BIC strings, set once in the constructor.
 */
package com.is.android.model;

public class BankAccount {
    public final String iban;
    public final String bic;

    public BankAccount(String iban, String bic) {
        this.iban = iban;
        this.bic = bic;
    }
}
