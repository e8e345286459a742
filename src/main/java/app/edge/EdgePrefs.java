/*
 * Reads and writes lighting settings in one private SharedPreferences file named
 * "EdgeLightingPrefrences", each under a fixed key, with a default returned when the key is unset.
 * Instance getters read through the prefs field opened in the constructor. The static getters open
 * the same file from a Context, so they work without an instance. Setters write through the one
 * editor created in the constructor and call apply, which saves in the background. Music and
 * round-corner values have only getters here.
 */
package app.edge;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class EdgePrefs {
   /**
    * Shared by every setter; each setter puts one value and applies it right away.
    */
   public SharedPreferences.Editor editor;
   public SharedPreferences prefs;

   public EdgePrefs(Context context) {
      this.prefs = context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE);
      this.editor = this.prefs.edit();
   }

   public static final int getEdgeSpeed(Context context) {
      // The default of 500 gives a 1500 ms period for type 1 and 500 ms for other types in the
      // view's updateDuration.
      return context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE).getInt("key_current_edge_speed", 500);
   }

   public static final int getMusicColor(Context context) {
      // Music colors default to blue when unset.
      return context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE).getInt("key_current_music_color", Color.BLUE);
   }

   public static final int getMusicColor2(Context context) {
      return context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE).getInt("key_current_music_color_2", Color.BLUE);
   }

   public final int getColorRound() {
      return this.prefs.getInt("key_color_round", Color.BLACK);
   }

   public final int getEdgeAlphaColor() {
      // Used as an alpha byte in the range 0..255, with a default of 200.
      return this.prefs.getInt("key_current_edge_alpha_color", 200);
   }

   public final int getEdgeColor() {
      return this.prefs.getInt("key_current_edge_color", Color.RED);
   }

   public final int getEdgeColor2() {
      return this.prefs.getInt("key_current_edge_color_2", Color.BLUE);
   }

   public final int getEdgeDuration() {
      // Total run time in milliseconds, 3000 by default, which the view divides into animator
      // repeats.
      return this.prefs.getInt("key_current_edge_duration", 3000);
   }

   public final int getEdgeLightingType() {
      // The default of 1 selects the moving-gradient style.
      return this.prefs.getInt("key_current_edge_lighting_type", 1);
   }

   public final int getEdgeRadiusRound() {
      // The view multiplies this by 6 to get pixels.
      return this.prefs.getInt("key_edge_radius_round", 10);
   }

   public final int getEdgeThick() {
      // Stroke thickness in pixels, 20 by default.
      return this.prefs.getInt("key_current_edge_thick", 20);
   }

   public final int getMusicOpacity() {
      return this.prefs.getInt("key_current_music_opacity", 255);
   }

   public final int getMusicRoundRadius() {
      return this.prefs.getInt("key_current_music_round_radius", 10);
   }

   public final int getMusicSpeed() {
      // The default of 300 with the default music type gives a 700 ms period.
      return this.prefs.getInt("key_current_music_speed", 300);
   }

   public final int getMusicThick() {
      return this.prefs.getInt("key_current_music_thick", 20);
   }

   public final int getMusicType() {
      // The default of 2 puts music on the background-stroke path rather than the gradient.
      return this.prefs.getInt("key_current_music_type", 2);
   }

   public final int getOpacityRound() {
      return this.prefs.getInt("key_opacity_round", 255);
   }

   public final int getOpacityScreenRound() {
      return this.prefs.getInt("key_opacity_screen_round", 0);
   }

   public final int getRadiusRound() {
      return this.prefs.getInt("key_radius_round", 10);
   }

   public final int getScreenRoundColor() {
      return this.prefs.getInt("key_color_screen_round", Color.RED);
   }

   public final boolean isEdgeMixColor() {
      // Shares its key with isEdgeMixColorSet but defaults to true, so an unset key reads as mixed
      // only in music mode.
      return this.prefs.getBoolean("key_edge_mix_color", true);
   }

   public final boolean isEdgeMixColorSet() {
      // Defaults to false, so edge mode stays single-color until the key is written.
      return this.prefs.getBoolean("key_edge_mix_color", false);
   }

   public final boolean isEdgeSwitchEnabled() {
      // This key is written by setEdgeSwitchNotification.
      return this.prefs.getBoolean("edge_switch_enable", false);
   }

   public final boolean isRoundCornerSwitchEnabled() {
      return this.prefs.getBoolean("round_corner_switch_enable", false);
   }

   public final void setEdgeAlphaColor(int value) {
      this.editor.putInt("key_current_edge_alpha_color", value);
      this.editor.apply();
   }

   public final void setEdgeColor(int value) {
      this.editor.putInt("key_current_edge_color", value);
      this.editor.apply();
   }

   public final void setEdgeColor2(int value) {
      this.editor.putInt("key_current_edge_color_2", value);
      this.editor.apply();
   }

   public final void setEdgeDuration(int value) {
      this.editor.putInt("key_current_edge_duration", value);
      this.editor.apply();
   }

   public final void setEdgeLightingType(int value) {
      this.editor.putInt("key_current_edge_lighting_type", value);
      this.editor.apply();
   }

   public final void setEdgeMixColor(boolean value) {
      // Writes the key that both mix-color getters read.
      this.editor.putBoolean("key_edge_mix_color", value);
      this.editor.apply();
   }

   public final void setEdgeRadiusRound(int value) {
      this.editor.putInt("key_edge_radius_round", value);
      this.editor.apply();
   }

   public final void setEdgeSpeed(int value) {
      this.editor.putInt("key_current_edge_speed", value);
      this.editor.apply();
   }

   public final void setEdgeSwitchNotification(boolean value) {
      // Stores the flag read back by isEdgeSwitchEnabled.
      this.editor.putBoolean("edge_switch_enable", value);
      this.editor.apply();
   }

   public final void setEdgeThick(int value) {
      this.editor.putInt("key_current_edge_thick", value);
      this.editor.apply();
   }
}
