/*
 * Links one client listener's binder to death notification on behalf of the ActivateServiceImpl
 * that registered it. When the client process dies, binderDied asks the service to unregister that
 * listener, and the service in turn calls unregister here to unlink.
 */
package com.baidu.iov.dueros.activate.sdk;

import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.iov.dueros.activate.ActivateListener;
import com.baidu.iov.dueros.activate.util.Logger;

public class ClientDeathRecipient implements IBinder.DeathRecipient {

    private static final String TAG = ClientDeathRecipient.class.getSimpleName();

    private ActivateServiceImpl serviceImpl;
    private ActivateListener listener;
    private IBinder clientBinder;

    public ClientDeathRecipient(ActivateServiceImpl impl, ActivateListener listener) {
        Logger.debug("impl:" + impl + " ; listener" + listener);
        // With a null listener every field stays null, so register, unregister and binderDied all
        // do nothing.
        if (listener != null) {
            this.serviceImpl = impl;
            this.listener = listener;
            this.clientBinder = listener.asBinder();
        }
    }

    @Override
    public void binderDied() {
        Logger.error("mServiceImpl:" + serviceImpl);
        // unregisterListener only posts work to the main thread, so this returns at once on the
        // binder thread that reports the death.
        if (serviceImpl != null) {
            try {
                // the client process is gone, drop its listener
                serviceImpl.unregisterListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void register() {
        Logger.debug("mClientBinder:" + clientBinder);
        if (clientBinder != null) {
            try {
                // linkToDeath throws RemoteException when the remote process has already died.
                clientBinder.linkToDeath(this, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                // the client process is already gone
                binderDied();
            }
        }
    }

    public void unregister() {
        Logger.debug("mClientBinder:" + clientBinder);
        if (clientBinder != null) {
            clientBinder.unlinkToDeath(this, 0);
        }
    }
}
