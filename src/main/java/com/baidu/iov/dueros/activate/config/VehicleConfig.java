/*
 * Each getter reads its string resource afresh through AppUtil's context, which AppUtil.init must
 * have set first. AppUtil.getCarProductId reports the product key read here.
 */
package com.baidu.iov.dueros.activate.config;

import com.baidu.iov.dueros.activate.R;
import com.baidu.iov.dueros.activate.util.AppUtil;

/**
 * The vehicle's identity at the activation server, from the string resources app_id,
 * product_key and device_key (the cdkey).
 */
public final class VehicleConfig {
    private VehicleConfig() {
    }

    public static String getAppId() {
        return AppUtil.getContext().getString(R.string.app_id);
    }

    public static String getProductKey() {
        return AppUtil.getContext().getString(R.string.product_key);
    }

    public static String getDeviceKey() {
        return AppUtil.getContext().getString(R.string.device_key);
    }
}
