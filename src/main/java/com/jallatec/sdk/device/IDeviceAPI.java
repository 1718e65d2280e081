package com.jallatec.sdk.device;

import com.jallatec.sdk.device.daynightmode.IDayNightMode;

/**
 * This defines system device api.
 */
public interface IDeviceAPI {
    /**
     * Get OpenVIN.
     *
     * @return The OpenVIN value
     */
    String getOpenVIN();

    /**
     * Get OpenIHUID.
     *
     * @return The OpenIHUID value
     */
    String getOpenIHUID();

    /**
     * Get DayNightMode interface.
     *
     * @return The current ihu DayNightMode value
     * @see IDayNightMode
     */
    IDayNightMode getDayNightMode();

    /**
     * Attach ecarxid listener.
     *
     * @param watcher jallatec id listener {@link IJallatecIdWatcher}
     */
    void attachJallatecIdWatcher(IJallatecIdWatcher watcher);


    /**
     * dettach ecarxid listener.
     */
    void dettachJallatecIdWatcher();

    public static final String OPERATOR_NAME_UNKNOWN = "";
    /**
     * Sentinel for an unknown operator; 0xff is the largest unsigned byte value, so it does not
     * clash with small operator codes.
     */
    public static final int OPERATOR_UNKNOWN = 0xff;//255

}
