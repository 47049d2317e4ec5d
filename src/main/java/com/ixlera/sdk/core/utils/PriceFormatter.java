package com.ixlera.sdk.core.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class PriceFormatter {

    /**
     * Formats a price value such as "1234.5" with two decimals and grouped thousands, e.g.
     * "1 234,50" for the separators ' ' and ','. A value that is not a number is returned as it is.
     */
    public static String format(String priceValue, char thousandSeparator, char decimalSeparator) {
        BigDecimal value;
        try {
            value = new BigDecimal(priceValue.trim());
        } catch (NumberFormatException e) {
            return priceValue;
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(thousandSeparator);
        symbols.setDecimalSeparator(decimalSeparator);
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);
        return format.format(value);
    }
}
