/*
 * Plays the chosen video as the live wallpaper through a MediaPlayer that draws on the wallpaper
 * surface. The engine reads the video URI that the theme activity stores in the prefsName
 * preferences file, and the loop, audio and offscreen flags from a file named "abc". Creating the
 * surface starts playback and destroying it releases the player, while visibility changes pause or
 * resume it. Any change to the prefsName file releases the player and restarts playback with the
 * current URI.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.SurfaceHolderWrapper;
import app.edge.ThemeChangeObserver;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.Toast;

public class PVI_VideoLiveWallpaper extends WallpaperService {

    // Name of the shared preferences file that holds the chosen video URI
    public static final String prefsName = PVI_VideoLiveWallpaper.class.getCanonicalName();

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Each call returns a new engine; the same service instance is passed for all three
     * constructor arguments.
     */
    public WallpaperService.Engine onCreateEngine() {
        return new VideoEngine(this, this, this);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public class VideoEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {


        public final PVI_VideoLiveWallpaper wallpaperService;
        public Paint paint = null;
        /**
         * True only between onPrepared and the next release or error; the callbacks check it
         * before touching mediaPlayer.
         */
        public Boolean isPrepared = false;
        /**
         * Last rotation-lock state seen by updateRotationState.
         */
        public boolean rotationLocked = false;
        public MediaPlayer mediaPlayer = null;
        public SharedPreferences sharedPreferences = null;
        public SharedPreferences videoPrefs = null;
        public Uri uri = null;
        public Boolean loopVideo;
        public Boolean playAudio;
        /**
         * When true, playback continues while the wallpaper is hidden.
         */
        public Boolean playOffscreen;
        public ThemeChangeObserver themeObserver;

        public VideoEngine(PVI_VideoLiveWallpaper wallpaper, PVI_VideoLiveWallpaper videoLiveWallpaper, PVI_VideoLiveWallpaper service) {
            this.wallpaperService = service;
            this.videoPrefs = service.getSharedPreferences(PVI_VideoLiveWallpaper.prefsName, MODE_PRIVATE);
            // This registration is how a new URI written by the theme activity reaches
            // onSharedPreferenceChanged.
            this.videoPrefs.registerOnSharedPreferenceChangeListener(this);
            this.sharedPreferences = PVI_VideoLiveWallpaper.this.getApplicationContext().getSharedPreferences("abc", MODE_PRIVATE);
            // When a key is absent, looping and audio default to on and offscreen playback to off.
            this.loopVideo = this.sharedPreferences.getBoolean("loopvideo", true);
            this.playAudio = this.sharedPreferences.getBoolean("playaudio", true);
            this.playOffscreen = this.sharedPreferences.getBoolean("offscreen", false);
            this.videoPrefs.getBoolean(service.getString(R.string.offscreen), false);
            new Handler();
            this.paint = new Paint();
            this.paint.setTextSize(42.0f);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setColor(Color.parseColor("#A6000000"));
            this.paint.setStyle(Paint.Style.STROKE);
            this.themeObserver = new ThemeChangeObserver(this, this, null, videoLiveWallpaper);
            // Watches every System setting, descendants included; onDestroy unregisters it.
            service.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.themeObserver);
        }

        // Both registrations outlive the engine unless they are taken back here.
        public void onDestroy() {
            super.onDestroy();
            this.videoPrefs.unregisterOnSharedPreferenceChangeListener(this);
            this.wallpaperService.getApplicationContext().getContentResolver().unregisterContentObserver(this.themeObserver);
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Playback starts only once a surface exists, because the player needs it as its
            // display.
            startPlayback();
        }

        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // Releasing here keeps the player from drawing to a surface that no longer exists.
            releasePlayer();
        }

        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Before onPrepared nothing is done here; onPrepared starts playback itself, even if
            // the wallpaper is hidden by then.
            if (this.isPrepared.booleanValue()) {
                if (visible) {
                    if (!this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.start();
                    }
                } else if (!this.playOffscreen.booleanValue() && this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
            }
        }

        /**
         * ACCELEROMETER_ROTATION is 0 when auto-rotate is off; a missing setting keeps the default
         * 1 and counts as not locked.
         */
        public final boolean isRotationLocked() {
            int rotation = 1;
            try {
                rotation = Settings.System.getInt(this.wallpaperService.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            } catch (Settings.SettingNotFoundException e) {
            }
            return rotation == 0;
        }

        @SuppressLint("NewApi")
        public void startPlayback() {
            // With no stored URI nothing has been chosen yet, and the player is left as it is.
            String videoUri = this.videoPrefs.getString(this.wallpaperService.getString(R.string.uri), null);

            if (videoUri != null) {
                try {
                    SurfaceHolderWrapper surfaceHolderWrapper = new SurfaceHolderWrapper(getSurfaceHolder());
                    this.uri = Uri.parse(videoUri);
                    // Any previous player is released first, so one player at a time uses the
                    // surface.
                    releasePlayer();
                    this.mediaPlayer = new MediaPlayer();
                    this.mediaPlayer.setDataSource(this.wallpaperService.getApplicationContext(), this.uri);
                    this.mediaPlayer.setOnCompletionListener(this);
                    this.mediaPlayer.setOnErrorListener(this);
                    this.mediaPlayer.setOnPreparedListener(this);
                    this.mediaPlayer.setDisplay(surfaceHolderWrapper);
                    // Returns at once; onPrepared starts playback when the source is ready, and
                    // failures arrive in onError.
                    this.mediaPlayer.prepareAsync();
                    // Muting is applied to each new player, so a change to playaudio takes effect
                    // at the next restart.
                    if (!this.playAudio.booleanValue()) {
                        this.mediaPlayer.setVolume(0.0f, 0.0f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    releasePlayer();
                    Toast.makeText(this.wallpaperService.getApplicationContext(), "Video could not be opened", Toast.LENGTH_SHORT).show();
                }
            }
        }


        public void releasePlayer() {
            if (this.mediaPlayer != null) {
                // stop is called only while playing; release follows either way, and isPrepared is
                // cleared so later callbacks skip the released player.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            this.isPrepared = false;
        }

        public void onPrepared(MediaPlayer player) {
            this.isPrepared = true;
            player.start();
        }

        public void onBufferingUpdate(MediaPlayer player, int percent) {
        }

        /**
         * Returning false tells MediaPlayer the error was not handled, so it then calls
         * onCompletion, which finds isPrepared false and does not restart.
         */
        public boolean onError(MediaPlayer player, int what, int extra) {
            this.isPrepared = false;
            player.reset();
            releasePlayer();
            Toast.makeText(this.wallpaperService.getApplicationContext(), "Video format not supported", Toast.LENGTH_SHORT).show();
            return false;
        }

        /**
         * Restarts from the beginning only when looping is on and no error or release has cleared
         * isPrepared.
         */
        public void onCompletion(MediaPlayer player) {
            if (this.isPrepared.booleanValue() && this.loopVideo.booleanValue()) {
                player.start();
            }
        }

        public void updateRotationState() {
            boolean isRotationLocked = isRotationLocked();
            if (this.rotationLocked != isRotationLocked) {
                this.rotationLocked = isRotationLocked;
            }
        }

        /**
         * Fires for any key in the prefsName file; it rereads the three flags from the "abc" file
         * and restarts playback so that both the current URI and the flags apply.
         */
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            this.loopVideo = this.sharedPreferences.getBoolean("loopvideo", true);
            this.playAudio = this.sharedPreferences.getBoolean("playaudio", true);
            this.playOffscreen = this.sharedPreferences.getBoolean("offscreen", false);
            releasePlayer();
            startPlayback();
        }

    }

}
