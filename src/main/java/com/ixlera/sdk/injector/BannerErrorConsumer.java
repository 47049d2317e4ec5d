/*
 * RxJava error consumer that logs the throwable's message and passes an ApiError built from it to
 * the listener. The listener therefore receives failures through the same callback it uses for
 * data.
 */
package com.ixlera.sdk.injector;

import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.core.utils.DebugLog;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.functions.Consumer;

class BannerErrorConsumer implements Consumer<Throwable> {

    final PushHandler injector;
    final DataActionListener listener;

    BannerErrorConsumer(PushHandler injector, DataActionListener listener) {
        this.injector = injector;
        this.listener = listener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        DebugLog.logError(throwable.getMessage());
        listener.onDataAction(new ApiError(throwable));
    }

}
