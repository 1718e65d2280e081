/*
 * Before the app's startup runs, it gives each lazy-holder singleton a new object made through
 * reflection from the holder field's own no-argument constructor. It also clears static client and
 * observer state left by an earlier test, and posts a sticky connectivity broadcast. Only then
 * does it hand over to the real startup, which builds on the fresh objects.
 */
package com.baidu.iov.dueros.activate;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.iov.dueros.activate.util.AppUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's Application for the tests: Robolectric keeps one class loader for all tests, so the
 * app's process-wide singletons are made anew, as in a new process, before the real onCreate.
 * The unit's head unit id is unset at the start, so activation waits for the test to set it.
 */
public class TestActivateApplication extends ActivateApplication {
    @Override
    public void onCreate() {
        try {
            // Field names must match the declaration exactly, including case, which differs
            // between holders. A wrong name throws NoSuchFieldException, which is rethrown below
            // as IllegalStateException.
            renew("core.ActivateManager$ActivateManagerHolder", "instance");
            renew("core.CustomActivateManager$CustomActivateHolder", "instance");
            renew("sdk.ActivateCommandManager$ActivateCommandManagerHolder", "INSTANCE");
            renew("sdk.CommandRouter$CommandRouterHolder", "INSTANCE");
            // The static target takes null as the instance, and the field value is reset to null,
            // so no package set in an earlier test is seen.
            field(AppUtil.class, "clientPackage").set(null, null);
            ((List<?>) field(ActivateNotifier.class, "OBSERVERS").get(null)).clear();
            // The receiver singleton itself is kept, not renewed; only its observer list is
            // emptied, so observers added in an earlier test get no callbacks.
            Object receiver = field(Class.forName(PKG + "receiver.NetStateChangeReceiver$InstanceHolder"),
                    "instance").get(null);
            ((List<?>) field(receiver.getClass(), "observers").get(receiver)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The system holds the connectivity broadcast, so the app's receiver hears it at once.
        sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs last, so the app's startup sees the renewed singletons and the sticky broadcast.
        super.onCreate();
    }

    private static final String PKG = "com.baidu.iov.dueros.activate.";

    /**
     * The constructor may be private, hence setAccessible; the previous instance is simply
     * dropped.
     */
    private static void renew(String holder, String name) throws ReflectiveOperationException {
        Field field = field(Class.forName(PKG + holder), name);
        Constructor<?> constructor = field.getType().getDeclaredConstructor();
        constructor.setAccessible(true);
        field.set(null, constructor.newInstance());
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
