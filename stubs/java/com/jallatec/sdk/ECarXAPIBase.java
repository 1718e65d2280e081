/*
 * Stand-in for the base of the car platform's APIs, which is not to be had here: init reports
 * the API ready on the main thread, as the platform does once it has connected.
 */
package com.jallatec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallatec.sdk.openapi.JallaTecApiClient;

public abstract class ECarXAPIBase {
    public void init(Context context, final JallaTecApiClient.Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAPIReady(true);
            }
        });
    }
}
