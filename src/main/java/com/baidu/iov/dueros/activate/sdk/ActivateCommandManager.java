/*
 * Bridges the activation core and remote client apps. init starts ActivateSyncService and installs
 * a listener on CommandRouter, so commands from clients are dispatched to the pay page, token
 * requests, debug mode, settings replies or the privacy dialog. In the other direction,
 * notifyActivateState, sendToken and requestSystemSettings pack entity and device fields into a
 * JSON string and hand it to CommandRouter.sendCommand. Those commands reach clients only after
 * the service has installed its command handler. The single instance keeps the Context from the
 * first init call, and the listener uses it to start activities, so init must run before any
 * client command arrives.
 */
package com.baidu.iov.dueros.activate.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.iov.dueros.activate.MainActivity;
import com.baidu.iov.dueros.activate.PrivacyClauseDialog;
import com.baidu.iov.dueros.activate.WebViewActivity;
import com.baidu.iov.dueros.activate.core.ActivateEntity;
import com.baidu.iov.dueros.activate.core.ActivateManager;
import com.baidu.iov.dueros.activate.core.CustomActivateManager;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活命令类
 */

public class ActivateCommandManager {

    private static final String TAG = ActivateCommandManager.class.getSimpleName();

    /**
     * Set only by the first successful init call; later calls with another Context leave it
     * unchanged.
     */
    private Context context;
    private boolean initialized = false;

    private ActivateCommandManager() {
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and JVM class
     * initialization guarantees that creation happens once.
     */
    private static class ActivateCommandManagerHolder {
        private static ActivateCommandManager INSTANCE = new ActivateCommandManager();
    }

    /**
     * 返回单例模式中的唯一实例
     */
    public static ActivateCommandManager getInstance() {
        return ActivateCommandManagerHolder.INSTANCE;
    }

    /**
     * 初始函数
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null , please check");
        }
        Logger.debug("mInit:" + initialized);
        // The body runs once; later calls only log. A null context is still rejected above, even
        // after initialization.
        if (!initialized) {
            this.context = context;
            // From Android O the service must be started with startForegroundService, which
            // obliges it to call startForeground soon after; ActivateSyncService does that in
            // onStartCommand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, ActivateSyncService.class));
            } else {
                context.startService(new Intent(context, ActivateSyncService.class));
            }
            // setClientCallback replaces any listener already on the router, so this instance
            // becomes the only receiver of client commands.
            registerCommandListener();
            initialized = true;
        }
    }

    /**
     * 通知所有调用方当前的激活状态
     */
    public void notifyActivateState() {
        ActivateEntity entity = ActivateManager.getInstance().getActivateEntity();
        Log.d(TAG, "Notify remote activate state entity = " + entity);
        // Only an entity that exists, is not UNACTIVATED and has a non-empty uuid is reported;
        // anything else, including a null entity, is broadcast as "activate.failure" with no data.
        if (entity != null && entity.getStatus() != ActivateEntity.UNACTIVATED && !TextUtils.isEmpty(entity.getUuid())) {
            String cmdType = statusToCommand(entity.getStatus());
            JSONObject json = new JSONObject();
            try {
                // Both expired states get a shorter payload without token, product id, leftDay or
                // the extra fields; every other reported status gets the full set.
                if (ActivateEntity.SERVICE_EXPIRED == entity.getStatus() || ActivateEntity.ON_PROBATION_EXPIRED == entity.getStatus()) {
                    json.putOpt("activateTime", entity.getActiveTime());
                    json.putOpt("expireTime", entity.getExpireTime());
                    json.putOpt("desc", entity.getText());
                    json.putOpt("carMode", entity.getCarMode());
                    json.putOpt("carVin", AppUtil.getCarVin());
                    json.putOpt("deviceId", AppUtil.getDeviceId());
                    json.putOpt("uuid", entity.getUuid());
                    json.putOpt("isAgreestWork", entity.isAgreestWork());
                    json.putOpt("isAgreestPrivacyClause", entity.isAgreestPrivacyClause());
                } else {
                    json.putOpt("activateTime", entity.getActiveTime());
                    json.putOpt("expireTime", entity.getExpireTime());
                    json.putOpt("desc", entity.getText());
                    json.putOpt("carToken", entity.getToken());
                    json.putOpt("carProductId", AppUtil.getCarProductId());
                    json.putOpt("carVin", AppUtil.getCarVin());
                    json.putOpt("carMode", entity.getCarMode());
                    json.putOpt("uuid", entity.getUuid());
                    json.putOpt("deviceId", AppUtil.getDeviceId());
                    json.putOpt("leftDay", entity.getLeftDay());
                    json.putOpt("extra1", "");
                    json.putOpt("extra2", "");
                    json.putOpt("extra3", "");
                    json.putOpt("isAgreestWork", entity.isAgreestWork());
                    json.putOpt("isAgreestPrivacyClause", entity.isAgreestPrivacyClause());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debugWithTag(TAG, "json:" + json.toString());
            // A null target makes the handler broadcast to every registered client that has a
            // listener.
            CommandRouter.getInstance().sendCommand(null, cmdType, null, json.toString());
        } else {
            CommandRouter.getInstance().sendCommand(null, "activate.failure", null, null);
        }
    }

    /**
     * Replies with the car VIN and device id; an empty or null customPkg is treated as broadcast
     * by handleCommand, so every client would receive it.
     */
    public void requestSystemSettings(String customPkg) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("carVin", AppUtil.getCarVin());
            json.putOpt("deviceId", AppUtil.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommandRouter.getInstance().sendCommand(customPkg, "request.system.setting", null, json.toString());
    }

    /**
     * sendToken，用于调用方来访问token
     */
    public void sendToken(String customPkg, ActivateEntity entity) {
        Logger.debugWithTag(TAG, "pkg:" + customPkg + " ; entity:" + entity);
        // A null entity or empty uuid is broadcast to all clients as failure, while a valid entity
        // with an empty customPkg is only logged and nobody is told.
        if (entity != null && !TextUtils.isEmpty(entity.getUuid())) {
            if (TextUtils.isEmpty(customPkg)) {
                Logger.error("customPkg should not be null");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.putOpt("token", entity.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debugWithTag(TAG, "json:" + json.toString());
            CommandRouter.getInstance().sendCommand(customPkg, "activate.request.token", null, json.toString());
        } else {
            CommandRouter.getInstance().sendCommand(null, "activate.failure", null, null);
        }
    }

    private void registerCommandListener() {
        CommandRouter.getInstance().setClientCallback(new CommandRouter.CommandListener() {
            @Override
            public void onCommand(String customPkg, String cmdType, String param, String data) {
                Logger.debugWithTag(TAG, "pkg:" + customPkg + " ; cmdType:" + cmdType + " ; param" + param + " ; data" + data);
                // The pay page opens only when the core returns a non-empty pay URL; otherwise the
                // command does nothing.
                if ("activate.renewal.fee".equals(cmdType)) {
                    String payUrl = ActivateManager.getInstance().getPayUrl();
                    Logger.debug("payUrl:" + payUrl);
                    if (!TextUtils.isEmpty(payUrl)) {
                        WebViewActivity.start(AppUtil.getContext(), payUrl);
                    }
                } else if ("activate.request.token".equals(cmdType)) {
                    // Token requests are queued in CustomActivateManager together with the
                    // requesting package rather than answered here.
                    CustomActivateManager.getInstance().addRequest(customPkg, cmdType);
                } else if ("activate.notify.after.login".equals(cmdType)) {
                    Logger.debugWithTag(TAG, "activate.notify.after.login");
                } else if ("activate.open.debug.mode".equals(cmdType)) {
                    Intent i = new Intent();
                    i.putExtra("is_open_debug", true);
                    // NEW_TASK is needed because the stored context may not be an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(context, MainActivity.class);
                    context.startActivity(i);
                } else if ("request.system.setting".equals(cmdType)) {
                    requestSystemSettings(customPkg);
                } else if ("activate.show.clause".equals(cmdType)) {
                    ActivateEntity entity = ActivateManager.getInstance().getActivateEntity();
                    // The dialog appears only if the clause is not yet agreed and the status is
                    // ACTIVATED or SERVICE_EXPIRED; for example, SERVICE_EXPIRED with
                    // isAgreestPrivacyClause false opens it, while ON_PROBATION never does.
                    if (entity != null && !entity.isAgreestPrivacyClause() && (entity.getStatus() == ActivateEntity.ACTIVATED || entity.getStatus() == ActivateEntity.SERVICE_EXPIRED)) {
                        Intent intent = new Intent(context, PrivacyClauseDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 将激活状态转换为命令类型
     */
    private String statusToCommand(int status) {
        String type = "";
        // notifyActivateState never passes UNACTIVATED, so the default covers ACTIVATED and any
        // unlisted status with "activate.success"; SERVICE_WILL_EXPIRE, for example, yields
        // "activate.service_will.expire".
        switch (status) {
            case ActivateEntity.ON_PROBATION:
                type = "activate.on.probation";
                break;
            case ActivateEntity.ON_PROBATION_EXPIRED:
                type = "activate.probation.expired";
                break;
            case ActivateEntity.SERVICE_EXPIRED:
                type = "activate.expired";
                break;
            case ActivateEntity.SERVICE_WILL_EXPIRE:
                type = "activate.service_will.expire";
                break;
            default:
                type = "activate.success";
                break;
        }
        Logger.debug("cmdType:" + type);
        return type;
    }
}
