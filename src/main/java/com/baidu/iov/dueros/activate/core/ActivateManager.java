/*
 * Runs the device activation flow as a process-wide singleton: doActivate asks the server for
 * activation data, and after a success or a recoverable failure it calls queryActivateInfo, which
 * fetches the terminal status, settles the privacy-clause flags and hands the result to
 * onActivateSuccess for storage and notification. Activation data is kept encrypted in preferences
 * and cached in the entity field, which getActivateEntity loads lazily and saveActivateData
 * overwrites. init must run first, because it stores the context and builds the main-thread
 * handler that replays doActivate after a delay. The request-cycle state (isRequesting, failCount,
 * lastErrorMsg) is cleared by reset when a cycle ends, and the class registers for network events
 * whenever a call finds no network.
 */
package com.baidu.iov.dueros.activate.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.iov.dueros.activate.JniUtil;
import com.baidu.iov.dueros.activate.PrivacyClauseDialog;
import com.baidu.iov.dueros.activate.R;
import com.baidu.iov.dueros.activate.receiver.NetStateChangeReceiver;
import com.baidu.iov.dueros.activate.receiver.NetStateObserver;
import com.baidu.iov.dueros.activate.sdk.ActivateCommandManager;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.CryptoUtil;
import com.baidu.iov.dueros.activate.util.Logger;
import com.baidu.iov.dueros.activate.util.NetworkType;
import com.baidu.iov.dueros.activate.util.NetworkUtil;
import com.baidu.iov.dueros.activate.util.PreferenceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import javax.crypto.Cipher;

/**
 * 一定要知道的几个概念：
 * 1、hasActivated：true表示 已经拿到过激活数据；
 * 2、queryActivateInfoSuccess：true表示 已经查询过激活信息接口，有可能拿到激活数据 也有可能 没有拿到激活数据；
 */
public class ActivateManager implements NetStateObserver {
    private static final String TAG = ActivateManager.class.getSimpleName();

    public static int activateAttempts = 0;
    public static boolean activateSuccess = false;

    private Context context;
    private Handler handler;

    private ActivateEntity entity;

    /**
     * 激活异常失败次数
     */
    private int failCount = 0;
    /**
     * 最后一次请求失败原因
     */
    private String lastErrorMsg = "";

    /**
     * 标志激活状态
     */
    private boolean hasActivated = false;

    /**
     * 是否正在请求激活接口
     */
    private boolean isRequesting = false;

    /**
     * 是否正在查询激活信息
     */
    private boolean isQueryingActivateInfo = false;

    /**
     * 查询激活信息是否成功
     */
    private boolean isQueryActivateInfoSuccess = false;

    /**
     * 激活接口是否成功返回过数据
     */
    private boolean activateDataUpdated = false;

    /**
     * 查询激活信息失败重试次数
     */
    private int retryQueryCount = 0;

    /**
     * Guards the one-time setup in init, so repeated init calls keep the first handler and context
     * and only rerun the activate or query step.
     */
    private boolean handlerInitialized = false;

    private boolean isDoActivating = false;

    /**
     * 是否激活失败后重新激活处于等待状态中
     */
    private boolean retryPending = false;

    private int[] errorCodes = new int[]
            {
                    10103,
                    10105,
                    100117,
                    100118,
                    100110
            };

    private ArrayList<Integer> errorCodeList = new ArrayList<>();

    private ActivateManager() {
        // 添加错误码
        for (int errorCode : errorCodes) {
            errorCodeList.add(errorCode);
        }
    }

    /**
     * Notifies listeners only when the device has neither activation data flagged in memory nor a
     * stored successful query; once either is known, losing the network is only logged.
     */
    @Override
    public void onNetworkLost() {
        Logger.d(TAG, "onNetDisconnected");
        if (!hasActivated() && !isQueryActivateInfoSuccess()) {
            Logger.d("首次车机启动无网络，无法激活");
            ActivateCommandManager.getInstance().notifyActivateState();
        }
    }

    /**
     * Only logs the new type and the pending-query flag; no request is restarted here when the
     * network returns.
     */
    @Override
    public void onNetworkChanged(NetworkType networkType) {
        Logger.d(TAG, "networkType:" + networkType + "; isQueryActivateInfoRequest:" + isQueryingActivateInfo);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class ActivateManagerHolder {
        private static ActivateManager instance = new ActivateManager();
    }

    public static ActivateManager getInstance() {
        return ActivateManagerHolder.instance;
    }

    /**
     * Must run before doActivate, queryActivateInfo or any preference access, because those use
     * the stored context and handler; a null context throws IllegalArgumentException.
     */
    public void init(Context context) {
        Logger.d("context:" + context);
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (!handlerInitialized) {
            this.context = context.getApplicationContext();
            // Bound to the main looper, so delayed retries run on the main thread. Message 102 is
            // the only one handled; it is posted by retryDoActivate after 5000 ms and by
            // doActivate after 2000 ms, and it replays doActivate.
            handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // 重试激活
                        case 102:
                            retryPending = false;
                            Logger.d("retry doActivate");
                            doActivate();
                            break;
                    }
                }
            };
            handlerInitialized = true;
        }
        // hasActivated is only held in memory, so in a fresh process it is false unless
        // setHasActivated ran earlier, and the full activation path is taken.
        if (hasActivated()) {
            // 已经激活了，只需要去查一下激活信息就行了；
            queryActivateInfo();
        } else {
            doActivate();
        }
    }

    /**
     * 激活标志 true 已经拿到过激活数据 false没有拿到激活数据
     *
     * @return true 已经拿到过激活数据 false没有拿到激活数据
     */
    public boolean hasActivated() {
        Logger.d("hasActivated:" + hasActivated);
        return hasActivated;
    }

    /**
     * 设置激活标志
     *
     * @param hasActivated 激活标志，true表示 已经激活过,false表示本地没有激活过
     */
    public void setHasActivated(boolean hasActivated) {
        Logger.d("hasActivated:" + hasActivated);
        this.hasActivated = hasActivated;
    }

    private void setActivateDataUpdated(boolean activateDataUpdated) {
        this.activateDataUpdated = activateDataUpdated;
    }

    /**
     * 查询激活信息是否成功，true 成功 false 失败
     *
     * @return true 成功 false 失败
     */
    public boolean isQueryActivateInfoSuccess() {
        // Once true in memory the value sticks; while false, each call rereads the stored
        // preference, so a success saved by an earlier process is picked up here.
        if (!isQueryActivateInfoSuccess) {
            isQueryActivateInfoSuccess = PreferenceUtils.getBoolean(context, "has_query_activated", false);
        }
        Logger.d("isQueryActivateInfoSuccess:" + isQueryActivateInfoSuccess);
        return isQueryActivateInfoSuccess;
    }

    private void setQueryActivateInfoSuccess(boolean queryActivateInfoSuccess) {
        Logger.d("queryActivateInfoSuccess:" + queryActivateInfoSuccess);
        this.isQueryActivateInfoSuccess = queryActivateInfoSuccess;
        PreferenceUtils.putBoolean(context, "has_query_activated", queryActivateInfoSuccess);
    }

    /**
     * 保存激活数据并通知激活状态
     *
     * @param entity   激活解析后实体
     * @param dataJson 激活数据的json串
     */
    public void onActivateSuccess(ActivateEntity entity, String dataJson) {
        Logger.d("entity:" + entity);

        // The query flag is set and persisted before the data is saved and listeners are notified,
        // so anything reacting to the notification already sees isQueryActivateInfoSuccess as
        // true.
        setQueryActivateInfoSuccess(true);

        saveActivateData(entity, dataJson);
        ActivateCommandManager.getInstance().notifyActivateState();
    }

    /**
     * 获取激活实体，一定从这里面取数据，不可直接从xml文件中取
     */
    public ActivateEntity getActivateEntity() {
        // Loads only while the cache is empty: reads the encrypted JSON from preferences, decrypts
        // it and parses it with Gson. If parsing throws or yields null, entity stays null and the
        // next call tries again; once set, later calls return the cached object until
        // saveActivateData replaces it.
        if (entity == null) {
            String dataJson = PreferenceUtils.getString(AppUtil.getContext(), "activate_data", "");
            Logger.d(TAG, "encrypt:" + dataJson);
            dataJson = CryptoUtil.crypt(dataJson, JniUtil.getPassword(), Cipher.DECRYPT_MODE);
            Logger.d(TAG, "decrypt length:" + (dataJson == null ? 0 : dataJson.length()));
            try {
                entity = new Gson().fromJson(dataJson, ActivateEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateActivateStatus();
        }
        return entity;
    }

    /**
     * 获取缴费页面的URL
     *
     * @return 缴费页面URL
     */
    public String getPayUrl() {
        // Returns null when no activation data can be loaded.
        String url = null;
        ActivateEntity entity = getActivateEntity();
        if (entity != null) {
            url = entity.getPayUrl();
        }
        return url;
    }

    /**
     * 执行激活操作，激活完成后自动查询激活信息
     */
    public void doActivate() {
        // Returns without a request when offline, when the device id is empty, or when a request
        // is already in flight; only the offline case also registers for network events, clears
        // hasActivated and notifies listeners.
        Logger.d(TAG, "doActivate");
        isDoActivating = true;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            NetStateChangeReceiver.registerObserver(this);
            setHasActivated(false);

            ActivateCommandManager.getInstance().notifyActivateState();
            return;
        }
        // 设备码不能为空
        if (TextUtils.isEmpty(DeviceManager.INSTANCE.getDeviceId())) {
            // Returns without notifying or scheduling a retry.
            return;
        }

        Logger.d("isInRequeting:" + isRequesting);
        if (isRequesting) {
            return;
        }

        // Under this package name no request is sent; a what-102 message is posted after 2000 ms,
        // which calls doActivate again.
        if ("com.baidu.iov.dueros.activate".equals(AppUtil.getPackageName())) {
            handler.sendEmptyMessageDelayed(102, 2000);
        } else {
            isRequesting = true;
            // The second argument carries the failure history as count and message joined by a
            // semicolon, e.g. "2;timeout" after two failures; reset sets it back to "0;".
            ActivateRequest request = new ActivateRequest(AppUtil.getPackageName(), failCount + ";" + lastErrorMsg, new ActivateRequest.ActivateCallback() {
                @Override
                public void onFailure(int code, String errorMsg, ActivateEntity copyEntity) {
                    // Three paths: stored data with both uuid and token is treated as a prior
                    // activation and the flow moves on to queryActivateInfo; any code other than
                    // 101122 and 10142 counts as a failure and schedules a retry in 5000 ms; those
                    // two codes mark the device activated and save data.
                    ActivateEntity curEntity = getActivateEntity();
                    Logger.d("entity:" + curEntity);
                    if (curEntity != null && !TextUtils.isEmpty(curEntity.getUuid())
                            && !TextUtils.isEmpty(curEntity.getToken())) {
                        // 如果uuid和token不为空，则很大概率是之前有激活过的
                        Logger.d("doActivate request error---->queryActivateInfo");
                        queryActivateInfo();
                        reset();
                    } else if (101122 != code && 10142 != code) {
                        ActivateCommandManager.getInstance().notifyActivateState();

                        failCount++;
                        lastErrorMsg = errorMsg;
                        setHasActivated(false);
                        // isRequesting is cleared here rather than through reset, so failCount and
                        // lastErrorMsg survive into the next attempt's request string.
                        isRequesting = false;
                        retryDoActivate();
                    } else {
                        // When both a stored entity and the server copy exist, the server copy is
                        // replaced by a clone of the stored entity with its own uuid, text, device
                        // id and vin copied back, so the local data is written back as it was;
                        // otherwise the server copy is saved.
                        setHasActivated(true);
                        if (curEntity != null && copyEntity != null) {
                            try {
                                // 使用本地激活数据的副本
                                copyEntity = (ActivateEntity) curEntity.clone();
                                copyEntity.setUuid(curEntity.getUuid());
                                copyEntity.setText(curEntity.getText());
                                copyEntity.setDeviceId(curEntity.getDeviceId());
                                copyEntity.setVin(curEntity.getVin());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }

                        saveActivateData(copyEntity, new Gson().toJson(copyEntity));
                        queryActivateInfo();
                        reset();
                    }
                }

                @Override
                public void onSuccess(ActivateEntity entity, String dataJson) {
                    // 标记激活数据是否更新过
                    setActivateDataUpdated(true);

                    Logger.d(TAG, "entity:" + entity.toString());

                    activateSuccess = false;
                    setHasActivated(true);

                    // Clones the stored entity and overlays only uuid, text, device id and vin
                    // from the server reply, so every other stored field stays until
                    // queryActivateInfo refreshes it; with no stored entity the server entity is
                    // saved as is.
                    ActivateEntity curEntity = ActivateManager.getInstance().getActivateEntity();
                    if (curEntity != null && entity != null) {
                        try {
                            // 在本地激活数据的副本上更新服务端返回的uuid、text、deviceId、vin
                            ActivateEntity copyEntity = (ActivateEntity) curEntity.clone();
                            copyEntity.setUuid(entity.getUuid());
                            copyEntity.setText(entity.getText());
                            copyEntity.setDeviceId(entity.getDeviceId());
                            copyEntity.setVin(entity.getVin());
                            entity = copyEntity;
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }

                    saveActivateData(entity, new Gson().toJson(entity));
                    // queryActivateInfo reads the entity just saved, whose uuid it needs; reset
                    // then clears the failure history and stops observing the network.
                    queryActivateInfo();
                    reset();
                }
            });
            request.execute();
        }
    }

    /**
     * 查询激活信息，失败后最多重试两次
     */
    public void queryActivateInfo() {
        // Offline, it registers for network events, marks a query as pending and returns; it also
        // returns, without retry, when there is no stored entity or its uuid is empty.
        Logger.d(TAG, "queryActivateInfo");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            NetStateChangeReceiver.registerObserver(this);
            isQueryingActivateInfo = true;
            return;
        }
        ActivateEntity entity = getActivateEntity();
        if (entity == null || TextUtils.isEmpty(entity.getUuid())) {
            Logger.e("entity is null , please check is activate or not");
            return;
        }

        TerminalInfoRequest request = new TerminalInfoRequest(new ActivateRequest.ActivateCallback() {
            @Override
            public void onFailure(int code, String errorMsg, ActivateEntity entity) {
                Logger.e(TAG, "code:" + code + "errMsg: " + errorMsg);
                Logger.d("retryActivateInfoCount:" + retryQueryCount);
                // Up to two retries, each sent at once: the count goes 0, 1, 2, so the third
                // consecutive failure notifies listeners and resets the count to 0.
                if (retryQueryCount < 2) {
                    queryActivateInfo();
                    retryQueryCount++;
                } else {
                    ActivateCommandManager.getInstance().notifyActivateState();
                    retryQueryCount = 0;
                }
                isQueryingActivateInfo = false;
            }

            @Override
            public void onSuccess(ActivateEntity entity, String dataJson) {
                Logger.d(TAG, "entity:" + entity.toString());
                // Stamps the time of this query in whole seconds since the epoch.
                entity.setOldTime((int) (System.currentTimeMillis() / 1000));

                if ("oem_project01".equals("oem_project01")) {
                    // Only an entity whose status is ACTIVATED or SERVICE_EXPIRED can need the
                    // privacy dialog; if the clause is not yet agreed, the dialog is launched and
                    // agreestWork is stored as false until setPrivacyClauseAgreed updates it. Any
                    // other status gets agreestWork true.
                    if (entity.getStatus() == ActivateEntity.ACTIVATED
                            || entity.getStatus() == ActivateEntity.SERVICE_EXPIRED) {
                        if (!isPrivacyClauseAgreed()) {
                            Intent intent = new Intent(context, PrivacyClauseDialog.class);
                            // 从非Activity的Context启动Activity需要NEW_TASK
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            entity.setAgreestWork(false);
                        } else {
                            entity.setAgreestWork(true);
                        }
                    } else {
                        entity.setAgreestWork(true);
                    }
                } else {
                    // 直接设置为已同意，不弹框
                    entity.setAgreestWork(true);
                    entity.setAgreestPrivacyClause(true);
                }
                // onActivateSuccess stores the result and notifies listeners before the ordered
                // broadcast below, which requires no receiver permission.
                ActivateManager.getInstance().onActivateSuccess(entity, new Gson().toJson(entity));

                Intent intentMsg = new Intent("iov.intent.action.dueros.SERVICE_BROADCAST");
                context.sendOrderedBroadcast(intentMsg, null);

                // 删除相关网络广播接收器
                NetStateChangeReceiver.unregisterObserver(getInstance());
                // After a successful query both the observer and the receiver are removed, so
                // network changes no longer reach this class until a call finds no network again.
                NetStateChangeReceiver.unregisterReceiver(context);

                isQueryingActivateInfo = false;
                retryQueryCount = 0;
            }
        });
        request.execute();
    }

    /**
     * Posts the same what-102 message the handler replays, with a 5000 ms delay against the 2000
     * ms used in doActivate.
     */
    private void retryDoActivate() {
        Logger.d("retryDoActivate");
        handler.sendEmptyMessageDelayed(102, 5000);
    }

    /**
     * Replaces the cached entity and writes three encrypted preference values: vin, device id and
     * the full JSON. The entity must not be null, since its getters are called.
     */
    private void saveActivateData(ActivateEntity entity, String dataJson) {
        this.entity = entity;

        String vin = entity.getVin();
        String deviceId = entity.getDeviceId();

        vin = CryptoUtil.crypt(vin, JniUtil.getPassword(), Cipher.ENCRYPT_MODE);
        deviceId = CryptoUtil.crypt(deviceId, JniUtil.getPassword(), Cipher.ENCRYPT_MODE);

        PreferenceUtils.putString(context, "activate_vin", vin);
        PreferenceUtils.putString(context, "activate_deviceid", deviceId);

        String encryData = CryptoUtil.crypt(dataJson, JniUtil.getPassword(), Cipher.ENCRYPT_MODE);
        Logger.d(TAG, "encryData:" + encryData);
        PreferenceUtils.putString(context, "activate_data", encryData);
    }

    /**
     * 激活请求完成后恢复默认的状态
     */
    private void reset() {
        // Clears only the request-cycle state and the observer; hasActivated, the query flags and
        // the broadcast receiver registration are left as they are.
        Logger.d(TAG, "reset");
        failCount = 0;
        lastErrorMsg = "";
        isRequesting = false;
        NetStateChangeReceiver.unregisterObserver(getInstance());
    }

    /**
     * 更新本地激活状态
     */
    private void updateActivateStatus() {
        // 仅在无网时根据本地过期时间更新状态
        if (NetworkUtil.isNetworkAvailable(context) || entity == null) {
            Logger.e("network is ok , do not need modify");
            return;
        }

        // 检查当前激活状态
        int curTime = (int) (System.currentTimeMillis() / 1000);
        // Times are compared as int seconds since the epoch, the same unit as the oldTime stamp
        // set in queryActivateInfo.
        int exipreTime = entity.getExpireTime();
        Logger.d("exipreTime:" + exipreTime + "; curTime:" + curTime);

        // Days left round up: any remaining part of a day counts as a whole day. For example 3
        // days and 100 s left gives 259300 / 86400 = 3, plus 1 = 4; one second left gives 1; an
        // expired time gives 0.
        int leftDay = 0;
        if (exipreTime >= curTime) {
            leftDay = (exipreTime - curTime) / 60 / 60 / 24 + 1;
        }
        entity.setLeftDay(leftDay);
        Logger.d("leftDay:" + leftDay);

        // Status is rewritten here only when offline, from local expiry: expired and bound sets 4;
        // expired and unbound turns status 2 into 3 and leaves other statuses; 1 to 15 days sets 5
        // if bound or 2 if not; more than 15 days sets 1.
        if (leftDay <= 0) {
            if (entity.isBindUser()) {
                entity.setStatus(4);
            } else {
                if (!entity.isBindUser() && entity.getStatus() == 2) {
                    entity.setStatus(3);
                }
            }
        } else if (leftDay <= 15) {
            if (entity.isBindUser()) {
                entity.setStatus(5);
            } else {
                entity.setStatus(2);
            }
        } else {
            entity.setStatus(1);
        }
    }

    /**
     * 判断是否为激活过期错误码，目前仅处理"101122","10142"
     *
     * @param errorCode 错误码
     * @return {@code true} 是过期错误码，{@code false} 不是
     */
    public boolean handleExpiredError(int errorCode) {
        // For 101122 and 10142 it replaces the stored data with a fresh entity holding only a
        // status and the same tip text, status 4 for 10142 and 3 for 101122, and returns true; any
        // other code leaves storage alone and returns false.
        boolean isExpiredError = false;
        if (101122 == errorCode || 10142 == errorCode) {
            Logger.d("本地数据被意外清空，激活服务到期或试用期到期");
            isExpiredError = true;
            ActivateEntity entity = new ActivateEntity();
            if (10142 == errorCode) {
                entity.setStatus(4);
                entity.setText(context.getString(R.string.tip_activate_service_expired_high));
            } else {
                entity.setStatus(3);
                entity.setText(context.getString(R.string.tip_activate_service_expired_high));
            }
            saveActivateData(entity, new Gson().toJson(entity));
        }
        return isExpiredError;
    }

    /**
     * Persists the choice first, then copies it into both agreement flags of the cached entity and
     * saves that through onActivateSuccess, which also marks the query successful and notifies.
     * Expects activation data to be loaded, since the returned entity is dereferenced.
     */
    public void setPrivacyClauseAgreed(boolean privacyClauseAgreed) {
        savePrivacyClauseAgreed(privacyClauseAgreed);

        ActivateEntity copyEntity = ActivateManager.getInstance().getActivateEntity();
        copyEntity.setAgreestPrivacyClause(privacyClauseAgreed);
        copyEntity.setAgreestWork(privacyClauseAgreed);
        onActivateSuccess(copyEntity, new Gson().toJson(copyEntity));
    }

    /**
     * Stores the string "true" or "false" encrypted under its own preference key, separate from
     * the activation JSON.
     */
    public void savePrivacyClauseAgreed(boolean privacyClauseAgreed) {
        String temp = String.valueOf(privacyClauseAgreed);
        temp = CryptoUtil.crypt(temp, JniUtil.getPassword(), Cipher.ENCRYPT_MODE);
        PreferenceUtils.putString(context, "activate_is_agreest_privacy_clause", temp);
    }

    /**
     * true：已同意隐私合同  false：未同意隐私合同  默认：false
     *
     * @return true 同意  false 未同意
     */
    public Boolean isPrivacyClauseAgreed() {
        String state = PreferenceUtils.getString(context, "activate_is_agreest_privacy_clause", "");
        if (!TextUtils.isEmpty(state)) {
            // Boolean.valueOf is true only for "true" ignoring case, so any other decrypted text
            // counts as not agreed, as does a missing value.
            return Boolean.valueOf(CryptoUtil.crypt(state, JniUtil.getPassword(), Cipher.DECRYPT_MODE));
        }
        // 默认未同意
        return false;
    }
}
