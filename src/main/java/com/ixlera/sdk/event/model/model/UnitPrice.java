package com.ixlera.sdk.event.model.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Currency;

/**
 * Price of one unit in a currency; sent as {"amount": 12.5, "currency": "USD"}.
 */
public final class UnitPrice implements Serializable {

    @SerializedName("amount")
    private final float amount;
    @SerializedName("currency")
    private final Currency currency;

    public UnitPrice(float amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }
}
