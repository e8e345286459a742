/*
 * Drives the border, notch and image settings screens and the settings codec under Robolectric. It
 * checks what lands in the shared preferences file that the wallpaper engine reads. Each test
 * starts with bordersize 20 and the notch on, then opens the main screen. Views are changed
 * through their widgets, started activities and toasts are read from Robolectric's shadows, and
 * clipboard text carries settings out and back in.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import app.edge.ImageStore;
import app.edge.SettingsCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BorderSettingsTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Same file name and private mode as the wallpaper engine, so the values asserted here are the
     * ones the border is drawn from.
     */
    SharedPreferences prefs = app.getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", 0);
    PVI_MainSettingsActivity settings;

    @Before
    public void open() {
        // commit writes synchronously, so the screen built next reads these values.
        prefs.edit().putInt("bordersize", 20).putBoolean("enablenotch", true).commit();
        settings = Robolectric.buildActivity(PVI_MainSettingsActivity.class).setup().get();
    }

    Uri pickedImage() throws Exception {
        // Three bytes are enough, because saving copies bytes without decoding them and the tests
        // only check that the kept file exists.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return Uri.fromFile(file);
    }

    void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));
    }

    String serialized(HashMap<String, Object> map) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(map);
        }
        // The map is Java-serialized and Base64-encoded behind the prefix the import accepts;
        // DEFAULT encoding adds line breaks to the text.
        return "BORDERLIGHT_SET" + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void borderScreenSavesAtOnceAndOpensNotchAndImageSettings() {
        // The seeded 20 shows that the screen loads its seek bars from the preferences when it is
        // created.
        assertEquals(20, ((SeekBar) settings.findViewById(R.id.seekBarBorderSize)).getProgress());
        ((SeekBar) settings.findViewById(R.id.seekBarRadiusTop)).setProgress(120);
        // There is no save step: moving a seek bar writes the preference at once.
        assertEquals(120, prefs.getInt("radiustop", 0));
        ((ToggleButton) settings.findViewById(R.id.switchNotch)).setChecked(false);
        assertFalse(prefs.getBoolean("enablenotch", true));
        settings.findViewById(R.id.showNotchSettings).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the image
        // screen's start.
        assertEquals(PVI_NotchSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.showImageSettings).performClick();
        assertEquals(PVI_ImageSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageSwitchAsksForAnImageFirstAndKeepsTheFlagInStepWithThePick() throws Exception {
        ((ToggleButton) settings.findViewById(R.id.switchImage)).setChecked(true);
        // With no image kept, turning the switch on opens a chooser for a result instead of saving
        // the flag.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
        assertFalse(prefs.getBoolean("enableimage", false));

        // A cancelled pick leaves the flag off.
        settings.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("enableimage", true));
        // An accepted pick copies the image into the app's storage and then sets the flag.
        settings.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(pickedImage()));
        assertTrue(new ImageStore().hasImage(settings));
        assertTrue(prefs.getBoolean("enableimage", false));
        // A result under request code 2 with no data turns the flag off again.
        settings.onActivityResult(2, Activity.RESULT_OK, null);
        assertFalse(prefs.getBoolean("enableimage", true));

        // With an image kept the switch saves at once.
        ((ToggleButton) settings.findViewById(R.id.switchImage)).setChecked(false);
        ((ToggleButton) settings.findViewById(R.id.switchImage)).setChecked(true);
        assertTrue(prefs.getBoolean("enableimage", false));
        // This time no chooser was started.
        assertEquals(null, shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void copiedSettingsImportIntoAFreshInstall() {
        ((SeekBar) settings.findViewById(R.id.seekBarBorderSize)).setProgress(33);
        ((SeekBar) settings.findViewById(R.id.seekBarSpeed)).setProgress(7);
        settings.findViewById(R.id.copySettings).performClick();
        assertEquals("Settings copied to clipboard!", ShadowToast.getTextOfLatestToast());
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Copied settings are bracketed text, unlike the prefixed serialized form another test
        // builds.
        assertTrue(copied.startsWith("[") && copied.endsWith("]"));

        // Clearing every preference gives the state of a fresh install before the import.
        prefs.edit().clear().commit();
        settings.findViewById(R.id.importSettings).performClick();
        assertEquals("Settings successfully imported from clipboard", ShadowToast.getTextOfLatestToast());
        // A successful import closes the screen, so a new instance is built to read the values
        // back.
        assertTrue(settings.isFinishing());
        PVI_MainSettingsActivity reopened = Robolectric.buildActivity(PVI_MainSettingsActivity.class).setup().get();
        assertEquals(33, ((SeekBar) reopened.findViewById(R.id.seekBarBorderSize)).getProgress());
        assertEquals(7, ((SeekBar) reopened.findViewById(R.id.seekBarSpeed)).getProgress());
        // The notch flag was set only by the seeding, so finding it on shows it came through the
        // copied text.
        assertTrue(((ToggleButton) reopened.findViewById(R.id.switchNotch)).isChecked());
    }

    @Test
    public void serializedSettingsImportAndOtherTextIsRefused() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("bordersize", 44);
        map.put("enablenotch", false);
        // Integer and Boolean values are accepted.
        clip(serialized(map));
        settings.findViewById(R.id.importSettings).performClick();
        assertEquals("Settings successfully imported from clipboard", ShadowToast.getTextOfLatestToast());
        assertEquals(44, prefs.getInt("bordersize", 0));
        assertFalse(prefs.getBoolean("enablenotch", true));

        map.put("bordersize", 55);
        // One value of another type rejects the whole map: bordersize stays 44, not 55, so nothing
        // from the refused import is written.
        map.put("when", new Date());
        clip(serialized(map));
        settings.findViewById(R.id.importSettings).performClick();
        assertEquals("Failed to import settings!", ShadowToast.getTextOfLatestToast());
        assertEquals(44, prefs.getInt("bordersize", 0));

        // Text in neither form is refused as not being settings. Bracketed text that fails to
        // parse gets the failure toast.
        clip("hello");
        settings.findViewById(R.id.importSettings).performClick();
        assertEquals("Clipboard does not contain Borderlight settings!", ShadowToast.getTextOfLatestToast());
        clip("[not settings]");
        settings.findViewById(R.id.importSettings).performClick();
        assertEquals("Failed to import settings!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codecRefusesBadEntriesAndChangesNothing() {
        SettingsCodec codec = new SettingsCodec(app);
        // Entries are name:value pairs joined by underscores. A name with no value, or a value
        // that is not a number, fails the whole apply.
        assertFalse(codec.applySettings(codec.compress("bordersize:30_radiustop")));
        assertFalse(codec.applySettings(codec.compress("bordersize:thirty")));
        // This is still the seeded 20, so neither refused list wrote anything.
        assertEquals(20, prefs.getInt("bordersize", 0));
        // The image flag is applied only when an image is kept; unknown names are skipped.
        assertTrue(codec.applySettings(codec.compress("bordersize:30_enableimage:1_other:5")));
        assertEquals(30, prefs.getInt("bordersize", 0));
        assertFalse(prefs.contains("enableimage"));
        assertFalse(prefs.contains("other"));
    }

    @Test
    public void notchScreenSavesItsSettings() {
        PVI_NotchSettingsActivity notch = Robolectric.buildActivity(PVI_NotchSettingsActivity.class).setup().get();
        // The notch screen shows the flag that the seeding set.
        assertTrue(((ToggleButton) notch.findViewById(R.id.switchNotch)).isChecked());
        ((SeekBar) notch.findViewById(R.id.seekBarNotchWidth)).setProgress(150);
        ((SeekBar) notch.findViewById(R.id.seekBarNotchFullness)).setProgress(60);
        ((ToggleButton) notch.findViewById(R.id.switchNotch)).setChecked(false);
        // Both seek bars saved as they changed, before the switch was touched.
        assertEquals(150, prefs.getInt("notchwidth", 0));
        assertEquals(60, prefs.getInt("notchfullnessbottom", 0));
        assertFalse(prefs.getBoolean("enablenotch", true));
        notch.findViewById(R.id.closeNotchSettings).performClick();
        // The close button finishes the notch screen.
        assertTrue(notch.isFinishing());
    }

    @Test
    public void imageScreenSavesItsSettingsAndKeepsThePickedImage() throws Exception {
        PVI_ImageSettingsActivity image = Robolectric.buildActivity(PVI_ImageSettingsActivity.class).setup().get();
        ((SeekBar) image.findViewById(R.id.seekBarDesaturationLocked)).setProgress(70);
        // Locked-screen desaturation saves at once as a percent, which the engine divides by 100.
        assertEquals(70, prefs.getInt("imagedesaturationlocked", 0));
        image.findViewById(R.id.setBgImage).performClick();
        // Request code 1 is the one whose result then keeps the image.
        assertEquals(1, shadowOf(image).getNextStartedActivityForResult().requestCode);
        image.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(pickedImage()));
        assertTrue(new ImageStore().hasImage(image));
        // Picking here also turns the image on, as the main screen's switch does.
        assertTrue(prefs.getBoolean("enableimage", false));
    }
}
