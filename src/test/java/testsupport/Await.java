/*
 * Polls a condition: it runs due main-looper tasks, checks, fails once past the deadline, else
 * sleeps 10 ms and repeats.
 */
package testsupport;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Lets the main looper run while background work (network, database) goes on, until a condition holds. */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier done) {
        // Fifteen seconds by default.
        until(done, 15000);
    }

    public static void until(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing the test.
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
