/*
 * Disposes an RxJava subscription only if it exists and is still active; null or already-disposed
 * values are ignored.
 */
package com.ixlera.sdk.core.utils;

import io.reactivex.disposables.Disposable;

public class SubscriptionUtils {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
