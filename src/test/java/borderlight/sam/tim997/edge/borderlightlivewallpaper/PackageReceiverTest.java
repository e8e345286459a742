/*
 * Checks that the package broadcast receiver keeps PackageDatabase in step with installed launcher
 * apps, and that PVI_GalaxyNotificationReceiver forwards call state only when its flag is on.
 * install registers a package with Robolectric's package manager, optionally with a MAIN/LAUNCHER
 * activity. broadcast resolves the manifest's receiver for a package intent and calls its
 * onReceive directly. The database wraps the same application, so it reads the rows the receiver
 * writes.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.edge.PackageDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {
    Application app = RuntimeEnvironment.getApplication();
    PackageDatabase database = new PackageDatabase(app);

    /**
     * Only with launcher set does the package get an activity matching MAIN and LAUNCHER; the
     * second test shows the receiver skips packages without one.
     */
    void install(String packageName, boolean launcher) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A fixed label, so the package manager can give a name without any resources.
        info.applicationInfo.nonLocalizedLabel = "App " + packageName;
        packages.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    // Delivered to the receivers the manifest declares for it, as the system does (Robolectric's
    // own delivery leaves out the filter's data scheme).
    void broadcast(String action, String packageName) throws Exception {
        // The package: URI supplies the data scheme that package broadcast filters match on, so
        // queryBroadcastReceivers finds the receiver.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match; with none or several the test fails rather than picking
        // one.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getConstructor().newInstance()).onReceive(app, intent);
    }

    @Test
    public void recordKeepsInStepWithAddedAndRemovedLauncherApps() throws Exception {
        install("com.example.games", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.games");
        assertEquals("com.example.games", database.findPackageName("com.example.games"));
        // Recorded packages have non-negative ids, while -1 means no record, as after the removal
        // below.
        int id = database.getPackageId("com.example.games");
        assertTrue(id >= 0);
        // A second broadcast for the same app keeps one record.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.games");
        assertEquals(id, database.getPackageId("com.example.games"));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.games");
        assertNull(database.findPackageName("com.example.games"));
        assertEquals(-1, database.getPackageId("com.example.games"));
        // Deleting the removed id touches zero rows, so the removal left no row under that id.
        assertEquals(0, database.deletePackage(id));
    }

    @Test
    public void ownPackageAndAppsWithoutLauncherEntryAreNotRecorded() throws Exception {
        install("com.example.service", false);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.service");
        assertNull(database.findPackageName("com.example.service"));
        // The app's own package has a launcher entry, yet is never recorded.
        broadcast(Intent.ACTION_PACKAGE_ADDED, app.getPackageName());
        assertNull(database.findPackageName(app.getPackageName()));
    }

    @Test
    public void callStateIsForwardedOnlyWhenEnabled() {
        PVI_GalaxyNotificationReceiver receiver = new PVI_GalaxyNotificationReceiver();
        receiver.sendCallState(app, true);
        // With the enable flag unset, no service intent is sent at all.
        assertNull(shadowOf(app).getNextStartedService());
        // commit writes synchronously, so the next call already reads true.
        app.getSharedPreferences("enable", 0).edit().putBoolean("enable", true).commit();
        receiver.sendCallState(app, true);
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_IN_COMING_CALL", command.getAction());
        // The call state travels as a boolean extra keyed by the action name.
        assertTrue(command.getBooleanExtra("ACTION_IN_COMING_CALL", false));
    }
}
