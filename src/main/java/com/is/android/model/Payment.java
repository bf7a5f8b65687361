/*
 * Describes a payment with its currency, integer price, payment mode and refund flag, and tells
 * whether it was paid through the wallet mode.
 */
package com.is.android.model;

public class Payment {

    private String currency;
    private int price;
    private PaymentMode paymentmode;
    private boolean refunded;

	public String getCurrency() {
		return currency;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public PaymentMode getPaymentmode() {
		return paymentmode;
	}

	public void setPaymentmode(PaymentMode paymentmode) {
		this.paymentmode = paymentmode;
	}

    /**
     * True only when a mode is set and its id equals, case-sensitively, the name of the matching
     * constant of com.is.android.enumeration.PaymentMode, a different type from this field's
     * PaymentMode. A null id gives false.
     */
    public boolean paidWithWallet() {
        return paymentmode != null
                && com.is.android.enumeration.PaymentMode.ONLINE_MANGOPAY.name().equals(paymentmode.getId());
    }

    public boolean isRefunded() {
        return refunded;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }
}
