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

/**
 * Overlay that covers its children with a solid color everywhere outside a rounded rectangle,
 * drawn at the given opacity.
 */
public class RoundedCornerOverlayView extends FrameLayout {
    public float cornerRadius;
    public Paint paint;
    public Bitmap maskBitmap;
    public int color;
    public int opacity;

    @SuppressLint({"ResourceType"})
    public RoundedCornerOverlayView(Context context, float cornerRadius, int color2, int opacity2) {
        // The style resource is passed in the defStyleAttr slot, which is why the ResourceType
        // lint check is suppressed.
        super(context, null, R.style.OverlayDialog);
        this.cornerRadius = cornerRadius;
        this.color = color2;
        this.opacity = opacity2;
        initPaint();
    }

    public final void initPaint() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. A ViewGroup skips its own drawing by default, so
        // setWillNotDraw(false) is what makes the mask appear.
        this.paint = new Paint(1);
        setWillNotDraw(false);
    }

    // Fills the view with the color and cuts a transparent rounded rectangle out of it
    @Override
    @SuppressLint({"WrongConstant"})
    public void draw(Canvas canvas) {
        Log.i("draw", "draw: ");
        StringBuilder sb = new StringBuilder();
        sb.append(" draw width: ");
        sb.append(canvas.getWidth());
        sb.append(" height: ");
        sb.append(canvas.getHeight());
        // Children are drawn first so that the mask below is painted over them.
        super.draw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(createBitmap);
        Paint paint2 = new Paint(1);
        paint2.setColor(this.color);
        canvas2.drawRect(0.0f, 0.0f, (float) width, (float) height, paint2);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rectF = new RectF(0.0f, 0.0f, (float) width, (float) height);
        float f3 = this.cornerRadius;
        // The corner radius is scaled by 6: a radius of 10 gives 60 px corners.
        canvas2.drawRoundRect(rectF, f3 * 6.0f, f3 * 6.0f, paint2);
        this.maskBitmap = createBitmap;
        // Flag 31 is Canvas.ALL_SAVE_FLAG. Opacity is an alpha from 0 (invisible) to 255 (opaque),
        // applied to the whole mask.
        canvas.saveLayerAlpha(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), this.opacity, 31);
        canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, this.paint);
        canvas.restore();
    }

    /**
     * The setters do not invalidate the view, so new values show only on the next draw.
     */
    public void setColor(int color2) {
        this.color = color2;
    }

    public void setOpacity(int opacity2) {
        this.opacity = opacity2;
    }

    public void setCornerRadius(float cornerRadius2) {
        this.cornerRadius = cornerRadius2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
