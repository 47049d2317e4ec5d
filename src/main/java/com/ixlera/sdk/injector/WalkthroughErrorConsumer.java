/*
 * RxJava error consumer for walkthrough loading. It reports an ApiError to the current walkthrough
 * listener, logs the message, and on a not-found category also clears the saved walkthrough id.
 */
package com.ixlera.sdk.injector;

import com.ixlera.sdk.core.utils.DebugLog;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.error.HttpErrorCategory;

import io.reactivex.functions.Consumer;

class WalkthroughErrorConsumer implements Consumer<Throwable> {

    final PushHandler injector;

    WalkthroughErrorConsumer(PushHandler injector) {
        this.injector = injector;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        ApiError apiError = new ApiError(throwable);
        injector.walkthroughListener.onLoadingError(apiError);
        DebugLog.logError(throwable.getMessage());
        // The listener is notified before the id is cleared. Other error categories leave the
        // saved id unchanged.
        if (apiError.getHttpErrorCategory() == HttpErrorCategory.NOT_FOUND)
            injector.bannerStorage.saveWalkthroughId(null);
    }

}
