package com.renvivia;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.BackgroundUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs each test against a fresh shop server on the port BuildConfig.SERVER_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        int port = java.net.URI.create(BuildConfig.SERVER_URL).getPort();
        // Waits while another run on this machine holds the port.
        for (int tries = 0; server == null; tries++) {
            try {
                server = ShopServer.start(port);
            } catch (java.net.BindException e) {
                if (tries == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the seeded customer in through the app's own auth repository, as the login screen does. */
    protected void signIn() {
        assertTrue(BackgroundUtils.runSync(RepositoryProviders.getAuthRepository().login("anna@example.com", "secret1")));
    }

    /** Runs the main looper until the condition holds, while background work and the server answer. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 30 s");
    }
}
