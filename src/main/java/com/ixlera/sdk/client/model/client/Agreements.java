/*
 * Mutable holder of three nullable channel flags that Gson maps to email, sms and push. Each
 * setter returns this so calls chain: new Agreements().setEmail(true).setSms(false) leaves push
 * null.
 */
package com.ixlera.sdk.client.model.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The marketing agreements of a client, one per channel. An agreement left null is not sent.
 */
public final class Agreements implements Serializable {

    /**
     * Boolean rather than boolean, so null (no choice given) stays distinct from false; this holds
     * for all three flags.
     */
    @SerializedName("email")
    private Boolean email;
    @SerializedName("sms")
    private Boolean sms;
    @SerializedName("push")
    private Boolean push;

    public Boolean getEmail() {
        return email;
    }

    public Agreements setEmail(Boolean email) {
        this.email = email;
        return this;
    }

    public Boolean getSms() {
        return sms;
    }

    public Agreements setSms(Boolean sms) {
        this.sms = sms;
        return this;
    }

    public Boolean getPush() {
        return push;
    }

    public Agreements setPush(Boolean push) {
        this.push = push;
        return this;
    }
}
