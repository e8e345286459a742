/*
 * A launch screen that, on each create, asks for storage permissions, notification access and
 * overlay permission where they are missing, writes default wallpaper settings on first run, and
 * wires up its three buttons. The start button builds a full-screen dialog. Its buttons open the
 * system live wallpaper chooser with PVI_BorderlightWallpaperService preselected, the main
 * settings or the notch settings. The other two buttons open PVI_Video_List and
 * PVI_LightingActivity. Back finishes the activity with RESULT_OK.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.Splash.BaseSplashActivity;

public class PVI_StartActivity extends BaseSplashActivity {
    /**
     * onRequestPermissionsResult compares against this code. requestStoragePermissions uses
     * request code 1 instead.
     */
    public static int permissionRequestCode = 14;

    public static String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public Dialog introDialog = null;

    /**
     * This is reset at the start of onCreate and set true once the defaults step has run.
     * onWindowFocusChanged checks it.
     */
    public boolean prefsSaved = false;

    public LinearLayout startButton;

    public LinearLayout notificationButton;
    public LinearLayout liveEdgeButton;

    /**
     * The dialog listeners reach the dialog through this accessor. It returns the one most
     * recently built by buildIntroDialog.
     */
    public static Dialog getIntroDialog(PVI_StartActivity activity) {
        return activity.introDialog;
    }

    /**
     * Sums the per-permission value from ContextCompat.checkSelfPermission. An empty array gives 0, and callers only test for
     * nonzero.
     */
    public static int countDeniedPermissions(String[] permissions, Context context) {
        // checkSelfPermission gives 0 for granted and -1 for denied. So with both storage
        // permissions denied the sum is -2, with one denied it is -1, and with all granted it is
        // 0.
        int res = 0;
        for (String permission : permissions)
            res += ContextCompat.checkSelfPermission(context, permission);

        return res;
    }

    public void requestOverlayPermission() {
        // Overlay permission is a separate runtime setting only from API 23. On older versions
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {

                // You don't have permission
                String packageId = getPackageName();
                // The package URI opens the system overlay screen for this app alone, started with
                // request code 11.
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageId));
                startActivityForResult(permissionIntent, 11);
            }
        }
    }


    public static void showIntroDialog(final PVI_StartActivity activity) {
        activity.buildIntroDialog();
    }


    /**
     * Each call creates a new dialog and replaces the stored reference, so the listeners act on
     * the dialog from the latest call.
     */
    public final void buildIntroDialog() {
        introDialog = new Dialog(this);
        introDialog.setContentView(R.layout.dailog_main);
        introDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        introDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        introDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener consumes every key event except the back key's ACTION_UP. Returning
                // false for that one lets the dialog's default handling cancel it when back is
                // released, while other keys are swallowed.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                }
                return true;
            }
        });
        ImageView dialogcancelbutton = introDialog.findViewById(R.id.close);
        dialogcancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntroDialog(PVI_StartActivity.this).dismiss();
            }
        });
        TextView setlivewallpaper = introDialog.findViewById(R.id.intro_button);
        setlivewallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog button dismisses the dialog first. A failed launch says so, leaving
                // the dialog closed.
                getIntroDialog(PVI_StartActivity.this).dismiss();
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // The component extra preselects this app's wallpaper service in the system
                    // preview. On a device with no handler for the intent, startActivity throws
                    // and the catch shows the toast.
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PVI_StartActivity.this, PVI_BorderlightWallpaperService.class));
                    PVI_StartActivity.this.startActivity(intent);
                    PVI_StartActivity.this.overridePendingTransition(R.anim.introfadein, R.anim.introfadeout);
                } catch (Exception e) {
                    Toast.makeText(PVI_StartActivity.this, "Live wallpapers are not supported on this device", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView settingBtn = introDialog.findViewById(R.id.intro_button_setting);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntroDialog(PVI_StartActivity.this).dismiss();
                // A failure to open the settings screen is swallowed with no message. The dialog
                // is already dismissed by then.
                try {
                    Intent intent = new Intent(PVI_StartActivity.this, PVI_MainSettingsActivity.class);
                    PVI_StartActivity.this.startActivity(intent);
                    PVI_StartActivity.this.afterActivityStart();
                } catch (Exception e) {
                }
            }
        });
        TextView notchSettingBtn = introDialog.findViewById(R.id.intro_button_natch);
        notchSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntroDialog(PVI_StartActivity.this).dismiss();
                try {
                    Intent intent = new Intent(PVI_StartActivity.this, PVI_NotchSettingsActivity.class);
                    PVI_StartActivity.this.startActivity(intent);
                    PVI_StartActivity.this.afterActivityStart();
                } catch (Exception e) {
                }
            }
        });
        introDialog.show();
    }

    public void ensureStoragePermissions() {
        requestStoragePermissions();
    }


    public void requestStoragePermissions() {
        // The request runs only when the sum of check results is nonzero, meaning at least one
        // storage permission is denied, and it uses request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && countDeniedPermissions(requiredPermissions, this) != 0) {
            requestPermissions(requiredPermissions, 1);
        }
    }

    public void onBackPressed() {
        // RESULT_OK is set before finish, so the caller sees this result whenever back closes the
        // screen.
        setResult(RESULT_OK);
        finish();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pvi_activity_start);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.initBanner();
        this.loadNativeAd(findViewById(R.id.native_ad));
        LinearLayout ll_qlbanner = findViewById(R.id.ll_qlbanner);
        ll_qlbanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBanner();
            }
        });
        ensureStoragePermissions();
        prefsSaved = false;

        startButton = findViewById(R.id.startedgebtn);

        notificationButton = findViewById(R.id.notificationedge);
        liveEdgeButton = findViewById(R.id.setliveedgefire);

        // This secure setting lists the enabled listener components, or is null when none is
        // enabled. The check is a substring match on the package name. Until access is granted,
        // every create opens the listener settings screen.
        String notificationEnabledPackages = android.provider.Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = this.getPackageName();

        if (notificationEnabledPackages == null || !notificationEnabledPackages.contains(packageName)) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }

        requestOverlayPermission();
        // The defaults are written only while none are stored, so values changed on the settings
        // screens stay. The defaults turn the notch on and the image off.
        SharedPreferences prefs = getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cyclespeed", 10);
        editor.putInt("bordersize", 20);
        editor.putInt("bordersizelockscreen", 20);
        editor.putInt("radiusbottom", 76);
        editor.putInt("radiustop", 96);
        editor.putBoolean("enablenotch", true);
        editor.putBoolean("enableimage", false);
        editor.putInt("notchwidth", 158);
        editor.putInt("notchheight", 80);
        editor.putInt("notchradiustop", 28);
        editor.putInt("notchradiusbottom", 50);
        editor.putInt("notchfullnessbottom", 82);
        editor.putInt("imagevisibilitylocked", 100);
        editor.putInt("imagevisibilityunlocked", 40);
        editor.putInt("imagedesaturationlocked", 0);
        editor.putInt("imagedesaturationunlocked", 50);
        // cyclespeed serves as the marker for the whole batch. On first run all sixteen values are
        // applied. On any later run the editor is dropped unapplied, so stored values are kept.
        if (!prefs.contains("cyclespeed")) {
            editor.apply();
        }
        prefsSaved = true;

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                showIntroDialog(PVI_StartActivity.this);

            }

        });

        liveEdgeButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), PVI_Video_List.class);
                PVI_StartActivity.this.startActivity(intent);
                afterActivityStart();
            }

        });
        notificationButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), PVI_LightingActivity.class);
                PVI_StartActivity.this.startActivity(intent);
                afterActivityStart();
            }

        });
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            int grantCount = grantResults.length;
        }
        if (requestCode == permissionRequestCode) {
            int grantResult = grantResults[0];
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on each focus gain, but only after onCreate has finished the defaults step.
        if (hasFocus && prefsSaved == true) {
            WallpaperManager wpm = WallpaperManager.getInstance(this);
        }
    }
}
