/*
 * Holds the one DeviceAdapter chosen from the product key and forwards VIN, device id and
 * encryption-flag queries to it. init must run first. Before init, or for a product key with no
 * matching case, the getters return "" and false.
 */
package com.baidu.iov.dueros.activate.core;

import android.content.Context;

import com.baidu.iov.dueros.activate.core.device.DeviceAdapter;
import com.baidu.iov.dueros.activate.core.device.JallatecAdapter;
import com.baidu.iov.dueros.activate.core.device.XuiAdapter;

public enum DeviceManager {
    INSTANCE;

    private DeviceAdapter adapter;

    public void init(Context context, String productKey) {
        // Each call replaces the adapter. A null productKey makes the String switch below throw a
        // NullPointerException.
        adapter = createAdapter(productKey);
        if (adapter != null) {
            adapter.init(context);
        }
    }

    public String getVin() {
        return adapter == null ? "" : adapter.getVin();
    }

    public String getDeviceId() {
        return adapter == null ? "" : adapter.getDeviceId();
    }

    public boolean isDeviceEncrypted() {
        return adapter == null ? false : adapter.isDeviceEncrypted();
    }

    private DeviceAdapter createAdapter(String productKey) {
        DeviceAdapter adapter = null;

        // Three keys map to JallatecAdapter and one to XuiAdapter; any other key leaves no
        // adapter.
        switch (productKey) {
            case "jili_lyc01":
                adapter = new XuiAdapter();
                break;
            case "jili_lyco06":
                adapter = new JallatecAdapter();
                break;
            case "lynkco_dcy11":
                adapter = new JallatecAdapter();
                break;
            case "jili_glfe5":
                adapter = new JallatecAdapter();
                break;
            default:
                adapter = null;
                break;
        }
        return adapter;
    }
}
