/*
 * Foreground service that hosts the activation binder. onCreate creates the ActivateServiceImpl
 * and installs it as the CommandRouter's command handler, onBind hands that same instance to every
 * client, and onStartCommand posts a notification and enters the foreground. Until onCreate has
 * run, CommandRouter.sendCommand has no handler and drops commands.
 */
package com.baidu.iov.dueros.activate.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.baidu.iov.dueros.activate.R;
import com.baidu.iov.dueros.activate.util.Logger;

public class ActivateSyncService extends Service {

    private static final String TAG = ActivateSyncService.class.getSimpleName();

    private ActivateServiceImpl serviceImpl;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate");
        serviceImpl = new ActivateServiceImpl();
        // This replaces any earlier handler on the router, so the most recently created service
        // instance receives all outgoing commands.
        CommandRouter.getInstance().setCommandHandler(serviceImpl);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("mServiceImpl:" + serviceImpl);
        return serviceImpl;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id and name are both TAG; creating a channel that already exists does not
            // add a second one, so repeated start commands reuse it.
            NotificationChannel channel = new NotificationChannel(TAG, TAG,
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(this, TAG);
            builder.setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true);
            notification = builder.build();
            manager.notify(1, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.ic_launcher);
            notification = builder.build();
            manager.notify(1, notification);
        }

        // Required after startForegroundService on Android O and later, and it runs on every start
        // command.
        startForeground(888, notification);
        return super.onStartCommand(intent, flags, startId);
    }
}
