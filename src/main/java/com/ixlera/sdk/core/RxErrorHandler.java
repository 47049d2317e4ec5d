package com.ixlera.sdk.core;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

/**
 * Installed by Ixlera.initialize as the process-wide RxJava error handler.
 */
final class RxErrorHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable e) throws Exception {
        // These errors reach the handler after a consumer has already stopped listening, so they
        // are logged instead of crashing.
        if (e instanceof UndeliverableException) {
            // merely log undeliverable exceptions
            e.printStackTrace();
        } else if (e instanceof OnErrorNotImplementedException) {
            // merely log errors that had no error consumer
            e.printStackTrace();
        } else {
            // Throwing from the global handler passes the error on to the thread's uncaught
            // exception handler.
            throw new Exception(e);
        }
    }
}
