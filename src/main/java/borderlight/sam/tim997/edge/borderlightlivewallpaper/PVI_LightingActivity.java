/*
 * Settings screen for the edge lighting effect. It loads stored values from EdgePrefs into seek
 * bars, toggles, mode buttons and color cards, then writes each user change back and starts
 * PVI_GalaxyLightingService with an action string so the service applies it. A mode change sends
 * ACTION_CHANGE_EDGE_TYPE, while color, mix and seek bar changes send ACTION_CHANGE_EDGE_TOOLS.
 * The notification switch gates the seek bars: with it off, releasing a bar stores nothing and
 * shows a toast. The switch state is kept both in the "enablen" preferences file and in EdgePrefs.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.EdgePrefs;
import app.edge.PackageDatabase;
import app.edge.ServiceHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.Splash.BaseSplashActivity;

import colorpicker.ColorPickerDialog;

/**
 * All widget and helper fields are assigned in onCreate, and the listeners built there read them,
 * so they hold nothing until onCreate has run.
 */
public class PVI_LightingActivity extends BaseSplashActivity {
    public CardView singleColorCard;

    public CardView mixColorCard;
    public LinearLayout color2Layout;
    public SeekBar opacitySeekBar ;
    public SeekBar durationSeekBar ;
    public SeekBar radiusSeekBar ;
    public SeekBar speedSeekBar ;
    public SeekBar thicknessSeekBar ;
    public RadioGroup radioGroup;
    public RadioButton flashingButton;
    public RadioButton galaxyButton;
    public EdgePrefs settings;
    public ImageView backImage;
    public RadioGroup modeGroup;
    public ToggleButton mixSwitch;
    public ToggleButton notificationSwitch;
    public Context context;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * The stored opacity runs from minValue to maxValue, while the bar runs from 0 to maxValue -
     * minValue (0..235); the two are related by adding or subtracting minValue.
     */
    public int maxValue = 255 ;
    public int minValue = 20 ;
    /**
     * Result 501 only changes the notification switch while this is true.
     */
    public boolean permissionRequested = false;
    public PVI_LightingActivity self;

    /**
     * After request 505, a non-whitelisted app gets the switch unchecked and the EdgePrefs flag
     * cleared. Unchecking also fires the switch listener, which writes false to "enablen". After
     * request 501, the switch simply mirrors the current whitelist status.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 505 && !ServiceHelper.isWhitelisted(this)) {
            notificationSwitch.setChecked(false);
            this.settings.setEdgeSwitchNotification(false);
        }
        if(requestCode==501 && permissionRequested){
            if (ServiceHelper.isWhitelisted(this)) {
                notificationSwitch.setChecked(true);
            }else{
                notificationSwitch.setChecked(false);
            }

        }
    }

    /**
     * Finishes the activity directly instead of calling the superclass.
     */
    public void onBackPressed() {
        finish();
    }


    /**
     * The order matters. The layout is set before any findViewById, and EdgePrefs is built before
     * widgets are filled from it. All change listeners are attached only after the initial
     * setChecked and setProgress calls, so loading stored values neither writes them back nor
     * starts the service.
     */
    public void   onCreate(Bundle bundle) {
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pvi_activity_lighting);

        LinearLayout lnr_qlbanner=findViewById(R.id.ll_qlbanner);
        lnr_qlbanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBanner();
            }
        });
        LinearLayout gameLayout=findViewById(R.id.llgame);
        gameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGame();
            }
        });
        LinearLayout adlay=findViewById(R.id.adLayout);
        loadAd(findViewById(R.id.adMobView),adlay);

        LinearLayout adlay1=findViewById(R.id.adLayout1);
        loadSecondAd(findViewById(R.id.adMobView1),adlay1);
        context = this;
        self=this;
        settings = new EdgePrefs(this);
        // The PackageDatabase instance is not kept.
        new PackageDatabase(this);
        radioGroup = findViewById(R.id.rg);
        galaxyButton = findViewById(R.id.rb_galaxy);
        flashingButton = findViewById(R.id.rb_flashing);


        backImage = findViewById(R.id.bck);
        durationSeekBar = findViewById(R.id.seekBarDuration);
        opacitySeekBar = findViewById(R.id.seekBarLightingOpecity);
        radiusSeekBar = findViewById(R.id.seekBarLightingRadious);
        // The corner radius bar allows 0..20, and the stored radius is used as the progress
        // unchanged.
        radiusSeekBar.setMax(20);
        speedSeekBar = findViewById(R.id.seekBarSpeed);
        thicknessSeekBar = findViewById(R.id.seekBarThickness);
        modeGroup = findViewById(R.id.rg);
        mixSwitch = findViewById(R.id.switchMixEnable);
        notificationSwitch = findViewById(R.id.switchEnableNotification);
        // The notification switch starts from the "enablen" file, not from EdgePrefs; it defaults
        // to off when the key is absent.
        boolean enable = getSharedPreferences("enablen",MODE_PRIVATE).getBoolean("enablen",false);
        notificationSwitch.setChecked(enable);

        galaxyButton = findViewById(R.id.rb_galaxy);
        flashingButton = findViewById(R.id.rb_flashing);
        color2Layout = findViewById(R.id.layout_color2);
        mixColorCard = findViewById(R.id.img_MixColorLighting);
        singleColorCard= findViewById(R.id.img_singleColorLighting);

        // The opacity bar counts up from minValue
        opacitySeekBar.setMax(maxValue-minValue);
        // Duration and speed progress values are stored unscaled, so these maxima are also the
        // largest values that can be saved.
        durationSeekBar.setMax(10000);
        speedSeekBar.setMax(2000);
        color2Layout.setVisibility(View.GONE);

        mixColorCard.setCardBackgroundColor(settings.getEdgeColor2());
        singleColorCard.setCardBackgroundColor(settings.getEdgeColor());
        durationSeekBar.setProgress(settings.getEdgeDuration());
        // Converts a stored alpha to bar progress, e.g. a stored 255 gives 235, the bar maximum,
        // and a stored 20 gives 0.
        opacitySeekBar.setProgress(settings.getEdgeAlphaColor() - minValue);
        radiusSeekBar.setProgress(settings.getEdgeRadiusRound());
        speedSeekBar.setProgress(EdgePrefs.getEdgeSpeed(context));
        thicknessSeekBar.setProgress(settings.getEdgeThick());
        mixSwitch.setChecked(settings.isEdgeMixColorSet());
        SharedPreferences loginPrefs=getSharedPreferences("checkbox",MODE_PRIVATE);
        loginPrefs.getBoolean("isLogin", false);


        boolean isEnabled = getSharedPreferences("enablen",MODE_PRIVATE).getBoolean("enablen",false);
        notificationSwitch.setChecked(isEnabled);

        // Type 1 selects galaxy. Any other stored value checks flashing, which saves type 2 when
        // picked.
        if (settings.getEdgeLightingType() == 1) {
            galaxyButton.setChecked(true);
            color2Layout.setVisibility(View.VISIBLE);
        } else {
            flashingButton.setChecked(true);
        }

        // Together with the branch above, this leaves the second color row visible only when mix
        // is on and galaxy is checked.
        if (!settings.isEdgeMixColorSet()) {
            color2Layout.setVisibility(View.GONE);
        } else if (galaxyButton.isChecked()) {
            color2Layout.setVisibility(View.VISIBLE);
        }



        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Flashing hides the second color row, saves type 2, and starts the service as a
        // foreground service on API 26 and later, otherwise through ServiceHelper. Galaxy saves
        // type 1, shows the row only if mix is on, and starts the service through ServiceHelper on
        // every version.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent = new Intent(context, PVI_GalaxyLightingService.class);
                intent.setAction("ACTION_CHANGE_EDGE_TYPE");
                switch (checkedId) {
                    case R.id.rb_flashing:
                        if (color2Layout.getVisibility() == View.VISIBLE) {
                            color2Layout.setVisibility(View.GONE);
                        }
                        settings.setEdgeLightingType(2);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                            return;
                        } else {
                            ServiceHelper.startServiceSafely(intent, context);
                            return;
                        }
                    case R.id.rb_galaxy:
                        settings.setEdgeLightingType(1);
                        if (mixSwitch.isChecked()) {
                            color2Layout.setVisibility(View.VISIBLE);
                        }
                        ServiceHelper.startServiceSafely(intent, context);
                        return;
                    default:
                        return;
                }
            }
        });


        // Saves the mix flag first, then shows the second color row only for mix on plus galaxy
        // selected, and finally tells the service to reload its tools.
        mixSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settings.setEdgeMixColor(isChecked);
                if (!isChecked) {
                    color2Layout.setVisibility(View.GONE);
                } else if (galaxyButton.isChecked()) {
                    color2Layout.setVisibility(View.VISIBLE);
                } else {
                    color2Layout.setVisibility(View.GONE);
                }
                sendEdgeToolsUpdate();
            }
        });

        // Every change is committed at once to the "enablen" file and handed to the edge switch
        // setting that the lighting service reads. This also runs when
        // onActivityResult sets the switch, so that result is saved too.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                getSharedPreferences("enablen",MODE_PRIVATE).edit().putBoolean("enablen",isChecked).commit();
                settings.setEdgeSwitchNotification(isChecked);

                if(compoundButton.getId()==R.id.switchEnableNotification){
                    Log.i("onCheckedChanged", "onCheckedChanged: aaaaaa");
                }

            }
        });



        // The picker opens with blue rather than the current edge color. Choosing a color updates
        // the card, saves it as the main edge color and notifies the service; cancelling changes
        // nothing.
        singleColorCard
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {

                        new ColorPickerDialog(PVI_LightingActivity.this, Color.BLUE,
                                new ColorPickerDialog.ColorPickerListener() {
                                    @Override
                                    public void onColorSelected(
                                            ColorPickerDialog dialog, int color) {
                                        singleColorCard
                                                .setCardBackgroundColor(color);
                                        settings.setEdgeColor(color);
                                        sendEdgeToolsUpdate();

                                    }

                                    @Override
                                    public void onCancel(ColorPickerDialog dialog) {

                                    }
                                }).show();
                    }
                });

        // Same flow as the main color card, but saves to the second mix color.
        mixColorCard
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        new ColorPickerDialog(PVI_LightingActivity.this, Color.BLUE,
                                new ColorPickerDialog.ColorPickerListener() {
                                    @Override
                                    public void onColorSelected(
                                            ColorPickerDialog dialog, int color) {
                                        mixColorCard
                                                .setCardBackgroundColor(color);
                                        settings.setEdgeColor2(color);
                                        sendEdgeToolsUpdate();
                                    }

                                    @Override
                                    public void onCancel(ColorPickerDialog dialog) {

                                    }
                                }).show();
                    }
                });


        //SEEKBARS
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            // This one listener serves all five bars. onStopTrackingTouch saves the released bar's
            // progress under the key chosen by the bar's id.
            int progress = 0;
            // One toast is reused, so a drag with the switch off shows it once rather than once
            // per step.
            Toast toast;
            // Only records the value and, with the switch off, shows the shared toast. Nothing is
            // saved while dragging; saving waits for the release.
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

                progress = value;
                if (notificationSwitch.isChecked()) {
                    this.progress = value;
                }else{
                    if (toast == null) toast = Toast.makeText(context,"Enable Feature before ",Toast.LENGTH_LONG);
                    toast.show();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Re-reads the final progress from the bar itself, then saves it only while the switch
            // is on. Opacity is stored as minValue + progress (e.g. progress 100 stores 120), and
            // the other bars store progress as is. Each case also sends ACTION_CHANGE_EDGE_TOOLS
            // so the service reloads.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
                Log.d("onStopTrackingTouch : ", "onStopTrackingTouch: " + progress);

                if(notificationSwitch.isChecked()){
                    Intent intent = new Intent(context, PVI_GalaxyLightingService.class);

                    switch (seekBar.getId()) {
                        case R.id.seekBarLightingOpecity:
                            Log.d("seekBarLightingOpecit: ", "seekBarLightingOpecity: "+ progress );
                            settings.setEdgeAlphaColor(minValue+progress);
                            intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            ServiceHelper.startServiceSafely(intent,context);
                            break;
                        case R.id.seekBarLightingRadious:
                            settings.setEdgeRadiusRound(progress);
                            intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            ServiceHelper.startServiceSafely(intent,context);
                            break;
                        case R.id.seekBarDuration:
                            settings.setEdgeDuration(progress);
                            intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            ServiceHelper.startServiceSafely(intent,context);
                            break;

                        case R.id.seekBarSpeed:
                            settings.setEdgeSpeed(progress);
                            intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            ServiceHelper.startServiceSafely(intent,context);
                            break;

                        case R.id.seekBarThickness:
                            intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                            ServiceHelper.startServiceSafely(intent,context);
                            settings.setEdgeThick(progress);
                            break;
                    }
                }else{
                    // A fresh toast per release, separate from the one reused during dragging.
                    Toast.makeText(context,"Enable Feature before ",Toast.LENGTH_LONG).show();
                }
            }
        };
        // All five bars share one listener instance, including its progress and toast fields;
        // onStopTrackingTouch tells them apart only by view id.
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        radiusSeekBar.setOnSeekBarChangeListener(seekBarListener);
        durationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        speedSeekBar.setOnSeekBarChangeListener(seekBarListener);
        thicknessSeekBar.setOnSeekBarChangeListener(seekBarListener);

    }

    /**
     * Starts the lighting service with ACTION_CHANGE_EDGE_TOOLS so it re-reads the values just
     * saved in EdgePrefs. It uses the context field, so it only works after onCreate has assigned
     * it.
     */
    public void sendEdgeToolsUpdate() {
        Intent intent = new Intent(context, PVI_GalaxyLightingService.class);
        intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
        ServiceHelper.startServiceSafely(intent,context);
    }



}
