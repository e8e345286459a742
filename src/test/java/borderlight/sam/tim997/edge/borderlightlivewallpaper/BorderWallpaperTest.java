/*
 * Renders the wallpaper engine's frames into a 400 by 800 bitmap and checks single pixels against
 * the settings seeded in setUp. draw is called directly, so no surface or handler is involved.
 * Each call advances the colour rotation by cyclespeed. Only the last test goes through the
 * visibility callback and the handler.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.edge.ImageStore;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make the canvas really paint, so pixels can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderWallpaperTest {
    PVI_BorderlightWallpaperService service;
    PVI_BorderlightWallpaperService.BorderEngine engine;
    SharedPreferences prefs;
    Bitmap frame = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        service = Robolectric.setupService(PVI_BorderlightWallpaperService.class);
        engine = (PVI_BorderlightWallpaperService.BorderEngine) service.onCreateEngine();
        prefs = service.getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", 0);
        // With bordersize 20 the inset is 10, so the stroke covers the outer 20 pixels of each
        // edge. The notch is 100 wide and reaches 50 below the stroke's centre line.
        prefs.edit().putInt("bordersize", 20).putInt("bordersizelockscreen", 40).putInt("cyclespeed", 30)
                .putInt("radiustop", 60).putInt("radiusbottom", 40).putBoolean("enablenotch", true)
                .putInt("notchwidth", 100).putInt("notchheight", 50).putInt("notchradiustop", 10)
                .putInt("notchradiusbottom", 20).putInt("notchfullnessbottom", 80).commit();
    }

    /**
     * Draws a fresh frame first, so each call also moves the colours on by 30 degrees; that is why
     * a second draw gives the left edge pixel a new colour.
     */
    int pixel(int x, int y) {
        engine.draw(new Canvas(frame));
        return frame.getPixel(x, y);
    }

    @Test
    public void drawsBorderWithSavedWidthRadiiAndNotchAndPicksUpChanges() {
        engine.draw(new Canvas(frame));
        // x 5 lies in the 0 to 20 band of the left stroke, while x 30 and the centre lie outside
        // it.
        int edge = frame.getPixel(5, 400);
        assertNotEquals(Color.BLACK, edge);
        assertNotEquals(Color.BLACK, frame.getPixel(395, 400));
        assertNotEquals(Color.BLACK, frame.getPixel(200, 795));
        assertEquals(Color.BLACK, frame.getPixel(30, 400));
        assertEquals(Color.BLACK, frame.getPixel(200, 400));
        // Rounded corners leave the very corner dark.
        assertEquals(Color.BLACK, frame.getPixel(2, 2));
        assertEquals(Color.BLACK, frame.getPixel(397, 797));
        // The notch: the border runs down to its bottom at the top centre, not along the top edge.
        assertNotEquals(Color.BLACK, frame.getPixel(200, 60));
        // The notch bottom sits at 10 + 50 = 60, centred on x 200. Its top corners start at 200 -
        // 50 - 10 = 140, so x 100 is still on the plain top edge.
        assertEquals(Color.BLACK, frame.getPixel(200, 5));
        assertNotEquals(Color.BLACK, frame.getPixel(100, 5));

        // The colours run on from frame to frame, and a changed setting shows in the next frame.
        assertNotEquals(edge, pixel(5, 400));
        // Stroke 40 makes the inset 20 and covers the outer 40 pixels, reaching x 30. With no
        // notch, the top edge passes y 5 at the centre.
        prefs.edit().putInt("bordersize", 40).putBoolean("enablenotch", false).commit();
        engine.draw(new Canvas(frame));
        assertNotEquals(Color.BLACK, frame.getPixel(30, 400));
        assertNotEquals(Color.BLACK, frame.getPixel(200, 5));
    }

    @Test
    public void lockScreenUsesItsOwnBorderSize() {
        shadowOf((KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The lock screen's size of 40 widens the stroke enough to cover x 30.
        assertNotEquals(Color.BLACK, pixel(30, 400));
    }

    @Test
    public void keptImageIsDrawnBehindTheBorderWithItsOpacityAndDesaturation() throws Exception {
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Written straight to the kept file's path. The engine decodes it because its modified
        // time differs from the stamp the engine holds.
        try (FileOutputStream out = new FileOutputStream(new ImageStore().getImageFile(service))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putInt("imagevisibilityunlocked", 100).putInt("imagedesaturationunlocked", 0).commit();
        // enableimage is still off, so only the black background shows.
        assertEquals(Color.BLACK, pixel(200, 400));
        prefs.edit().putBoolean("enableimage", true).commit();
        assertEquals(Color.RED, pixel(200, 400));
        // Full desaturation sets saturation to 0, which turns red into a grey with equal channels.
        // Visibility 0 then gives alpha 0 and hides the image.
        prefs.edit().putInt("imagedesaturationunlocked", 100).commit();
        int grey = pixel(200, 400);
        assertTrue(Color.red(grey) > 0 && Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        prefs.edit().putInt("imagevisibilityunlocked", 0).commit();
        assertEquals(Color.BLACK, pixel(200, 400));
    }

    @Test
    public void drawsFramesOnlyWhileVisible() {
        engine.onVisibilityChanged(true);
        // Becoming visible draws one frame and schedules the next 40 ms later; hiding removes that
        // scheduled call.
        assertTrue(engine.handler.hasCallbacks(engine.drawRunner));
        engine.onVisibilityChanged(false);
        assertFalse(engine.handler.hasCallbacks(engine.drawRunner));
    }
}
