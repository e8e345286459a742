/*
 * A notification listener that keeps a process-wide list of the notifications now shown. When the
 * enablen flag in its own preferences file is true, it also asks PVI_GalaxyLightingService to
 * react to each posted notification. The list is rebuilt from the system on connect. After that, a
 * posted notification replaces any entry with the same key and a removed one deletes its entry.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.ServiceHelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class PVI_NotificationServices extends NotificationListenerService {
    /**
     * Static, so it is shared across the process. It holds the notifications now showing, one per
     * key: refilled on connect, updated on every post and dropped on removal.
     */
    public static ArrayList<StatusBarNotification> activeNotifications = new ArrayList<StatusBarNotification>();

    public Context context;

    @Override
    public IBinder onBind(Intent intent) {

        return super.onBind(intent);

    }

    @Override

    public void onCreate() {

        super.onCreate();
    }

    @Override
    public void onListenerConnected() {
        // The list is cleared before refilling, so a reconnect does not leave copies of entries
        // from the previous connection.
        activeNotifications.clear();
        activeNotifications.addAll(Arrays.asList(getActiveNotifications()));


        super.onListenerConnected();


    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @SuppressLint("NewApi")

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // Removing by key before adding lets an updated notification replace its older copy. For
        // example, the same key posted twice leaves one entry, the newer one, at the end of the
        // list.
        activeNotifications.removeIf(n -> n.getKey().equals(sbn.getKey()));
        activeNotifications.add(sbn);
        context = this;

        // This reads its own preferences file named enablen, separate from the wallpaper settings
        // file. With the default false, nothing is started until something stores true.
        SharedPreferences sharedPrefs = context.getSharedPreferences("enablen", Context.MODE_PRIVATE);
        boolean enablen = sharedPrefs.getBoolean("enablen", false);
        if (enablen) {
            Intent service = new Intent(context, PVI_GalaxyLightingService.class);
            // The action and the boolean extra use the same string, ACTION_IN_COMING_NOTIFICATION.
            service.setAction("ACTION_IN_COMING_NOTIFICATION");
            service.putExtra("ACTION_IN_COMING_NOTIFICATION", true);
            ServiceHelper.startServiceSafely(service, context);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // If the key is not in the list, nothing is removed.
        activeNotifications.removeIf(n -> n.getKey().equals(sbn.getKey()));

    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;

        return super.onStartCommand(intent, flags, startId);

    }

}
