package com.lormelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.sdk.NimRelay;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.function.BooleanSupplier;

import server.Server;
import server.Settings;
import server.State;

/**
 * Base of the app's job tests: the stand-in server runs in the test's own class loader (so the
 * test reads and seeds the same State), each test starts from an empty server and IM relay.
 * Conscrypt is off: inside Robolectric its TLS fails against the server's key, the JDK's doesn't.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ServerTestBase {
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(Settings.fromSystemProperties());
        System.setProperty(NimRelay.VERIFY_PROPERTY,
                "https://localhost:" + server.httpsPort() + "/stub/im/verify");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshState() {
        State.reset();
        NimRelay.reset();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
