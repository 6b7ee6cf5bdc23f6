/*
 * Draws an animated logo screen in which a rotating, pulsing glow sits behind the logo bitmap, two
 * rings expand from one point, two sparkles fade in and out, and a skewed sheen sweeps through a
 * rounded area. onSizeChanged fits the logo's 420 by 331 design space into the view, rebuilds the
 * clip path and sheen shader from that scale, and then posts onReadyTask if one is set. onDraw
 * derives every effect from the time since construction and requests the next frame each time it
 * runs. A non-negative pressTime replaces the rings and sparkles with a white flash that fades
 * inside the clip area.
 */
package app.playback2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.SystemClock;
import android.view.View;

import com.normerel.app.R;

public final class TuningLogoView extends View {
    /**
     * Rounded area in design units that bounds the sheen and the press flash.
     */
    public static final RectF ringBounds = new RectF(83.0f, 141.0f, 337.0f, 272.0f);
    /**
     * Design-space centres of the two sparkles.
     */
    public static final float[][] ringPoints = {new float[]{276.0f, 26.0f}, new float[]{344.0f, 28.0f}};
    public static final int[] sweepColors = new int[]{-5952520, -316773, -229119, -6656, -15538448, -5952520};
    public final Path clipPath;
    public final Paint flashPaint;
    public final Paint glowPaint;
    /**
     * Blurred sweep-gradient circle of radius 80 on a 256-pixel bitmap, built once and scaled and
     * rotated in each frame.
     */
    public final Bitmap glowBitmap;
    public final Paint logoPaint;
    public final Bitmap logo;
    public final Paint sheenPaint;
    public final Paint strokePaint;
    public final long startTime;
    public final RectF bounds;
    public DispatchTask onReadyTask;
    /**
     * Uptime of a press, or -1 when there has been none.
     */
    public long pressTime;
    /**
     * Pixels per design unit, set by onSizeChanged; mapX and mapY use it with bounds to convert
     * design coordinates to view pixels.
     */
    public float scale;

    public TuningLogoView(Activity activity) {
        super(activity);
        // FILTER_BITMAP smooths the logo when it is scaled.
        this.logoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.glowPaint = new Paint(1);
        this.sheenPaint = new Paint(1);
        this.flashPaint = new Paint(1);
        this.clipPath = new Path();
        this.bounds = new RectF();
        this.startTime = SystemClock.uptimeMillis();
        this.pressTime = -1L;
        this.scale = 1.0f;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the bitmap at its stored pixel size, so the 420 by 331 design units
        // map onto it directly.
        options.inScaled = false;
        this.logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tuning_logo, options);
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(1);
        paint.setShader(new SweepGradient(128.0F, 128.0F, sweepColors, null));
        paint.setMaskFilter(new BlurMaskFilter(24.0F, BlurMaskFilter.Blur.NORMAL));
        canvas.drawCircle(128.0F, 128.0F, 80.0F, paint);
        this.glowBitmap = bitmap;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(-1);
        this.flashPaint.setColor(-1);
    }

    public final float mapX(float x) {
        return this.bounds.left + this.scale * x;
    }

    public final float mapY(float y) {
        return this.bounds.top + this.scale * y;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.logo == null) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        long elapsed = now - this.startTime;
        boolean pressed;
        if (this.pressTime >= 0L) {
            pressed = true;
        } else {
            pressed = false;
        }

        RectF bounds = this.bounds;
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        // Alpha pulses over 3000 ms between 115 at the start of each cycle (0.45 × 255) and 204
        // halfway through (0.8 × 255).
        int glowAlpha = Math.round((0.625F - (float) Math.cos(elapsed % 3000L * 6.283185307179586 / 3000.0) * 0.175F) * 255.0F);
        this.logoPaint.setAlpha(glowAlpha);
        // The glow circle has radius 80, so this scale stretches it to 250 design units before the
        // blur edge is added.
        float glowScale = this.scale * 250.0F / 80.0F;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(360.0F * (float) (elapsed % 6000L) / 6000.0F);
        canvas.scale(glowScale, glowScale);
        Bitmap glow = this.glowBitmap;
        float glowLeft = -(float) glow.getWidth() / 2.0F;
        float glowTop = -(float) glow.getHeight() / 2.0F;
        canvas.drawBitmap(glow, glowLeft, glowTop, this.logoPaint);
        canvas.restore();
        // The shared paint is set back to full alpha so the logo itself is drawn opaque.
        this.logoPaint.setAlpha(255);
        if (!pressed) {
            // Two expanding rings, half a period apart
            for (int ring = 0; ring < 2; ++ring) {
                // Ring 1 runs 1200 ms behind ring 0. At 1200 ms into a ring's cycle progress is
                // 0.5 and eased is 0.875, giving alpha 30 and a radius of 3.1 × 50 design units;
                // at the start alpha is 242 and the radius is 50.
                float progress = 1.0F - (float) ((ring * 2400L / 2L + elapsed) % 2400L) / 2400.0F;
                float eased = 1.0F - progress * progress * progress;
                int ringAlpha = Math.round((1.0F - eased) * 242.0F);
                this.strokePaint.setAlpha(ringAlpha);
                float ringX = this.mapX(310.0F);
                float ringY = this.mapY(27.0F);
                canvas.drawCircle(ringX, ringY, (eased * 2.4F + 1.0F) * (this.scale * 50.0F), this.strokePaint);
            }
        }
        canvas.drawBitmap(this.logo, null, bounds, this.logoPaint);
        if (!pressed) {
            // Sparkle strength goes from 0 to 1 and back every 2400 ms, and frames below 0.02 draw
            // nothing; radius grows from 14 to 44 design units.
            float sparkle = 0.5F - (float) Math.cos(6.283185307179586 * (double) (elapsed % 2400L) / 2400.0) * 0.5F;
            if (sparkle > 0.02F) {
                for (int pointIndex = 0; pointIndex < 2; ++pointIndex) {
                    float[] point = ringPoints[pointIndex];
                    float radius = this.scale * 30.0F * sparkle + 14.0F * this.scale;
                    Shader gradient = new RadialGradient(
                            mapX(point[0]), mapY(point[1]), radius,
                            new int[]{Color.argb(Math.round(204.0F * sparkle), 255, 255, 255), 16777215}, new float[]{0.35F, 1.0F},
                            Shader.TileMode.CLAMP
                    );
                    this.glowPaint.setShader(gradient);
                    canvas.drawCircle(this.mapX(point[0]), this.mapY(point[1]), radius, this.glowPaint);
                }
            }
        }
        canvas.save();
        Path clip = this.clipPath;
        canvas.clipPath(clip);
        // The sheen is visible for the first 55% of each 2200 ms cycle, moving with quadratic
        // ease-in-out from 160 units left of the area to 330 units right of its left edge; for
        // example t = 0.25 gives 0.125 and t = 0.75 gives 0.875.
        float sweep = (float) (elapsed % 2200L) / 2200.0F;
        if (sweep < 0.55F) {
            float t = sweep / 0.55F;
            float eased;
            if (t < 0.5F) {
                eased = t * 2.0F * t;
            } else {
                eased = 1.0F - (float) Math.pow(t * -2.0F + 2.0F, 2.0) / 2.0F;
            }

            canvas.save();
            RectF ring = ringBounds;
            float left = mapX(ring.left);
            float offset = this.scale * (-160.0F + 490.0F * eased);
            canvas.translate(left + offset, mapY(ring.top) + this.scale * 70.0F);
            // The -18 degree skew slants the 70 by 180 unit band, whose gradient was sized to the
            // same 70-unit width in onSizeChanged.
            canvas.skew((float) Math.tan(Math.toRadians(-18.0)), 0.0F);
            float scale = this.scale;
            canvas.drawRect(0.0F, -90.0F * scale, 70.0F * scale, 90.0F * scale, this.sheenPaint);
            canvas.restore();
        }

        if (pressed) {
            // The flash fades over 600 ms; 300 ms after the press its alpha is 115.
            float flash = (now - this.pressTime) / 600.0F;
            if (flash < 1.0F) {
                int flashAlpha = Math.round((1.0F - flash) * 230.0F);
                this.flashPaint.setAlpha(flashAlpha);
                canvas.drawPath(clip, this.flashPaint);
            }
        }

        canvas.restore();
        // Schedules the next frame, so the animation keeps running as long as the view is drawn.
        this.postInvalidateOnAnimation();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        float width = w;
        float height = h;
        // Width is capped by 62% of the view width or by a height of half the view at the logo's
        // aspect ratio. For a 1000 by 800 view the height limit wins: width about 507.6, scale
        // about 1.209, height 400.
        float logoWidth = Math.min(width * 0.62F, height * 0.5F * 420.0F / 331.0F);
        this.scale = logoWidth / 420.0F;
        float logoHeight = this.scale * 331.0F;
        float left = (width - logoWidth) / 2.0F;
        // The logo is centred horizontally and its centre is placed at 42% of the view height; in
        // the example above top is 336 - 200 = 136.
        float top = height * 0.42F - logoHeight / 2.0F;
        this.bounds.set(left, top, logoWidth + left, logoHeight + top);
        Paint stroke = this.strokePaint;
        // The ring stroke is kept at least 2 pixels wide on small screens.
        stroke.setStrokeWidth(Math.max(2.0F, 2.5F * this.scale));
        stroke.setShadowLayer(this.scale * 6.0F, 0.0F, 0.0F, -1);
        Path path = this.clipPath;
        path.reset();
        RectF ring = ringBounds;
        float pathLeft = mapX(ring.left);
        float pathTop = mapY(ring.top);
        float pathRight = mapX(ring.right);
        float pathBottom = mapY(ring.bottom);
        float radius = this.scale * 44.0F;
        // The clip path depends on scale and bounds, so it must be rebuilt here after they change
        // and before onDraw uses it.
        path.addRoundRect(pathLeft, pathTop, pathRight, pathBottom, radius, radius, Path.Direction.CW);
        Shader gradient = new LinearGradient(0.0F, 0.0F, this.scale * 70.0F, 0.0F, new int[]{16777215, -1275068417, 16777215}, null, Shader.TileMode.CLAMP);
        this.sheenPaint.setShader(gradient);
        // onReadyTask is posted after the layout values are set, on each size change.
        if (this.onReadyTask != null) {
            this.post(this.onReadyTask);
        }
    }
}
