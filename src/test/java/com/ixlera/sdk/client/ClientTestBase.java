package com.ixlera.sdk.client;

import static testsupport.Sdk.ok;

import org.junit.Before;

import java.util.concurrent.atomic.AtomicInteger;

import testsupport.Sdk;

/** Starts the SDK as the app's MyApplication.initIxlera does, counting its requests to register for push. */
abstract class ClientTestBase {

    static final String ANNA = "anna.tester@example.com";
    static final String ANNA_PASSWORD = "anna-pass-1";

    /** How often the SDK asked the app to register for push. */
    final AtomicInteger pushRequests = new AtomicInteger();

    @Before
    public void startSdk() {
        Sdk.builder(pushRequests::incrementAndGet).build();
    }

    static void signInAnna() {
        ok(Client.signIn(ANNA, ANNA_PASSWORD));
    }

    /** A time-based UUID counts seconds: a new one needs a second after the SDK's start. */
    static void aSecondLater() throws InterruptedException {
        Thread.sleep(1000);
    }
}
