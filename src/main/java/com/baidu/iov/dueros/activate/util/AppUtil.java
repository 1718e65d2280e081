/*
 * Keeps the application context in a static field set by init. From that context, Build, system
 * settings, telephony, network interfaces and the config classes it answers the values that
 * describe the head unit and the client app. Every method that uses the context needs init to have
 * run first. The root key is stored in PreferenceUtils under "root_key" and read back by
 * getDeviceData.
 */
package com.baidu.iov.dueros.activate.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.iov.dueros.activate.config.LocationHelper;
import com.baidu.iov.dueros.activate.config.VehicleConfig;
import com.baidu.iov.dueros.activate.core.DeviceManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The application context and what the requests report of the head unit.
 */
public final class AppUtil {
    /**
     * Null until init runs; AppStartTest checks that it holds the Application.
     */
    private static Context context;
    /**
     * Null until a non-empty package is added. It is overwritten but never cleared, so when
     * several clients register, the latest one wins.
     */
    private static String clientPackage;

    private AppUtil() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * A client app registered with the service.
     */
    public static void addClientPackage(String pkg) {
        // A null or empty name is ignored, so the earlier package is kept.
        if (!TextUtils.isEmpty(pkg)) {
            clientPackage = pkg;
        }
    }

    /**
     * The package last given to addClientPackage, else the app's own.
     */
    public static String getPackageName() {
        // Before any addClientPackage call this gives the app's own package; after
        // addClientPackage("com.example.client") it gives that name.
        return clientPackage != null ? clientPackage : context.getPackageName();
    }

    public static String getHardwarePlatform() {
        return Build.HARDWARE;
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        try {
            // A name-not-found failure gives an empty string instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            // Reading the device id needs the phone-state permission. A missing permission gives
            // an empty string, and so does a null id.
            return emptyIfNull(telephony().getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccid() {
        try {
            // Follows the same rule as getImei: an empty string on a SecurityException or a null
            // serial.
            return emptyIfNull(telephony().getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The MAC address of wlan0, as aa:bb:cc:dd:ee:ff; empty without one.
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0 counts; every other interface, and one with no
                // hardware address, is passed over.
                if ("wlan0".equals(nif.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lowercase hex digits, with a colon before every
                        // byte except the first. For example, bytes 0x0A, 0xFF give "0a:ff". A
                        // negative byte such as -1 prints as "ff", not with a sign.
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // Any failure while listing the interfaces is logged and falls through to the empty
            // string.
            Logger.e("getMac: " + e);
        }
        return "";
    }

    public static String getBrandModel() {
        // Brand and model are joined by one space.
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getLocation() {
        // Empty until LocationHelper.locate has found a fix.
        return LocationHelper.getInstance().getLocation();
    }

    /**
     * The root key that the activation server hands out with errno 10144.
     */
    public static void saveRootKey(String rootKey) {
        // Written with apply, so the call returns before the write reaches disk, while later reads
        // in this process already see the new key.
        PreferenceUtils.putString(context, "root_key", rootKey);
    }

    public static String getDeviceData() {
        // Returns the key saved by saveRootKey, or an empty string when none was saved.
        return PreferenceUtils.getString(context, "root_key", "");
    }

    /**
     * The car's mode setting; null when unset.
     */
    public static String getCarMode() {
        return Settings.Global.getString(context.getContentResolver(), "car_mode");
    }

    public static String getCarVin() {
        return DeviceManager.INSTANCE.getVin();
    }

    public static String getDeviceId() {
        return DeviceManager.INSTANCE.getDeviceId();
    }

    public static String getCarProductId() {
        // The product id reported is the product key resource from VehicleConfig.
        return VehicleConfig.getProductKey();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
