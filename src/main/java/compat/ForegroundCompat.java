/*
 * Puts a service into the foreground with the three-argument startForeground, so the service type
 * is passed. The panel and the handle each use a fixed notification id, so repeated calls update
 * the same notification.
 */
package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * The Q and later form of startForeground, which takes the service type; the type is the one the
 * manifest gives the service. The ids are those of the older branch in each service.
 */
public final class ForegroundCompat {

    public static void startPanelForeground(Service service, Notification notification) {
        // The three-argument form exists only from API 29, so callers must check the level before
        // calling.
        service.startForeground(94444, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }

    public static void startGestureForeground(Service service, Notification notification) {
        service.startForeground(95564, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }
}
