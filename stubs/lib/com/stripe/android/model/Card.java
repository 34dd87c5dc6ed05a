/*
 * Stand-in for Stripe's Card model (com.stripe:stripe-android, a payment service's SDK; every
 * served version with Card.getType() is built on the old support library, not androidx). Written
 * from this app's callers only: holds the fields CardInputWidget read and names the brand from the
 * number's prefix, using the brand names the app's card list maps to pictures.
 */
package com.stripe.android.model;

public class Card {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public String getCVC() {
        return cvc;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    /** Brand from the number's issuer prefix: Visa, MasterCard, American Express, ... or Unknown. */
    public String getType() {
        if (number.startsWith("4")) {
            return "Visa";
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return "American Express";
        }
        int two = prefix(2), three = prefix(3), four = prefix(4);
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "MasterCard";
        }
        if (four == 6011 || two == 65 || (three >= 644 && three <= 649)) {
            return "Discover";
        }
        if (four >= 3528 && four <= 3589) {
            return "JCB";
        }
        if ((three >= 300 && three <= 305) || three == 309 || two == 36 || two == 38 || two == 39) {
            return "Diners Club";
        }
        return "Unknown";
    }

    private int prefix(int digits) {
        return number.length() < digits ? -1 : Integer.parseInt(number.substring(0, digits));
    }
}
