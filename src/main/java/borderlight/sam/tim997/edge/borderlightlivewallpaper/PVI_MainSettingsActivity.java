/*
 * A settings screen that ties its seek bars and toggles to one shared preferences file, so each
 * change is saved at once and there is no save step. The image toggle can only turn on once an
 * image is stored. If none is stored, it opens a picker with request code 1, and onActivityResult
 * stores the picked image and sets the flag. onResume then makes the toggle match the flag.
 * Settings move through the clipboard: export copies the codec's text, and import takes either
 * Base64 serialized-map text prefixed with "BORDERLIGHT_SET" or bracketed text for the codec. A
 * successful import restarts the activity so every control rereads the stored values.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.ImageStore;
import app.edge.SettingsCodec;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.Splash.BaseSplashActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Map;
import java.util.Set;

public class PVI_MainSettingsActivity extends BaseSplashActivity {

    /**
     * Assigned in onCreate and read by bindSeekBar, the toggles and every listener, so none of
     * them may run before it is set.
     */
    public SharedPreferences prefs;
    public ImageView backButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pvi_activity_settings);
        this.initBanner();
        LinearLayout ll_qlbanner = findViewById(R.id.ll_qlbanner);
        ll_qlbanner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openBanner();
            }
        });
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
        // This must stay above the bindSeekBar calls and toggle setup, because they read prefs
        // immediately to show the stored values.
        prefs = getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", Context.MODE_PRIVATE);
        bindSeekBar(R.id.seekBarSpeed, "cyclespeed");
        bindSeekBar(R.id.seekBarBorderSize, "bordersize");
        bindSeekBar(R.id.seekBarBorderSizeLockscreen, "bordersizelockscreen");
        bindSeekBar(R.id.seekBarRadiusBottom, "radiusbottom");
        bindSeekBar(R.id.seekBarRadiusTop, "radiustop");
        ToggleButton notchToggle = findViewById(R.id.switchNotch);
        notchToggle.setChecked(prefs.getBoolean("enablenotch", false));
        notchToggle.setOnCheckedChangeListener(new NotchSwitchListener());
        ToggleButton imageToggle = findViewById(R.id.switchImage);
        imageToggle.setChecked(prefs.getBoolean("enableimage", false));
        imageToggle.setOnCheckedChangeListener(new ImageSwitchListener());
        backButton = findViewById(R.id.bck_setting);
        findViewById(R.id.showNotchSettings).setOnClickListener(new ShowNotchSettingsClickListener());
        findViewById(R.id.showImageSettings).setOnClickListener(new ShowImageSettingsClickListener());
        findViewById(R.id.copySettings).setOnClickListener(new CopySettingsClickListener());
        findViewById(R.id.importSettings).setOnClickListener(new ImportSettingsClickListener());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The bar shows the stored int for the key, or 0 if the key is absent. Every later progress
     * change is written back under the same key with apply, whether the user or code caused it.
     * setProgress runs before the listener is attached, so showing the initial value does not
     * write it back.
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

    public class NotchSwitchListener implements CompoundButton.OnCheckedChangeListener {
        public NotchSwitchListener() {
        }

        /**
         * This only stores the flag. The notch values themselves are edited on
         * PVI_NotchSettingsActivity under other keys.
         */
        public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
            prefs.edit().putBoolean("enablenotch", on).apply();
        }
    }

    public class ImageSwitchListener implements CompoundButton.OnCheckedChangeListener {
        public ImageSwitchListener() {
        }

        public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
            // Turning the toggle on with no stored image does not save the flag here. The picker
            // result in onActivityResult decides it, and onResume then resets the toggle from the
            // stored flag.
            if (on && !(new ImageStore().hasImage(PVI_MainSettingsActivity.this))) {
                // No image has been saved yet, so an image must be selected first
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                PVI_MainSettingsActivity.this.startActivityForResult(Intent.createChooser(intent, "Select image"), 1);
                Toast
                        .makeText(PVI_MainSettingsActivity.this, "Please select an image first.", Toast.LENGTH_LONG)
                        .show();
            } else
                prefs.edit().putBoolean("enableimage", on).apply();
        }
    }

    /**
     * The flag is set true only when the result is for request code 1, is RESULT_OK, carries data
     * and saveImage does not throw. Every other path writes false. For example, cancelling the
     * picker gives a result code other than RESULT_OK, so the flag is false and the toggle
     * unchecks in onResume.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultData != null) {
                    try {
                        new ImageStore().saveImage(resultData.getData(), PVI_MainSettingsActivity.this);
                        prefs.edit().putBoolean("enableimage", true).apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(PVI_MainSettingsActivity.this, "Failed to load the image!", Toast.LENGTH_LONG).show();
                        prefs.edit().putBoolean("enableimage", false).apply();
                    }
                } else
                    prefs.edit().putBoolean("enableimage", false).apply();
            } else
                prefs.edit().putBoolean("enableimage", false).apply();
        } else
            prefs.edit().putBoolean("enableimage", false).apply();
    }

    public class ShowImageSettingsClickListener implements View.OnClickListener {
        public ShowImageSettingsClickListener() {
        }

        public void onClick(View v) {
            PVI_MainSettingsActivity.this.startActivity(new Intent(PVI_MainSettingsActivity.this, PVI_ImageSettingsActivity.class));
            afterActivityStart();
        }
    }

    public class ShowNotchSettingsClickListener implements View.OnClickListener {
        public ShowNotchSettingsClickListener() {
        }

        public void onClick(View v) {
            PVI_MainSettingsActivity.this.startActivity(new Intent(PVI_MainSettingsActivity.this, PVI_NotchSettingsActivity.class));
        }
    }

    public class CopySettingsClickListener implements View.OnClickListener {
        public CopySettingsClickListener() {
        }

        public void onClick(View v) {
            // A null return from exportSettings is the only failure signal checked. The clipboard
            // is left unchanged in that case.
            String settings = new SettingsCodec(PVI_MainSettingsActivity.this).exportSettings();
            if (settings != null) {
                ClipboardManager clipboard = (ClipboardManager) PVI_MainSettingsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Borderlight settings", settings);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(PVI_MainSettingsActivity.this, "Settings copied to clipboard!", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(PVI_MainSettingsActivity.this, "Failed to export settings!", Toast.LENGTH_LONG).show();
        }
    }

    public class ImportSettingsClickListener implements View.OnClickListener {
        public ImportSettingsClickListener() {
        }

        /**
         * Any exception ends in the catch and shows the generic failure toast. That includes an
         * empty clipboard, where getPrimaryClip or getText can give null.
         */
        public void onClick(View v) {
            try {
                ClipboardManager clipboard = (ClipboardManager) PVI_MainSettingsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                ClipData.Item item = clip.getItemAt(0);
                String text = item.getText().toString();
                if (text.startsWith("BORDERLIGHT_SET")) {
                    // The prefix "BORDERLIGHT_SET" is 15 characters long, so substring(15) passes
                    // only the Base64 payload after it.
                    if (importSerializedSettings(text.substring(15))) {
                        // Restart the activity
                        Toast.makeText(PVI_MainSettingsActivity.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                        // Finishing and restarting with the same intent reruns onCreate, so the
                        // seek bars and toggles load the imported values.
                        Intent myIntent = getIntent();
                        finish();
                        startActivity(myIntent);
                    } else
                        Toast.makeText(PVI_MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                } else if (text.startsWith("[") && text.endsWith("]")) {
                    // Bracketed text goes to SettingsCodec.applySettings instead, and its boolean
                    // result drives the same restart or failure toast.
                    SettingsCodec settingsCodec = new SettingsCodec(PVI_MainSettingsActivity.this);
                    if (settingsCodec.applySettings(text)) {
                        // Restart the activity
                        Toast.makeText(PVI_MainSettingsActivity.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                        Intent myIntent = getIntent();
                        finish();
                        startActivity(myIntent);
                    } else
                        Toast.makeText(PVI_MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PVI_MainSettingsActivity.this, "Clipboard does not contain Borderlight settings!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(PVI_MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Decodes the Base64 text and reads a serialized map into the preferences file. Any decode or
     * read failure returns false instead of throwing.
     */
    public boolean importSerializedSettings(String serializedSettings) {
        SharedPreferences prefs = getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", Context.MODE_PRIVATE);
        try {
            // Import settings
            InputStream in;
            try {
                in = new ByteArrayInputStream(Base64.decode(serializedSettings, Base64.DEFAULT));
            } catch (Exception e) {
                return false;
            }
            try {
                // resolveClass runs for each class descriptor in the stream. Any name not accepted
                // by isSettingsClass ends the read with an InvalidClassException, so only the
                // listed map, set, string and boxed types can be produced.
                ObjectInputStream reader = new ObjectInputStream(in) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isSettingsClass(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "Unsupported settings type");
                        return super.resolveClass(desc);
                    }
                };
                Map<String, ?> map = null;
                try {
                    map = (Map<String, ?>) reader.readObject();
                    reader.close();
                    in.close();
                } catch (IOException e) {
                    SharedPreferences.Editor editor = prefs.edit();
                    for (Map.Entry<String, ?> entry : ((Map<String, ?>) reader.readObject()).entrySet()) {
                        System.out.println(entry.getKey() + "/" + (String) entry.getValue());
                    }
                    boolean res = editor.commit();
                    editor.apply();
                    return res;
                } catch (Throwable e) {
                }
                SharedPreferences.Editor editor = prefs.edit();
                // Each value is written with the put method that matches its type, and a Set is
                // cast to Set<String>. Any other type throws IllegalArgumentException. The outer
                // Throwable catch turns that into false before commit runs, so none of the map is
                // written.
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    if (entry.getValue() instanceof Boolean)
                        editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    else if (entry.getValue() instanceof String)
                        editor.putString(entry.getKey(), (String) entry.getValue());
                    else if (entry.getValue() instanceof Integer)
                        editor.putInt(entry.getKey(), (Integer) entry.getValue());
                    else if (entry.getValue() instanceof Float)
                        editor.putFloat(entry.getKey(), (Float) entry.getValue());
                    else if (entry.getValue() instanceof Long)
                        editor.putLong(entry.getKey(), (Long) entry.getValue());
                    else if (entry.getValue() instanceof Set)
                        editor.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
                    else
                        throw new IllegalArgumentException("Type " + entry.getValue().getClass().getName() + " is unknown");
                }
                // commit writes synchronously and returns whether the write succeeded, and that
                // result becomes the method's result.
                boolean res = editor.commit();
                editor.apply();
                return res;
            } catch (IOException e) {
                return false;
            }
        } catch (Throwable ex) { // An error occurred
            return false;
        }
    }

    /**
     * Only exact class names match. java.lang.Number has to be listed because the descriptors for
     * Integer, Float and Long also name their superclass Number, and that name goes through
     * resolveClass too.
     */
    private static boolean isSettingsClass(String name) {
        switch (name) {
            case "java.util.HashMap":
            case "java.util.LinkedHashMap":
            case "java.util.HashSet":
            case "java.util.LinkedHashSet":
            case "java.lang.Boolean":
            case "java.lang.String":
            case "java.lang.Number":
            case "java.lang.Integer":
            case "java.lang.Float":
            case "java.lang.Long":
                return true;
            default:
                return false;
        }
    }

    /**
     * After the image picker returns, onActivityResult has already stored the flag. Rereading it
     * here makes the toggle show the real outcome. For example, it unchecks again after a
     * cancelled pick.
     */
    public void onResume() {
        super.onResume();
        ((ToggleButton) findViewById(R.id.switchImage)).setChecked(prefs.getBoolean("enableimage", false));
    }


}
