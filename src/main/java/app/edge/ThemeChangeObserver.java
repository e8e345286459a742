package app.edge;

import android.database.ContentObserver;
import android.os.Handler;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.PVI_VideoLiveWallpaper;

/**
 * Calls updateRotationState on the engine each time the observed content changes. Callbacks run on
 * handler2's thread.
 */
public class ThemeChangeObserver extends ContentObserver {
    public final PVI_VideoLiveWallpaper.VideoEngine wallpaper;

    public ThemeChangeObserver(PVI_VideoLiveWallpaper.VideoEngine videoEngine, PVI_VideoLiveWallpaper.VideoEngine handler, Handler handler2, PVI_VideoLiveWallpaper service) {
        super(handler2);
        // The engine that gets notified is the one passed as handler.
        this.wallpaper = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.wallpaper.updateRotationState();
    }
}
