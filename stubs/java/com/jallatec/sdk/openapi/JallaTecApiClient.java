/*
 * Stand-in for the car platform's API client declarations, which are not to be had here.
 */
package com.jallatec.sdk.openapi;

public interface JallaTecApiClient {
    interface Callback {
        void onAPIReady(boolean isReady);
    }
}
