/*
 * Seeds global settings and network state first, then brings up the service, the activity and a
 * bound client in that order. After that it pumps the main looper in step with real time, so
 * timers, posted work and replies from background HTTP threads run while the run lasts.
 */
package com.baidu.iov.dueros.activate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.baidu.iov.dueros.activate.sdk.ActivateSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app in Robolectric as the system would: the Application from the manifest (before
 * this runs), the sticky connectivity broadcast, the service, MainActivity; then a client app
 * binds the service. The unit's VIN and head unit id come from VEHICLE_VIN and VEHICLE_IHU_ID.
 * Runs for RUN_SECONDS (20) seconds with the app's log on the console. Not a test: the README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivateApplication.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"VEHICLE_VIN", "VEHICLE_IHU_ID"}) {
            if (System.getenv(name) != null) {
                // Each setting name is the variable name in lower case, so VEHICLE_VIN goes to the
                // global setting vehicle_vin. An unset variable leaves its setting untouched.
                Settings.Global.putString(context.getContentResolver(), name.toLowerCase(), System.getenv(name));
            }
        }
        // A sticky broadcast is also delivered to receivers that register after it was sent.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivateService service = ActivateService.Stub.asInterface(Robolectric
                .buildService(ActivateSyncService.class).create().startCommand(0, 1).get().onBind(null));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Registers under the package name com.example.client; every result the service sends to
        // it is printed.
        service.registerListener("com.example.client", new ActivateListener.Stub() {
            @Override
            public void notifyResult(String from, String cmdType, String param, String data) {
                System.out.println("client app got: " + cmdType + " " + data);
            }
        });
        String seconds = System.getenv("RUN_SECONDS");
        // RUN_SECONDS must parse as an integer, or NumberFormatException ends the run; for
        // example, 30 sets end 30000 ms from now.
        long end = System.currentTimeMillis() + 1000L * (seconds == null ? 20 : Integer.parseInt(seconds));
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // The main looper runs queued work only when idled. Each pass sleeps 100 ms of real
            // time, so work on other threads can progress, then advances the looper's clock 100 ms
            // and runs what is due, keeping both clocks roughly in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
