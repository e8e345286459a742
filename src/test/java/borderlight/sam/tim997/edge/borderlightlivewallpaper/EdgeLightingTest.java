/*
 * Tests edge lighting under Robolectric end to end: the notification listener that starts the
 * lighting service; the service's commands that add, replace and remove overlay windows; the
 * rounded-corner overlay; and the timing and colour helpers of EdgeLightingView. Overlay windows
 * are read from the shadow window manager. With the choreographer paused, animations move only as
 * the main looper's clock is idled forward.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;

import app.edge.EdgeLightingView;

import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class EdgeLightingTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    List<View> windows() {
        // Every view currently added through the window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    PVI_GalaxyLightingService command(PVI_GalaxyLightingService service, String action) {
        // Calls onStartCommand directly, with no flags and start id 1, on the service already
        // built.
        service.onStartCommand(new Intent(app, PVI_GalaxyLightingService.class).setAction(action), 0, 1);
        return service;
    }

    void prefs(String key, boolean value) {
        // The preference file name as the service reads it.
        app.getSharedPreferences("EdgeLightingPrefrences", 0).edit().putBoolean(key, value).commit();
    }

    StatusBarNotification posted() {
        // Every call uses the same package, id 7 and no tag, so each notification built here has
        // the same key.
        return new StatusBarNotification(app.getPackageName(), app.getPackageName(), 7, null, Process.myUid(), 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void notificationShowsEdgeLightingUntilItsAnimationEnds() {
        PVI_NotificationServices listener = Robolectric.setupService(PVI_NotificationServices.class);
        PVI_NotificationServices.activeNotifications.clear();
        listener.onNotificationPosted(posted());
        // Before enablen is set, a posted notification starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        // enablen lives in its own preference file of the same name.
        app.getSharedPreferences("enablen", 0).edit().putBoolean("enablen", true).commit();
        StatusBarNotification update = posted();
        listener.onNotificationPosted(update);
        // An update replaces the entry under its key, and removal drops it.
        assertEquals(List.of(update), PVI_NotificationServices.activeNotifications);
        // A fresh notification with the same key removes the update.
        listener.onNotificationRemoved(posted());
        assertTrue(PVI_NotificationServices.activeNotifications.isEmpty());
        // The start request came from the post made while enablen was on.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_IN_COMING_NOTIFICATION", command.getAction());

        // Building with the listener's intent replays the incoming-notification command.
        PVI_GalaxyLightingService service = Robolectric.buildService(PVI_GalaxyLightingService.class, command).create().startCommand(0, 1).get();
        assertTrue(service.edgeShowing);
        // Showing means exactly one overlay window, the edge view.
        assertEquals(List.of(service.edgeView), windows());
        // A second notification restarts the view it has instead of adding another window.
        EdgeLightingView view = service.edgeView;
        service.onStartCommand(command, 0, 2);
        assertSame(view, service.edgeView);
        assertEquals(1, windows().size());

        // 41 runs of 1500 ms: the first and 40 repeats.
        for (int second = 0; second <= 62; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // 41 runs take 61.5 s, so after 63 one-second steps the last run has ended and the window
        // is gone.
        assertFalse(service.edgeShowing);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void serviceRunsInTheForegroundAndFollowsItsCommands() {
        PVI_GalaxyLightingService service = Robolectric.setupService(PVI_GalaxyLightingService.class);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // onCreate has already put the service in the foreground, with an ongoing notification
        // titled service.
        assertEquals("service", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        prefs("edge_switch_enable", true);
        command(service, "ACTION_CHANGE_EDGE_TOOLS");
        // With the switch on, the tools command shows the edge view.
        assertTrue(service.edgeShowing);
        EdgeLightingView first = service.edgeView;
        // The action matched by its hash code: any text with that hash code.
        command(service, "X_AMQCDZQ");
        // The view goes at once, and after 100 ms a new one is showing.
        assertFalse(service.edgeShowing);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(service.edgeShowing);
        assertNotSame(first, service.edgeView);

        Intent call = new Intent(app, PVI_GalaxyLightingService.class).setAction("ACTION_IN_COMING_CALL");
        EdgeLightingView before = service.edgeView;
        service.onStartCommand(call, 0, 3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The old view's detach leaves its replacement showing.
        assertEquals(List.of(service.edgeView), windows());
        assertNotSame(before, service.edgeView);
        // A call lights the edge for 60000 ms.
        assertEquals(60000, service.edgeView.time);

        // Switching to landscape must resize the overlay to the new screen width.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(PVI_GalaxyLightingService.getScreenSize(app)[0], service.edgeView.getLayoutParams().width);

        prefs("edge_switch_enable", false);
        command(service, "ACTION_CHANGE_EDGE_TOOLS");
        assertFalse(service.edgeShowing);
        assertTrue(windows().isEmpty());
        // With the switch off, the tools command hides the view, removes its window and stops the
        // service.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cornerOverlayFollowsItsSwitchAndSettings() {
        PVI_GalaxyLightingService service = Robolectric.setupService(PVI_GalaxyLightingService.class);
        command(service, "ACTION_SET_ROUNDED_VIEW");
        // With the corner switch off, the view command adds nothing and stops the service.
        assertNull(service.cornerView);
        assertTrue(shadowOf(service).isStoppedBySelf());

        prefs("round_corner_switch_enable", true);
        command(service, "ACTION_SET_ROUNDED_VIEW");
        // Sending it twice still leaves one window.
        command(service, "ACTION_SET_ROUNDED_VIEW");
        assertEquals(List.of(service.cornerView), windows());
        app.getSharedPreferences("EdgeLightingPrefrences", 0).edit().putInt("key_radius_round", 4)
                .putInt("key_opacity_round", 90).putInt("key_color_round", Color.GREEN).putInt("key_opacity_screen_round", 128).commit();
        // Each command applies one corner setting from the preferences: radius, opacity, colour
        // and background alpha.
        command(service, "ACTION_SET_ROUNDED_RADIOUS");
        command(service, "ACTION_SET_ROUNDED_OPECITY");
        command(service, "ACTION_SET_ROUNDED_COLOR1");
        command(service, "ACTION_SET_ROUNDED_COLOR_OPECITY");
        assertEquals(4f, service.cornerView.cornerRadius, 0);
        assertEquals(90, service.cornerView.opacity);
        assertEquals(Color.GREEN, service.cornerView.color);
        assertEquals(128, service.cornerView.getBackground().getAlpha());

        prefs("round_corner_switch_enable", false);
        // With the switch off, a setting command leaves the view as it was, and the view command
        // then removes it.
        command(service, "ACTION_SET_ROUNDED_COLOR1");
        assertEquals(Color.GREEN, service.cornerView.color);
        command(service, "ACTION_SET_ROUNDED_VIEW");
        assertNull(service.cornerView);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void edgeViewPeriodRepeatsAndColourFallbacks() {
        EdgeLightingView view = new EdgeLightingView(app, new AnimatorListenerAdapter() { }, ValueAnimator.ofFloat(0, 1), false);
        // Type 1, speed 500: a 1500 ms period repeated to fill the 3000 ms time.
        assertEquals(1500, view.animator.getDuration());
        assertEquals(2, view.animator.getRepeatCount());
        view.lightingType = 2;
        view.setSpeed(300);
        // Type 2 at speed 300 gives a 700 ms period. The 4 repeats match 3000 / 700 rounded down,
        // as 3000 / 1500 gave 2.
        assertEquals(700, view.animator.getDuration());
        assertEquals(4, view.animator.getRepeatCount());
        // A speed equal to the base keeps the earlier period.
        view.setSpeed(1000);
        assertEquals(700, view.animator.getDuration());
        view.setSpeed(300);
        view.setTestMusic(true);
        view.setTime(3000);
        // With music test mode on, the same time and period give 5 repeats.
        assertEquals(5, view.animator.getRepeatCount());
        view.setIsComming(true);
        view.setTime(3000);
        // An incoming view repeats without end; the count is read from Robolectric's shadow of the
        // animator.
        assertEquals(ValueAnimator.INFINITE, ((ShadowValueAnimator) Shadow.extract(view.animator)).getActualRepeatCount());

        // An alpha outside 0 to 255 leaves the colour unchanged, while 0x80 replaces red's full
        // alpha.
        assertEquals(Color.RED, EdgeLightingView.applyAlpha(Color.RED, 300));
        assertEquals(0x80FF0000, EdgeLightingView.applyAlpha(Color.RED, 0x80));
        // Out-of-range inputs return the shared default array itself.
        assertSame(view.defaultColors, view.buildEdgeColors(300));
        assertSame(view.defaultColors, view.buildMusicColors(-1));
        // In range, slot 2 holds black at alpha 130 for an input of 200.
        assertEquals(Color.argb(130, 0, 0, 0), view.buildEdgeColors(200)[2]);
    }
}
