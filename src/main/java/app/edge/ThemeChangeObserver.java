package app.edge;

import android.database.ContentObserver;
import android.os.Handler;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.PVI_VideoLiveWallpaper;

/**
 * Calls updateRotationState on the engine each time the observed content changes. Callbacks run on
 * handler's thread.
 */
public class ThemeChangeObserver extends ContentObserver {
    public final PVI_VideoLiveWallpaper.VideoEngine engine;

    public ThemeChangeObserver(PVI_VideoLiveWallpaper.VideoEngine videoEngine, PVI_VideoLiveWallpaper.VideoEngine engine, Handler handler, PVI_VideoLiveWallpaper service) {
        super(handler);
        // The engine that gets notified is the second one passed.
        this.engine = engine;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.engine.updateRotationState();
    }
}
