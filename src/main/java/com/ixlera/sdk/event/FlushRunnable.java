/*
 * The dispatcher's delayed flush task; running it flushes that dispatcher.
 */
package com.ixlera.sdk.event;

class FlushRunnable implements Runnable {

    final EventDispatcher dispatcher;

    FlushRunnable(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        this.dispatcher.flush();
    }
}
