/*
 * DeviceManager's product key decides where the VIN and device id come from and whether the device
 * data is encrypted. The app's own key reads both Global settings as they are. The second key
 * yields the device id only after a delay, with an empty VIN and encryption on. A key it doesn't
 * know gives empty strings.
 */
package com.baidu.iov.dueros.activate.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.iov.dueros.activate.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    @Test
    public void productKeyPicksTheDeviceAdapter() {
        TestSupport.setting("vehicle_vin", "VIN1");
        TestSupport.setting("vehicle_ihu_id", "IHU1");
        DeviceManager devices = DeviceManager.INSTANCE;

        // The app's own product key, as ActivateApplication sets it up.
        assertEquals("VIN1", devices.getVin());
        assertEquals("IHU1", devices.getDeviceId());
        assertFalse(devices.isDeviceEncrypted());

        // Right after init the device id is null, because this key's adapter fills it in later;
        // hence the wait.
        devices.init(TestSupport.context(), "lynkco_dcy11");
        assertNull(devices.getDeviceId());
        TestSupport.waitFor(() -> devices.getDeviceId() != null);
        assertEquals("IHU1", devices.getDeviceId());
        assertEquals("", devices.getVin());
        assertTrue(devices.isDeviceEncrypted());

        // An unknown key gives empty strings, not null, and no encryption.
        devices.init(TestSupport.context(), "unknown");
        assertEquals("", devices.getVin());
        assertEquals("", devices.getDeviceId());
        assertFalse(devices.isDeviceEncrypted());
    }
}
