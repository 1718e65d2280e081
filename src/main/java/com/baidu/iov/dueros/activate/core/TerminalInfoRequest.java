/*
 * Fetches terminal info for a device that is already activated. getParams takes uuid and token
 * from ActivateManager's stored ActivateEntity and encrypts them the same way ActivateRequest
 * does. onSuccess parses "errno" and "data" into an ActivateEntity and reports the result through
 * the shared ActivateCallback.
 */
package com.baidu.iov.dueros.activate.core;

import com.baidu.iov.dueros.activate.JniUtil;
import com.baidu.iov.dueros.activate.config.ServerConfig;
import com.baidu.iov.dueros.activate.config.VehicleConfig;
import com.baidu.iov.dueros.activate.http.BaseRequest;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;
import com.baidu.iov.dueros.activate.util.crypto.RsaEncryption;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalInfoRequest extends BaseRequest {

    private ActivateRequest.ActivateCallback callback;

    public TerminalInfoRequest(ActivateRequest.ActivateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String url, int statusCode, String response) {
        Logger.d("network", "url:" + url + "\n statusCode:" + statusCode + "\n response:" + response);
        try {
            JSONObject object = new JSONObject(response);
            String data = null;
            int errCode = object.optInt("errno");
            ActivateEntity entity = null;
            // Only errno 0 counts as success. Unlike activation, a uuid or token in the response
            // is not required.
            if (errCode == 0) {
                data = object.optString("data");
                entity = new Gson().fromJson(data, ActivateEntity.class);
                if (entity != null) {
                    callback.onSuccess(entity, data);
                } else {
                    callback.onFailure(errCode, response, entity);
                }
            } else {
                callback.onFailure(errCode, response, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(-1, e.getMessage(), null);
        }
    }

    @Override
    public void onFailure(String url, String error) {
        Logger.e("url:" + url + "\n errMsg:" + error);
        callback.onFailure(-1, error, null);
    }

    @Override
    public String getUrl() {
        return ServerConfig.getUrl() + "/system/terminalinfo";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Needs a stored activation result. Without one, getParams returns null and sends no uuid
        // or token.
        ActivateEntity entity = ActivateManager.getInstance().getActivateEntity();
        if (entity == null) {
            Logger.e("entity is null");
            return null;
        }
        params.put("uuid", entity.getUuid());
        params.put("token", entity.getToken());
        // Sends this app's own package name, not a caller-supplied one.
        params.put("pkg", AppUtil.getContext().getPackageName());
        params.put("cn", VehicleConfig.getAppId());
        params.put("ak", VehicleConfig.getProductKey());

        Map<String, String> newParams = null;
        try {
            newParams = new HashMap<>();
            JSONObject jsonObject = new JSONObject(params);
            Logger.d("network", "params=" + jsonObject.toString());
            String encrypt = RsaEncryption.encrypt(jsonObject.toString(),
                    JniUtil.getRsaPubKey("jili_lyc01"));
            Logger.d("network", "encrypt=" + encrypt);
            newParams.put("content", encrypt);
            newParams.put("ak", VehicleConfig.getProductKey());
        } catch (Exception e) {
            e.printStackTrace();
            // If encryption fails, the unencrypted params are returned as the request body.
            return params;
        }
        return newParams;
    }

}
