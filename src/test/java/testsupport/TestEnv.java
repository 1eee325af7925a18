package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.utils.Req;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared by the tests: the backend stand-in on loopback, and waiting for work that ends on the main thread.
 */
public final class TestEnv {
    private static BackendServer backend;

    private TestEnv() {
    }

    /** Starts the backend stand-in once and points the SDK's requests at it. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = new BackendServer();
                System.setProperty(GetDataImpl.BACKEND_PROPERTY, backend.start());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /**
     * Points the SDK's requests at this test's application, whose preferences hold the session. Req keeps its first
     * context; set now, a request thread left over from an earlier test can't put its own back.
     */
    public static void freshRequests() {
        Req.context = null;
        Req.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; background tasks deliver their results there. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
