package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.ImageStore;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * Border light live wallpaper. While visible, its engine draws frame after frame a rainbow border
 * along the screen's edge, with the notch and the background image, from the settings that the
 * border, notch and image screens save.
 */
public class PVI_BorderlightWallpaperService extends WallpaperService {
    public static final int[] RAINBOW = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    @Override
    public Engine onCreateEngine() {
        return new BorderEngine();
    }

    public class BorderEngine extends Engine {
        public final Handler handler = new Handler(Looper.getMainLooper());
        public final Runnable drawRunner = this::drawFrame;
        public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        public final SharedPreferences prefs = getSharedPreferences("borderlight.sam.tim997.edge.borderlightlivewallpaper", MODE_PRIVATE);
        public Bitmap image;
        public long imageStamp;
        public boolean visible;
        // Angle in degrees by which the colours have run along the border.
        public float rotation;

        public BorderEngine() {
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        /**
         * Draws one frame on the surface and, while visible, asks for the next one.
         */
        public void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 40);
            }
        }

        /**
         * Draws one frame from the settings as they are now; each call runs the colours on by
         * cyclespeed degrees.
         */
        public void draw(Canvas canvas) {
            boolean locked = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked();
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            canvas.drawColor(Color.BLACK);
            if (prefs.getBoolean("enableimage", false)) {
                drawImage(canvas, locked);
            }
            float stroke = prefs.getInt(locked ? "bordersizelockscreen" : "bordersize", 0);
            rotation = (rotation + prefs.getInt("cyclespeed", 0)) % 360;
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, width / 2f, height / 2f);
            SweepGradient gradient = new SweepGradient(width / 2f, height / 2f, RAINBOW, null);
            gradient.setLocalMatrix(matrix);
            borderPaint.setShader(gradient);
            borderPaint.setStrokeWidth(stroke);
            canvas.drawPath(borderPath(width, height, stroke / 2), borderPaint);
        }

        /**
         * Draws the kept image over the whole canvas with the opacity and desaturation (percents)
         * of the locked or the unlocked screen. The image is read again when its file changes.
         */
        public void drawImage(Canvas canvas, boolean locked) {
            File file = new ImageStore().getImageFile(PVI_BorderlightWallpaperService.this);
            if (file.lastModified() != imageStamp) {
                imageStamp = file.lastModified();
                image = BitmapFactory.decodeFile(file.getPath());
            }
            if (image == null) {
                return;
            }
            ColorMatrix saturation = new ColorMatrix();
            saturation.setSaturation(1 - prefs.getInt(locked ? "imagedesaturationlocked" : "imagedesaturationunlocked", 0) / 100f);
            imagePaint.setColorFilter(new ColorMatrixColorFilter(saturation));
            imagePaint.setAlpha(prefs.getInt(locked ? "imagevisibilitylocked" : "imagevisibilityunlocked", 0) * 255 / 100);
            canvas.drawBitmap(image, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint);
        }

        /**
         * The border's outline, inset so that the whole stroke stays on screen: rounded corners
         * of radiustop and radiusbottom and, when enabled, a notch at the top centre whose bottom
         * corners are fuller the higher notchfullnessbottom is.
         */
        public Path borderPath(float width, float height, float inset) {
            float left = inset;
            float top = inset;
            float right = width - inset;
            float bottom = height - inset;
            float radiusTop = prefs.getInt("radiustop", 0);
            float radiusBottom = prefs.getInt("radiusbottom", 0);
            Path path = new Path();
            path.moveTo(left, top + radiusTop);
            path.arcTo(new RectF(left, top, left + 2 * radiusTop, top + 2 * radiusTop), 180, 90);
            if (prefs.getBoolean("enablenotch", false)) {
                float centre = width / 2f;
                float half = prefs.getInt("notchwidth", 0) / 2f;
                float notchBottom = top + prefs.getInt("notchheight", 0);
                float notchTop = prefs.getInt("notchradiustop", 0);
                float notchRadius = prefs.getInt("notchradiusbottom", 0);
                float pull = notchRadius * (1 - prefs.getInt("notchfullnessbottom", 0) / 100f);
                path.lineTo(centre - half - notchTop, top);
                path.quadTo(centre - half, top, centre - half, top + notchTop);
                path.lineTo(centre - half, notchBottom - notchRadius);
                path.cubicTo(centre - half, notchBottom - pull, centre - half + pull, notchBottom, centre - half + notchRadius, notchBottom);
                path.lineTo(centre + half - notchRadius, notchBottom);
                path.cubicTo(centre + half - pull, notchBottom, centre + half, notchBottom - pull, centre + half, notchBottom - notchRadius);
                path.lineTo(centre + half, top + notchTop);
                path.quadTo(centre + half, top, centre + half + notchTop, top);
            }
            path.lineTo(right - radiusTop, top);
            path.arcTo(new RectF(right - 2 * radiusTop, top, right, top + 2 * radiusTop), 270, 90);
            path.lineTo(right, bottom - radiusBottom);
            path.arcTo(new RectF(right - 2 * radiusBottom, bottom - 2 * radiusBottom, right, bottom), 0, 90);
            path.lineTo(left + radiusBottom, bottom);
            path.arcTo(new RectF(left, bottom - 2 * radiusBottom, left + 2 * radiusBottom, bottom), 90, 90);
            path.close();
            return path;
        }
    }
}
