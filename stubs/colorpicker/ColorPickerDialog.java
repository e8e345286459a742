package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for an outside colour picker library that no registry serves: a small working dialog
 * with hue, saturation and value bars over a preview swatch. OK hands the picked colour to the
 * listener; Cancel, like dismissing the dialog, calls onCancel.
 */
public class ColorPickerDialog {

    public interface ColorPickerListener {
        void onColorSelected(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    public final AlertDialog dialog;
    public final float[] hsv = new float[3];

    public ColorPickerDialog(Context context, int initialColor, final ColorPickerListener listener) {
        Color.colorToHSV(initialColor, hsv);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 0);
        final View preview = new View(context);
        preview.setBackgroundColor(initialColor);
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        String[] names = {"Hue", "Saturation", "Value"};
        final float[] scale = {1, 100, 100};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            TextView label = new TextView(context);
            label.setText(names[i]);
            layout.addView(label);
            SeekBar bar = new SeekBar(context);
            bar.setMax(i == 0 ? 360 : 100);
            bar.setProgress(Math.round(hsv[i] * scale[i]));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsv[index] = progress / scale[index];
                    preview.setBackgroundColor(Color.HSVToColor(hsv));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("Pick a colour")
                .setView(layout)
                .setPositiveButton("OK", (d, which) -> listener.onColorSelected(this, Color.HSVToColor(hsv)))
                .setNegativeButton("Cancel", (d, which) -> listener.onCancel(this))
                .setOnCancelListener(d -> listener.onCancel(this))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
