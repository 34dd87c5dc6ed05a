package com.obrenex.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Part of the API server stand-in (see ApiServer): premium packages and membership, payment cards.
 *
 * Cards are rows of the "cards" table (the fields getpaymentmethods answers with, plus Owner, the
 * user's EncryptedFollowerId, and the billing address paymentmethodinsert sends); only the last
 * four digits of a number are kept. Packages come from packages.tsv in the data folder.
 *
 * BuyPremimumMembership is a billing service: it answers unpaid (ReturnCode "2", which the app
 * shows) unless PAID is set. No request, data file or property reaches it; only test code
 * sets it. A paid purchase stores a "memberships" row and makes the user's IsFree "true",
 * which opens the premium entries of the app's menu.
 */
public final class PaymentEndpoints implements Endpoints {

    /** Makes purchases go through; false unless test code sets it (one for the JVM, see Store). */
    public static final AtomicBoolean PAID = Store.shared("billing.paid", new AtomicBoolean());

    private final List<Map<String, String>> packages = new ArrayList<>();

    @Override
    public void register(ApiServer server) {
        packages.addAll(Store.read("packages.tsv", "PackageId", "PackageName", "Price"));
        server.registerSignedIn("getUserPackages", this::packages);
        server.registerSignedIn("getpaymentmethods", this::paymentMethods);
        server.registerSignedIn("paymentmethodinsert", this::insert);
        server.registerSignedIn("paymentmethodsetprimary", this::setPrimary);
        server.registerSignedIn("paymentmethoddelete", this::delete);
        server.registerSignedIn("BuyPremimumMembership", this::buy);
    }

    /** PackageList [{PackageId, PackageName, Price}]. */
    private Map<String, ?> packages(ApiServer.Call call, Map<String, String> user) {
        return ApiServer.reply("1", "Success", "PackageList", packages);
    }

    /** PaymentMethods: the user's cards, in the order they were added. */
    private Map<String, ?> paymentMethods(ApiServer.Call call, Map<String, String> user) {
        List<Map<String, String>> cards = new ArrayList<>();
        for (Map<String, String> card : cards(user)) {
            cards.add(Store.pick(card, "PaymentMethodId", "CardNumber", "CardType", "ExpiryYear", "ExpiryMonth",
                    "CustomerProfileId", "CustomerPaymentProfileId", "IsPrimary"));
        }
        return ApiServer.reply("1", "Success", "PaymentMethods", cards);
    }

    /**
     * Stores a card after checking its number (Luhn), expiry and security code; the user's first
     * card is the primary one. The user's CustomerProfileId is made with the first card.
     */
    private Map<String, ?> insert(ApiServer.Call call, Map<String, String> user) {
        String number = call.param("CardNumber");
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            return ApiServer.reply("0", "Invalid card number");
        }
        if (!call.param("CardSecurity").matches("\\d{3,4}")) {
            return ApiServer.reply("0", "Invalid card security code");
        }
        int month = number(call.param("ExpiryMonth")), year = number(call.param("ExpiryYear"));
        Calendar now = Calendar.getInstance();
        if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return ApiServer.reply("0", "Card expired or expiry date invalid");
        }
        user.putIfAbsent("CustomerProfileId", Store.newId());
        Map<String, String> card = Store.fields("Owner", user.get("EncryptedFollowerId"),
                "PaymentMethodId", Store.newId(), "CustomerProfileId", user.get("CustomerProfileId"),
                "CustomerPaymentProfileId", Store.newId(),
                "CardNumber", "XXXX-XXXX-XXXX-" + number.substring(number.length() - 4),
                "CardType", call.param("CardType"), "ExpiryMonth", "" + month, "ExpiryYear", "" + year,
                "IsPrimary", cards(user).isEmpty() ? "true" : "false");
        for (String key : new String[]{"CardHolderName", "Email", "Mobile", "CountryId", "Country", "StateId",
                "State", "City", "Address1", "Address2", "Zipcode"}) {
            card.put(key, call.param(key));
        }
        Store.put("cards", card.get("PaymentMethodId"), card);
        return ApiServer.reply("1", "Payment method added successfully");
    }

    /** Makes the user's card PaymentMethodId the only primary one. */
    private Map<String, ?> setPrimary(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> card = card(user, call);
        if (card == null) {
            return ApiServer.reply("0", "Payment method not found");
        }
        for (Map<String, String> c : cards(user)) {
            c.put("IsPrimary", c == card ? "true" : "false");
        }
        return ApiServer.reply("1", "Primary payment method updated");
    }

    /** Deletes a card that is not the primary one. */
    private Map<String, ?> delete(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> card = card(user, call);
        if (card == null || !card.get("CustomerPaymentProfileId").equals(call.param("CustomerPaymentProfileId"))) {
            return ApiServer.reply("0", "Payment method not found");
        }
        if ("true".equals(card.get("IsPrimary"))) {
            return ApiServer.reply("0", "Primary card can't be deleted");
        }
        Store.table("cards").remove(card.get("PaymentMethodId"));
        return ApiServer.reply("1", "Payment method deleted");
    }

    /**
     * Charges the package's price (Amount must be it) to the user's card; unpaid unless PAID is
     * set (see the class comment).
     */
    private Map<String, ?> buy(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> pack = null;
        for (Map<String, String> p : packages) {
            if (p.get("PackageId").equals(call.param("PackageTypeID"))) {
                pack = p;
            }
        }
        if (pack == null) {
            return ApiServer.reply("0", "Package not found");
        }
        if (!call.param("Amount").matches("\\d+(\\.\\d+)?")
                || new BigDecimal(call.param("Amount")).compareTo(new BigDecimal(pack.get("Price"))) != 0) {
            return ApiServer.reply("0", "Amount does not match the package price");
        }
        Map<String, String> card = card(user, call);
        if (card == null || !card.get("CustomerPaymentProfileId").equals(call.param("CustomerPaymentProfileId"))) {
            return ApiServer.reply("0", "Payment method not found");
        }
        if (!PAID.get()) {
            return ApiServer.reply("2", "Payment declined: the card was not charged");
        }
        Store.put("memberships", Store.newId(), Store.fields("FollowerId", user.get("EncryptedFollowerId"),
                "PackageId", pack.get("PackageId"), "PackageName", pack.get("PackageName"),
                "Amount", pack.get("Price"), "PaymentMethodId", card.get("PaymentMethodId")));
        user.put("IsFree", "true");
        return ApiServer.reply("1", pack.get("PackageName") + " premium membership purchased");
    }

    private static List<Map<String, String>> cards(Map<String, String> user) {
        List<Map<String, String>> cards = new ArrayList<>();
        for (Map<String, String> card : Store.rows("cards")) {
            if (user.get("EncryptedFollowerId").equals(card.get("Owner"))) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** The user's card named by the request's PaymentMethodId, or null. */
    private static Map<String, String> card(Map<String, String> user, ApiServer.Call call) {
        Map<String, String> card = Store.row("cards", call.param("PaymentMethodId"));
        return card != null && user.get("EncryptedFollowerId").equals(card.get("Owner")) ? card : null;
    }

    private static int number(String text) {
        return text.matches("\\d{1,4}") ? Integer.parseInt(text) : -1;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }
}
