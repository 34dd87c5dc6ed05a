/*
 * Stand-in for Stripe's CardInputWidget (com.stripe:stripe-android, a payment service's SDK; every
 * served version is built on the old support library, not androidx). Written from this app's
 * callers only: a row of three fields it makes itself (card number, expiry MM/YY, CVC); getCard()
 * gives a Card only when all three are valid, else null.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

public class CardInputWidget extends LinearLayout {
    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        numberField = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER, 2f);
        expiryField = addField(context, "MM/YY",
                InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 1f);
        cvcField = addField(context, "CVC",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 1f);
    }

    private EditText addField(Context context, String hint, int inputType, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    /** The entered card, or null when the number, expiry or CVC is not valid. */
    public Card getCard() {
        String number = numberField.getText().toString().replaceAll("\\s", "");
        String cvc = cvcField.getText().toString().trim();
        if (!number.matches("\\d{12,19}") || !luhnValid(number) || !cvc.matches("\\d{3,4}")) {
            return null;
        }
        String expiry = expiryField.getText().toString().trim();
        if (!expiry.matches("\\d{1,2}/\\d{2}")) {
            return null;
        }
        int month = Integer.parseInt(expiry.substring(0, expiry.indexOf('/')));
        int year = 2000 + Integer.parseInt(expiry.substring(expiry.indexOf('/') + 1));
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR), thisMonth = now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth)) {
            return null;
        }
        return new Card(number, month, year, cvc);
    }

    private static boolean luhnValid(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
