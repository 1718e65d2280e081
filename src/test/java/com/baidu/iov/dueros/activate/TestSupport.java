/*
 * Holds the steps the tests share. Settings and stored activation data are written the way the app
 * reads them. A bound ActivateService comes from Robolectric's service. Clients record the notices
 * they get. Work the app posts to the main thread runs only when waitFor, advance or register idle
 * Robolectric's main looper, while HTTP calls run on other threads in real time; tests mix both
 * kinds of waiting.
 */
package com.baidu.iov.dueros.activate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.baidu.iov.dueros.activate.sdk.ActivateSyncService;
import com.baidu.iov.dueros.activate.util.CryptoUtil;
import com.baidu.iov.dueros.activate.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.MockResponse;

/**
 * Shared steps of the tests: the unit's settings, the stored activation data, a bound client
 * app, and waiting for the main thread and the HTTP calls.
 */
public final class TestSupport {
    /** The port of the app's server_url setting. */
    public static final int SERVER_PORT = 18089;

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setting(String name, String value) {
        // Tests also pass null here to leave a setting without a value.
        Settings.Global.putString(context().getContentResolver(), name, value);
    }

    public static MockResponse json(String body) {
        // MockResponse's status defaults to 200, so this is a successful answer with the given
        // JSON as body.
        return new MockResponse().setBody(body);
    }

    /** Stores activation data as the app stores it: encrypted with JniUtil's password. */
    public static void storeEntity(String json) {
        // The same preference key the app reads, so the app takes this as its own stored
        // activation.
        PreferenceUtils.putString(context(), "activate_data",
                CryptoUtil.crypt(json, JniUtil.getPassword(), Cipher.ENCRYPT_MODE));
    }

    public static String storedEntity() {
        String stored = PreferenceUtils.getString(context(), "activate_data", "");
        // The inverse of storeEntity: the same key and password, in decrypt mode.
        return CryptoUtil.crypt(stored, JniUtil.getPassword(), Cipher.DECRYPT_MODE);
    }

    /** Runs the main thread's due tasks until the condition holds; fails after 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is in wall-clock time, not the looper's clock, because HTTP answers come from
        // worker threads in real time.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Due tasks run first, so results that worker threads posted back are delivered before
            // the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A real pause that lets worker threads progress; the looper's clock does not move
            // here.
            sleep(20);
        }
        // One last check, so a condition met during the final pause still passes; otherwise the
        // test fails with this message.
        assertTrue("condition not met in 5 s", condition.getAsBoolean());
    }

    /** Lets the clock of the main thread move on. */
    public static void advance(long millis) {
        // Tasks due within the span run in order. For example, a task delayed 5000 ms has not run
        // after advance(4900), and does run after a further advance(200).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Within one process, asInterface returns the local implementation instead of a proxy. That is
     * why ClientServiceTest can cast the result to ActivateServiceImpl.
     */
    public static ActivateService bindService() {
        return ActivateService.Stub.asInterface(Robolectric.buildService(ActivateSyncService.class)
                .create().get().onBind(new Intent(context(), ActivateSyncService.class)));
    }

    /** A client app's listener that keeps "cmdType data" of each notice. */
    public static class Client extends ActivateListener.Stub {
        /**
         * Thread-safe list, since notices may be added on one thread while the test reads it on
         * another.
         */
        public final List<String> results = new CopyOnWriteArrayList<>();

        @Override
        public void notifyResult(String from, String cmdType, String param, String data) {
            // The from and param arguments are dropped, so tests match on the text "cmdType data".
            results.add(cmdType + " " + data);
        }

        /**
         * Prefix match over every kept notice. For example, "activate.failure" matches
         * "activate.failure {...}".
         */
        public boolean got(String prefix) {
            for (String result : results) {
                if (result.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static Client register(ActivateService service, String pkg) throws Exception {
        Client client = new Client();
        service.registerListener(pkg, client);
        // Idling runs the work the registration posted to the main thread before the client is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }
}
