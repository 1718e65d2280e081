/*
 * Builds and sends the device activation request, then turns the server's answer into an
 * ActivateCallback result. getParams collects app, screen, network and vehicle fields plus VIN and
 * device id from DeviceManager, serialises them to JSON, and RSA-encrypts that JSON into a single
 * "content" value sent next to a plain "ak". onSuccess reads the JSON "errno" and either delivers
 * a parsed ActivateEntity or reports failure. For errno 10144 it stores the returned root key and
 * calls execute again.
 */
package com.baidu.iov.dueros.activate.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.iov.dueros.activate.JniUtil;
import com.baidu.iov.dueros.activate.config.ServerConfig;
import com.baidu.iov.dueros.activate.config.VehicleConfig;
import com.baidu.iov.dueros.activate.http.BaseRequest;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;
import com.baidu.iov.dueros.activate.util.NetworkUtil;
import com.baidu.iov.dueros.activate.util.crypto.RsaEncryption;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivateRequest extends BaseRequest {

    /**
     * Receives exactly one outcome per response, unless errno 10144 triggers a resend; in that
     * case the resend's answer reports the outcome.
     */
    private ActivateCallback callback;
    /**
     * Passed unchanged as "retry_content" inside the encrypted payload.
     */
    private String retryContent;
    /**
     * Passed as "pkg" in the payload. TerminalInfoRequest sends the context package name instead.
     */
    private String pkgName;

    public ActivateRequest(String pkg, String retry, ActivateCallback callback) {
        this.callback = callback;
        this.retryContent = retry;
        this.pkgName = pkg;
    }

    @Override
    public String getUrl() {
        return ServerConfig.getUrl() + "/system/active";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("cs", AppUtil.getHardwarePlatform());
        // "cm" is always sent as an empty string.
        params.put("cm", "");
        params.put("cn", VehicleConfig.getAppId());
        params.put("ak", VehicleConfig.getProductKey());

        params.put("o", "Android");
        params.put("model", Build.MODEL);
        params.put("w", String.valueOf(AppUtil.getScreenWidth()));
        params.put("h", String.valueOf(AppUtil.getScreenHeight()));
        params.put("sv", AppUtil.getSystemVersion());
        params.put("appver", AppUtil.getAppVersion());

        params.put("imei", AppUtil.getImei());
        params.put("iccid", AppUtil.getIccid());
        params.put("mac", AppUtil.getMac());
        // 获取网络类型
        params.put("net", NetworkUtil.getNetworkType(AppUtil.getContext()).name());
        params.put("bm", AppUtil.getBrandModel());
        params.put("loc", AppUtil.getLocation());
        params.put("os_type", "1");
        params.put("data", AppUtil.getDeviceData());

        params.put("cdkey", VehicleConfig.getDeviceKey());
        params.put("retry_content", retryContent);

        params.put("pkg", pkgName);
        Logger.e("customPkg:" + pkgName);

        // Must run before the JSON is built, so that vin, dd and their flags end up inside the
        // encrypted content.
        addDeviceInfo(params);

        Map<String, String> newParams = null;
        try {
            newParams = new HashMap<>();
            JSONObject jsonObject = new JSONObject(params);
            Log.d("network", "params" + params.keySet());
            Log.d("network", "rsaPubKey:" + JniUtil.getRsaPubKey("jili_lyc01"));
            // The whole parameter map becomes one ciphertext. Only "content" and a second copy of
            // "ak" travel in clear, so "ak" appears both inside and outside the encryption.
            String encrypt = RsaEncryption.encrypt(jsonObject.toString(),
                    JniUtil.getRsaPubKey("jili_lyc01"));
            Log.d("network", "encrypt=" + encrypt);
            newParams.put("content", encrypt);
            newParams.put("ak", VehicleConfig.getProductKey());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("network", "encrypt error" + e.getMessage());
            // Any failure while building or encrypting returns null instead of a map;
            // TerminalInfoRequest falls back to its plain params in the same situation.
            return null;
        }
        return newParams;
    }

    /**
     * dd_encrypt follows the adapter: "1" for JallatecAdapter, "0" for XuiAdapter. With no adapter it
     * is "0" and vin and dd are empty.
     */
    private void addDeviceInfo(Map<String, String> params) {
        String vin = DeviceManager.INSTANCE.getVin();
        // vin_encrypt is always "0", whichever adapter supplied the VIN.
        params.put("vin", vin);
        params.put("vin_encrypt", "0");

        String deviceId = DeviceManager.INSTANCE.getDeviceId();
        // With JallatecAdapter this is null until its SDK reports ready, so an early call sends no
        // usable device id.
        params.put("dd", deviceId);
        boolean isEncrypted = DeviceManager.INSTANCE.isDeviceEncrypted();
        Log.d("network", "isDeviceEncrypted: " + isEncrypted);

        params.put("dd_encrypt", isEncrypted ?
                "1" : "0");
    }

    @Override
    public void onFailure(String url, String error) {
        Logger.e("network", "onError: " + error + "; url:" + url);
        // Transport errors carry no errno, so they are reported as -1 with no entity.
        callback.onFailure(-1, error, null);
    }

    @Override
    public void onSuccess(String url, int statusCode, String response) {
        Logger.d("network", "url:" + url + "\n statusCode:" + statusCode + "\n" +
                " response:" + response);

        try {
            JSONObject object = new JSONObject(response);
            String data = null;
            // optInt yields 0 when "errno" is missing or not numeric, so a body without it goes
            // down the success branch.
            int errCode = object.optInt("errno");
            ActivateEntity entity = null;
            switch (errCode) {
                case 0:
                case 10142:
                // These three codes count as success only if the parsed data has both a uuid and a
                // token; otherwise the partial entity is passed to onFailure.
                case 101122:
                    data = object.optString("data");
                    entity = new Gson().fromJson(data, ActivateEntity.class);
                    if (entity != null && !TextUtils.isEmpty(entity.getUuid()) && !TextUtils.isEmpty(entity.getToken())) {
                        callback.onSuccess(entity, data);
                    } else {
                        callback.onFailure(errCode, response, entity);
                    }
                    return;
                // The server is sending a root key in data.rk. An empty rk is not saved, but the
                // request is still resent.
                case 10144:
                    data = object.optString("data");
                    JSONObject dataJson = new JSONObject(data);
                    String rootKey = dataJson.optString("rk");
                    Logger.d("rootKey:" + rootKey);
                    if (!TextUtils.isEmpty(rootKey)) {
                        AppUtil.saveRootKey(rootKey);
                    }
                    // The request is sent again with the saved root key; its answer reports the
                    // outcome.
                    execute();
                    return;
                // These known codes are only logged; each break falls through to the shared
                // failure report below the switch.
                case 101124:// 车机默认vin码，不做任何处理
                    Logger.e("车机默认vin码，不做任何处理");
                    break;
                case 10143:
                    Logger.e("cdkey已消耗完，无法激活");
                    break;
                case 101120:
                    Logger.e("network", "in码超过25个字符，无法激活");
                    break;
                default:
                    Logger.e("network", "statusCode:" + statusCode + "; errorMsg:" + object.optString("err_msg"));
                    break;
            }

            Log.e("network", String.format(" 激活失败：statusCode = %s, errCode = %s, errMsg = %s", statusCode, errCode,
                    object.optString("err_msg")));
            // Reports the server's errno as the error code, with no entity.
            callback.onFailure(errCode, response, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A JSON or Gson parse error is reported with the HTTP status code instead of an
            // errno.
            callback.onFailure(statusCode, response, null);
        }
    }

    /**
     * Also used by TerminalInfoRequest, so both requests report through the same two methods.
     */
    public interface ActivateCallback {
        void onSuccess(ActivateEntity entity, String data);

        void onFailure(int errorCode, String response, ActivateEntity entity);
    }
}
