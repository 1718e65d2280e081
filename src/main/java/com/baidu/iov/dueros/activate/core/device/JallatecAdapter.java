/*
 * Gets the device id from the device SDK asynchronously. init registers a ready callback; once the
 * SDK is ready and reports a non-empty id, the id is stored and ActivateManager.init starts
 * activation. Otherwise init is retried while the counter is at most 5. VIN is always empty and
 * the device id is flagged as encrypted.
 */
package com.baidu.iov.dueros.activate.core.device;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.iov.dueros.activate.core.ActivateManager;
import com.jallatec.sdk.device.DeviceAPI;
import com.jallatec.sdk.openapi.JallaTecApiClient;

public class JallatecAdapter extends DeviceAdapter {

    /**
     * Null until the ready callback succeeds, so getDeviceId returns null before then.
     */
    private String openIhuId;
    /**
     * Reset to 0 on success, so a later init after a success gets a fresh set of retries.
     */
    private int retryCount = 0;

    @Override
    public void init(Context context) {
        DeviceAPI.get(context).init(context, new JallaTecApiClient.Callback() {

            @Override
            public void onAPIReady(boolean isReady) {
                if (isReady && !TextUtils.isEmpty(DeviceAPI.get(context).getOpenIHUID())) {
                    openIhuId = DeviceAPI.get(context).getOpenIHUID();
                    ActivateManager.getInstance().init(context);
                    retryCount = 0;
                } else {
                    if (retryCount <= 5) {
                        init(context);
                        // The counter is increased only after init returns.
                        retryCount++;
                    }
                }
            }

        });
    }

    @Override
    public String getVin() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return openIhuId;
    }

    @Override
    public boolean isDeviceEncrypted() {
        return true;
    }
}
