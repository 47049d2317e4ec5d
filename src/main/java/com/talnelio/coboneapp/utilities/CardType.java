/*
 * Tells the card brand from a digits-only number by trying each constant's pattern in declaration
 * order.
 */
package com.talnelio.coboneapp.utilities;

import java.util.regex.Pattern;

/**
 * Card brand told from the card number's digits.
 */
public enum CardType {

    UNKNOWN(null),
    VISA("^4[0-9]{12}(?:[0-9]{3})?$"),
    MASTERCARD("^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$");

    private final Pattern pattern;

    CardType(String pattern) {
        this.pattern = pattern == null ? null : Pattern.compile(pattern);
    }

    public static CardType detect(String cardNumber) {
        for (CardType cardType : CardType.values()) {
            // UNKNOWN has no pattern and is skipped. A null number, or one holding spaces or
            // dashes, matches no whole-string pattern and yields UNKNOWN.
            if (cardType.pattern != null && cardNumber != null && cardType.pattern.matcher(cardNumber).matches()) {
                return cardType;
            }
        }
        return UNKNOWN;
    }
}
