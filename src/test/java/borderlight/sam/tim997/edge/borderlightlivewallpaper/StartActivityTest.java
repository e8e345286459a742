/*
 * Opens the start screen and checks several things: it seeds border defaults without overwriting
 * saved ones, requests its permissions, and opens the overlay and notification-listener settings.
 * It also starts other screens from its buttons and intro dialog. Each test gets a freshly set-up
 * activity and its shadow.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    PVI_StartActivity activity;
    ShadowActivity shadow;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(PVI_StartActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @Test
    public void startSeedsDefaultsAsksForAccessAndOpensScreens() {
        SharedPreferences prefs = activity.getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", 0);
        // Defaults written on first start are border size 20, top radius 96 and notch enabled.
        assertEquals(20, prefs.getInt("bordersize", 0));
        assertEquals(96, prefs.getInt("radiustop", 0));
        assertTrue(prefs.getBoolean("enablenotch", false));
        // Opening the start screen again keeps what the settings screens saved.
        prefs.edit().putInt("bordersize", 33).commit();
        Robolectric.buildActivity(PVI_StartActivity.class).setup();
        assertEquals(33, prefs.getInt("bordersize", 0));
        // The permission request was made by the first activity, whose shadow still holds it.
        assertEquals(PVI_StartActivity.requiredPermissions, shadow.getLastRequestedPermission().requestedPermissions);
        // Started activities come back latest first.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivity().getAction());
        // With latest-first order, this means the notification-listener settings were started
        // before the overlay screen.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadow.getNextStartedActivity().getAction());

        activity.findViewById(R.id.notificationedge).performClick();
        assertEquals(PVI_LightingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setliveedgefire).performClick();
        assertEquals(PVI_Video_List.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.startedgebtn).performClick();
        // The start button starts no activity; it shows the intro dialog.
        assertTrue(activity.introDialog.isShowing());
    }

    @Test
    public void introDialogOpensWallpaperPreviewAndBorderScreens() {
        // Drops the settings screens started during setup so only dialog-started activities are
        // read.
        shadow.clearNextStartedActivities();
        activity.findViewById(R.id.startedgebtn).performClick();
        activity.introDialog.findViewById(R.id.intro_button).performClick();
        // Lets the work the click posted run before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent preview = shadow.getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        assertEquals(new ComponentName(activity, PVI_BorderlightWallpaperService.class),
                preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        assertTrue(!activity.introDialog.isShowing());

        // The start button is pressed again before each dialog button so the dialog is showing.
        activity.findViewById(R.id.startedgebtn).performClick();
        activity.introDialog.findViewById(R.id.intro_button_setting).performClick();
        assertEquals(PVI_MainSettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.startedgebtn).performClick();
        activity.introDialog.findViewById(R.id.intro_button_natch).performClick();
        assertEquals(PVI_NotchSettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
