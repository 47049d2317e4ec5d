/*
 * Reads the session response body as text for EmailStateStep; an I/O error during the read becomes
 * a stream error.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class EmailBodyMapper implements Function<ResponseBody, String> {

    final EmailStateStep step;

    EmailBodyMapper(EmailStateStep step) {
        this.step = step;
    }

    @Override
    public String apply(ResponseBody responseBody) throws Exception {
        return responseBody.string();
    }
}
