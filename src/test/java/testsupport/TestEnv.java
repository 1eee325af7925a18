/*
 * Helpers shared by the tests. backend() starts one server lazily and puts its URL into the system
 * property the SDK reads. freshProcess gives the SDK's static state the values a new process would
 * hold. Background work hands its results to the main looper, which Robolectric runs only when
 * told, so waitUntil idles it in a loop; settle uses that loop until no other thread has the
 * program's classes on its stack. post sends the same kind of request a page's script would.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.common.utils.SE;
import com.peldevik.overseas.sdk.login.ControllerMenu;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.payment.thirdpay.PayProxyActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import backend.BackendServer;

/**
 * Shared by the tests: the backend stand-in on loopback, and waiting for work that ends on the main thread.
 */
public final class TestEnv {
    /** The program's own packages; the stand-ins' and the tests' threads are not its work. */
    private static final Pattern PROGRAM = Pattern.compile("com\\.(peldevik|solsavel|tormerel|mivotia|callevex|raldalix|solnonia)\\.");
    /**
     * Set once by backend() under the class lock; later calls reuse the same server and port.
     */
    private static BackendServer backend;

    private TestEnv() {
    }

    /** Starts the backend stand-in once and points the SDK's requests at it. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = new BackendServer();
                // start() binds any free loopback port and returns its base URL, which becomes the
                // property value.
                System.setProperty(GetDataImpl.BACKEND_PROPERTY, backend.start());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /**
     * Gives the SDK's statics the values a new process starts with. Req keeps its first context: it is pointed at this
     * test's application, whose preferences hold the session. The singletons that hold a context, a database or a
     * window are built again for this test's application; the double-click guards start over on this test's clock.
     * The flags say that a purchase report or a pay is under way, which pay comes first, and how the last login, pay
     * or controller screen was left.
     */
    public static void freshProcess() {
        // Clearing the field first lets getInstance store this test's application instead of
        // keeping the context from an earlier test.
        Req.context = null;
        Req.getInstance(RuntimeEnvironment.getApplication());
        setStatic(DBHelper.class, "instance", null);
        setStatic(SE.class, "instance", null);
        setStatic(DragonControllerView.class, "instance", null);
        // The values are boxed as Long so that Field.set can unbox them into the long fields.
        setStatic(DevUtil.class, "lastDoingTime", 0L);
        setStatic(DevUtil.class, "lastGoingTime", 0L);
        Utils.ispay = false;
        Global.GOOGLE_PAY_FIRST = false;
        Global.HUAWEI_PAY_FIRST = false;
        Global.DRAGON_IS_READY_TO_SHOW = false;
        LoginView.auto_cancel = false;
        LoginActivity.isNewDialogMode = false;
        LoginActivity.thirdLoginFist = false;
        ControllerMenu.isShow = false;
        // These three fields are private, so they go through setStatic; the flags above are
        // assigned directly.
        setStatic(PurchaseActivity.class, "isSync", false);
        setStatic(PayProxyActivity.class, "fromPayList", false);
        setStatic(PayProxyActivity.class, "currentPayMethod", 0);
    }

    /** Sets a static field that the code keeps private. */
    public static void setStatic(Class<?> owner, String field, Object value) {
        // Works only for static fields: a null receiver is ignored for statics and throws for
        // instance fields. A static final field fails with IllegalAccessException, which is
        // wrapped; a value of a type that does not fit throws IllegalArgumentException, which is
        // not.
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until no other thread is running the program's own code, so that a test leaves no
     * report, consume or request in flight to change the next test's state.
     */
    public static void settle() {
        try {
            // Polls busyThreads once per round, within the 20-second limit of waitUntil.
            waitUntil("the program's threads to end", () -> busyThreads().isEmpty());
        } catch (AssertionError e) {
            // The list is taken again at timeout, so the failure names the threads still in the
            // program's code and the frame that matched.
            throw new AssertionError(e.getMessage() + ": " + busyThreads());
        }
    }

    private static List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        // A thread counts if any frame on its stack belongs to the program, not only the top one,
        // so a thread blocked in library code called from the program counts. A pool thread
        // waiting for work has only JDK frames and does not.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                // lookingAt anchors the pattern at the start of the class name, so a class only
                // matches when its name begins with one of the listed packages. The current thread
                // is left out because it is the one running this check.
                if (t.getKey() != Thread.currentThread() && t.getKey().isAlive() && PROGRAM.matcher(frame.getClassName()).lookingAt()) {
                    busy.add(t.getKey().getName() + " in " + frame);
                    // Keeps one entry per thread: the first matching frame, counted from the top
                    // of the stack.
                    break;
                }
            }
        }
        return busy;
    }

    /** A web page's own POST to the backend: the answer its script reads. */
    public static String post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().getBaseUrl() + path).openConnection();
        // Enabling output turns the request into a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // An HTTP error status makes getInputStream throw an IOException, so a failing answer
        // surfaces as an exception rather than as text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Runs the main looper until the condition holds; background tasks deliver their results there. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // A wall-clock deadline of 20 seconds, so a condition that never holds ends the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs every task already posted to the main looper, so results delivered
            // there are visible to the condition. The condition is still checked once after the
            // deadline passes, before the timeout is thrown.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep gives background threads time to post their results before the
                // next round.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
