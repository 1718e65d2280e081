/*
 * Checks the start-up path. The manifest's Application is an ActivateApplication, it has handed
 * itself to AppUtil, and it has asked to start ActivateSyncService. MainActivity, once set up,
 * moves its task to the back instead of staying in front.
 */
package com.baidu.iov.dueros.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.iov.dueros.activate.sdk.ActivateSyncService;
import com.baidu.iov.dueros.activate.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsServiceAndMainActivityGoesToBack() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ActivateApplication);
        assertEquals(app, AppUtil.getContext());
        // The start request is recorded while the Application is created, before this test body
        // runs, so it is already the next started service here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ActivateSyncService.class.getName(), started.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // isTaskMovedToBack records that MainActivity called moveTaskToBack during setup.
        assertTrue(shadowOf(main.get()).isTaskMovedToBack());
    }
}
