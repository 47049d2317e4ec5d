package backend;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs each test as a fresh start of the app's process, as on a device: its own Robolectric
 * sandbox (so the app's and the SDK's static state starts anew), the device's key store and
 * Android ID in place, and both backend stand-ins started on loopback and set in the app's and the SDK's
 * settings before the application is created. The process's default uncaught-exception handler
 * is put back afterwards.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final AtomicInteger PROCESS = new AtomicInteger();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A configuration of its own gives the test a sandbox of its own; the stand-ins are
        // shared with the test's code.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquireClass("process" + PROCESS.incrementAndGet())
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Backends.start();
        sandbox.bootstrappedClass(testsupport.Device.class).getMethod("boot").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        Backends.stop();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }
}
