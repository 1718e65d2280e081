/*
 * Sends activation requests on behalf of other packages and hands each resulting token to that
 * package through ActivateCommandManager. Requests are keyed by package name in requestQueue with
 * a RequestState; addRequest queues and tries at once, and processQueue walks the queue again
 * after every success, every retryable failure and every network change. One isRequesting flag
 * allows a single request in flight, and the retry count and last error are shared across packages
 * and sent with each request. When offline, entries are marked NETWORK_UNAVAILABLE and the class
 * registers for network events so a later change restarts them.
 */
package com.baidu.iov.dueros.activate.core;

import com.baidu.iov.dueros.activate.receiver.NetStateChangeReceiver;
import com.baidu.iov.dueros.activate.receiver.NetStateObserver;
import com.baidu.iov.dueros.activate.sdk.ActivateCommandManager;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;
import com.baidu.iov.dueros.activate.util.NetworkType;
import com.baidu.iov.dueros.activate.util.NetworkUtil;
import com.baidu.iov.dueros.activate.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 自定义激活管理者
 * 用于封装自定义激活相关的请求和流程控制。
 */
public class CustomActivateManager implements NetStateObserver {
    private static final String TAG = CustomActivateManager.class.getSimpleName();

    /**
     * processQueue restarts entries in WAIT_REQUEST, NETWORK_UNAVAILABLE and REQUEST_FAIL; entries
     * in REQUESTING are skipped.
     */
    public enum RequestState {
        WAIT_REQUEST,
        REQUESTING,
        NETWORK_UNAVAILABLE,
        REQUEST_FAIL
    }

    private int retryCount = 0;
    private String lastErrorMsg = "";
    private String lastCustomPkg = "";
    private boolean isRequesting = false;

    /**
     * Holds each package's request data alongside its queue entry; reset removes both together.
     */
    private Map<String, String> customPkgData = new HashMap<>();
    private Map<String, RequestState> requestQueue = new HashMap<>();

    private CustomActivateManager() {
    }

    @Override
    public void onNetworkLost() {
        Logger.d(TAG, "onNetDisconnected");
        // 此处不处理
    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
        Logger.d(TAG, "networkType:" + networkType);
        processQueue();
    }

    private static class CustomActivateHolder {
        private static CustomActivateManager instance = new CustomActivateManager();
    }

    public static CustomActivateManager getInstance() {
        return CustomActivateHolder.instance;
    }

    /**
     * 添加自定义包的激活请求
     *
     * @param customPkg 自定义包名
     * @param data      请求数据
     */
    public void addRequest(String customPkg, String data) {
        // A package already queued is not queued again and its data is not replaced; the only
        // effect is a toast when offline.
        if (!requestQueue.containsKey(customPkg)) {
            requestQueue.put(customPkg, RequestState.WAIT_REQUEST);
            customPkgData.put(customPkg, data);
            doActivate(customPkg);
        } else {
            if (!NetworkUtil.isNetworkAvailable(AppUtil.getContext())) {
                ToastUtil.getInstance().show("网络不可用，请检查！");
            }
        }
    }

    /**
     * HashMap order decides which waiting entry runs first. doActivate inside the loop only puts
     * values for keys already present, which leaves the map's structure unchanged, so the
     * iteration can continue. Once one request starts, isRequesting is true and later entries keep
     * their state; offline, every eligible entry shows a toast and is marked NETWORK_UNAVAILABLE.
     */
    private void processQueue() {
        if (requestQueue.isEmpty()) {
            Logger.d(TAG, "requestQueue is empty");
            return;
        }
        Set<Map.Entry<String, RequestState>> set = requestQueue.entrySet();
        Iterator<Map.Entry<String, RequestState>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RequestState> entry = iterator.next();
            Logger.d(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            if (RequestState.WAIT_REQUEST == entry.getValue()
                    || RequestState.NETWORK_UNAVAILABLE == entry.getValue()
                    || RequestState.REQUEST_FAIL == entry.getValue())
                doActivate(entry.getKey());
        }
    }

    /**
     * 执行激活操作
     */
    private void doActivate(final String customPkg) {
        Logger.d(TAG, "doActivate---customPkg:" + customPkg);

        if (!NetworkUtil.isNetworkAvailable(AppUtil.getContext())) {
            ToastUtil.getInstance().show("网络不可用，请检查！");
            NetStateChangeReceiver.registerObserver(this);
            requestQueue.put(customPkg, RequestState.NETWORK_UNAVAILABLE);
            return;
        }

        Logger.d("isInRequesting:" + isRequesting);
        // A single request is shared across all packages. Others keep their state until the next
        // processQueue pass, which is triggered by a success, a failure or a network change.
        if (!isRequesting) {
            isRequesting = true;
            requestQueue.put(customPkg, RequestState.REQUESTING);
            // The extra argument has the form retryCount;lastErrorMsg, e.g. "1;timeout" for the
            // second try after a failure of the same package.
            ActivateRequest request = new ActivateRequest(customPkg, retryCount + ";" + lastErrorMsg, new ActivateRequest.ActivateCallback() {
                @Override
                public void onFailure(int code, String errorMsg, ActivateEntity entity) {
                    Logger.e(TAG, "code:" + code + "errMsg: " + errorMsg);

                    isRequesting = false;
                    // For 101122 and 10142 the entry is not requeued: it stays REQUESTING, so
                    // later passes skip it. When no local activation data exists,
                    // handleExpiredError stores a placeholder entity.
                    if (101122 == code || 10142 == code) {
                        ActivateEntity entity1 = ActivateManager.getInstance().getActivateEntity();
                        if (entity1 == null) {
                            Logger.e("本地缓存被清空了");
                            ActivateManager.getInstance().handleExpiredError(code);
                        } else {
                            Logger.d("服务到期或试用期到期----queryActivateInfo");
                        }
                    } else {
                        // Only consecutive failures of the same package raise the count; another
                        // package starts it again at 0. For package A it goes 0, 1, 2, 3, so the
                        // fourth failure stops retrying.
                        if (lastCustomPkg.equals(customPkg)) {
                            retryCount++;
                        } else {
                            retryCount = 0;
                        }
                        lastErrorMsg = errorMsg;
                        lastCustomPkg = customPkg;
                        // At 3 or more the entry stays REQUESTING and is not retried. The count is
                        // cleared by a later success or by another package's failure.
                        if (retryCount >= 3) {
                            ToastUtil.getInstance().show("服务器异常，请稍后再试～");
                        } else {
                            requestQueue.put(customPkg, RequestState.REQUEST_FAIL);
                            processQueue();
                        }
                    }
                }

                @Override
                public void onSuccess(ActivateEntity entity, String dataJson) {
                    Logger.d(TAG, "entity:" + entity.toString());
                    // The token goes to the requesting package first; reset then removes its entry
                    // so the following pass starts another waiting package.
                    ActivateCommandManager.getInstance().sendToken(customPkg, entity);
                    reset(customPkg);
                    processQueue();
                }
            });
            request.execute();
        }
    }

    /**
     * 激活请求完成后恢复默认的状态
     */
    private void reset(String customPkg) {
        Logger.d(TAG, "reset--customPkg:" + customPkg);

        // The network observer is removed even while other entries remain queued; a later offline
        // doActivate registers it again.
        isRequesting = false;
        retryCount = 0;
        lastErrorMsg = "";
        requestQueue.remove(customPkg);
        customPkgData.remove(customPkg);
        NetStateChangeReceiver.unregisterObserver(getInstance());
    }
}
