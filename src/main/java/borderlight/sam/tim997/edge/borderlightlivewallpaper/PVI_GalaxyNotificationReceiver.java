/*
 * Keeps a PackageDatabase of launchable apps in step with package install and removal broadcasts,
 * and can forward phone call state to the lighting service. onReceive builds a new PackageDatabase
 * for each broadcast before dispatching on the action, so the package handlers depend on it having
 * run first; any other action is ignored.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.ServiceHelper;
import app.edge.PackageDatabase;
import app.edge.PackageRecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PVI_GalaxyNotificationReceiver extends BroadcastReceiver {

    public boolean inCall;
    public PackageDatabase   appRepository;

    public PVI_GalaxyNotificationReceiver() {
        this.inCall = false;
    }

    /**
     * Sends ACTION_IN_COMING_CALL with isCalling under the extra of the same name, only when the
     * boolean enable in the enable preferences file is true; while it is unset the default false
     * means nothing is sent.
     */
    public final void sendCallState(Context context, boolean isCalling) {
        if (context.getSharedPreferences("enable", Context.MODE_PRIVATE)
                .getBoolean("enable", false)) {
            Intent intent = new Intent(context, PVI_GalaxyLightingService.class);
            intent.setAction("ACTION_IN_COMING_CALL");
            intent.putExtra("ACTION_IN_COMING_CALL", isCalling);
            ServiceHelper.startServiceSafely(intent, context);
        }
    }

    public final void onPackageAdded(Context context, Intent intent) {
        // Package broadcasts carry a package: URI, so the scheme-specific part is the package
        // name.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        Log.i("onCallStateChanged", "onPackageAdded: " + packageName);
        // The app's own package is never recorded; the name is compared without regard to case.
        if (!packageName.equalsIgnoreCase(context.getPackageName())) {
            // Only packages not yet stored and having a launch intent are added, so a second
            // broadcast for the same package inserts nothing and apps with no launchable activity
            // are skipped.
            if (appRepository.findPackageName(packageName) == null && context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                    PackageRecord packageRecord = new PackageRecord();
                    packageRecord.packageName = applicationInfo.packageName;
                    packageRecord.name = applicationInfo.loadLabel(context.getPackageManager()).toString();
                    packageRecord.status = 1;
                    appRepository.insertPackage(packageRecord);
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package cannot be found by this lookup, nothing is inserted and the
                    // error is only printed.
                    e.printStackTrace();
                }
            }
        }
    }

    public final void onPackageRemoved(Context context, Intent intent) {
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        Log.i("onCallStateChanged", "onPackageRemoved: " + packageName);
        if (!packageName.equalsIgnoreCase(context.getPackageName())) {
            // Only a non-negative id leads to a delete; any other value leaves the database
            // unchanged.
            int packageId = appRepository.getPackageId(packageName);
            if (packageId >= 0) {
                appRepository.deletePackage(packageId);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            appRepository = new PackageDatabase(context);

            switch (action) {
                case Intent.ACTION_PACKAGE_REMOVED:
                    onPackageRemoved(context, intent);
                    return;

                case Intent.ACTION_PACKAGE_ADDED:
                    onPackageAdded(context, intent);
                    return;

            }
        }
    }

}
