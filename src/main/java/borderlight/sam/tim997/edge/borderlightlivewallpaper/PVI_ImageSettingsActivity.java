/*
 * Settings screen for a background image: four seek bars store their positions in the app's shared
 * preferences under separate keys, and a button lets the user pick an image that ImageStore saves.
 * Picking goes through a content chooser started with request code 1, and onActivityResult accepts
 * only that code with RESULT_OK before saving the image and setting enableimage to true. The base
 * activity's loadAd and loadSecondAd each get their own container pair, and tapping the GIF view
 * calls openBanner.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.ImageStore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.Splash.BaseSplashActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;

public class PVI_ImageSettingsActivity extends BaseSplashActivity {
    public ImageView closeButton;
    public SharedPreferences prefs;

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);
        this.setContentView(R.layout.pvi_activity_image_settings);
        final GifImageView gifImageView = findViewById(R.id.iv_ql);
        gifImageView.setOnClickListener((view) -> openBanner());
        final LinearLayout layoutAds = this.findViewById(R.id.adLayout);
        final FrameLayout adContainer = this.findViewById(R.id.adMobView);
        this.loadAd(adContainer, layoutAds);
        final LinearLayout layoutAds1 = this.findViewById(R.id.adLayout1);
        final FrameLayout adContainer1 = this.findViewById(R.id.adMobView1);
        this.loadSecondAd(adContainer1, layoutAds1);
        // The seek bar values and the enableimage flag are all written to this file, and prefs
        // must be set here before any bindSeekBar call reads it.
        this.prefs = this.getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", MODE_PRIVATE);
        this.bindSeekBar(R.id.seekBarVisibilityLocked, "imagevisibilitylocked");
        this.bindSeekBar(R.id.seekBarVisibilityUnlocked, "imagevisibilityunlocked");
        this.bindSeekBar(R.id.seekBarDesaturationLocked, "imagedesaturationlocked");
        this.bindSeekBar(R.id.seekBarDesaturationUnlocked, "imagedesaturationunlocked");
        ((TextView) findViewById(R.id.setBgImage)).setOnClickListener(new PickImageListener());
        (this.closeButton = findViewById(R.id.closeNotchSettings)).setOnClickListener((v) -> PVI_ImageSettingsActivity.this.finish());
    }

    /**
     * Shows the stored value for key, 0 when none is stored, and writes every change straight back
     * with apply, which saves in the background. The initial setProgress runs before the listener
     * is attached, so opening the screen writes nothing; later changes are saved whether or not
     * they come from the user.
     */
    public final void bindSeekBar(final int seekbarId, final String key) {
        final SeekBar seekBar = findViewById(seekbarId);
        seekBar.setProgress(this.prefs.getInt(key, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                PVI_ImageSettingsActivity.this.prefs.edit().putInt(key, progress).apply();
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }

        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one PickImageListener uses; a cancelled pick or missing data
        // leaves everything unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null ) {
            try {
                // enableimage is set only after saveImage returns; if it throws IOException the
                // flag stays as it was and a toast is shown.
                new ImageStore().saveImage(data.getData(), this);
                this.prefs.edit().putBoolean("enableimage", true).apply();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to load the image!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens a chooser for any image type through ACTION_GET_CONTENT, and the pick returns to
     * onActivityResult under request code 1.
     */
    public class PickImageListener implements View.OnClickListener {

        public void onClick(final View view) {
            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            PVI_ImageSettingsActivity.this.startActivityForResult(Intent.createChooser(intent, "Select image"), 1);
        }

    }
}
