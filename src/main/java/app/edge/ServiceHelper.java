/*
 * Static helpers to check notification-listener access and to start a service.
 */
package app.edge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class ServiceHelper {
   /**
    * True when this app's package is among the enabled notification listeners.
    */
   public static boolean isWhitelisted(Context context) {
      return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
   }

   /**
    * On API 28 and later, tries a foreground start and falls back to a plain start if that throws.
    * Earlier versions use a plain start.
    */
   public static void startServiceSafely(Intent intent, Context context) {
      if (Build.VERSION.SDK_INT >= 28) {
         try {
            context.startForegroundService(intent);
         } catch (Exception e) {
            e.printStackTrace();

            try {
               context.startService(intent);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      } else {
         context.startService(intent);
      }

   }
}
