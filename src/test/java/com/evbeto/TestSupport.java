package com.evbeto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.database.AsSqlLite;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * What the tests share: the runner that keeps the backend stand-in outside Robolectric's sandbox
 * (one server and one state per JVM), the running backend, waiting for the app's network
 * replies, and a signed-in candidate.
 */
public final class TestSupport {

    /** Robolectric's runner, loading stubs.backend from the JVM's own class loader. */
    public static final class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("stubs.backend")
                    .build();
        }
    }

    private TestSupport() {
    }

    /** The backend stand-in, started once, with its state seeded afresh. */
    public static Backend backend() {
        try {
            Backend b = Backend.start();
            b.reset();
            return b;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers the path through a wrapper of the stand-in's own handler (to hold or fail a reply)
     * until the returned closer puts the stand-in's handler back.
     */
    public static AutoCloseable answer(Backend b, String path, UnaryOperator<Backend.Handler> wrap) {
        Backend.Handler own = b.handler(path);
        b.route(path, wrap.apply(own));
        return () -> b.route(path, own);
    }

    /** A finger tap in the middle of a row of the list, as the lists' touch listeners read it. */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while replies arrive on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A verified candidate with a profile, known to the backend and stored on the device as
     * signed in (verifystatus 1), as sign-in leaves it. Returns the backend's row.
     */
    public static Map<String, Object> signIn(Backend b, String mobile, String name) {
        long id = Math.max(1001, Long.parseLong(b.store.nextId("users", "UserID")));
        Map<String, Object> user = b.store.insert("users", "UserID", Store.row(
                "UserID", String.valueOf(id), "Mobile", mobile, "CountryCode", "91", "RoleID", "4", "Verified", "1",
                "TokenKey", "TK" + mobile + "0123456789ABCDEF", "FCMID", "", "Name", name,
                "EmailID", name.toLowerCase().replace(' ', '.') + "@mail.example", "Gender", "1"));
        new AsSqlLite(RuntimeEnvironment.getApplication()).RegisterMobile("01/01/2026 10:00",
                Store.str(user, "UserID"), mobile, name, 1, "", "", "", 1, "", "1", "", "91",
                Store.str(user, "TokenKey"), Store.str(user, "EmailID"), "4", "", "");
        return user;
    }
}
