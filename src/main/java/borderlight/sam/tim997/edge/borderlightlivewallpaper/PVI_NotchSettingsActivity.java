/*
 * A notch settings screen that ties five seek bars and a notch toggle to the same preferences file
 * the main settings screen uses, saving each change the moment it happens. The screen stays on
 * while this window is showing. The close button only finishes the activity and returns to the
 * previous screen.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.Splash.BaseSplashActivity;

public class PVI_NotchSettingsActivity extends BaseSplashActivity {

    public SharedPreferences prefs;
    public ImageView closeButton;

    public void onCreate(final Bundle savedInstanceState) {
        // The keep-screen-on flag belongs to this window, so it lasts only while the activity is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pvi_activity_notch_settings);
        LinearLayout llgame = findViewById(R.id.llgame);
        llgame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openGame();
            }
        });
        LinearLayout adLayout = findViewById(R.id.adLayout);

        FrameLayout mAdViewLayout = findViewById(R.id.adMobView);

        loadAd(mAdViewLayout, adLayout);
        LinearLayout adLayout1 = findViewById(R.id.adLayout1);
        FrameLayout mAdViewLayout1 = findViewById(R.id.adMobView1);
        loadSecondAd(mAdViewLayout1, adLayout1);
        // This must be assigned before bindSeekBar and the toggle below, because both read prefs
        // right away.
        prefs = getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", Context.MODE_PRIVATE);
        bindSeekBar(R.id.seekBarNotchWidth, "notchwidth");
        bindSeekBar(R.id.seekBarNotchHeight, "notchheight");
        bindSeekBar(R.id.seekBarNotchRadiusTop, "notchradiustop");
        bindSeekBar(R.id.seekBarNotchRadiusBottom, "notchradiusbottom");
        // These key strings must match the ones PVI_StartActivity seeds as defaults. For example,
        // this bar is stored under notchfullnessbottom.
        bindSeekBar(R.id.seekBarNotchFullness, "notchfullnessbottom");

        closeButton = findViewById(R.id.closeNotchSettings);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ToggleButton toggle = findViewById(R.id.switchNotch);
        // This toggle shares the enablenotch key with the notch toggle on
        // PVI_MainSettingsActivity.
        toggle.setChecked(prefs.getBoolean("enablenotch", false));
        toggle.setOnCheckedChangeListener(new NotchToggleListener());
    }

    /**
     * It shows the stored int, or 0 when the key is absent, before attaching the listener, so the
     * initial value is not written back. Every change after that is saved with apply.
     */
    public final void bindSeekBar(int id, final String key) {
        SeekBar seekBar = findViewById(id);
        seekBar.setProgress(prefs.getInt(key, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt(key, progress).apply();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public class NotchToggleListener implements CompoundButton.OnCheckedChangeListener {
        public NotchToggleListener() {
        }
        public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
            prefs.edit().putBoolean("enablenotch", on).apply();
        }
    }
}
