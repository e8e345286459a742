/*
 * Draws an animated glowing border around the screen, driven by a ValueAnimator and an end
 * listener that the caller supplies. The constructor loads settings through EdgePrefs, attaches
 * itself and the listener to the animator, and starts it. On each frame, onAnimationUpdate either
 * rebuilds a moving LinearGradient (lighting type 1) or recolors the stroke of a GradientDrawable
 * background (any other type). onDraw then strokes rounded rectangles with the shared Paint.
 * updateDuration sets the animator's period and repeat count from speed, time and the mode flags,
 * and each timing setter calls it again.
 */
package app.edge;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.R;

public class EdgeLightingView extends View implements ValueAnimator.AnimatorUpdateListener {
   /**
    * Static, so it is shared by every instance; mixed-color frames allocate a new array into it.
    */
   public static float[] hsvBuffer;
   public Paint paint;
   public int alphaColor;
   public Context context;
   public ValueAnimator animator;
   public int[] defaultColors;
   public int[] gradientColors;
   /**
    * When true, updateDuration makes the animator repeat without end.
    */
   public boolean isComming;
   public boolean mixedColor;
   public int color2;
   public boolean playMusic;
   public int lightingColor;
   /**
    * The value 1 selects the gradient path in onAnimationUpdate and onDraw; every other value
    * selects the background-stroke path.
    */
   public int lightingType;
   public AnimatorListenerAdapter listener;
   public LinearGradient gradient;
   /**
    * Loaded once from the resource; only its stroke is changed per frame.
    */
   public final GradientDrawable background;
   public boolean testMusic;
   /**
    * Corner radius in pixels: the stored preference times 6, so the default of 10 gives 60.
    */
   public float radius;
   /**
    * Only startEdgeAnimation reads this. The constructor resets it to false before the first
    * start, so setIsCommingContact only affects later starts.
    */
   public boolean contactMode = true;
   /**
    * Stop offsets matching the four gradient colors, one to one.
    */
   public float[] positions;
   public EdgePrefs prefs;
   /**
    * Subtracted from a base period in updateDuration to get the animator duration in milliseconds.
    */
   public int speed;
   /**
    * Total run time in milliseconds, which updateDuration divides into repeats.
    */
   public int time;
   /**
    * Background stroke width in pixels for non-gradient types, reloaded from preferences on every
    * frame.
    */
   public int strokeThickness;
   /**
    * The thickness preference for type 1 and 1.0 otherwise; onDraw also uses half of it as the
    * step between rings.
    */
   public float strokeWidth;

   public EdgeLightingView(Context context, AnimatorListenerAdapter listener, ValueAnimator animator, boolean extendedTime) {
      // Delegates with null attributes.
      this(context, null, listener, animator, extendedTime);
   }

   /**
    * The update listener and the caller's listener are added before startEdgeAnimation starts the
    * animator, so the first frame and the end event both reach them.
    */
   public EdgeLightingView(Context context, AttributeSet attrs, AnimatorListenerAdapter listener, ValueAnimator animator, boolean extendedTime) {
      super(context, attrs);
      this.context = context;
      this.prefs = new EdgePrefs(context);
      this.defaultColors = new int[]{Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE};
      this.positions = new float[]{0.0F, 0.4F, 0.8F, 1.0F};
      this.playMusic = false;
      this.testMusic = false;
      this.isComming = false;
      this.contactMode = false;
      this.animator = animator;
      this.listener = listener;
      this.paint = new Paint();
      new Handler();
      // The resource must be a shape drawable, or this cast throws ClassCastException.
      this.background = (GradientDrawable)this.getResources().getDrawable(R.drawable.background_border);
      int[] screenSize = ScreenUtils.getScreenSize(this.getContext());
      // Sizes the view to the full screen before layout, because onDraw draws from the measured
      // size.
      this.setMeasuredDimension(screenSize[0], screenSize[1]);
      this.animator.addUpdateListener(this);
      this.animator.addListener(this.listener);
      this.paint.setColor(Color.BLACK);
      this.paint.setAntiAlias(true);
      this.paint.setStyle(Paint.Style.STROKE);
      // When extendedTime is true, the run is fixed at 60000 ms instead of the stored duration.
      this.startEdgeAnimation(extendedTime);
   }

   /**
    * Replaces the alpha byte of color. ColorUtils throws for an alpha outside 0..255, and then
    * color is returned unchanged. For example, applyAlpha(0xFFFF0000, 128) gives 0x80FF0000.
    */
   public static int applyAlpha(int color, int alpha) {
      try {
         alpha = ColorUtils.setAlphaComponent(color, alpha);
      } catch (IllegalArgumentException e) {
         alpha = color;
      }

      return alpha;
   }

   /**
    * Returns four colors matched to positions. An alpha outside 0..255 makes ColorUtils throw, and
    * the yellow, green, blue and white defaults are used instead.
    */
   public final int[] buildEdgeColors(int alpha) {
      try {
         // The third stop uses black with alpha 130 instead of the lighting color.
         // This gives a dark band in the moving gradient.
         int[] colors = new int[]{ColorUtils.setAlphaComponent(this.lightingColor, alpha), ColorUtils.setAlphaComponent(this.lightingColor, alpha), ColorUtils.setAlphaComponent(Color.BLACK, 130), ColorUtils.setAlphaComponent(this.lightingColor, alpha)};
         return colors;
      } catch (IllegalArgumentException e) {
         return this.defaultColors;
      }
   }

   /**
    * Used when mixedColor is set: the third stop is color2 at fixed alpha 160, and the other stops
    * are the lighting color at the given alpha.
    */
   public final int[] buildMusicColors(int alpha) {
      try {
         int[] colors = new int[]{ColorUtils.setAlphaComponent(this.lightingColor, alpha), ColorUtils.setAlphaComponent(this.lightingColor, alpha), ColorUtils.setAlphaComponent(this.color2, 160), ColorUtils.setAlphaComponent(this.lightingColor, alpha)};
         return colors;
      } catch (IllegalArgumentException e) {
         return this.defaultColors;
      }
   }

   public final void startEdgeAnimation(boolean extendedTime) {
      this.setVisibility(VISIBLE);
      // Music settings apply when either music flag is set. Because the constructor clears both
      // flags, its own start always reads the edge settings.
      if (!this.testMusic && !this.playMusic) {
         if (this.contactMode) {
            // The contact color is read straight from the shared preferences under its own key,
            // with blue as the default.
            this.lightingColor = this.prefs.prefs.getInt("key_current_edge_contact_color", Color.BLUE);
         } else {
            this.lightingColor = this.prefs.getEdgeColor();
         }

         this.color2 = this.prefs.getEdgeColor2();
         this.alphaColor = this.prefs.getEdgeAlphaColor();
         this.speed = EdgePrefs.getEdgeSpeed(this.context);
         this.time = this.prefs.getEdgeDuration();
         this.mixedColor = this.prefs.isEdgeMixColorSet();
         this.radius = this.prefs.getEdgeRadiusRound();
         this.lightingType = this.prefs.getEdgeLightingType();
         // Only type 1 uses the thickness preference as the paint width. Other types draw their
         // thickness through the background stroke on each frame.
         float width = 1.0F;
         if (this.lightingType == 1) {
            width = this.prefs.getEdgeThick();
         }

         this.strokeWidth = width;
      } else {
         // This branch does not load time, so time keeps its previous value unless extendedTime
         // sets it.
         this.lightingColor = EdgePrefs.getMusicColor(this.context);
         this.color2 = EdgePrefs.getMusicColor2(this.context);
         this.alphaColor = this.prefs.getMusicOpacity();
         this.speed = this.prefs.getMusicSpeed();
         // This reads the same key as edge mode, but an unset key counts as mixed here.
         this.mixedColor = this.prefs.isEdgeMixColor();
         this.radius = this.prefs.getMusicRoundRadius();
         this.lightingType = this.prefs.getMusicType();
         float width = 1.0F;
         if (this.lightingType == 1) {
            width = this.prefs.getMusicThick();
         }

         this.strokeWidth = width;
      }

      // The radius is reloaded on every start before being scaled, so repeated starts do not
      // compound the factor of 6.
      this.radius *= 6.0F;
      if (extendedTime) {
         // setTime stores the value and recomputes the timing in one step.
         this.setTime(60000);
      } else {
         this.updateDuration();
      }

      // The animator starts only after its duration and repeat count are set.
      this.animator.start();
   }

   // Derives the animation period from the speed and repeats it to fill the configured time; runs forever for music or incoming calls.
   public final void updateDuration() {
      Log.i("onDraw", "onDraw: qqbb" + this.time);
      int repeatCount = 1;
      int base;
      // The base period is 2000 ms for the gradient type and 1000 ms otherwise.
      if (this.lightingType == 1) {
         base = 2000;
      } else {
         base = 1000;
      }

      // Worked examples: type 1 with the default edge speed of 500 gives 1500 ms, and type 2 with
      // the default music speed of 300 gives 700 ms.
      int duration = Math.abs(base - this.speed);
      Log.i("onDraw", "onDraw: absss" + duration);

      // If speed is 0, if speed equals the base, or if the stroke width is 0, nothing changes and
      // the animator keeps its previous timing.
      if (this.speed != 0 && duration != 0 && this.strokeWidth != 0.0F) {
         // ValueAnimator plays once plus repeatCount more times. So a time of 3000 with a period
         // of 1500 gives 2 repeats, three passes in all. A time shorter than one period leaves
         // repeatCount at 1.
         int repeats = this.time / duration;
         if (repeats > 0) {
            repeatCount = repeats;
         }

         this.animator.setDuration(duration);
         if (!this.playMusic && !this.isComming) {
            if (this.testMusic) {
               repeatCount = 5;
            }
         } else {
            // Music and incoming calls loop until cancelled. testMusic alone caps the repeats at 5.
            repeatCount = ValueAnimator.INFINITE;
         }

         this.animator.setRepeatCount(repeatCount);
         Log.i("onDraw", "onDraw: bb" + repeatCount);
         this.invalidate();
      }

   }

   @Override
   @SuppressLint("NewApi")
   public void onAnimationUpdate(ValueAnimator animator) {
      // Runs on every animator frame and ends with invalidate, so onDraw repaints with the updated
      // state.
      if (this.lightingType == 1) {
         float width = this.getWidth();
         float height = this.getHeight();
         // The animated value is cast to Float, so the animator must animate floats. The value is
         // truncated to three decimals, so 0.12345 becomes 0.123.
         float fraction = (int)((Float)animator.getAnimatedValue() * 1000.0F) / 1000.0F;
         // The gradient line slides diagonally as the fraction grows. For example, a width of 1080
         // at fraction 0.5 starts at x 540 and ends at 1620. REPEAT tiling fills the area outside
         // that span.
         float startX = width * fraction;
         float startY = height * fraction;
         int[] colors;
         if (this.mixedColor) {
            colors = this.buildMusicColors(this.alphaColor);
         } else {
            StringBuilder message = new StringBuilder();
            message.append("onDraw: onAnimationUpdate  ");
            message.append(this.alphaColor);
            Log.i("onDraw", message.toString());
            colors = this.buildEdgeColors(this.alphaColor);
         }

         this.gradientColors = colors;
         this.gradient = new LinearGradient(startX, startY, width + startX, height + startY, this.gradientColors, this.positions, Shader.TileMode.REPEAT);
      } else {
         int color;
         if (!this.testMusic && !this.playMusic) {
            // The thickness is read on every frame, so a preference change shows without a
            // restart.
            this.strokeThickness = this.prefs.getEdgeThick();
         } else {
            this.strokeThickness = this.prefs.getMusicThick();
         }

         if (this.mixedColor) {
            // The hue sweeps from 0 to 300 degrees over the animation at full saturation and
            // value. For example, fraction 0.5 gives hue 150.
            hsvBuffer = new float[3];
            hsvBuffer[0] = animator.getAnimatedFraction() * 300.0F;
            hsvBuffer[1] = 1.0F;
            hsvBuffer[2] = 1.0F;
            color = Color.HSVToColor(hsvBuffer);
         } else {
            // Blends each channel linearly from the lighting color at fraction 0 to the black75
            // resource color at fraction 1. Color.rgb drops the alpha here, and applyAlpha sets it
            // afterward.
            int baseColor = this.lightingColor;
            int targetColor = ContextCompat.getColor(this.context, R.color.black75);
            float fraction = animator.getAnimatedFraction();
            float remaining = 1.0F - fraction;
            color = Color.rgb((int)(Color.red(targetColor) * fraction + Color.red(baseColor) * remaining), (int)(Color.green(targetColor) * fraction + Color.green(baseColor) * remaining), (int)(Color.blue(baseColor) * remaining + Color.blue(targetColor) * fraction));
         }

         // The background is reassigned on every frame so that the view picks up the changed
         // stroke.
         this.background.setStroke(this.strokeThickness, applyAlpha(color, this.alphaColor));
         this.background.setShape(GradientDrawable.RECTANGLE);
         this.setBackground(this.background);
      }

      this.invalidate();
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   @Override
   public void onDetachedFromWindow() {
      ValueAnimator current = this.animator;
      if (current != null) {
         // The listener is taken off first: it ends the service's current view, which by now may
         // be the one that replaced this view.
         current.removeListener(this.listener);
         // Cancelling also stops further onAnimationUpdate calls on this view.
         current.cancel();
         this.setVisibility(GONE);
      }

      super.onDetachedFromWindow();
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      Log.i("onDraw", "onDraw: edge");
      // For type 1 only, the outer rectangle is stroked at 1.5 times the width with the gradient
      // shader.
      if (this.lightingType == 1) {
         this.paint.setStrokeWidth(this.strokeWidth * 1.5F);
         this.paint.setShader(this.gradient);
      }

      RectF rect = new RectF();
      rect.set(0.0F, 0.0F, this.getMeasuredWidth(), this.getMeasuredHeight());
      canvas.drawRoundRect(rect, this.radius, this.radius, this.paint);
      if (this.lightingType == 1) {
         // The shader is cleared before the rings, so they draw in the paint's black color at the
         // normal width.
         this.paint.setStrokeWidth(this.strokeWidth);
         this.paint.setShader(null);
      }

      float halfStroke = this.strokeWidth / 2.0F;
      // For example, a radius of 60 gives 40, so the loop draws rings 1 to 39. With a stroke of
      // 20, each ring grows by 10 px per side, and the last one reaches 390 px beyond the view.
      int rings = (int)(this.radius / 1.5F);

      // Draws outward rings so the rounded corners are filled up to the screen edge.
      for(int ring = 1; ring < rings; ++ring) {
         float inset = -halfStroke * ring;
         float outset = halfStroke * ring;
         rect.set(inset, inset, this.getMeasuredWidth() + outset, this.getMeasuredHeight() + outset);
         canvas.drawRoundRect(rect, this.radius, this.radius, this.paint);
      }

   }

   /**
    * Takes effect from the next animator frame, which reads alphaColor.
    */
   public void setAlphaColor(int alphaColor) {
      this.alphaColor = alphaColor;
      this.invalidate();
   }

   public void setIsComming(boolean isComming) {
      // Read only by updateDuration, so it takes effect on the next setSpeed, setTime or start.
      this.isComming = isComming;
   }

   public void setIsCommingContact(boolean contactMode) {
      // Read only by startEdgeAnimation.
      this.contactMode = contactMode;
   }

   public void setLightingColor(int lightingColor) {
      this.lightingColor = lightingColor;
      this.invalidate();
   }

   public void setMixedColor(boolean mixedColor) {
      this.mixedColor = mixedColor;
      this.invalidate();
   }

   public void setPlayMusic(boolean playMusic) {
      // Read by startEdgeAnimation, updateDuration and the per-frame thickness lookup.
      this.playMusic = playMusic;
   }

   public void setSpeed(int speed) {
      // Recomputes the period and repeat count at once from the new speed.
      this.speed = speed;
      this.updateDuration();
   }

   public void setStrokeWidth(float strokeWidth) {
      this.strokeWidth = strokeWidth;
      this.invalidate();
   }

   public void setTestMusic(boolean testMusic) {
      // Selects music settings on the next start and caps the repeats at 5 in updateDuration.
      this.testMusic = testMusic;
   }

   public void setTime(int time) {
      // Stores the total run time and recomputes the repeat count from it.
      this.time = time;
      this.updateDuration();
   }
}
