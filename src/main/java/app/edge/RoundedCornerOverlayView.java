/*
 * Paints the chosen color only in the view's corners, outside a rounded rectangle, at the chosen
 * opacity. draw builds the mask from the current field values on every pass. The setters only
 * store values, so a change shows at the next draw.
 */
package app.edge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.widget.FrameLayout;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.R;

public class RoundedCornerOverlayView extends FrameLayout {
    public float cornerRadius;
    public Paint paint;
    public Bitmap maskBitmap;
    public int color;
    public int opacity;

    @SuppressLint({"ResourceType"})
    public RoundedCornerOverlayView(Context context, float cornerRadius, int color, int opacity) {
        // The style resource goes in the defStyleAttr slot of the three-argument FrameLayout
        // constructor.
        super(context, null, R.style.OverlayDialog);
        this.cornerRadius = cornerRadius;
        this.color = color;
        this.opacity = opacity;
        initPaint();
    }

    public final void initPaint() {
        // A ViewGroup skips its own drawing by default, so setWillNotDraw(false) is what makes the
        // mask appear.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setWillNotDraw(false);
    }

    // Fills the view with the color and cuts a transparent rounded rectangle out of it
    @Override
    @SuppressLint({"WrongConstant"})
    public void draw(Canvas canvas) {
        Log.i("draw", "draw: ");
        // Children draw first, so the mask lands on top of them.
        super.draw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // A full-size ARGB_8888 bitmap is allocated on each draw, sized from the canvas rather
        // than the view.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(this.color);
        maskCanvas.drawRect(0.0f, 0.0f, width, height, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        // The radius is scaled by 6, so a cornerRadius of 10 clears a rectangle with 60-pixel
        // corners. Only the pixels outside that curve keep the color.
        maskCanvas.drawRoundRect(rectF, this.cornerRadius * 6.0f, this.cornerRadius * 6.0f, maskPaint);
        this.maskBitmap = mask;
        // Opacity is an alpha from 0 (invisible) to 255 (opaque), applied to the whole mask.
        canvas.saveLayerAlpha(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), this.opacity, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, this.paint);
        // restore closes the layer opened by saveLayerAlpha. Only then is that layer blended onto
        // the canvas with the opacity alpha.
        canvas.restore();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
