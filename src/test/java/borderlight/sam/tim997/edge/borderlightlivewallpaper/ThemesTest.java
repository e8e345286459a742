/*
 * Follows video themes from the category grid to the live wallpaper. PVI_ThemeActivity lists
 * bundled asset clips and clips from the theme server, copies or downloads the chosen clip into a
 * per-category folder on external storage, stores its path and opens the wallpaper preview for
 * PVI_VideoLiveWallpaper. The activity exposes its list, URLs, download path and idle flag through
 * static fields, which the tests read directly. Copies and downloads finish on their own threads,
 * so tests poll with waitFor. The last test drives the wallpaper engine's playback by hand.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.edge.ThemeAdapter;

import com.android.internal.os.HandlerCaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    Application app = RuntimeEnvironment.getApplication();

    // Background work runs on real threads; the fake clock moves with it, for delayed posts.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms sleep plus 50 ms of fake time, about ten seconds of each;
        // after that the final assert fails the test instead of letting it hang.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs main-looper tasks due within the next 50 ms, so results the threads post back,
            // delayed ones included, get handled.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    PVI_ThemeActivity openCategory(int num, String title) {
        Intent intent = new Intent(app, PVI_ThemeActivity.class).putExtra("num", num).putExtra("title", title);
        return Robolectric.buildActivity(PVI_ThemeActivity.class, intent).setup().get();
    }

    ThemeAdapter.ThemeViewHolder holder(int position) throws InterruptedException {
        // A holder exists only once the list has its items and has laid them out, which can follow
        // background loading.
        waitFor(() -> PVI_ThemeActivity.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return (ThemeAdapter.ThemeViewHolder) PVI_ThemeActivity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    File downloaded(String category, String name) {
        return new File(Environment.getExternalStorageDirectory(), "Border Light/.downloadvideo1/" + category + "/" + name);
    }

    /** Whether this process still holds the file open (Linux keeps its open files in /proc). */
    static boolean heldOpen(File file) throws IOException {
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            return handles.anyMatch(handle -> {
                try {
                    // Matches by prefix; descriptors that close while being listed can't be read
                    // and count as not open.
                    return Files.readSymbolicLink(handle).toString().startsWith(file.getAbsolutePath());
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    void assertWallpaperPreviewFor(PVI_ThemeActivity activity, File clip) {
        // The clip's absolute path is expected under uri in the wallpaper's preferences.
        assertEquals(clip.getAbsolutePath(), app.getSharedPreferences(PVI_VideoLiveWallpaper.prefsName, 0).getString("uri", null));
        // The latest started activity must be the system live wallpaper chooser, aimed at the
        // video wallpaper service.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        assertEquals(new ComponentName(app, PVI_VideoLiveWallpaper.class),
                preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
    }

    @Test
    public void categoryTileOpensItsThemeList() {
        PVI_Video_List list = Robolectric.buildActivity(PVI_Video_List.class).setup().get();
        RecyclerView tiles = list.findViewById(R.id.rcv_folders);
        // There are eight tiles; position 1 opens the fire category with num 1 and the fireedge
        // string as its title.
        assertEquals(8, tiles.getAdapter().getItemCount());
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PVI_ThemeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("num", -1));
        assertEquals(app.getString(R.string.fireedge), open.getStringExtra("title"));
    }

    @Test
    public void bundledThemeIsCopiedAndSetAsVideoWallpaper() throws Exception {
        PVI_ThemeActivity activity = openCategory(1, "Fire");
        assertEquals("Fire", activity.titleView.getText().toString());
        // Bundled entries are named by their asset paths, with clips under video/ and thumbnails
        // under thumbs/.
        assertEquals("video/Fire/fire1.mp4", PVI_ThemeActivity.videoUrls.get(0).getName());
        assertEquals("thumbs/Fire/fire2.png", PVI_ThemeActivity.thumbnailUrls.get(1).getName());
        assertFalse(PVI_ThemeActivity.videoUrls.get(1).isEnabled());
        // Playing a bundled clip copies the asset to storage first; the file and then the preview
        // appear on background timing, so both are waited for.
        holder(1).playView.performClick();
        File clip = downloaded("Fire", "fire2.mp4");
        waitFor(clip::exists);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // An equal length shows the whole asset was copied.
        assertEquals(app.getAssets().openFd("video/Fire/fire2.mp4").getLength(), clip.length());
        assertWallpaperPreviewFor(activity, clip);
    }

    @Test
    public void onlineThemeIsListedDownloadedThenSet() throws Exception {
        PVI_ThemeActivity activity = openCategory(0, "Border");
        // The theme server's clips follow the two bundled ones.
        waitFor(() -> PVI_ThemeActivity.recyclerView.getAdapter().getItemCount() == 4);
        // Online entries are named by their full download URL.
        assertEquals("http://videos.example/Border/online_border1.mp4", PVI_ThemeActivity.videoUrls.get(2).getName());
        ThemeAdapter.ThemeViewHolder online = holder(2);
        waitFor(() -> online.thumbView.getDrawable() != null);
        // Until it is downloaded, an online entry shows download and hides play.
        assertEquals(View.VISIBLE, online.downloadView.getVisibility());
        assertEquals(View.GONE, online.playView.getVisibility());

        online.downloadView.performClick();
        File clip = downloaded("Border", "online_border1.mp4");
        waitFor(() -> online.playView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, online.progressBar.getVisibility());
        // The clip has the same length as the theme server's file of that name, so the download
        // completed.
        assertEquals(new File("stubs/themeserver/videos/Border/online_border1.mp4").length(), clip.length());
        // The download's output stream must be closed once the file is written.
        assertFalse(heldOpen(clip));

        // A clip already on storage is set at once, with no wait.
        online.playView.performClick();
        assertWallpaperPreviewFor(activity, clip);
    }

    @Test
    public void downloadThatBreaksOffLeavesNoClip() throws Exception {
        PVI_ThemeActivity activity = openCategory(0, "Border");
        // Port 0 lets the system pick a free port; the server listens on loopback only with a
        // backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // Reads the request, then promises more than it sends and hangs up.
                try (Socket client = server.accept()) {
                    InputStream request = client.getInputStream();
                    // last keeps the last four bytes read; 0x0d0a0d0a is CR LF CR LF, the blank
                    // line that ends HTTP headers, and end of stream also stops the loop.
                    for (int last = 0, next; last != 0x0d0a0d0a && (next = request.read()) != -1; ) {
                        last = (last << 8) | next;
                    }
                    // Promises 100000 bytes but sends only the 14 of "part of a clip"; closing the
                    // socket then cuts the body short.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npart of a clip".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                }
            }).start();
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/Border/broken.mp4";
            activity.fetchVideo(0, url, true);
            // Waited for inside the try so the server stays open until the download ends.
            waitFor(() -> PVI_ThemeActivity.downloadIdle);
        }
        assertFalse(downloaded("Border", "broken.mp4").exists());
        assertNull(activity.selectedVideoPath);
    }

    @Test
    public void nameThatLeavesTheDownloadFolderIsRefused() {
        PVI_ThemeActivity activity = openCategory(0, "Border");
        // A last segment of .. would point at the category folder's parent; both loaders must
        // refuse it, leaving downloadPath unset and starting no preview.
        activity.loadVideoForTheme(0, "video/Border/..", false);
        assertNull(PVI_ThemeActivity.downloadPath);
        activity.fetchVideo(0, "http://videos.example/Border/..", true);
        assertNull(PVI_ThemeActivity.downloadPath);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoWallpaperPlaysTheChosenClipAndFollowsChanges() throws Exception {
        String[] clips = new String[2];
        for (int i = 0; i < 2; i++) {
            File clip = new File(app.getFilesDir(), "clip" + i + ".mp4");
            try (InputStream in = app.getAssets().open("video/Border/border" + (i + 1) + ".mp4")) {
                Files.copy(in, clip.toPath());
            }
            clips[i] = clip.getAbsolutePath();
            // ShadowMediaPlayer needs media info for each data source; this gives a 1000 ms
            // duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clips[i])), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        SharedPreferences choice = app.getSharedPreferences(PVI_VideoLiveWallpaper.prefsName, 0);
        // Committed before the service starts so the engine begins with the first clip.
        choice.edit().putString("uri", clips[0]).commit();
        PVI_VideoLiveWallpaper service = Robolectric.setupService(PVI_VideoLiveWallpaper.class);
        PVI_VideoLiveWallpaper.VideoEngine engine = (PVI_VideoLiveWallpaper.VideoEngine) service.onCreateEngine();
        // What the system's attach hands an engine: the caller its surface holder posts changes to.
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), message -> { }, true));
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Runs what the engine and player posted; after that the first clip is prepared and
        // playing.
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse(clips[0]), engine.uri);
        assertTrue(engine.isPrepared);
        assertTrue(engine.mediaPlayer.isPlaying());
        engine.onVisibilityChanged(false);
        assertFalse(engine.mediaPlayer.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(engine.mediaPlayer.isPlaying());
        engine.mediaPlayer.pause();
        // Completion starts the paused player again, so the clip loops.
        engine.onCompletion(engine.mediaPlayer);
        assertTrue(engine.mediaPlayer.isPlaying());

        choice.edit().putString("uri", clips[1]).commit();
        // The changed uri is picked up once the looper idles, and the new clip plays.
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse(clips[1]), engine.uri);
        assertTrue(engine.mediaPlayer.isPlaying());

        engine.onError(engine.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Video format not supported", ShadowToast.getTextOfLatestToast());
        assertNull(engine.mediaPlayer);

        // A choice made while the surface is gone plays once it is back, with no player left over.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        choice.edit().putString("uri", clips[0]).commit();
        ShadowLooper.idleMainLooper();
        // This is the player the engine made for the choice while no surface existed.
        MediaPlayer waiting = engine.mediaPlayer;
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Recreating the surface released that player; END is the state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(waiting).getState());

        // A destroyed engine hears no more changes.
        engine.onDestroy();
        choice.edit().putString("uri", clips[1]).commit();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse(clips[0]), engine.uri);
        // No content observer on system settings is left once the engine is destroyed.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }
}
