/*
 * Binder-side end of the activation service. It keeps a map from each client listener's binder to
 * a ClientRecord and, as the router's CommandHandler, delivers outgoing commands to those
 * listeners. Incoming binder calls (activate, registerListener, unregisterListener) are posted to
 * the main thread, so the clients map is changed only there. activate forwards client commands to
 * CommandRouter.notifyClient. Outgoing deliveries are posted to a dedicated HandlerThread, so a
 * slow client callback does not hold up the sender.
 */
package com.baidu.iov.dueros.activate.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.iov.dueros.activate.ActivateListener;
import com.baidu.iov.dueros.activate.ActivateService;
import com.baidu.iov.dueros.activate.core.ActivateManager;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActivateServiceImpl extends ActivateService.Stub implements CommandRouter.CommandHandler {

    private static final String TAG = ActivateServiceImpl.class.getSimpleName();

    private Handler mainHandler;
    private Handler workerHandler;
    private HandlerThread commandThread;
    /**
     * Keyed by listener.asBinder(), so registering the same listener twice maps to one record.
     */
    private Map<IBinder, ClientRecord> clients;

    public ActivateServiceImpl() {
        Logger.debug("IActivateServiceImpl");
        clients = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());

        // Started once in the constructor; workerHandler queues the deliveries and runs them in
        // posting order on this thread.
        commandThread = new HandlerThread("ActivateRequestThread");
        commandThread.start();
        workerHandler = new Handler(commandThread.getLooper());
    }

    @Override
    public String handleCommand(final String from, final String to, final String cmdType, final String param, final String data) {
        Logger.debug("fromPkg:" + from + " ; toPkg:" + to + " ; cmdType:" + cmdType + " ; param:" + param + " ; data:" + data);
        // An empty or null target means every record with a listener; otherwise it means only
        // records whose package equals the target exactly, and several records may share one
        // package.
        if (TextUtils.isEmpty(to)) {
            //发送所有的调用方
            for (final ClientRecord record : clients.values()) {
                if (record.listener != null) {
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Logger.debug("sendCmd to All client");
                                // A RemoteException from a dead or failing client is printed, and
                                // the other queued deliveries still run.
                                record.listener.notifyResult(from, cmdType, param, data);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else {
            for (final ClientRecord record : clients.values()) {
                //发送特定包名的调用方
                if (TextUtils.equals(to, record.packageName) && record.listener != null) {
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Logger.debug("sendCmd to customPkg client");
                                record.listener.notifyResult(from, cmdType, param, data);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        // Always null; CommandRouter.sendCommand discards the result.
        return null;
    }

    @Override
    public void activate(final String pkg, final String cmd, final String param, final String data) {
        Logger.debug("pkg:" + pkg + " ; cmd:" + cmd + " ; param:" + param + " ; data:" + data);
        // Binder calls arrive on binder threads; posting keeps notifyClient, and the
        // ActivateCommandManager listener behind it, on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CommandRouter.getInstance().notifyClient(pkg, cmd, param, data);
            }
        });
    }

    @Override
    public void registerListener(final String pkg, final ActivateListener listener) throws RemoteException {
        Logger.debug("pkg:" + pkg + " ; listener:" + listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doRegister(pkg, listener);
            }
        });
    }

    @Override
    public void unregisterListener(final ActivateListener listener) throws RemoteException {
        Logger.debugWithTag(TAG, "listener:" + listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doUnregister(listener);
            }
        });
    }

    private void doRegister(String pkg, ActivateListener listener) {
        Logger.debug("pkg:" + pkg + " ; listener:" + listener);
        // The package is recorded even when the listener is null.
        AppUtil.addClientPackage(pkg);
        if (listener != null) {
            IBinder binder = listener.asBinder();
            // A repeated registration of the same binder is ignored, so it neither relinks death
            // notification nor triggers a state broadcast.
            if (clients.containsKey(binder)) {
                Logger.debugWithTag(TAG, "already registered");
            } else {
                ClientDeathRecipient death = new ClientDeathRecipient(this, listener);
                // Linked before the record is stored. If linking fails, binderDied posts an
                // unregister that runs after this runnable, so it still finds the record and
                // removes it.
                death.register();
                ClientRecord record = new ClientRecord();
                record.packageName = pkg;
                record.listener = listener;
                record.death = death;
                clients.put(binder, record);
                // A new client triggers a broadcast of the current state to all registered
                // clients, not only the new one; if no entity exists yet, the core is initialized
                // instead.
                if (ActivateManager.getInstance().getActivateEntity() != null) {
                    ActivateCommandManager.getInstance().notifyActivateState();
                } else {
                    ActivateManager.getInstance().init(AppUtil.getContext());
                }
            }
        }
    }

    private void doUnregister(ActivateListener listener) {
        Logger.debug("listener:" + listener);
        if (listener != null) {
            IBinder binder = listener.asBinder();
            // Removal is by binder, matching the key doRegister used.
            ClientRecord record = clients.remove(binder);
            if (record != null) {
                ClientDeathRecipient death = record.death;
                if (death != null) {
                    // Unlinks so the recipient is not called later for a client that has already
                    // left.
                    death.unregister();
                }
            } else {
                Logger.debugWithTag(TAG, "already unregistered");
            }
        }
    }

    private static class ClientRecord {
        String packageName;
        ActivateListener listener;
        ClientDeathRecipient death;
    }
}
