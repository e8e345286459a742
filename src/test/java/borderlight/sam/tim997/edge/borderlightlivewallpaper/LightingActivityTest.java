/*
 * Drives the lighting settings screen under Robolectric and checks what each control writes to
 * EdgePrefs or shared preferences, and which command intent it sends to the lighting service.
 * Every test stores an edge opacity of 200 before the activity is built, so onCreate reads that
 * value. Sliders are moved through slide, and commands are checked in one of two ways: by reading
 * the next started service intent, or by running it through a real PVI_GalaxyLightingService with
 * deliver. Started-service intents pile up on the shadow application, so the tests clear them just
 * before the step whose command they inspect.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import app.edge.EdgePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LightingActivityTest {
    /**
     * Built on the same application as the activity, so reads here see what the screen saved.
     */
    EdgePrefs prefs = new EdgePrefs(RuntimeEnvironment.getApplication());
    PVI_LightingActivity activity;
    /**
     * Records the services the screen starts and hands them out oldest first, which is why tests
     * clear the queue before the call they check.
     */
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void open() {
        // Written before the activity is built so the screen's onCreate reads 200.
        prefs.setEdgeAlphaColor(200);
        activity = Robolectric.buildActivity(PVI_LightingActivity.class).setup().get();
    }

    void slide(SeekBar bar, int progress) {
        // setProgress never calls onStopTrackingTouch, which only a touch gesture fires, so the
        // screen's listener is called by hand afterwards to make it save.
        bar.setProgress(progress);
        activity.seekBarListener.onStopTrackingTouch(bar);
    }

    /** Delivers the command the screen last sent to the lighting service. */
    PVI_GalaxyLightingService deliver() {
        // Animation frames then wait for the clock, so a preview outlives the service's start.
        ShadowChoreographer.setPaused(true);
        // Runs create, then onStartCommand with flags 0 and start id 1; the returned service is
        // inspected for edgeShowing or for whether it stopped itself.
        return Robolectric.buildService(PVI_GalaxyLightingService.class, app.getNextStartedService()).create().startCommand(0, 1).get();
    }

    @Test
    public void lightingScreenSavesTypeMixColoursAndSwitch() {
        // Progress is the stored value minus minValue; below, progress 100 saves 120, so minValue
        // is 20 and 200 opens as 180.
        assertEquals(200 - activity.minValue, activity.opacitySeekBar.getProgress());
        activity.flashingButton.performClick();
        assertEquals(2, prefs.getEdgeLightingType());
        assertEquals("ACTION_CHANGE_EDGE_TYPE", app.getNextStartedService().getAction());
        activity.galaxyButton.performClick();
        // Drops the galaxy button's command so the next intent read is the mix switch's.
        app.clearStartedServices();
        activity.mixSwitch.setChecked(true);
        assertTrue(prefs.isEdgeMixColorSet());
        assertEquals(View.VISIBLE, activity.color2Layout.getVisibility());
        assertEquals("ACTION_CHANGE_EDGE_TOOLS", app.getNextStartedService().getAction());

        activity.singleColorCard.performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // OK without moving a bar returns the colour the picker opened with, so this expects the
        // single-colour card to have opened it with blue.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a posted message, so the listener runs only
        // once the main looper idles.
        ShadowLooper.idleMainLooper();
        assertEquals(Color.BLUE, prefs.getEdgeColor());
        assertEquals(Color.BLUE, activity.singleColorCard.getCardBackgroundColor().getDefaultColor());
        activity.mixColorCard.performClick();
        picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel leaves the second colour as stored, and the card must still show that value.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(prefs.getEdgeColor2(), activity.mixColorCard.getCardBackgroundColor().getDefaultColor());

        activity.notificationSwitch.setChecked(true);
        // The notification switch is kept under the key enablen in a preferences file of that
        // name, not in EdgePrefs.
        assertTrue(activity.getSharedPreferences("enablen", 0).getBoolean("enablen", false));
        app.clearStartedServices();
        activity.mixSwitch.setChecked(false);
        assertTrue(deliver().edgeShowing);
        slide(activity.opacitySeekBar, 100);
        slide(activity.thicknessSeekBar, 35);
        // Progress 100 plus the offset of 20 gives 120; thickness is saved with no offset.
        assertEquals(120, prefs.getEdgeAlphaColor());
        assertEquals(35, prefs.getEdgeThick());
        // A bar touched and let go without moving saves its own value, not the last moved bar's.
        activity.seekBarListener.onStopTrackingTouch(activity.radiusSeekBar);
        assertEquals(activity.radiusSeekBar.getProgress(), prefs.getEdgeRadiusRound());
        // Opening the screen again shows the saved opacity.
        PVI_LightingActivity reopened = Robolectric.buildActivity(PVI_LightingActivity.class).setup().get();
        assertEquals(100, reopened.opacitySeekBar.getProgress());
    }

    @Test
    public void seekBarsSaveOnlyWithTheNotificationSwitchOn() {
        // With this switch off, releasing a slider saves nothing and shows a toast instead.
        activity.notificationSwitch.setChecked(false);
        slide(activity.durationSeekBar, 5000);
        // The slider's 5000 is refused and the stored 3000 stays.
        assertEquals(3000, prefs.getEdgeDuration());
        assertEquals("Enable Feature before ", ShadowToast.getTextOfLatestToast());
        app.clearStartedServices();
        activity.mixSwitch.setChecked(true);
        // With notifications off, the mix change's command leaves the edge hidden and the service
        // stops itself.
        PVI_GalaxyLightingService service = deliver();
        assertFalse(service.edgeShowing);
        assertTrue(shadowOf(service).isStoppedBySelf());
        activity.flashingButton.performClick();
        // In flashing mode the second colour row stays hidden even though the mix switch is on.
        assertEquals(View.GONE, activity.color2Layout.getVisibility());
        activity.mixSwitch.setChecked(false);
        activity.galaxyButton.performClick();
        assertEquals(View.GONE, activity.color2Layout.getVisibility());
        assertFalse(prefs.isEdgeMixColorSet());
    }
}
